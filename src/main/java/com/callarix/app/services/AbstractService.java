/*
 * Runs queued requests one by one on the IntentService worker thread. The subclass maps each
 * request type to a WorkEvent and does the work in doWork. onStartCommand posts a pending event as
 * soon as a request is queued. onHandleIntent posts a started event, runs doWork, then posts a new
 * event marked successful or failed. The start time of the last successful run is kept per event
 * id in shared preferences and passed to the next doWork.
 */
package com.callarix.app.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.callarix.app.parsers.xml.XMLParser;
import com.callarix.app.services.events.WorkEvent;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Base of the background services: handles one request at a time, chosen by the request type
 * extra, and reports it through work events (pending when queued, started, then successful or
 * failed with the exception).
 */
public abstract class AbstractService extends IntentService {

    /**
     * Read with a default of -1, so a request without this extra gets -1 as its type.
     */
    protected static final String EXTRA_REQUEST_TYPE = "com.callarix.app.services.EXTRA_REQUEST_TYPE";

    private static final String PREFS_NAME = "work_service_prefs";
    private static final String PREF_LAST_SUCCESS = "last_success_";

    public AbstractService() {
        super("AbstractService");
    }

    protected abstract void doWork(Intent intent, int requestType, long requestStartTime, long lastSuccessRequestStartTime) throws Exception;

    protected abstract WorkEvent getWorkEvent(Intent intent, int requestType);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A fresh event for each post; null means the type has no event, and no pending state
            // is posted.
            final WorkEvent event = getWorkEvent(intent, intent.getIntExtra(EXTRA_REQUEST_TYPE, -1));
            if (event != null) {
                event.status = WorkEvent.STATUS_PENDING;
                WorkService.postEvent(event);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final int requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, -1);
        final WorkEvent startedEvent = getWorkEvent(intent, requestType);
        // A request whose type has no event is dropped here, and doWork never runs for it.
        if (startedEvent == null) {
            return;
        }
        startedEvent.status = WorkEvent.STATUS_STARTED;
        WorkService.postEvent(startedEvent);

        final SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Keyed by event id, so all requests whose events share an id also share one last-success
        // time.
        final String lastSuccessKey = PREF_LAST_SUCCESS + startedEvent.getEventId();
        // Taken before the work, so the stored time is when the successful run began, not when it
        // ended.
        final long requestStartTime = System.currentTimeMillis();

        Exception failure = null;
        try {
            // 0 is passed when no run with this event id has succeeded yet.
            doWork(intent, requestType, requestStartTime, prefs.getLong(lastSuccessKey, 0L));
        } catch (Exception e) {
            failure = e;
        }

        // A new event object is built, so the started event that was already posted is never
        // modified.
        final WorkEvent finishedEvent = getWorkEvent(intent, requestType);
        if (failure == null) {
            prefs.edit().putLong(lastSuccessKey, requestStartTime).apply();
            finishedEvent.status = WorkEvent.STATUS_SUCCESSFUL;
        } else {
            finishedEvent.status = WorkEvent.STATUS_FAILED;
            finishedEvent.exception = failure;
        }
        WorkService.postEvent(finishedEvent);
    }

    /**
     * Runs a namespace-aware SAX parse of the response with the parser, then lets it store its
     * results.
     */
    protected void parseAndStore(XMLParser parser, String xml) throws Exception {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // The XMLParser serves as the SAX handler and receives the parse callbacks.
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), parser);
        // store runs only if the whole parse finished without throwing.
        parser.store(getApplicationContext());
    }
}
