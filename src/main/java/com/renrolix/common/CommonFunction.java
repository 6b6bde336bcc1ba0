/*
 * Wraps ConnectivityManager to answer whether a network can be used, with a stricter check for
 * connected and a looser one that also accepts connecting.
 */
package com.renrolix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonFunction {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // A null active network, or no ConnectivityManager, counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when a network is connected or connecting.
     */
    public boolean isInternetOn(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // Unlike isNetworkAvailable, this is an instance method, and a network that is still
        // connecting also counts.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is treated like having no active network.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}
