/*
 * Keeps the game's pending timed tasks in one map keyed by building type and saves that map as
 * JSON in shared preferences. Those tasks are builds, research, purchases and expeditions, judging
 * by the finish messages. A task enters through addTimedTask, which saves at once. At startup,
 * init restores the saved manager and startTimers starts the stored tasks once. Tick and finish
 * calls carry a channel number that picks one of fourteen listener fields. The finish handlers
 * apply the reward to shared preferences or to another manager, notify the matching listener, then
 * call removeAction, which stops the task's timer, drops it and saves again.
 */
package com.michael.tycoon_company_manager.classes;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import com.michael.tycoon_company_manager.managers.SpaceLandsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class TimedCompletionManager {

    /**
     * Set once init has run, so later init calls neither reread preferences nor start timers
     * again. Being static, Gson leaves it out of the saved JSON and it lasts for the process.
     */
    private static boolean init = false;
    /**
     * Channel numbers 0 to 13 pick the listener in onTick, setListener, setListeners,
     * removeListener and onTransportBusinessFinish. A number outside them matches no branch and is
     * ignored.
     */
    public static final int CHANNEL_ARMY = 6;
    public static final int CHANNEL_BUSINESS = 0;
    public static final int CHANNEL_CEO_ASSETS = 10;
    public static final int CHANNEL_CONCE = 3;
    public static final int CHANNEL_INVESTEMENTS = 4;
    public static final int CHANNEL_MEDIA = 9;
    public static final int CHANNEL_MEGA_PROJECT = 8;
    public static final int CHANNEL_PRODUCTION = 7;
    public static final int CHANNEL_PRO_PURCHASE = 11;
    public static final int CHANNEL_RESEARCH = 5;
    public static final int CHANNEL_RESOURCES = 2;
    public static final int CHANNEL_SPACE_EXPEDITION = 13;
    public static final int CHANNEL_SPACE_PURCHASE = 12;
    public static final int CHANNEL_TRANS = 1;
    /**
     * Base durations in milliseconds, e.g. 15 * 60 * 1000 = 900,000 ms for 15 minutes. The media
     * value is 86,400,000 ms, one day. getTimeForFinish adds a price-based extra to most of these.
     */
    private static final long ARMY_BASE_TIME = 15 * 60 * 1000;
    private static final long BUSINESS_BASE_TIME = 60 * 1000;
    private static final long CEO_ASSETS_BASE_TIME = 60 * 15 * 1000;
    private static final long CONCESSIONS_BASE_TIME = 60 * 30 * 1000;
    private static final long INVESTEMENTS_BASE_TIME = 60 * 30 * 1000;
    private static final long MEDIA_BASE_TIME = 60 * 60 * 24 * 1000;
    private static final long PRODUCTION_BASE_TIME = 60 * 15 * 1000;
    private static final long PROPERTY_DEAL_SIGN_BASE_TIME = 60 * 10 * 1000;
    private static final long RESEARCH_BASE_TIME = 60 * 15 * 1000;
    /**
     * Created lazily by getInstance and replaced in init when saved JSON exists; write serializes
     * whatever object this holds.
     */
    private static TimedCompletionManager instance = null;
    /**
     * Guards startTimers so stored tasks are started once; setTimersRunningState clears it so
     * startTimers can run again.
     */
    private static boolean isRunning = false;

    /**
     * Shared-preferences key under which write stores, and init reads, the JSON form of the
     * manager.
     */
    private final String KEY = "time_com_man";
    /**
     * Pending tasks keyed by buildingType, so each building type holds at most one task and a
     * newer task of the same type replaces the older entry. Null until init or addTimedTask
     * creates it.
     */
    ConcurrentHashMap<String, TimedCompletion> actionList;
    /**
     * Listener fields are transient, so Gson skips them. A manager restored in init starts with
     * every listener null and screens must register again. Each field holds one listener, and
     * registering again on a channel replaces it.
     */
    transient ITimedCompletionTaskListener armyListener;
    transient ITimedCompletionTaskListener businessListener;
    transient ITimedCompletionTaskListener ceoAssetsListener;
    transient ITimedCompletionTaskListener concessionsListener;
    transient ITimedCompletionTaskListener investmemtnsListener;
    transient ITimedCompletionTaskListener mediaListener;
    transient ITimedCompletionTaskListener megaProjectListener;
    transient ITimedCompletionTaskListener proPurchaseListener;
    transient ITimedCompletionTaskListener productionListener;
    transient ITimedCompletionTaskListener reourcesListener;
    transient ITimedCompletionTaskListener reserchListener;
    transient ITimedCompletionTaskListener spaceExpeditionListener;
    transient ITimedCompletionTaskListener spacePurchaseListener;
    transient ITimedCompletionTaskListener transpotListener;
    /**
     * Shared-preferences count of free finish-now uses; the cost methods here only read it and
     * never change it.
     */
    public static final String FINISH_NOW_FOR_FREE_KEY = "free_finish_now_used";
    /**
     * Sentinel returned by getFinishNowCoinsCost while free uses remain, distinct from 0, which
     * means the task is already past its end time.
     */
    public static final int FINISH_FOR_FREE_VAL = -1;

    /**
     * Private, so outside code gets the manager through getInstance; Gson also builds one through
     * this no-argument constructor when init restores saved JSON.
     */
    private TimedCompletionManager() {
    }

    /**
     * Returns the duration in milliseconds for a new task on channel i1; timeFinish is passed to
     * getTimeAddition as the item price. Example: army at level 5 with price 2,000,000 gives
     * 900,000 + 600,000 = 1,500,000 ms, 25 minutes. Channels with no branch here, such as mega
     * project and both space channels, get 0.
     */
    public long getTimeForFinish(int i1, long timeFinish)
    {
        // Transport, business and resources share one rule: at player level 1 or 2 they take 3 or
        // 10 seconds regardless of price. Only from level 3 on do they take one minute plus the
        // price extra.
        if (i1 == CHANNEL_TRANS || i1 == CHANNEL_BUSINESS|| i1 == CHANNEL_RESOURCES)
        {
            if (AppResources.level == 1) {
                return 3000;
            }
            if (AppResources.level == 2) {
                return 10000;
            }
            // Example at level 3 with price 100,000: 60,000 + 180,000 = 240,000 ms, four minutes.
            return BUSINESS_BASE_TIME + getTimeAddition(timeFinish);
        }

        if (i1 == CHANNEL_ARMY)
        {
            return ARMY_BASE_TIME + getTimeAddition(timeFinish);
        }

        if (i1 == CHANNEL_CONCE)
        {
            return CONCESSIONS_BASE_TIME + getTimeAddition(timeFinish);
        }

        if (i1 == CHANNEL_INVESTEMENTS)
        {
            return INVESTEMENTS_BASE_TIME + getTimeAddition(timeFinish);
        }

        if (i1 == CHANNEL_RESEARCH)
        {
            return RESEARCH_BASE_TIME + getTimeAddition(timeFinish);
        }

        if (i1 == CHANNEL_PRODUCTION)
        {
            return PRODUCTION_BASE_TIME + getTimeAddition(timeFinish);
        }

        // Media campaigns take a flat day; the price adds nothing for this channel.
        if (i1 == CHANNEL_MEDIA)
        {
            return MEDIA_BASE_TIME;
        }

        if (i1 == CHANNEL_CEO_ASSETS)
        {
            return CEO_ASSETS_BASE_TIME + getTimeAddition(timeFinish);
        }
        if (i1 == CHANNEL_PRO_PURCHASE)
        {
            return PROPERTY_DEAL_SIGN_BASE_TIME + getTimeAddition(timeFinish);
        }
        return 0;
    }

    // extra build time in millis, depending on the item price
    public long getTimeAddition(long buildingItemPrice)
    {
        // Players at level 2 or below get no extra, so at those levels every other channel uses
        // just its base time.
        if (AppResources.level <= 2) {
            return 0;
        }
        // Bounds are checked in rising order and the first price below a bound wins. 49,999 gives
        // 0, 50,000 gives 180,000 ms (3 min), 600,000 gives 300,000 ms and 2,000,000 gives 600,000
        // ms. Neighbouring brackets can share a value, e.g. 20 minutes for prices from 5,000,000
        // up to just under 50,000,000.
        if (buildingItemPrice < 50000L) {
            return 0;
        }
        if (buildingItemPrice < 500000L) {
            return 1000 * (60 * 3);
        }
        if (buildingItemPrice < 1000000L) {
            return 1000 * (60 * 5);
        }
        if (buildingItemPrice < 5000000L) {
            return 1000 * (60 * 10);
        }
        if (buildingItemPrice < 10000000L) {
            return 1000 * (60 * 20);
        }
        if (buildingItemPrice < 50000000L) {
            return 1000 * (60 * 20);
        }
        if (buildingItemPrice < 100000000L) {
            return 1000 * (60 * 25);
        }
        if (buildingItemPrice < 500000000L) {
            return 1000 * (60 * 25);
        }
        if (buildingItemPrice < 1000000000L) {
            return 1000 * (60 * 25);
        }
        // A price of 1,000,000,000 or more gets 580,000 ms, 9 minutes 40 seconds.
        return 580000;
    }
    /**
     * The object returned can differ before and after init, since init may put a restored manager
     * in place of the one created here.
     */
    public static TimedCompletionManager getInstance() {
        if (instance == null) {
            instance = new TimedCompletionManager();
        }
        return instance;
    }

    /**
     * With no saved string it starts an empty map. Otherwise it parses the JSON into a new manager
     * and stores that as the singleton, leaving this object's fields as they were. A parse failure
     * is only logged; the flag is set either way, so init never retries in the same process.
     */
    public void init() {
        if (!init) {
            String str = AppResources.getSharedPrefs().getString(KEY, "");
            // getString hands back its default when the key is absent, and this test catches that
            // first-run case.
            if (str.equals("")) {
                actionList = new ConcurrentHashMap<>();
            } else {
                try {
                    // Gson fills actionList from the JSON but leaves transient listeners and
                    // static fields alone, so the restored manager has no listeners.
                    instance = new Gson().fromJson(str, TimedCompletionManager.class);
                } catch (Exception e) {
                    Log.e(AppResources.TAG, "Exception getting TimedCompletionManager from GSON");
                }
            }
            init = true;
            startTimers();
        }
    }

    /**
     * Calls start on each stored task only while isRunning is false. It is synchronized, so two
     * concurrent callers cannot both pass the check. With a null map nothing starts and isRunning
     * stays false, so a later call can still start the timers.
     */
    public synchronized void startTimers() {
        if (actionList != null && !isRunning) {
            for (Map.Entry<String, TimedCompletion> entry : actionList.entrySet()) {
                entry.getValue().start();
            }
            isRunning = true;
        }
    }

    /**
     * Lets callers reset the guard so the next startTimers call starts every stored task again,
     * including ones already running.
     */
    public void setTimersRunningState(boolean buu) {
        isRunning = buu;
    }

    /**
     * Stores the task under its buildingType, replacing any task with that key, and saves at once
     * so it survives a restart. The task is not started here.
     */
    public void addTimedTask(TimedCompletion complition) {
        if (actionList == null) {
            actionList = new ConcurrentHashMap<>();
        }
        actionList.put(complition.buildingType, complition);
        if (actionList != null && actionList.size() > 0) {
            write();
        }
    }

    /**
     * Serializes the static instance with Gson, which is not necessarily this object, and saves it
     * with apply, which writes asynchronously. Nothing is saved while sharedPreferences is null.
     */
    public void write() {
        if (AppResources.sharedPreferences != null) {
            AppResources.sharedPreferences.edit().putString(KEY, new Gson().toJson(instance)).apply();
        }
    }

    /**
     * Forwards a countdown tick unchanged to the listener for the channel. With no listener
     * registered, or a channel outside 0 to 13, the tick is dropped.
     */
    public void onTick(TimedCompletion complition, long timeCountDown, int channel) {
        if (channel == CHANNEL_TRANS) {
            if (transpotListener != null) {
                transpotListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_BUSINESS) {
            if (businessListener != null) {
                businessListener.onTick(complition, timeCountDown);
            }
        }  else if (channel == CHANNEL_RESOURCES) {
            if (reourcesListener != null) {
                reourcesListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_ARMY) {
            if (armyListener != null) {
                armyListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_CONCE) {
            if (concessionsListener != null) {
                concessionsListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_INVESTEMENTS) {
            if (investmemtnsListener != null) {
                investmemtnsListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_RESEARCH) {
            if (reserchListener != null) {
                reserchListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_PRODUCTION) {
            if (productionListener != null) {
                productionListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_MEGA_PROJECT) {
            if (megaProjectListener != null) {
                megaProjectListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_MEDIA) {
            if (mediaListener != null) {
                mediaListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_CEO_ASSETS) {
            if (ceoAssetsListener != null) {
                ceoAssetsListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_PRO_PURCHASE) {
            if (proPurchaseListener != null) {
                proPurchaseListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_SPACE_PURCHASE) {
            if (spacePurchaseListener != null) {
                spacePurchaseListener.onTick(complition, timeCountDown);
            }
        } else if (channel == CHANNEL_SPACE_EXPEDITION) {
            if (spaceExpeditionListener != null) {
                spaceExpeditionListener.onTick(complition, timeCountDown);
            }
        }
    }

    /**
     * Adds the built amount to the count already owned for buildingType and stores the sum under
     * business_key, e.g. owning 3 and building 2 stores 5. It then plays the finish sound, shows a
     * message and tells the listener chosen by the transport channel.
     */
    public void onTransportBusinessFinish(TimedCompletion complition, int transport) {
        int finalAmount = AppResources.getAmountByBusinessName(complition.buildingType) + complition.buildingAmount;
        AppResources.setValueToShredPrefrences(complition.business_key, finalAmount);
        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage("Finished building " + complition.buildingAmount + " " + complition.buildingType, 1);
        if (transport == CHANNEL_TRANS) {
            if (transpotListener != null) {
                transpotListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_BUSINESS) {
            if (businessListener != null) {
                businessListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_RESOURCES) {
            if (reourcesListener != null) {
                reourcesListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_RESEARCH) {
            if (reserchListener != null) {
                reserchListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_CONCE) {
            if (concessionsListener != null) {
                concessionsListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_ARMY) {
            if (armyListener != null) {
                armyListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_INVESTEMENTS) {
            if (investmemtnsListener != null) {
                investmemtnsListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_PRODUCTION) {
            if (productionListener != null) {
                productionListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_MEGA_PROJECT) {
            if (megaProjectListener != null) {
                megaProjectListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_MEDIA) {
            if (mediaListener != null) {
                mediaListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_CEO_ASSETS) {
            if (ceoAssetsListener != null) {
                ceoAssetsListener.onFinish(complition);
            }
        }
        else if (transport == CHANNEL_PRO_PURCHASE) {
            if (proPurchaseListener != null) {
                proPurchaseListener.onFinish(complition);
            }
        }
        else if (transport == CHANNEL_SPACE_PURCHASE) {
            if (spacePurchaseListener != null) {
                spacePurchaseListener.onFinish(complition);
            }
        } else if (transport == CHANNEL_SPACE_EXPEDITION) {
            if (spaceExpeditionListener != null) {
                spaceExpeditionListener.onFinish(complition);
            }
        }

        // Removal comes after the listener returns, so during onFinish the task is still in the
        // action list; removal then stops its timer and saves.
        removeAction(complition.buildingType);
    }

    /**
     * Same flow as the business finish, but the current count comes from ResourcesManager and only
     * the resources listener is told.
     */
    public void onResourcesFinish(TimedCompletion complition) {
        int finalAmount = ResourcesManager.getInstance().getAmountByResourceName(complition.buildingType) + complition.buildingAmount;
        AppResources.setValueToShredPrefrences(complition.business_key, finalAmount);
        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage("Finished building " + complition.buildingAmount + " " + complition.buildingType, 1);
        if (reourcesListener != null) {
            reourcesListener.onFinish(complition);
        }
        removeAction(complition.buildingType);
    }


    /**
     * Registers one listener for a channel; a new registration replaces the old one and an unknown
     * channel changes nothing.
     */
    public void setListener(ITimedCompletionTaskListener iTimedCompletionTaskListener, int channel) {
        if (channel == CHANNEL_TRANS) {
            transpotListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_BUSINESS) {
            businessListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_RESOURCES) {
            reourcesListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_RESEARCH) {
            reserchListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_CONCE) {
            concessionsListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_ARMY) {
            armyListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_INVESTEMENTS) {
            investmemtnsListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_PRODUCTION) {
            productionListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_MEGA_PROJECT) {
            megaProjectListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_MEDIA) {
            mediaListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_CEO_ASSETS) {
            ceoAssetsListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_PRO_PURCHASE) {
            proPurchaseListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_SPACE_PURCHASE) {
            spacePurchaseListener = iTimedCompletionTaskListener;
        } else if (channel == CHANNEL_SPACE_EXPEDITION) {
            spaceExpeditionListener = iTimedCompletionTaskListener;
        }
    }

    /**
     * Puts the same listener on every channel in the list; a repeated channel simply assigns
     * again. The loop unboxes each Integer, so a null element throws NullPointerException.
     */
    public void setListeners(ITimedCompletionTaskListener iTimedCompletionTaskListener, ArrayList<Integer> channel) {
        for (int coll : channel) {
            if (coll == CHANNEL_TRANS) {
                transpotListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_BUSINESS) {
                businessListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_RESOURCES) {
                reourcesListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_RESEARCH) {
                reserchListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_CONCE) {
                concessionsListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_ARMY) {
                armyListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_INVESTEMENTS) {
                investmemtnsListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_PRODUCTION) {
                productionListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_MEGA_PROJECT) {
                megaProjectListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_MEDIA) {
                mediaListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_CEO_ASSETS) {
                ceoAssetsListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_PRO_PURCHASE) {
                proPurchaseListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_SPACE_PURCHASE) {
                spacePurchaseListener = iTimedCompletionTaskListener;
            } else if (coll == CHANNEL_SPACE_EXPEDITION) {
                spaceExpeditionListener = iTimedCompletionTaskListener;
            }
        }
    }


    /**
     * Clears the listener for a channel, after which its ticks and finishes reach no one; finish
     * handlers still apply rewards and remove the task.
     */
    public void removeListener(int channel) {
        if (channel == CHANNEL_TRANS) {
            transpotListener = null;
        } else if (channel == CHANNEL_BUSINESS) {
            businessListener = null;
        } else if (channel == CHANNEL_RESEARCH) {
            reserchListener = null;
        } else if (channel == CHANNEL_CONCE) {
            concessionsListener = null;
        } else if (channel == CHANNEL_RESOURCES) {
            reourcesListener = null;
        } else if (channel == CHANNEL_INVESTEMENTS) {
            investmemtnsListener = null;
        } else if (channel == CHANNEL_ARMY) {
            armyListener = null;
        } else if (channel == CHANNEL_PRODUCTION) {
            productionListener = null;
        } else if (channel == CHANNEL_MEGA_PROJECT) {
            megaProjectListener = null;
        } else if (channel == CHANNEL_MEDIA) {
            mediaListener = null;
        } else if (channel == CHANNEL_CEO_ASSETS) {
            ceoAssetsListener = null;
        } else if (channel == CHANNEL_PRO_PURCHASE) {
            proPurchaseListener = null;
        } else if (channel == CHANNEL_SPACE_PURCHASE) {
            spacePurchaseListener = null;
        }  else if (channel == CHANNEL_SPACE_EXPEDITION) {
            spaceExpeditionListener = null;
        }
    }

    /**
     * Returns the task for buildingType only while its isFinished flag is false; a finished entry,
     * a missing entry or a null map all give null.
     */
    public TimedCompletion getActiveConstruction(String buildingType) {
        if (actionList != null) {
            TimedCompletion timedCompletion = actionList.get(buildingType);
            if (timedCompletion != null && !timedCompletion.isFinished) {
                return timedCompletion;
            }
        }
        return null;
    }

    /**
     * Cancels the task's timer object and clears the field before dropping the entry, then saves
     * even when nothing matched. It is synchronized on the same object as startTimers, so a
     * removal and a timer start on one manager do not interleave.
     */
    synchronized public void removeAction(String buildingType) {
        if (actionList != null) {
            TimedCompletion timedCompletion = actionList.get(buildingType);
            if (timedCompletion != null) {
                if (timedCompletion.timedCompletionDownTimer != null) {
                    timedCompletion.timedCompletionDownTimer.cancel();
                    timedCompletion.timedCompletionDownTimer = null;
                }
                actionList.remove(buildingType);
            }
        }
        write();
    }

    /**
     * Returns FINISH_FOR_FREE_VAL while the free-use count is below the finish_now_free_times
     * config value. Otherwise the cost is the whole number of base_time_for_coin_millis units
     * left, rounded down, with a minimum of 1 and 0 once the end time has passed. With a unit of
     * 60,000: 150,000 ms left costs 2, 30,000 costs 1 and -5,000 costs 0.
     */
    public int getFinishNowCoinsCost(TimedCompletion timedCompletionTask) {
        int freeTimesUsed = AppResources.getSharedPrefs().getInt(FINISH_NOW_FOR_FREE_KEY, 0);
        // Config values arrive as strings; a non-numeric value makes the parse throw
        // NumberFormatException.
        int numberOfFreeAttempts = Integer.parseInt(RemoteConfigManager.getInstance().getString("finish_now_free_times"));
        if (numberOfFreeAttempts > freeTimesUsed) {
            return FINISH_FOR_FREE_VAL;
        }

        long timeLeft = timedCompletionTask.endTime - ServerTimeManager.getInstance().getTime();
        if (timeLeft < 0)
            return 0;
        if (timeLeft < Long.parseLong(RemoteConfigManager.getInstance().getString("base_time_for_coin_millis"))) {
            return 1;
        }
        return (int) (timeLeft / Long.parseLong(RemoteConfigManager.getInstance().getString("base_time_for_coin_millis")));
    }
    /**
     * Same rules as the other overload, but it takes the end time directly, and with watchVideo
     * the unit is three times longer. With a unit of 60,000 and 600,000 ms left, the cost is 10
     * normally and 600,000 / 180,000 = 3 with the video. The under-one-unit check still uses the
     * plain unit, so time left below it costs 1 in both modes.
     */
    public int getFinishNowCoinsCost(long endTime, boolean watchVideo) {
        int freeTimesUsed = AppResources.getSharedPrefs().getInt(FINISH_NOW_FOR_FREE_KEY, 0);
        int numberOfFreeAttempts = Integer.parseInt(RemoteConfigManager.getInstance().getString("finish_now_free_times"));
        if (numberOfFreeAttempts > freeTimesUsed) {
            return FINISH_FOR_FREE_VAL;
        }

        long timeLeft = endTime - ServerTimeManager.getInstance().getTime();
        if (timeLeft < 0)
            return 0;
        if (timeLeft < Long.valueOf(RemoteConfigManager.getInstance().getString("base_time_for_coin_millis"))) {
            return 1;
        }
        return (int) (watchVideo ? timeLeft / (3 * Long.valueOf(RemoteConfigManager.getInstance().getString("base_time_for_coin_millis"))) : timeLeft / Long.valueOf(RemoteConfigManager.getInstance().getString("base_time_for_coin_millis")));
    }

    public void onResearchFinish(TimedCompletion complition) {

        // Mode 0 unlocks the item stored under business_key; any other mode treats the task as a
        // level upgrade.
        if (complition.research_mode == 0) {
            // the researched item becomes available
            AppResources.setValueToShredPrefrences(complition.business_key, true);

            // Four specific research keys also set the shared premium production flag.
            if (complition.business_key.equals("g_p_Sports_Cars")) {
                AppResources.getSharedPrefs().edit().putBoolean("prem_production_tech_aq", true).apply();
            } else if (complition.business_key.equals("g_p_Smart-Phones")) {
                AppResources.getSharedPrefs().edit().putBoolean("prem_production_tech_aq", true).apply();
            } else if (complition.business_key.equals("g_p_luxury_jewelry")) {
                AppResources.getSharedPrefs().edit().putBoolean("prem_production_tech_aq", true).apply();
            } else if (complition.business_key.equals("g_p_armored_vehicles")) {
                AppResources.getSharedPrefs().edit().putBoolean("prem_production_tech_aq", true).apply();
            }
        } else {


            // The new level is one above the level stored in the task. Types 33, 34 and 41 also
            // push it into Army, and each upgrade stores it under the key derived from
            // research_type.
            int itemNext = complition.research_item_level + 1;
            if (complition.research_type == 33) {
                Army.getInstance().setGroundUpgradeLevel(itemNext);
            }
            if (complition.research_type == 34) {
                Army.getInstance().setAirUpgradeLevel(itemNext);
            }

            if (complition.research_type == 41) {
                Army.getInstance().setArmyGeneralsUpgradeLevel(itemNext);
            }
            AppResources.setValueToShredPrefrences(AppResources.getKeyByResearchTypeLevelType(complition.research_type), itemNext);
        }


        // Types 36 to 40 each enable one army unit id and record a bought flag; this runs whatever
        // the research mode.
        if (complition.research_type == 36) {
            Army.getInstance().setEnabled(16, true);
            AppResources.getSharedPrefs().edit().putBoolean("is_bought_navy_seal", true).apply();
        } else if (complition.research_type == 37) {
            Army.getInstance().setEnabled(19, true);
            AppResources.getSharedPrefs().edit().putBoolean("is_bought_concept_tank", true).apply();
        } else if (complition.research_type == 38) {
            Army.getInstance().setEnabled(17, true);
            AppResources.getSharedPrefs().edit().putBoolean("is_bought_mlrs", true).apply();
        } else if (complition.research_type == 39) {
            Army.getInstance().setEnabled(18, true);
            AppResources.getSharedPrefs().edit().putBoolean("is_bought_avenger", true).apply();
        } else if (complition.research_type == 40) {
            Army.getInstance().setEnabled(20, true);
            AppResources.getSharedPrefs().edit().putBoolean("is_bought_stealth_airplane", true).apply();
        }


        // Army is saved only for the research types that changed it above.
        if (complition.research_type == 36
                || complition.research_type == 37
                || complition.research_type == 38
                || complition.research_type == 39
                || complition.research_type == 40
                || complition.research_type == 34
                || complition.research_type == 33
                || complition.research_type == 41) {
            Army.getInstance().write();
        }

        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage("Finished researching " + complition.buildingType, 1);
        if (reserchListener != null) {
            reserchListener.onFinish(complition);
        }
        removeAction(complition.buildingType);


    }

    /**
     * Marks the investment owned and stores its level under its own key from the task.
     */
    public void onInvestementsFinish(TimedCompletion complition) {
        AppResources.setValueToShredPrefrences(complition.business_key, true);
        AppResources.setValueToShredPrefrences(complition.investement_level_key, complition.investement_level);
        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage("Finished buying " + complition.buildingType, 1);
        if (investmemtnsListener != null) {
            investmemtnsListener.onFinish(complition);
        }

        removeAction(complition.buildingType);
    }

    /**
     * Marks the concession owned under business_key.
     */
    public void onConceFinish(TimedCompletion completedTimeCompletion) {
        AppResources.setValueToShredPrefrences(completedTimeCompletion.business_key, true);

        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage("Finished buying " + completedTimeCompletion.buildingType, 1);
        if (concessionsListener != null) {
            concessionsListener.onFinish(completedTimeCompletion);
        }

        removeAction(completedTimeCompletion.buildingType);
    }

    /**
     * Looks the unit up by army_id. When none matches, it returns at once, so no reward, sound,
     * listener call or removeAction happens and the task stays in the action list.
     */
    public void onArmyFinish(TimedCompletion completedTimeCompletion) {
        ArmyUnit armyUnit = Army.getInstance().getArmyUnitByType(completedTimeCompletion.army_id);
        if (armyUnit == null) {
            return;
        }

        // Adds the built units to the owned count, saves Army locally, then sends the army to the
        // server; a JSONException from that call is printed and the method goes on.
        armyUnit.own += completedTimeCompletion.buildingAmount;
        Army.getInstance().write();
        try {
            RestHttpClientUsage.updateUserArmy(MyApplication.getAppContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage("Finished buying " + completedTimeCompletion.buildingType, 1);
        if (armyListener != null) {
            armyListener.onFinish(completedTimeCompletion);
        }

        removeAction(completedTimeCompletion.buildingType);

    }

    /**
     * Credits the produced amount to the production id.
     */
    public void onProductionFinish(TimedCompletion completedTimeCompletion) {
        int id = completedTimeCompletion.production_id;
        int amount = completedTimeCompletion.buildingAmount;
        ProductionManager.getInstance().updateResourceAmountByID(id, amount);
        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage("Finished producing " + completedTimeCompletion.buildingType, 1);
        if (productionListener != null) {
            productionListener.onFinish(completedTimeCompletion);
        }
        // Ids 0 and 9 also add to running totals in shared preferences, e.g. a total of 40 plus a
        // batch of 10 becomes 50.
        if (id == 0) {
            int spProduced = AppResources.getSharedPrefs().getInt("spa_prod_produced", 0);
            AppResources.getSharedPrefs().edit().putInt("spa_prod_produced", spProduced + amount).apply();
        } else if (id == 9) {
            int spProduced = AppResources.getSharedPrefs().getInt("smarthphones_produced", 0);
            AppResources.getSharedPrefs().edit().putInt("smarthphones_produced", spProduced + amount).apply();
        }
        removeAction(completedTimeCompletion.buildingType);
    }

    /**
     * Defers the completion. new Handler() binds to the calling thread's Looper; the first check
     * runs after 100 ms and repeats every 2,000 ms until a current activity exists that is not
     * SplashScreen. Only then are the reward, listener, sound, flag and removeAction applied, so
     * the task stays listed while waiting.
     */
    public void onMegaProjectFinish(final TimedCompletion completedTimeCompletion) {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getCurrentActivity() != null
                        && !MyApplication.getCurrentActivity().getClass().getSimpleName().equals("SplashScreen")) {
                    final String mpItemName = completedTimeCompletion.buildingType;
                    ProductionManager.getInstance().onMegaProjectFinish(mpItemName);
                    if (megaProjectListener != null) {
                        megaProjectListener.onFinish(completedTimeCompletion);
                    }
                    SoundUtills.playSound(R.raw.build_finish);
                    AppResources.ShowSnackbarMessage("Finished producing " + completedTimeCompletion.buildingType, 1);
                    // The finished flag key is the manager's prefix plus the item name, one key
                    // per mega project.
                    AppResources.getSharedPrefs().edit().putBoolean(ProductionManager.MEGA_PROJ_FINISHED_PREFIX_KEY + mpItemName, true).apply();
                    removeAction(completedTimeCompletion.buildingType);
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        };
        handler.postDelayed(runnable, 100);


    }

    /**
     * Returns the live map itself, so callers see and can change pending tasks directly; it is
     * null before init or addTimedTask creates it.
     */
    public ConcurrentHashMap<String, TimedCompletion> getActionList() {
        return actionList;
    }

    /**
     * Marks the campaign done and notifies the media listener. It then appends a record with name,
     * cost and target country to the saved list of completed campaigns, starting a new list when
     * none is stored. The finished-campaign check runs only when showAchivedMsg is true.
     */
    public void onMediaFinish(TimedCompletion completedTimeCompletion, boolean showAchivedMsg) {
        AppResources.setValueToShredPrefrences(completedTimeCompletion.business_key, true);

        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage(String.format("%s finished", completedTimeCompletion.buildingType), 1);

        if (mediaListener != null) {
            mediaListener.onFinish(completedTimeCompletion);
        }


        List<CompletedCampaignItem> previousCompletedCampaignItems = MediaSitesManager.getCompletedCampaignItems(MyApplication.getCurrentActivity());
        if (previousCompletedCampaignItems == null) {
            previousCompletedCampaignItems = new ArrayList<>();
        }
        CompletedCampaignItem campaignItem = new CompletedCampaignItem(completedTimeCompletion.buildingType, completedTimeCompletion.media_cost,
                completedTimeCompletion.media_targeting_country);
        previousCompletedCampaignItems.add(campaignItem);
        MediaSitesManager.saveCompletedCampaignItems(MyApplication.getCurrentActivity(), previousCompletedCampaignItems);
        if (showAchivedMsg) {
            MediaSitesManager.checkForFinishedMediaCampaigns();
        }
        removeAction(completedTimeCompletion.buildingType);
    }

    public void onCEOAssetFinish(TimedCompletion completedTimeCompletion,boolean showAchivedMsg) {
        String key = completedTimeCompletion.business_key;
        // Non-progressive assets store a true flag; progressive ones count purchases as an int,
        // e.g. 2 becomes 3.
        if (!completedTimeCompletion.is_ceo_pregressive) {
            AppResources.setValueToShredPrefrences(key, true);
            SoundUtills.playSound(R.raw.build_finish);
            AppResources.ShowSnackbarMessage(String.format("%s purchased!", completedTimeCompletion.buildingType), 1);
        } else {
            int currentAmount = AppResources.getSharedPrefs().getInt(key, 0);
            AppResources.setValueToShredPrefrences(key, currentAmount + 1);
            SoundUtills.playSound(R.raw.build_finish);
            AppResources.ShowSnackbarMessage(String.format("%s purchased!", completedTimeCompletion.buildingType), 1);
        }
        if (ceoAssetsListener != null) {
            ceoAssetsListener.onFinish(completedTimeCompletion);
        }
        // On the splash screen, or with no current activity, the asset is queued instead of showing a dialog.
        if(MyApplication.getCurrentActivity() == null
                || MyApplication.getCurrentActivity().getClass().getSimpleName().equals("SplashScreen")){
            CEOManager.getInstance().addToAssetsPurchased(completedTimeCompletion.buildingType);
        }else {
            CEOManager.getInstance().showCEOAssetAchivedDialog(
                    CEOManager.getInstance().getAssetByName(completedTimeCompletion.buildingType));
        }
        removeAction(completedTimeCompletion.buildingType);
    }

    /**
     * Adds buildingAmount to the ownership of the property named buildingType and sets the
     * property-purchase mission flag. Unlike most handlers it plays no sound and shows no message.
     */
    public void onProPurchaseFinish(TimedCompletion completedTimeCompletion) {
        String dealSignName = completedTimeCompletion.buildingType;
        int owned = completedTimeCompletion.buildingAmount;
        PropertiesManager.getInstance().addOwnershipAmount(PropertiesManager.getInstance().getPropertyByName(dealSignName, false), owned);
        if (proPurchaseListener != null) proPurchaseListener.onFinish(completedTimeCompletion);
        AppResources.getSharedPrefs().edit().putBoolean(MissionsManager.BUY_PROP_MISSION_KEY, true).apply();
        removeAction(completedTimeCompletion.buildingType);
    }

    /**
     * Marks the land under business_key as bought and sets a general flag that some land has been
     * bought; no sound or message.
     */
    public void onSpacePurchaseFinish(TimedCompletion completedTimeCompletion) {
        String spaceLandName = completedTimeCompletion.business_key;
        AppResources.getSharedPrefs().edit().putBoolean(spaceLandName, true).apply();
        if (spacePurchaseListener != null) spacePurchaseListener.onFinish(completedTimeCompletion);
        AppResources.getSharedPrefs().edit().putBoolean("spa_land_bou", true).apply();
        removeAction(completedTimeCompletion.buildingType);
    }

    /**
     * Counts the expedition at once, before the deferred part runs. It then applies the result
     * with the same wait loop as mega projects: first check after 100 ms, retries every 2,000 ms
     * until a non-splash activity is current.
     */
    public void onSpaceExpeditionFinished(final TimedCompletion completedTimeCompletion) {

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getCurrentActivity() != null
                        && !MyApplication.getCurrentActivity().getClass().getSimpleName().equals("SplashScreen")) {
                    final String spaceLandName = completedTimeCompletion.expedition_land;
                    final int expeditionType = completedTimeCompletion.expedition_type;
                    SpaceLandsManager.getInstance().onExpeditionFinished(spaceLandName, expeditionType);
                    // The land flag here is keyed by expedition_land, while the space purchase
                    // handler keys it by business_key.
                    AppResources.getSharedPrefs().edit().putBoolean(spaceLandName, true).apply();

                    if (spaceExpeditionListener != null) {

                        spaceExpeditionListener.onFinish(completedTimeCompletion);
                    }

                    removeAction(completedTimeCompletion.buildingType);
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        };

        int expeditions = AppResources.getSharedPrefs().getInt("space_expeditions", 0);
        expeditions = expeditions + 1;
        AppResources.getSharedPrefs().edit().putInt("space_expeditions", expeditions).apply();
        handler.postDelayed(runnable, 100);
    }
}
