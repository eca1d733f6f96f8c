package com.callarix.app.ui.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.app.domain.FlightSearch;
import com.callarix.app.ui.widget.FlightResultDayView;

import java.util.Calendar;

/**
 * Horizontal list with one cell per day from the minimum date. The position is the day offset and
 * is also used as the stable id.
 */
public class FlightSearchDayAdapter extends RecyclerView.Adapter<FlightSearchDayAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Flight search results, keyed by day index from the minimum date.
     */
    private SparseArray<FlightSearch.FlightSearchResults> searchResultsArray = new SparseArray<>();
    private SparseArray<Integer> lowestFareSparseArray;
    private String currencyCode;
    private int maxNumberDays;
    private Calendar mCurrentDate;
    private int selectedPosition;
    private long mMinDateMilliSeconds;
    private Context mContext;
    private DaySelectionListener mListener;

    /**
     * The search-result and lowest-fare arrays are held by reference, so the caller's later
     * changes show after a notify.
     */
    public FlightSearchDayAdapter(final Context context, final Calendar aMinDate,final Calendar aMaxDate, DaySelectionListener aListener,
                                  SparseArray<FlightSearch.FlightSearchResults> aSearchResults, final SparseArray<Integer> aLowestFareSparseArray) {
        mContext = context;
        mListener = aListener;
        searchResultsArray = aSearchResults;
        lowestFareSparseArray = aLowestFareSparseArray;
        mMinDateMilliSeconds = aMinDate.getTimeInMillis();
        mCurrentDate = Calendar.getInstance();
        long msDiff = aMaxDate.getTimeInMillis() - mMinDateMilliSeconds;
        // Rounded to whole days, so a daylight-saving shift in between loses no day; the end day
        // is excluded. For example, min 1st and max 11th give 10 items, the 1st through the 10th.
        long daysDiff = Math.round(msDiff / 86400000.0);
        maxNumberDays = (int) daysDiff;
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FlightResultDayView dayView = new FlightResultDayView(mContext);
        return new ViewHolder(dayView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FlightResultDayView dayView = (FlightResultDayView) holder.itemView;
        //Add number of days to MinDate to get relevant current Date
        mCurrentDate.setTimeInMillis(mMinDateMilliSeconds);
        mCurrentDate.add(Calendar.DATE, position);
        // Set data for that day and best Price
        dayView.setupDate(mCurrentDate.getTime(), position);
        //Extract relevant flight details for lowest fare
        final int lowestFare = lowestFareSparseArray.get(position, -1);
        final FlightSearch.FlightSearchResults results = searchResultsArray.get(position);
        dayView.setBestPrice(results, currencyCode, lowestFare);
        //Set if the selectedPosition is our item position
        dayView.setActivated(position == selectedPosition);
        // Only days whose flight cursor has at least one row are clickable.
        if(results != null && results.getFlights() != null && results.getFlights().moveToFirst()) {
            dayView.setOnClickListener(this);
        } else {
            dayView.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return maxNumberDays;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrencyCode(String aCurrencyCode) {
        currencyCode = aCurrencyCode;
    }

    /**
     * Both the old and the new positions are redrawn so the activated state moves.
     */
    public void setSelectedDayIndex(int dayIndex) {
        if(dayIndex != selectedPosition){
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = dayIndex;
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is taken to come from a child view whose parent is the FlightResultDayView.
        FlightResultDayView dayView = (FlightResultDayView) v.getParent();
        mListener.onDaySelected(dayView.getDayDate(),dayView.getDayIndx());
        setSelectedDayIndex(dayView.getDayIndx());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }
}
