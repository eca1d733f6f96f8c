/*
 * Arrival kind of flight status event: it hands the cursor to GetFlightStatusEvent and replaces
 * the inherited id part with its own class name.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

public class GetFlightStatusArrivalEvent extends GetFlightStatusEvent {

    // Attributes

    private static final String TAG = GetFlightStatusArrivalEvent.class.getSimpleName();

    public GetFlightStatusArrivalEvent(Cursor cursor) {
        super(cursor);
    }

    @Override
    protected String getEventIdPart() {
        return TAG;
    }

}
