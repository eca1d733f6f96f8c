/*
 * Splash screen that runs the start-up sequence and picks the next screen. The first resume asks
 * for a session token; a finished, successful token event with a token on the User starts the data
 * request, and a successful data event starts a background fetch of the promo banner. Either
 * banner outcome calls requestsComplete, which holds the splash until three seconds after the
 * latest resume and then opens PromoActivity if the banner was fetched or MainActivity if not. A
 * failed step shows a message whose dismissal closes the splash, and a missing network shows a
 * retry dialog whose id sends the retry back to the same step.
 */
package com.callarix.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.services.data.events.GetDataEvent;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.security.events.GetSessionTokenEvent;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.main.MainActivity;
import com.callarix.app.ui.widget.PulseProgressIndicator;
import com.callarix.app.utils.NetworkUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class SplashActivity extends WorkActivity {

    // Attributes
    private static final int RETRY_API_GET_SESSION_TOKEN = R.id.retry_api_get_session_token;
    /**
     * Each retry id travels with the retry dialog and comes back in its event, where the retry
     * handler's switch picks the step to repeat.
     */
    private static final int RETRY_API_GET_DATA = R.id.retry_api_get_data;
    private static final int RETRY_API_GET_FILE = R.id.retry_api_get_file;

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Milliseconds the splash stays up, counted from startTime.
     */
    private static final long MINIMUM_DISPLAY_TIME = 3000;

    private PulseProgressIndicator progressIndicator;

    private long startTime;
    /**
     * Set only when the banner fetch succeeds; finishActivity reads it to choose between the promo
     * and the main screen.
     */
    private boolean promoBannerOk = false;
    /**
     * From state save to the next resume, the retry dialog for the session token is not shown,
     * avoiding a fragment transaction after state save.
     */
    private boolean onSaveInstanceStateCalled = false;
    private boolean requestsStarted = false;

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        progressIndicator = (PulseProgressIndicator) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pulse animation runs only while resumed and is paused again in onPause.
        progressIndicator.resume();
        onSaveInstanceStateCalled = false;

        // Each resume restarts the timer. The token, data, banner sequence starts on the first
        // resume only: events that finish while paused are queued and posted on resume.
        this.startTime = System.currentTimeMillis();
        if (!requestsStarted) {
            requestsStarted = true;
            apiGetSessionToken();
        }

        // Only the two dialog event classes are registered here, and unregistering them in onPause
        // limits their handling to the resumed state.
        EventBus.getDefault().register(this, MessageDialogFragment.MessageDialogDismissedEvent.class);
        EventBus.getDefault().register(this, NetworkUnavailableDialogFragment.NetworkUnavailableDialogRetryEvent.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstanceStateCalled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        progressIndicator.pause();

        EventBus.getDefault().unregister(this, MessageDialogFragment.MessageDialogDismissedEvent.class);
        EventBus.getDefault().unregister(this, NetworkUnavailableDialogFragment.NetworkUnavailableDialogRetryEvent.class);
    }

    // Events

    @Override
    protected EventToTrack[] getEventsToTrack() {
        // Lists the two work events of the sequence, token then data; the banner fetch is not a
        // work event and is followed only through its Picasso callback.
        WorkEvent getSessionTokenEvent = new GetSessionTokenEvent();
        WorkEvent getDataEvent = new GetDataEvent();

        EventToTrack sessionTokenEventToTrack = new EventToTrack(getSessionTokenEvent, true, true, false);
        EventToTrack dataEventToTrack = new EventToTrack(getDataEvent, true, true, false);

        return new EventToTrack[]{sessionTokenEventToTrack, dataEventToTrack};
    }

    public void onEventMainThread(GetSessionTokenEvent event) {
        onWorkEvent(event);

        // The next step starts only once the event is finished; a successful event with no token
        // stored on the User still counts as a failure.
        if (event.isFinished()) {
            if (event.isSuccessful() && User.getDefault().getToken() != null) {
                apiGetData();
            } else {
                // Show dialog asking user to try again
                MessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_authentication));
            }
        }
    }

    public void onEventMainThread(GetDataEvent event) {
        onWorkEvent(event);

        // Same pattern as the token step: only a finished event moves on, and success starts the
        // banner fetch.
        if (event.isFinished()) {
            if (event.isSuccessful()) {
                apiGetPromoBanner();
            } else {
                // Show dialog asking user to try again
                MessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_authentication));
            }
        }
    }

    public void onEventMainThread(MessageDialogFragment.MessageDialogDismissedEvent event) {
        // Any message dialog dismissed while the splash is resumed ends it without opening another
        // screen.
        finish();
    }

    public void onEventMainThread(NetworkUnavailableDialogFragment.NetworkUnavailableDialogRetryEvent event) {
        // The id picks the step that found no network; an unknown id does nothing.
        switch (event.id) {
            case RETRY_API_GET_SESSION_TOKEN:
                apiGetSessionToken();
                break;
            case RETRY_API_GET_DATA:
                apiGetData();
                break;
            case RETRY_API_GET_FILE:
                apiGetPromoBanner();
                break;
        }
    }

    // Controller

    private void apiGetSessionToken() {
        // Each step checks for a network before asking; without one it shows a retry dialog tagged
        // with that step's id.
        if (NetworkUtils.hasNetworkConnection(getApplicationContext())) {
            API.getSessionToken(getApplicationContext());
        } else {
            // Show dialog asking user to try again
            if (!onSaveInstanceStateCalled) {
                NetworkUnavailableDialogFragment.showDialogWithRetry(getSupportFragmentManager(), RETRY_API_GET_SESSION_TOKEN);
            }
        }
    }

    private void apiGetData() {
        if (NetworkUtils.hasNetworkConnection(getApplicationContext())) {
            API.getData(getApplicationContext());
        } else {
            // Show dialog asking user to try again
            NetworkUnavailableDialogFragment.showDialogWithRetry(getSupportFragmentManager(), RETRY_API_GET_DATA);
        }
    }

    private void apiGetPromoBanner() {
        if (NetworkUtils.hasNetworkConnection(getApplicationContext())) {
            // fetch only fills Picasso's cache; PromoActivity later reads the same URL with the
            // offline policy.
            Picasso.with(this).load("http://www.promo-host.example/images/mobile/500x640_androidapp.jpg").fetch(new Callback() {
                @Override
                public void onSuccess() {
                    promoBannerOk = true;
                    requestsComplete();
                }

                @Override
                public void onError() {
                    // A failed banner still ends the sequence; promoBannerOk stays false, so the
                    // main screen follows.
                    requestsComplete();
                }
            });
        } else {
            NetworkUnavailableDialogFragment.showDialogWithRetry(getSupportFragmentManager(), RETRY_API_GET_FILE);
        }

    }

    private void requestsComplete() {
        // Elapsed time since the latest resume; e.g. requests done after 1200 ms leave the handler
        // to wait the remaining 1800 ms.
        long displayTime = System.currentTimeMillis() - this.startTime;

        // Exactly 3000 ms takes the else branch with a delay of 0, which NextScreenHandler sends
        // at once.
        if (displayTime > MINIMUM_DISPLAY_TIME) {
            finishActivity();
        } else {
            // The handler is not stored; the message it queues refers to it, which keeps the
            // handler and its activity reachable until delivery.
            new NextScreenHandler(this, MINIMUM_DISPLAY_TIME - displayTime);
        }
    }

    private void finishActivity() {
        // A splash closed (back) or destroyed (recreated) while the delay or the banner was
        // pending opens nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (promoBannerOk) {
            PromoActivity.startActivity(this);
        } else {
            MainActivity.startActivity(this);
        }
        // The transition override follows startActivity and finish, so the two screens fade into
        // each other.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // Nested Types
    private static class NextScreenHandler extends Handler {

        private static final int MESSAGE_NEXT_SCREEN = 0;

        private SplashActivity activity;

        /**
         * Built without a Looper argument, so it posts to the Looper of the thread that creates
         * it; the message is queued right in the constructor.
         */
        public NextScreenHandler(SplashActivity splashScreenActivity, long delay) {
            this.activity = splashScreenActivity;

            // A delay of 0 or less sends the message at once instead of delayed.
            if (delay > 0) {
                sendEmptyMessageDelayed(MESSAGE_NEXT_SCREEN, delay);
            } else {
                sendEmptyMessage(MESSAGE_NEXT_SCREEN);
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case MESSAGE_NEXT_SCREEN:
                    // The activity reference is held until the message arrives, so the finishing
                    // and destroyed check in finishActivity is what stops a closed splash from
                    // opening the next screen.
                    activity.finishActivity();
                    break;
                default:
                    Log.w(TAG, "Unexpected message in next screen handler");
            }
        }

    }

}
