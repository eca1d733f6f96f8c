/*
 * Work event using its simple class name as id, so all instances share status, queue slot and
 * last-success time.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class GetBaggageTypesEvent extends WorkEvent {

    private static final String TAG = GetBaggageTypesEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
