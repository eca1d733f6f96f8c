/*
 * Lets the user pick a departure date, and for return journeys a return date, on a month grid
 * built from the dates the view model reports as available. onCreate inflates the layout, wires
 * the footer buttons and requests outbound dates, then observes availableDates and installs the
 * day and month-header binders. Taps in DayViewContainer write startDate and endDate on this
 * activity and call bindSummaryViews, which fetches inbound dates once only a start exists on a
 * round trip, or outbound dates again once both exist, before the calendar is redrawn. The shared
 * startDate and endDate fields drive day rendering and footer visibility, and Done copies them to
 * searchPanelListener before finishing.
 */
package com.callarix.smart_search.ui.calendar

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.callarix.common_utils.DateUtil
import com.callarix.common_utils.Jet2AlertDialog
import com.callarix.jet2flightshybrid.widget.Jet2BusyDialog
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.logger.Jet2Log
import com.callarix.smart_search.R
import com.callarix.smart_search.daysOfWeekFromLocale
import com.callarix.smart_search.databinding.ActivityCalendarBinding
import com.callarix.smart_search.getDrawableCompat
import com.callarix.smart_search.setTextColorRes
import com.callarix.smart_search.ui.SearchBaseActivity
import com.callarix.smart_search.ui.calendar.viewModel.CalenderViewModel
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.utils.yearMonth

import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

import kotlin.comparisons.compareBy

class CalendarActivity : SearchBaseActivity() {
    /**
     * Read once when the activity is constructed; a null here behaves like a one-way trip in every
     * isRoundTrip == true check.
     */
    internal val isRoundTrip: Boolean? = searchPanelListener?.isReturnJourney()
    /**
     * Seeded from the search panel at construction; DayViewContainer overwrites it on tap and
     * Clear resets it to null.
     */
    internal var startDate: LocalDate? = searchPanelListener?.getDepartureDate()
    /**
     * Stays null on one-way trips and while a round trip has only its start chosen.
     */
    internal var endDate: LocalDate? = searchPanelListener?.getReturnDate()
    /**
     * Captured once at construction and compared with each rendered day to show the TODAY label,
     * and in DayViewContainer to ignore taps on earlier days.
     */
    internal val today = LocalDate.now()
    /**
     * Null when nothing is selected, in which case getOutBoundData and getInboundData send no
     * request.
     */
    private var departureCode: String? = null
    private var destinationCode: String? = null
    /**
     * Earliest and latest entries of displayDates; setupCalendarView uses their months as the
     * first and last month of the grid.
     */
    private var minDate: LocalDate? = null
    private var maxDate: LocalDate? = null
    private var selectedDate: LocalDate? = null
    internal lateinit var binding: ActivityCalendarBinding
    /**
     * Replaced by each non-null emission of availableDates, so after a start is picked on a round
     * trip it holds the inbound list rather than the outbound one. In-month days missing from it
     * are drawn grey with their cell layout marked not clickable.
     */
    private var displayDates: ArrayList<LocalDate>? = arrayListOf()
    var calenderViewModel: CalenderViewModel? = null

    /**
     * Created in initView; setFooter reads it, so setFooter must not run before initView has built
     * it.
     */
    lateinit var jet2BusyDialog: Jet2BusyDialog

    companion object {
        /**
         * Passed unchanged as the last argument of every inbound-date request in getInboundData.
         */
        const val MAX_POF = "55"
    }

    /**
     * Runs at construction after the property initializers above, joining the selected codes with
     * underscores, e.g. departures with codes A and B give "A_B".
     */
    init {
        departureCode = searchPanelListener?.getDepartureSelected()?.let {
            getDepartureParamString(it)
        }

        destinationCode = searchPanelListener?.getDestinationSelected()?.let {
            getDestinationParamString(it)
        }
    }

    /**
     * initView has to run first because it creates the view model and the busy dialog that the
     * observer and bindSummaryViews both use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCalendarBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        initView()
        getAvailableDepartDate()
        initBindCalendarViews()
    }

    private fun getDepartureParamString(departureList: ArrayList<DepartureData>): String {
        return departureList.joinToString(separator = "_") { it.airportCode }
    }

    private fun getDestinationParamString(destinationList: ArrayList<DestinationLevelOne>): String {
        return destinationList.joinToString(separator = "_") { it.code }
    }

    private fun initView() {
        // Scoped to this activity, so the same instance is returned across configuration changes
        // while the activity lives.
        calenderViewModel = ViewModelProvider(this).get(CalenderViewModel::class.java)

        // The result is delivered through availableDates to the observer registered afterwards in
        // getAvailableDepartDate.
        getOutBoundData()

        jet2BusyDialog = Jet2BusyDialog(
            binding.jet2BusyDialog.busyIndicator,
            binding.jet2BusyDialog.pulseProgressBar
        )
        // Showing the busy dialog before setFooter keeps the footer hidden until the dates arrive.
        jet2BusyDialog.show()
        setFooter()

        // Snapshot of the dates on entry; the close button restores these to the listener when it
        // has no departure date.
        calenderViewModel?.startDate = startDate
        calenderViewModel?.endDate = endDate

        if (isRoundTrip == true) {
            val title = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.lblTitle)
            title.text = getString(R.string.choose_dates)
        }

        binding.footer.findViewById<AppCompatButton>(R.id.btnDone).setOnClickListener {
            // A round trip cannot be confirmed without a return date; the dialog is shown and the
            // screen stays open.
            if (isRoundTrip == true && endDate == null) {
                //Show Error
                Jet2AlertDialog.showDialog(
                    this@CalendarActivity,
                    R.string.guest_selector_error_title,
                    R.string.empty_end_date_validation_msg,
                    R.string.okay,
                    { dialog, _ ->
                        dialog?.dismiss()
                    },
                    false
                )
            } else {
                // Re-read from the listener rather than using isRoundTrip; the !! means a null
                // answer here throws.
                val isRound = searchPanelListener?.isReturnJourney()!!
                // Gives a four-digit year, two-digit month and two-digit day with no separators,
                // the form passed to analytics.
                val formatter = "yyyyMMdd"

                // Stays empty when no start is chosen, so analytics receives an empty departure.
                var departureDate = ""

                if (startDate != null) {
                    searchPanelListener?.departureDate(startDate!!)
                    departureDate =
                        DateTimeFormatter.ofPattern(formatter).format(startDate!!)
                }

                var returnDate = ""
                // The return is kept only when strictly after the start; a same-day pick (start
                // equal to end) clears the listener's return date and sends an empty return to
                // analytics.
                if (isRound && endDate != null && endDate!!.isAfter(startDate)) {
                    searchPanelListener?.returnDate(endDate!!)
                    returnDate = DateTimeFormatter.ofPattern(formatter).format(endDate!!)
                } else {
                    searchPanelListener?.returnDate(null)
                }

                // Keeps the view-model snapshot in step with what was confirmed.
                calenderViewModel?.startDate = startDate
                calenderViewModel?.endDate = endDate
                searchAnalytics.sendEventCalendar(departureDate, returnDate, isRound)
                this.finish()
            }
        }

        binding.footer.findViewById<Jet2TextView>(R.id.clearSelection).setOnClickListener {
            try {
                // Clearing both dates puts the grid back to a fresh departure choice.
                startDate = null
                endDate = null

                val displayMessageContainer =
                    findViewById<RelativeLayout>(R.id.displayMessageContainer)
                // Hides any same-day travel message left from the previous selection.
                displayMessageContainer.visibility = View.GONE

                searchPanelListener?.departureDate(null)
                searchPanelListener?.returnDate(null)

                // Redraws right away so the old highlights vanish before new data arrives.
                binding.calendarView.notifyCalendarChanged()
                // Outbound dates are fetched again because displayDates may currently hold the
                // inbound list.
                getOutBoundData()
                jet2BusyDialog.show()
                setFooter()
            } catch (Ex: Exception) {
                Jet2Log.Log.d("Exception: -" + Ex.message)
            }
        }
    }

    /**
     * Local copies let the mutable codes be smart-cast to non-null; if either is null nothing is
     * requested and the busy dialog keeps showing.
     */
    private fun getOutBoundData() {
        val departureCodeExt = departureCode
        val destinationCodeExt = destinationCode
        if (departureCodeExt != null && destinationCodeExt != null) {
            calenderViewModel?.getOutboundDates(departureCodeExt, destinationCodeExt)
        }
    }

    /**
     * Uses startDate!!, so callers must only call this once a start is set; bindSummaryViews
     * checks that first.
     */
    private fun getInboundData() {
        val departureCodeExt = departureCode
        val destinationCodeExt = destinationCode
        if (departureCodeExt != null && destinationCodeExt != null) {
            calenderViewModel?.getInboundDates(
                departureCodeExt,
                destinationCodeExt,
                startDate!!,
                MAX_POF
            )
        }
    }

    /**
     * Each emission dismisses the busy dialog, recomputes the month range, sets up the grid again
     * and redraws it. A null emission only shows a toast and keeps the previous displayDates and
     * range.
     */
    private fun getAvailableDepartDate() {
        calenderViewModel?.availableDates?.observe(this, object : Observer<ArrayList<LocalDate>> {
            override fun onChanged(t: ArrayList<LocalDate>?) {
                jet2BusyDialog.dismiss()
                setFooter()
                if (t != null) {
                    displayDates = t
                    getMinMaxCalendarDate()
                    setupCalendarView()
                    if (binding.calendarView != null) {
                        binding.calendarView.notifyCalendarChanged()
                    }
                } else {
                    Toast.makeText(
                        this@CalendarActivity,
                        "No dates for this selection",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    /**
     * Ordering by year, then month, then day is plain chronological order. An empty or null list
     * leaves minDate and maxDate at their previous values.
     */
    private fun getMinMaxCalendarDate() {
        if (!displayDates.isNullOrEmpty()) {
            minDate =
                displayDates?.minWith(compareBy({ it.year }, { it.month }, { it.dayOfMonth }))
            maxDate =
                displayDates?.maxWith(compareBy({ it.year }, { it.month }, { it.dayOfMonth }))
        }
    }

    /**
     * The grid is set up from minDate's month to maxDate's month with the locale's first weekday;
     * while either is null, as on the first call before any data, setup is skipped.
     */
    private fun setupCalendarView() {
        minDate?.let { startYearMonth ->
            val minYearMnth = startYearMonth.yearMonth

            if (minYearMnth != null) {
                maxDate?.let { endYearMonth ->
                    val maxYearMnth = endYearMonth.yearMonth

                    if (maxYearMnth != null) {
                        binding.calendarView.setup(
                            minYearMnth!!,
                            maxYearMnth!!,
                            daysOfWeekFromLocale().first()
                        )
                    }
                }
            }
        }

        // Any non-null startDate scrolls to its own month whether or not an end is set; with no
        // start, the month of the earliest available date is shown.
        startDate?.let {
            if (endDate == null) {
                if (startDate != null) {
                    val startYearMnth = startDate!!.yearMonth
                    if (startYearMnth != null)
                        binding.calendarView.scrollToMonth(startYearMnth)
                }
            } else if (endDate != null) {
                if (startDate != null) {
                    val startYearMnth = startDate!!.yearMonth
                    if (startYearMnth != null)
                        binding.calendarView.scrollToMonth(startYearMnth)
                }
            } else if (endDate != null) {
                val endYearMnth = endDate!!.yearMonth
                if (endYearMnth != null)
                    binding.calendarView.scrollToMonth(endYearMnth)
            }
        } ?: run {
            minDate?.let {
                val startYearMnth = it.yearMonth
                if (startYearMnth != null)
                    binding.calendarView.scrollToMonth(startYearMnth)
            }
        }
    }

    private fun initBindCalendarViews() {
        // The legend's n-th child takes the n-th entry of daysOfWeekFromLocale, so the legend must
        // not have more children than that list has entries.
        val daysOfWeek = daysOfWeekFromLocale()
        val root = binding.legendLayout.root
        root.children.forEachIndexed { index, view ->
            (view as TextView).apply {
                text = DateUtil.setDayFormatter(daysOfWeek[index].name)
                setTextColorRes(this, R.color.semi_black)
            }

            // Closing without a departure date on the listener puts back the dates saved in the
            // view model when the screen opened, then finishes.
            val closeButton = findViewById<ImageView>(R.id.close_button)
            closeButton.setOnClickListener {
                if (searchPanelListener?.getDepartureDate() == null) {
                    searchPanelListener?.departureDate(calenderViewModel?.startDate)
                    searchPanelListener?.returnDate(calenderViewModel?.endDate)
                }
                finish()
            }
        }

        // Runs before any data has arrived, so normally only the scroll part can act; any
        // exception is logged rather than thrown.
        try {
            setupCalendarView()
        } catch (e: Exception) {
            Jet2Log.Log.e(e.message)
        }

        // Containers are recycled, so every bind first resets the cell to a white background with
        // no labels before applying the day's state.
        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(this@CalendarActivity, view)

            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.day = day
                val tv = container.binding.tvCalendarDay
                val rl = container.binding.rlCalendarDay
                val bg = container.binding.bgView
                val depRet = container.binding.tvDepartReturn
                tv.text = null
                tv.background = null
                val mStartDate = startDate
                val mEndDate = endDate
                rl.isClickable = true
                rl.setBackgroundResource(R.color.white)
                bg.setBackgroundResource(R.color.white)
                depRet.visibility = View.GONE
                depRet.text = null
                // THIS_MONTH days carry the number and labels; PREVIOUS_MONTH and NEXT_MONTH
                // cells, the padding around a month, start empty after the reset above.
                when (day.owner) {
                    DayOwner.THIS_MONTH -> {
                        tv.text = day.day.toString()
                        depRet.visibility = View.VISIBLE
                        // Branch for days not in displayDates: they are greyed, yet a chosen start
                        // or end is still drawn as DEPART or RETURN, so the selection stays
                        // visible after the list changes.
                        if (!displayDates!!.contains(day.date)) {
                            rl.isClickable = false
                            depRet.visibility = View.GONE
                            if (day.date == mStartDate) {
                                depRet.visibility = View.VISIBLE
                                setTextColorRes(tv, R.color.white)
                                depRet.text = "DEPART"
                                setTextColorRes(depRet, R.color.white)
                                bg.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.tv_background
                                )
                                rl.background = getStartDateBackground()
                            } else if (day.date == mEndDate) {
                                depRet.visibility = View.VISIBLE
                                setTextColorRes(tv, R.color.white)
                                depRet.text = "RETURN"
                                setTextColorRes(depRet, R.color.white)
                                bg.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.tv_background
                                )
                                rl.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.calendar_end_date
                                )
                            } else if (day.date == today) {
                                depRet.visibility = View.VISIBLE
                                depRet.text = "TODAY"
                                setTextColorRes(depRet, R.color.grey_past)
                                setTextColorRes(tv, R.color.grey_past)
                                bg.setBackgroundResource(R.color.white)
                            } else {
                                // Range days are shaded by their place in a row that treats Monday
                                // as its start and Sunday as its end. The 1st falling on a Sunday,
                                // or the month's last day falling on a Monday, stands alone and
                                // gets the oval; other Sundays and month ends get the end shape,
                                // other Mondays and 1sts the start shape, the rest the middle
                                // shape.
                                if (mStartDate != null && mEndDate != null && day.date > mStartDate && day.date < mEndDate) {
                                    setTextColorRes(tv, R.color.non_available_date_text_color)
                                    if (day.date.dayOfMonth == 1 && day.date.dayOfWeek == SUNDAY) {
                                        bg.setBackgroundResource(R.drawable.selected_bg_oval)
                                    } else if (day.date.dayOfMonth == day.date.lengthOfMonth() && day.date.dayOfWeek == MONDAY) {
                                        bg.setBackgroundResource(R.drawable.selected_bg_oval)
                                    } else if (day.date.dayOfWeek != MONDAY && day.date.dayOfMonth != 1) {
                                        if (day.date.dayOfWeek == SUNDAY || day.date.dayOfMonth == day.date.lengthOfMonth()) {
                                            bg.setBackgroundResource(R.drawable.selected_bg_end)
                                        } else {
                                            bg.setBackgroundResource(R.drawable.selected_bg_middle)
                                        }
                                    } else {
                                        bg.setBackgroundResource(R.drawable.selected_bg_start)
                                    }
                                } else {
                                    setTextColorRes(tv, R.color.grey_past)
                                    bg.setBackgroundResource(R.color.white)
                                }
                            }
                        } else {
                            // A start equal to the end is labelled RETURN and also brings up the
                            // same-day travel message.
                            if (day.date == mStartDate && day.date == mEndDate) {
                                setTextColorRes(tv, R.color.white)
                                depRet.text = "RETURN"
                                setTextColorRes(depRet, R.color.white)
                                bg.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.tv_background
                                )
                                rl.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.selected_date_bg
                                )
                                showSameDayTravelMessage()
                            } else if (day.date == mStartDate) {
                                setTextColorRes(tv, R.color.white)
                                depRet.text = "DEPART"
                                setTextColorRes(depRet, R.color.white)
                                bg.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.tv_background
                                )
                                rl.background = getStartDateBackground()
                            } else if (day.date == today) {
                                depRet.visibility = View.VISIBLE
                                depRet.text = "TODAY"
                                setTextColorRes(depRet, R.color.calender_blue)
                                setTextColorRes(tv, R.color.calender_blue)
                                bg.setBackgroundResource(R.color.white)
                                rl.setBackgroundResource(R.color.white)
                            } else if (mStartDate != null && mEndDate != null && day.date > mStartDate && day.date < mEndDate) {
                                setTextColorRes(tv, R.color.calendar_date_selected_background)
                                depRet.visibility = View.GONE
                                rl.setBackgroundResource(R.color.white)
                                if (day.date.dayOfMonth == 1 && day.date.dayOfWeek == SUNDAY) {
                                    bg.setBackgroundResource(R.drawable.selected_bg_oval)
                                } else if (day.date.dayOfMonth == day.date.lengthOfMonth() && day.date.dayOfWeek == MONDAY) {
                                    bg.setBackgroundResource(R.drawable.selected_bg_oval)
                                } else if (day.date.dayOfWeek == MONDAY || day.date.dayOfMonth == 1) {
                                    bg.setBackgroundResource(R.drawable.selected_bg_start)
                                } else if (day.date.dayOfWeek == SUNDAY || day.date.dayOfMonth == day.date.lengthOfMonth()) {
                                    bg.setBackgroundResource(R.drawable.selected_bg_end)
                                } else {
                                    bg.setBackgroundResource(R.drawable.selected_bg_middle)
                                }
                            } else if (day.date == mEndDate) {
                                setTextColorRes(tv, R.color.white)
                                depRet.text = "RETURN"
                                bg.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.tv_background
                                )
                                rl.background = getDrawableCompat(
                                    this@CalendarActivity,
                                    R.drawable.calendar_end_date
                                )
                            } else {
                                setTextColorRes(tv, R.color.calender_blue)
                                bg.setBackgroundResource(R.color.white)
                                depRet.visibility = View.GONE
                                rl.setBackgroundResource(R.color.white)
                            }
                        }
                    }

                    DayOwner.PREVIOUS_MONTH -> {
                        if (mStartDate != null && mEndDate != null) {
                            if (isInDateBetween(
                                    day.date,
                                    mStartDate,
                                    mEndDate
                                ) && tv.text.isNotEmpty()
                            ) {
                                bg.setBackgroundResource(R.drawable.selected_bg_middle)
                                depRet.visibility = View.GONE
                            }
                        }
                    }

                    DayOwner.NEXT_MONTH -> {
                        if (mStartDate != null && mEndDate != null) {
                            if (isOutDateBetween(
                                    day.date,
                                    mStartDate,
                                    mEndDate
                                ) && tv.text.isNotEmpty()
                            ) {
                                bg.setBackgroundResource(R.drawable.selected_bg_middle)
                                depRet.visibility = View.GONE
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }

        binding.calendarView.monthHeaderBinder =
            object : MonthHeaderFooterBinder<MonthViewContainer> {
                override fun create(view: View) = MonthViewContainer(view)
                override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                    // Uses the English enum name lower-cased then capitalised, so MARCH becomes
                    // "March" followed by the year, whatever the device locale.
                    val localeMnth = month.yearMonth.month.name
                        .toLowerCase()
                        .capitalize() + " " + month.year
                    container.textView.text = localeMnth
                }
            }

        // Runs once at startup so that a start date already passed in from the search panel
        // triggers the matching fetch.
        bindSummaryViews()
    }

    /**
     * With an end chosen the start uses the range-opening shape; without one it uses the
     * single-date shape.
     */
    private fun getStartDateBackground(): Drawable? {
        return if (endDate != null)
            getDrawableCompat(
                this,
                R.drawable.calendar_start_date
            )
        else
            getDrawableCompat(
                this,
                R.drawable.selected_date_bg
            )
    }

    /**
     * The text includes the start date formatted by DateUtil; bindSummaryViews or Clear hides the
     * container again once the dates differ or are cleared.
     */
    private fun showSameDayTravelMessage() {
        val sameTravelMsgText = findViewById<Jet2TextView>(R.id.sameTravelMsgText)
        sameTravelMsgText.text = getString(
            R.string.same_day_travel_message_text,
            startDate?.let { DateUtil.convertLocalDateToString(it) })

        val displayMessageContainer = findViewById<RelativeLayout>(R.id.displayMessageContainer)
        displayMessageContainer.visibility = View.VISIBLE
    }

    /**
     * Decides whether a padding day from the previous month, shown at the top of a later month's
     * grid, falls inside the range. A range within one month never spans padding. If the day lies
     * in the start's month it counts; otherwise the 1st of the following month must lie after the
     * start and no later than the end.
     */
    private fun isInDateBetween(
        inDate: LocalDate,
        startDate: LocalDate,
        endDate: LocalDate
    ): Boolean {

        if (startDate.yearMonth == endDate.yearMonth) {
            return false
        }

        if (inDate.yearMonth == startDate.yearMonth) {
            return true
        }

        val partialStartDate =
            inDate.plusMonths(1).yearMonth.atDay(1)
        return partialStartDate >= startDate && partialStartDate <= endDate && startDate != partialStartDate
    }

    /**
     * Mirror of isInDateBetween for padding days after a month's end. The day counts when it lies
     * in the end's month; otherwise the last day of the month before it must lie on or after the
     * start and strictly before the end.
     */
    private fun isOutDateBetween(
        outDate: LocalDate,
        startDate: LocalDate,
        endDate: LocalDate
    ): Boolean {

        if (startDate.yearMonth == endDate.yearMonth) {
            return false
        }

        if (outDate.yearMonth == endDate.yearMonth) {
            return true
        }

        val partialEndDate =
            outDate.minusMonths(1).yearMonth.atEndOfMonth()
        return partialEndDate >= startDate && partialEndDate <= endDate && endDate != partialEndDate
    }

    /**
     * Called after each tap and at startup. On a round trip a lone start fetches inbound dates, so
     * the next tap chooses a return among them; a complete range fetches outbound dates again, so
     * the next tap starts over from departures.
     */
    internal fun bindSummaryViews() {
        setFooter()
        if (startDate != endDate) {
            val displayMessageContainer =
                findViewById<RelativeLayout>(R.id.displayMessageContainer)
            displayMessageContainer.visibility = View.GONE
        }
        if (isRoundTrip == true) {
            if (startDate != null && endDate == null) {
                getInboundData()
                jet2BusyDialog.show()
                setFooter()
            }

            if (startDate != null && endDate != null) {
                getOutBoundData()
                jet2BusyDialog.show()
                setFooter()
            }
        }
    }

    /**
     * The footer is hidden while loading and until a start date exists.
     */
    private fun setFooter() {
        if (jet2BusyDialog.isShowing()) {
            binding.footer.visibility = View.GONE
        } else {
            if (startDate != null)
                binding.footer.visibility = View.VISIBLE
            else
                binding.footer.visibility = View.GONE
        }
    }
}
