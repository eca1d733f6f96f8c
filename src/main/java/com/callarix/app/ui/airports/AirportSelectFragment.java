/*
 * A dialog-style fragment lets the user pick a departure or arrival airport for flight search or
 * flight status, with the mode and optional airport codes passed in the arguments built by the
 * getBundle overloads. On view creation it reads those arguments and starts cursor loaders for a
 * UK-airports list and an A-Z list. When a departure code is given, both lists are limited to
 * destinations served from that airport. It then shows whichever tab was last selected, which a
 * static field remembers across instances. Tapping an airport records it; for a flight-search
 * arrival the fragment first requests flight days and waits for a finished GetFlyDatesEvent,
 * otherwise it writes the choice into the User state at once and dismisses.
 */
package com.callarix.app.ui.airports;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Airport;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.providers.DataProvider;
import com.callarix.app.services.flights.events.GetFlyDatesEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.adapters.AirportSearchResultsAdapter;

import java.util.Calendar;
import java.util.List;

public class AirportSelectFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = AirportSelectFragment.class.getSimpleName();

    /**
     * Loader ids are resource ids, so each loader has a distinct id on the activity's
     * LoaderManager.
     */
    private static final int LOADER_UK_AIRPORTS = R.id.loader_airports_uk_airports;
    private static final int LOADER_A2Z = R.id.loader_airports_a_2_z;
    private static final int LOADER_IS_SELECTED_UK = R.id.loader_is_selected_uk;

    private static final String BUNDLE_EXTRA_SELECT_TYPE = TAG + ".BUNDLE_EXTRA_SELECT_TYPE";
    private static final String BUNDLE_EXTRA_DEPARTURE_AIRPORT_CODE = TAG + ".BUNDLE_EXTRA_DEPARTURE_AIRPORT_CODE";
    private static final String BUNDLE_EXTRA_CURRENT_SELECTED_AIRPORT_CODE = TAG + ".BUNDLE_EXTRA_CURRENT_SELECTED_AIRPORT_CODE";

    private static final int TAB_UK_AIRPORTS = 0;
    private static final int TAB_A2Z = 1;

    /**
     * Static, so the last chosen tab survives closing and reopening the fragment until
     * resetAirportsTab puts it back to UK.
     */
    private static int sSelectedTab = TAB_UK_AIRPORTS;

    public static void resetAirportsTab() {
        sSelectedTab = TAB_UK_AIRPORTS;
    }

    /**
     * Null or empty means onCreateLoader applies no destination filter.
     */
    private String departureAirportCode = "";
    /**
     * Code of the airport already chosen, or null when none was passed in the arguments.
     */
    private String currentAirportCode;
    private ListView airports_LV;
    private AirportSearchResultsAdapter ukAdapter;
    private AirportSearchResultsAdapter a2zAdapter;
    private View tabUkAirports_V;
    private View tabUkAirportsSelected_V;
    private View tabA2Z_V;
    private View tabA2ZSelected_V;

    private AirportSelectType airportSelectType;

    /**
     * Set by selectAirport(Airport) and read by selectAirport(); for a flight-search arrival that
     * read waits for the fly-dates event.
     */
    private Airport selectedAirport = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_airport_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        airportSelectType = AirportSelectType.findByOrdinal(getArguments().getInt(BUNDLE_EXTRA_SELECT_TYPE));
        departureAirportCode = getArguments().getString(BUNDLE_EXTRA_DEPARTURE_AIRPORT_CODE);
        currentAirportCode = getArguments().getString(BUNDLE_EXTRA_CURRENT_SELECTED_AIRPORT_CODE);

        TextView title = (TextView)view.findViewById(R.id.dialog_title);
        switch (airportSelectType) {
            case flightSearchDeparture:
            case flightStatusDeparture:
                title.setText("Choose departure");
                // Only for departures with an existing choice: this checks whether that airport
                // belongs to the UK list, and onLoadFinished then opens the matching tab.
                if (currentAirportCode != null) {
                    getActivity().getSupportLoaderManager().restartLoader(LOADER_IS_SELECTED_UK, null, this);
                }
                break;
            case flightSearchArrival:
            case flightStatusArrival:
            default:
                title.setText("Choose destination");
                break;
        }

        tabUkAirports_V = view.findViewById(R.id.tab_uk_airports_TV);
        tabUkAirportsSelected_V = view.findViewById(R.id.tab_uk_airports_selected_TV);
        tabA2Z_V = view.findViewById(R.id.tab_a_2_z_TV);
        tabA2ZSelected_V = view.findViewById(R.id.tab_a_2_z_selected_TV);
        airports_LV = (ListView) view.findViewById(R.id.airports_LV);

        tabUkAirports_V.setOnClickListener(this);
        tabA2Z_V.setOnClickListener(this);
        airports_LV.setItemsCanFocus(false);
        // Rows cannot take focus, so taps reach onItemClick, which reads the airport from the
        // row's tag.
        airports_LV.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        airports_LV.setOnItemClickListener(this);

        View closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both adapters start without a cursor; onLoadFinished swaps the loaded data in.
        ukAdapter = new AirportSearchResultsAdapter(getActivity(), null);
        ukAdapter.setCurrentAirportCode(currentAirportCode);
        // restartLoader discards any earlier loader with this id, so the query is rebuilt with
        // this instance's departure code.
        getActivity().getSupportLoaderManager().restartLoader(LOADER_UK_AIRPORTS, null, this);

        a2zAdapter = new AirportSearchResultsAdapter(getActivity(), null);
        a2zAdapter.setCurrentAirportCode(currentAirportCode);
        getActivity().getSupportLoaderManager().restartLoader(LOADER_A2Z, null, this);

        // This is only the initial tab; the UK and is-selected loaders can switch it when they
        // finish.
        switch (sSelectedTab) {
            case TAB_UK_AIRPORTS:
                showUkAirports();
                break;
            case TAB_A2Z:
                showA2Z();
                break;
        }
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        WorkActivity.EventToTrack getFlyDatesEvent = new WorkActivity.EventToTrack(new GetFlyDatesEvent(null), true, true, false);
        return new WorkActivity.EventToTrack[]{getFlyDatesEvent};
    }

    @Override
    protected String getGAScreenName() {
        return "Airports";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_uk_airports_TV:
                showUkAirports();

                break;
            case R.id.tab_a_2_z_TV:
                showA2Z();

                break;
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri uri = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        // Destination filter: the exists subquery keeps only airports with a flight sector from
        // the departure airport, which is bound as the first selection argument.
        if ((departureAirportCode != null) && (departureAirportCode.length() > 0)) {
            selection = " exists(select flight_sectors_server_id from flight_sectors " +
                           "where flight_sectors_destination_server_id = airports_server_id " +
                           "and flight_sectors_departure_server_id= ?) ";
            selectionArgs = new String[]{departureAirportCode};
        }

        switch (id) {
            case LOADER_A2Z:
                uri = DataProvider.uriAirports(getActivity());
                projection = new String[]{"_id", "airports_server_id", "airports_name", "airports_currency_code"};
                sortOrder = "airports_name COLLATE NOCASE";
                break;
            case LOADER_UK_AIRPORTS:
            {
                uri = DataProvider.uriAirports(getActivity());
                projection = new String[]{"_id", "airports_server_id", "airports_name", "airports_currency_code"};
                // The UK list is every airport whose airports_order is below that of the first
                // non-GBP airport. For example, if orders 1 to 5 are GBP and order 6 is not, rows
                // 1 to 5 match. If no non-GBP airport exists, the subquery yields NULL, nothing
                // matches, and onLoadFinished hides the UK tab.
                String query = "(airports_order< (select airports_order from airports where airports_currency_code != 'GBP' ORDER BY airports_order LIMIT 1))";
                if (selection != null) {
                    selection += " AND " + query;
                } else {
                    selection = query;
                }
                // Uses the default collation, unlike the case-insensitive A-Z order.
                sortOrder = "airports_name";
                break;
            }
            case LOADER_IS_SELECTED_UK:
            {
                uri = DataProvider.uriAirports(getActivity());
                projection = new String[]{"_id"};
                // Looks only for the current airport inside the UK range; the row count alone
                // answers the question, so just _id is projected.
                String query = "(airports_server_id = ?) AND " +
                               "(airports_order< (select airports_order from airports where airports_currency_code != 'GBP' ORDER BY airports_order LIMIT 1))";
                if (selection != null) {
                    selection += " AND " + query;
                    // The destination filter's placeholder comes first in the selection, so the
                    // departure code must come before the current code.
                    selectionArgs = new String[]{selectionArgs[0], currentAirportCode};
                } else {
                    selection = query;
                    selectionArgs = new String[]{currentAirportCode};
                }
                sortOrder = "airports_name";
                break;
            }
        }
        
        return new CursorLoader(
                getActivity(),
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_A2Z:
                bindA2ZAirports(cursor);
                break;
            case LOADER_UK_AIRPORTS:
                bindUkAirports(cursor);
                // hide tabUkAirports_V if necessary to show only list of all airports
                if (cursor.getCount() == 0) {
                    if (sSelectedTab == TAB_UK_AIRPORTS) {
                        showA2Z();
                    }
                    // This must follow showA2Z, because setTabs makes the unselected UK tab
                    // visible again.
                    tabUkAirports_V.setVisibility(View.GONE);
                }
                break;
            case LOADER_IS_SELECTED_UK:
                // One or more rows means the current airport is a UK airport.
                if (cursor.getCount() > 0) {
                    showUkAirports();
                } else {
                    showA2Z();
                    tabUkAirports_V.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The is-selected loader feeds no adapter, so only the two list loaders release a cursor
        // here.
        switch (loader.getId()) {
            case LOADER_A2Z:
                bindA2ZAirports(null);
                break;
            case LOADER_UK_AIRPORTS:
                bindUkAirports(null);
                break;
        }
    }

    public void onEventMainThread(GetFlyDatesEvent event) {
        onWorkEvent(event);
        // Only a finished request closes the progress dialog and commits selectedAirport; earlier
        // events only go to onWorkEvent.
        if (event.isFinished()) {
            hideProgressDialog();
            selectAirport();
        }
    }

    private void bindA2ZAirports(Cursor cursor) {
        a2zAdapter.swapCursor(cursor);
    }

    private void bindUkAirports(Cursor cursor) {
        ukAdapter.swapCursor(cursor);
    }

    private void showUkAirports() {
        setTabs(TAB_UK_AIRPORTS);
        airports_LV.setAdapter(ukAdapter);
    }

    private void showA2Z() {
        setTabs(TAB_A2Z);
        airports_LV.setAdapter(a2zAdapter);
    }

    /**
     * Keeps exactly one view of each tab pair visible and records the tab in the static field.
     */
    private void setTabs(int tab) {
        sSelectedTab = tab;
        tabUkAirports_V.setVisibility(tab == TAB_UK_AIRPORTS ? View.GONE : View.VISIBLE);
        tabUkAirportsSelected_V.setVisibility(tab == TAB_UK_AIRPORTS ? View.VISIBLE : View.GONE);
        tabA2Z_V.setVisibility(tab == TAB_A2Z ? View.GONE : View.VISIBLE);
        tabA2ZSelected_V.setVisibility(tab == TAB_A2Z ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag is the adapter's ViewHolder, which carries the airport for that row.
        AirportSearchResultsAdapter.ViewHolder viewHolder = (AirportSearchResultsAdapter.ViewHolder) view.getTag();
        selectAirport(viewHolder.airport);
    }

    private void selectAirport(Airport airport) {
        // do not dismiss by default - wait for progress
        // dialog to confirm the API loading result

        selectedAirport = airport;
        // Only a flight-search arrival waits on the API; the dialog is indeterminate and cannot be
        // cancelled, so the user waits for the event handler to dismiss it.
        if (airportSelectType == AirportSelectType.flightSearchArrival) {
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.retrieving_flight_dates), true, false);
            API.getFlightDays(getActivity().getApplicationContext(),
                    departureAirportCode,
                    airport.code);
        } else {
            selectAirport();
        }
    }

    private void selectAirport() {
        switch (airportSelectType) {
            case flightSearchDeparture: {
                FlightSearch flightSearch = User.getDefault().getFlightSearch();
                // Picking a departure with a different code clears the arrival, which may not be
                // served from the new airport; re-picking the same code keeps it.
                if ((flightSearch.departureAirport != null)
                        && (!flightSearch.departureAirport.code.contentEquals(selectedAirport.code))) {
                    flightSearch.arrivalAirport = null;
                }
                flightSearch.departureAirport = selectedAirport;
                dismiss();
                break;
            }
            case flightStatusDeparture:
                // Flight status keeps a single airport: setting the departure clears the arrival,
                // and the arrival branch below does the reverse.
                User.getDefault().setFlightStatusAirportDeparture(selectedAirport);
                User.getDefault().setFlightStatusAirportArrival(null);
                dismiss();
                break;
            case flightSearchArrival: {
                User.getDefault().getFlightSearch().arrivalAirport = selectedAirport;

                // Fix invalid date, if necessary
                FlightSearch flightSearch = User.getDefault().getFlightSearch();
                // Dates that the flight days stored on the search no longer cover are cleared so
                // the user picks again.
                if (!isStillValidCheckFlightDate(flightSearch.departureDate, flightSearch.flightDaysOutbound)) {
                    flightSearch.departureDate = null;
                }
                if (!isStillValidCheckFlightDate(flightSearch.returnDate, flightSearch.flightDaysReturn)) {
                    flightSearch.returnDate = null;
                }

                dismiss();
                break;
            }
            case flightStatusArrival:
                User.getDefault().setFlightStatusAirportDeparture(null);
                User.getDefault().setFlightStatusAirportArrival(selectedAirport);
                dismiss();
                break;
        }
    }

    private boolean isStillValidCheckFlightDate(Calendar flightDate, List<FlightSearch.FlightDays> flightDays) {
        // Returns true if the date is not set, or if it lies within one of the
        // flight-days periods and falls on a weekday flown in that period.
        if (flightDate != null) {
            // Linear scan for the first period with dateFrom on or before the date and dateTo on
            // or after it; i equals the size when none matches.
            int i = 0;
            while ((i < flightDays.size()) &&
                   ((flightDays.get(i).getDateFrom().compareTo(flightDate) > 0) ||
                    (flightDays.get(i).getDateTo().compareTo(flightDate) < 0))) {
                i++;
            }
            // The weekday index counts from the calendar's first day of week. With Sunday first, a
            // Wednesday gives 4 - 1 = 3. With Monday first, a Sunday gives 1 - 2 = -1, which is
            // wrapped to 6.
            int dayOfWeek = flightDate.get(Calendar.DAY_OF_WEEK) - flightDate.getFirstDayOfWeek();
            if (dayOfWeek < 0) {
                dayOfWeek += 7;
            }
            return ((i < flightDays.size()) && (flightDays.get(i).getDays()[dayOfWeek]));
        }
        return true;
    }

    public enum AirportSelectType {
        flightSearchDeparture,
        flightSearchArrival,
        flightStatusDeparture,
        flightStatusArrival;

        public static AirportSelectType findByOrdinal(int id) {
            // Returns null for an ordinal outside the enum's range.
            return ((id < 0) || (id >= values().length)) ? null : values()[id];
        }
    }

    /**
     * Stores the mode only, so the lists are unfiltered and no current airport is marked.
     */
    public static Bundle getBundle(AirportSelectType airportSelectType) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_EXTRA_SELECT_TYPE, airportSelectType.ordinal());
        return bundle;
    }

    public static Bundle getBundle(AirportSelectType airportSelectType, String selectedAirportCode) {
        Bundle bundle = getBundle(airportSelectType);
        bundle.putString(BUNDLE_EXTRA_CURRENT_SELECTED_AIRPORT_CODE, selectedAirportCode);
        return bundle;
    }

    /**
     * departureAirport must be non-null, because its code is read to filter both lists to
     * reachable destinations.
     */
    public static Bundle getBundle(AirportSelectType airportSelectType, Airport departureAirport) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_EXTRA_SELECT_TYPE, airportSelectType.ordinal());
        bundle.putString(BUNDLE_EXTRA_DEPARTURE_AIRPORT_CODE, departureAirport.code);
        return bundle;
    }

    /**
     * Combines the destination filter with marking the current choice; for departure modes, the
     * current choice also starts the UK-membership check.
     */
    public static Bundle getBundle(AirportSelectType airportSelectType, Airport departureAirport, String selectedAirportCode) {
        Bundle bundle = getBundle(airportSelectType, departureAirport);
        bundle.putString(BUNDLE_EXTRA_CURRENT_SELECTED_AIRPORT_CODE, selectedAirportCode);
        return bundle;
    }
}
