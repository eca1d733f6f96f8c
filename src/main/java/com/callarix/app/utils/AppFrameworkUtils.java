package com.callarix.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.callarix.app.R;

/**
 * Utility methods and functions for the android application framework
 */
public class AppFrameworkUtils {

	/**
	 * Launch the market application, if it is available on the device
	 * This method is used to open the market so that the user can leave a rating for the app
	 *
	 * @param context the context from which to display a {@link Toast} if unable to launch the market.
	 *
	 * @return true if the market was successfully launched, else false.
	 */
	public static boolean launchMarketReview(Activity context){
		boolean launchedMarket = true;
		// Builds a market details link from this app's own package name, so the store page opened
		// is always this app's.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			// Throws ActivityNotFoundException when no installed app handles the market scheme;
			// that case is reported to the user with a toast and false.
			context.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.rate_app_market_open_fail, Toast.LENGTH_LONG).show();
			launchedMarket = false;
		}
		return launchedMarket;
	}

	/**
	 * Open an app if it is installed on the device.
	 *
	 * @param context		an activity context in which to get the packagemanager
	 * @param packageName	the name of the package to open (eg. com.callarix.holidays)
	 * @return				true if package was launched, false if not
	 */
	public static boolean launchAppIfInstalled(Activity context, String packageName){
		boolean success = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			// Returns null when the package is not installed or has no launcher activity, which
			// leaves success false.
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
			if (launchIntent != null){
				// The launching app receives this extra as its launch source, carrying the encoded
				// referrer tracking parameters.
				launchIntent.putExtra("Jet2Holidays_Launch_Source", "app://travelapp.example?id=com.callarix.holidays&referrer=utm_source%3Dairline.example%2520Android%2520app%26utm_medium%3Dcross%2520sell%26utm_term%3Dnavigation%26utm_content%3Dtravelapp%26utm_campaign%3Dairline.example_to_travelapp");
				context.startActivity(launchIntent);
				success = true;
			}
		} catch (Exception e) {
			// Any failure while launching is swallowed and reported only through the false return
			// value.
			success = false;
		}
		return success;
	}
}
