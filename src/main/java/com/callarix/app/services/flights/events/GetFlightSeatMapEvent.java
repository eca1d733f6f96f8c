/*
 * Marks a seat map request; every instance returns the same id part, the class's simple name, so
 * all such events share one key.
 */
package com.callarix.app.services.flights.events;

import com.callarix.app.services.events.WorkEvent;

public class GetFlightSeatMapEvent extends WorkEvent {

    // Attributes

    private static final String TAG = GetFlightSeatMapEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }

}
