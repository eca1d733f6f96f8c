/*
 * Declares the MakeAmendmentsEvent work event, which returns its own simple class name as the
 * event id part.
 */
package com.callarix.app.services.booking.events;

import com.callarix.app.services.events.WorkEvent;

public class MakeAmendmentsEvent extends WorkEvent {

    private static final String TAG = MakeAmendmentsEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
