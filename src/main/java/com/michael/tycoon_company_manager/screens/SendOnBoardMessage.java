/*
 * Posts an onboarding notification offering either free coins or investor money, chosen by the
 * "not_type" extra. onReceive fills the title, text and extra-key fields for the chosen offer, and
 * builds the notification on a dedicated channel. The tap opens SplashScreen with a true boolean
 * under that key. It then posts the notification and logs an analytics event built from the same
 * key. The fields are instance state overwritten on each receive.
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

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;

public class SendOnBoardMessage extends BroadcastReceiver {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Non-final statics; 0 selects the coins offer, and any other value selects the money offer of
     * ON_BOARD_MONEY (50000), which is shown formatted in the texts.
     */
    public static int ON_BOARD_TYPE_MONEY = 1;
    public static int ON_BOARD_TYPE_COINS = 0  ;
    public static int ON_BOARD_MONEY = 50000;
    /**
     * Defaults to coins, so a broadcast with no extras at all produces the coins notification.
     */
    int not_type = ON_BOARD_TYPE_COINS;
    String title = "";
    String text = "";
    String extra = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification
        if (Build.VERSION.SDK_INT >= 26) {
            // channel used for phones with android 8 and on
            NotificationChannel mChannel = new NotificationChannel("Tycoon Business Game_1", "Tycoon Business Game - on board", NotificationManager.IMPORTANCE_HIGH);
            // Channel id "Tycoon Business Game_1" must match the builder's id below for the
            // notification to show on Android 8+.
            notificationManager.createNotificationChannel(mChannel);
        }


        Bitmap notification_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_01);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, which equals ON_BOARD_TYPE_COINS, so an
            // absent "not_type" also means coins.
            not_type = bundle.getInt("not_type");
        }
        // Only 0 picks coins; 1 or any other value takes the money branch.
        if (not_type == ON_BOARD_TYPE_COINS){
            title = "5 gold coins for free!";
            text = "Days of economic boom! log in and get 5 coins for free!";
            extra = "onboard_coins";
        }else{
            // With ON_BOARD_MONEY = 50000, the title reads "$" followed by formatAsMoney(50000)
            // and "received click to claim!".
            title = "$" + AppResources.formatAsMoney(ON_BOARD_MONEY) + " received click to claim!";
            text = "You just received $" + AppResources.formatAsMoney(ON_BOARD_MONEY) +" from investors believing in your company!";
            extra = "onboard_money";
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Tycoon Business Game_1")
                .setSmallIcon(getIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(notification_bg)
                        .bigLargeIcon(null));
        builder.setAutoCancel(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        //pop up intent
        Intent pop_up = new Intent(context, SplashScreen.class);
        // SplashScreen receives either "onboard_coins" or "onboard_money" set to true, matching
        // the offer shown.
        pop_up.putExtra(extra,true);
        // Request code 1 and notification id 1 differ from the 21 used for the coins-boost
        // reminder, so the two kinds neither share a PendingIntent nor replace each other.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        1,
                        pop_up,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        builder.setContentIntent(resultPendingIntent);
        notificationManager.notify(1, builder.build());
        // The key is appended with no separator, giving event names "not_sentonboard_coins" or
        // "not_sentonboard_money".
        FireBaseAnalyticsManager.getInstance().logEvent("not_sent" + extra);
    }
    private int getIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon_white : R.drawable.icon_01;
    }
}
