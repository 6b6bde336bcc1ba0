/*
 * Shows a long toast with fixed text whenever a broadcast reaches it, ignoring the intent's
 * contents.
 */
package com.renrolix.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class POPMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Alarm....", Toast.LENGTH_LONG).show();
    }
}
