// Stand-in for Urban Airship (Airship 13 API as the app calls it): notification events; the opened and
// foreground-action callbacks return true when the app handled the event itself (no registry here serves the library).
package com.urbanairship.push;

import androidx.annotation.NonNull;

public interface NotificationListener {
    void onNotificationPosted(@NonNull NotificationInfo notificationInfo);

    boolean onNotificationOpened(@NonNull NotificationInfo notificationInfo);

    boolean onNotificationForegroundAction(@NonNull NotificationInfo notificationInfo,
                                           @NonNull NotificationActionButtonInfo actionButtonInfo);

    void onNotificationBackgroundAction(@NonNull NotificationInfo notificationInfo,
                                        @NonNull NotificationActionButtonInfo actionButtonInfo);

    void onNotificationDismissed(@NonNull NotificationInfo notificationInfo);
}
