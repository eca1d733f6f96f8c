/*
 * Application subclass that the platform creates once per process; onCreate stores it in a static
 * field for global access, starts Crashlytics through Fabric, sets Google Analytics to send live
 * hits and loads the custom fonts into the static FONTS map. It also holds a lazily created
 * analytics helper and the process-wide User, both reached through synchronized methods.
 */
package com.callarix.app;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.callarix.app.utils.GoogleAnalyticsHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class Jet2Application extends MultiDexApplication {

	private GoogleAnalyticsHelper mGoogleAnalyticsHelper;
	private static Jet2Application application = null;

	public static Map<String, Typeface> FONTS;
	/**
	 * Keys are the asset paths listed in the resource array. An exception on any font ends the
	 * loop, so FONTS keeps only the fonts loaded before the failure.
	 */
	private void initializeTypefaces() {
		FONTS = new HashMap<>();
		try {
			final String[] typefaces = getResources().getStringArray(R.array.custom_fonts);
			for (final String font : typefaces) {
				final Typeface typeFace = Typeface.createFromAsset(getAssets(), font);
				FONTS.put(font, typeFace);
			}
		} catch (Exception e) {
			Log.e("Jet2Application", "Could not get typeface: " + e.getMessage());
		}
	}

	protected User userInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before anything calls getApplication, which returns null until this line has
		// run.
		application = this;

		final Crashlytics crashlyticsKit = new Crashlytics.Builder()
				.core(new CrashlyticsCore.Builder()
						.disabled(false)
						.build())
				.build();
		Fabric.with(this, crashlyticsKit);

		final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// With dry run off, hits are actually sent to Analytics instead of being dropped.
		analytics.setDryRun(false);
		initializeTypefaces();
	}

	/**
	 * Created on first request; synchronized, so concurrent first calls still share one helper.
	 */
	public synchronized GoogleAnalyticsHelper getGoogleAnalyticsHelper() {
		if (mGoogleAnalyticsHelper == null) {
            mGoogleAnalyticsHelper = new GoogleAnalyticsHelper(this);
        }
		return mGoogleAnalyticsHelper;
	}

	public static Jet2Application getApplication() {
		return application;
	}

	public synchronized User getUserInstance() {
		return userInstance;
	}

	public synchronized void setUserInstance(User mInstance) {
		userInstance = mInstance;
	}
}
