/*
 * Binds a list of document-upload rows, each with a title, description and action button built
 * from string resources, and sends button and link taps to a NavigationListener supplied by the
 * host. Binding the boarding-pass row looks up the stored bookings, saves a pass count in an
 * adapter-wide field and picks the button label and description from it. The button's click
 * handler reads that field when tapped, not when bound. The uploaded-documents row makes part of
 * its description a tappable link that opens a modal web view through the listener.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.adapter

import android.content.Context
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.Constants
import com.callarix.jet2flightshybrid.Core.Entities.Booking
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments.UploadDocDetails
import com.callarix.jet2flightshybrid.widget.Jet2TextView

/**
 * Rows come from viewDetails by position, and the listener receives every navigation event raised
 * by a row.
 */
class UploadDocumentAdapter(val context: Context, private val viewDetails: ArrayList<UploadDocDetails>, var listener: NavigationListener) : RecyclerView.Adapter<UploadDocumentAdapter.UploadDocViewHolder>() {

    /**
     * Set while binding the boarding-pass row and read when its button is tapped: zero leads to
     * showNoBoardingPasses, any other value to showBoardingPasses. Because one field serves the
     * whole adapter, the last boarding-pass row bound decides.
     */
    var boardingPassCount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadDocViewHolder {
        val mLayoutInflater = LayoutInflater.from(parent.context)
        return UploadDocViewHolder(mLayoutInflater.inflate(R.layout.document_upload_item, parent, false))
    }

    override fun onBindViewHolder(holder: UploadDocViewHolder, position: Int) {
        holder.run {
            val element = viewDetails[position]
            // title, description and buttonText hold string resource ids, and a null id sets the
            // text to null.
            txtTitle.text = element.title?.let { title -> context.getString(title) }
            // The description is formatted with the online check-in duration from shared
            // preferences, or the constant default when none is stored.
            txtDescription.text = element.description?.let { desc -> context.getString(desc, SharedPrefUtils.getPref("sp_online_check_in_duration", Constants.DEFAULT_ONLINE_CHECK_IN_DURATION)) }
            buttonAction.text = element.buttonText?.let { title -> context.getString(title) }
            // The handler picks its action by row id at tap time, using boardingPassCount as it is
            // then. Ids other than the two below do nothing.
            buttonAction.setOnClickListener {
                when (element.getId()) {
                    Constants.VIEW_BOARDING_PASS -> {
                        if (boardingPassCount == 0) {
                            listener.showNoBoardingPasses()
                        } else {
                            listener.showBoardingPasses()
                        }
                    }
                    Constants.VIEW_UPLOADED_DOCUMENTS -> {
                        listener.uploadCTACallback()
                    }
                }

            }
            // For these two ids, the texts set above are replaced.
            when (element.getId()) {
                Constants.VIEW_BOARDING_PASS -> {
                    val lastBooking: Booking? = BoardingPassHelper.getLastBooking()
                    // No last booking gives a count of 0.
                    val boardingPassCount: Int = lastBooking?.run { BoardingPassHelper.boardingPassCount(lastBooking) } ?: 0
                    // No passes on the last booking but other bookings exist: treat as having passes
                    this@UploadDocumentAdapter.boardingPassCount = if (boardingPassCount == 0 && BoardingPassHelper.getAllBookings().isNotEmpty()) {
                        // Only being non-zero matters here. With the last booking at 0 passes and
                        // two bookings stored, the field becomes 9, and a tap calls
                        // showBoardingPasses.
                        9
                    } else {
                        boardingPassCount
                    }
                    // Zero here means no bookings are stored, so the row asks the user to log in
                    // and repeats the check-in duration in its description.
                    if (this@UploadDocumentAdapter.boardingPassCount == 0) {
                        buttonAction.text = context.getString(R.string.log_in_to_your_booking)
                        txtDescription.text = context.getString(R.string.log_in_to_your_booking_desc,
                                SharedPrefUtils.getPref("sp_online_check_in_duration", Constants.DEFAULT_ONLINE_CHECK_IN_DURATION))
                    } else {
                        buttonAction.text = context.getString(R.string.view_boarding_passes)
                        txtDescription.text = context.getString(R.string.view_boarding_passes_desc)
                    }
                }
                Constants.VIEW_UPLOADED_DOCUMENTS -> {
                    val spannableString = SpannableString(
                            element.description?.let { desc -> context.getString(desc) }
                    )
                    // The span ignores repeat taps: a tap at 5,000 ms and another at 5,600 ms are
                    // 600 ms apart, under the 1,000 ms limit, so the second is dropped. Each bind
                    // makes a new span, so the timer starts again on every bind.
                    val clickableSpan = object : ClickableSpan() {
                        private var mLastClickTime: Long = 0
                        private val MIN_CLICK_INTERVAL: Long = 1000
                        override fun onClick(widget: View) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL)
                                return
                            mLastClickTime = SystemClock.elapsedRealtime()

                            showModalWebView()
                        }

                        // Draws the link text in the primary colour, bold and underlined.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = ContextCompat.getColor(context, R.color.colorPrimary)
                            ds.isFakeBoldText = true
                            ds.isUnderlineText = true
                        }
                    }
                    val travelRequirementText = context.getString(R.string.travel_requirement)
                    // Finds where the travel-requirement label sits in the formatted description,
                    // so only that substring becomes clickable. A null description throws here.
                    val startIndexOfLink = element.description?.let { desc ->
                        context.getString(desc).indexOf(travelRequirementText)
                    } ?: throw NullPointerException()
                    spannableString.setSpan(
                            clickableSpan,
                            startIndexOfLink,
                            startIndexOfLink + travelRequirementText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    txtDescription.text = spannableString
                    txtDescription.isClickable = true
                    // The ClickableSpan only receives taps when LinkMovementMethod is set.
                    txtDescription.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    /**
     * Passes a fixed travel-requirements page with an empty title to the listener.
     */
    private fun showModalWebView() {
        listener.showModalForLink("https://app.airline.example/en/flights/safe-travel/travel-requirements", "")
    }


    override fun getItemCount(): Int {
        return viewDetails.size
    }

    /**
     * Looks up the three views once per inflated row, so binding doesn't search for them again.
     */
    class UploadDocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: Jet2TextView = itemView.findViewById(R.id.title)
        val txtDescription: Jet2TextView = itemView.findViewById(com.callarix.app.R.id.descriptionTextView)
        val buttonAction: AppCompatButton = itemView.findViewById(R.id.button_doc_action)

    }

    /**
     * Implemented by the host. The adapter calls it for every button and link action.
     */
    interface NavigationListener {
        fun showNoBoardingPasses()
        fun showBoardingPasses()
        fun uploadCTACallback()
        fun showModalForLink(url: String, title: String?)
    }
}
