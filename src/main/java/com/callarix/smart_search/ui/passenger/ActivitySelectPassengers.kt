/*
 * Lets the user choose how many adults and children are travelling and each child's age, checks
 * that mix against booking rules, and returns the result. onCreate seeds the state from the shared
 * search panel listener and wires two count dropdowns plus a child-age list adapter built on the
 * mChildAges array. Tapping Done sorts the ages into age bands, then checkValidation shows an
 * error dialog, shows a bottom-sheet warning, or calls finishWithResult. A result always goes to
 * the shared listener, and also goes back as an Intent extra when the screen was started for a
 * result.
 */
package com.callarix.smart_search.ui.passenger

import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.callarix.common_utils.CallUtils
import com.callarix.common_utils.Jet2AlertDialog
import com.callarix.jet2flightshybrid.widget.DropdownSelectionBox
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.smart_search.R
import com.callarix.smart_search.ui.SearchBaseActivity
import com.callarix.smart_search.ui.passenger.adapter.ChildAgeAdapter
import com.callarix.smart_search.ui.passenger.model.Passengers
import com.callarix.smart_search.utils.SmartSearchConstants
import com.callarix.smart_search.widgets.ClickableDialog

class ActivitySelectPassengers : SearchBaseActivity() {

    /**
     * Age-band tallies that only the Done handler fills in, reset to zero at the start of each tap
     * so counts never carry over between attempts.
     */
    private var childrenOver2 = 0
    private var infants = 0
    private var children14and15 = 0
    private var childrenUnder14 = 0
    private var childrenOver16 = 0
    /**
     * Set when one of the first mChildCount ages is still 0; checkValidation tests this flag
     * before any other rule.
     */
    private var ageNotSet = false
    private var mChildCount: Int = 0
    private var mAdultCount: Int = 0
    private lateinit var mAdapter: ChildAgeAdapter
    private lateinit var mChildrenPicker: DropdownSelectionBox
    private lateinit var mAdultsPicker: DropdownSelectionBox
    private lateinit var btnDone: AppCompatButton
    /**
     * The Done handler and the childAges getter both read ages from this array, and the same array
     * object is handed to ChildAgeAdapter.
     */
    private var mChildAges: IntArray? = null
    private var mNewPassengers: Passengers? = null
    /**
     * Written by the bottom-sheet buttons and read in that sheet's dismiss listener to decide
     * whether to finish.
     */
    private var mContinue: Boolean = false

    /**
     * Gives a default before onCreate runs; onCreate then replaces it with the listener's value
     * when one exists.
     */
    init {
        mAdultCount = Passengers.DEFAULT_ADULTS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_passengers_modal)
        // If the listener or its passengers are null, each field below falls back to its own
        // default.
        mNewPassengers = SearchBaseActivity.searchPanelListener?.getPassengers()
        mChildCount = mNewPassengers?.mChildCount ?: 0
        mAdultCount = mNewPassengers?.mAdultCount ?: Passengers.DEFAULT_ADULTS
        // The fallback holds 19 zeros, so every age starts as "not chosen"; the childAges getter
        // reads 19 entries, so this array needs at least that length.
        mChildAges = mNewPassengers?.childAges ?: intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        mAdultsPicker = findViewById(R.id.adultPicker)
        mChildrenPicker = findViewById(R.id.childPicker)
        btnDone = findViewById(R.id.btnDone)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter gets the ages array and the current child count, so it starts with the right
        // number of rows.
        mAdapter = ChildAgeAdapter(mChildAges!!, mChildCount)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        val textView = findViewById<TextView>(R.id.lblHeader)
        textView.setText(R.string.passengers_modal_title)

        // Close down button
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { finish() }
        // Fill in the pickers
        mAdultsPicker.setAdapter(CountAdapter(this, 0))
        // An offset of 0 makes each dropdown position equal to the count it shows, so rows 0 to 19
        // mean 0 to 19 people.
        mChildrenPicker.setAdapter(CountAdapter(this, 0))

        // Select defaults
        mAdultsPicker.setInitialPosition(mAdultCount)
        // The initial position and the displayed text are both set from the count so that the
        // picker and its label agree.
        mAdultsPicker.setText(String.format("%d", mAdultCount))
        mChildrenPicker.setInitialPosition(mChildCount)
        mChildrenPicker.setText(String.format("%d", mChildCount))

        val lblGroupBookingInfo = findViewById<Jet2TextView>(R.id.lblGroupBookingInfo)
        setGroupBookingInfo(lblGroupBookingInfo)

        // The child-ages heading is shown only when at least one child is selected; the item
        // listener below repeats this rule.
        if (mChildCount > 0) {
            findViewById<Jet2TextView>(R.id.lblChildAges).visibility = View.VISIBLE
        } else {
            findViewById<Jet2TextView>(R.id.lblChildAges).visibility = View.GONE
        }
        mAdultsPicker.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Because the offset is 0, the clicked position is the adult count itself.
                mAdultCount = i
                mAdultsPicker.dismissDropDown()
                mAdultsPicker.setInitialPosition(mAdultCount)
                mAdultsPicker.setText(String.format("%d", mAdultCount))
            }

        }
        mChildrenPicker.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                mChildCount = i
                // The adapter is told the new count; ages already stored beyond that count remain
                // in the array but are not read by Done.
                mAdapter.setCount(mChildCount)
                mChildrenPicker.dismissDropDown()
                mChildrenPicker.setInitialPosition(mChildCount)
                mChildrenPicker.setText(String.format("%d", mChildCount))

                if (i > 0) findViewById<Jet2TextView>(R.id.lblChildAges).visibility = View.VISIBLE else findViewById<Jet2TextView>(R.id.lblChildAges).visibility = View.GONE
            }

        }
        // Only the first mChildCount ages are tallied. For example, with ages 1, 5 and 15 and a
        // count of 3, the result is infants 1, childrenUnder14 1, children14and15 1 and
        // childrenOver2 2. The loop stops at the first 0, leaving the tallies partial, but
        // ageNotSet makes validation stop before the tallies are used.
        btnDone.setOnClickListener {
            ageNotSet = false
            childrenOver2 = 0
            infants = 0
            children14and15 = 0
            childrenUnder14 = 0
            childrenOver16 = 0
            // Age 1 marks an infant, 0 an age not yet chosen (stops counting)
            ages@ for (i in 0 until mChildCount) {
                when (mChildAges!![i]) {
                    1 -> infants++
                    0 -> {
                        ageNotSet = true
                        break@ages
                    }
                    else -> {
                        // Every non-infant goes into exactly one band (under 14, 14 to 15, or 16
                        // and over) and is also counted in childrenOver2.
                        if (mChildAges!![i] < 14) childrenUnder14++ else if (mChildAges!![i] >= 16) childrenOver16++ else children14and15++
                        childrenOver2++
                    }
                }
            }

            checkValidation()
        }
    }

    /**
     * The rules are checked in order and the first match wins. For example, 0 adults with one
     * 15-year-old and one infant gives the need-an-adult error, not the too-many-infants error. 0
     * adults with just one 15-year-old reaches only the travelling-alone warning, which does not
     * block the booking.
     */
    private fun checkValidation() {
        var errorMessage: String? = null
        var warningMessage: String? = null
        val totalMaxPassengers = SmartSearchConstants.MAXIMUM_PASSENGERS_PER_BOOKING
        if (ageNotSet) {
            errorMessage = getString(R.string.guest_selector_validation_child_age)
            mAdapter.setHighlightErrors(true)
        } else if (mAdultCount == 0 && mChildCount == 0) {
            errorMessage = getString(R.string.select_passengers)
        } else if (mAdultCount + childrenOver2 > totalMaxPassengers) {
            // Infants are left out of this total, so only adults and children over 2 count toward
            // the maximum.
            errorMessage = getString(R.string.guest_selector_validation_too_many_passengers, totalMaxPassengers, totalMaxPassengers)
        } else if (mAdultCount == 0 && childrenOver16 == 0 && childrenUnder14 + infants > 0) {
            errorMessage = getString(R.string.guest_selector_need_an_adult)
        } else if (infants > mAdultCount) {
            // This rule needs at least as many adults as infants; for example, 1 adult with 2
            // infants fails here.
            errorMessage = getString(R.string.guest_selector_validation_too_many_infants)
        } else if (mAdultCount == 0 && childrenOver16 == 0 && children14and15 > 0) {
            // A warning is not an error, so a Passengers object is still built and the user is
            // asked to confirm.
            warningMessage = getString(R.string.travelling_alone_description_one)
        }
        if (errorMessage == null) {
            // A Passengers object is built only when no error was found, using the childAges copy
            // rather than the live array.
            mNewPassengers = Passengers(
                    mChildCount,
                    mAdultCount,
                    childAges,
                    infants,
                    childrenOver2)
            // With a warning, the result is sent only after the user confirms in the bottom sheet;
            // without one, the screen finishes right away.
            if (warningMessage != null) {
                displayBottomWarning(warningMessage)
            } else {
                finishWithResult(mNewPassengers)
            }
        }

        if (errorMessage != null) {
            // The too-many-passengers error gets a richer dialog with a contact line and a
            // group-booking button that opens the web form. Every other error uses a plain OK
            // dialog.
            if (mAdultCount + childrenOver2 > totalMaxPassengers) {
                ClickableDialog.create(this, getString(R.string.guest_selector_error_title),
                        getString(R.string.guest_selector_validation_too_many_passengers, totalMaxPassengers, totalMaxPassengers),
                        getString(R.string.group_booking_contact), R.color.smart_search_highlight, "tel: +440000000000", getString(R.string.close),
                        getString(R.string.group_bookings_button_text), { dialog, which -> dialog.dismiss() },
                        { dialog, which ->
                            dialog.dismiss()
                            showBookingFormLink()
                        })
            } else {
                Jet2AlertDialog.showDialog(this, R.string.guest_selector_error_title, errorMessage, R.string.ok, R.string.empty_string,
                        { dialog, _ ->
                            dialog?.dismiss()
                        },
                        { _, _ -> /*NA*/ })
            }
        }
    }

    /**
     * Finds the contact phrase and the booking-form phrase inside the info string, colours both,
     * and makes the first start a call and the second open the group-booking form. Both phrases
     * must appear in the info text, because indexOf returns -1 when a phrase is not found.
     */
    private fun setGroupBookingInfo(lblGroupBookingInfo: Jet2TextView) {

        val info: String = getString(R.string.group_bookings_info)
        val contact: String = getString(R.string.group_booking_contact)
        val booking = getString(R.string.booking_form_text)
        // The booking text is trimmed before searching, so whitespace around the resource text
        // does not stop the match.
        val bookingTrimmed = booking.trim()
        val message = String.format(info)
        // Spannify message
        val spannedString = SpannableString(message)
        val waysToContact = spannedString.toString().indexOf(contact)
        val waysToContactEnd = waysToContact + contact.length
        val viaBooking = spannedString.toString().indexOf(bookingTrimmed)
        val viaBookingEnd = viaBooking + bookingTrimmed.length
        spannedString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.smart_search_highlight)),
                waysToContact,
                waysToContactEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannedString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.smart_search_highlight)),
                viaBooking,
                viaBookingEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannedString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        // Tapping the contact phrase goes through CallUtils.makeCall with the
                        // group-bookings info string.
                        CallUtils.makeCall(this@ActivitySelectPassengers, "tel: +440000000000", getString(R.string.group_bookings_info))
                    }
                },
                waysToContact,
                waysToContactEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannedString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        showBookingFormLink()
                    }
                },
                viaBooking,
                viaBookingEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        lblGroupBookingInfo.setText(spannedString)
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        lblGroupBookingInfo.setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * Opens the group-booking web page in a modal fragment; both the info text span and the
     * too-many-passengers dialog call this.
     */
    fun showBookingFormLink() {
        val title = resources.getString(R.string.group_booking_title_text)
        val webViewModalFragment = WebViewModalFragment().newInstance("https://app.example/groups", title)
        webViewModalFragment?.showAllowStateLoss(supportFragmentManager, resources.getString(R.string.group_booking_fragment_tag))
    }

    /**
     * Returns a new 19-element copy of the first 19 ages, so the Passengers result does not share
     * the array given to the adapter.
     */
    private val childAges: IntArray
        get() {
            val ages = IntArray(19)
            for (i in 0..18) {
                ages[i] = mChildAges!![i]
            }
            return ages
        }

    /**
     * Always shows 20 rows, each labelled with its position plus mOffset.
     */
    private inner class CountAdapter(context: Context, private val mOffset: Int) : ArrayAdapter<String>(context, R.layout.calendar_dropdown_selection_box_item) {
        override fun getItem(position: Int): String {
            return String.format("%d", position + mOffset)
        }

        override fun getCount(): Int {
            return 20
        }
    }

    /**
     * The result is sent only if Continue was pressed. Go back, or any other dismissal while
     * mContinue is false, leaves the screen open so the selection can be changed.
     */
    private fun displayBottomWarning(warningMessage: String) {
        val dialog = BottomSheetDialog(this)
        val view: View = getLayoutInflater().inflate(R.layout.fragment_dialog_teenage_check, null)
        val txtView = view.findViewById<TextView>(R.id.first_line)
        txtView.setText(warningMessage)
        view.findViewById<View>(R.id.go_back_button).setOnClickListener { v: View? ->
            mContinue = false
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.continue_button).setOnClickListener { v: View? ->
            mContinue = true
            dialog.dismiss()
        }
        dialog.setContentView(view)
        // The result is sent from the dismiss listener rather than from the button handler, so it
        // happens after the sheet has closed.
        dialog.setOnDismissListener { dialogInterface: DialogInterface? ->
            if (mContinue) {
                finishWithResult(mNewPassengers)
            }
        }
        dialog.show()
    }

    /**
     * With a null model nothing is reported and the screen just closes.
     */
    private fun finishWithResult(mPassengers: Passengers?) {
        if (mPassengers != null) {
            // The shared listener is updated before the optional setResult, so both receive the
            // same counts.
            SearchBaseActivity.searchPanelListener?.guestModel(mPassengers)
            // Started for result by the older search panel, which waits for code 9 and its own Passengers type.
            if (callingActivity != null) setResult(SmartSearchConstants.PASSENGERS_SELECT_SUCCESS, Intent().putExtra("passengers", com.callarix.jet2flightshybrid.Core.Entities.Passengers().apply { mAdultCount = mPassengers.mAdultCount; mChildCount = mPassengers.mChildCount; mInfantCount = mPassengers.mInfantCount; mChildrenOver2Count = mPassengers.mChildrenOver2Count; setChildAges(mPassengers.childAges) }))
        }
        // Called in both branches, so the activity closes whether or not a model was passed.
        finish()
    }


}
