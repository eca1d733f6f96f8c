/*
 * A process-wide singleton that maps each event id to its latest status. WorkService.postEvent
 * writes to it, and fragments read it when they start or stop listening. Every method is
 * synchronized on the instance.
 */
package com.callarix.app.services.events;

import java.util.HashMap;
import java.util.Map;

/**
 * The last known state of each kind of work event, by event id, so screens can tell whether work
 * they track is still running.
 */
public class WorkEvents {

    private static WorkEvents instance;

    private final Map<String, Integer> statuses = new HashMap<>();

    public static synchronized WorkEvents getDefault() {
        if (instance == null) {
            instance = new WorkEvents();
        }
        return instance;
    }

    public synchronized void update(WorkEvent event) {
        // A later event with the same id overwrites the earlier status, and entries are never
        // removed, so finished ids stay recorded.
        statuses.put(event.getEventId(), event.status);
    }

    /**
     * True while an event whose id starts with eventId is started, or pending when
     * workingOnPending is set.
     */
    public synchronized boolean isWorking(String eventId, boolean workingOnPending) {
        for (Map.Entry<String, Integer> entry : statuses.entrySet()) {
            // Ids are matched by prefix, so a shorter id covers every recorded id that begins with
            // it.
            if (!entry.getKey().startsWith(eventId)) {
                continue;
            }
            final int status = entry.getValue();
            if (status == WorkEvent.STATUS_STARTED || (workingOnPending && status == WorkEvent.STATUS_PENDING)) {
                return true;
            }
        }
        return false;
    }
}
