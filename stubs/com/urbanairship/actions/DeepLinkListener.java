// Stand-in for Urban Airship (Airship 13 API as the app calls it): receives deep links
// (no registry here serves the library).
package com.urbanairship.actions;

import androidx.annotation.NonNull;

public interface DeepLinkListener {
    /** Returns true when the link was handled. */
    boolean onDeepLink(@NonNull String deepLink);
}
