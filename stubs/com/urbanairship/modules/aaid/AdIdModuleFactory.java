// Stand-in for Urban Airship (Airship 13 API as the app calls it): what the advertising-id module's factory
// provides; UAirship loads the implementation by class name (no registry here serves the library).
package com.urbanairship.modules.aaid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.urbanairship.PreferenceDataStore;
import com.urbanairship.modules.Module;

public interface AdIdModuleFactory {
    @NonNull
    Module build(@NonNull Context context, @NonNull PreferenceDataStore preferenceDataStore);

    @NonNull
    String getAirshipVersion();

    @NonNull
    String getPackageVersion();
}
