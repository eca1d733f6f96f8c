// Stand-in for Urban Airship (Airship 13 API as the app calls it): holds the inbox and routes requests to
// show the message centre to the app's listener (no registry here serves the library).
package com.urbanairship.messagecenter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MessageCenter {
    /** Returns true when the app showed the message centre (or the message) itself. */
    public interface OnShowMessageCenterListener {
        boolean onShowMessageCenter(@Nullable String messageId);
    }

    private static final String TAG = "MessageCenter";
    private static MessageCenter shared;

    private final Inbox inbox = new Inbox();
    private volatile OnShowMessageCenterListener onShowMessageCenterListener;

    MessageCenter() {
    }

    @NonNull
    public static synchronized MessageCenter shared() {
        if (shared == null) {
            shared = new MessageCenter();
        }
        return shared;
    }

    @NonNull
    public Inbox getInbox() {
        return inbox;
    }

    public void setOnShowMessageCenterListener(@Nullable OnShowMessageCenterListener listener) {
        this.onShowMessageCenterListener = listener;
    }

    public void showMessageCenter() {
        showMessageCenter(null);
    }

    /** Asks the app's listener to show the message centre, opened at the given message if not null. */
    public void showMessageCenter(@Nullable String messageId) {
        OnShowMessageCenterListener listener = onShowMessageCenterListener;
        // When no listener handles the request, this stub only logs, unlike the library, which
        // then starts its own message centre activity.
        if (listener == null || !listener.onShowMessageCenter(messageId)) {
            Log.w(TAG, "Nothing handled the request to show the message centre");
        }
    }

    /** Kept for callers that pass a context; the listener does the showing. */
    public void showMessageCenter(@NonNull Context context, @Nullable String messageId) {
        showMessageCenter(messageId);
    }
}
