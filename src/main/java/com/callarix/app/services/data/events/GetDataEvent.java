/*
 * Work event with its simple class name as id; all instances share one status entry, queue slot
 * and last-success time.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class GetDataEvent extends WorkEvent {

    private static final String TAG = GetDataEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
