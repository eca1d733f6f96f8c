// Stand-in for the Dynatrace OneAgent for Android: keeps the user id and privacy options in memory,
// sends nothing (no monitoring back-end; no registry here serves the library).
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.conf.UserPrivacyOptions;

public final class Dynatrace {
    private static volatile String userId;
    private static volatile UserPrivacyOptions privacyOptions = UserPrivacyOptions.builder().build();
    private static volatile int visit = 1;

    private Dynatrace() {
    }

    public static void identifyUser(String user) {
        userId = user;
    }

    public static void applyUserPrivacyOptions(UserPrivacyOptions options) {
        if (options != null) {
            privacyOptions = options;
        }
    }

    public static void endVisit() {
        visit++;
        userId = null;
    }

    public static String getUserIdentifier() {
        return userId;
    }

    public static UserPrivacyOptions getUserPrivacyOptions() {
        return privacyOptions;
    }

    public static int getVisit() {
        return visit;
    }
}
