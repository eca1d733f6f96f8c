/*
 * Shows saved searches in a RecyclerView and forwards each row's remove, change and find buttons
 * to a listener. Rows whose search has expired get a separate holder type, which shows the expired
 * label, hides the find button, greys the route and strikes through the dates. Expiry is judged
 * against one timestamp taken when the adapter is built. A search that lapses while the list is
 * open therefore keeps its active look until a new adapter is made.
 */
package com.callarix.app.ui.savedsearches;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.app.R;

import java.util.List;

public final class SavedSearchesListAdapter extends RecyclerView.Adapter<SavedSearchesListAdapter.SavedSearchHolder> {

    private static final int EXPIRED_SEARCH = 0;
    private static final int ACTIVE_SEARCH = 1;
    private final List<SavedSearch> mSearchResultsList;
    private final ButtonPressedListener mListener;
    /**
     * Fixed at construction and shared by every getItemViewType call, so all rows are judged
     * against the same moment.
     */
    private long now;

    public SavedSearchesListAdapter(final Context aContext, ButtonPressedListener aListener, List<SavedSearch> searchResultsList) {
        mSearchResultsList = searchResultsList;
        mListener = aListener;
        now = System.currentTimeMillis();
    }

    @Override
    public SavedSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_saved_search, parent, false);
        SavedSearchHolder vh;

        // viewType comes from getItemViewType, so this pairing decides which holder class a row
        // gets.
        if (viewType == EXPIRED_SEARCH) {
            vh = new ExpiredSearchView(v, mListener);
        }
        else {
            vh = new SavedSearchHolder(v, mListener);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(SavedSearchHolder holder, int position) {
        final SavedSearch searchResults = mSearchResultsList.get(position);

        holder.bindView(searchResults);
    }

    @Override
    public int getItemCount() {
        return mSearchResultsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        final SavedSearch searchResults = mSearchResultsList.get(position);

        return searchResults.hasExpired(now) ? EXPIRED_SEARCH : ACTIVE_SEARCH;
    }

    /**
     * Implemented by the hosting screen; each method receives the SavedSearch bound to the row
     * whose button was pressed.
     */
    public interface ButtonPressedListener {
        public void onRemove(SavedSearch searchResults);

        public void onChangeSearch(SavedSearch searchResults);

        public void onFindFlights(SavedSearch searchResults);
    }

    public static class ExpiredSearchView extends SavedSearchHolder {

        /**
         * These visibility and colour changes run once, when the holder is created. They persist
         * because RecyclerView only reuses holders for rows of the same view type.
         */
        public ExpiredSearchView(View v, ButtonPressedListener aListener) {
            super(v, aListener);
            v.findViewById(R.id.flight_expired).setVisibility(View.VISIBLE);
            v.findViewById(R.id.find_flight_button).setVisibility(View.GONE);
            mJourneyView.setTextColor(v.getResources().getColor(R.color.jet2_madrid_grey));
        }

        @Override
        public void bindView(SavedSearch aSearchResults) {
            // The base bind must run first so that the strike-through wraps the freshly set date
            // text rather than the previous row's text.
            super.bindView(aSearchResults);

            strikeThroughText(mDepartView);
            strikeThroughText(mReturnView);
        }

        private void strikeThroughText(TextView aTextView) {
            String text = aTextView.getText().toString();
            Spannable spannable = new SpannableString(text);
            // The span covers the whole current text, from 0 to the view's text length.
            spannable.setSpan(new StrikethroughSpan(), 0, aTextView.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            aTextView.setText(spannable);
        }
    }

    public static class SavedSearchHolder extends RecyclerView.ViewHolder {
        protected ButtonPressedListener mListener;
        protected TextView mJourneyView;
        protected TextView mDepartView;
        protected TextView mReturnView;
        protected TextView mTravellersView;
        protected TextView mTimeView;

        protected View mReturnContainer;
        protected SavedSearch mSearchResult;
        protected Resources mResources;

        public SavedSearchHolder(View v, final ButtonPressedListener aListener) {
            super(v);
            mListener = aListener;

            mJourneyView = (TextView) v.findViewById(R.id.journey_details);
            mDepartView = (TextView) v.findViewById(R.id.depart_date);
            mReturnView = (TextView) v.findViewById(R.id.return_date);
            mTravellersView = (TextView) v.findViewById(R.id.travellers);
            mTimeView = (TextView) v.findViewById(R.id.search_time);
            mReturnContainer = v.findViewById(R.id.return_container);

            View removeButton = v.findViewById(R.id.remove_button);
            // Each click reads mSearchResult at click time, so after recycling the listener
            // reports whichever search was bound most recently.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRemove(mSearchResult);
                }
            });

            View changeSearchButton = v.findViewById(R.id.change_search);
            changeSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onChangeSearch(mSearchResult);
                }
            });

            View findFlightButton = v.findViewById(R.id.find_flight_button);
            findFlightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFindFlights(mSearchResult);
                }
            });

            mResources = v.getResources();
        }

        public void bindView(SavedSearch aSearchResults) {
            mSearchResult = aSearchResults;

            String journeyString = String.format("%s to %s", aSearchResults.mFromAirport.name, aSearchResults.mToAirport.name);
            mJourneyView.setText(journeyString);
            mDepartView.setText(aSearchResults.mDepart);

            // One-way searches have a null mReturn, which TextUtils.isEmpty treats as empty, so
            // the return row is hidden.
            if (TextUtils.isEmpty(aSearchResults.mReturn)) {
                mReturnContainer.setVisibility(View.GONE);
            }
            else {
                mReturnContainer.setVisibility(View.VISIBLE);
                mReturnView.setText(aSearchResults.mReturn);
            }

            mTravellersView.setText(aSearchResults.mTravellers);

            mTimeView.setText(getElapsedTimeString(aSearchResults.mTime));
        }

        /**
         * Converts the gap since the save time into whole minutes, flooring by integer division.
         * It then picks a wording band: under an hour, under a day, under 28 days, or over a
         * month.
         */
        public String getElapsedTimeString(long aTime) {
            String elapsedTimeString;

            long elapsedTimeInMinutes = (System.currentTimeMillis() - aTime) / 1000 / 60;

            if (elapsedTimeInMinutes < 60) {
                elapsedTimeString = mResources.getQuantityString(R.plurals.minutes_ago, (int) (elapsedTimeInMinutes), (int) elapsedTimeInMinutes);
            }
            else if (elapsedTimeInMinutes < 24 * 60) {
                // For 90 minutes this gives 1 hour plus 30 minutes, joined by hours_and_minutes.
                // For exactly 120 minutes the remainder is 0, so only the hours phrase is used.
                String hoursString = mResources.getQuantityString(R.plurals.hours_ago, (int) (elapsedTimeInMinutes / 60), (int) (elapsedTimeInMinutes / 60));
                int minutes = (int) (elapsedTimeInMinutes % 60);
                if (minutes == 0) {
                    elapsedTimeString = mResources.getString(R.string.singlular_hours_ago, hoursString);
                }
                else {
                    String minutesString = mResources.getQuantityString(R.plurals.minutes_ago, minutes, minutes);
                    elapsedTimeString = mResources.getString(R.string.hours_and_minutes, hoursString, minutesString);
                }
            }
            else {
                // Days are floored too, so 3000 minutes is 2 days. From 40320 minutes (28 days)
                // onward, the fixed over-a-month string is used instead.
                long elapsedTimeInDays = (elapsedTimeInMinutes / (24 * 60));
                if (elapsedTimeInMinutes < 28 * 24 * 60) {
                    elapsedTimeString = mResources.getQuantityString(R.plurals.days_ago, (int) elapsedTimeInDays, (int) elapsedTimeInDays);
                }
                else {
                    elapsedTimeString = mResources.getString(R.string.over_month_ago);
                }
            }

            return elapsedTimeString;
        }
    }
}
