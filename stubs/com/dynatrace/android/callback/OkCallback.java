// Stand-in for the Dynatrace OkHttp instrumentation hooks left in the source: enqueue hands the call
// straight to OkHttp; the ENTER/EXIT hooks only log (no registry here serves the library).
package com.dynatrace.android.callback;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class OkCallback {
    private static final String TAG = "DynatraceOkCallback";

    private OkCallback() {
    }

    public static void enqueue(Call call, okhttp3.Callback callback) {
        call.enqueue(callback);
    }

    public static void onFailure_ENTER(Call call, IOException e) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "onFailure " + call.request().url() + ": " + e);
        }
    }

    public static void onFailure_EXIT() {
    }

    public static void onResponse_ENTER(Call call, Response response) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "onResponse " + call.request().url() + ": " + response.code());
        }
    }

    public static void onResponse_EXIT() {
    }
}
