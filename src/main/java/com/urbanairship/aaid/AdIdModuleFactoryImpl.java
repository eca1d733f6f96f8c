/*
 * Builds the advertising-ID module: build() wraps one AdvertisingIdTracker, created from the given
 * context and preference store, as the module's single component, passing 0 as the second
 * argument. The two version getters return fixed strings.
 */
package com.urbanairship.aaid;

import android.content.Context;

import com.urbanairship.PreferenceDataStore;
import com.urbanairship.modules.Module;
import com.urbanairship.modules.aaid.AdIdModuleFactory;

public class AdIdModuleFactoryImpl implements AdIdModuleFactory {
    @Override
    public Module build(Context context, PreferenceDataStore preferenceDataStore) {
        return Module.singleComponent(new AdvertisingIdTracker(context, preferenceDataStore), 0);
    }

    @Override
    public String getAirshipVersion() {
        return "13.2.1";
    }

    @Override
    public String getPackageVersion() {
        // Returns a fixed string that embeds the same version that getAirshipVersion() returns.
        return "!SDK-VERSION-STRING!:com.urbanairship.android:urbanairship-ads-identifier:13.2.1";
    }
}
