// Stand-in for kizitonwose CalendarView (ThreeTen-based API): date helpers (no registry here serves the library).
package com.kizitonwose.calendarview.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

val LocalDate.yearMonth: YearMonth
    get() = YearMonth.of(year, month)
