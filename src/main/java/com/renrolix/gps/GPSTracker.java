/*
 * Takes a one-time location reading in the constructor; callers check canGetLocation before
 * reading coordinates.
 */
package com.renrolix.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location of the GPS provider, else of the network provider, from the
 * platform's LocationManager.
 */
public class GPSTracker {
    /**
     * Set only when a cached location is found; otherwise both coordinates keep their default 0.0.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = null;
            // GPS is tried first; the network provider is used only if GPS is disabled or has no
            // cached fix.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Returns a cached fix without requesting a new one, so it may be null or stale.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                canGetLocation = true;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // Thrown without location permission; construction still completes and canGetLocation
            // stays false.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
