// Stand-in for Firebase Crashlytics (crash-report back-end): keeps what is recorded in memory and logs it.
// The served Crashlytics releases need a newer Firebase core than firebase-analytics 17.4.0 and a FirebaseApp
// configured from google-services settings that the project does not have.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable);
    }

    /** What has been recorded so far. */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recorded);
    }
}
