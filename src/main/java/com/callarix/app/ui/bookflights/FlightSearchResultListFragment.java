/*
 * Shows one day's page of results, read from the shared flight search that User.getDefault()
 * holds, switching among a spinner, a no-flights message and the flight list. The parent calls
 * updateFlightList when results arrive, updateSelectedFlight when the choice changes, and
 * showProgress around requests. Each of these does nothing until the views exist, so onViewCreated
 * calls updateFlightList itself to catch up. The flight-selected listener may arrive before or
 * after the adapter exists, and is kept so every new adapter gets it.
 */
package com.callarix.app.ui.bookflights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.ui.adapters.FlightSearchResultsListAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * One page of the results pager: the flights of one day, from the user's flight search.
 */
public class FlightSearchResultListFragment extends Fragment {

    private static final String TAG = FlightSearchResultListFragment.class.getSimpleName();
    /**
     * Argument keys are prefixed with the class name so they can't clash with other extras in the
     * bundle.
     */
    private static final String ARGUMENT_PARAMETERS = TAG + ".ARGUMENT_PARAMETERS";
    private static final String ARGUMENT_DATE = TAG + ".ARGUMENT_DATE";

    private FlightSearchParameters parameters;
    private Calendar date;
    private FlightSearchResultsListAdapter.OnFlightSelectedListener onFlightSelectedListener;
    private FlightSearchResultsListAdapter adapter;

    private RecyclerView flights_RV;
    private ProgressBar progress_PB;
    private TextView noFlights_TV;
    /**
     * Starts true so a new page shows the spinner until results exist or the parent calls
     * showProgress(false).
     */
    private boolean showingProgress = true;

    public static FlightSearchResultListFragment getNewInstance(FlightSearchParameters parameters, Date date) {
        FlightSearchResultListFragment fragment = new FlightSearchResultListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGUMENT_PARAMETERS, parameters);
        // The date travels as epoch milliseconds. onCreate rebuilds it as a GregorianCalendar in
        // the default time zone.
        bundle.putLong(ARGUMENT_DATE, date.getTime());
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnFlightSelectedListener(FlightSearchResultsListAdapter.OnFlightSelectedListener listener) {
        this.onFlightSelectedListener = listener;
        // An adapter built earlier is updated at once. Otherwise the stored listener is handed to
        // the adapter that updateFlightList builds later.
        if (adapter != null) {
            adapter.setOnFlightSelectedListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameters = getArguments().getParcelable(ARGUMENT_PARAMETERS);
        date = new GregorianCalendar();
        date.setTimeInMillis(getArguments().getLong(ARGUMENT_DATE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_search_result_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flights_RV = (RecyclerView) view.findViewById(R.id.flights_RV);
        progress_PB = (ProgressBar) view.findViewById(R.id.flights_progress_PB);
        noFlights_TV = (TextView) view.findViewById(R.id.no_flights_TV);
        flights_RV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Updates that came before the views existed returned early, so the list is filled here.
        updateFlightList();
    }

    /**
     * Shows the day's flights as the flight search now has them.
     */
    public void updateFlightList() {
        // Called by the parent before onViewCreated has run, when the views are still null.
        if (flights_RV == null) {
            return;
        }
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        final FlightSearch.FlightSearchResults results = flightSearch.getFlightSearchResults(parameters, date);
        // Three cases. Null results mean the day has not been fetched, so showingProgress is left
        // as it is and the spinner may stay. Results with no flights end the spinner, which shows
        // the no-flights text. Any flights fill the list.
        if (results == null || results.getFlights() == null || results.getFlights().getCount() == 0) {
            adapter = null;
            flights_RV.setAdapter(null);
            if (results != null) {
                showingProgress = false;
            }
        } else {
            showingProgress = false;
            adapter = new FlightSearchResultsListAdapter(getActivity(), results,
                    flightSearch.departureAirport != null ? flightSearch.departureAirport.currencyCode : null);
            adapter.setOnFlightSelectedListener(onFlightSelectedListener);
            flights_RV.setAdapter(adapter);
            // A fresh adapter knows nothing of the current choice, so the chosen flight is marked
            // right away.
            updateSelectedFlight();
        }
        updateVisibility();
    }

    /**
     * Marks the flight chosen for this direction.
     */
    public void updateSelectedFlight() {
        if (adapter == null) {
            return;
        }
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        // The page's own parameters decide which direction's chosen flight is read from the shared
        // search.
        final Flight selected = parameters.type == FlightSearch.FlightSearchType.RETURN ? flightSearch.returnFlight : flightSearch.outboundFlight;
        // A null ID leaves no flight marked.
        adapter.setCurrentFlightId(selected != null ? selected.getFlightId() : null);
        adapter.notifyDataSetChanged();
    }

    public void showProgress(boolean show) {
        showingProgress = show;
        updateVisibility();
    }

    private void updateVisibility() {
        if (progress_PB == null) {
            return;
        }
        // The adapter is non-null only when the day has at least one flight, so it stands for "has
        // flights".
        final boolean hasFlights = adapter != null;
        // Spinner only while loading with no flights; no-flights text only when not loading and
        // still empty; the list whenever there are flights. Exactly one of the three is visible.
        progress_PB.setVisibility(showingProgress && !hasFlights ? View.VISIBLE : View.GONE);
        noFlights_TV.setVisibility(!showingProgress && !hasFlights ? View.VISIBLE : View.GONE);
        flights_RV.setVisibility(hasFlights ? View.VISIBLE : View.GONE);
    }
}
