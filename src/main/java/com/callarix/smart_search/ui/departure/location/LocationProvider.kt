/*
 * Groups the location helpers for the departure screen: a fine-location permission check, a
 * rationale check, a permission request, a check that a location provider is enabled, and a short
 * burst of fused location updates. Updates are delivered on the main looper to the caller's
 * LocationCallback. If permission is missing, callLocation catches the resulting
 * SecurityException, logs it and requests nothing.
 */
package com.callarix.smart_search.ui.departure.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

object LocationProvider {

    /**
     * Distinct request codes let the permission result callback tell which request it belongs to.
     */
    const val REQUEST_FOREGROUND_PERMISSIONS_REQUEST_CODE = 36
    const val REQUEST_FOREGROUND_ON_FIND_REQUEST_PERMISSIONS_REQUEST_CODE = 37
    const val REQUEST_GPS_PERMISSIONS_REQUEST_CODE = 38
    private const val TAG = "LocationProvider"

    /**
     * Reset to false by each callLocation; it is never set to true in this object.
     */
    var isUpdated = false

    fun callLocation(context: Context, locationCallback: LocationCallback) {
        try {
            isUpdated = false
            // At most two updates are delivered, requested every 100 ms at high accuracy and only
            // after at least 10 m of movement.
            val request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setSmallestDisplacement(10f)
                .setInterval(100)
                .setFastestInterval(100)
                .setNumUpdates(2)
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
            fusedLocationProviderClient.requestLocationUpdates(
                request,
                locationCallback,
                Looper.getMainLooper()
            )
        } catch (e: SecurityException) {
            Log.e(TAG, "Lost location permissions. Couldn't remove updates. $e")
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant returns false.
     */
    fun foregroundPermissionApproved(context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun showRequestPermissionRationale(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    fun requestForegroundPermissions(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            requestCode
        )
    }

    // True when either the GPS or the network provider is enabled
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Each provider is checked separately, so an exception from one counts as that provider
        // being disabled rather than aborting the other check.
        val gpsEnabled = try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: e.toString())
            false
        }
        val networkEnabled = try {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: e.toString())
            false
        }
        return gpsEnabled || networkEnabled
    }
}
