/*
 * Wraps a month header view and exposes the title the activity's header binder fills.
 */
package com.callarix.smart_search.ui.calendar

import android.view.View

import com.callarix.smart_search.databinding.CalendarHeaderBinding
import com.kizitonwose.calendarview.ui.ViewContainer

class MonthViewContainer(view: View) : ViewContainer(view) {
    val textView = CalendarHeaderBinding.bind(view).exTwoHeaderText
}
