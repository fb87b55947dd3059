/*
 * Loads the mission list from preferences once, in the singleton's constructor, or builds four
 * default missions. Progress is always recomputed from game state through getProgressByType:
 * updateMissionsProgress does it silently, checkMissions does it for one type and tells the
 * listener. The list is written back only when a claim succeeds. A fresh list reads its titles
 * through MyApplication.getAppContext, so the first getInstance must come after the application is
 * created.
 */
package com.michael.tycoon_company_manager.classes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.IListViewUpdated;

import java.util.ArrayList;

/**
 * The player's missions, kept in the "mi_list" preference. Each mission's progress is read from
 * the game's state; a completed mission pays its reward once, when the player claims it.
 */
public class MissionsManager {

    public static final String BUY_PROP_MISSION_KEY = "buy_prop_mis";
    public static final int MISSION_TYPE_COMPANY_NAME = 0;
    public static final int MISSION_TYPE_TRAINS = 1;
    public static final int MISSION_TYPE_PROPERTY = 2;
    public static final int MISSION_TYPE_MESSAGES = 6;
    public static final int REWARD_TYPE_GOLD_COINS = 0;
    public static final int REWARD_TYPE_CASH = 1;
    private static final String MISSIONS_KEY = "mi_list";

    private static MissionsManager instance;
    private ArrayList<Mission> missions;
    private IListViewUpdated listener;

    private MissionsManager() {
        String missions_json = AppResources.getSharedPrefs().getString(MISSIONS_KEY, "");
        if (!missions_json.isEmpty()) {
            missions = new Gson().fromJson(missions_json, new TypeToken<ArrayList<Mission>>() {}.getType());
        }
        // Reached with no saved text, or when the parse yields null; the defaults built here are
        // not saved until a claim calls write.
        if (missions == null) {
            missions = new ArrayList<>();
            // Titles are stored as resolved text, so a saved list keeps the language it was built
            // in.
            addMission(MISSION_TYPE_COMPANY_NAME, R.string.mission_company_name, 1, REWARD_TYPE_GOLD_COINS, 5);
            // Completes once AppResources.transportaion_train reaches 50.
            addMission(MISSION_TYPE_TRAINS, R.string.mission_trains, 50, REWARD_TYPE_CASH, 50000);
            addMission(MISSION_TYPE_PROPERTY, R.string.mission_property, 1, REWARD_TYPE_CASH, 50000);
            addMission(MISSION_TYPE_MESSAGES, R.string.mission_message, 1, REWARD_TYPE_GOLD_COINS, 5);
        }
    }

    public static MissionsManager getInstance() {
        if (instance == null) {
            instance = new MissionsManager();
        }
        return instance;
    }

    /**
     * A new mission starts with progress 0 and unclaimed.
     */
    private void addMission(int type, int title_res, long target, int reward_type, long reward) {
        Mission mission = new Mission();
        mission.type = type;
        mission.title = MyApplication.getAppContext().getResources().getString(title_res);
        mission.target = target;
        mission.reward_type = reward_type;
        mission.reward = reward;
        missions.add(mission);
    }

    public ArrayList<Mission> getMissions() {
        return missions;
    }

    public void setListener(IListViewUpdated listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    /**
     * Refreshes every mission without telling the listener and without saving.
     */
    public void updateMissionsProgress() {
        for (Mission mission : missions) {
            mission.progress = getProgressByType(mission.type);
        }
    }

    /** Refreshes the missions of one type, e.g. after a message is sent, and tells the listener. */
    public void checkMissions(int type) {
        for (Mission mission : missions) {
            if (mission.type == type) {
                mission.progress = getProgressByType(type);
            }
        }
        if (listener != null) {
            listener.ListViewUpdated();
        }
    }

    /**
     * A mission with target 1 and progress 1 counts here until it is claimed, then no longer does.
     */
    public int getCompletedUnclaimedMissionNum() {
        int num = 0;
        for (Mission mission : missions) {
            if (mission.isCompleted() && !mission.is_claimed) {
                num++;
            }
        }
        return num;
    }

    /**
     * Pays a completed, unclaimed mission's reward and marks it claimed. Returns false, paying
     * nothing, for any other mission.
     */
    public boolean claimMission(Mission mission) {
        // Recomputed first, so a claim sees the current state, e.g. a property bought since the
        // last refresh, rather than a stale value.
        mission.progress = getProgressByType(mission.type);
        // After a successful claim is_claimed is true, so a second claim of the same mission pays
        // nothing and returns false.
        if (!mission.isCompleted() || mission.is_claimed) {
            return false;
        }

        String currency;
        if (mission.reward_type == REWARD_TYPE_CASH) {
            AppResources.addToUser(mission.reward, false);
            currency = FireBaseAnalyticsManager.VIRTUAL_CURRENCY_CASH;
        } else {
            // The reward is cast to int; a reward of 5 raises gold_coins by 5.
            AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + (int) mission.reward);
            currency = FireBaseAnalyticsManager.VIRTUAL_CURRENCY_COINS;
        }
        mission.is_claimed = true;
        // Set on every successful claim, recording that some mission has been claimed.
        AppResources.getSharedPrefs().edit().putBoolean("any_mis_com", true).apply();
        // Saves the whole list, the current progress values included.
        write();

        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencyEarned(new VirtualCurrenyEarned(currency, (int) mission.reward, mission.title, FireBaseAnalyticsManager.COINS_EARNED_SOURCE_MISSIONS));

        if (listener != null) {
            listener.ListViewUpdated();
        }
        return true;
    }

    /**
     * Boolean preferences map to 1 or 0. The messages type adds private and alliance counts, so 1
     * private plus 0 alliance messages gives 1, enough for a target of 1. Any other type gives 0,
     * so its mission completes only when its target is 0 or less.
     */
    private long getProgressByType(int type) {
        if (type == MISSION_TYPE_COMPANY_NAME) {
            return AppResources.getSharedPrefs().getBoolean("is_company_name_chosen", false) ? 1 : 0;
        } else if (type == MISSION_TYPE_TRAINS) {
            return AppResources.transportaion_train;
        } else if (type == MISSION_TYPE_PROPERTY) {
            return AppResources.getSharedPrefs().getBoolean(BUY_PROP_MISSION_KEY, false) ? 1 : 0;
        } else if (type == MISSION_TYPE_MESSAGES) {
            return AppResources.getSharedPrefs().getInt("pri_mes_sent", 0) + AppResources.getSharedPrefs().getInt("alli_mes_count", 0);
        }
        return 0;
    }

    private void write() {
        AppResources.getSharedPrefs().edit().putString(MISSIONS_KEY, new Gson().toJson(missions)).apply();
    }
}
