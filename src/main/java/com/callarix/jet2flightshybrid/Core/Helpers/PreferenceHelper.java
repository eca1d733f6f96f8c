/*
 * Stores a few values in shared preferences. The next upgrade-check time and the flight-sector
 * cache time go in the default preferences file, and a user ID goes in the separate user_pref
 * file.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callarix.jet2flightshybrid.context_provider.ContextProvider;

import java.util.Date;

import org.joda.time.DateTime;

public class PreferenceHelper {

	private static final String PREFS_UPGRADE_CHECK_TIME = "upgrade_check_time";
	private static final String FLIGHT_SECTORS_UPGRADE_CHECK_TIME = "flight_sectors_check_time";

	private static final String USER_PREF = "user_pref";
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";



	public static void setNextUpdateTime(Date date) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider.INSTANCE.provideContext());

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREFS_UPGRADE_CHECK_TIME, date.getTime());
		editor.apply();
	}

	public static Date getNextUpdateTime() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider.INSTANCE.provideContext());
		long nextUpdateTime = prefs.getLong(PREFS_UPGRADE_CHECK_TIME, 0);

		// An unset value reads as 0 and maps to the earliest Date that can be represented, which
		// comes before any real time.
		if (nextUpdateTime == 0) {
			return new Date(Long.MIN_VALUE);
		} else {
			return new Date(nextUpdateTime);
		}
	}

	public static void resetAvailableFlightsCacheTime() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider.INSTANCE.provideContext());

		SharedPreferences.Editor editor = prefs.edit();
		// Stamps the current time, in epoch milliseconds, under the flight-sectors key.
		editor.putLong(FLIGHT_SECTORS_UPGRADE_CHECK_TIME, new Date().getTime());
		editor.apply();
	}

	public static DateTime getAvailableFlightsCacheTime() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextProvider.INSTANCE.provideContext());
		long time = prefs.getLong(FLIGHT_SECTORS_UPGRADE_CHECK_TIME, 0);

		// Same rule as getNextUpdateTime: 0 means unset and returns a DateTime at Long.MIN_VALUE
		// milliseconds.
		if (time == 0) {
			return new DateTime(Long.MIN_VALUE);
		} else {
			return new DateTime(time);
		}
	}

	public static String getUserId(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(USER_PREF,Context.MODE_PRIVATE);
		// Returns null until setUserId has stored a value.
		return prefs.getString(PREF_UNIQUE_ID, null);
	}

	public static void setUserId(Context context,String userId) {

		SharedPreferences prefs = context.getSharedPreferences(USER_PREF,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_UNIQUE_ID, userId);
		// apply writes to disk in the background, but getUserId sees the new value immediately.
		editor.apply();
	}
}
