// Stand-in for Urban Airship (Airship 13 API as the app calls it): the base of the parts that
// UAirship starts at take-off, with an enabled flag kept in the data store (no registry here serves the library).
package com.urbanairship;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AirshipComponent {
    private final Context context;
    private final PreferenceDataStore dataStore;

    public AirshipComponent(@NonNull Context context, @NonNull PreferenceDataStore dataStore) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dataStore = dataStore;
    }

    /** Called once by UAirship after take-off. */
    protected void init() {
    }

    /** Called by UAirship when data collection is switched on or off. */
    protected void onDataCollectionEnabledChanged(boolean isDataCollectionEnabled) {
    }

    @NonNull
    protected Context getContext() {
        return context;
    }

    @NonNull
    protected PreferenceDataStore getDataStore() {
        return dataStore;
    }

    /** Whether the app lets Airship collect data (UAirship.setDataCollectionEnabled). */
    protected boolean isDataCollectionEnabled() {
        return dataStore.getBoolean(UAirship.DATA_COLLECTION_ENABLED_KEY, true);
    }

    private String enabledKey() {
        return "airshipComponent.enable_" + getClass().getName();
    }

    public boolean isComponentEnabled() {
        return dataStore.getBoolean(enabledKey(), true);
    }

    public void setComponentEnabled(boolean enabled) {
        dataStore.put(enabledKey(), enabled);
    }
}
