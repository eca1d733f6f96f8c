/*
 * Marks a session-token request; every instance yields the same id part, the class's simple name.
 */
package com.callarix.app.services.security.events;

import com.callarix.app.services.events.WorkEvent;

public class GetSessionTokenEvent extends WorkEvent {

    // Attributes

    private static final String TAG = GetSessionTokenEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }

}
