// Stand-in for Urban Airship (Airship 13 API as the app calls it): a key/value store over one
// private SharedPreferences file (no registry here serves the library).
package com.urbanairship;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PreferenceDataStore {
    static final String PREFERENCES_NAME = "com.urbanairship.preferences";

    private final SharedPreferences preferences;

    public PreferenceDataStore(@NonNull Context context) {
        // Values sit in one private SharedPreferences file, while the library keeps them in its
        // own database.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isSet(@NonNull String key) {
        return preferences.contains(key);
    }

    @Nullable
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        // A key written with another type throws ClassCastException here, as SharedPreferences
        // does, while the library stores values as strings.
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void put(@NonNull String key, @Nullable String value) {
        if (value == null) {
            remove(key);
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public void put(@NonNull String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(@NonNull String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(@NonNull String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(@NonNull String key) {
        preferences.edit().remove(key).apply();
    }
}
