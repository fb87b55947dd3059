/*
 * Posts one notification for each broadcast it receives. onReceive makes sure the channel exists
 * on Android O and later, then builds the notification from the intent's extras with a tap action,
 * posts it and logs an analytics event. Every post uses the same notification id, so a new one
 * takes the place of any earlier one still showing. getIcon picks the small icon by platform
 * version.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;

/**
 * Posts the notification that LocalPushNotificationsManager schedules with the String extras
 * "title" and "text" (business center tickets, finished timed completions, ban over). Tapping it
 * opens SplashScreen.
 */
public class SendLocalNotification extends BroadcastReceiver {

    /**
     * A channel's settings are fixed once the system creates it, so changing this id makes a
     * separate channel rather than editing the existing one.
     */
    private static final String CHANNEL_ID = "Tycoon Business Game_4";
    /**
     * One fixed id means notify replaces the previous notification from this receiver, so at most
     * one is visible at a time.
     */
    private static final int NOTIFICATION_ID = 3;
    private static final int REQUEST_CODE = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(AppResources.TAG, "onReceive SendLocalNotification");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating an existing channel again keeps the user's
        // settings for it, so doing this on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Tycoon Business Game - updates", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getIcon())
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"));
        // The notification is removed from the shade when the player taps it.
        builder.setAutoCancel(true);

        // A request code of its own, so this tap action does not replace the other notifications'.
        Intent splash = new Intent(context, SplashScreen.class);
        // FLAG_UPDATE_CURRENT reuses the pending intent held under this request code and refreshes
        // its extras. FLAG_IMMUTABLE stops the receiving side from filling in the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, splash,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // The event is logged only after notify has been called.
        FireBaseAnalyticsManager.getInstance().logEvent("not_sent_local");
    }

    private int getIcon() {
        // From Lollipop on, the status bar draws small icons as white silhouettes, so the white
        // drawable is used there and the full-colour icon on older versions.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon_white : R.drawable.icon_01;
    }
}
