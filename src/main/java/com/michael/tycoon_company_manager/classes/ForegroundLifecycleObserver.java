/*
 * Reacts to app-wide lifecycle events. On resume it checks that the in-memory level agrees with
 * the saved level and exits the app if it does not. It then restarts periodic fetches, cancels
 * timed local notifications and starts the CEO, ad caching and server-time sync. On pause and stop
 * it saves state, schedules notifications and stops timers and fetches.
 */
package com.michael.tycoon_company_manager.classes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.NewMyCompanyFragment;

public class ForegroundLifecycleObserver implements LifecycleObserver {

    /**
     * True from class load until the first onAppResumed, so other code can tell whether a resume
     * has happened yet.
     */
    public static boolean isFirstLaunch;

    static {
        isFirstLaunch = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAppCreated() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStarted() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppResumed() {
        NewMyCompanyFragment.onResumeCount = 0;

        //saved data doesn't match the in-memory state: exit the app
        if(!checkIfDataValid()) {
            // Exit path: notify, finish the current activity while ignoring any failure, then end
            // the process, so nothing below runs.
            ExitNotifier.getInstance().doExit(true);
            try {
                MyApplication.getCurrentActivity().finish();
            }
            catch (Exception e1)
            {

            }
            System.exit(0);
        }

        WarsManager.getInstance().resumeFetch();
        ResolutionsManager.getInstance().resumeFetch();

        LocalPushNotificationsManager.getInstance().cancalTimedCompletionsNot();
        isFirstLaunch = false;
      
        // The media campaign check runs only from the media unlock level and is posted 15000 ms
        // later on the main looper.
        if(AppResources.level >=MediaSitesManager.LEVEL_FOR_MEDIA)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaSitesManager.checkForFinishedMediaCampaigns();
                }
            },15000);
        }


        if(CEOManager.LEVEL_FOR_CEO <= AppResources.level)
            CEOManager.getInstance().init();

        AdsManager.getInstance().cacheAds();
        ServerTimeManager.getInstance().syncTime();
    }

    private boolean checkIfDataValid(){
        // Valid when the in-memory level is nonzero and not below the saved level (default 1);
        // e.g. memory 4 with saved 5 fails, logs the mismatch event and returns false.
        if(AppResources.level != 0 && !(AppResources.level < AppResources.getSharedPrefs().getInt("level",1)))
            return true;

        Bundle bundle = new Bundle();
        bundle.putInt("level",AppResources.level);
        bundle.putInt("sp_level",AppResources.getSharedPrefs().getInt("level",1));
        bundle.putLong("money",AppResources.getMoney());
        FireBaseAnalyticsManager.getInstance().logEvent("ERROR_ON_RESUME_DATA_MAILFORMED",bundle);
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppPaused() {
        TimedCompletionManager.getInstance().setTimersRunningState(false);
        LocalPushNotificationsManager.getInstance().scedualeAllNotifications();

        if(CEOManager.LEVEL_FOR_CEO <= AppResources.level) {
            CEOManager.getInstance().writeCEO();
            CEOManager.getInstance().sendCEOData();
        }

        // Timed completions are written only if server time was fetched in this session; the flag
        // is then cleared so the next session must fetch it again.
        if(ServerTimeManager.getInstance().is_time_fetched_in_session)
        {
            TimedCompletionManager.getInstance().write();
        }
        ServerTimeManager.getInstance().is_time_fetched_in_session = false;
        ServerTimeManager.getInstance().stopTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStopped() {
        EarningCalculationManager.getInstance().stopTimer();
        WarsManager.getInstance().stopFetch();
        ResolutionsManager.getInstance().stopFetch();
    }
}
