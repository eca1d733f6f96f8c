/*
 * Declares the LoadBookingEvent work event, whose event id part is its own simple class name.
 */
package com.callarix.app.services.booking.events;

import com.callarix.app.services.events.WorkEvent;

public class LoadBookingEvent extends WorkEvent {

    private static final String TAG = LoadBookingEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
