/*
 * Tells callers whether the device has a network to send a request over.
 */
package com.callarix.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtils {

	/**
	 * True when the device has an active network connection (or is connecting to one).
	 */
	public static boolean hasNetworkConnection(Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			// No ConnectivityManager counts as offline.
			return false;
		}
		final NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which also counts as
		// offline.
		return info != null && info.isConnectedOrConnecting();
	}
}
