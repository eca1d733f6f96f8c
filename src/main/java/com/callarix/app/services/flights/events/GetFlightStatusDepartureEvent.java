/*
 * Departure kind of flight status event: it hands the cursor to GetFlightStatusEvent and replaces
 * the inherited id part with its own class name.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

public class GetFlightStatusDepartureEvent extends GetFlightStatusEvent {

    // Attributes

    private static final String TAG = GetFlightStatusDepartureEvent.class.getSimpleName();

    public GetFlightStatusDepartureEvent(Cursor cursor) {
        super(cursor);
    }

    @Override
    protected String getEventIdPart() {
        return TAG;
    }

}
