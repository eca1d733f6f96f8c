// Stand-in for Fabric Crashlytics' core kit: when enabled, it records uncaught exceptions to the log
// and hands them on to the previous handler (no crash back-end; no registry here serves the library).
package com.crashlytics.android.core;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private static final String TAG = "CrashlyticsCore";

    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    protected void onStart(Context context) {
        if (disabled) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e(TAG, "Uncaught exception in " + thread.getName(), error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public void logException(Throwable throwable) {
        if (!disabled) {
            // A caught exception only goes to Logcat here; Crashlytics itself records it as a
            // non-fatal report for its server.
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
