// Stand-in for Urban Airship (Airship 13 API as the app calls it): finds the app's Autopilot through the
// manifest meta-data "com.urbanairship.autopilot", takes off with its options and calls it when ready
// (no registry here serves the library).
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Autopilot implements UAirship.OnReadyCallback {
    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";
    private static final String TAG = "Autopilot";

    /** Takes off with the Autopilot named in the manifest; does nothing if already flying or none is named. */
    public static synchronized void automaticTakeOff(@NonNull Context context) {
        if (UAirship.isFlying() || UAirship.isTakingOff()) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        Autopilot autopilot = createAutopilot(application);
        if (autopilot == null) {
            return;
        }
        UAirship.takeOff(application, autopilot.createAirshipConfigOptions(application), autopilot);
    }

    @Nullable
    private static Autopilot createAutopilot(@NonNull Context context) {
        String className = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                className = metaData.getString(AUTOPILOT_MANIFEST_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to read the manifest meta-data", e);
        }
        if (className == null) {
            return null;
        }
        try {
            return (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Unable to create the autopilot " + className, e);
            return null;
        }
    }

    /** Returns the options to take off with; null means the defaults. */
    @Nullable
    public AirshipConfigOptions createAirshipConfigOptions(@NonNull Context context) {
        return null;
    }

    @Override
    public void onAirshipReady(@NonNull UAirship airship) {
    }
}
