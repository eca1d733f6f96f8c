/*
 * Work event identified by its simple class name; all instances share that id, its queue slot and
 * its last-success time.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class AddRecentAirportEvent extends WorkEvent {

    private static final String TAG = AddRecentAirportEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
