// Stand-in for Urban Airship (Airship 13 API as the app calls it): take-off, the shared instance, its push
// manager and channel, data collection and deep links, all local (no push service; no registry here serves the library).
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.modules.Module;
import com.urbanairship.modules.aaid.AdIdModuleFactory;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UAirship {
    public interface OnReadyCallback {
        void onAirshipReady(@NonNull UAirship airship);
    }

    private static final String TAG = "UAirship";
    static final String DATA_COLLECTION_ENABLED_KEY = "com.urbanairship.DATA_COLLECTION_ENABLED";
    private static final String AD_ID_MODULE_FACTORY = "com.urbanairship.aaid.AdIdModuleFactoryImpl";

    private static final Object LOCK = new Object();
    private static volatile UAirship sharedAirship;
    private static volatile boolean isTakingOff;
    private static volatile Application application;

    private final AirshipConfigOptions configOptions;
    private final PreferenceDataStore dataStore;
    private final PushManager pushManager;
    private final AirshipChannel channel;
    private final List<AirshipComponent> components = new ArrayList<>();
    private DeepLinkListener deepLinkListener;

    UAirship(@NonNull Application application, @NonNull AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
        this.dataStore = new PreferenceDataStore(application);
        this.pushManager = new PushManager(application, dataStore, configOptions);
        this.channel = new AirshipChannel(application, dataStore);
        components.add(pushManager);
        components.add(channel);
        components.addAll(loadModuleComponents(application, dataStore));
    }

    public static void takeOff(@NonNull Application application) {
        takeOff(application, null, null);
    }

    public static void takeOff(@NonNull Application application, @Nullable AirshipConfigOptions options) {
        takeOff(application, options, null);
    }

    /** Takes off at once on the calling thread and then calls the ready callback. A second call is ignored. */
    public static void takeOff(@NonNull Application application, @Nullable AirshipConfigOptions options,
                               @Nullable OnReadyCallback readyCallback) {
        synchronized (LOCK) {
            if (sharedAirship != null || isTakingOff) {
                Log.e(TAG, "takeOff can only be called once.");
                return;
            }
            isTakingOff = true;
            UAirship.application = application;
        }
        UAirship airship;
        try {
            airship = new UAirship(application,
                    options != null ? options : new AirshipConfigOptions.Builder().build());
            for (AirshipComponent component : airship.components) {
                component.init();
            }
            synchronized (LOCK) {
                sharedAirship = airship;
            }
        } finally {
            isTakingOff = false;
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(airship);
        }
        airship.channel.onAirshipReady();
    }

    public static boolean isFlying() {
        return sharedAirship != null;
    }

    public static boolean isTakingOff() {
        return isTakingOff;
    }

    /**
     * The shared instance. Before take-off it takes off through the manifest's Autopilot with the
     * running application; with none, it throws.
     */
    @NonNull
    public static UAirship shared() {
        UAirship airship = sharedAirship;
        if (airship != null) {
            return airship;
        }
        Application app = application != null ? application : currentApplication();
        if (app != null) {
            Autopilot.automaticTakeOff(app);
        }
        airship = sharedAirship;
        // If another thread is still taking off, this throws at once, while the library's shared()
        // waits for that take-off to finish.
        if (airship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return airship;
    }

    @Nullable
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    public static Context getApplicationContext() {
        // Before take-off this falls back to the running application, found by reflection, while
        // the library throws until takeOff has stored one.
        Application app = application != null ? application : currentApplication();
        if (app == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return app.getApplicationContext();
    }

    @NonNull
    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    @NonNull
    private static List<AirshipComponent> loadModuleComponents(@NonNull Context context, @NonNull PreferenceDataStore dataStore) {
        try {
            AdIdModuleFactory factory = (AdIdModuleFactory) Class.forName(AD_ID_MODULE_FACTORY)
                    .getDeclaredConstructor().newInstance();
            Module module = factory.build(context, dataStore);
            return new ArrayList<>(module.getComponents());
        } catch (ClassNotFoundException e) {
            return Collections.emptyList();
        } catch (Exception e) {
            Log.e(TAG, "Unable to load the module " + AD_ID_MODULE_FACTORY, e);
            return Collections.emptyList();
        }
    }

    @NonNull
    public AirshipConfigOptions getAirshipConfigOptions() {
        return configOptions;
    }

    @NonNull
    public PushManager getPushManager() {
        return pushManager;
    }

    @NonNull
    public AirshipChannel getChannel() {
        return channel;
    }

    @NonNull
    public List<AirshipComponent> getComponents() {
        return Collections.unmodifiableList(components);
    }

    public void setDeepLinkListener(@Nullable DeepLinkListener listener) {
        this.deepLinkListener = listener;
    }

    @Nullable
    public DeepLinkListener getDeepLinkListener() {
        return deepLinkListener;
    }

    /** Hands a deep link to the listener; returns whether it was handled. */
    public boolean deepLink(@NonNull String deepLink) {
        DeepLinkListener listener = deepLinkListener;
        return listener != null && listener.onDeepLink(deepLink);
    }

    public boolean isDataCollectionEnabled() {
        return dataStore.getBoolean(DATA_COLLECTION_ENABLED_KEY, true);
    }

    public void setDataCollectionEnabled(boolean enabled) {
        if (enabled == isDataCollectionEnabled()) {
            return;
        }
        dataStore.put(DATA_COLLECTION_ENABLED_KEY, enabled);
        for (AirshipComponent component : components) {
            component.onDataCollectionEnabledChanged(enabled);
        }
    }
}
