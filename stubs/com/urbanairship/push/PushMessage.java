// Stand-in for Urban Airship (Airship 13 API as the app calls it): a received push, read from its bundle
// (no registry here serves the library).
package com.urbanairship.push;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Only the alert, title, send id and raw extras are read here; the Airship class also parses
 * actions, notification style, channel and icon from the push.
 */
public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_SEND_ID = "com.urbanairship.push.PUSH_ID";

    private final Bundle pushBundle;

    public PushMessage(@NonNull Bundle pushBundle) {
        this.pushBundle = new Bundle(pushBundle);
    }

    @Nullable
    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    @Nullable
    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    @Nullable
    public String getSendId() {
        return pushBundle.getString(EXTRA_SEND_ID);
    }

    @Nullable
    public String getExtra(@NonNull String key) {
        return pushBundle.getString(key);
    }

    @Nullable
    public String getExtra(@NonNull String key, @Nullable String defaultValue) {
        return pushBundle.getString(key, defaultValue);
    }

    public boolean containsKey(@NonNull String key) {
        return pushBundle.containsKey(key);
    }

    /** A push with an alert shows a notification. */
    public boolean isDisplayable() {
        String alert = getAlert();
        return alert != null && !alert.isEmpty();
    }

    @NonNull
    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    @NonNull
    @Override
    public String toString() {
        return "PushMessage{sendId=" + getSendId() + ", alert=" + getAlert() + "}";
    }
}
