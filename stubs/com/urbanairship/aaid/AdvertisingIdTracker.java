// Stand-in for Urban Airship (Airship 13 API as the app calls it): reads the Google advertising id on a
// background thread while data collection is on and keeps it in the data store (no registry here serves the library).
package com.urbanairship.aaid;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.urbanairship.AirshipComponent;
import com.urbanairship.PreferenceDataStore;

public class AdvertisingIdTracker extends AirshipComponent {
    private static final String TAG = "AdvertisingIdTracker";
    static final String ADVERTISING_ID_KEY = "com.urbanairship.aaid.ADVERTISING_ID";
    static final String LIMITED_AD_TRACKING_KEY = "com.urbanairship.aaid.LIMITED_AD_TRACKING_ENABLED";

    public AdvertisingIdTracker(@NonNull Context context, @NonNull PreferenceDataStore dataStore) {
        super(context, dataStore);
    }

    @Override
    protected void init() {
        if (isComponentEnabled() && isDataCollectionEnabled()) {
            refresh();
        }
    }

    @Override
    protected void onDataCollectionEnabledChanged(boolean isDataCollectionEnabled) {
        if (isDataCollectionEnabled && isComponentEnabled()) {
            refresh();
        } else {
            getDataStore().remove(ADVERTISING_ID_KEY);
            getDataStore().remove(LIMITED_AD_TRACKING_KEY);
        }
    }

    /** Reads the id off the main thread; failures (no Play services) leave the stored values as they are. */
    public void refresh() {
        Thread thread = new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
                getDataStore().put(ADVERTISING_ID_KEY, info.getId());
                getDataStore().put(LIMITED_AD_TRACKING_KEY, info.isLimitAdTrackingEnabled());
            } catch (Exception | LinkageError e) {
                Log.d(TAG, "Advertising id not available: " + e);
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    @Nullable
    public String getAdvertisingId() {
        return getDataStore().getString(ADVERTISING_ID_KEY, null);
    }

    public boolean isLimitedAdTrackingEnabled() {
        return getDataStore().getBoolean(LIMITED_AD_TRACKING_KEY, false);
    }
}
