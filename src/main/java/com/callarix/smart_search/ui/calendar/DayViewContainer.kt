/*
 * Holds one day cell of the calendar and turns taps on it into changes of the activity's selected
 * dates, after which the activity refetches its dates and redraws.
 */
package com.callarix.smart_search.ui.calendar

import android.view.View

import com.callarix.smart_search.databinding.CalendarDayBinding
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer

class DayViewContainer(
    val activity: CalendarActivity,
    view: View
) : ViewContainer(view) {
    /**
     * Set by the activity's day binder on every bind, before any tap can read it.
     */
    lateinit var day: CalendarDay
    val binding = CalendarDayBinding.bind(view)

    init {
        view.setOnClickListener {
            if (day.owner == DayOwner.THIS_MONTH) {

                // Only days of the displayed month, today or later, react to taps.
                if (day.date == activity.today || day.date.isAfter(activity.today)) {
                    val date = day.date

                    if (activity.isRoundTrip != null && activity.isRoundTrip!! == true) {

                        // On a round trip a later day completes the range; any other tap, such as
                        // a day before the start, begins a new range and clears the end.
                        if (activity.startDate != null && activity.endDate == null && day.date.isAfter(
                                activity.startDate
                            )
                        ) {
                            activity.endDate = date
                        } else {
                            activity.startDate = date
                            activity.endDate = null
                        }
                    } else {
                        activity.startDate = date
                    }

                    activity.bindSummaryViews()
                    activity.binding.calendarView.notifyCalendarChanged()
                }
            }
        }
    }
}
