/*
 * Carries a one-day flight search through the work-event flow. The constructor copies the search
 * values out of FlightSearchParameters and keeps the day. getEventIdPart joins these into one
 * underscore-separated key, and getCursor returns the cursor given at construction unchanged.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.utils.DateUtils;

import java.util.Date;

public class GetBasicFlightSearchEvent extends WorkEvent {

    // Attributes

    private static final String TAG = GetBasicFlightSearchEvent.class.getSimpleName();

    // TODO: We can avoid defining owm variables
    public final FlightSearch.FlightSearchType flightSearchType;
    private final String departureAirportCode;
    private final String arrivalAirportCode;
    // TODO: We might want to use from FlightSearchParameters directly
    private final int numberOfAdults;
    private final int numberOfChildren;
    private final int[] childAges;
    private final int numberOfInfants;

    public final Date searchDate;

    private final Cursor cursor;

    /**
     * Every value is read from the parameters once, here, so later changes to that object do not
     * alter this event's id; a null flightSearchParameters throws at the first line.
     */
    public GetBasicFlightSearchEvent(FlightSearchParameters flightSearchParameters, Date searchDate, Cursor cursor) {
        this.flightSearchType = flightSearchParameters.type;
        this.departureAirportCode = flightSearchParameters.departureAirportCode;
        this.arrivalAirportCode = flightSearchParameters.arrivalAirportCode;
        this.numberOfAdults = flightSearchParameters.numberOfAdults;
        this.numberOfChildren = flightSearchParameters.numberOfChildren;
        this.childAges = flightSearchParameters.childAges;
        this.numberOfInfants = flightSearchParameters.numberOfInfants;

        this.searchDate = searchDate;
        this.cursor = cursor;
    }

    @Override
    protected String getEventIdPart() {
        // Joins the tag, search type name, both airport codes, the three passenger counts and the
        // formatted day with underscores, e.g. codes X1 and Y2 with 2 adults, 1 child and 0
        // infants give GetBasicFlightSearchEvent_<type>_X1_Y2_2_1_0_<day>; flightSearchType must
        // be non-null or name() throws.
        return new StringBuilder().append(TAG).append("_").append(flightSearchType.name()).append("_").append(departureAirportCode).append("_").append(arrivalAirportCode).append("_")
                .append(String.valueOf(numberOfAdults))
                .append("_")
                .append(String.valueOf(numberOfChildren)).append("_").append(String.valueOf(numberOfInfants)).append("_").append(DateUtils.format(searchDate))
                .toString();
    }

    // TODO: Errr.. we might want to just sub class?
    public Cursor getCursor() {
        return cursor;
    }
}
