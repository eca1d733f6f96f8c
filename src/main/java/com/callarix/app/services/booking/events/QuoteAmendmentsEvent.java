/*
 * Declares the QuoteAmendmentsEvent work event, which supplies its simple class name as the id
 * part for event identification.
 */
package com.callarix.app.services.booking.events;

import com.callarix.app.services.events.WorkEvent;

public class QuoteAmendmentsEvent extends WorkEvent {

    private static final String TAG = QuoteAmendmentsEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
