package com.michael.tycoon_company_manager.managers;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;

import java.util.ArrayList;

/**
 * The space lands a company can buy and send expeditions to. Buying is a timed completion of type
 * 12 whose business_key is the land's key (set true, i.e. owned, when it ends); an expedition is a
 * timed completion of type 13 whose expedition_land is that key, and brings the land's reward home
 * through onExpeditionFinished.
 */
public class SpaceLandsManager {

    private static SpaceLandsManager instance;
    public static final int EXPEDITION_TYPE_EXPLORATION = 0;
    private static final long HOUR_MILLIS = 60 * 60 * 1000;

    public static class SpaceLand {
        public String name;
        public String key;
        public long price;
        public long buy_time;
        public long expedition_cost;
        public long expedition_time;
        public long expedition_reward;

        SpaceLand(String name, String key, long price, long buy_time, long expedition_cost, long expedition_time, long expedition_reward) {
            this.name = name;
            this.key = key;
            this.price = price;
            this.buy_time = buy_time;
            this.expedition_cost = expedition_cost;
            this.expedition_time = expedition_time;
            this.expedition_reward = expedition_reward;
        }

        public boolean isOwned() {
            return AppResources.getSharedPrefs().getBoolean(key, false);
        }

        /**
         * The expedition's task name; tasks are kept by name, apart from the land's purchase.
         */
        public String getExpeditionName() {
            return name + " expedition";
        }
    }

    private final ArrayList<SpaceLand> lands = new ArrayList<>();

    private SpaceLandsManager() {
        lands.add(new SpaceLand("Moon", "space_land_moon", 5000000000L, 6 * HOUR_MILLIS, 500000000L, 12 * HOUR_MILLIS, 1000000000L));
        lands.add(new SpaceLand("Mars", "space_land_mars", 20000000000L, 12 * HOUR_MILLIS, 2000000000L, 24 * HOUR_MILLIS, 4000000000L));
    }

    public static SpaceLandsManager getInstance() {
        if (instance == null) {
            instance = new SpaceLandsManager();
        }
        return instance;
    }

    public ArrayList<SpaceLand> getLands() {
        return lands;
    }

    public SpaceLand getLandByKey(String key) {
        for (SpaceLand land : lands) {
            if (land.key.equals(key)) {
                return land;
            }
        }
        return null;
    }

    /**
     * Pays the land's expedition reward in cash.
     */
    public void onExpeditionFinished(String spaceLandKey, int expeditionType) {
        SpaceLand land = getLandByKey(spaceLandKey);
        if (land == null) {
            return;
        }
        AppResources.addToUser(land.expedition_reward, false);
        SoundUtills.playSound(R.raw.build_finish);
        AppResources.ShowSnackbarMessage(land.getExpeditionName() + " " + MyApplication.getAppContext().getResources().getString(R.string.space_expedition_returned)
                + " $" + AppResources.formatAsMoney(land.expedition_reward), 1);
    }
}
