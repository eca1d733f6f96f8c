// Stand-in for kizitonwose CalendarView (ThreeTen-based API): a RecyclerView of months from a start to an
// end YearMonth, each a header plus weeks of 7 day cells inflated from the app's layouts and filled
// through its DayBinder and MonthHeaderFooterBinder (no registry here serves the library).
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.callarix.app.R
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.model.OutDateStyle
import com.kizitonwose.calendarview.model.ScrollMode
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth

open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var ready = false
    private val monthAdapter = MonthAdapter()
    private val linearLayoutManager: LinearLayoutManager
    private val snapHelper = PagerSnapHelper()
    private var snapAttached = false

    /** Bumped whenever cells must be made anew (layout or binder changed); it is the adapter's view type. */
    private var viewGeneration = 0
    private var startMonth: YearMonth? = null
    private var endMonth: YearMonth? = null
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
    private var months: List<CalendarMonth> = emptyList()

    /** The layout of one day cell. */
    var dayViewResource: Int = 0
        set(value) {
            if (field != value) {
                field = value
                invalidateViews()
            }
        }

    /** The layout shown above each month's weeks; 0 for none. */
    var monthHeaderResource: Int = 0
        set(value) {
            if (field != value) {
                field = value
                invalidateViews()
            }
        }

    /** RecyclerView.VERTICAL (months one under the other) or RecyclerView.HORIZONTAL. */
    var orientation: Int = VERTICAL
        set(value) {
            if (field != value) {
                field = value
                if (ready) {
                    linearLayoutManager.orientation = value
                    invalidateViews()
                }
            }
        }

    var scrollMode: ScrollMode = ScrollMode.CONTINUOUS
        set(value) {
            field = value
            if (ready) applyScrollMode()
        }

    var inDateStyle: InDateStyle = InDateStyle.ALL_MONTHS
        set(value) {
            if (field != value) {
                field = value
                if (ready) buildMonths()
            }
        }

    var outDateStyle: OutDateStyle = OutDateStyle.END_OF_ROW
        set(value) {
            if (field != value) {
                field = value
                if (ready) buildMonths()
            }
        }

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            invalidateViews()
        }

    /**
     * Months have no footer here; the library also offers monthFooterResource and
     * monthFooterBinder.
     */
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            invalidateViews()
        }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyleAttr, 0)
            try {
                dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
                monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
                orientation = a.getInt(R.styleable.CalendarView_cv_orientation, VERTICAL)
                scrollMode = ScrollMode.values()[a.getInt(R.styleable.CalendarView_cv_scrollMode, 0)]
                inDateStyle = InDateStyle.values()[a.getInt(R.styleable.CalendarView_cv_inDateStyle, 0)]
                outDateStyle = OutDateStyle.values()[a.getInt(R.styleable.CalendarView_cv_outDateStyle, 0)]
            } finally {
                a.recycle()
            }
        }
        linearLayoutManager = LinearLayoutManager(context, orientation, false)
        layoutManager = linearLayoutManager
        // A changed day redraws in place, without the default cross-fade.
        itemAnimator = null
        adapter = monthAdapter
        ready = true
        applyScrollMode()
    }

    /** Shows the months from [startMonth] to [endMonth], weeks starting on [firstDayOfWeek]. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        require(!endMonth.isBefore(startMonth)) { "endMonth $endMonth is before startMonth $startMonth" }
        this.startMonth = startMonth
        this.endMonth = endMonth
        this.firstDayOfWeek = firstDayOfWeek
        buildMonths()
    }

    /** Rebinds every visible cell and header. */
    fun notifyCalendarChanged() {
        monthAdapter.notifyDataSetChanged()
    }

    /** Rebinds the month(s) that show [day]. */
    fun notifyDayChanged(day: CalendarDay) {
        // Every day of a matching month is rebound; the library rebinds only the changed day's
        // cell through a payload.
        months.forEachIndexed { index, month ->
            if (month.weekDays.any { week -> week.contains(day) }) {
                monthAdapter.notifyItemChanged(index)
            }
        }
    }

    /** Jumps so that [month] is the first month shown. */
    fun scrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index >= 0) {
            linearLayoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    /** Scrolls smoothly until [month] is the first month shown. */
    fun smoothScrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index >= 0) {
            val scroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference() = SNAP_TO_START
                override fun getHorizontalSnapPreference() = SNAP_TO_START
            }
            scroller.targetPosition = index
            linearLayoutManager.startSmoothScroll(scroller)
        }
    }

    private fun indexOf(month: YearMonth) = months.indexOfFirst { it.yearMonth == month }

    private fun buildMonths() {
        val start = startMonth ?: return
        val end = endMonth ?: return
        val built = ArrayList<CalendarMonth>()
        var current = start
        while (!current.isAfter(end)) {
            val withInDates = when (inDateStyle) {
                InDateStyle.ALL_MONTHS -> true
                InDateStyle.FIRST_MONTH -> current == start
                InDateStyle.NONE -> false
            }
            built.add(CalendarMonth.create(current, firstDayOfWeek, withInDates, outDateStyle))
            current = current.plusMonths(1)
        }
        months = built
        monthAdapter.notifyDataSetChanged()
    }

    private fun applyScrollMode() {
        val paged = scrollMode == ScrollMode.PAGED
        if (paged != snapAttached) {
            snapHelper.attachToRecyclerView(if (paged) this else null)
            snapAttached = paged
        }
    }

    private fun invalidateViews() {
        if (!ready) return
        viewGeneration++
        recycledViewPool.clear()
        monthAdapter.notifyDataSetChanged()
    }

    /** One day cell: its view and the container the DayBinder made for it. */
    private class DayCell(val view: View, val container: ViewContainer?)

    /** A row of 7 cells; square cells when the day layout has no fixed height. */
    private class WeekRow(context: Context, val square: Boolean) : LinearLayout(context) {
        val cells = ArrayList<DayCell>(7)

        init {
            orientation = HORIZONTAL
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            if (square && width > 0) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY))
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    private inner class MonthHolder(
        root: LinearLayout,
        private val headerContainer: ViewContainer?,
        private val weeksLayout: LinearLayout
    ) : RecyclerView.ViewHolder(root) {
        private val rows = ArrayList<WeekRow>()

        @Suppress("UNCHECKED_CAST")
        fun bind(month: CalendarMonth) {
            headerContainer?.let { container ->
                (monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?)?.bind(container, month)
            }
            while (rows.size < month.weekDays.size) {
                val row = createWeekRow(weeksLayout)
                rows.add(row)
                weeksLayout.addView(row)
            }
            val binder = dayBinder as DayBinder<ViewContainer>?
            rows.forEachIndexed { index, row ->
                if (index >= month.weekDays.size) {
                    row.visibility = View.GONE
                    return@forEachIndexed
                }
                row.visibility = View.VISIBLE
                val week = month.weekDays[index]
                row.cells.forEachIndexed { column, cell ->
                    val day = week[column]
                    // A cell with no day is hidden and never bound, whereas the library hands
                    // every cell, in- and out-dates included, to the DayBinder, which checks the
                    // day's owner.
                    if (day == null) {
                        cell.view.visibility = View.INVISIBLE
                    } else {
                        cell.view.visibility = View.VISIBLE
                        if (cell.container != null && binder != null) {
                            binder.bind(cell.container, day)
                        }
                    }
                }
            }
        }
    }

    private fun createWeekRow(parent: ViewGroup): WeekRow {
        val inflater = LayoutInflater.from(context)
        // With no day layout, cells are blank views the DayBinder never sees; the library instead
        // throws at construction when cv_dayViewResource is unset.
        val sample = if (dayViewResource != 0) inflater.inflate(dayViewResource, parent, false) else null
        val fixedHeight = sample?.layoutParams?.height?.takeIf { it > 0 }
        val row = WeekRow(context, square = fixedHeight == null)
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (column in 0 until 7) {
            val view = if (column == 0 && sample != null) sample
            else if (dayViewResource != 0) inflater.inflate(dayViewResource, row, false)
            else View(context)
            val params = LinearLayout.LayoutParams(0, fixedHeight ?: ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                params.setMargins(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin)
            }
            row.addView(view, params)
            row.cells.add(DayCell(view, if (dayViewResource != 0) dayBinder?.create(view) else null))
        }
        return row
    }

    private inner class MonthAdapter : RecyclerView.Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun getItemViewType(position: Int) = viewGeneration

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            var headerContainer: ViewContainer? = null
            if (monthHeaderResource != 0) {
                val header = LayoutInflater.from(parent.context).inflate(monthHeaderResource, root, false)
                root.addView(header)
                headerContainer = monthHeaderBinder?.create(header)
            }
            val weeks = LinearLayout(parent.context)
            weeks.orientation = LinearLayout.VERTICAL
            root.addView(weeks, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            return MonthHolder(root, headerContainer, weeks)
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            holder.bind(months[position])
        }
    }
}
