/*
 * A background Android service. When it is created it builds a network-change manager and a
 * location tracker from itself and registers their receivers. When it is destroyed it unregisters
 * them before the superclass teardown. onBind returns null, so clients can only start it, not bind
 * to it. Setup and teardown each run inside a try that catches LanneliaTraceException.
 */
package com.lannelia.barikoitrace.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lannelia.barikoitrace.Utils.NetworkChangeManager;
import com.lannelia.barikoitrace.exceptions.LanneliaTraceException;
import com.lannelia.barikoitrace.p000b.LocationTracker;

public class LanneliaTraceService extends Service {
    private NetworkChangeManager networkChangeManager;
    private LocationTracker locationTracker;

    public LanneliaTraceService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            networkChangeManager = new NetworkChangeManager(this);
            locationTracker = new LocationTracker(this);
            locationTracker.registerReceiver();
            networkChangeManager.registerReceiver();
        } catch (LanneliaTraceException e){

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it kills it, passing a null
        // intent on that restart.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // Each field is null-checked because onCreate may have thrown before assigning it. If the
        // LocationTracker constructor fails, for example, only networkChangeManager is set.
        try {
            if (networkChangeManager != null)
                networkChangeManager.unregisterReceiver();
            if (locationTracker != null)
                locationTracker.unregisterReceiver();
        } catch (LanneliaTraceException e){

        }
        super.onDestroy();
    }
}
