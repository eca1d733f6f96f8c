/*
 * Work event with its simple class name as id, shared by all instances for status, queueing and
 * last success.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class GetAirportsEvent extends WorkEvent {

    private static final String TAG = GetAirportsEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
