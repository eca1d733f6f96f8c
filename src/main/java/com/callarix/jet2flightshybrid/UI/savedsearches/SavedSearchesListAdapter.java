/*
 * RecyclerView adapter that shows saved searches as rows with the route, dates, traveller counts
 * and how long ago each search was made. getItemViewType splits rows into expired and active using
 * a timestamp taken when the adapter is built. onCreateViewHolder picks ExpiredSearchView or
 * SavedSearchHolder for that type, and onBindViewHolder fills the holder from the list item.
 * Holders forward remove, change and find-flight clicks to the ButtonPressedListener, passing the
 * SavedSearch last bound to them.
 */
package com.callarix.jet2flightshybrid.UI.savedsearches;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dynatrace.android.callback.Callback;
import com.callarix.jet2flightshybrid.Core.Entities.Passengers;
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch;
import com.callarix.jet2flightshybrid.R;

import java.text.SimpleDateFormat;
import java.util.List;

public final class SavedSearchesListAdapter extends RecyclerView.Adapter<SavedSearchesListAdapter.SavedSearchHolder> {

    /**
     * Shared by every holder for the depart and return dates: abbreviated weekday, unpadded day,
     * abbreviated month name and four-digit year.
     */
    public static final SimpleDateFormat savedSearchDateTimeFormat = new SimpleDateFormat("EEE d MMM yyyy");

    private final ButtonPressedListener mListener;
    private List<SavedSearch> mSearchResultsList;
    /**
     * Expiry cutoff, fixed at construction, so items are judged against this moment rather than
     * the time each row is bound.
     */
    private long now;

    /**
     * View types returned by getItemViewType; RecyclerView reuses holders only within one type, so
     * expired styling set once in a constructor never carries over to active rows.
     */
    private static final int EXPIRED_SEARCH = 0;
    private static final int ACTIVE_SEARCH = 1;

    public interface ButtonPressedListener {
        void onRemove(SavedSearch search, int adapterPosition);

        void onChangeSearch(SavedSearch search);

        void onFindFlights(SavedSearch search);
    }

    public SavedSearchesListAdapter(Context context, ButtonPressedListener listener, List<SavedSearch> list) {
        mSearchResultsList = list;
        mListener = listener;
        now = System.currentTimeMillis();
    }

    /**
     * Swaps the backing list reference only; now keeps its construction-time value and no notify
     * call is made here.
     */
    public void updateSearchResultList(List<SavedSearch> list) {
        mSearchResultsList = list;
    }

    @NonNull
    @Override
    public SavedSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_saved_search, parent, false);
        if(viewType == EXPIRED_SEARCH){
            return new ExpiredSearchView(view, mListener);
        }else {
            return new SavedSearchHolder(view, mListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SavedSearchHolder holder, int position) {
        holder.bindView(mSearchResultsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mSearchResultsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        SavedSearch search = mSearchResultsList.get(position);
        return search.hasExpired(now) ? EXPIRED_SEARCH :ACTIVE_SEARCH;
    }

    /**
     * Holder for expired searches: its constructor applies fixed styling once (expired label
     * shown, find-flight button removed, route greyed), and each bind strikes through the date
     * texts.
     */
    public static class ExpiredSearchView extends SavedSearchHolder{
        public ExpiredSearchView(View view, ButtonPressedListener listener) {
            super(view, listener);
            view.findViewById(R.id.flight_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.find_flight_button).setVisibility(View.GONE);
            mJourneyView.setTextColor(view.getResources().getColor(R.color.jet2_madrid_grey));

        }

        @Override
        public void bindView(SavedSearch search) {
            // The strikethrough wraps whatever text super.bindView just set, so it must run after
            // it; the return date is struck even when its container is hidden.
            super.bindView(search);
            strikeThroughText(mDepartView);
            strikeThroughText(mReturnView);
        }

        private void strikeThroughText (TextView text){
            String textViewName = text.getText().toString();
            Spannable spannableString = new SpannableString(textViewName);
            // The span runs from index 0 to the text length, so the whole date is struck.
            spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            text.setText(spannableString);
        }
    }

    /**
     * Holds one row's views; click listeners are wired once per holder and act on mSearchResult,
     * which bindView replaces each time the holder is reused.
     */
    public static class SavedSearchHolder extends RecyclerView.ViewHolder {

        /**
         * Threshold in minutes, compared with the minute count computed in getElapsedTimeString.
         */
        private static final int ONE_MIN = 1;
        protected TextView mJourneyView;
        protected TextView mDepartView;
        protected TextView mReturnView;
        protected TextView mTravellersView;
        protected TextView mTimeView;
        protected ButtonPressedListener mListener;
        protected SavedSearch mSearchResult;
        protected View mReturnContainer;
        protected Drawable mPlaneIcon;
        protected Resources mResources;

        public void bindView(SavedSearch search) {
            mSearchResult = search;
            // The three spaces between the names leave room for the plane icon in the middle one.
            String journeyString = String.format("%s   %s", search.getFromAirport().name, search.getToAirport().name);

            SpannableString spannable = new SpannableString(journeyString);
            ImageSpan iconSpan;
            iconSpan = new ImageSpan(mPlaneIcon, ImageSpan.ALIGN_BOTTOM);
            // Index of the middle space: for a departure name of length 3 the spaces sit at 3, 4
            // and 5, so the icon replaces only character 4 and keeps one space on each side.
            int index = search.getFromAirport().name.length() + 1;
            spannable.setSpan(iconSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            mJourneyView.setText(spannable);

            mDepartView.setText(savedSearchDateTimeFormat.format(search.mDepart.getTime()));

            // A null return date means a one-way search, so the return row is hidden; it is made
            // visible again explicitly because a reused holder may have hidden it.
            if (search.mReturn == null) {
                mReturnContainer.setVisibility(View.GONE);
            } else {
                mReturnContainer.setVisibility(View.VISIBLE);
                mReturnView.setText(savedSearchDateTimeFormat.format(search.mReturn.getTime()));
            }

            String text;
            Passengers passengers = search.mPassengers.getTarget();
            // With no children only the adult plural is shown; otherwise the adult and child
            // plurals are combined through one template.
            if (passengers.mChildCount == 0) {
                text = mResources.getQuantityString(R.plurals.adults, passengers.mAdultCount, passengers.mAdultCount);
            } else {
                String adultText = mResources.getQuantityString(R.plurals.adults, passengers.mAdultCount, passengers.mAdultCount);
                String childrenText = mResources.getQuantityString(R.plurals.children, passengers.mChildCount, passengers.mChildCount);
                text = mResources.getString(R.string.search_panel_adults_and_children, adultText, childrenText);
            }
            mTravellersView.setText(text);

            // mTime is a millisecond timestamp, measured against the current clock rather than the
            // adapter's now.
            mTimeView.setText(getElapsedTimeString(search.mTime));
        }

        public SavedSearchHolder(View view, ButtonPressedListener listener) {
            super(view);
            mListener = listener;
            mJourneyView = view.findViewById(R.id.journey_details);
            mDepartView = view.findViewById(R.id.depart_date);
            mReturnView = view.findViewById(R.id.return_date);
            mTravellersView = view.findViewById(R.id.travellers);
            mTimeView = view.findViewById(R.id.search_time);
            mReturnContainer = view.findViewById(R.id.return_container);

            view.findViewById(R.id.remove_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback.onClick_ENTER(v);
                    try {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is no
                        // longer laid out, and the listener receives that value unchanged.
                        mListener.onRemove(mSearchResult, getAdapterPosition());
                    } finally {
                        Callback.onClick_EXIT();
                    }
                }
            });

            view.findViewById(R.id.change_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback.onClick_ENTER(v);
                    try {
                        mListener.onChangeSearch(mSearchResult);
                    } finally {
                        Callback.onClick_EXIT();
                    }
                }
            });

            view.findViewById(R.id.find_flight_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback.onClick_ENTER(v);
                    try {
                        mListener.onFindFlights(mSearchResult);
                    } finally {
                        Callback.onClick_EXIT();
                    }
                }
            });

            // Resources and the icon are loaded once per holder; the icon is sized to 1.3 times
            // the route text size, so 20px text gives a 26px square.
            mResources = view.getResources();
            mPlaneIcon = mResources.getDrawable(R.drawable.ic_plane);
            int dimension = (int) (1.3 * mJourneyView.getTextSize());
            mPlaneIcon.setBounds(0, 0, dimension, dimension);
        }

        /**
         * Turns a past millisecond timestamp into a relative label by whole elapsed minutes: under
         * 1 gives seconds, under 60 minutes, under 1440 hours plus leftover minutes, under 40320
         * (28 days) whole days, and anything longer over a month.
         */
        public String getElapsedTimeString(long time) {
            long now = System.currentTimeMillis();
            // Elapsed time in whole minutes
            long diff = (now - time) / 60000;

            String st;
            // Less than a minute
            if (diff < ONE_MIN) {
                st = mResources.getString(R.string.secs_ago);
            } else if (diff < 60) {
                // diff is below 60 here, so the cast to int keeps its value.
                st = mResources.getQuantityString(R.plurals.minutes_ago, (int) diff, (int) diff);
            } else if (diff < 1440) {
                // Example: 125 minutes gives 2 hours and 5 leftover minutes, which uses the
                // combined string; 120 gives 2 hours with no remainder, which uses the hours-only
                // string.
                long hours = diff / 60;
                String hoursString = mResources.getQuantityString(R.plurals.hours_ago, (int) hours, (int) hours);
                long mins = diff % 60;
                if (mins == 0) {
                    st = mResources.getString(R.string.singlular_hours_ago, hoursString);
                } else {
                    String minutesString = mResources.getQuantityString(R.plurals.minutes_ago, (int) mins, (int) mins);
                    st = mResources.getString(R.string.hours_and_minutes, hoursString, minutesString);
                }
            } else {
                // Under 28 days
                long days = diff / 1440;
                // Example: 3000 minutes divides to 2 days, which is shown because it is under the
                // 40320-minute limit.
                if (diff < (28 * 24 * 60)) {
                    st = mResources.getQuantityString(R.plurals.days_ago, (int) days, (int) days);
                } else {
                    st = mResources.getString(R.string.over_month_ago);
                }
            }
            return st;
        }
    }
}
