// Stand-in for the tracking SDK's com.lannelia.barikoitrace.p000b.LocationTracker (SDK not available):
// takes location updates from the platform LocationManager at the TraceMode's interval and passes on
// the fixes that meet its accuracy filter.
package com.lannelia.barikoitrace.p000b;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lannelia.barikoitrace.LanneliaTrace;
import com.lannelia.barikoitrace.TraceMode;
import com.lannelia.barikoitrace.exceptions.LanneliaTraceException;

public class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private boolean registered;

    public LocationTracker(Context context) throws LanneliaTraceException {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) throw new LanneliaTraceException("No location service");
    }

    public void registerReceiver() throws LanneliaTraceException {
        long intervalMs = LanneliaTrace.getTraceMode().getUpdateInterval() * 1000L;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, intervalMs, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            throw new LanneliaTraceException("Location permission not granted");
        }
        registered = true;
    }

    public void unregisterReceiver() throws LanneliaTraceException {
        if (!registered) throw new LanneliaTraceException("Location tracker not registered");
        locationManager.removeUpdates(this);
        registered = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        TraceMode mode = LanneliaTrace.getTraceMode();
        if (mode.getAccuracyFilter() > 0 && location.hasAccuracy() && location.getAccuracy() > mode.getAccuracyFilter()) {
            return;
        }
        LanneliaTrace.onLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
