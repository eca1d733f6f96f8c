// Stand-in for Urban Airship (Airship 13 API as the app calls it): the action button a user pressed on a
// notification (no registry here serves the library).
package com.urbanairship.push;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NotificationActionButtonInfo {
    private final String buttonId;
    private final boolean isForeground;
    private final Bundle remoteInput;
    private final String description;

    public NotificationActionButtonInfo(@NonNull String buttonId, boolean isForeground,
                                        @Nullable Bundle remoteInput, @Nullable String description) {
        this.buttonId = buttonId;
        this.isForeground = isForeground;
        this.remoteInput = remoteInput;
        this.description = description;
    }

    @NonNull
    public String getButtonId() {
        return buttonId;
    }

    public boolean isForeground() {
        return isForeground;
    }

    @Nullable
    public Bundle getRemoteInput() {
        return remoteInput;
    }

    @Nullable
    public String getDescription() {
        return description;
    }
}
