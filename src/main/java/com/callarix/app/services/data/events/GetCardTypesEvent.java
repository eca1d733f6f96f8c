/*
 * Work event keyed by its simple class name; every instance shares that id for status, queueing
 * and last success.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class GetCardTypesEvent extends WorkEvent {

    private static final String TAG = GetCardTypesEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
