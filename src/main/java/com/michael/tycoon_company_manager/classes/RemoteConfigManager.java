/*
 * Wraps Firebase Remote Config in a lazily created singleton: getInstance builds the one instance
 * on its first call, and its constructor creates the shared Firebase handle once, applies settings
 * and registers in-app defaults from an XML resource. startFetch pulls server values and activates
 * them on success. It acts only on its first call per instance, and only when MyApplication
 * reports a current Activity. Until fetched values are activated, getString and getBoolean return
 * the registered defaults or values activated earlier. The string constants are the parameter keys
 * callers pass to those getters.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.michael.tycoon_company_manager.R;

/**
 * Single access point to Firebase Remote Config. The Firebase handle is static, so every
 * instance shares it.
 */
public class RemoteConfigManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static RemoteConfigManager remoteConfigManager;
    /**
     * Static and guarded by a null check in the constructor, so the settings and defaults setup
     * runs at most once, however many instances get built.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set to true on the first startFetch call, whether or not a fetch was started. Any later call
     * on this instance returns at once, even if the first call found no Activity.
     */
    private boolean init = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private RemoteConfigManager(){
        if(mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The builder has no options set, so the library's default settings apply.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // These defaults are what the getters return for a key until fetched values are
            // activated. A key with no entry here falls back to Firebase's static default for the
            // type.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }



    }

    public static RemoteConfigManager getInstance(){
        if(remoteConfigManager == null){
            remoteConfigManager = new RemoteConfigManager();
        }
        return remoteConfigManager;
    }

    public void startFetch() {
        if (!init) {
            // The instanceof test is false for null as well as for a non-Activity Context, so
            // either case skips the fetch.
            Context currentActivity = MyApplication.getCurrentActivity();
            if(currentActivity instanceof Activity) {
                // 60 * 60 = 3600 seconds. A fetch within an hour of the last successful one is
                // served from the cache instead of the network.
                long cacheExpiration = 60 * 60; // 1 hour in seconds.
                // Passing the Activity scopes the listener to that Activity's lifecycle, so the
                // callback is dropped if the Activity stops before the fetch completes.
                mFirebaseRemoteConfig.fetch(cacheExpiration).
                        addOnCompleteListener((Activity) currentActivity,
                                new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // Fetched values stay pending and invisible to the
                                            // getters until activate is called.
                                            mFirebaseRemoteConfig.activate();
                                            // Reads back through the singleton to log one fetched
                                            // key after activation.
                                            Log.d(AppResources.TAG, "remote config voice_over_en_only: " + RemoteConfigManager.getInstance().getString(VOICE_OVER_EN_ONLY));
                                            Log.d(AppResources.TAG, "startFetch SUC");
                                        } else
                                            Log.d(AppResources.TAG, "startFetch FLD");
                                    }
                                });
            }
            // Placed outside the Activity check, so a call made with no current Activity still
            // marks the manager as started.
            init = true;
        }
    }

    /**
     * Delegates to the shared handle. The key must match a parameter name in the defaults XML or
     * on the server to return anything but a static default.
     */
    public String getString(String key){
        return mFirebaseRemoteConfig.getString(key);
    }
    public boolean getBoolean(String key){return mFirebaseRemoteConfig.getBoolean(key);}

    /**
     * Only the string value reaches Firebase, so the constant's name can differ from its key. A
     * new key needs the same text on the server and in the defaults XML.
     */
    public static final String MAX_REARDED_PER_DAY = "max_rewarded_per_day";
    public static final String ENABLE_RATE_US = "enable_rate_us";
    public static final String SPINS_FOR_INT = "spins_for_int";
    public static final String SHOW_ASSISTANT_BUBBLE = "show_assistant_bubble";
    public static final String SAVE_PROGRESS_INTERVAL = "save_progress_interval";
    public static final String TRADE_CHALLENGE_NUM_FOR_INT = "trade_challenge_num_for_int";
    public static final String MIN_APP_ENTRANCE_FOR_RATE_US = "min_app_entrance_for_rate_us";
    public static final String ENABLE_MORE_ATTACKS_RV = "enable_more_attacks_rv";
    public static final String REWARD_FOR_RATE_US = "reward_for_rate_us";
    public static final String MEGA_PROJ_DAILY_RV = "mega_proj_daily_rv";
    public static final String MEGA_PROJ_RV_SESSION = "mega_proj_rv_session";
    public static final String SHOW_SURVEY = "show_survey";
    public static final String NUM_OF_DAILY_TRADE_ALLOWED = "num_of_daily_trade_allowed";
    public static final String SHOW_INT_AFTER_TRADE = "show_int_after_trade";
    public static final String ATTACKS_COOL_DOWN_HOURES = "attacks_cool_down_houres";
    public static final String NUM_OF_ATTACKS_FOR_AD = "num_of_attacks_for_ad";
    public static final String CASINO_SITE_MAX_COINS = "casino_site_max_coins";
    public static final String SHOW_INT_AFTER_TRADE_CHALLENGE = "show_int_after_trade_challenge";

    public static final String USE_ACCOUNT_ID_IN_IAP = "use_account_id_in_iap";
    public static final String SHOW_INTERSTITAL = "show_interstital";
    public static final String SHOW_RV_FOR_PAYERS = "show_rv_for_payers";
    public static final String CHAT_FETCH_INTERVAL_SECONDS = "chat_fetch_interval_seconds";
    public static final String MEDIA_DAILY_RV = "media_daily_rv";
    public static final String MEDIA_MAX_SESSION_RV = "media_max_session_rv";
    /**
     * The key text is "show_new_offer_on_survey", without "free". Lookups use this text.
     */
    public static final String SHOW_NEW_FREE_OFFER_ON_SURVEY = "show_new_offer_on_survey";
    public static final String PREDICTED_TO_SPEND = "predicted_to_spend";
    public static final String AD_SHOW_INTERVAL = "ad_show_interval";

    public static final String NATIVE_ADS_FREQUENCY = "native_ad_freq";
    public static final String UNIT_FOR_RV_RV_NUM = "unit_for_rv_rv_num";
    public static final String ATTACKS_PER_DAY = "attacks_per_day";

    public static final String STOCKS_MAX_TRADE_AMOUNTS = "stocks_max_trade_amounts";
    public static final String MAX_DAILY_TRADE_SESSION_RV_VIDEOS = "max_daily_trade_session_rv_videos";
    public  static final String VOICE_OVER_EN_ONLY = "voice_over_en_only";
    public  static final String INT_AFTER_TRADE_COOL_DOWN = "int_after_trade_cool_down";
    public  static final String TICKETS_REPLENISH_INTERVAL = "tickets_replenish_interval";
    public  static final String CEO_MAX_TICKETS_PURCHASE_DAILY = "ceo_max_tickets_purchase_daily";
    public  static final String CEO_MAX_DAILY_TCOIN_RV = "ceo_max_daily_tcoin_rv";
    public  static final String CEO_MAX_DAILY_SALARY_COLLECT_RV = "ceo_max_daily_salary_collect_rv";
    public  static final String INVESTORS_REWARD = "investors_reward";
    public  static final String MONEY_UPGRADES_REWARDS = "money_upgrades_rewards";
    public  static final String ALLIANCES_COMPETITION_REWARDS = "alliances_competition_rewards";
    public  static final String CEO_MAX_DAILY_TCOIN_RV_PAYERS = "ceo_max_daily_tcoin_rv_payers";
    public  static final String CEO_MAX_DAILY_SALARY_COLLECT_RV_PAYERS = "ceo_max_daily_salary_collect_rv_payers";
    public  static final String MAX_EXTRA_ACTIONS_RV = "max_extra_world_sites_actions_rv";
    public  static final String MAX_WORLD_SITE_DAILY_ACTIONS = "max_world_site_daily_actions";
    public  static final String CEO_MAX_BC_RV_DAILY = "ceo_max_bc_rv_daily";
    public  static final String ENABLE_DOUBLE_MISSION_RV = "enable_double_mission_rv";

    public  static final String ENABLE_DOUBLE_MISSION_RV_FX = "enable_double_mission_rv_fx";
    public  static final String RELATION_DATA_SEND_MIN_INTERVAL = "relation_data_send_min_interval";
    public  static final String DOUBLE_MISSION_RV_ENTRANCE_NUM = "double_mission_rv_entrance_num";
    public  static final String SHOW_TIME_MANI_WARN_DIALOG = "show_time_mani_warn_dialog";
    public  static final String SCRAP_INVALIDATED_PRODUCT = "scrap_invalidated_product";
    public  static final String ENABLE_TIME_MANI_BAN = "enable_time_mani_ban";
    public  static final String CHECK_TIME_MANIPULATION = "check_time_manipulation";
    public  static final String ON_BOARD_NOT_TYPE = "on_board_not_type";
    public  static final String INTERVAL_FOR_TIME_CHANGE = "interval_for_time_change";
    public  static final String DOUBLE_CHANCE_RWD = "double_chance_rwd";
    public  static final String DOUBLE_ATTACK_POINTS_RWD = "double_attack_points_rwd";
    public  static final String FREE_FORWARD_EARNING = "free_forward_earning";
    public  static final String MAX_COUNTRY_RELATION_DONATION_POINTS = "max_country_relation_donation_points";
    public  static final String OUT_OF_ACTIONS_RWD = "out_of_actions_rwd";
    public  static final String OFFLINE_EARNINGS_VID_MUL = "offline_earnings_vid_mul";
    public  static final String ENABLE_OFFLINE_EARNINGS_VID = "enable_offline_earnings_vid";
    public  static final String DELAY_AF_VALIDATION = "delay_af_validation";
    public  static final String ENABLE_CEO_RANKS = "enable_ceo_ranks";

    public  static final String COINS_SPECIAL_OFF_COINS_NUM = "coins_special_off_coins_num";
    public  static final String COINS_SPECIAL_OFF_VIDEO_FOR_COIN = "coins_special_off_video_for_coin";
    public  static final String COINS_SPECIAL_OFF_COOL = "coins_special_off_cool";
    public  static final String COINS_SPECIAL_START_LEVEL = "coins_special_start_level";
    public  static final String PATRIO_POINTS_REPLANISH_TIME = "patrio_points_replanish_time";
    public  static final String ALLOW_ONE_DOLLAR_PACKAGE = "allow_one_dollar_package";
    public  static final String NUM_OF_STREET_VIEWS_PER_DAY = "num_of_street_views_per_day";
    /**
     * The key text is spelled "country_donation_interval", unlike the constant name.
     */
    public  static final String COUNNTRY_DONATION_INTERVAL = "country_donation_interval";

    public  static final String EARNING_CYCLE_LENGTH = "earning_cycle_length";
    public  static final String BASE_TIME_FOR_COIN_MILLIS = "base_time_for_coin_millis";
    public static final String ENABLE_COINS_SPECIAL_OFFER = "enable_coins_special_offer";
    public static final String APP_ENTRANCE_FOR_AD_DISPLAY = "app_entrance_for_ad_display";
    public static final String APP_ENTRANCE_FOR_AD_DISPLAY_SPENDERS = "app_entrance_for_ad_display_spenders";
    public static final String DAILY_TICKETS_NUM = "daily_tickets_num";
    public static final String FINISH_NOW_FREE_TIMES = "finish_now_free_times";
    public static final String OFFLINE_EARNINGS_CYCLE_MULT = "offline_earnings_cycle_mult";
    public static final String DOUBLE_CHANCE_RWD_PER_DAY = "double_chance_rwd_per_day";
    public static final String DOUBLE_ATTACK_POINTS_RWD_PER_DAY = "double_attack_points_rwd_per_day";
    public static final String DOUBLE_CHANCE_RWD_SESSION_MAX = "double_chance_rwd_session_max";
    public static final String DELAY_AF_VALIDATION_INTERVAL = "delay_af_validation_interval";

    public static final String ENABLE_APPSFLYER = "enable_appsflyer";
    /**
     * Unlike most keys here, these are not final. Any code can reassign them, and later lookups
     * then use the new text.
     */
    public static String WAR_WIN_MIN_PERCENT = "war_win_min_percent";
    public static String WAR_WIN_MAX_PERCENT = "war_win_max_percent";
    public static String WAR_LOSE_MIN_PERCENT = "war_lose_min_percent";
    public static String WAR_LOSE_MAX_PERCENT = "war_lose_max_percent";
    public static String POST_RESOLUTION_COST = "post_resolution_cost";
    public static final String COUNTRY_INVESTMENT_BASE_SIZE = "country_investment_base_size";
    public static final String ENABLE_STREET_VIEW = "enable_street_view";
    public static final String COUNTRY_CHAT_INTERVAL = "country_chat_interval";
    public static String ENABLE_CONGRESS = "enable_congress";
    /**
     * Holds the same key text as ENABLE_COUNTRY_RANKINGS below, so both names read the same
     * parameter. This one is not final.
     */
    public static String enable_country_rankings = "enable_country_rankings";
    public static final String ENABLE_COUNTRY_RANKINGS = "enable_country_rankings";
    public static final String ENABLE_EXPIRED_ADS_RELOADING = "enable_expired_ads_reloading";
    public static final String WAR_RESOLUTION_COINS_COST = "war_resolution_coins_cost";

}
