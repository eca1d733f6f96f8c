/*
 * Base fragment for screens and dialogs. In onCreate it indexes the subclass's EventToTrack
 * entries by event id. Entries with trackOnCreate are registered on the bus from onCreate to
 * onDestroy; the others are registered from onResume to onPause. On registering, it asks
 * WorkEvents whether that work is already running and reports a replayed start to a WorkActivity
 * host. On unregistering, it reports a replayed finish. Events that arrive in between reach
 * onWorkEvent, which reports real starts and finishes.
 */
package com.callarix.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.callarix.app.Jet2Application;
import com.callarix.app.R;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.events.WorkEvents;
import com.callarix.app.utils.GoogleAnalyticsHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens and dialogs. Shown with show() it is a dialog; put into a container
 * it is a full screen. It tracks work events like WorkActivity does (registering their classes on
 * the bus and reporting work started/finished to the host activity), sends its screen name to
 * analytics when resumed, and offers the toolbar texts the host shows.
 */
public abstract class AbstractFragment extends DialogFragment {

	/**
	 * The default bus, which is the same one WorkService posts to.
	 */
	protected final EventBus eventBus = EventBus.getDefault();
	protected GoogleAnalyticsHelper googleAnalyticsHelper;
	protected ProgressDialog progressDialog;
	protected Jet2FragmentNavigation mJet2FragmentNavigation;

	/**
	 * Keyed by event id; if two entries share an id, the later one replaces the earlier.
	 */
	private final Map<String, WorkActivity.EventToTrack> eventsToTrack = new HashMap<>();
	private DialogInterface.OnDismissListener onDismissListener;

	public AbstractFragment() {
		super();
	}

	protected abstract String getGAScreenName();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Without a navigation host, updateTitle and showNextFragment do nothing.
		if (context instanceof Jet2FragmentNavigation) {
			mJet2FragmentNavigation = (Jet2FragmentNavigation) context;
		}
		if (context instanceof Activity && ((Activity) context).getApplication() instanceof Jet2Application) {
			googleAnalyticsHelper = ((Jet2Application) ((Activity) context).getApplication()).getGoogleAnalyticsHelper();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map is rebuilt from getEventsToTrack on every create.
		eventsToTrack.clear();
		final WorkActivity.EventToTrack[] events = getEventsToTrack();
		if (events != null) {
			for (WorkActivity.EventToTrack eventToTrack : events) {
				eventsToTrack.put(eventToTrack.event.getEventId(), eventToTrack);
			}
		}
		// Only entries with trackOnCreate are registered here; the others wait for onResume.
		registerWorkEvents(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerWorkEvents(false);
		if (googleAnalyticsHelper != null) {
			googleAnalyticsHelper.sendScreenName(getGAScreenName());
		}
	}

	@Override
	public void onPause() {
		// Unregisters only the entries registered in onResume, which keeps the two calls paired.
		unregisterWorkEvents(false);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		unregisterWorkEvents(true);
		// The progress dialog is dismissed here so it does not outlive the fragment.
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (onDismissListener != null) {
			onDismissListener.onDismiss(dialog);
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.onDismissListener = listener;
	}

	// Toolbar

	public String getTitle() {
		return null;
	}

	public String getSubTitle() {
		return null;
	}

	/**
	 * From and to airport names for the toolbar, or null.
	 */
	public String[] getRouteSubTitle() {
		return null;
	}

	public Drawable getBackButtonDrawable() {
		return null;
	}

	/**
	 * Returns true when the fragment handled Back (or Up, when fromToolbar) itself.
	 */
	public boolean handleBackButton(boolean fromToolbar) {
		return false;
	}

	protected void updateTitle(String title, boolean animate) {
		if (mJet2FragmentNavigation != null) {
			mJet2FragmentNavigation.updateTitle(title, animate);
		}
	}

	protected void showNextFragment(Fragment fragment) {
		if (mJet2FragmentNavigation != null) {
			mJet2FragmentNavigation.showFragment(fragment, R.anim.push_left_in, R.anim.push_left_out, false, true);
		}
	}

	// Progress

	public void displayProgressDialog(String message) {
		// Any earlier dialog is closed first, so at most one is shown. The new dialog needs an
		// attached activity, is indeterminate and cannot be cancelled.
		hideProgressDialog();
		progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), message, true, false);
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The field is cleared even when the dialog was no longer showing, so a second hide
			// does nothing.
			progressDialog = null;
		}
	}

	// Work events

	/**
	 * The work events this fragment follows; null for none.
	 */
	protected WorkActivity.EventToTrack[] getEventsToTrack() {
		return null;
	}

	/**
	 * Reports a tracked event's start or finish to the host activity's progress indicator.
	 */
	protected void onWorkEvent(WorkEvent event) {
		// Every tracked id that prefixes the event's id is handled, so one event can notify the
		// host once for each match.
		for (String eventId : eventsToTrack.keySet()) {
			if (!event.getEventId().startsWith(eventId)) {
				continue;
			}
			final WorkActivity.EventToTrack eventToTrack = eventsToTrack.get(eventId);
			// A workingOnPending entry reports the start at pending, and a later started event
			// then matches no branch. Other entries report the start at started and ignore
			// pending. Both report finished.
			if (eventToTrack.workingOnPending && event.isPending()) {
				notifyWorkStarted(event, eventToTrack.showProgress, true);
			} else if (!eventToTrack.workingOnPending && event.isStarted()) {
				notifyWorkStarted(event, eventToTrack.showProgress, true);
			} else if (event.isFinished()) {
				notifyWorkFinished(event, eventToTrack.showProgress, true);
			}
		}
	}

	private void notifyWorkStarted(WorkEvent event, boolean showProgress, boolean isRealEvent) {
		// A host that is not a WorkActivity receives no start or finish notices.
		if (getActivity() instanceof WorkActivity) {
			((WorkActivity) getActivity()).onWorkStarted(event, showProgress, isRealEvent);
		}
	}

	private void notifyWorkFinished(WorkEvent event, boolean showProgress, boolean isRealEvent) {
		if (getActivity() instanceof WorkActivity) {
			((WorkActivity) getActivity()).onWorkFinished(event, showProgress, isRealEvent);
		}
	}

	private void registerWorkEvents(boolean isOnCreate) {
		final WorkEvents workEvents = WorkEvents.getDefault();
		for (Map.Entry<String, WorkActivity.EventToTrack> entry : eventsToTrack.entrySet()) {
			final WorkActivity.EventToTrack eventToTrack = entry.getValue();
			// true selects the lifetime entries in onCreate, and false selects the resume-only
			// entries in onResume.
			if (isOnCreate == eventToTrack.trackOnCreate) {
				// Subscribes this fragment only for the tracked event's class.
				eventBus.register(this, eventToTrack.event.getClass());
				if (workEvents.isWorking(entry.getKey(), eventToTrack.workingOnPending)) {
					// isRealEvent is false because the stored sample event is reported, not a
					// posted one, so the host can tell replayed state from live events.
					notifyWorkStarted(eventToTrack.event, eventToTrack.showProgress, false);
				}
			}
		}
	}

	private void unregisterWorkEvents(boolean isOnDestroy) {
		final WorkEvents workEvents = WorkEvents.getDefault();
		for (Map.Entry<String, WorkActivity.EventToTrack> entry : eventsToTrack.entrySet()) {
			final WorkActivity.EventToTrack eventToTrack = entry.getValue();
			// Mirrors registration, with true in onDestroy and false in onPause.
			if (isOnDestroy == eventToTrack.trackOnCreate) {
				eventBus.unregister(this, eventToTrack.event.getClass());
				if (workEvents.isWorking(entry.getKey(), eventToTrack.workingOnPending)) {
					// If the work is still running, the host is told it finished, so the start
					// this fragment reported does not stay open after it stops listening.
					notifyWorkFinished(eventToTrack.event, eventToTrack.showProgress, false);
				}
			}
		}
	}
}
