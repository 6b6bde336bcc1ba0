// Stand-in for the tracking SDK's com.lannelia.barikoitrace.LanneliaTrace (SDK not available): keeps the
// user locally and runs LanneliaTraceService, which takes locations from the platform LocationManager.
package com.lannelia.barikoitrace;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lannelia.barikoitrace.callback.LanneliaTraceUserCallback;
import com.lannelia.barikoitrace.models.LanneliaTraceError;
import com.lannelia.barikoitrace.models.LanneliaTraceUser;
import com.lannelia.barikoitrace.service.LanneliaTraceService;

public class LanneliaTrace {
    public static final int REQUEST_LOCATION_PERMISSION = 9001;

    private static Context appContext;
    private static String apiKey;
    private static LanneliaTraceUser user;
    private static TraceMode traceMode = new TraceMode.Builder().build();
    private static boolean tracking;
    private static Location lastLocation;

    public static void initialize(Context context, String key) {
        appContext = context.getApplicationContext();
        apiKey = key;
    }

    public static void setOrCreateUser(String name, String email, String phone, LanneliaTraceUserCallback callback) {
        if (appContext == null || apiKey == null || apiKey.isEmpty()) {
            callback.onFailure(new LanneliaTraceError("NOT_INITIALIZED", "LanneliaTrace.initialize was not called"));
            return;
        }
        if (phone == null || phone.trim().isEmpty()) {
            callback.onFailure(new LanneliaTraceError("INVALID_PHONE", "A phone number is required"));
            return;
        }
        user = new LanneliaTraceUser(name, email, phone);
        callback.onSuccess(user);
    }

    public static LanneliaTraceUser getUser() {
        return user;
    }

    public static boolean isLocationPermissionsGranted() {
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    public static boolean isLocationSettingsOn() {
        LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void requestLocationServices(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void startTracking(TraceMode mode) {
        traceMode = mode;
        appContext.startService(new Intent(appContext, LanneliaTraceService.class));
        tracking = true;
    }

    public static void stopTracking() {
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, LanneliaTraceService.class));
        }
        tracking = false;
    }

    public static boolean isLocationTracking() {
        return tracking;
    }

    public static TraceMode getTraceMode() {
        return traceMode;
    }

    /** Called by the location tracker with each fix that passed the accuracy filter. */
    public static void onLocation(Location location) {
        lastLocation = location;
    }

    public static Location getLastLocation() {
        return lastLocation;
    }
}
