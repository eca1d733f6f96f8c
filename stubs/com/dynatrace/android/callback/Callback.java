// Stand-in for the Dynatrace auto-instrumentation hooks left in the source: lifecycle and click
// hooks that only log at verbose level (no monitoring back-end; no registry here serves the library).
package com.dynatrace.android.callback;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

public final class Callback {
    private static final String TAG = "DynatraceCallback";

    private Callback() {
    }

    /**
     * Nothing is printed unless the tag's log level is raised to VERBOSE, so by default these
     * hooks are silent; the Dynatrace agent's hooks record lifecycle events and user actions
     * instead.
     */
    private static void trace(String event, Object target) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, event + " " + (target == null ? "null" : target.getClass().getSimpleName()));
        }
    }

    public static void onCreate(Application application) {
        trace("onCreate", application);
    }

    public static void onCreate(Activity activity) {
        trace("onCreate", activity);
    }

    public static void onPostCreate(Activity activity) {
        trace("onPostCreate", activity);
    }

    public static void onStart(Activity activity) {
        trace("onStart", activity);
    }

    public static void onRestart(Activity activity) {
        trace("onRestart", activity);
    }

    public static void onResume(Activity activity) {
        trace("onResume", activity);
    }

    public static void onPostResume(Activity activity) {
        trace("onPostResume", activity);
    }

    public static void onPause(Activity activity) {
        trace("onPause", activity);
    }

    public static void onStop(Activity activity) {
        trace("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        trace("onDestroy", activity);
    }

    public static void onClick_ENTER(View view) {
        trace("onClick enter", view);
    }

    public static void onClick_EXIT() {
        trace("onClick exit", null);
    }

    public static void onOptionsItemSelected_ENTER(MenuItem item) {
        trace("onOptionsItemSelected enter", item);
    }

    public static void onOptionsItemSelected_EXIT() {
        trace("onOptionsItemSelected exit", null);
    }
}
