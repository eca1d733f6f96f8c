/*
 * Work event whose id is its simple class name, so every instance shares one id, one queue slot
 * and one last-success time.
 */
package com.callarix.app.services.data.events;

import com.callarix.app.services.events.WorkEvent;

public class AddFavouriteAirportEvent extends WorkEvent {

    private static final String TAG = AddFavouriteAirportEvent.class.getSimpleName();

    @Override
    protected String getEventIdPart() {
        return TAG;
    }
}
