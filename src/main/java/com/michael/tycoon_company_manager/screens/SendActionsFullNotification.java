/*
 * Builds and posts the offline-earnings notification when its broadcast arrives. On Android 8.0
 * and later it first makes sure the high-importance channel exists. It then reads the earned
 * amount from the intent's extras and posts a notification whose tap opens SplashScreen with
 * actionsNot set. getIcon picks the small icon, and an analytics event is logged after posting.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;

public class SendActionsFullNotification extends BroadcastReceiver {
     private FirebaseAnalytics mFirebaseAnalytics;


     @Override
    public void onReceive(Context context, Intent intent) {

         // Obtain the FirebaseAnalytics instance.
         mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Log.d(AppResources.TAG,"onReceive SendActionsFullNotification");

        // Re-creating a channel id that already exists leaves the user's settings for that channel
        // unchanged, so this runs on every broadcast.
        String CHANNEL_ID = "Tycoon Business Game_3";
        NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int imp = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Tycoon Business Game - offline earnings", imp);
            mNotification.createNotificationChannel(mChannel);
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_01);

        // Stays 0 when the intent has no extras or no offline_earning key. The notification is
        // still posted with a zero amount.
        long offlineEarnings = 0;

        Bundle bundle = intent.getExtras();

        if(bundle!=null) {
            if (bundle.containsKey("offline_earning")) {
                offlineEarnings = bundle.getLong("offline_earning");
            }
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,CHANNEL_ID)
                .setSmallIcon(getIcon()) // notification icon
                .setContentTitle("$"+AppResources.formatAsMoney(offlineEarnings)+" Earned!") // title for notification
                .setContentText("Claim $"+AppResources.formatAsMoney(offlineEarnings)+" offline earnings now!") // message for notification
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(icon).bigLargeIcon(null))
                ;
        mBuilder.setAutoCancel(true);

        // pending intent - fires when user taps on the notification
        PendingIntent pendingIntent;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        // Request code 3 keeps this PendingIntent apart from the attack notification's code 2.
        // Both target SplashScreen, so with a shared code FLAG_UPDATE_CURRENT would let one
        // overwrite the other's extras.
        Intent splash = new Intent(context, SplashScreen.class);
        splash.putExtra("actionsNot",true);
        // FLAG_IMMUTABLE is required when targeting API 31 and above.
        pendingIntent = PendingIntent.getActivity(context,
                3,
                splash,
                PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE );
        mBuilder.setContentIntent(pendingIntent);
        // Id 2 is also used by the attack notification, so posting either one replaces the other
        // if it is still shown.
        mNotification.notify(2, mBuilder.build());

        FireBaseAnalyticsManager.getInstance().logEvent("not_sent_off_earn");
    }

    /**
     * Lollipop and later get the white icon resource; earlier versions use the full app icon.
     */
    private int getIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon_white : R.drawable.icon_01;
    }
}
