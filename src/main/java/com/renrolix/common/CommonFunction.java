package com.renrolix.common;


public class CommonFunction {

    // region database
    // endregion database

    // region login
    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(android.content.Context context) {
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when a network is connected or connecting.
     */
    public boolean isInternetOn(android.content.Context context) {
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    // endregion login

    // region home
    // endregion home

    // region stock
    // endregion stock

    // region outlets
    // endregion outlets

    // region visit
    // endregion visit

    // region promotion
    // endregion promotion

    // region survey
    // endregion survey

    // region upload
    // endregion upload
}
