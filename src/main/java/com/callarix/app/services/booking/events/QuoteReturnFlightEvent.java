/*
 * Declares the QuoteReturnFlightEvent work event, which supplies its simple class name as the id
 * part for event identification.
 */
package com.callarix.app.services.booking.events;

import com.callarix.app.services.events.WorkEvent;

public class QuoteReturnFlightEvent extends WorkEvent {

    private static final String TAG = QuoteReturnFlightEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
