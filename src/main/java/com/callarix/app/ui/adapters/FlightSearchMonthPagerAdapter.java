/*
 * Builds one month page per position as a RecyclerView laid out seven columns wide and driven by a
 * FlightSearchMonthRecyclerAdapter, counting months from the inherited minimum date. Created pages
 * are kept in sparsePageArray by position until destroyed. This lets currency, search-result and
 * selection changes reach pages already built, while the stored values are applied to pages built
 * later. setSearchResults must run before the first page is built, because instantiateItem reads
 * the lowest-fare array.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.callarix.app.R;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.ui.widget.wrappingpager.ObjectAtPositionInterface;
import com.callarix.app.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FlightSearchMonthPagerAdapter extends BaseCalendarPagerAdapter  implements ObjectAtPositionInterface {

    private DaySelectionListener mDaySelectionListener;
    private String currencyCode;
    private SparseArray<FlightSearch.FlightSearchResults> searchResults;
    private SparseArray<Integer> mLowestFares;
    /**
     * Holds live pages by position: entries are filled in instantiateItem and removed in
     * destroyItem, so the update loops touch only existing pages.
     */
    protected SparseArray<Object> sparsePageArray = new SparseArray<>();

    public FlightSearchMonthPagerAdapter(Context context, final Calendar startDate, final Calendar minDate,
                                         final Calendar maxDate, final Calendar departDate,final Calendar returnDate,
                                         final List<FlightSearch.FlightDays> flightDays, final DaySelectionListener daySelectionListener) {
        // The depart date is passed twice, serving as both the initially selected date and the
        // depart date.
        super(context, startDate, minDate, maxDate, departDate, departDate, returnDate, flightDays);
        mDaySelectionListener = daySelectionListener;
    }

    public void setSearchResults(final SparseArray<FlightSearch.FlightSearchResults> aSearchResults,
                                 final SparseArray<Integer> aLowestFares) {
        this.searchResults = aSearchResults;
        this.mLowestFares = aLowestFares;
    }

    public void setCurrencyCode(final String aCurrencyCode) {
        // The code is kept for pages built later and pushed to each live page, followed by a full
        // redraw.
        currencyCode = aCurrencyCode;
        for (int indx = 0; indx < sparsePageArray.size(); indx++) {
            final RecyclerView recyclerView = (RecyclerView) sparsePageArray.valueAt(indx);
            ((FlightSearchMonthRecyclerAdapter) recyclerView.getAdapter()).setCurrencyCode(currencyCode);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup collection, final int position) {
        final RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.flight_search_month, collection, false);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new MonthGridSeperator(context.getResources().getColor(R.color.flight_search_month_cell_border)));
        final Calendar startDateCalendar = new GregorianCalendar();
        // The day is set to 1 before the month is added, so a minimum such as 31 January cannot be
        // clamped to the end of a shorter month; position 1 gives 1 February.
        startDateCalendar.setTimeInMillis(dateMin.getTimeInMillis());
        startDateCalendar.set(Calendar.DATE, 1);
        startDateCalendar.add(Calendar.MONTH, position);
        // Uses the same Monday-first offset as the calendar grid: Monday gives 0 and Sunday gives
        // 6.
        int startDay = startDateCalendar.get(Calendar.DAY_OF_WEEK);
        if (startDay == Calendar.SUNDAY) {
            startDay = 6;
        } else {
            startDay -= 2;
        }
        final int daysInMonth = startDateCalendar.getActualMaximum(Calendar.DATE);
        // This is the day offset of this month's 1st from the minimum date, handed to the month
        // adapter as-is.
        int startDayIndx = (int) DateUtils.daysBetween(dateMin, startDateCalendar);
        final FlightSearchMonthRecyclerAdapter monthRecyclerAdapter =
                new FlightSearchMonthRecyclerAdapter(collection.getContext(), startDay, daysInMonth, startDateCalendar, dateSelected, startDayIndx, mDaySelectionListener);
        monthRecyclerAdapter.setSearchResults(searchResults);
        monthRecyclerAdapter.setCurrencyCode(currencyCode);
        // Only the lowest-fare lookup clamps a negative index to 0; the adapter keeps the raw
        // value.
        if(startDayIndx < 0 ) {
            startDayIndx = 0;
        }
        // A missing entry yields -1.
        int lowestFare = mLowestFares.get(startDayIndx, -1);
        monthRecyclerAdapter.setLowestFare(lowestFare);
        recyclerView.setAdapter(monthRecyclerAdapter);
        collection.addView(recyclerView);
        sparsePageArray.put(position, recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(final ViewGroup collection, final int position, final Object view) {
        super.destroyItem(collection, position, view);
        // Removing the page after super keeps later update loops from reaching a discarded page.
        sparsePageArray.remove(position);
    }

    @Override
    public Object getObjectAtPosition(final int position) {
        // Returns null for a position whose page is not currently instantiated.
        return sparsePageArray.get(position);
    }

    public void searchResultsUpdated() {
        for (int indx = 0; indx < sparsePageArray.size(); indx++) {
            final RecyclerView recyclerView = (RecyclerView) sparsePageArray.valueAt(indx);
            final FlightSearchMonthRecyclerAdapter adapter = (FlightSearchMonthRecyclerAdapter) recyclerView.getAdapter();
            // Each live page's lowest fare is recomputed from its own start index, with the same
            // clamping as instantiateItem, before all its cells are redrawn.
            int startDayIndex = adapter.startDayIndex;
            if(startDayIndex < 0 ) {
                startDayIndex = 0;
            }
            int lowestFare = mLowestFares.get(startDayIndex, -1);
            adapter.setLowestFare(lowestFare);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    public void setSelectedDateIndex(final Date selectedDate) {
        // The inherited selected date is replaced so pages built later start from it, and each
        // live page then gets the new date and a full redraw.
        dateSelected = new GregorianCalendar();
        dateSelected.setTime(selectedDate);
        for (int indx = 0; indx < sparsePageArray.size(); indx++) {
            final RecyclerView recyclerView = (RecyclerView) sparsePageArray.valueAt(indx);
            final FlightSearchMonthRecyclerAdapter adapter = (FlightSearchMonthRecyclerAdapter) recyclerView.getAdapter();
            adapter.setSelectedDateIndex(selectedDate);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }
}
