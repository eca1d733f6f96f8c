/*
 * Opens other apps or system screens from an Activity: the store listing for this app, another
 * installed app or a store/deep-link URL for it, the phone dialer or a call, and an email chooser.
 * Each method is static and builds an Intent for the given Activity. Launch failures are caught
 * and returned as false, except in callNumber and sendEmail.
 */
package com.callarix.jet2flightshybrid.UI.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.dialogs.CallNotAvailableDialogFragment;

public class AppFrameworkUtils {

    /**
     * Opens this app's own page through the market: URI scheme. When no installed activity handles
     * that scheme, it shows a long toast and returns false.
     */
    public static boolean launchMarketReview(Activity activity) {
        final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            activity.startActivity(intent);
            return true;
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.rate_app_market_open_fail, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The package counts as installed only when the package manager returns a launch intent for
     * it, so an app with no launcher activity reads as absent. Any exception also gives false.
     */
    public static boolean checkIfAppInstalled(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return false;
        }

        return intent != null;
    }

    /**
     * Returns false when the package has no launch intent. If its versionCode is above the minimum
     * in Constants, the launch intent is swapped for an ACTION_VIEW of marketUrl. Otherwise the
     * plain launch intent is used.
     */
    public static boolean launchAppIfInstalled(Activity activity, String packageName, String marketUrl) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
            int version = pInfo.versionCode;

            if (version > Constants.MINIMUM_HOLIDAYS_VERSION_CODE_DEEP_LINK) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            }
            // The extra goes on whichever intent was chosen above.
            intent.putExtra("Jet2Holidays_Launch_Source", "app://jet2holidays?id=com.callarix.holidays&referrer=utm_source%3Djet2.com%2520Android%2520app%26utm_medium%3Dcross%2520sell%26utm_term%3Dnavigation%26utm_content%3Djet2holidays%26utm_campaign%3Djet2.com_to_jet2holidays");
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Without telephony hardware, the number is shown in a dialog instead of dialling. With
     * telephony, the call is placed only if CALL_PHONE is already granted; otherwise the
     * permission is requested and nothing is dialled here.
     */
    public static void callNumber(@NonNull Activity activity, FragmentManager fm, int requestCode, String uriCallNumber, String number) {
        PackageManager packageManager = activity.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (number == null) {
                // Takes the text after the first colon of the URI, e.g. "tel:0123" gives "0123".
                number = uriCallNumber.split(":")[1];
            }
            CallNotAvailableDialogFragment.showDialog(fm, number);
        } else {
            Intent intent;
            // If we have permission to use the phone dialer, then launch the intent directly
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uriCallNumber));
                activity.startActivity(intent);
            } else {
                // The call is not retried here; the grant result reaches the activity's
                // onRequestPermissionsResult under requestCode.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            }
        }
    }

    public static void sendEmail(Activity activity, String toAddress, String subject) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{toAddress});
        if (subject != null) {
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }
        // A chooser is shown so the user picks the mail app. The subject extra is added only when
        // non-null.
        activity.startActivity(Intent.createChooser(intent, "Send email..."));
    }

}
