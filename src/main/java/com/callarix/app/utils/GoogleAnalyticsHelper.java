/*
 * Sends Google Analytics screen views and events through one Tracker, built from the
 * global_tracker XML config in the constructor. Impression and click tracking both go through the
 * generic event method, each with a fixed action string.
 */
package com.callarix.app.utils;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.callarix.app.R;

/**
 * Class which handles GA tracking, using the tracker configured in global_tracker.xml
 */
public class GoogleAnalyticsHelper {

	/**
	 * Every send method checks this for null first, so if it is unset, calls do nothing.
	 */
	private Tracker mTracker;
	private final static String TAG = "GoogleAnalyticsHelper";

	/**
	 * Init the app tracker.
	 * 
	 * @param app {@link Application}
	 */
	public GoogleAnalyticsHelper(Application app) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
		mTracker = analytics.newTracker(R.xml.global_tracker);
	}
	
	public void sendScreenName(String screenName){	
		// Empty or null names are ignored.
		if(screenName != null && screenName.length() > 0 && mTracker != null){
			Log.i(TAG, "Setting screen name: " + screenName);
			// The name is set on the tracker before the screen-view hit is built, so that hit is
			// sent under it.
			mTracker.setScreenName(screenName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
		}		
	}

	public void trackCustomEvent(String label, String aCategory, String aEvent){
		if (mTracker != null) {
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory(aCategory)			// Category (e.g. ‘Video’)
					.setAction(aEvent)				// Action (e.g. ‘Play’)
					.setLabel(label)				// Label (e.g. ‘Fall Campaign’)
					.build());
		}						
	}	
	
	public void trackImpressionEvent(String label, String aCategory){
		// For example, label "Banner" and category "Home" send the action "Impression".
		trackCustomEvent(label, aCategory, "Impression");
	}
	
	public void trackClickEvent(String label, String aCategory){
		trackCustomEvent(label, aCategory, "Click");
	}
}
