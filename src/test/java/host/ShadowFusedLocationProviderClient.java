/*
 * Registered as a Robolectric shadow, it answers requestLocationUpdates from the emulated
 * LocationManager alone. A test must therefore give a provider a last known location before the
 * app asks, or no result ever comes.
 */
package host;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;

/**
 * Test-side stand-in for Google Play services' fused location provider, a service of the device that
 * play-services-location's client only talks to (and that this host has not): location updates are the device's
 * latest fix from its enabled providers (Robolectric's LocationManager), delivered once on the caller's looper.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    @RealObject
    private FusedLocationProviderClient client;

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) client.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        // getProviders(true) lists enabled providers only, so a fix on a disabled one is ignored.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Strictly newer wins: of two fixes with equal times, the one found first stays.
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        if (fix != null) {
            LocationResult result = LocationResult.create(Collections.singletonList(fix));
            // Posted, not called, so the result arrives after this returns, and only once that
            // looper runs.
            new Handler(looper).post(() -> callback.onLocationResult(result));
        }
        // The task succeeds whether or not a fix was found; the request's settings are not read.
        return Tasks.forResult(null);
    }
}
