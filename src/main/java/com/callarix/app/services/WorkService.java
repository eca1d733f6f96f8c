/*
 * Static wrapper around the default EventBus. Each post first records the event's status in
 * WorkEvents and then goes on the bus. A listener registered on first use catches
 * NoSubscriberEvent and keeps finished work events by id, one per id. postQueuedEvents empties
 * that queue and posts its events again, and the listener re-queues any that still reach no one.
 */
package com.callarix.app.services;

import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.events.WorkEvents;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts work events on the bus and keeps finished ones that nobody was listening for, so a
 * screen that comes back can still get the result (see postQueuedEvents).
 */
public final class WorkService {

    /**
     * A LinkedHashMap, so reposts follow the order in which ids were first queued; a newer event
     * with the same id replaces the value but keeps its place.
     */
    private static final Map<String, WorkEvent> queuedEvents = new LinkedHashMap<>();
    private static NoSubscriberListener listener;

    private WorkService() {
    }

    /**
     * Records the event's state and posts it; a finished event without a subscriber is queued.
     */
    public static void postEvent(WorkEvent event) {
        ensureListener();
        // Status is recorded before the post, so a subscriber that calls isWorking while handling
        // the event already sees the new status.
        WorkEvents.getDefault().update(event);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts again the queued finished events; those that still find no subscriber stay queued.
     */
    public static void postQueuedEvents() {
        ensureListener();
        final List<WorkEvent> events;
        synchronized (queuedEvents) {
            events = new ArrayList<>(queuedEvents.values());
            // The queue is cleared under the lock, but the events are posted outside it, so the
            // listener can lock again to re-queue events that still find no subscriber.
            queuedEvents.clear();
        }
        for (WorkEvent event : events) {
            EventBus.getDefault().post(event);
        }
    }

    private static synchronized void ensureListener() {
        if (listener == null) {
            listener = new NoSubscriberListener();
            EventBus.getDefault().register(listener);
        }
    }

    public static class NoSubscriberListener {
        public void onEvent(NoSubscriberEvent event) {
            if (event.originalEvent instanceof WorkEvent) {
                final WorkEvent workEvent = (WorkEvent) event.originalEvent;
                // Pending and started events with no subscriber are not kept; only successful or
                // failed ones wait.
                if (workEvent.isFinished()) {
                    synchronized (queuedEvents) {
                        queuedEvents.put(workEvent.getEventId(), workEvent);
                    }
                }
            }
        }
    }
}
