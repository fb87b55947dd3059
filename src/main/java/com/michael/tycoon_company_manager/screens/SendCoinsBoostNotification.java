/*
 * Posts a high-priority notification urging the player back to the game and logs which
 * re-engagement reminder it was. onReceive reads an optional int "type" extra, builds the
 * notification on its own channel, and sets its tap action to open SplashScreen with a boolean
 * extra whose key names the re-engagement day. It then posts the notification and records an
 * analytics event for the type. A missing type still posts the notification, but the extra carries
 * false and no event is logged.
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

public class SendCoinsBoostNotification extends BroadcastReceiver {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Codes carried in the "type" extra; onReceive compares against them to choose both the splash
     * extra key and the analytics event name.
     */
    public static final int TYPE_RE_ENGAGE_3 = 0;
    public static final int TYPE_RE_ENGAGE_7 = 1;
    public static final int TYPE_RE_ENGAGE_14 = 2;

    public static final int DAY_THREE_RE_ENGAGEMENT_REWARD = 15;
    public static final int DAY_SEVEN_RE_ENGAGEMENT_REWARD = 20;
    public static final int DAY_FOURTHEEN_RE_ENGAGEMENT_REWARD = 25;

    @Override
    public void onReceive(Context context, Intent intent) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Log.d(AppResources.TAG, "onReceive SendCoinsBoostNotification");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification
        if (Build.VERSION.SDK_INT >= 26) {
            // channel used for phones with android 8 and on
            NotificationChannel mChannel = new NotificationChannel("Tycoon Business Game_2", "Tycoon Business Game - coins boost", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        Bitmap notification_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_01);
        Bundle bundle = intent.getExtras();
        // -99 marks "no type supplied" and is checked both when building the splash extra and
        // before logging.
        int type = -99;
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Tycoon Business Game_2")
                .setSmallIcon(getIcon())
                .setContentTitle("Your company need you!")
                .setContentText("Our bank accounts are full! what should we invest next?")
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(notification_bg)
                        .bigLargeIcon(null));
        // Auto-cancel removes the notification from the shade once the user taps it.
        builder.setAutoCancel(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        Intent splash = new Intent(context, SplashScreen.class);
        // Key selection: 0 gives "re_engagement_day_3", 1 gives "re_engagement_day_7", and
        // anything else, including 2 and the -99 default, gives "re_engagement_day_14". The value
        // is true only when a type arrived, so no extra yields "re_engagement_day_14" = false.
        splash.putExtra("re_engagement_day_" + (type == TYPE_RE_ENGAGE_3 ? 3 : type == TYPE_RE_ENGAGE_7 ? 7 : 14), type != -99);
        // Fixed request code 21 with FLAG_UPDATE_CURRENT means each new broadcast reuses the same
        // PendingIntent and overwrites its extras with this splash intent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        21,
                        splash,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        builder.setContentIntent(resultPendingIntent);
        // Notification id 21 makes a newer reminder replace one still showing instead of stacking.
        notificationManager.notify(21, builder.build());

        // A type outside 0–2 that is not -99 falls through every branch and logs nothing.
        if (type != -99) {
            if (type == TYPE_RE_ENGAGE_3) {
                mFirebaseAnalytics.logEvent("not_sent_re_engage_3", new Bundle());
            } else if (type == TYPE_RE_ENGAGE_7) {
                mFirebaseAnalytics.logEvent("not_sent_re_engage_7", new Bundle());
            } else if (type == TYPE_RE_ENGAGE_14) {
                mFirebaseAnalytics.logEvent("not_sent_re_engage_14", new Bundle());
            }

        }
    }


    /**
     * On Lollipop and later, the white silhouette icon is used as the small icon; older versions
     * get the full app icon.
     */
    private int getIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon_white : R.drawable.icon_01;
    }


}
