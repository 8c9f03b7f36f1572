/*
 * Turns an alarm broadcast into a notification: the extras supply the id, title and message, the
 * channel is made on Android O and later, and a PendingIntent for EventActivity becomes the
 * notification's tap action.
 */
package com.fenneto;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Fired by the alarms EventsFragment sets, with the extras id, title and msg. Posts the event as a
 * notification under its id; a tap opens EventActivity with the title and message.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "events";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        int id = b.getInt("id");
        String title = b.getString("title");
        String msg = b.getString("msg");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists with the same id
        // and values does nothing, so repeating it on every broadcast changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Events", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent eventIntent = new Intent(context, EventActivity.class);
        eventIntent.putExtra("title", title);
        eventIntent.putExtra("msg", msg);
        // The event id as request code keeps each event's PendingIntent distinct, and
        // FLAG_UPDATE_CURRENT swaps in the latest title and message when the same id fires again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, eventIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting under the same id replaces that event's earlier notification instead of adding a
        // second one.
        notificationManager.notify(id, builder.build());
    }
}
