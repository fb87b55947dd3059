package com.michael.tycoon_company_manager.classes;

/**
 * Sorts the player into segments: the install campaign (ROI or CPI), concession and army users,
 * and traders. The segments pick which special sales are offered and after how many app entrances
 * interstitials start.
 */
public class SegmantaionManager {

    public static final int SEGEMENT_NONE = 0;
    public static final int SEGEMENT_ROI = 1;
    public static final int SEGEMENT_CPI = 2;

    private static final String USER_SEGMENT_KEY = "user_segment";
    private static final String CONCESSION_USER_KEY = "seg_concession_user";
    private static final String ARMY_USER_KEY = "seg_army_user";

    private static SegmantaionManager instance;

    private SegmantaionManager() {
    }

    public static SegmantaionManager getInstance() {
        if (instance == null) {
            instance = new SegmantaionManager();
        }
        return instance;
    }

    public void setUserSegement(int segment) {
        AppResources.getSharedPrefs().edit().putInt(USER_SEGMENT_KEY, segment).apply();
    }

    private int getUserSegement() {
        return AppResources.getSharedPrefs().getInt(USER_SEGMENT_KEY, SEGEMENT_NONE);
    }

    /**
     * A player who holds any concession is a concession user from then on.
     */
    public void checkConcessionUser() {
        if (AppResources.is_have_air_transportaion_concession || AppResources.is_have_sea_concession
                || AppResources.is_have_commerce_concession || AppResources.is_have_real_estate_concession
                || AppResources.is_have_war_concession || AppResources.is_have_space_concession
                || AppResources.is_have_robotics_concession || AppResources.is_have_nuclear_concession
                || AppResources.is_have_advances_war_concession || AppResources.is_have_ground_lines_concession
                || AppResources.is_have_lesure_concession) {
            AppResources.getSharedPrefs().edit().putBoolean(CONCESSION_USER_KEY, true).apply();
        }
    }

    /**
     * A player who owns any army unit is an army user from then on.
     */
    public void checkArmyUser() {
        if (Army.getInstance().units != null) {
            for (ArmyUnit unit : Army.getInstance().units) {
                if (unit.own > 0) {
                    AppResources.getSharedPrefs().edit().putBoolean(ARMY_USER_KEY, true).apply();
                    return;
                }
            }
        }
    }

    /**
     * A trader is a player who has completed at least one daily trade.
     */
    public boolean isTraderPlayer() {
        return AppResources.getSharedPrefs().getInt("daily_trade_compl", 0) > 0;
    }

    /**
     * The app entrance from which interstitials may show. Payers and players from ROI campaigns
     * (expected to spend) get the spenders' value.
     */
    public int getAppEntranceForAds() {
        if (AppResources.payer || getUserSegement() == SEGEMENT_ROI) {
            return Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.APP_ENTRANCE_FOR_AD_DISPLAY_SPENDERS));
        }
        return Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.APP_ENTRANCE_FOR_AD_DISPLAY));
    }
}
