// Stand-in for Urban Airship (Airship 13 API as the app calls it): told when the inbox changes
// (no registry here serves the library).
package com.urbanairship.messagecenter;

public interface InboxListener {
    void onInboxUpdated();
}
