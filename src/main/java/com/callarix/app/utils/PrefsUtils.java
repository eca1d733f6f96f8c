/*
 * Returns the app's default SharedPreferences through the application context, so any context
 * passed in gives the same preferences.
 */
package com.callarix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Access to the app's shared preferences.
 */
public class PrefsUtils {

	public static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
}
