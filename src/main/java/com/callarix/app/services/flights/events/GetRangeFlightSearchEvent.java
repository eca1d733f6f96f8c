/*
 * Carries a flight search over a span of days. The constructor copies type, airports and passenger
 * counts from FlightSearchParameters and keeps the start and end dates. getEventIdPart turns them
 * into one underscore-separated key, and getCursor returns the cursor given at construction.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.utils.DateUtils;

import java.util.Date;

public class GetRangeFlightSearchEvent extends WorkEvent {

    // Attributes

    private static final String TAG = GetRangeFlightSearchEvent.class.getSimpleName();

    public final FlightSearch.FlightSearchType flightSearchType;
    private final String departureAirportCode;
    private final String arrivalAirportCode;
    private final int numberOfAdults;
    private final int numberOfChildren;
    private final int numberOfInfants;
    private final Cursor cursor;

    public final Date startDate;
    public final Date endDate;

    /**
     * Values are copied once here; startDate and endDate are kept as given, and nothing checks
     * that the start lies before the end.
     */
    public GetRangeFlightSearchEvent(FlightSearchParameters flightSearchParameters, Date startDate, Date endDate, Cursor cursor) {
        this.flightSearchType = flightSearchParameters.type;
        this.departureAirportCode = flightSearchParameters.departureAirportCode;
        this.arrivalAirportCode = flightSearchParameters.arrivalAirportCode;
        this.numberOfAdults = flightSearchParameters.numberOfAdults;
        this.numberOfChildren = flightSearchParameters.numberOfChildren;
        this.numberOfInfants = flightSearchParameters.numberOfInfants;

        this.startDate = startDate;
        this.endDate = endDate;

        this.cursor = cursor;
    }

    @Override
    protected String getEventIdPart() {
        // Same layout as the one-day search with both days appended, e.g.
        // GetRangeFlightSearchEvent_<type>_X1_Y2_2_1_0_<start>_<end>; the tag prefix keeps it
        // apart from a one-day search with equal values.
        return new StringBuilder().append(TAG).append("_").append(flightSearchType.name()).append("_").append(departureAirportCode).append("_").append(arrivalAirportCode).append("_")
                .append(String.valueOf(numberOfAdults)).append("_").append(String.valueOf(numberOfChildren)).append("_").append(String.valueOf(numberOfInfants)).append("_")
                .append(DateUtils.format(startDate)).append("_").append(DateUtils.format(endDate)).toString();
    }

    public Cursor getCursor() {
        return cursor;
    }

}
