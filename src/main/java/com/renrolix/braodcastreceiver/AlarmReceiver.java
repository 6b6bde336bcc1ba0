/*
 * Turns a broadcast into a high-priority notification whose text is the intent's "message" extra;
 * tapping it opens PopMessageActivity.
 */
package com.renrolix.braodcastreceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.renrolix.application.PopMessageActivity;
import com.renrolix.application.R;

public class AlarmReceiver extends BroadcastReceiver {
    // Notification channel ID.
    private static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";
    // Notification ID.
    private static final int NOTIFICATION_ID = 0;
    // Notification Manager
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        deliverNotification(context, intent.getStringExtra("message"));
    }

    private void deliverNotification(Context context, String message) {
        Intent contentIntent = new Intent(context, PopMessageActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent and updates its
        // extras each time.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, AlarmReceiver.NOTIFICATION_ID, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle("Message from Back Office")
                .setContentText(message)
                .setContentIntent(contentPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true).setSound(alarmSound)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
