// Stand-in for Google Analytics v4 (play-services-analytics): the registry here serves the
// play-services-analytics AAR but not the play-services-analytics-impl it needs. Hits are logged
// and not sent anywhere; only the members the app calls are here.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    static final String TAG = "GAv4";

    private static GoogleAnalytics instance;

    private final Context context;
    private boolean dryRun;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return dryRun;
    }

    /**
     * A tracker configured from an XML resource of &lt;string name="ga_trackingId"&gt; style
     * entries; the tracking id is read from it.
     */
    public Tracker newTracker(int configResId) {
        // Only ga_trackingId is taken from the file; the library also applies its other tracker
        // settings, such as ga_sampleFrequency and ga_autoActivityTracking, which are ignored
        // here.
        String trackingId = null;
        try {
            final XmlResourceParser parser = context.getResources().getXml(configResId);
            try {
                String name = null;
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG) {
                        name = parser.getAttributeValue(null, "name");
                    } else if (type == XmlPullParser.TEXT && "ga_trackingId".equals(name)) {
                        trackingId = parser.getText().trim();
                    } else if (type == XmlPullParser.END_TAG) {
                        name = null;
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not read tracker configuration: " + e.getMessage());
        }
        return new Tracker(this, trackingId);
    }
}
