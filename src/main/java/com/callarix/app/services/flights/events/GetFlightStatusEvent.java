/*
 * Abstract base for events whose only payload is a cursor: it stores the cursor given to the
 * constructor and returns it unchanged from getCursor, and each subclass shown overrides
 * getEventIdPart with its own class name.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

import com.callarix.app.services.events.WorkEvent;

public abstract class GetFlightStatusEvent extends WorkEvent {

    // Attributes

    private static final String TAG = GetFlightStatusEvent.class.getSimpleName();
    private final Cursor cursor;

    public GetFlightStatusEvent(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    protected String getEventIdPart() {
        return TAG;
    }

    public Cursor getCursor() {
        return cursor;
    }

}
