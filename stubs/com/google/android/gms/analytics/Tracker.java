// Stand-in for Google Analytics v4 (play-services-analytics), see GoogleAnalytics.java: a
// tracker that logs each hit with its screen name instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        final Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        // Only these two fields are added; the library also adds client id and app details.
        hit.put("&tid", String.valueOf(trackingId));
        Log.i(GoogleAnalytics.TAG, (analytics.isDryRunEnabled() ? "dry run hit " : "hit ") + hit);
    }
}
