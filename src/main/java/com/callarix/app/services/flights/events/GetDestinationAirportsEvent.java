/*
 * Represents a request for the destinations reachable from one airport, keyed only by that airport
 * code and carrying the cursor the caller supplies.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

import com.callarix.app.services.events.WorkEvent;

public class GetDestinationAirportsEvent extends WorkEvent {

    // Attributes

    private static final String TAG = GetDestinationAirportsEvent.class.getSimpleName();

    private final String airportCode;
    
    private final Cursor cursor;

    public GetDestinationAirportsEvent(String airportCode, Cursor cursor) {
        this.airportCode = airportCode;
        this.cursor = cursor;
    }

    @Override
    protected String getEventIdPart() {
        // For airport code X1 the id part is GetDestinationAirportsEvent_X1; a null code is
        // appended as the text null.
        return new StringBuilder().append(TAG).append("_").append(airportCode).toString();
    }

    public Cursor getCursor() {
        return cursor;
    }

}
