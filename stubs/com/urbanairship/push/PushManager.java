// Stand-in for Urban Airship (Airship 13 API as the app calls it): the user-notification switch, the push
// token and the listeners; deliverPush shows a local notification and calls them (there is no push
// service; no registry here serves the library).
package com.urbanairship.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.AirshipComponent;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.PreferenceDataStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager extends AirshipComponent {
    private static final String USER_NOTIFICATIONS_ENABLED_KEY = "com.urbanairship.push.USER_NOTIFICATIONS_ENABLED";
    private static final String PUSH_TOKEN_KEY = "com.urbanairship.push.REGISTRATION_TOKEN_KEY";
    static final String DEFAULT_NOTIFICATION_CHANNEL = "com.urbanairship.default";

    private final AirshipConfigOptions configOptions;
    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private final List<PushTokenListener> tokenListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextNotificationId = new AtomicInteger(1000);
    private volatile NotificationListener notificationListener;

    public PushManager(@NonNull Context context, @NonNull PreferenceDataStore dataStore,
                       @NonNull AirshipConfigOptions configOptions) {
        super(context, dataStore);
        this.configOptions = configOptions;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        getDataStore().put(USER_NOTIFICATIONS_ENABLED_KEY, enabled);
    }

    public boolean getUserNotificationsEnabled() {
        return getDataStore().getBoolean(USER_NOTIFICATIONS_ENABLED_KEY, false);
    }

    /** Opted in: user notifications on here and allowed by the system. */
    public boolean isOptIn() {
        // Opt-in here needs only the user switch and the system setting. The library's isOptIn
        // also needs push to be enabled and push to be available, which means a registered push
        // token.
        return getUserNotificationsEnabled() && NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    @Nullable
    public String getPushToken() {
        return getDataStore().getString(PUSH_TOKEN_KEY, null);
    }

    /** Stores a new push token and tells the token listeners when it changed. */
    public void setPushToken(@NonNull final String token) {
        if (token.equals(getPushToken())) {
            return;
        }
        getDataStore().put(PUSH_TOKEN_KEY, token);
        mainHandler.post(() -> {
            for (PushTokenListener listener : tokenListeners) {
                listener.onPushTokenUpdated(token);
            }
        });
    }

    public void addPushListener(@NonNull PushListener listener) {
        pushListeners.add(listener);
    }

    public void removePushListener(@NonNull PushListener listener) {
        pushListeners.remove(listener);
    }

    public void addPushTokenListener(@NonNull PushTokenListener listener) {
        tokenListeners.add(listener);
    }

    public void removePushTokenListener(@NonNull PushTokenListener listener) {
        tokenListeners.remove(listener);
    }

    public void setNotificationListener(@Nullable NotificationListener listener) {
        this.notificationListener = listener;
    }

    @Nullable
    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    /**
     * Handles a push as if it had arrived: posts a notification when the push has an alert and the
     * user is opted in, then calls the push listeners (and the notification listener when posted).
     * Returns the posted notification, or null.
     */
    @Nullable
    public NotificationInfo deliverPush(@NonNull PushMessage message, boolean isOnBackground) {
        if (!isComponentEnabled() || !isDataCollectionEnabled()) {
            return null;
        }
        NotificationInfo posted = null;
        if (message.isDisplayable() && isOptIn()) {
            posted = postNotification(message);
        }
        for (PushListener listener : pushListeners) {
            listener.onPushReceived(message, isOnBackground);
        }
        NotificationListener listener = notificationListener;
        if (posted != null && listener != null) {
            listener.onNotificationPosted(posted);
        }
        return posted;
    }

    /**
     * A posted notification was opened: the listener decides first; when it does not handle the
     * open, the app's launcher activity is started.
     */
    public void notificationOpened(@NonNull NotificationInfo info) {
        NotificationListener listener = notificationListener;
        if (listener != null && listener.onNotificationOpened(info)) {
            return;
        }
        Intent launch = launchIntent();
        if (launch != null) {
            getContext().startActivity(launch);
        }
    }

    /** A posted notification was swiped away. */
    public void notificationDismissed(@NonNull NotificationInfo info) {
        NotificationListener listener = notificationListener;
        if (listener != null) {
            listener.onNotificationDismissed(info);
        }
    }

    @Nullable
    private Intent launchIntent() {
        Context context = getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return launch;
    }

    @NonNull
    private NotificationInfo postNotification(@NonNull PushMessage message) {
        Context context = getContext();
        String channelId = configOptions.notificationChannel != null
                ? configOptions.notificationChannel : DEFAULT_NOTIFICATION_CHANNEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, "Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        int icon = configOptions.notificationIcon != 0 ? configOptions.notificationIcon
                : context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.ic_dialog_info;
        int id = nextNotificationId.getAndIncrement();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getAlert())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getAlert()))
                .setAutoCancel(true);
        if (configOptions.notificationAccentColor != 0) {
            builder.setColor(configOptions.notificationAccentColor);
        }
        Intent launch = launchIntent();
        if (launch != null) {
            launch.putExtras(message.getPushBundle());
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManagerCompat.from(context).notify(message.getSendId(), id, builder.build());
        return new NotificationInfo(message, id, message.getSendId());
    }
}
