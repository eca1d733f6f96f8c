/*
 * Fly-dates request that reuses GetFlightStatusEvent only for its cursor handling; its id part is
 * its own simple name, which differs from both flight status ids.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

public class GetFlyDatesEvent extends GetFlightStatusEvent {

    // Attributes

    private static final String TAG = GetFlyDatesEvent.class.getSimpleName();

    public GetFlyDatesEvent(Cursor cursor) {
        super(cursor);
    }

    // TODO: Check this parent namespace
    @Override
    protected String getEventIdPart() {
        return TAG;
    }

}
