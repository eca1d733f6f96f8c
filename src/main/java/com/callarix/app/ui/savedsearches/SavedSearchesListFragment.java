/*
 * Lists saved searches and turns a chosen one back into an active search. Remove goes through the
 * manager, then refreshes the list and the title. Change and find both rebuild a FlightSearch on
 * the default User, show a blocking progress dialog and request flight dates for the route. The
 * changeSearch flag is set before the request and decides whether the returned GetFlyDatesEvent
 * opens the search form or the outbound results.
 */
package com.callarix.app.ui.savedsearches;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.services.Jet2APIException;
import com.callarix.app.services.flights.events.GetFlyDatesEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.bookflights.FlightSearchFragment;
import com.callarix.app.ui.bookflights.FlightSearchResultsFragment;
import com.callarix.app.ui.dialogs.MessageDialogFragment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

public class SavedSearchesListFragment extends AbstractFragment implements SavedSearchesListAdapter.ButtonPressedListener {

    private static final String TAG = "saved searches";

    private RecyclerView mRecyclerView;
    private SavedSearchesListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private SavedSearchManager mSavedSearchManager;
    private boolean changeSearch;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedSearchManager = new SavedSearchManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_searches, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter is given the very list the manager keeps in its field, which is what lets
        // manager.remove followed by notifyDataSetChanged update the rows.
        ArrayList<SavedSearch> results = mSavedSearchManager.getSavedSearches();

        mAdapter = new SavedSearchesListAdapter(getContext(), this, results);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public String getTitle() {
        // Read from the count stored at save time rather than from the list.
        int numSearches = mSavedSearchManager.getNumberSavedSearches();
        return getResources().getQuantityString(R.plurals.number_searches, numSearches, numSearches);

    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        WorkActivity.EventToTrack getFlyDatesEvent = new WorkActivity.EventToTrack(new GetFlyDatesEvent(null), true, true, false);
        return new WorkActivity.EventToTrack[]{getFlyDatesEvent};
    }


    @Override
    protected String getGAScreenName() {
        return "Saved searches";
    }

    @Override
    public void onRemove(SavedSearch searchResults) {
        // The manager removes the search from its field list and persists it; the title is then
        // rebuilt from the count that this save rewrote.
        mSavedSearchManager.remove(searchResults);
        mAdapter.notifyDataSetChanged();
        updateTitle(getTitle(), true);
    }

    @Override
    public void onChangeSearch(SavedSearch searchResults) {
        FlightSearch flightSearch = searchResults.createFlightSearch();
        User.getDefault().setFlightSearch(flightSearch);

        // Set before the request, so the fly-dates handler later opens the editable search form.
        changeSearch = true;
        // The dialog is indeterminate and not cancellable, so the user waits until the event
        // handler hides it.
        progressDialog = ProgressDialog
                .show(getActivity(),
                        getString(R.string.app_name),
                        getString(R.string.retrieving_flight_dates),
                        true, false);

        API.getFlightDays(getActivity().getApplicationContext(), flightSearch.departureAirport.code, flightSearch.arrivalAirport.code);
    }

    @Override
    public void onFindFlights(SavedSearch searchResults) {
        FlightSearch flightSearch = searchResults.createFlightSearch();
        // Baggage counts are zeroed, and the user's booking is replaced by a new Booking built
        // from the current date and 0, before the search runs.
        flightSearch.bagCount = 0;
        flightSearch.golfBagCount = 0;
        flightSearch.skiCount = 0;
        User.getDefault().setFlightSearch(flightSearch);
        User.getDefault().setBooking(new Booking(new Date(), 0));
        // False routes the fly-dates result to the outbound results list.
        changeSearch = false;
        progressDialog = ProgressDialog
                .show(getActivity(),
                        getString(R.string.app_name),
                        getString(R.string.retrieving_flight_dates),
                        true, false);
        API.getFlightDays(getActivity().getApplicationContext(), flightSearch.departureAirport.code, flightSearch.arrivalAirport.code);
    }

    public void onEventMainThread(GetFlyDatesEvent event) {
        // Every event goes to onWorkEvent first; this handler then acts only once the event has
        // finished.
        onWorkEvent(event);
        if (event.isFinished()) {
            hideProgressDialog();
            if (event.isSuccessful()) {

                // The flag set by the most recent button press picks the destination screen.
                if (changeSearch) {
                    FlightSearchFragment fragment = new FlightSearchFragment();
                    showNextFragment(fragment);
                }
                else {
                    User.getDefault().getFlightSearch();
                    Fragment fragment = new FlightSearchResultsFragment();
                    fragment.setArguments(FlightSearchResultsFragment
                            .getBundle(FlightSearch.FlightSearchType.OUTBOUND,
                                    null, null, false));
                    showNextFragment(fragment);
                }
            } else {
                String message;
                message = null;
                // The error text is picked by exception type. API errors map through
                // API.getMessageForErrorCode, and socket timeouts get the network message.
                // Anything else, including no exception or a null mapping, falls back to the
                // generic error.
                if (event.exception != null) {
                    if (event.exception instanceof Jet2APIException) {
                        message = API.getMessageForErrorCode(getActivity(), (Jet2APIException) event.exception);
                    } else if (event.exception instanceof SocketTimeoutException) {
                        message = getString(R.string.generic_network_error_message);
                    }
                }
                if (message == null) {
                    message = getString(R.string.generic_error_message);
                }
                MessageDialogFragment.showDialog(
                        getActivity().getSupportFragmentManager(),
                        message);
            }
        }
    }
}
