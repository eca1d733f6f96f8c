// Stand-in for Urban Airship (Airship 13 API as the app calls it): receives push token changes
// (no registry here serves the library).
package com.urbanairship.push;

import androidx.annotation.NonNull;

public interface PushTokenListener {
    void onPushTokenUpdated(@NonNull String token);
}
