// Stand-in for kizitonwose CalendarView (ThreeTen-based API): the calendar's data — days with their owning
// month, months as weeks of 7 days, and the layout options (no registry here serves the library).
package com.kizitonwose.calendarview.model

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import java.io.Serializable

/** Which month a day cell belongs to: an in-date of the previous month, the month shown, or an out-date. */
enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

/** Where the days of the previous month fill the first week: every month, only the first, or never. */
enum class InDateStyle { ALL_MONTHS, FIRST_MONTH, NONE }

/** How the last week is completed with days of the next month: to the end of the row, to 6 rows, or not. */
enum class OutDateStyle { END_OF_ROW, END_OF_GRID, NONE }

/** Continuous scrolling, or one month per page. */
enum class ScrollMode { CONTINUOUS, PAGED }

data class CalendarDay(val date: LocalDate, val owner: DayOwner) : Serializable {
    val day: Int get() = date.dayOfMonth
}

/** A month; [weekDays] holds its weeks, each 7 cells long, where null is an empty cell. */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay?>>) : Serializable {
    val year: Int get() = yearMonth.year
    val month: Int get() = yearMonth.monthValue

    companion object {
        /** Builds the weeks of [yearMonth] starting on [firstDayOfWeek]. */
        internal fun create(
            yearMonth: YearMonth,
            firstDayOfWeek: DayOfWeek,
            withInDates: Boolean,
            outDateStyle: OutDateStyle
        ): CalendarMonth {
            val cells = ArrayList<CalendarDay?>()
            val first = yearMonth.atDay(1)
            val lead = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
            for (i in lead downTo 1) {
                cells.add(if (withInDates) CalendarDay(first.minusDays(i.toLong()), DayOwner.PREVIOUS_MONTH) else null)
            }
            for (d in 1..yearMonth.lengthOfMonth()) {
                cells.add(CalendarDay(yearMonth.atDay(d), DayOwner.THIS_MONTH))
            }
            val last = yearMonth.atEndOfMonth()
            var next = 1L
            val rows = when (outDateStyle) {
                OutDateStyle.END_OF_GRID -> 6
                else -> (cells.size + 6) / 7
            }
            // Cells without a date stay null and every week is padded to seven cells, while in the
            // library a week without in-dates or out-dates is just shorter, because its weeks hold
            // no null days.
            while (cells.size < rows * 7) {
                cells.add(if (outDateStyle == OutDateStyle.NONE) null else CalendarDay(last.plusDays(next++), DayOwner.NEXT_MONTH))
            }
            return CalendarMonth(yearMonth, cells.chunked(7))
        }
    }
}
