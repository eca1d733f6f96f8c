/*
 * Declares the QuoteBookingEvent work event, whose event id part is its own simple class name.
 */
package com.callarix.app.services.booking.events;

import com.callarix.app.services.events.WorkEvent;

public class QuoteBookingEvent extends WorkEvent {

    private static final String TAG = QuoteBookingEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
