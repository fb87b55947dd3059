/*
 * Posts a fixed-text notification when its broadcast arrives, creating its own high-importance
 * channel on Android 8.0 and later. Tapping it opens SplashScreen with attackNot set. After
 * posting, it logs a notification_sent event with not_type attacked through the FirebaseAnalytics
 * instance obtained at the start of onReceive.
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

/**
 * Shows a notification telling the user that their company has been attacked.
 */
public class SendAttackNotification extends BroadcastReceiver {
     private FirebaseAnalytics mFirebaseAnalytics;


     @Override
    public void onReceive(Context context, Intent intent) {

         // Obtain the FirebaseAnalytics instance.
         mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Log.d(AppResources.TAG,"onReceive SendOnBoardMessage");

        // A channel separate from the offline-earnings one, so the user can silence attack alerts
        // on their own.
        String CHANNEL_ID = "NBT3_2";
        NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int imp = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "NBT3 - attacks", imp);
            mNotification.createNotificationChannel(mChannel);
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_01);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,CHANNEL_ID)
                .setSmallIcon(getIcon()) // notification icon
                .setContentTitle("You have been attacked!") // title for notification
                .setContentText("You are under attack check the foreign screen for more details") // message for notification
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(icon).bigLargeIcon(null))
                ;
        mBuilder.setAutoCancel(true);

        // pending intent - fires when user taps on the notification
        PendingIntent pendingIntent;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        // Request code 2 differs from the offline-earnings PendingIntent's 3. With
        // FLAG_UPDATE_CURRENT, a shared code would let one notification's tap carry the other's
        // extras.
        Intent splash = new Intent(context, SplashScreen.class);
        splash.putExtra("attackNot",true);
        pendingIntent = PendingIntent.getActivity(context,
                2,
                splash,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        // Shares id 2 with the offline-earnings notification, so the later post replaces the
        // earlier one.
        mNotification.notify(2, mBuilder.build());
        //log
        Bundle params = new Bundle();
        params.putString("not_type","attacked");
        mFirebaseAnalytics.logEvent("notification_sent", params);
    }

    /**
     * Lollipop and later get the white icon resource; earlier versions use the full app icon.
     */
    private int getIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon_white : R.drawable.icon_01;
    }
}
