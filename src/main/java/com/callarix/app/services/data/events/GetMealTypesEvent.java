/*
 * Work event keyed by its simple class name, shared by every instance for status, queueing and
 * last-success time.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class GetMealTypesEvent extends WorkEvent {

    private static final String TAG = GetMealTypesEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
