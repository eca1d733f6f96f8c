// Stand-in for Urban Airship (Airship 13 API as the app calls it): a content provider with no data whose
// only job is to run Autopilot.automaticTakeOff at process start when the manifest declares it
// (no registry here serves the library).
package com.urbanairship;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UrbanAirshipProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        if (getContext() != null) {
            Autopilot.automaticTakeOff(getContext());
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // This stub serves no data, so every query gives null and every change affects no rows,
        // unlike the library's provider, which answers for its own stored tables.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
