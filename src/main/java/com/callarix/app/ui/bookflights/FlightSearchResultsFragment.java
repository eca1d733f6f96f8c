/*
 * Sets up a week of days for one direction in onCreate: it clamps the chosen date to today or a
 * given earliest day, then derives minDate, lastDate and the chosen day's index. onViewCreated
 * builds the day strip and the pager over that window and reads cached results from the shared
 * flight search. Only when some day is missing does it send one range request, whose
 * GetRangeFlightSearchEvent triggers the same read again. searchResults and lowestFares are filled
 * by refreshResults and handed by reference to the day adapter. The chosen flight is written
 * straight into the shared FlightSearch, which the pages and later screens read. selectedDayIndex
 * keeps the strip and the pager on the same day in both directions.
 */
package com.callarix.app.ui.bookflights;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.domain.Passenger;
import com.callarix.app.services.flights.events.GetRangeFlightSearchEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.adapters.DaySelectionListener;
import com.callarix.app.ui.adapters.FlightSearchDayAdapter;
import com.callarix.app.ui.adapters.FlightSearchResultsListAdapter;
import com.callarix.app.ui.adapters.FlightSearchResultsPagerAdapter;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.savedsearches.SavedSearchManager;
import com.callarix.app.utils.FlightCostUtils;
import com.callarix.app.utils.NetworkUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Flights of one direction (outbound or return) for a week of days around the chosen date: a
 * strip of days with their lowest fares above a pager with one list of flights per day. The week
 * is fetched with one range search. Continue goes to the return flights of a round trip, else to
 * the travel extras.
 */
public class FlightSearchResultsFragment extends AbstractFragment implements DaySelectionListener,
        FlightSearchResultsListAdapter.OnFlightSelectedListener, View.OnClickListener {

    private static final String TAG = FlightSearchResultsFragment.class.getSimpleName();
    private static final String BUNDLE_EXTRA_TYPE = TAG + ".BUNDLE_EXTRA_TYPE";
    private static final String BUNDLE_EXTRA_SELECTED_DATE = TAG + ".BUNDLE_EXTRA_SELECTED_DATE";
    private static final String BUNDLE_EXTRA_MIN_DATE = TAG + ".BUNDLE_EXTRA_MIN_DATE";
    private static final String BUNDLE_EXTRA_KEEP_SELECTION = TAG + ".BUNDLE_EXTRA_KEEP_SELECTION";

    /**
     * Days shown: three before the chosen date, the date and three after.
     */
    private static final int DAYS_SHOWN = 7;
    /**
     * Used only to place the window's start. If clamping moves the start forward, the chosen day
     * sits nearer the start and more days follow it.
     */
    private static final int DAYS_BEFORE = 3;

    private FlightSearch.FlightSearchType type;
    private FlightSearchParameters parameters;
    /**
     * minDate and lastDate are the first and last days of the window, both inclusive and at
     * midnight, DAYS_SHOWN - 1 days apart.
     */
    private Calendar minDate;
    private Calendar lastDate;
    /**
     * Index 0 is minDate. The same index serves the day strip and the pager pages.
     */
    private int selectedDayIndex;

    /**
     * Keyed by day index 0 to 6. A missing key means that day has no results yet, while a present
     * key may still hold no flights.
     */
    private final SparseArray<FlightSearch.FlightSearchResults> searchResults = new SparseArray<>();
    /**
     * Holds only days that have flights, so a day without a key has no fare to show.
     */
    private final SparseArray<Integer> lowestFares = new SparseArray<>();

    private FlightSearchDayAdapter dayAdapter;
    private FlightSearchResultsPagerAdapter pagerAdapter;
    private ViewPager results_VP;

    /**
     * @param type          the direction shown
     * @param selectedDate  the day to open on; null for the search's departure (or return) date
     * @param minDate       the first day that may be shown (e.g. the outbound day for returns); null for today
     * @param keepSelection false to drop the flight chosen before for this direction
     */
    public static Bundle getBundle(FlightSearch.FlightSearchType type, Calendar selectedDate, Calendar minDate, boolean keepSelection) {
        Bundle bundle = new Bundle();
        // Stored as the enum's ordinal and read back with findByOrdinal, so the order of the enum
        // constants must stay stable.
        bundle.putInt(BUNDLE_EXTRA_TYPE, type.ordinal());
        if (selectedDate != null) {
            bundle.putLong(BUNDLE_EXTRA_SELECTED_DATE, selectedDate.getTimeInMillis());
        }
        if (minDate != null) {
            bundle.putLong(BUNDLE_EXTRA_MIN_DATE, minDate.getTimeInMillis());
        }
        bundle.putBoolean(BUNDLE_EXTRA_KEEP_SELECTION, keepSelection);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        type = FlightSearch.FlightSearchType.findByOrdinal(arguments.getInt(BUNDLE_EXTRA_TYPE));
        parameters = searchParameters(flightSearch, type);

        // Midnight today, in the default time zone, is the lower bound for every date that
        // follows.
        final Calendar today = startOfDay(new GregorianCalendar());
        // The given earliest day is cut to midnight, and any earliest day before today becomes
        // today.
        Calendar earliest = arguments.containsKey(BUNDLE_EXTRA_MIN_DATE) ? startOfDay(calendar(arguments.getLong(BUNDLE_EXTRA_MIN_DATE))) : today;
        if (earliest.before(today)) {
            earliest = today;
        }
        Calendar selected;
        if (arguments.containsKey(BUNDLE_EXTRA_SELECTED_DATE)) {
            selected = calendar(arguments.getLong(BUNDLE_EXTRA_SELECTED_DATE));
        } else {
            final Calendar searchDate = type == FlightSearch.FlightSearchType.RETURN ? flightSearch.returnDate : flightSearch.departureDate;
            // Without an explicit date, the search's own date for this direction is used, then the
            // earliest day. A clone keeps startOfDay and the clamping below from touching the
            // shared search's calendars.
            selected = searchDate != null ? (Calendar) searchDate.clone() : (Calendar) earliest.clone();
        }
        selected = startOfDay(selected);
        if (selected.before(earliest)) {
            selected = (Calendar) earliest.clone();
        }
        // Example with today the 10th: choosing the 11th gives a start of the 8th, clamped to the
        // 10th, so the window is the 10th to the 16th and the index is 1. Choosing the 20th gives
        // the 17th to the 23rd and index 3.
        minDate = (Calendar) selected.clone();
        minDate.add(Calendar.DATE, -DAYS_BEFORE);
        if (minDate.before(earliest)) {
            minDate = (Calendar) earliest.clone();
        }
        lastDate = (Calendar) minDate.clone();
        lastDate.add(Calendar.DATE, DAYS_SHOWN - 1);
        // The difference is rounded rather than divided whole because a day across a
        // daylight-saving change lasts 23 or 25 hours. Three days holding a 23-hour day is 71
        // hours, which is 2.96 days and rounds to 3.
        selectedDayIndex = (int) Math.round((selected.getTimeInMillis() - minDate.getTimeInMillis()) / 86400000.0);

        // Only on first creation, so a recreated fragment keeps the flight the user already
        // picked. keepSelection set to true also keeps it.
        if (savedInstanceState == null && !arguments.getBoolean(BUNDLE_EXTRA_KEEP_SELECTION, false)) {
            if (type == FlightSearch.FlightSearchType.RETURN) {
                flightSearch.returnFlight = null;
            } else {
                flightSearch.outboundFlight = null;
            }
        }

        // Fields such as parameters and minDate, which getEventsToTrack reads, are set before this
        // call.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_search_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        // Without both airports nothing is built, so the adapters stay null and the event handler
        // below checks for that.
        if (flightSearch.departureAirport == null || flightSearch.arrivalAirport == null) {
            eventBus.post(new UnexpectedDataErrorEvent());
            return;
        }
        // Records which step the user is on, outbound or return.
        User.getDefault().setViewState(type == FlightSearch.FlightSearchType.RETURN ? User.VIEW_STATE_RETURN : User.VIEW_STATE_OUTGOING);

        // The strip gets the day after lastDate as its end bound, while the pager gets lastDate
        // itself.
        final Calendar dayStripEnd = (Calendar) lastDate.clone();
        dayStripEnd.add(Calendar.DATE, 1);
        // The two sparse arrays are passed as the same objects, so refreshResults refills them in
        // place and only needs to notify the strip.
        dayAdapter = new FlightSearchDayAdapter(getActivity(), minDate, dayStripEnd, this, searchResults, lowestFares);
        dayAdapter.setCurrencyCode(flightSearch.departureAirport.currencyCode);
        final RecyclerView days_RV = (RecyclerView) view.findViewById(R.id.days_RV);
        days_RV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        days_RV.setAdapter(dayAdapter);

        pagerAdapter = new FlightSearchResultsPagerAdapter(getChildFragmentManager(), minDate, lastDate, parameters, this);
        results_VP = (ViewPager) view.findViewById(R.id.results_VP);
        results_VP.setAdapter(pagerAdapter);
        // A swipe moves the strip highlight. Taps on the strip go the other way, through
        // onDaySelected.
        results_VP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedDayIndex = position;
                dayAdapter.setSelectedDayIndex(position);
            }
        });
        // Opens on the chosen day with no scroll animation.
        results_VP.setCurrentItem(selectedDayIndex, false);
        dayAdapter.setSelectedDayIndex(selectedDayIndex);
        days_RV.scrollToPosition(selectedDayIndex);

        view.findViewById(R.id.continue_B).setOnClickListener(this);

        // When the shared search already holds all seven days, no request is made.
        if (!refreshResults()) {
            requestFlights();
        }
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        // The tracked event carries the same parameters and window as requestFlights uses.
        return new WorkActivity.EventToTrack[]{new WorkActivity.EventToTrack(
                new GetRangeFlightSearchEvent(parameters, minDate.getTime(), lastDate.getTime(), null), true, true, false)};
    }

    private void requestFlights() {
        // With no network a dialog appears and the spinner stops, so days not yet fetched show the
        // no-flights text.
        if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
            NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
            pagerAdapter.showProgress(false);
            return;
        }
        pagerAdapter.showProgress(true);
        API.getRangeFlightSearch(getActivity().getApplicationContext(), parameters, minDate.getTime(), lastDate.getTime());
    }

    public void onEventMainThread(GetRangeFlightSearchEvent event) {
        onWorkEvent(event);
        if (event.isFinished()) {
            // The view may never have been built, after the airport check failed, and then there
            // is nothing to update.
            if (pagerAdapter == null) {
                return;
            }
            pagerAdapter.showProgress(false);
            if (event.isSuccessful()) {
                // Reads the week again from the shared flight search after a successful request.
                refreshResults();
            } else {
                MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.error_unable_to_retrieve_flights));
            }
        }
    }

    /**
     * Reads the days' results from the flight search; returns whether every day had them.
     */
    private boolean refreshResults() {
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        boolean complete = true;
        searchResults.clear();
        lowestFares.clear();
        for (int i = 0; i < DAYS_SHOWN; i++) {
            // Each day starts from a fresh clone so minDate itself is never moved.
            final Calendar day = (Calendar) minDate.clone();
            day.add(Calendar.DATE, i);
            final FlightSearch.FlightSearchResults results = flightSearch.getFlightSearchResults(parameters, day);
            // A null result means the day is not in the shared search. It is left out of both
            // arrays and the result is reported as incomplete.
            if (results == null) {
                complete = false;
                continue;
            }
            searchResults.put(i, results);
            if (results.getFlights() != null && results.getFlights().getCount() > 0) {
                // intValue drops any fraction, so a lowest fare of 49.99 is stored as 49.
                lowestFares.put(i, FlightCostUtils.getLowestPerPersonCostFromFlights(results).intValue());
            }
        }
        // The null checks let this run before the adapters exist.
        if (dayAdapter != null) {
            dayAdapter.notifyDataSetChanged();
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataFlightResultsUpdated();
        }
        return complete;
    }

    @Override
    public void onDaySelected(java.util.Date aDay, int dayIndex) {
        selectedDayIndex = dayIndex;
        // Animates the pager to the tapped day. Its page listener then moves the strip highlight.
        results_VP.setCurrentItem(dayIndex, true);
    }

    @Override
    public boolean OnFlightSelected(Flight aFlight) {
        // The choice lives in the shared search, which the pages read when updateSelectedFlight
        // marks it.
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        if (type == FlightSearch.FlightSearchType.RETURN) {
            flightSearch.returnFlight = aFlight;
        } else {
            flightSearch.outboundFlight = aFlight;
        }
        pagerAdapter.updateSelectedFlight();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.continue_B) {
            return;
        }
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        final Flight selected = type == FlightSearch.FlightSearchType.RETURN ? flightSearch.returnFlight : flightSearch.outboundFlight;
        // Continue is refused until a flight is chosen for this direction.
        if (selected == null) {
            MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.select_a_flight));
            return;
        }
        // The outbound leg of a round trip leads to the return screen. Its earliest day is the
        // outbound flight's departure day, or today if that time is missing. A null selected date
        // opens it on the search's return date, and keepSelection false clears any earlier return
        // flight.
        if (type == FlightSearch.FlightSearchType.OUTBOUND && flightSearch.isRoundTrip) {
            Calendar outboundDay = null;
            if (selected.getDepartureDateTime() != null) {
                outboundDay = calendar(selected.getDepartureDateTime().getTime());
            }
            FlightSearchResultsFragment fragment = new FlightSearchResultsFragment();
            fragment.setArguments(getBundle(FlightSearch.FlightSearchType.RETURN, null, outboundDay, false));
            showNextFragment(fragment);
        } else {
            // Whether leaving from the outbound or the return screen, the search is saved with the
            // outbound parameters.
            new SavedSearchManager(getActivity()).saveSearch(searchParameters(flightSearch, FlightSearch.FlightSearchType.OUTBOUND), flightSearch);
            showNextFragment(new BookingExtrasFragment());
        }
    }

    @Override
    protected String getGAScreenName() {
        return type == FlightSearch.FlightSearchType.RETURN ? "Flight Results Return" : "Flight Results Outbound";
    }

    @Override
    public String getTitle() {
        return getString(type == FlightSearch.FlightSearchType.RETURN ? R.string.choose_return_flight : R.string.choose_outbound_flight);
    }

    @Override
    public String[] getRouteSubTitle() {
        final FlightSearch flightSearch = User.getDefault().getFlightSearch();
        if (flightSearch.departureAirport == null || flightSearch.arrivalAirport == null) {
            return null;
        }
        if (type == FlightSearch.FlightSearchType.RETURN) {
            // The return route runs from the arrival airport back to the departure airport.
            return new String[]{flightSearch.arrivalAirport.name, flightSearch.departureAirport.name};
        }
        return new String[]{flightSearch.departureAirport.name, flightSearch.arrivalAirport.name};
    }

    /**
     * The search of one direction: the user's airports (swapped for the return), trip type and
     * passengers.
     */
    private static FlightSearchParameters searchParameters(FlightSearch flightSearch, FlightSearch.FlightSearchType type) {
        // The outbound set is always built first. For a return it is passed to the two-argument
        // FlightSearchParameters constructor.
        FlightSearchParameters outbound = new FlightSearchParameters();
        outbound.type = FlightSearch.FlightSearchType.OUTBOUND;
        outbound.departureAirportCode = flightSearch.departureAirport != null ? flightSearch.departureAirport.code : null;
        outbound.arrivalAirportCode = flightSearch.arrivalAirport != null ? flightSearch.arrivalAirport.code : null;
        outbound.isRoundTrip = flightSearch.isRoundTrip;
        // Counts come from the passenger arrays, and a null array counts as 0.
        outbound.numberOfAdults = flightSearch.adults != null ? flightSearch.adults.length : 0;
        outbound.numberOfChildren = flightSearch.children != null ? flightSearch.children.length : 0;
        outbound.numberOfInfants = flightSearch.infants != null ? flightSearch.infants.length : 0;
        if (outbound.numberOfChildren > 0) {
            outbound.childAges = new int[outbound.numberOfChildren];
            for (int i = 0; i < outbound.numberOfChildren; i++) {
                final Passenger child = flightSearch.children[i];
                // A null child entry is given age 0, so the ages array always has one entry per
                // child.
                outbound.childAges[i] = child != null ? child.getAge() : 0;
            }
        }
        return type == FlightSearch.FlightSearchType.RETURN ? new FlightSearchParameters(outbound, true) : outbound;
    }

    private static Calendar calendar(long millis) {
        final Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static Calendar startOfDay(Calendar calendar) {
        // Works on a clone so the caller's calendar is unchanged. The fields are zeroed in the
        // calendar's own time zone.
        final Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }
}
