package com.callarix.app.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.Window;

import com.callarix.app.receivers.ScreenReceiver;
import com.callarix.app.services.WorkService;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.events.WorkEvents;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity that shows an indeterminate title progress bar while any tracked work-event with
 * showProgress is running, and forwards bus events to onWorkStarted/onWorkFinished.
 */
public abstract class WorkActivity extends AppCompatActivity {

	private static final String TAG = "WorkActivity";

	private BroadcastReceiver screenReceiver;

	protected final EventBus eventBus = EventBus.getDefault();
	protected final WorkEvents workEvents = WorkEvents.getDefault();

	/**
	 * Keyed by event id; onWorkEvent matches incoming ids by prefix against these keys, so one
	 * entry can cover several related events.
	 */
	protected final Map<String, EventToTrack> eventsToTrack = new HashMap<>();

	/**
	 * Helps keep track of the number of work-events in progress.
	 * Used when eventsToTrack is updated while working on at least one event already.
	 */
	protected int workingCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//We are putting the indeterminate progress bar in the title window. It will only be shown when there is some work is happening
		//Check out onWorkStarted(...) and onWorkFinished(...)
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// requestWindowFeature must run before super.onCreate and before any content is set,
		// otherwise the window throws.
		super.onCreate(savedInstanceState);

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// Register an intent receiver to get updates on the screen activity state
		final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, filter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The bar starts hidden; updateEventsToTrack then turns it on only if tracked work is
		// already running.
		setSupportProgressBarIndeterminateVisibility(false);

		updateEventsToTrack();
		// trackOnCreate events are registered once here and stay registered until onDestroy, so
		// they are also received while paused.
		registerWorkEvents(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Will only register those work-events that were set up to be tracked on onResume
		//Will only cause onWorkStarted if works are already in progress
		registerWorkEvents(false);
		//Will only notify those queued work-events which need at least one listener (that is, unregistered work-events)
		WorkService.postQueuedEvents();
	}

	@Override
	protected void onPause() {
		//Will only unregister those work-events that were set up to be tracked on onResume
		//Will only cause onWorkFinished if works are still in progress
		unregisterWorkEvents(false);
		// Unregistering before super.onPause keeps resume-only events from reaching a paused
		// activity; running work is reported finished so workingCount drops back.
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		//Unregisters the work-events that were set up to be tracked on onCreate
		unregisterWorkEvents(true);
		// Pairs with the registerReceiver call in onCreate; skipping it leaks the receiver.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	/**
	 * After the information is parsed from the server, it may be updated on the local storage.
	 * Once the local update is a success, events are posted to update any UI.
	 * In case a certain activity needs to be updated by post events, turn on tracking for those events for that specific activity
	 */
	protected EventToTrack[] getEventsToTrack() {
		// Returning null tracks nothing; subclasses override this to list their events.
		return null;
	}

	/**
	 * May be called when you what the default events returned by getEventsToTrack to be updated.
	 */
	protected void updateEventsToTrack() {
		// This local shadows the field of the same name; both read WorkEvents.getDefault().
		final WorkEvents workEvents = WorkEvents.getDefault();
		EventToTrack oldEventToTrack;

		//Unregister old events one by one
		//Only if they were on-going events
		for (String eventId : eventsToTrack.keySet()) {
			oldEventToTrack = eventsToTrack.get(eventId);
			// Take back the count this entry added, so workingCount stays the number of running
			// tracked showProgress events after the map is rebuilt.
			if (oldEventToTrack.showProgress && workEvents.isWorking(eventId, oldEventToTrack.workingOnPending)) {
				workingCount--;
			}
		}
		eventsToTrack.clear();

		final EventToTrack[] eventsToTrackArray = getEventsToTrack();
		if (eventsToTrackArray != null) {
			for (EventToTrack eventToTrack : eventsToTrackArray) {
				// A later entry with the same event id replaces the earlier one, but both may have
				// raised workingCount.
				eventsToTrack.put(eventToTrack.event.getEventId(), eventToTrack);

				if (eventToTrack.showProgress && workEvents.isWorking(eventToTrack.event.getEventId(), eventToTrack.workingOnPending)) {
					workingCount++;
				}
			}
		}
		// Shown only while the count is positive, so a count at or below zero hides it.
		setSupportProgressBarIndeterminateVisibility(workingCount > 0);
	}

	/**
	 * Extend this method and add your own code, remember to call super.
	 */
	@SuppressWarnings("all")
	protected void onWorkStarted(WorkEvent event, boolean showProgress, boolean isRealEvent) {
		if (showProgress) {
			workingCount++;
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}

	@SuppressWarnings("all")
	protected void onWorkFinished(WorkEvent event, boolean showProgress, boolean isRealEvent) {
		if (showProgress) {
			workingCount--;
			setSupportProgressBarIndeterminateVisibility(workingCount > 0);
		}
	}

	/**
	 * Event receiver.
	 */
	protected void onWorkEvent(WorkEvent event) {
		//Since the super activity always registers all work-events, extend activities may not override this method
		EventToTrack eventToTrack;
		boolean eventsFound = false;

		for (String eventId : eventsToTrack.keySet()) {
			// Prefix match: a tracked id such as "a" also matches "a1", and one event can hit
			// several tracked entries.
			if (!event.getEventId().startsWith(eventId)) {
				continue;
			}

			eventsFound = true;

			eventToTrack = eventsToTrack.get(eventId);

			// workingOnPending decides whether the pending or the started state counts as the
			// start of work; finished always counts as the end.
			if (eventToTrack.workingOnPending && event.isPending()) {
				onWorkStarted(event, eventToTrack.showProgress, true);
			}
			else if (!eventToTrack.workingOnPending && event.isStarted()) {
				onWorkStarted(event, eventToTrack.showProgress, true);
			}
			else if (event.isFinished()) {
				onWorkFinished(event, eventToTrack.showProgress, true);
			}
		}
	}

	private void registerWorkEvents(boolean isOnCreate) {
		EventToTrack eventToTrack;
		for (String eventId : eventsToTrack.keySet()) {
			eventToTrack = eventsToTrack.get(eventId);

			//If it's onCreate and this event is meant to be registered on onCreate, it should be registered here
			if ((isOnCreate && eventToTrack.trackOnCreate) || (!isOnCreate && !eventToTrack.trackOnCreate)) {
				eventBus.register(this, eventToTrack.event.getClass());
				//If :event is already working on the background, onWorkStarted must be reported right away
				if (workEvents.isWorking(eventId, eventToTrack.workingOnPending)) {
					// isRealEvent is false here: this is a synthetic start for work already
					// running, keeping workingCount balanced with the matching finish in
					// unregisterWorkEvents.
					onWorkStarted(eventToTrack.event, eventToTrack.showProgress, false);
				}
			}
		}
	}

	private void unregisterWorkEvents(boolean isOnDestroy) {
		EventToTrack eventToTrack;
		for (String eventId : eventsToTrack.keySet()) {
			eventToTrack = eventsToTrack.get(eventId);

			//If it's onDestroy and this event was meant to be registered on onCreate, it should be unregistered here
			if ((isOnDestroy && eventToTrack.trackOnCreate) || (!isOnDestroy && !eventToTrack.trackOnCreate)) {
				eventBus.unregister(this, eventToTrack.event.getClass());
				//If :event is already working on the background, onWorkFinished must be reported right away
				if (workEvents.isWorking(eventId, eventToTrack.workingOnPending)) {
					// Synthetic finish paired with the synthetic start sent on registration.
					onWorkFinished(eventToTrack.event, eventToTrack.showProgress, false);
				}
			}
		}
	}

	public static class EventToTrack {
		public final WorkEvent event;
		public final boolean workingOnPending;
		public final boolean showProgress;
		public final boolean trackOnCreate;

		/**
		 * The startsOnPending argument is stored as workingOnPending.
		 */
		public EventToTrack(WorkEvent event, boolean startsOnPending, boolean showProgress, boolean trackOnCreate) {
			this.event = event;
			this.workingOnPending = startsOnPending;
			this.showProgress = showProgress;
			this.trackOnCreate = trackOnCreate;
		}
	}
}
