/*
 * Base work event whose public status is set by the poster before each post. Subclasses supply the
 * id part, and getEventId returns it unchanged. WorkEvents, the WorkService queue and the
 * last-success preferences all key on that id.
 */
package com.callarix.app.services.events;

/**
 * An event posted on the bus as a piece of background work moves from pending to started to
 * finished (successful or failed). Events of the same kind share an id.
 */
public abstract class WorkEvent {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_SUCCESSFUL = 3;
    public static final int STATUS_FAILED = 4;

    /**
     * Starts as pending, but AbstractService sets the status explicitly before every post.
     */
    public int status = STATUS_PENDING;

    /**
     * The failure of a failed event.
     */
    public Exception exception = null;

    protected abstract String getEventIdPart();

    public String getEventId() {
        return getEventIdPart();
    }

    public boolean isPending() {
        return status == STATUS_PENDING;
    }

    public boolean isStarted() {
        return status == STATUS_STARTED;
    }

    /**
     * Both outcomes count as finished; isSuccessful tells them apart, and a failed event carries
     * its exception.
     */
    public boolean isFinished() {
        return status == STATUS_SUCCESSFUL || status == STATUS_FAILED;
    }

    public boolean isSuccessful() {
        return status == STATUS_SUCCESSFUL;
    }
}
