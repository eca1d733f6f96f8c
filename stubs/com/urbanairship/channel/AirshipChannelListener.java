// Stand-in for Urban Airship (Airship 13 API as the app calls it): channel events (no registry here serves the library).
package com.urbanairship.channel;

import androidx.annotation.NonNull;

public interface AirshipChannelListener {
    void onChannelCreated(@NonNull String channelId);

    void onChannelUpdated(@NonNull String channelId);
}
