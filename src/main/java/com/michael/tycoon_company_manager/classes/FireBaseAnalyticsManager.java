/*
 * Sends game analytics events to Firebase Analytics through one lazily created shared instance,
 * and also forwards the first-purchase event to AppsflyerManager. Most logging methods build a
 * Bundle and call AddGeneralParams to stamp it with session, level, currency, install-date and
 * app-version data. They then log it under a fixed or caller-supplied event name. The public
 * string constants serve as event names, parameter keys, shared-preference keys and the placement
 * or source values callers pass in. The constructor fetches the Firebase handle from the
 * application context, so that context must exist before the first getInstance call.
 */
package com.michael.tycoon_company_manager.classes;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.HashMap;
import java.util.Map;

public class FireBaseAnalyticsManager {

    /**
     * Obtained once in the constructor and reused by every logging method for as long as the
     * instance lives.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    //#region Constants

    //general
    public static final String INSTALL_DATE_KEY       = "install_date";
    /**
     * Shared-preference key for the install time; AddGeneralParams reads it as a long with default
     * 0 and compares it with ServerTimeManager time to get the day count.
     */
    public static final String INSTALL_DATE_SERVER_TIME_KEY = "install_date_server_time";

    //sources
    public static final String VIRTUAL_CURRENCY_DIRECT_IAP = "direct_iap";
    public static final String COINS_EARNED_SOURCE_IAP = "iap";
    public static final String COINS_EARNED_SOURCE_LVL_UP = "lvl_up";
    public static final String COINS_EARNED_SOURCE_MISSIONS = "missions";
    public static final String COINS_EARNED_SOURCE_RVS_FOR_COINS = "coins_for_rvs";
    public static final String COINS_EARNED_SOURCE_NOT = "notification";

    //levelup
    public static final String LEVEL_UP     = "i_level_up";

    //currency
    public static final String VIRTUAL_CURRENCY_CASH = "cash";
    /**
     * Besides naming a currency, the cash constant above is reused as the bundle and map key for
     * the player's money in AddGeneralParams and LogFirstPurchaseEvent.
     */
    public static final String VIRTUAL_CURRENCY_COINS = "coins";
    public static final String VIRTUAL_CURRENCY_T_COINS = "t_coins";
    public static final String VIRTUAL_CURRENCY_CEO_CASH = "ceo_cash";

     //alliances
    public static final String IN_ALLIANCE   = "in_alliance";
    public static final String ALLIANCE_CREATOR = "alliance_creator";

    //features
    public static final String FEATURE_COUNTRIES = "countries";
    public static final String FEATURE_NATIONAL_CONGRESS = "national_congress";
    public static final String FEATURE_PRODUCTION = "production";
    public static final String FEATURE_RESEARCH = "research";
    public static final String FEATURE_STOCK_MARKET = "stock_market";
    public static final String FEATURE_PROPERTIES = "properties";
    public static final String FEATURE_ALLIANCES = "alliances";
    public static final String FEATURE_CEO = "ceo";
    public static final String FEATURE_SUBSIDIARIES = "subsidiaries";
    public static final String FEATURE_CONTRACTS = "contracts";
    public static final String FEATURE_RESOURCES = "resources";
    public static final String FEATURE_CONCESSIONS = "concessions";
    public static final String FEATURE_BUSINESS_TRANSPORT = "business_transport";
    public static final String FEATURE_MEDIA = "media";

    //buy upgrades functions
    public static final String COINS_SPENT_BUY_UPGRADES = "buy_upgrade";

    //IAP PURCHASES
    public static final String IAP_COMPLETED_PREFIX = "iap_completed_validated";
    public static final String ASSET_PURCHASE = "ceo_asset_purchase";
    public static final String SALARY_UPGRADE = "salary_upgrade";

    //UPKEEP DEDUCTION
    public static final String UPKEEP_DEDUCTION = "upkeep_deduction";

    //TAX DEDUCTION
    public static final String TAX_DEDUCTION = "tax_deduction";

    //GAME SHARED
    public static final String SHARE_PREFIX = "game_share";

    //Notifications
    public static final String NOTIFICAITON_SEND_PREFIX = "not_sent";
    public static final String NOTIFICAITON_CLICK_PREFIX = "not_click";

    //RV
    public static final String RV_SHOW_PREFIX = "rv_show";
    public static final String COINS_EARNED_DOUBLE_RV = "rv_double";
    public static final String COINS_EARNED_RV_FOR_TCOIN = "tcoin_for_rv";

    //GOLD COINS
    public static final String GOLD_COINS_PREFIX = "gc";

    //Resources
    public static final String MONEY_UPGRADE_PREFIX = "mu";

    //Production
    public static final String UPGRADE_PREFIX = "upg";

    //Tutorials
    public static final String TUT_PREFIX = "tut_";
    public static final String COUNTRY_PREFIX = "cou";

    //Challenges
    public static final String CHALLENGE_FINISHED_PREFIX = "chal_fin";

    //Business Center
    public static final String COINS_SPENT_BUSINESS_CENTER_TICKETS = "business_center_tickets";

    //STOCK MARKET
    public static final String COINS_SPENT_STOCK_MARKTET_ISSUE = "stock_market_issue";

    //PROPERTY PREFIX
    public static final String FEATURE_PROPERTIES_PREFIX = "prop_";

    //FINISH WITH COINS
    public static final String COINS_SPENT_HURRY_FINISH = "hurry_finish";

    //START WITH COINS
    public static final String COINS_SPENT_CYCLE_COMPLETION = "cycle_completion";

    //CASH BAGS
    public static final String COINS_SPENT_LARGE_MONEY_BAG = "large_money_bag";
    public static final String COINS_SPENT_MEDIUM_MONEY_BAG = "medium_money_bag";
    public static final String COINS_SPENT_SMALL_MONEY_BAG = "small_money_bag";

    //ADS REMOVAL
    public static final String COINS_SPENT_ADS_REMOVAL = "ads_removal";

    //ALLIANCE CREATION
    public static final String COINS_SPENT_ALLIANCE_CREATION = "alliance_creation";

    //SUBSIDIARIES UPGRADE
    public static final String COINS_SPENT_SUBSIDIARIES_UPGRADE = "subsidiaries_upgrade";

    //PREMIUM ATTACK
    public static final String COINS_SPENT_PREMIUM_ATTACK = "premium_attacks";

    //REV BOOST
    public static final String COINS_SPENT_REV_BOOST = "rev_boost";

    //RESOLUTION POST
     public static final String COINS_SPENT_RESOLUTION_POST = "resolution_post";

     //COMPANY RELOCATION
     public static final String COINS_SPENT_COMPANY_RELOCATION = "company_relocation";

     //GENERAL RESEARCH
     public static final String COINS_SPENT_GENERAL_RESEARCH = "general_research";
     public static final String COINS_SPENT_PRODUCTION_RESEARCH = "production_research";

     //WAR DONATION
    public static final String COINS_SPENT_WAR_DONATION = "war_donation";

    //COUNTRY DONATION
    public static final String COINS_SPENT_COUNTRIES_DONATION = "countries_donation";

    //BID CONTRACTS

    public static final String COINS_SPENT_CONTRACT_BID = "contract_bid";

     //#endregion

    private static FireBaseAnalyticsManager instance;

    private FireBaseAnalyticsManager(){
        mFirebaseAnalytics  = FirebaseAnalytics.getInstance(MyApplication.getAppContext());
    }

    /**
     * Creates the instance on the first call, which also triggers the Firebase lookup, and returns
     * that same object on every later call.
     */
    public static FireBaseAnalyticsManager getInstance() {
        if(instance == null)
            instance = new FireBaseAnalyticsManager();
        return instance;
    }

    //#region Levels

    //Level representes only reaching a new level. Level needs to equal the new level
    public void LogLevelUp(int level){
        // Two events are logged: i_level_up, with new_level taken from the argument plus the
        // general params, and then a per-level event with no parameters.
        Bundle bundle = new Bundle();
        bundle.putInt("new_level", level);
        AddGeneralParams(bundle);
        mFirebaseAnalytics.logEvent(LEVEL_UP, bundle);

        // The name uses AppResources.level, not the argument, so the new level must already be
        // stored there; formatting "reached_level_" and 5 with "%s_%s" gives reached_level__5,
        // with two underscores.
        mFirebaseAnalytics.logEvent(String.format("%s_%s","reached_level_", String.valueOf(AppResources.level)), null);
    }

    //#endregion

    public void logEvent(String name)
    {
        // Starts from an empty bundle, so the event carries only the general parameters.
        Bundle bundle = new Bundle();
        AddGeneralParams(bundle);
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * General params are put after the caller's keys, so a caller key named time, user_level,
     * gold_coins, cash and so on is overwritten; the bundle must not be null because
     * AddGeneralParams writes into it.
     */
    public void logEvent(String name, Bundle bundle)
    {
        AddGeneralParams(bundle);
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Logs the bundle exactly as given, without the general parameters, for callers that want a
     * bare event.
     */
    public void logEventNoAdditionalParams(String name, Bundle bundle)
    {
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    //this should be called after every bundle is created in order to
    //add all the relevent data for the event

    public void AddGeneralParams(Bundle bundle)
    {

        // time is device wall-clock millis, while current_date and days_from_install below use
        // ServerTimeManager time, so the two can disagree when the device clock is off.
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putInt("session_num", AppResources.app_entrance_counter);

        //User Params
        bundle.putInt("user_level", AppResources.level);
        bundle.putInt("gold_coins", AppResources.getGoldCoinsAmount());
        bundle.putLong(VIRTUAL_CURRENCY_CASH, AppResources.getMoney());

        // Copied as stored; when the key is missing the default empty string is sent.
        bundle.putString(INSTALL_DATE_KEY, AppResources.getSharedPrefs().getString(INSTALL_DATE_KEY,""));

        String currentDate = Utills.getDateFromTimeTimeStamp(ServerTimeManager.getInstance().getTime());
        bundle.putString("current_date", currentDate);

        long installDateServerTime = AppResources.getSharedPrefs().getLong(INSTALL_DATE_SERVER_TIME_KEY,0);

        // days_from_install is the Utills day difference between the stored install time (0 if
        // never saved) and the current server time.
        int daysSinceInstall = Utills.getDaysDifferenceOfMillis(installDateServerTime, ServerTimeManager.getInstance().getTime());
        bundle.putInt("days_from_install", daysSinceInstall);

        // Looks up this package's versionName; if the lookup throws NameNotFoundException the
        // exception is swallowed and app_version is simply absent from the bundle.
        try {
            PackageInfo pInfo = null;
            pInfo = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
            String version = pInfo.versionName;
            bundle.putString("app_version", version);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * General params go in first here, so the event-specific keys below sit on top of them; the
     * event name is always earn_virtual_currency, with currency, amount, placement and source
     * taken from the data object.
     */
    public void LogVirtualCurrencyEarned(VirtualCurrenyEarned data)
    {
        Bundle bundle = new Bundle();
        AddGeneralParams(bundle);
        bundle.putString("virtual_currency_name", data.virtual_currency_name);
        bundle.putInt("value", data.value);
        bundle.putString("placement", data.placement);
        bundle.putString("source", data.source);
        mFirebaseAnalytics.logEvent("earn_virtual_currency", bundle);
    }

    public void LogVirtualCurrencySpend(VirtualCurrenySpend data)
    {
        Bundle bundle = new Bundle();

        AddGeneralParams(bundle);

        bundle.putString("virtual_currency_name", data.virtual_currency_name);
        bundle.putInt("value", data.value);
        bundle.putString("item_name", data.item_name);
        // The data's general_feature field is logged under the key function, while feature_name
        // keeps its own name.
        bundle.putString("function", data.general_feature);
        bundle.putString("feature_name",data.feature_name);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", bundle);

    }

    /**
     * Logs i_frst_prchsed to Firebase with the general params plus purchase_amount, then sends the
     * same event name to AppsflyerManager.
     */
    public void LogFirstPurchaseEvent(int itemAmount){
        Bundle bundle = new Bundle();

        AddGeneralParams(bundle);

        bundle.putInt("purchase_amount", itemAmount);

        mFirebaseAnalytics.logEvent("i_frst_prchsed", bundle);

        // The Appsflyer map carries only four values: amount, level, gold coins and money, without
        // the time, session or install data.
        HashMap<String, Object> appsflyerEventValues = new HashMap<>();
        appsflyerEventValues.put("purchase_amount", itemAmount);
        appsflyerEventValues.put("user_level", AppResources.level);
        appsflyerEventValues.put("gold_coins", AppResources.getGoldCoinsAmount());
        appsflyerEventValues.put(VIRTUAL_CURRENCY_CASH, AppResources.getMoney());
        AppsflyerManager.logEvent("i_frst_prchsed",appsflyerEventValues);
    }

    /**
     * Logs segment_by_campaign with just the campaign and segment keys, without calling
     * AddGeneralParams.
     */
    public void LogSegmentByCampaign(String campaignName,  String segment, Map<String,Object> extraParams){
        // Create event params object - Bundle
        Bundle params = new Bundle();
        params.putString("campaign",campaignName);
        params.putString("segment", segment);
        mFirebaseAnalytics.logEvent("segment_by_campaign",params);
    }
}
