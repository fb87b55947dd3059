/*
 * Schedules and cancels local notifications through AlarmManager, wrapping broadcast intents to
 * notification receivers in PendingIntents. scedualeAllNotifications may schedule the
 * offline-earnings and business-center pushes, then sets three re-engagement pushes and the pushes
 * for running timed completions. Each alarm is tied to a request code. Because FLAG_UPDATE_CURRENT
 * with an equal intent reuses the same PendingIntent, scheduling again under a code replaces that
 * alarm. Timed-completion pushes take codes from 100 upward, driven by a counter kept in shared
 * preferences, which cancalTimedCompletionsNot walks and resets; the ban push uses the fixed code
 * 300.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.SendActionsFullNotification;
import com.michael.tycoon_company_manager.screens.SendCoinsBoostNotification;
import com.michael.tycoon_company_manager.screens.SendLocalNotification;
import com.michael.tycoon_company_manager.screens.SendOnBoardMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalPushNotificationsManager {
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static LocalPushNotificationsManager instance = null;
    /**
     * Five minutes in milliseconds (1000*60*5 = 300000). A completion that ends sooner than this
     * gets no push.
     */
    private  final long MIN_TIME_FOR_PUSH=(1000*60*5);
    public static final int NOT_TYPE_RESEARCH= 100;
    public static final int NOT_TYPE_CONCESSION= 101;
    public static final int NOT_TYPE_INVESTEMENT= 102;
    /**
     * Also the request code of the ban-over alarm, so only one such alarm can be pending at a
     * time.
     */
    public static final int NOT_TYPE_BAN_OVER= 300;
    private final String CURRENT_MAX_NOT_REQUEST_CODE_KEY= "max_not_req_code";
    /**
     * Cap checked in scedualeTimedCompletions. With the counter starting at 0, at most three
     * completion pushes are set per run, on codes 100, 101 and 102.
     */
    private final int MAX_CONCURRENT_NOT=2;


    //C'tor
    private LocalPushNotificationsManager(){

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static LocalPushNotificationsManager getInstance(){
        if (instance==null){
            instance= new LocalPushNotificationsManager();
        }
        return instance;
    }



    /**
     * Schedules a re-engagement push the given number of days ahead; 86400000 ms is one day, so
     * days 3 fires 259200000 ms from now. The days value picks the type extra and the request
     * code: 3 gives type 0 on code 13, 7 gives type 1 on code 14, and 14 gives type 2 on the
     * default code 15. Any other value gives type 15 on code 13, which replaces a pending 3-day
     * alarm.
     */
    public void setRegagementPush(int days){
        long when=  System.currentTimeMillis()+86400000*days;
        AlarmManager alarmManager = (AlarmManager)MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent  intent= new Intent(MyApplication.getAppContext(), SendCoinsBoostNotification.class);
        int requetsCode=15;
        if (days==3){
            intent.putExtra("type",  0);
            requetsCode=13;

        }
        else if(days==7){
            intent.putExtra("type",  1);
            requetsCode=14;
        }
        else if(days==14){
            intent.putExtra("type",  2);
        }
        else{
            intent.putExtra("type",  15);
            requetsCode=13;
        }

       PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getAppContext(), requetsCode, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
       // RTC works on wall-clock time and does not wake the device; an alarm that falls due while
       // the device sleeps is delivered at the next wake.
       alarmManager.set(AlarmManager.RTC,when, pendingIntent);
    }

    /**
     * Schedules a push one day ahead announcing offline earnings. The amount is the number of
     * cycles that fit in a day, capped at the maximum cycle count, times the revenue of one cycle.
     */
    public void scedualeOfflineEarningsFull(){
        long when=  System.currentTimeMillis()+Utills.DAY_MILLIS;
        // Integer division. For example, with a day of 86400000 ms and a cycle of 3600000 ms,
        // cycles is 24; a cycle longer than the day gives 0, and then no push is set.
        long cycles= Utills.DAY_MILLIS/ EarningCalculationManager.getInstance().getEarningCalculationTimeForOfflineEarnings();
        if (cycles<=0){
            return;
        }
        else if (cycles> EarningCalculationManager.getInstance().getMaxEarningCycles() ){
            cycles=EarningCalculationManager.getInstance().getMaxEarningCycles();
        }
        long offlineEarning= AppResources.calculateCycleRevenues()*cycles;
        // No push is set when the company earns nothing per cycle.
        if (offlineEarning<=0){
            return;
        }
        AlarmManager alarmManager = (AlarmManager)MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent  intent= new Intent(MyApplication.getAppContext(), SendActionsFullNotification.class);
        intent.putExtra("offline_earning",  offlineEarning);
        // Fixed request code 12, so each call replaces the earlier offline-earnings alarm with the
        // new amount.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getAppContext(), 12, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC,when, pendingIntent);
    }

    public void scedualeAllNotifications(){
        // The offline push needs more than one app entrance and no on-board notification set
        // within the last day. A missing timestamp reads as 0, which always passes the age test.
        if (AppResources.app_entrance_counter>1){
              long lastOnBoardNotTime=  AppResources.getSharedPrefs().getLong("on_board_not",0);
            long now= System.currentTimeMillis();
              if (now- lastOnBoardNotTime>Utills.DAY_MILLIS){
                  scedualeOfflineEarningsFull();

              }
        }
        // The business-center push starts only at company level 4.
        if (AppResources.level>=4){
            scedualeBusinessCenterTicketsFull();
        }
        // Codes 13, 14 and 15 differ, so all three re-engagement alarms stay pending together.
        setRegagementPush(3);
        setRegagementPush(7);
        setRegagementPush(14);
        // Runs after scedualeBusinessCenterTicketsFull, so that push takes its code from the
        // counter as stored before this run increments it.
        scedualeTimedCompletions();

    }

    /**
     * Schedules a push two days ahead (172800000 ms), with title and text taken from string
     * resources. Its request code is 222 plus the current completion counter.
     */
    private void scedualeBusinessCenterTicketsFull(){
        String title= MyApplication.getAppContext().getResources().getString(R.string.business_center_tickets_full);
        String text=MyApplication.getAppContext().getResources().getString(R.string.showcase_your_business_skills_now_and_earn_awesome_rewards);
        AlarmManager alarmManager = (AlarmManager)MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(MyApplication.getAppContext(), SendLocalNotification.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        int requestCode=222+  AppResources.getSharedPrefs().getInt("CURRENT_MAX_NOT_REQUEST_CODE_KEY",0);
        PendingIntent pendingIntent=PendingIntent.getBroadcast(MyApplication.getAppContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC, (System.currentTimeMillis()+172800000), pendingIntent);

    }


    /**
     * Schedules the on-board push one day ahead, with a not_type read from remote config. It
     * stores the current time under on_board_not, so scedualeAllNotifications skips the
     * offline-earnings push for the next day.
     */
    public void setOnBoardNotification(Context context){

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SendOnBoardMessage.class);
        // Integer.parseInt throws NumberFormatException if the remote value is not a decimal
        // integer, and then nothing is scheduled and no time is stored.
        int type= Integer.parseInt(RemoteConfigManager.getInstance().getString("on_board_not_type"));
       intent.putExtra("not_type",type);

        // FLAG_UPDATE_CURRENT replaces the not_type extra of an existing PendingIntent with
        // code 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long when=  System.currentTimeMillis()+Utills.DAY_MILLIS;
        AppResources.getSharedPrefs().edit().putLong("on_board_not",System.currentTimeMillis()).apply();
        alarmManager.set(AlarmManager.RTC, when, pendingIntent);

    }

    /**
     * Builds the title and text from industryType and buildingType: 5 is research, 3 is a
     * concession with the default text, 4 is an investment and 8 is a mega project. Any other type
     * leaves both title and text empty.
     */
    public void scedualeTimedCompletionNotification(TimedCompletion timedCompletion){
        String title="";
        String text= "Concession is yours! Start trading more business";
        if (timedCompletion.industryType==5){
            title=timedCompletion.buildingType + " research is completed!";
            text="Research is completed claim it now!";

        }
        else if (timedCompletion.industryType==3){
            title=timedCompletion.buildingType + " concession is yours!";
        }
        else if (timedCompletion.industryType==3){
            title=timedCompletion.buildingType + " concession is yours!";
        }
        else if (timedCompletion.industryType==4){
            title=timedCompletion.buildingType + " investment is finished!";
            text="investment is finished!";
        }
       else if (timedCompletion.industryType==8){
            title=timedCompletion.buildingType + " Mega Project is finished!";
            text="Mega Project is finished! Claim it now!";
        }
        else{
            text="";
        }
        AlarmManager alarmManager = (AlarmManager)MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(MyApplication.getAppContext(), SendLocalNotification.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        // The request code is 100 plus the counter as it is now. The caller must bump the counter
        // after each call, or the next call replaces this alarm.
        int requestCode=100+  AppResources.getSharedPrefs().getInt("CURRENT_MAX_NOT_REQUEST_CODE_KEY",0);
        PendingIntent pendingIntent=PendingIntent.getBroadcast(MyApplication.getAppContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
       // endTime is on the server clock, so the time left (endTime minus server time) is added to
       // the device clock, plus one minute. For example, an end 600000 ms after server time fires
       // 660000 ms from now.
       alarmManager.set(AlarmManager.RTC,
                (System.currentTimeMillis()+ (timedCompletion.endTime-ServerTimeManager.getInstance().getTime())+(1000*60)), pendingIntent);

    }

    /**
     * Goes over the running timed completions and schedules a push for each one of type 3, 4, 5 or
     * 8 that ends more than five minutes after server time, as long as the counter stays within
     * MAX_CONCURRENT_NOT.
     */
    public void scedualeTimedCompletions(){
        //schedule notifications for running timed completions

        ConcurrentHashMap<String, TimedCompletion> all_completetions= TimedCompletionManager.getInstance().getActionList();
        // A null or empty map means there is nothing to schedule.
        if (all_completetions==null || all_completetions.size()<=0)
            return;
        int maxNumRequested=0;
        TimedCompletion currentItem;
        // ConcurrentHashMap iteration order is unspecified, so when the cap is reached, which
        // completions got pushes does not follow their end times.
        for ( Map.Entry<String, TimedCompletion> entry : all_completetions.entrySet()){
            currentItem=  entry.getValue();
            if ((currentItem.industryType==5 ||
                    currentItem.industryType==4 ||
                    currentItem.industryType==3||
                    currentItem.industryType==8)
                    && currentItem.endTime>ServerTimeManager.getInstance().getTime()+MIN_TIME_FOR_PUSH
                    && AppResources.getSharedPrefs().getInt("CURRENT_MAX_NOT_REQUEST_CODE_KEY",0)<=MAX_CONCURRENT_NOT) {
                scedualeTimedCompletionNotification(currentItem);
                // Counter values 0, 1 and 2 pass the check and give codes 100, 101 and 102. The
                // third increment returns 3, which is above the cap of 2, so the loop stops.
                maxNumRequested=incrementMaxNotRequestNum();
                if (maxNumRequested>MAX_CONCURRENT_NOT){
                    return;
                }
            }
        }

    }

    /**
     * Adds one to the stored counter and returns the new value. apply updates the in-memory
     * preferences at once, so the next read in the loop sees the new value before the disk write
     * ends.
     */
    private int incrementMaxNotRequestNum(){
        int currentNum=  AppResources.getSharedPrefs().getInt("CURRENT_MAX_NOT_REQUEST_CODE_KEY",0);
        SharedPreferences.Editor prefsEdit= AppResources.getSharedPrefs().edit();
        prefsEdit.putInt("CURRENT_MAX_NOT_REQUEST_CODE_KEY",currentNum+1);
        prefsEdit.apply();
        return currentNum+1;
    }

    /**
     * Cancels the completion alarms for codes 100 up to 99 plus the counter, then resets the
     * counter so the next run starts again at 100.
     */
    public void cancalTimedCompletionsNot(){
        int maxNumRequested=  AppResources.getSharedPrefs().getInt("CURRENT_MAX_NOT_REQUEST_CODE_KEY",0);
        int requestCode;

        PendingIntent pendingIntent;
        for (int i=0; i<maxNumRequested; i++){
            requestCode=100+i;
            // A bare intent is enough, because PendingIntent matching ignores extras. It finds the
            // one made with title and text under the same code and component.
            Intent intent = new Intent(MyApplication.getAppContext(), SendLocalNotification.class);
             // With FLAG_UPDATE_CURRENT this returns the existing PendingIntent, or makes one if
             // none exists; cancel then means the alarm can no longer send it.
             pendingIntent = PendingIntent.getBroadcast(MyApplication.getAppContext(), requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.cancel();
        }
        AppResources.getSharedPrefs().edit().putInt("CURRENT_MAX_NOT_REQUEST_CODE_KEY",0).apply();
    }

    /**
     * Schedules the ban-over push timeMS from now under the fixed code 300, replacing any earlier
     * one. A zero or negative duration schedules nothing.
     */
    public void scedualeBanOverNot(long timeMS){
        if (timeMS>0){
            AlarmManager alarmManager = (AlarmManager)MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(MyApplication.getAppContext(), SendLocalNotification.class);
            intent.putExtra("title", "Your ban time is over!");
            intent.putExtra("text", "Come back and manage your company");
          PendingIntent  pendingIntent=PendingIntent.getBroadcast(MyApplication.getAppContext(), NOT_TYPE_BAN_OVER, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC,
                    (System.currentTimeMillis()+timeMS), pendingIntent);

        }
    }

    /**
     * Rebuilds the code-300 PendingIntent for the same receiver and cancels it, so a pending
     * ban-over alarm can no longer send it.
     */
    public void cancelBanOverNot(){
        Intent intent = new Intent(MyApplication.getAppContext(), SendLocalNotification.class);
         PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getAppContext(), NOT_TYPE_BAN_OVER, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        pendingIntent.cancel();
    }
}
