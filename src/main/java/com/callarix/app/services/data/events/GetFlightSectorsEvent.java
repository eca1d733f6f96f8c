/*
 * Work event whose id is its simple class name, so all instances share status tracking, one queue
 * slot and last success.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class GetFlightSectorsEvent extends WorkEvent {

    private static final String TAG = GetFlightSectorsEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
