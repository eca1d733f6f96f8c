package com.callarix.airship;

import androidx.annotation.NonNull;

import com.urbanairship.channel.AirshipChannelListener;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.PushListener;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.PushTokenListener;

/**
 * A listener for all general push, channel, and notification events.
 */
@SuppressWarnings("unused")
public class AirshipListener implements PushListener, NotificationListener, PushTokenListener, AirshipChannelListener {
    /**
     * Log tag for this listener; nothing in the class reads it yet.
     */
    private static final String TAG = "AirshipListener";

    /**
     * Called when a message is received while the app is in the foreground or when
     * a data push or a visible push that is not displayed while the app is in the background.
     * <p>
     * Note: for visible pushes received in the background,
     * use {@link NotificationListener#onNotificationPosted(NotificationInfo)}.
     *
     * @param message the message received.
     * @param isOnBackground {@code true} if the message was received while the app
     * was backgrounded, {@code false} if it was received while the app was in the foreground.
     */
    @Override
    public void onPushReceived(@NonNull PushMessage message, boolean isOnBackground) {

    }

    /**
     * Called with the new push token. The body is empty, so token changes cause no action here.
     */
    @Override
    public void onPushTokenUpdated(@NonNull String token) {

    }

    /**
     * Called when a notification is posted to the status bar.
     * 
     * <p>This method is <b>not</b> called when the push does not display a notification.
     *
     * @param notificationInfo The notification info.
     */
    @Override
    public void onNotificationPosted(@NonNull NotificationInfo notificationInfo) {

    }

    /**
     * Called when a notification is clicked or when an action button has
     * launched the app.
     *
     * @param notificationInfo The notification info.
     * @return {@code true} if the UrbanAirshipLib should process this notification event,
     * {@code false} otherwise.
     */
    @Override
    public boolean onNotificationOpened(@NonNull NotificationInfo notificationInfo) {
        // Always false. By the contract in the comment above, this tells the library not to
        // process the open event; a change to true affects every notification open.
        return false;
    }

    /**
     * Called when a notification action button is pressed that opens the app.
     *
     * @param notificationInfo The notification info
     * @param actionButtonInfo The notification action button info
     * @return {@code true} if the UrbanAirshipLib should process this notification event,
     * {@code false} otherwise.
     */
    @Override
    public boolean onNotificationForegroundAction(@NonNull NotificationInfo notificationInfo,
                                                  @NonNull NotificationActionButtonInfo actionButtonInfo) {
        // Always false, with the same meaning as in onNotificationOpened, so every foreground
        // action button gets the same answer.
        return false;
    }

    /**
     * Called when a notification action button is pressed that runs in the background.
     *
     * @param notificationInfo The notification info
     * @param actionButtonInfo The notification action button info
     */
    @Override
    public void onNotificationBackgroundAction(@NonNull NotificationInfo notificationInfo,
                                               @NonNull NotificationActionButtonInfo actionButtonInfo) {

    }

    /**
     * Called when a notification is dismissed from the notification tray.
     * <p>
     * The associated push message can be obtained from the notification info by calling
     * {@link NotificationInfo#getMessage()}.
     *
     * @param notificationInfo The notification info.
     */
    @Override
    public void onNotificationDismissed(@NonNull NotificationInfo notificationInfo) {

    }

    /**
     * Called with the channel ID once the channel exists. Empty, so nothing depends on channel
     * creation yet.
     */
    @Override
    public void onChannelCreated(@NonNull String channelId) {

    }

    /**
     * Called when the channel was updated.
     *
     * @param channelId The channel ID.
     */
    @Override
    public void onChannelUpdated(@NonNull String channelId) {

    }
}
