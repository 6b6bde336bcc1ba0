package com.renrolix.adapter;

import android.content.Context;

import com.renrolix.gps.GPSTracker;

/** The same location reader as GPSTracker, under the name the visit screens use. */
public class GPSLocationAdapter extends GPSTracker {
    public GPSLocationAdapter(Context context) {
        super(context);
    }
}
