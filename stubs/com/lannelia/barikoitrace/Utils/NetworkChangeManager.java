// Stand-in for the tracking SDK's com.lannelia.barikoitrace.Utils.NetworkChangeManager (SDK not available):
// follows the connectivity broadcasts while registered.
package com.lannelia.barikoitrace.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannelia.barikoitrace.exceptions.LanneliaTraceException;

public class NetworkChangeManager extends BroadcastReceiver {
    private final Context context;
    private boolean registered;
    private boolean connected;

    public NetworkChangeManager(Context context) throws LanneliaTraceException {
        if (context == null) throw new LanneliaTraceException("No context");
        this.context = context;
    }

    public void registerReceiver() throws LanneliaTraceException {
        if (registered) throw new LanneliaTraceException("Network receiver already registered");
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void unregisterReceiver() throws LanneliaTraceException {
        if (!registered) throw new LanneliaTraceException("Network receiver not registered");
        context.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }

    public boolean isConnected() {
        return connected;
    }
}
