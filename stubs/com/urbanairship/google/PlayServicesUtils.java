// Stand-in for Urban Airship (Airship 13 API as the app calls it): Google Play checks through the package
// manager and GoogleApiAvailability (no registry here serves the library).
package com.urbanairship.google;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtils {
    private static final String TAG = "PlayServicesUtils";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final int ERROR_DIALOG_REQUEST_CODE = 1000;

    private PlayServicesUtils() {
    }

    public static boolean isGooglePlayStoreAvailable(@NonNull Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** When Google Play services has a problem the user can fix, shows Google's dialog for it (activities only). */
    public static void handleAnyPlayServicesError(@NonNull Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result;
        try {
            result = availability.isGooglePlayServicesAvailable(context);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to check Google Play services", e);
            return;
        }
        if (result == ConnectionResult.SUCCESS) {
            return;
        }
        // Only an Activity context gets a dialog here, unlike the library, which starts its own
        // error activity for a resolvable error whatever the context.
        if (availability.isUserResolvableError(result) && context instanceof Activity) {
            availability.showErrorDialogFragment((Activity) context, result, ERROR_DIALOG_REQUEST_CODE);
        } else {
            Log.i(TAG, "Google Play services unavailable: " + result);
        }
    }
}
