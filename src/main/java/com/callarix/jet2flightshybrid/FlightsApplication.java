/*
 * Starts the application's shared libraries once per process, in a fixed order, before any screen
 * runs. Each library is given the application itself as its Context. It also installs a
 * process-wide handler for uncaught exceptions. That handler logs and records the failure,
 * launches an error screen by intent action and then ends the process.
 */
package com.callarix.jet2flightshybrid;

import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.util.Log;

import com.callarix.app.Jet2Application;

import com.dynatrace.android.callback.Callback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox;
import com.callarix.jet2flightshybrid.context_provider.ContextProvider;
import com.callarix.jet2flightshybrid.dyntrace.DynatraceHelper;
import com.callarix.smart_search.provider.SearchDataManager;

import java.io.File;
import java.io.IOException;

/**
 * Application class that initialises app-wide libraries and handles uncaught exceptions.
 */
public class FlightsApplication extends Jet2Application {

    private static final String TAG = "FlightsApplication";

    @Override
    public void onCreate() {
        // This callback runs before super.onCreate(), so it is in place before the base class does
        // any start-up work of its own.
        Callback.onCreate(this);
        super.onCreate();
        ObjectBox.INSTANCE.init(this);
        ContextProvider.INSTANCE.invoke(this);
        // Loads the time-zone data that the ThreeTen backport needs before any of its date-time
        // classes are used.
        AndroidThreeTen.init(this);
        try {
            File httpCacheDir = new File(getCacheDir(), "http");
            // 10 * 1024 * 1024 is 10,485,760 bytes.
            long httpCacheSize = 10 * 1024 * 1024; //10 MB
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            // A failed install is only logged, and start-up carries on without an HTTP response
            // cache.
            Log.i(TAG, "HTTP response cache installation failed:" + e);
        }
        // Fresco's Java memory chunks, transcoder and decoding, so no native library of its own is needed.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
        // Set after the library start-up, so exceptions thrown earlier in onCreate go to the
        // previous default handler. The method reference fits Thread.UncaughtExceptionHandler and
        // replaces that handler for every thread.
        Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);
        SearchDataManager.INSTANCE.refreshAndGetSearchDataHistory();
        DynatraceHelper.INSTANCE.buildDynatraceInApplication();
    }

    /**
     * The intent names only an action, taken from a string resource, so the activity that declares
     * that action receives it. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
     * application context rather than from an activity. System.exit(1) then ends the process
     * without passing the exception to any earlier handler.
     */
    public void handleUncaughtException (Thread thread, Throwable e)
    {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
        Intent intent = new Intent();
        intent.setAction(getString(R.string.error_handler_action));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(1);
    }


}
