// Stand-in for Urban Airship (Airship 13 API as the app calls it): receives pushes (no registry here serves the library).
package com.urbanairship.push;

import androidx.annotation.NonNull;

public interface PushListener {
    void onPushReceived(@NonNull PushMessage message, boolean isOnBackground);
}
