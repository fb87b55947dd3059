/*
 * Keeps the game's shared state in statics and computes the economy from them: income, upkeep,
 * trends, net worth, levels, loans, research, subsidiaries, world sites and the company's own
 * stock. Building an instance points the class at the default preferences and loads every
 * persisted static; later changes go through writePref, which stores the preference and then
 * refreshes the static of that name by reflection. Cash, coins, owned units and loans are read
 * from preferences on each call rather than kept in statics. Most item lists are built on first
 * get and refilled in place.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eclipsesource.json.JsonObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import com.michael.tycoon_company_manager.screens.BusinessMain;
import com.michael.tycoon_company_manager.screens.ExtraMain;
import com.michael.tycoon_company_manager.screens.NaturalResourcesMarket;
import com.michael.tycoon_company_manager.screens.NewWorldSite;
import com.michael.tycoon_company_manager.screens.StartUpActivity;
import com.michael.tycoon_company_manager.screens.TransportaionMain;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The game's shared state and rules. Every persisted static below mirrors the preference whose key
 * is the field's name; the constructor loads them all and setValueToShredPrefrences keeps a field
 * and its preference equal. A field's type is the one type its preference is stored with.
 */
public class AppResources {

    public static final String TAG = "TycoonCompanyManager";

    /**
     * Set by the constructor, or lazily by getSharedPrefs when a static method runs first; every
     * read and write in this class goes through getSharedPrefs.
     */
    public static SharedPreferences sharedPreferences;

    ////////////////////////// persisted statics (preference key = field name) //////////////////////////

    // company
    public static int level = 1;
    /**
     * Compared with a row's company id, as in the war contributors list, to mark the player's own
     * company.
     */
    public static int company_id = 0;
    public static String company_name = "";
    public static String player_country = "";
    public static String referral_code = "";
    public static double company_latitude = 0;
    public static double company_longtitude = 0;
    public static boolean is_company_chosen = false;
    public static boolean is_company_name_chosen = false;
    public static boolean is_registered = false;
    public static boolean is_first_time = true;
    public static int actions = 0;
    public static int app_entrance_counter = 0;
    public static long last_app_entrance_time = 0;
    public static boolean payer = false;
    public static boolean show_adds = true;
    public static boolean is_play_sound = true;
    public static int number_of_ads_seen_daily = 0;
    public static long last_interstatial_display = 0;

    // rankings (-99 = not received yet)
    public static int ranking = -99;
    public static int total_companies = -99;
    public static int ranking_change = -99;
    public static int economy_rank = 1;
    public static int offensive_rank = 1;
    public static int attack_points = 0;
    public static long prestige_points = 0;

    // one-time prompts
    public static boolean is_daily_bounus_given_first_time = false;
    public static boolean is_rate_me_prompted = false;
    public static boolean is_referral_prompted = false;
    public static boolean is_chat_prompted = false;
    public static boolean is_alliance_dialog_prompted = false;
    public static boolean is_free_offers_prom = false;
    public static boolean is_issue_stocks_explenation_shown = false;
    public static boolean is_prestige_site_help_shown = false;

    // concessions
    public static boolean is_have_ground_lines_concession = false;
    public static boolean is_have_commerce_concession = false;
    public static boolean is_have_lesure_concession = false;
    public static boolean is_have_air_transportaion_concession = false;
    public static boolean is_have_sea_concession = false;
    public static boolean is_have_real_estate_concession = false;
    public static boolean is_have_war_concession = false;
    public static boolean is_have_space_concession = false;
    public static boolean is_have_robotics_concession = false;
    public static boolean is_have_nuclear_concession = false;
    public static boolean is_have_advances_war_concession = false;

    // transportation amounts
    public static int transportaion_taxi = 0;
    public static int transportaion_bus = 0;
    public static int transportaion_train = 0;
    public static int transportaion_passangers_airplane = 0;
    public static int transportaion_cargo_airolane = 0;
    public static int transportaion_passangers_ship = 0;
    public static int transportaion_cargo_ship = 0;

    // business amounts
    public static int business_pub = 0;
    public static int business_restaurant = 0;
    public static int business_coffehouse = 0;
    public static int business_danceclub = 0;
    public static int business_movie_theatre = 0;
    public static int business_wall = 0;
    public static int business_supermarket = 0;
    public static int business_fast_food = 0;
    public static int business_clothes_shop = 0;
    public static int business_living_building = 0;
    public static int business_office_building = 0;
    public static int business_fighter_jet = 0;
    public static int business_espinoage_satellite = 0;
    public static int business_communication_satellite = 0;
    public static int business_robot_war = 0;
    public static int business_industry_robots = 0;
    public static int business_smart_bombs = 0;
    public static int business_balistic_missiles = 0;
    public static int business_ZTZ9600 = 0;
    public static int business_KTZ9000 = 0;

    // security
    public static int SECURITY_BUSINESS_GUARD = 0;
    public static int SECURITY_BUSINESS_CAMERA = 0;
    public static int SECURITY_TRANSPORTAION_GUARD = 0;
    public static int SECURITY_TRANSPORTAION_CAMERA = 0;
    public static int SECURITY_RESOURCES_GUARD = 0;
    public static int SECURITY_RESOURCES_CAMERA = 0;

    // research and subsidiaries levels
    public static int expet_accountents_level = 0;
    public static int investments_mining_company_level = 0;
    public static int investments_travlling_company_leve = 0;
    public static int investments_soccer_team_leve = 0;
    public static int investments_stock_market_leve = 0;
    public static int investments_experiments_company_leve = 0;
    public static int investments_robots_center_leve = 0;
    public static int investments_nuclear_facility_leve = 0;
    public static int investments_medical_center_leve = 0;
    public static int investments_space_center_leve = 0;

    // army units unlocked by research
    public static boolean is_bought_navy_seal = false;
    public static boolean is_bought_concept_tank = false;
    public static boolean is_bought_mlrs = false;
    public static boolean is_bought_avenger = false;
    public static boolean is_bought_stealth_airplane = false;

    // natural resources prices (the base prices until the server sends others)
    public static int resource_salt_price = 25;
    public static int resource_iron_price = 40;
    public static int resource_aluminum_price = 55;
    public static int resource_copper_price = 70;
    public static int resource_silver_price = 100;
    public static int resource_oil_price = 150;
    public static int resource_gold_price = 200;
    public static int resource_diamonds_price = 300;
    public static int resource_gems_price = 500;

    // own stock
    public static long shares_amount = 0;
    public static long shares_amount_outstanding = 0;
    /**
     * Stored as text like every double static (see writePref) and read back through getDoublePref;
     * calcualteSharesvalue multiplies shares_amount by it.
     */
    public static double stock_price = 0;
    /**
     * The last daily move drawn by updateDailySharePrice, from -5 to 8, and 0 right after an
     * issue.
     */
    public static int daily_change_in_percent = 0;
    public static double three_days_before_share_price = 0;
    public static double two_days_before_share_price = 0;
    public static double one_days_before_share_price = 0;
    /**
     * Equals stock_price after each daily move; the three older fields keep the prices of the days
     * before, shifted one step per move.
     */
    public static double today_share_price = 0;

    // startups
    public static long startups_invested = 0;

    ////////////////////////// runtime statics //////////////////////////

    public static String marqueeText = "";
    /**
     * These statics are not read by loadPersistedValues and start at the values written here on
     * each process start. Being public non-final statics of a mirrored type, a write under one of
     * their names through setValueToShredPrefrences would still refresh them.
     */
    public static String ONE_SIGNAL_USER_ID = "";
    public static boolean isLvl2 = false;
    public static boolean is_in_rate_us = false;
    public static long rate_us_started_time = 0;
    public static boolean is_in_registration_process = false;
    public static boolean is_in_choose_location_process = false;
    public static boolean is_attacked = false;
    public static boolean is_have_new_messages = false;
    public static boolean is_resources_prices_updated = false;
    public static boolean is_eligible_to_stocks_market = false;
    public static boolean can_enter_stock_market = false;

    public static Alliance my_alliance = null;
    public static ArrayList<Message> alliance_messages = null;
    public static ArrayList<Message> messages = new ArrayList<>();
    public static ArrayList<Alliance> search_alliances = new ArrayList<>();
    public static long time_since_alliance_messages_update = 0;
    public static long time_since_alliance_search_update = 0;

    public static ArrayList<WorldCompany> world_companies = new ArrayList<>();
    public static ArrayList<WorldCompany> same_level_companies = new ArrayList<>();
    public static ArrayList<NewsItem> news_from_server = new ArrayList<>();

    /**
     * Set by setConcessionsTrends; while it is null every trend method returns 0.
     */
    public static ConcessionsTrend concessionsTrend = null;
    public static ArrayList<Upgrade> upgrades = new ArrayList<>();

    /**
     * Null until fill_news runs, and getNews hands out that null as is.
     */
    private static ArrayList<NewsItem> news = null;
    /**
     * These lists are final and filled in place: each fill method clears and refills the same
     * object, so an adapter holding one sees the new contents.
     */
    private static final ArrayList<BusinessItem> business = new ArrayList<>();
    private static final ArrayList<BusinessItem> transportaion = new ArrayList<>();
    private static final ArrayList<ConcessionItem> concessions = new ArrayList<>();
    private static final ArrayList<InvestmentItem> investments = new ArrayList<>();
    private static final ArrayList<ResearchItem> r_d = new ArrayList<>();
    private static final ArrayList<WorldSiteItem> world_sites = new ArrayList<>();

    /**
     * Caps level climbing, level titles and requirement lookups; LEVELS_DESC has MAX_LEVEL + 1
     * entries, so index 15 is valid.
     */
    private static final int MAX_LEVEL = 15;

    /**
     * One shared generator for randInt and for the resource split in performResourcesSearch.
     */
    private static final Random random = new Random();

    /**
     * Loads every persisted static from the app's preferences. MyApplication builds one at start,
     * and "start over" builds another after the preferences were cleared.
     */
    public AppResources(Context context) {
        // Falls back to the given context when it has no application context; the preferences are
        // that context's default file.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Loading right after assigning sharedPreferences means a second instance, built after
        // resetSharedPrefrences, puts every persisted static back to its default.
        loadPersistedValues();
    }

    ////////////////////////// preferences plumbing //////////////////////////

    public static SharedPreferences getSharedPrefs() {
        // Lets static methods run before any instance was built, though the persisted statics then
        // still hold their declared values until the constructor loads them.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        }
        return sharedPreferences;
    }

    /**
     * Each overload only fixes the argument type; writePref then stores by the mirror static's
     * type when there is one, so for example an int passed for the long static prestige_points is
     * stored with putLong.
     */
    public static void setValueToShredPrefrences(String key, int value) {
        writePref(key, value);
    }

    public static void setValueToShredPrefrences(String key, long value) {
        writePref(key, value);
    }

    public static void setValueToShredPrefrences(String key, boolean value) {
        writePref(key, value);
    }

    public static void setValueToShredPrefrences(String key, String value) {
        writePref(key, value);
    }

    public static void setValueToShredPrefrences(String key, double value) {
        writePref(key, value);
    }

    /**
     * Clears every preference. The statics keep their values until the next load (the constructor).
     */
    public static void resetSharedPrefrences() {
        // commit writes synchronously and returns once the clear is done, so a constructor built
        // right after finds every key gone.
        getSharedPrefs().edit().clear().commit();
    }

    /**
     * Writes the value under key and refreshes the static of the same name. When such a static
     * exists, its type decides the preference type, so a key is always stored with one type; a
     * double is stored as its text, because preferences hold no doubles.
     */
    private static void writePref(String key, Object value) {
        // Example: writing "stock_price" 21.0 finds the double static, stores "21.0" as text and
        // sets stock_price; writing "money" finds no static and falls to the last branch, which
        // stores the Long with putLong.
        Field field = getMirrorField(key);
        Class<?> type = field != null ? field.getType() : null;
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        Object stored = value;
        // Each value is converted to the static's type first, so the preference type and the later
        // field.set agree; field.set only accepts a boxed value that widens to the field's type,
        // so a Long could not go into an int field unconverted.
        if (type == int.class && value instanceof Number) {
            stored = ((Number) value).intValue();
            editor.putInt(key, (Integer) stored);
        } else if (type == long.class && value instanceof Number) {
            stored = ((Number) value).longValue();
            editor.putLong(key, (Long) stored);
        } else if (type == double.class && value instanceof Number) {
            stored = ((Number) value).doubleValue();
            editor.putString(key, String.valueOf(stored));
        } else if (type == boolean.class && value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (type == String.class && (value == null || value instanceof String)) {
            editor.putString(key, (String) value);
        } else {
            // A value that does not fit the static's type, or a key with no static, is stored by
            // its own runtime type and the static is left alone; a double becomes text here too,
            // matching getDoublePref.
            field = null;
            if (value == null) editor.putString(key, null);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Double) editor.putString(key, String.valueOf(value));
            else editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory preferences at once and writes to disk later, so reads
        // through getSharedPrefs right after already see the value.
        editor.apply();
        if (field != null) {
            try {
                // The static is refreshed only after the preference, so the two agree whenever a
                // caller next reads either one.
                field.set(null, stored);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // As when loading, an owned subsidiary without a stored level counts as level 1.
        if (Boolean.TRUE.equals(value)) {
            for (int investment_type : INVESTMENT_TYPES) {
                String level_key = getInvestmentLevelKeyByInvestmentType(investment_type);
                // Only a true write of an owned flag whose level preference is absent qualifies;
                // the preference stays absent and only the static becomes 1, which is also what a
                // later loadInvestmentLevel yields.
                if (key.equals(getKeyByInvestmentType(investment_type)) && !getSharedPrefs().contains(level_key)) {
                    try {
                        getMirrorField(level_key).set(null, 1);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static Field getMirrorField(String key) {
        // Null or empty keys have no static, so writePref treats them like any unmirrored key.
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            Field field = AppResources.class.getDeclaredField(key);
            int modifiers = field.getModifiers();
            // Final, non-public and instance fields are not mirrors, so TAG and MAX_LEVEL are
            // excluded here and sharedPreferences by its type below.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !Modifier.isPublic(modifiers)) {
                return null;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == long.class || type == double.class || type == boolean.class || type == String.class) {
                return field;
            }
        } catch (NoSuchFieldException e) {
            // no static mirrors this key
        }
        return null;
    }

    /**
     * A missing key yields the default as text; text that is not a number, or a key stored with
     * another type (getString then throws), also falls back to def.
     */
    private static double getDoublePref(String key, double def) {
        try {
            return Double.parseDouble(getSharedPrefs().getString(key, String.valueOf(def)));
        } catch (Exception e) {
            return def;
        }
    }

    private static void loadPersistedValues() {
        SharedPreferences sp = getSharedPrefs();

        // Defaults match the declared values, so a missing key gives each static its fresh-install
        // value; only the subsidiary levels below can differ, becoming 1 for an owned subsidiary.
        level = sp.getInt("level", 1);
        company_id = sp.getInt("company_id", 0);
        company_name = sp.getString("company_name", "");
        player_country = sp.getString("player_country", "");
        referral_code = sp.getString("referral_code", "");
        // Doubles go through getDoublePref because writePref stores them as text.
        company_latitude = getDoublePref("company_latitude", 0);
        company_longtitude = getDoublePref("company_longtitude", 0);
        is_company_chosen = sp.getBoolean("is_company_chosen", false);
        is_company_name_chosen = sp.getBoolean("is_company_name_chosen", false);
        is_registered = sp.getBoolean("is_registered", false);
        is_first_time = sp.getBoolean("is_first_time", true);
        actions = sp.getInt("actions", 0);
        app_entrance_counter = sp.getInt("app_entrance_counter", 0);
        last_app_entrance_time = sp.getLong("last_app_entrance_time", 0);
        payer = sp.getBoolean("payer", false);
        show_adds = sp.getBoolean("show_adds", true);
        is_play_sound = sp.getBoolean("is_play_sound", true);
        number_of_ads_seen_daily = sp.getInt("number_of_ads_seen_daily", 0);
        last_interstatial_display = sp.getLong("last_interstatial_display", 0);

        ranking = sp.getInt("ranking", -99);
        total_companies = sp.getInt("total_companies", -99);
        ranking_change = sp.getInt("ranking_change", -99);
        economy_rank = sp.getInt("economy_rank", 1);
        offensive_rank = sp.getInt("offensive_rank", 1);
        attack_points = sp.getInt("attack_points", 0);
        prestige_points = sp.getLong("prestige_points", 0);

        is_daily_bounus_given_first_time = sp.getBoolean("is_daily_bounus_given_first_time", false);
        is_rate_me_prompted = sp.getBoolean("is_rate_me_prompted", false);
        is_referral_prompted = sp.getBoolean("is_referral_prompted", false);
        is_chat_prompted = sp.getBoolean("is_chat_prompted", false);
        is_alliance_dialog_prompted = sp.getBoolean("is_alliance_dialog_prompted", false);
        is_free_offers_prom = sp.getBoolean("is_free_offers_prom", false);
        is_issue_stocks_explenation_shown = sp.getBoolean("is_issue_stocks_explenation_shown", false);
        is_prestige_site_help_shown = sp.getBoolean("is_prestige_site_help_shown", false);

        is_have_ground_lines_concession = sp.getBoolean("is_have_ground_lines_concession", false);
        is_have_commerce_concession = sp.getBoolean("is_have_commerce_concession", false);
        is_have_lesure_concession = sp.getBoolean("is_have_lesure_concession", false);
        is_have_air_transportaion_concession = sp.getBoolean("is_have_air_transportaion_concession", false);
        is_have_sea_concession = sp.getBoolean("is_have_sea_concession", false);
        is_have_real_estate_concession = sp.getBoolean("is_have_real_estate_concession", false);
        is_have_war_concession = sp.getBoolean("is_have_war_concession", false);
        is_have_space_concession = sp.getBoolean("is_have_space_concession", false);
        is_have_robotics_concession = sp.getBoolean("is_have_robotics_concession", false);
        is_have_nuclear_concession = sp.getBoolean("is_have_nuclear_concession", false);
        is_have_advances_war_concession = sp.getBoolean("is_have_advances_war_concession", false);

        transportaion_taxi = sp.getInt("transportaion_taxi", 0);
        transportaion_bus = sp.getInt("transportaion_bus", 0);
        transportaion_train = sp.getInt("transportaion_train", 0);
        transportaion_passangers_airplane = sp.getInt("transportaion_passangers_airplane", 0);
        transportaion_cargo_airolane = sp.getInt("transportaion_cargo_airolane", 0);
        transportaion_passangers_ship = sp.getInt("transportaion_passangers_ship", 0);
        transportaion_cargo_ship = sp.getInt("transportaion_cargo_ship", 0);

        business_pub = sp.getInt("business_pub", 0);
        business_restaurant = sp.getInt("business_restaurant", 0);
        business_coffehouse = sp.getInt("business_coffehouse", 0);
        business_danceclub = sp.getInt("business_danceclub", 0);
        business_movie_theatre = sp.getInt("business_movie_theatre", 0);
        business_wall = sp.getInt("business_wall", 0);
        business_supermarket = sp.getInt("business_supermarket", 0);
        business_fast_food = sp.getInt("business_fast_food", 0);
        business_clothes_shop = sp.getInt("business_clothes_shop", 0);
        business_living_building = sp.getInt("business_living_building", 0);
        business_office_building = sp.getInt("business_office_building", 0);
        business_fighter_jet = sp.getInt("business_fighter_jet", 0);
        business_espinoage_satellite = sp.getInt("business_espinoage_satellite", 0);
        business_communication_satellite = sp.getInt("business_communication_satellite", 0);
        business_robot_war = sp.getInt("business_robot_war", 0);
        business_industry_robots = sp.getInt("business_industry_robots", 0);
        business_smart_bombs = sp.getInt("business_smart_bombs", 0);
        business_balistic_missiles = sp.getInt("business_balistic_missiles", 0);
        business_ZTZ9600 = sp.getInt("business_ZTZ9600", 0);
        business_KTZ9000 = sp.getInt("business_KTZ9000", 0);

        SECURITY_BUSINESS_GUARD = sp.getInt("SECURITY_BUSINESS_GUARD", 0);
        SECURITY_BUSINESS_CAMERA = sp.getInt("SECURITY_BUSINESS_CAMERA", 0);
        SECURITY_TRANSPORTAION_GUARD = sp.getInt("SECURITY_TRANSPORTAION_GUARD", 0);
        SECURITY_TRANSPORTAION_CAMERA = sp.getInt("SECURITY_TRANSPORTAION_CAMERA", 0);
        SECURITY_RESOURCES_GUARD = sp.getInt("SECURITY_RESOURCES_GUARD", 0);
        SECURITY_RESOURCES_CAMERA = sp.getInt("SECURITY_RESOURCES_CAMERA", 0);

        // The expert accountants research uses this same preference as its level, so writing it
        // through setValueToShredPrefrences refreshes this static, the one getMaxDealSize reads.
        expet_accountents_level = sp.getInt("expet_accountents_level", 0);
        // An owned subsidiary without a stored level counts as level 1.
        investments_travlling_company_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE);
        investments_mining_company_level = loadInvestmentLevel(InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE);
        investments_soccer_team_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE);
        investments_experiments_company_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE);
        investments_robots_center_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE);
        investments_nuclear_facility_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE);
        investments_medical_center_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE);
        investments_space_center_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE);
        investments_stock_market_leve = loadInvestmentLevel(InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE);

        is_bought_navy_seal = sp.getBoolean("is_bought_navy_seal", false);
        is_bought_concept_tank = sp.getBoolean("is_bought_concept_tank", false);
        is_bought_mlrs = sp.getBoolean("is_bought_mlrs", false);
        is_bought_avenger = sp.getBoolean("is_bought_avenger", false);
        is_bought_stealth_airplane = sp.getBoolean("is_bought_stealth_airplane", false);

        // Only the prices are statics; owned units live under the "resource_<name>" keys from
        // getKeyByResourceName, which no static mirrors.
        resource_salt_price = sp.getInt("resource_salt_price", 25);
        resource_iron_price = sp.getInt("resource_iron_price", 40);
        resource_aluminum_price = sp.getInt("resource_aluminum_price", 55);
        resource_copper_price = sp.getInt("resource_copper_price", 70);
        resource_silver_price = sp.getInt("resource_silver_price", 100);
        resource_oil_price = sp.getInt("resource_oil_price", 150);
        resource_gold_price = sp.getInt("resource_gold_price", 200);
        resource_diamonds_price = sp.getInt("resource_diamonds_price", 300);
        resource_gems_price = sp.getInt("resource_gems_price", 500);

        shares_amount = sp.getLong("shares_amount", 0);
        shares_amount_outstanding = sp.getLong("shares_amount_outstanding", 0);
        stock_price = getDoublePref("stock_price", 0);
        daily_change_in_percent = sp.getInt("daily_change_in_percent", 0);
        three_days_before_share_price = getDoublePref("three_days_before_share_price", 0);
        two_days_before_share_price = getDoublePref("two_days_before_share_price", 0);
        one_days_before_share_price = getDoublePref("one_days_before_share_price", 0);
        today_share_price = getDoublePref("today_share_price", 0);

        startups_invested = sp.getLong("startups_invested", 0);
    }

    private static int loadInvestmentLevel(int type) {
        // Example: owned flag set and no level key gives 1; flag clear and no level key gives 0; a
        // stored level wins either way.
        boolean own = getSharedPrefs().getBoolean(getKeyByInvestmentType(type), false);
        return getSharedPrefs().getInt(getInvestmentLevelKeyByInvestmentType(type), own ? 1 : 0);
    }

    ////////////////////////// money, coins and actions //////////////////////////

    public static long getMoney() {
        // Cash and coins have no static; each call reads the preference, so the value is current
        // right after any write.
        return getSharedPrefs().getLong("money", 0);
    }

    public static int getGoldCoinsAmount() {
        return getSharedPrefs().getInt("gold_coins", 0);
    }

    /**
     * Adds cash (a negative amount takes it). is_offline tells an offline-earnings credit from a
     * credit made while playing; both are added the same way.
     */
    public static void addToUser(long amount, boolean is_offline) {
        // No static is named "money", so writePref stores the sum with putLong, matching
        // getMoney's getLong.
        setValueToShredPrefrences("money", getMoney() + amount);
    }

    /**
     * Takes cash, actions and gold coins. Actions never go below 0.
     */
    public static void substractUser(long money, int actions_cost, int coins) {
        // A money of 0 skips the write and a negative one adds cash; actions and coins are only
        // taken when positive.
        if (money != 0) {
            setValueToShredPrefrences("money", getMoney() - money);
        }
        if (actions_cost > 0) {
            // Reads the actions static, which writePref refreshes, so two calls in a row take from
            // the updated count. Example: 3 actions and a cost of 5 leave 0.
            setValueToShredPrefrences("actions", Math.max(0, actions - actions_cost));
            // Each spent action also pays the loans, so cash drops by the loan parts as well.
            returnLoans(actions_cost);
        }
        if (coins > 0) {
            substractCoins(coins);
        }
    }

    public static void substractCoins(int coins) {
        // Coins are read fresh and the difference stored under "gold_coins", which has no static,
        // so putInt is used.
        setValueToShredPrefrences("gold_coins", getGoldCoinsAmount() - coins);
    }

    /**
     * "" when the player has the cash, actions and coins; otherwise the reason. check_deal_size
     * also holds the cash to the max deal size (research by expert accountants).
     */
    public static String validateBuy(long money, int actions_cost, int coins, boolean check_deal_size) {
        // Checks run in the order coins, cash, actions, deal size, and the first failure is
        // returned; amounts of 0 or less skip their check. Example: 2,000 asked with 1,500 in cash
        // and too few actions returns the money message, not the actions one.
        if (coins > 0 && coins > getGoldCoinsAmount()) {
            return "Not enough gold coins!";
        }
        if (money > 0 && money > getMoney()) {
            return MyApplication.getAppContext().getResources().getString(R.string.not_enough_money) + "!";
        }
        if (actions_cost > 0 && actions_cost > actions) {
            return "Not enough actions!";
        }
        if (check_deal_size && money > getMaxDealSize()) {
            // The message names the current max and points to the accountants research; with the
            // check last, a lack of funds is reported before an oversized deal.
            return MyApplication.getAppContext().getResources().getString(R.string.max_deal_size_exceeded_current_max_deal_is) + ": $" + formatAsMoney(getMaxDealSize())
                    + "\n" + MyApplication.getAppContext().getResources().getString(R.string.upgrade_your_accountatns_level_for_bigger_deals);
        }
        // An empty string means success; callers, validateBuyWithCoinsShop among them, test it
        // with isEmpty.
        return "";
    }

    /**
     * validateBuy; when is_buy is set and the check fails, the coins shop is opened as well.
     */
    public static String validateBuyWithCoinsShop(long money, int actions_cost, int coins, boolean check_deal_size, boolean is_buy) {
        String result = validateBuy(money, actions_cost, coins, check_deal_size);
        // The shop opens only for a failed check with is_buy set and a current screen to start it
        // from; the reason is returned either way.
        if (is_buy && !result.isEmpty() && MyApplication.getCurrentActivity() != null) {
            // The coins tab is chosen through the "mode" extra that ExtraMain reads.
            Intent intent = new Intent(MyApplication.getCurrentActivity(), ExtraMain.class);
            intent.putExtra("mode", ExtraMain.TAB_COINS);
            MyApplication.getCurrentActivity().startActivity(intent);
        }
        return result;
    }

    /**
     * validateBuy for buying amount units of name, of which own are held and at most max may be.
     */
    public static String validateTraBusBuy(long total, int actions_cost, int coins, boolean check_deal_size, int amount, String name, int own, int max) {
        // The amount is checked before ownership and funds, so a missing amount is the first thing
        // reported.
        if (amount <= 0) {
            return "Please select amount";
        }
        // Adding as longs keeps own + amount from wrapping past Integer.MAX_VALUE. Example: own
        // 95, amount 10, max 100 fails with "You can own up to 100 <name>".
        if ((long) own + (long) amount > max) {
            return "You can own up to " + formatAsMoney(max) + " " + name;
        }
        // Once the amount and ownership pass, the funds and deal-size checks decide.
        return validateBuy(total, actions_cost, coins, check_deal_size);
    }

    public static String validateSell(int actions_cost) {
        // A sell costs only actions; no cash, coin or deal-size check applies.
        if (actions_cost > actions) {
            return "Not enough actions!";
        }
        return "";
    }

    public static long getMaxDealSize() {
        return getDealSizeByAccountantsLevel(expet_accountents_level);
    }

    public static long getNextMaxDealSize() {
        // Capped at 15, so at the top the next size equals the current one.
        return getDealSizeByAccountantsLevel(Math.min(expet_accountents_level + 1, 15));
    }

    private static long getDealSizeByAccountantsLevel(int accountants_level) {
        switch (accountants_level) {
            case 0: return ResearchItem.level_0_deal_size;
            case 1: return ResearchItem.level_1_deal_size;
            case 2: return ResearchItem.level_2_deal_size;
            case 3: return ResearchItem.level_3_deal_size;
            case 4: return ResearchItem.level_4_deal_size;
            case 5: return ResearchItem.level_5_deal_size;
            case 6: return ResearchItem.level_6_deal_size;
            case 7: return ResearchItem.level_7_deal_size;
            case 8: return ResearchItem.level_8_deal_size;
            case 9: return ResearchItem.level_9_deal_size;
            case 10: return ResearchItem.level_10_deal_size;
            case 11: return ResearchItem.level_11_deal_size;
            case 12: return ResearchItem.level_12_deal_size;
            case 13: return ResearchItem.level_13_deal_size;
            case 14: return ResearchItem.level_14_deal_size;
            // Levels above 14 all get the level 15 size, and negative levels get level 0's.
            default: return accountants_level < 0 ? ResearchItem.level_0_deal_size : ResearchItem.level_15_deal_size;
        }
    }

    ////////////////////////// business and transportation //////////////////////////

    // Per unit and cycle, a unit earns 2.7% of its price and costs a fifth of what it earns.
    private static BusinessItem newBusinessItem(String name, long price, int image_id, String key, String concession, int level_req) {
        // Example: the 3,000 pub earns 3000 * 27 / 1000 = 81 and costs 81 / 5 = 16, the integer
        // division dropping the fraction.
        long income = price * 27 / 1000;
        return new BusinessItem(name, price, income, income / 5, image_id, key, concession, level_req);
    }

    public static void fillBusiness() {
        // Clearing first makes repeated calls rebuild rather than append; "business_shoes_store"
        // and "business_tank" have no static, so those amounts exist only as preferences.
        business.clear();
        business.add(newBusinessItem("Pub", 3000L, R.drawable.business_pub, "business_pub", "Leisure", 1));
        business.add(newBusinessItem("Restaurant", 5000L, R.drawable.business_restaruant, "business_restaurant", "Leisure", 1));
        business.add(newBusinessItem("Coffee shop", 8000L, R.drawable.business_cofee_shop, "business_coffehouse", "Leisure", 1));
        business.add(newBusinessItem("Dance club", 15000L, R.drawable.business_dance_club, "business_danceclub", "Leisure", 1));
        business.add(newBusinessItem("Movie theater", 30000L, R.drawable.business_movie_theater, "business_movie_theatre", "Leisure", 1));
        business.add(newBusinessItem("Mall", 60000L, R.drawable.business_mall, "business_wall", "Commerce", 1));
        business.add(newBusinessItem("Supermarket", 100000L, R.drawable.business_supermarket, "business_supermarket", "Commerce", 1));
        business.add(newBusinessItem("Fast food", 150000L, R.drawable.business_fastfood, "business_fast_food", "Commerce", 1));
        business.add(newBusinessItem("Clothes shop", 250000L, R.drawable.business_clothes_shop, "business_clothes_shop", "Commerce", 1));
        business.add(newBusinessItem("Shoes store", 400000L, R.drawable.shoes_store_140_70, "business_shoes_store", "Commerce", 1));
        business.add(newBusinessItem("Living building", 1000000L, R.drawable.business_living_building, "business_living_building", "Real Estate", 4));
        business.add(newBusinessItem("Office building", 2500000L, R.drawable.business_office_building, "business_office_building", "Real Estate", 4));
        business.add(newBusinessItem("Tank", 5000000L, R.drawable.business_tank, "business_tank", "War Industry", 5));
        business.add(newBusinessItem("Fighter plane", 10000000L, R.drawable.business_fighter_plane, "business_fighter_jet", "War Industry", 5));
        business.add(newBusinessItem("Espionage Satellite", 25000000L, R.drawable.business_espionage_satellite, "business_espinoage_satellite", "Space", 6));
        business.add(newBusinessItem("Communication Satellite", 50000000L, R.drawable.business_communication_sattelite, "business_communication_satellite", "Space", 6));
        business.add(newBusinessItem("Defence Robot", 100000000L, R.drawable.business_defence_robot, "business_robot_war", "Robotics", 7));
        business.add(newBusinessItem("Industrial Bots", 250000000L, R.drawable.business_industrial_robot, "business_industry_robots", "Robotics", 7));
        business.add(newBusinessItem("Smart bombs", 500000000L, R.drawable.business_smart_bomb, "business_smart_bombs", "Nuclear", 8));
        business.add(newBusinessItem("Ballistic missiles", 1000000000L, R.drawable.attack_units_balistic_missile, "business_balistic_missiles", "Nuclear", 8));
        business.add(newBusinessItem("ZTZ9600", 2500000000L, R.drawable.business_ztz_9600, "business_ZTZ9600", "Advanced war", 10));
        business.add(newBusinessItem("KTZ9000", 5000000000L, R.drawable.business_ktz_9000, "business_KTZ9000", "Advanced war", 10));
    }

    public static ArrayList<BusinessItem> getBusiness() {
        // Built on first use; after that the same list is returned until fillBusiness runs again.
        if (business.isEmpty()) {
            fillBusiness();
        }
        return business;
    }

    public static void fillTransportaion() {
        // The driver-less taxi is added only when its flag is set at the time of filling; a flag
        // set later shows after the next fillTransportaion.
        transportaion.clear();
        transportaion.add(newBusinessItem("Taxi", 2000L, R.drawable.transport_taxi, "transportaion_taxi", "Ground Transport", 1));
        transportaion.add(newBusinessItem("Bus", 6000L, R.drawable.transport_bus, "transportaion_bus", "Ground Transport", 1));
        transportaion.add(newBusinessItem("Train", 20000L, R.drawable.transport_train, "transportaion_train", "Ground Transport", 1));
        transportaion.add(newBusinessItem("Passengers plane", 80000L, R.drawable.transport_plane, "transportaion_passangers_airplane", "Air Lines", 2));
        transportaion.add(newBusinessItem("Cargo plane", 150000L, R.drawable.transport_cargo_plane, "transportaion_cargo_airolane", "Air Lines", 2));
        transportaion.add(newBusinessItem("Passengers ship", 300000L, R.drawable.transport_passengers_ship, "transportaion_passangers_ship", "Sea Lines", 3));
        transportaion.add(newBusinessItem("Cargo ship", 600000L, R.drawable.transport_cargo_ship, "transportaion_cargo_ship", "Sea Lines", 3));
        // The driver-less taxi comes with its premium factory ("prem_pro_atf_bou").
        if (getSharedPrefs().getBoolean("prem_pro_atf_bou", false)) {
            transportaion.add(newBusinessItem("Driver-less taxi", 4000L, R.drawable.premium_driverless_taxi, "transportaion_driverless_taxi", "", 1));
        }
    }

    public static ArrayList<BusinessItem> getTransportaion() {
        if (transportaion.isEmpty()) {
            fillTransportaion();
        }
        return transportaion;
    }

    private static BusinessItem findBusinessItem(String name) {
        if (name == null) {
            return null;
        }
        for (BusinessItem item : getBusiness()) {
            // Names must match exactly, and the business list is searched before transportation.
            if (item.name.equals(name)) return item;
        }
        for (BusinessItem item : getTransportaion()) {
            if (item.name.equals(name)) return item;
        }
        // The driver-less taxi resolves even when the transportation list was built without it, so
        // its key and amount stay readable.
        if (name.equals("Driver-less taxi")) {
            return newBusinessItem("Driver-less taxi", 4000L, R.drawable.premium_driverless_taxi, "transportaion_driverless_taxi", "", 1);
        }
        return null;
    }

    /**
     * The preference key holding how many units of the business or transportation name are owned,
     * or "" for an unknown name.
     */
    public static String getKeyByBusinessName(String name) {
        BusinessItem item = findBusinessItem(name);
        return item == null ? "" : item.key;
    }

    public static int getAmountByBusinessName(String name) {
        String key = getKeyByBusinessName(name);
        // An unknown name gives "" and so 0, without a lookup of an empty key.
        if (key.isEmpty()) {
            return 0;
        }
        return getSharedPrefs().getInt(key, 0);
    }

    private static int getAmount(BusinessItem item) {
        // Owned amounts come from the item's preference key, not from the statics; both hold the
        // same value where a static exists.
        return getSharedPrefs().getInt(item.key, 0);
    }

    // Each level of the upgrade research and of business executives adds 5% to the income.
    private static long applyIncomePercent(long income, int upgrade_level) {
        // Example with upgrade level 2 and no executives: percent is 110, so an income of 1,000
        // becomes 1,100; the integer division drops fractions.
        int percent = 100 + 5 * upgrade_level + ResearchItem.BUSINESS_EXECUTIVES_PERCENT_INCREASE * getSharedPrefs().getInt(ResearchItem.BUSINESS_EXECUTIVES_KEY, 0);
        return income * percent / 100;
    }

    public static long calculateBusinessIncome() {
        long income = 0;
        for (BusinessItem item : getBusiness()) {
            // Owned units times each unit's income, then raised by the business upgrade research
            // through applyIncomePercent.
            income += getAmount(item) * item.income;
        }
        return applyIncomePercent(income, getLevelByResearchType(ResearchItem.UPGRADE_BUSINESS));
    }

    public static long calculateBusinessOutcome() {
        long outcome = 0;
        for (BusinessItem item : getBusiness()) {
            // Upkeep is not raised by research; only income is.
            outcome += getAmount(item) * item.outcome;
        }
        return outcome;
    }

    public static long calculateTransportationIncome() {
        long income = 0;
        for (BusinessItem item : getTransportaion()) {
            income += getAmount(item) * item.income;
        }
        return applyIncomePercent(income, getLevelByResearchType(ResearchItem.UPGRADE_TRANSPORTAION));
    }

    public static long calculateTransportationOutcome() {
        long outcome = 0;
        for (BusinessItem item : getTransportaion()) {
            outcome += getAmount(item) * item.outcome;
        }
        return outcome;
    }

    ////////////////////////// concession trends //////////////////////////

    /**
     * The market trend of each concession field, in percent, as the server last sent it.
     */
    public static class ConcessionsTrend {
        private int commerce, leisure, air_transportation, sea_transportation, real_estate, war, space_con, robotics, nuclear, advanced_war;

        public ConcessionsTrend(int commerce, int leisure, int air_transportation, int sea_transportation, int real_estate, int war, int space_con, int robotics, int nuclear, int advanced_war) {
            this.commerce = commerce;
            this.leisure = leisure;
            this.air_transportation = air_transportation;
            this.sea_transportation = sea_transportation;
            this.real_estate = real_estate;
            this.war = war;
            this.space_con = space_con;
            this.robotics = robotics;
            this.nuclear = nuclear;
            this.advanced_war = advanced_war;
        }

        public int getCommerce() { return commerce; }
        public int getLeisure() { return leisure; }
        public int getAir_transportation() { return air_transportation; }
        public int getSea_transportation() { return sea_transportation; }
        public int getReal_estate() { return real_estate; }
        public int getWar() { return war; }
        public int getSpace_con() { return space_con; }
        public int getRobotics() { return robotics; }
        public int getNuclear() { return nuclear; }
        public int getAdvanced_war() { return advanced_war; }
    }

    public static void setConcessionsTrends(int commerce, int leisure, int air_transportation, int sea_transportation, int real_estate, int war, int space_con, int robotics, int nuclear, int advanced_war) {
        concessionsTrend = new ConcessionsTrend(commerce, leisure, air_transportation, sea_transportation, real_estate, war, space_con, robotics, nuclear, advanced_war);
    }

    /**
     * Trends use the raw unit income, without the upgrade percent. Example: 10 pubs earn 810 raw,
     * so a Leisure trend of 20 adds 162 and one of -20 takes 162.
     */
    private static long trendOf(ArrayList<BusinessItem> items, String concession, int percent) {
        long income = 0;
        for (BusinessItem item : items) {
            if (concession.equals(item.concession)) {
                income += getAmount(item) * item.income;
            }
        }
        return income * percent / 100;
    }

    /**
     * The income change of one business field (BusinessMain.BUSINESS_TYPE_*): its units' income
     * times the field's trend.
     */
    public static long calculateBusinessTrendsbyType(int type) {
        // Without the server's percentages no field changes income.
        if (concessionsTrend == null) {
            return 0;
        }
        // Each case sums the owned units of one concession name, so these names must match the
        // concession strings in fillBusiness exactly.
        switch (type) {
            case BusinessMain.BUSINESS_TYPE_COMMERCE: return trendOf(getBusiness(), "Commerce", concessionsTrend.getCommerce());
            case BusinessMain.BUSINESS_TYPE_LEISURE: return trendOf(getBusiness(), "Leisure", concessionsTrend.getLeisure());
            case BusinessMain.BUSINESS_TYPE_REAL_ESTATE: return trendOf(getBusiness(), "Real Estate", concessionsTrend.getReal_estate());
            case BusinessMain.BUSINESS_TYPE_WAR: return trendOf(getBusiness(), "War Industry", concessionsTrend.getWar());
            case BusinessMain.BUSINESS_TYPE_SPACE: return trendOf(getBusiness(), "Space", concessionsTrend.getSpace_con());
            case BusinessMain.BUSINESS_TYPE_ROBOTICS: return trendOf(getBusiness(), "Robotics", concessionsTrend.getRobotics());
            case BusinessMain.BUSINESS_TYPE_NUCLEAR: return trendOf(getBusiness(), "Nuclear", concessionsTrend.getNuclear());
            case BusinessMain.BUSINESS_TYPE_ADVANCED_WAR: return trendOf(getBusiness(), "Advanced war", concessionsTrend.getAdvanced_war());
            default: return 0;
        }
    }

    public static long calculateBusinessTrends() {
        long trends = 0;
        // Every type number from commerce to advanced war is asked for; numbers in that range
        // without a case add 0.
        for (int type = BusinessMain.BUSINESS_TYPE_COMMERCE; type <= BusinessMain.BUSINESS_TYPE_ADVANCED_WAR; type++) {
            trends += calculateBusinessTrendsbyType(type);
        }
        return trends;
    }

    /**
     * The income change of air (TransportaionMain.TRANSPORTATION_TYPE_AIR) or sea transportation.
     */
    public static long calculateTransportationsTrendsbyType(int type) {
        if (concessionsTrend == null) {
            return 0;
        }
        // Any type other than air or sea, ground transport included, gives 0.
        if (type == TransportaionMain.TRANSPORTATION_TYPE_AIR) {
            return trendOf(getTransportaion(), "Air Lines", concessionsTrend.getAir_transportation());
        }
        if (type == TransportaionMain.TRANSPORTATION_TYPE_SEA) {
            return trendOf(getTransportaion(), "Sea Lines", concessionsTrend.getSea_transportation());
        }
        return 0;
    }

    public static long calculateTransportationsTrends() {
        // Only air and sea lines have trends, so ground transport never moves with the market.
        return calculateTransportationsTrendsbyType(TransportaionMain.TRANSPORTATION_TYPE_AIR)
                + calculateTransportationsTrendsbyType(TransportaionMain.TRANSPORTATION_TYPE_SEA);
    }

    ////////////////////////// economy //////////////////////////

    /**
     * Business and transportation income per cycle, plus the brand bonus (each brand point adds
     * 1/PRESTIGE_POINTS_DIVIDER of that income) and, from level 12, the country investments'
     * returns.
     */
    public static long calculateIncome() {
        long bInc = calculateBusinessIncome();
        long tInc = calculateTransportationIncome();
        long prestige_profit = 0;
        if (prestige_points > 0) {
            // The point count is divided as a double, so a small count still yields a share
            // instead of truncating to 0; the product is cut to a long at the end.
            prestige_profit = (long) ((prestige_points / (double) WorldSiteItem.PRESTIGE_POINTS_DIVIDER) * ((double) tInc + bInc));
        }
        long income = bInc + tInc + prestige_profit;
        // Country investment earnings start at level 12, the same level from which
        // calculateOutcome adds their cost.
        if (level >= 12) {
            income += CountriesManager.getInstance().getCountryInvestementCycleEarnings();
        }
        return income;
    }

    /**
     * Everything one cycle costs: business and transportation upkeep, subsidiaries upkeep, army
     * upkeep and, from level 12, the country investments. Loans are returned per action instead.
     */
    public static long calculateOutcome() {
        long outcome = calculateBusinessOutcome() + calculateTransportationOutcome()
                + calcuateInvestmentsMaintaince() + calculateArmyExpanses();
        if (level >= 12) {
            // One cycle's worth of the country investments' cost.
            outcome += calculateCountriesInvestements(1);
        }
        return outcome;
    }

    public static long calculateTrends() {
        return calculateBusinessTrends() + calculateTransportationsTrends();
    }

    /**
     * What one earning cycle adds to the cash: income minus outcome plus trends. It changes
     * nothing.
     */
    public static long calculateCycleRevenues() {
        // Example: income 10,000, outcome 3,000 and trends -500 give 6,500.
        return calculateIncome() - calculateOutcome() + calculateTrends();
    }

    /**
     * Cash plus the worth of businesses, transportation, natural resources, own shares, startups
     * and (from level 7) properties, minus the loans still to return.
     */
    public static long calculateNetWorth() {
        long worth = getMoney();
        for (BusinessItem item : getBusiness()) {
            // Businesses and transportation count at their full buying price per unit.
            worth += getAmount(item) * item.price;
        }
        for (BusinessItem item : getTransportaion()) {
            worth += getAmount(item) * item.price;
        }
        for (String resource : RESOURCES_NAMES) {
            // The cast to long comes before the multiply, so a large unit count times its price
            // does not wrap as an int.
            worth += (long) getSharedPrefs().getInt(getKeyByResourceName(resource), 0) * getResourcePrice(resource);
        }
        // Own shares count at today's price and startups at what was invested in them.
        worth += calcualteSharesvalue();
        worth += calculateStartups();
        // Properties count only from level 7, the level whose features open them.
        if (level >= 7) {
            worth += PropertiesManager.getInstance().getPropertiesValue();
        }
        // Only the unpaid remainder of each loan is subtracted, so each returned part raises the
        // worth again.
        worth -= getTotalLoans();
        return worth;
    }

    public static long calcuateInvestmentsMaintaince() {
        long maintenance = 0;
        // Only owned subsidiaries with a level above 0 pay upkeep.
        for (int type : INVESTMENT_TYPES) {
            int investment_level = getInvestmentLevelByType(type);
            // Example: a mining company at level 3 costs 20,000 / 100 * 3 = 600 per cycle.
            if (isHaveInvestmentByType(type) && investment_level > 0) {
                maintenance += getInvestmentMaintenance(type, investment_level);
            }
        }
        return maintenance;
    }

    public static long calcualteSharesvalue() {
        // Example: 50,000 shares at 21.5 are worth 1,075,000; the cast drops any fraction.
        return (long) (shares_amount * getSharePrice());
    }

    public static long calculateArmyExpanses() {
        return Army.getInstance().expensesCost();
    }

    /**
     * The country investments' cost for the given number of cycles.
     */
    public static long calculateCountriesInvestements(int cycles) {
        return CountriesManager.getInstance().getCountrysInvestementCost(cycles);
    }

    ////////////////////////// loans (preference "loans": the Gson list of Loan) //////////////////////////

    public static ArrayList<Loan> getLoans() {
        // Loans live only in this Gson text; each call parses a new list, so changes to a returned
        // list are kept only if written back with writeLoans.
        String json = getSharedPrefs().getString("loans", "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            ArrayList<Loan> loans = new Gson().fromJson(json, new TypeToken<ArrayList<Loan>>() {}.getType());
            return loans == null ? new ArrayList<Loan>() : loans;
        } catch (Exception e) {
            // Text that Gson cannot read is treated as having no loans.
            return new ArrayList<>();
        }
    }

    private static void writeLoans(ArrayList<Loan> loans) {
        // Replaces the whole stored list; an empty list is stored as "[]".
        getSharedPrefs().edit().putString("loans", new Gson().toJson(loans)).apply();
    }

    /**
     * Adds a loan taken at a world bank and pays its sum out.
     */
    public static void takeLoan(Loan loan) {
        // Reads, appends and writes back the whole list, then pays the loan's total sum into cash
        // through addToUser.
        ArrayList<Loan> loans = getLoans();
        loans.add(loan);
        writeLoans(loans);
        addToUser(loan.getTotalSum(), false);
        // A flag that stays set after the loan is returned; nothing in this class clears it.
        getSharedPrefs().edit().putBoolean("loan_taken", true).apply();
    }

    // Every action spent returns each loan's part per action, until the loan is returned.
    private static void returnLoans(int actions_spent) {
        ArrayList<Loan> loans = getLoans();
        if (loans.isEmpty()) {
            return;
        }
        long paid = 0;
        ArrayList<Loan> left = new ArrayList<>();
        for (Loan loan : loans) {
            // Example: a loan with 100 left returning 30 per action, after 5 actions, pays
            // min(100, 150) = 100 and is dropped; one with 1,000 left pays 150 and stays with 850.
            long part = Math.min(loan.getRemainingSum(), (long) loan.getReturnPerAction() * actions_spent);
            loan.setRemainingSum(loan.getRemainingSum() - part);
            paid += part;
            if (loan.getRemainingSum() > 0) {
                left.add(loan);
            }
        }
        // Written even when nothing was paid, keeping only loans with money still owed.
        writeLoans(left);
        if (paid > 0) {
            // The parts come out of cash on top of whatever the action itself cost.
            setValueToShredPrefrences("money", getMoney() - paid);
        }
    }

    /**
     * What is left to return of all loans.
     */
    public static long getTotalLoans() {
        long total = 0;
        for (Loan loan : getLoans()) {
            total += loan.getRemainingSum();
        }
        return total;
    }

    /**
     * What all loans take back per action.
     */
    public static long getLoansCostPerAction() {
        long cost = 0;
        for (Loan loan : getLoans()) {
            // Loans with nothing left are skipped; returnLoans already drops them, so this matters
            // only for a stored list that still holds some.
            if (loan.getRemainingSum() > 0) {
                cost += loan.getReturnPerAction();
            }
        }
        return cost;
    }

    ////////////////////////// subsidiaries (investments) //////////////////////////

    // The subsidiaries in list order; the tutorial starts from the mining company in row 0.
    private static final int[] INVESTMENT_TYPES = {
            InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE,
            InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE,
            InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE,
            InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE,
            InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE,
            InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE,
            InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE,
            InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE,
            InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE};

    /**
     * Prices, upkeep and the list all derive from this base; types outside the nine subsidiaries
     * cost 0.
     */
    private static long getInvestmentBaseCost(int type) {
        switch (type) {
            case InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE: return 30000L;
            case InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE: return 20000L;
            case InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE: return 150000L;
            case InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE: return 800000L;
            case InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE: return 3000000L;
            case InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE: return 2000000L;
            case InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE: return 15000000L;
            case InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE: return 300000000L;
            case InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE: return 300000000L;
            default: return 0;
        }
    }

    private static String getInvestmentDesc(int type) {
        switch (type) {
            case InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE: return "Guide tourists at the world's wonders";
            case InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE: return "Mine natural resources at the mining sites";
            case InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE: return "Play soccer matches at the great stadiums";
            case InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE: return "Experiment weapons at Kapustin yar";
            case InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE: return "Experiment robots at the Robotics center";
            case InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE: return "Trade stocks at the Wall Street Stock Exchange";
            case InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE: return "Nuclear experiments at Area 51";
            case InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE: return "Research at Shouldice hospital and win brand points";
            case InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE: return "Launch at Kennedy space center and win brand points";
            default: return "";
        }
    }

    // Each level doubles the price of the next one.
    private static long getInvestmentPrice(int type, int investment_level) {
        // Example: the 20,000 mining company costs 20,000 at level 0 and 20,000 << 3 = 160,000 at
        // level 3. The shift is held to 0..20, so a level above 20 costs what level 20 does, and
        // even the largest base stays far inside a long.
        return getInvestmentBaseCost(type) << Math.min(Math.max(investment_level, 0), 20);
    }

    private static long getInvestmentMaintenance(int type, int investment_level) {
        // Upkeep is 1% of the base per level, and level 0 is charged as 1: a travel company at
        // level 0 shows 300.
        return getInvestmentBaseCost(type) / 100 * Math.max(investment_level, 1);
    }

    public static void fillInvestments() {
        investments.clear();
        for (int type : INVESTMENT_TYPES) {
            // Built in INVESTMENT_TYPES order, so row 0 is the mining company.
            int investment_level = getInvestmentLevelByType(type);
            // The price shown is the next level's, computed from the current level; upkeep is cast
            // to int for the item.
            investments.add(new InvestmentItem(getInvestmentNameByName(type), getInvestmentDesc(type), getInvestmentPrice(type, investment_level),
                    investment_level, type, (int) getInvestmentMaintenance(type, investment_level), false));
        }
    }

    public static ArrayList<InvestmentItem> getInvestments() {
        if (investments.isEmpty()) {
            fillInvestments();
        }
        return investments;
    }

    /**
     * The subsidiary's name by its type (InvestmentItem types).
     */
    public static String getInvestmentNameByName(int type) {
        // Covers more types than the nine subsidiaries, so site types such as the bank get a name
        // too; others give "".
        switch (type) {
            case InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE: return "Travel company";
            case InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE: return "Mining company";
            case InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE: return "Soccer team";
            case InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE: return "Army experiments company";
            case InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE: return "Robots center";
            case InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE: return "Nuclear facility";
            case InvestmentItem.INVESTMENT_BETTING_TYPE: return "Betting";
            case InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE: return "Medical center";
            case InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE: return "Space center";
            case InvestmentItem.INVESTMENT_BANK_TYPE: return "Bank";
            case InvestmentItem.INVESTMENT_PRODUCTS_MARKET: return "Products market";
            case InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE: return "Brokerage company";
            case InvestmentItem.INVESTMENT_BUSINESS_CENTER_TYPE: return "Business center";
            default: return "";
        }
    }

    /**
     * The preference of the "owned" flag of a subsidiary.
     */
    public static String getKeyByInvestmentType(int type) {
        switch (type) {
            case InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE: return "investments_travlling_company";
            case InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE: return "investments_mining_company";
            case InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE: return "investments_soccer_team";
            case InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE: return "investments_experiments_company";
            case InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE: return "investments_robots_center";
            case InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE: return "investments_nuclear_facility";
            case InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE: return "investments_medical_center";
            case InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE: return "investments_space_center";
            case InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE: return "investments_brockrage_company";
            // Types without a case get a generated key, for example type 6 gives "investments_6";
            // such keys have no static.
            default: return "investments_" + type;
        }
    }

    /**
     * The preference of a subsidiary's level, which is also the name of its static.
     */
    public static String getInvestmentLevelKeyByInvestmentType(int type) {
        // Each returned key equals a static's name letter for letter, so a level written through
        // setValueToShredPrefrences also refreshes that static.
        switch (type) {
            case InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE: return "investments_travlling_company_leve";
            case InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE: return "investments_mining_company_level";
            case InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE: return "investments_soccer_team_leve";
            case InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE: return "investments_experiments_company_leve";
            case InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE: return "investments_robots_center_leve";
            case InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE: return "investments_nuclear_facility_leve";
            case InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE: return "investments_medical_center_leve";
            case InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE: return "investments_space_center_leve";
            case InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE: return "investments_stock_market_leve";
            default: return "investments_" + type + "_leve";
        }
    }

    public static int getInvestmentLevelByType(int type) {
        // Reads the statics, not preferences; they match after a load or a write through
        // writePref.
        switch (type) {
            case InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE: return investments_travlling_company_leve;
            case InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE: return investments_mining_company_level;
            case InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE: return investments_soccer_team_leve;
            case InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE: return investments_experiments_company_leve;
            case InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE: return investments_robots_center_leve;
            case InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE: return investments_nuclear_facility_leve;
            case InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE: return investments_medical_center_leve;
            case InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE: return investments_space_center_leve;
            case InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE: return investments_stock_market_leve;
            default: return 0;
        }
    }

    /**
     * Whether the subsidiary a site needs is owned. Sites of other kinds (betting, banks, markets)
     * need none.
     */
    public static boolean isHaveInvestmentByType(int type) {
        for (int investment_type : INVESTMENT_TYPES) {
            if (investment_type == type) {
                // Owned when the flag is set or a level above 0 is known, so a level without the
                // flag still counts.
                return getSharedPrefs().getBoolean(getKeyByInvestmentType(type), false) || getInvestmentLevelByType(type) > 0;
            }
        }
        return true;
    }

    public static int getNumberOfInvestments() {
        int owned = 0;
        // Counts only the nine subsidiaries; the site types that isHaveInvestmentByType treats as
        // owned are not counted.
        for (int type : INVESTMENT_TYPES) {
            if (isHaveInvestmentByType(type)) {
                owned++;
            }
        }
        return owned;
    }

    public static int getInvestmentImage(int type) {
        switch (type) {
            case InvestmentItem.INVESTMENT_TRAVEL_COMPANY_TYPE: return R.drawable.transport_plane;
            case InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE: return R.drawable.natural_resources_industry;
            case InvestmentItem.INVESTMENT_SOCCER_TEAM_TYPE: return R.drawable.sport_shop_140_70;
            case InvestmentItem.INVESTMENT_ARMY_EXPERIMENTS_TYPE: return R.drawable.war_industry;
            case InvestmentItem.INVESTMENT_ROBOTS_CENTER_TYPE: return R.drawable.melee_combat_robot_200_100;
            case InvestmentItem.INVESTMENT_NUCLEAR_FACILLITY_TYPE: return R.drawable.nuclear_industry_280_140;
            case InvestmentItem.INVESTMENT_BETTING_TYPE: return R.drawable.sp_gambling;
            case InvestmentItem.INVESTMENT_MEDICAL_CENTER_TYPE: return R.drawable.health_fitness;
            case InvestmentItem.INVESTMENT_SPACE_CENTER_TYPE: return R.drawable.space_shuttle_200_100;
            case InvestmentItem.INVESTMENT_BANK_TYPE: return R.drawable.gold_coins_bunch;
            case InvestmentItem.INVESTMENT_PRODUCTS_MARKET: return R.drawable.marketplace_icon;
            case InvestmentItem.INVESTMENT_STOCK_MARKET_TYPE: return R.drawable.subsidaries_brokerage_company;
            case InvestmentItem.INVESTMENT_BUSINESS_CENTER_TYPE: return R.drawable.skyscraper_140_70;
            default: return R.drawable.subsidiaries_icon;
        }
    }

    /**
     * The trading risk of a brokerage company of the given level; the higher the level the lower
     * the risk.
     */
    public static String getRiskLevelByBrockgrageCompany(int brokerage_level) {
        if (brokerage_level <= 0) return "NO TRADING";
        if (brokerage_level == 1) return "VERY HIGH RISK";
        if (brokerage_level == 2) return "HIGH RISK";
        if (brokerage_level == 3) return "MEDIUM RISK";
        if (brokerage_level == 4) return "LOW RISK";
        return "VERY LOW RISK";
    }

    ////////////////////////// concessions //////////////////////////

    private static ConcessionItem newConcession(String name, long price) {
        // Only name and price are set; other ConcessionItem fields keep their defaults.
        ConcessionItem item = new ConcessionItem();
        item.name = name;
        item.price = price;
        return item;
    }

    public static void fillConcessions() {
        concessions.clear();
        // Ground transport and leisure cost 0, as do the last four concessions, whose keys are
        // generated.
        concessions.add(newConcession("Ground Transport", 0L));
        concessions.add(newConcession("Commerce", 100000L));
        concessions.add(newConcession("Leisure", 0L));
        concessions.add(newConcession("Air Lines", 500000L));
        concessions.add(newConcession("Sea Lines", 2000000L));
        concessions.add(newConcession("Real Estate", 10000000L));
        concessions.add(newConcession("War Industry", 50000000L));
        concessions.add(newConcession("Space", 200000000L));
        concessions.add(newConcession("Robotics", 1000000000L));
        concessions.add(newConcession("Nuclear", 5000000000L));
        concessions.add(newConcession("Advanced war", 20000000000L));
        concessions.add(newConcession("Culinaria", 0L));
        concessions.add(newConcession("Health And Fitness", 0L));
        concessions.add(newConcession("Entertainment and fun", 0L));
        concessions.add(newConcession("Gambling", 0L));
    }

    public static ArrayList<ConcessionItem> getConcessions() {
        if (concessions.isEmpty()) {
            fillConcessions();
        }
        return concessions;
    }

    /**
     * The preference (and static) of the "owned" flag of a concession.
     */
    public static String getKeyByConcessionName(String name) {
        if (name.equals("Ground Transport")) return "is_have_ground_lines_concession";
        if (name.equals("Commerce")) return "is_have_commerce_concession";
        if (name.equals("Leisure")) return "is_have_lesure_concession";
        if (name.equals("Air Lines")) return "is_have_air_transportaion_concession";
        if (name.equals("Sea Lines")) return "is_have_sea_concession";
        if (name.equals("Real Estate")) return "is_have_real_estate_concession";
        if (name.equals("War Industry")) return "is_have_war_concession";
        if (name.equals("Space")) return "is_have_space_concession";
        if (name.equals("Robotics")) return "is_have_robotics_concession";
        if (name.equals("Nuclear")) return "is_have_nuclear_concession";
        if (name.equals("Advanced war")) return "is_have_advances_war_concession";
        // Example: "Health And Fitness" gives "is_have_health_and_fitness_concession"; generated
        // keys have no static, so those flags live only as preferences.
        return "is_have_" + name.toLowerCase(Locale.ROOT).replace(" ", "_") + "_concession";
    }

    public static int getConcessionImage(String name) {
        if (name.equals("Ground Transport")) return R.drawable.transport_taxi;
        if (name.equals("Commerce")) return R.drawable.business_supermarket;
        if (name.equals("Leisure")) return R.drawable.business_pub;
        if (name.equals("Air Lines")) return R.drawable.concession_airlines;
        if (name.equals("Sea Lines")) return R.drawable.transport_passengers_ship;
        if (name.equals("Real Estate")) return R.drawable.concession_real_estate;
        if (name.equals("War Industry")) return R.drawable.war_industry;
        if (name.equals("Space")) return R.drawable.space_shuttle_200_100;
        if (name.equals("Robotics")) return R.drawable.melee_combat_robot_200_100;
        if (name.equals("Nuclear")) return R.drawable.nuclear_industry_280_140;
        if (name.equals("Advanced war")) return R.drawable.advanced_war_200_100;
        if (name.equals("Culinaria")) return R.drawable.culinaria;
        if (name.equals("Health And Fitness")) return R.drawable.health_fitness;
        if (name.equals("Entertainment and fun")) return R.drawable.sp_entertanment;
        if (name.equals("Gambling")) return R.drawable.sp_gambling;
        return R.drawable.concessions_icon;
    }

    ////////////////////////// research //////////////////////////

    // Research bought once (mode 0): an "owned" flag; every other type has a level.
    private static boolean isOneTimeResearch(int type) {
        // Any type numbered from NAVT_SEAL to F_117_NIGHT_HAWK or from LUXURY_JEWELERY to PLANES
        // counts, so those constants must keep contiguous numbers.
        return (type >= ResearchItem.NAVT_SEAL && type <= ResearchItem.F_117_NIGHT_HAWK)
                || (type >= ResearchItem.LUXURY_JEWELERY && type <= ResearchItem.PLANES);
    }

    /**
     * The key of a research task: the "owned" flag of a one-time research, else its level
     * preference.
     */
    public static String getKeyByResearchType(int type) {
        switch (type) {
            case ResearchItem.NAVT_SEAL: return "is_bought_navy_seal";
            case ResearchItem.CONCEPT_TANK: return "is_bought_concept_tank";
            case ResearchItem.MLRS_ARTI: return "is_bought_mlrs";
            case ResearchItem.AVENGER_ANTI_AIR: return "is_bought_avenger";
            case ResearchItem.F_117_NIGHT_HAWK: return "is_bought_stealth_airplane";
            case ResearchItem.LUXURY_JEWELERY: return "g_p_luxury_jewelry";
            case ResearchItem.SMART_PHONES: return "g_p_Smart-Phones";
            case ResearchItem.SPORTS_CARS: return "g_p_Sports_Cars";
            case ResearchItem.ARMORED_VEICLES: return "g_p_armored_vehicles";
            case ResearchItem.PLANES: return "g_p_planes";
            // Level researches fall through to their level key, so this one method names the
            // preference of any research type.
            default: return getKeyByResearchTypeLevelType(type);
        }
    }

    /**
     * The preference holding a research's level.
     */
    public static String getKeyByResearchTypeLevelType(int type) {
        switch (type) {
            case ResearchItem.EXPERT_ACCOUNTANTS: return "expet_accountents_level";
            case ResearchItem.UPGRADE_TRANSPORTAION: return "upgrade_transportaion_level";
            case ResearchItem.UPGRADE_BUSINESS: return "upgrade_business_level";
            case ResearchItem.ATTACK_DOGS: return "attack_dogs_level";
            case ResearchItem.ELITE_SOLDIRES: return "elite_soldiers_level";
            case ResearchItem.SPECIAL_THIVES: return "special_thieves_level";
            case ResearchItem.HACKERS: return "hackers_level";
            case ResearchItem.SPIES: return "spies_level";
            case ResearchItem.SETTELITE_LINKAGE: return "settelite_linkage_level";
            case ResearchItem.GROUND_COM: return "ground_com_level";
            case ResearchItem.AIR_COM: return "air_com_level";
            case ResearchItem.SEA_COM: return "sea_com_level";
            case ResearchItem.ARMY_COMMAND_CENTER: return "army_command_center_level";
            case ResearchItem.BUSINESS_EXECUTIVES: return ResearchItem.BUSINESS_EXECUTIVES_KEY;
            case ResearchItem.CO_CEO: return ResearchItem.CO_CEO_KEY;
            case ResearchItem.PROJECT_MANAGERS: return ResearchItem.PROJECT_MANAGERS_KEY;
            case ResearchItem.LARGER_FACTORIES: return "g_p_larger_factories";
            case ResearchItem.MANUFACUTRING_MANAGERS: return "g_p_manufacturing_managers";
            case ResearchItem.REGIONAL_MANAGERS: return "regional_manager_level";
            case ResearchItem.COUNTRY_LOBBYISTS: return "country_lobbyists_level";
            case ResearchItem.SOCIAL_MEDIA_EXPERTS: return "social_media_experts_level";
            case ResearchItem.SIGN_CELEBRITY_CONTRACT: return "sign_celebrity_level";
            case ResearchItem.ADVERTISING_EXPERTS: return "advertising_experts_level";
            // Unlisted types get a generated "research_<type>_level" key, read as 0 until written.
            default: return "research_" + type + "_level";
        }
    }

    public static boolean isReserchedByKey(int type) {
        // Level researches answer false here whatever their level.
        return isOneTimeResearch(type) && getSharedPrefs().getBoolean(getKeyByResearchType(type), false);
    }

    public static int getLevelByResearchType(int type) {
        if (isOneTimeResearch(type)) {
            // A one-time research reports level 1 once bought, so callers can treat both kinds as
            // levels.
            return isReserchedByKey(type) ? 1 : 0;
        }
        // Reads the preference, not a static, even for expert accountants, whose preference also
        // has one.
        return getSharedPrefs().getInt(getKeyByResearchTypeLevelType(type), 0);
    }

    // The five-step price ladder of the security research, by the level to buy (1..5).
    private static long getLadderPrice(int next_level, int p1, int p2, int p3, int p4, int p5) {
        // The level is clamped to 1..5: level 7 is charged p5, and level 0 or below p1.
        switch (Math.min(Math.max(next_level, 1), 5)) {
            case 1: return p1;
            case 2: return p2;
            case 3: return p3;
            case 4: return p4;
            default: return p5;
        }
    }

    private static long getResearchCost(int type, int current_level) {
        // Every price is for the next level, current_level + 1.
        int next = current_level + 1;
        switch (type) {
            case ResearchItem.EXPERT_ACCOUNTANTS:
                switch (next) {
                    case 1: return ResearchItem.EXPERT_ACCOUNTANTS_Level_1_price;
                    case 2: return ResearchItem.EXPERT_ACCOUNTANTS_Level_2_price;
                    case 3: return ResearchItem.EXPERT_ACCOUNTANTS_Level_3_price;
                    case 4: return ResearchItem.EXPERT_ACCOUNTANTS_Level_4_price;
                    case 5: return ResearchItem.EXPERT_ACCOUNTANTS_Level_5_price;
                    case 6: return ResearchItem.EXPERT_ACCOUNTANTS_Level_6_price;
                    // Past level 6 the price grows by 50,000,000 a level: next level 7 costs
                    // 50,000,000, level 9 costs 150,000,000.
                    default: return 50000000L * (next - 6);
                }
            // Attack dogs share the elite soldiers ladder.
            case ResearchItem.ATTACK_DOGS:
            case ResearchItem.ELITE_SOLDIRES:
                return getLadderPrice(next, ResearchItem.ELITE_SOLDIRES_Level_1_price, ResearchItem.ELITE_SOLDIRES_Level_2_price, ResearchItem.ELITE_SOLDIRES_Level_3_price, ResearchItem.ELITE_SOLDIRES_Level_4_price, ResearchItem.ELITE_SOLDIRES_Level_5_price);
            case ResearchItem.SPECIAL_THIVES:
                return getLadderPrice(next, ResearchItem.SPECIAL_THIVES_Level_1_price, ResearchItem.SPECIAL_THIVES_Level_2_price, ResearchItem.SPECIAL_THIVES_Level_3_price, ResearchItem.SPECIAL_THIVES_Level_4_price, ResearchItem.SPECIAL_THIVES_Level_5_price);
            case ResearchItem.HACKERS:
                return getLadderPrice(next, ResearchItem.HACKERS_Level_1_price, ResearchItem.HACKERS_Level_2_price, ResearchItem.HACKERS_Level_3_price, ResearchItem.HACKERS_Level_4_price, ResearchItem.HACKERS_Level_5_price);
            case ResearchItem.SPIES:
                return getLadderPrice(next, ResearchItem.SPIES_Level_1_price, ResearchItem.SPIES_Level_2_price, ResearchItem.SPIES_Level_3_price, ResearchItem.SPIES_Level_4_price, ResearchItem.SPIES_Level_5_price);
            case ResearchItem.SETTELITE_LINKAGE:
                return getLadderPrice(next, ResearchItem.SETTELITE_LINKAGE_Level_1_price, ResearchItem.SETTELITE_LINKAGE_Level_2_price, ResearchItem.SETTELITE_LINKAGE_Level_3_price, ResearchItem.SETTELITE_LINKAGE_Level_4_price, ResearchItem.SETTELITE_LINKAGE_Level_5_price);
            case ResearchItem.UPGRADE_BUSINESS:
            case ResearchItem.UPGRADE_TRANSPORTAION:
                // The two income upgrades cost twice the elite soldiers ladder at the same level.
                return 2 * getLadderPrice(next, ResearchItem.ELITE_SOLDIRES_Level_1_price, ResearchItem.ELITE_SOLDIRES_Level_2_price, ResearchItem.ELITE_SOLDIRES_Level_3_price, ResearchItem.ELITE_SOLDIRES_Level_4_price, ResearchItem.ELITE_SOLDIRES_Level_5_price);
            case ResearchItem.GROUND_COM:
            case ResearchItem.AIR_COM:
            case ResearchItem.SEA_COM:
            case ResearchItem.ARMY_COMMAND_CENTER:
                // Example: the third level of a commander costs three times
                // ARMY_UPGRADE_BASE_COST; the cast to long keeps the product from wrapping as an
                // int.
                return (long) ResearchItem.ARMY_UPGRADE_BASE_COST * next;
            case ResearchItem.BUSINESS_EXECUTIVES: return 1000000L * next;
            case ResearchItem.CO_CEO: return 5000000L * next;
            case ResearchItem.PROJECT_MANAGERS: return 10000000L * next;
            case ResearchItem.REGIONAL_MANAGERS:
            case ResearchItem.COUNTRY_LOBBYISTS:
                return 50000000L * next;
            case ResearchItem.SOCIAL_MEDIA_EXPERTS:
            case ResearchItem.SIGN_CELEBRITY_CONTRACT:
            case ResearchItem.ADVERTISING_EXPERTS:
                return 20000000L * next;
            // One-time researches have a fixed price whatever level is passed.
            case ResearchItem.NAVT_SEAL: return 2000000L;
            case ResearchItem.MLRS_ARTI: return 10000000L;
            case ResearchItem.AVENGER_ANTI_AIR: return 15000000L;
            case ResearchItem.CONCEPT_TANK: return 20000000L;
            case ResearchItem.F_117_NIGHT_HAWK: return 40000000L;
            // Any other type, the production researches included, costs 1,000,000 per next level.
            default: return 1000000L * next;
        }
    }

    private static ResearchItem newResearchItem(String name, String description, String improvement_field, int type) {
        // Each item snapshots the level, price and bought flag when built; after a purchase the
        // list shows the change only once fillR_D runs again.
        int current_level = getLevelByResearchType(type);
        // The mode follows the same ranges as isOneTimeResearch.
        int mode = isOneTimeResearch(type) ? ResearchItem.MODE_ONE_TIME_PURCHASE : ResearchItem.MODE_LEVEL_PURCHASE;
        return new ResearchItem(name, getResearchCost(type, current_level), description, 0, current_level, improvement_field, type,
                isReserchedByKey(type), mode, name, description);
    }

    /**
     * Rebuilds the research list in place, so an adapter holding it sees the new levels. Row 17
     * is the country lobbyists and row 21 a media research (ResearchMain scrolls there).
     */
    public static void fillR_D() {
        r_d.clear();
        r_d.add(newResearchItem("Expert accountants", "Bigger deals", "Finance", ResearchItem.EXPERT_ACCOUNTANTS));
        r_d.add(newResearchItem("Upgrade business", "+5% business income per level", "Business", ResearchItem.UPGRADE_BUSINESS));
        r_d.add(newResearchItem("Upgrade transportation", "+5% transportation income per level", "Transportation", ResearchItem.UPGRADE_TRANSPORTAION));
        r_d.add(newResearchItem("Business executives", "+5% income per level", "Management", ResearchItem.BUSINESS_EXECUTIVES));
        r_d.add(newResearchItem("Co-CEO", "+1 offline earning cycle per level", "Management", ResearchItem.CO_CEO));
        r_d.add(newResearchItem("Project managers", "Faster mega projects", "Management", ResearchItem.PROJECT_MANAGERS));
        r_d.add(newResearchItem("Attack dogs", "Better business security", "Security", ResearchItem.ATTACK_DOGS));
        r_d.add(newResearchItem("Elite soldiers", "Better transportation security", "Security", ResearchItem.ELITE_SOLDIRES));
        r_d.add(newResearchItem("Special thieves", "Better stealing attacks", "Army", ResearchItem.SPECIAL_THIVES));
        r_d.add(newResearchItem("Hackers", "Better cyber attacks", "Army", ResearchItem.HACKERS));
        r_d.add(newResearchItem("Spies", "Better espionage", "Army", ResearchItem.SPIES));
        r_d.add(newResearchItem("Satellite linkage", "Better intelligence", "Army", ResearchItem.SETTELITE_LINKAGE));
        r_d.add(newResearchItem("Ground commanders", "+5% ground forces power", "Army", ResearchItem.GROUND_COM));
        r_d.add(newResearchItem("Air commanders", "+5% air forces power", "Army", ResearchItem.AIR_COM));
        r_d.add(newResearchItem("Sea commanders", "+5% sea forces power", "Army", ResearchItem.SEA_COM));
        r_d.add(newResearchItem("Army command center", "+5% army power", "Army", ResearchItem.ARMY_COMMAND_CENTER));
        r_d.add(newResearchItem("Regional managers", "+5% country investments returns", "Countries", ResearchItem.REGIONAL_MANAGERS));
        r_d.add(newResearchItem("Country lobbyists", "+1% country investments revenues", "Countries", ResearchItem.COUNTRY_LOBBYISTS));
        r_d.add(newResearchItem("Navy seal", "Unlocks the navy seal unit", "Army units", ResearchItem.NAVT_SEAL));
        r_d.add(newResearchItem("Social media experts", "Better social media campaigns", "Media", ResearchItem.SOCIAL_MEDIA_EXPERTS));
        r_d.add(newResearchItem("Advertising experts", "Better advertising campaigns", "Media", ResearchItem.ADVERTISING_EXPERTS));
        r_d.add(newResearchItem("Sign celebrity contract", "Better celebrity campaigns", "Media", ResearchItem.SIGN_CELEBRITY_CONTRACT));
        r_d.add(newResearchItem("Super heavy tank", "Unlocks the super heavy tank unit", "Army units", ResearchItem.CONCEPT_TANK));
        r_d.add(newResearchItem("MLRS artillery", "Unlocks the MLRS artillery unit", "Army units", ResearchItem.MLRS_ARTI));
        r_d.add(newResearchItem("Avenger anti-aircraft", "Unlocks the avenger anti-aircraft unit", "Army units", ResearchItem.AVENGER_ANTI_AIR));
        r_d.add(newResearchItem("F-117 Nighthawk", "Unlocks the F-117 nighthawk unit", "Army units", ResearchItem.F_117_NIGHT_HAWK));
    }

    public static List<ResearchItem> getR_D() {
        if (r_d.isEmpty()) {
            fillR_D();
        }
        return r_d;
    }

    public static int getResearchImage(int type) {
        switch (type) {
            case ResearchItem.EXPERT_ACCOUNTANTS: return R.drawable.ceo_finance_accouting;
            case ResearchItem.UPGRADE_TRANSPORTAION: return R.drawable.transportation_200_100;
            case ResearchItem.UPGRADE_BUSINESS: return R.drawable.businesses_icon;
            case ResearchItem.BUSINESS_EXECUTIVES: return R.drawable.ceo_business_management;
            case ResearchItem.CO_CEO: return R.drawable.ceo_avatar_default;
            case ResearchItem.PROJECT_MANAGERS: return R.drawable.ceo_project_management;
            case ResearchItem.ATTACK_DOGS: return R.drawable.attack_units_soldier;
            case ResearchItem.ELITE_SOLDIRES: return R.drawable.attack_units_special_forces;
            case ResearchItem.SPECIAL_THIVES: return R.drawable.attack_units_sabotage_suqad;
            case ResearchItem.HACKERS: return R.drawable.military_hecker;
            case ResearchItem.SPIES: return R.drawable.attack_units_inteligence_aircraft;
            case ResearchItem.SETTELITE_LINKAGE: return R.drawable.business_communication_sattelite;
            case ResearchItem.GROUND_COM: return R.drawable.attack_units_heavy_tank;
            case ResearchItem.AIR_COM: return R.drawable.attack_units_aircraft;
            case ResearchItem.SEA_COM: return R.drawable.attack_units_battle_cruiser;
            case ResearchItem.ARMY_COMMAND_CENTER: return R.drawable.rsz_army_command_center;
            case ResearchItem.NAVT_SEAL: return R.drawable.attack_units_navy_seal;
            case ResearchItem.CONCEPT_TANK: return R.drawable.attack_units_super_heavy_tank;
            case ResearchItem.MLRS_ARTI: return R.drawable.attack_units_mlrs;
            case ResearchItem.AVENGER_ANTI_AIR: return R.drawable.attack_units_avenger;
            case ResearchItem.F_117_NIGHT_HAWK: return R.drawable.attack_units_f117;
            case ResearchItem.REGIONAL_MANAGERS: return R.drawable.ceo_human_resources;
            case ResearchItem.COUNTRY_LOBBYISTS: return R.drawable.general_flag;
            case ResearchItem.SOCIAL_MEDIA_EXPERTS: return R.drawable.campaign_social_media_;
            case ResearchItem.SIGN_CELEBRITY_CONTRACT: return R.drawable.celebrity_talent_campaign;
            case ResearchItem.ADVERTISING_EXPERTS: return R.drawable.prime_time_tv_campaign;
            case ResearchItem.LARGER_FACTORIES: return R.drawable.heavy_machinery;
            case ResearchItem.MANUFACUTRING_MANAGERS: return R.drawable.ceo_project_management;
            case ResearchItem.LUXURY_JEWELERY: return R.drawable.production_luxury_jewlery;
            case ResearchItem.SMART_PHONES: return R.drawable.production_smart_phones;
            case ResearchItem.SPORTS_CARS: return R.drawable.production_sports_car;
            case ResearchItem.ARMORED_VEICLES: return R.drawable.production_armoured_vehicles;
            default: return R.drawable.resea_icon;
        }
    }

    ////////////////////////// natural resources //////////////////////////

    private static final String[] RESOURCES_NAMES = {"Salt", "Iron", "Aluminum", "Copper", "Silver", "Oil", "Gold", "Diamonds", "Gems"};

    /**
     * The preference of the owned units of a resource (Salt, Iron, Aluminum, Copper, Silver, Oil,
     * Gold, Diamonds, Gems).
     */
    public static String getKeyByResourceName(String name) {
        // Example: "Diamonds" gives "resource_diamonds". These keys have no static (the resource
        // statics end in "_price"), so units are stored by the written value's type, an int.
        return "resource_" + name.toLowerCase(Locale.ROOT);
    }

    private static int getResourcePrice(String name) {
        // Unknown names price at 0, which is also how updateAttackResultStr tells a resource row
        // from other rows.
        if (name.equals("Salt")) return resource_salt_price;
        if (name.equals("Iron")) return resource_iron_price;
        if (name.equals("Aluminum")) return resource_aluminum_price;
        if (name.equals("Copper")) return resource_copper_price;
        if (name.equals("Silver")) return resource_silver_price;
        if (name.equals("Oil")) return resource_oil_price;
        if (name.equals("Gold")) return resource_gold_price;
        if (name.equals("Diamonds")) return resource_diamonds_price;
        if (name.equals("Gems")) return resource_gems_price;
        return 0;
    }

    public static int getResourceImage(String name) {
        if (name.equals("Salt")) return R.drawable.resources_salt;
        if (name.equals("Iron")) return R.drawable.resources_iron;
        if (name.equals("Aluminum")) return R.drawable.resources_aluminium;
        if (name.equals("Copper")) return R.drawable.resources_copper;
        if (name.equals("Silver")) return R.drawable.resources_silver;
        if (name.equals("Oil")) return R.drawable.resources_oil;
        if (name.equals("Gold")) return R.drawable.resources_gold;
        if (name.equals("Diamonds")) return R.drawable.resources_diamonds;
        if (name.equals("Gems")) return R.drawable.resources_gems;
        return R.drawable.natural_resources_industry;
    }

    // The resources each mining site yields.
    private static String[] getResourcesBySearchSite(String site_name) {
        // Unknown sites yield nothing, so performResourcesSearch returns "" and the limit check is
        // false for them.
        if (site_name.equals("Dead Sea")) return new String[]{"Salt"};
        if (site_name.equals("Grasberg mine")) return new String[]{"Gold", "Silver"};
        if (site_name.equals("Orinoco Belt")) return new String[]{"Oil"};
        if (site_name.equals("Orapa")) return new String[]{"Diamonds", "Gems"};
        if (site_name.equals("Escondida Mine")) return new String[]{"Aluminum", "Iron", "Copper"};
        return new String[]{};
    }

    public static String getResourceNameBySerachSite(String site_name) {
        String[] resources = getResourcesBySearchSite(site_name);
        String names = "";
        for (int i = 0; i < resources.length; i++) {
            // The last name is joined with " and ", the others with ", ": "Escondida Mine" gives
            // "Aluminum, Iron and Copper", a one-resource site just its name.
            if (i > 0) {
                names += (i == resources.length - 1) ? " and " : ", ";
            }
            names += resources[i];
        }
        return names;
    }

    /**
     * True when a resource the site yields is at the most a warehouse holds (Integer.MAX_VALUE).
     */
    public static boolean chcekIfReachedResourceLimit(String site_name) {
        for (String resource : getResourcesBySearchSite(site_name)) {
            // Amounts are stored as ints capped at Integer.MAX_VALUE, so reaching the cap shows as
            // equality.
            if (getSharedPrefs().getInt(getKeyByResourceName(resource), 0) >= Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the winnings of a mining site into its resources at the current prices (split at random
     * between the site's resources), stores them, offers the sell button and returns the result
     * text.
     */
    public static String performResourcesSearch(String site_name, long sum, Button sell_resources_btn, final NewWorldSite activity) {
        String[] resources = getResourcesBySearchSite(site_name);
        if (resources.length == 0) {
            return "";
        }
        long price_sum = 0;
        for (String resource : resources) {
            price_sum += getResourcePrice(resource);
        }
        // Units are the winnings divided by the site's average price, with integer division at
        // both steps. Example at the base prices: Grasberg mine averages (200 + 100) / 2 = 150, so
        // winnings of 15,000 give 100 units.
        long units = price_sum > 0 ? sum / (price_sum / resources.length) : 0;
        long left = units;
        String found = "";
        for (int i = 0; i < resources.length; i++) {
            // Each resource but the last takes 0 to 100% of what is left, in tenths; the last
            // takes the remainder, so the units add up to the total. Example: 100 units and a draw
            // of 7 give 70 gold and 30 silver.
            long resource_units = (i == resources.length - 1) ? left : left * random.nextInt(11) / 10;
            left -= resource_units;
            String key = getKeyByResourceName(resources[i]);
            long total = getSharedPrefs().getInt(key, 0) + resource_units;
            // The sum is a long and is capped before the int write, so a full store stays at
            // Integer.MAX_VALUE instead of wrapping.
            setValueToShredPrefrences(key, (int) Math.min(total, Integer.MAX_VALUE));
            // Example text: "Found: 70 Gold, 30 Silver!".
            found += (found.isEmpty() ? "" : ", ") + formatAsMoney(resource_units) + " " + resources[i];
        }
        // A null button skips this step and the text is still returned.
        if (sell_resources_btn != null) {
            sell_resources_btn.setVisibility(View.VISIBLE);
            // The listener keeps the activity to open the resources market from it.
            sell_resources_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, NaturalResourcesMarket.class));
                }
            });
        }
        return "Found: " + found + "!";
    }

    ////////////////////////// startups //////////////////////////

    private static final String[] STARTUPS_NAMES = {"Health tech", "Green energy", "Crypto", "Internet"};

    public static String getStartUpFieldKey(String name) {
        // Field keys form the middle of the startup preference names; an unknown name falls back
        // to its lower-case text with spaces as underscores.
        if (name.equals("Health tech")) return "health";
        if (name.equals("Green energy")) return "energy";
        if (name.equals("Crypto")) return "crypto";
        if (name.equals("Internet")) return "internet";
        return name.toLowerCase(Locale.ROOT).replace(" ", "_");
    }

    private static String getStartUpDesc(String name) {
        if (name.equals("Health tech")) return "Medical devices and digital health";
        if (name.equals("Green energy")) return "Solar, wind and storage";
        if (name.equals("Crypto")) return "Blockchain and digital currencies";
        return "Apps, networks and communication";
    }

    private static int getStartUpImage(String name) {
        if (name.equals("Health tech")) return R.drawable.health_startup_280_140;
        if (name.equals("Green energy")) return R.drawable.energy_industry_280_140;
        if (name.equals("Crypto")) return R.drawable.crypto_industry_280_140;
        return R.drawable.internet_commu_industry;
    }

    private static String getStartUpCountryCode(String country) {
        String code = new CountryCodes().getCode(country);
        // CountryCodes signals a miss with "Not found" or null, in which case the country text
        // itself, lower-cased, becomes the prefix.
        if (code == null || code.equals("Not found")) {
            code = country;
        }
        return code.toLowerCase(Locale.ROOT);
    }

    /**
     * The startups of a country, with what the player invested ("<code>_<field>_st_in") and earned
     * ("<code>_<field>_st_ea") in each.
     */
    public static ArrayList<StartUp> getStartups(String country) {
        ArrayList<StartUp> startups = new ArrayList<>();
        // Each of the four fields is listed, invested or not, so a country with nothing in it
        // still shows four startups at 0.
        String code = getStartUpCountryCode(country);
        for (String name : STARTUPS_NAMES) {
            startups.add(getStartUp(name, code));
        }
        return startups;
    }

    private static StartUp getStartUp(String name, String code) {
        // Example: a code "xx" and "Crypto" read "xx_crypto_st_in" for the invested sum and
        // "xx_crypto_st_ea" for the earnings.
        String prefix = code + "_" + getStartUpFieldKey(name);
        return new StartUp(name, getStartUpDesc(name), getStartUpImage(name), code,
                getSharedPrefs().getLong(prefix + "_st_in", 0), getSharedPrefs().getLong(prefix + "_st_ea", 0));
    }

    /**
     * The startups of every country the player has invested in: one per "<code>_<field>_st_in" key.
     */
    private static ArrayList<StartUp> getInvestedStartups() {
        ArrayList<StartUp> startups = new ArrayList<>();
        // Scans every preference key; a key matches at most one field, because no field's suffix
        // ends another's.
        for (String key : getSharedPrefs().getAll().keySet()) {
            for (String name : STARTUPS_NAMES) {
                String suffix = "_" + getStartUpFieldKey(name) + "_st_in";
                if (key.endsWith(suffix)) {
                    // The code is whatever precedes the suffix: "xx_energy_st_in" yields code
                    // "xx".
                    startups.add(getStartUp(name, key.substring(0, key.length() - suffix.length())));
                }
            }
        }
        return startups;
    }

    /**
     * What is invested in the startups of every country.
     */
    public static long calculateStartups() {
        long invested = 0;
        for (StartUp startUp : getInvestedStartups()) {
            invested += startUp.getInvested();
        }
        return invested;
    }

    public static boolean shouldCheckStartUps(int cycles) {
        // The cheap tests come first, so the key scan in calculateStartups runs only for one or
        // more cycles at a high enough level.
        return cycles >= 1 && level >= StartUpActivity.STARTUPS_ALLOWED_LEVEL && calculateStartups() > 0;
    }

    /**
     * For each check, every startup with money in it has a 5% chance to succeed and pay back two to
     * five times its investment.
     */
    public static void checkStartUpsWins(int checks) {
        // Each check draws again for every invested startup, so three checks give each one three
        // chances.
        for (int i = 0; i < checks; i++) {
            for (StartUp startUp : getInvestedStartups()) {
                // randInt(1, 100) <= 5 hits 5 of 100 equal values; the investment stays in place,
                // so a startup can pay again on a later check.
                if (startUp.getInvested() > 0 && randInt(1, 100) <= 5) {
                    // Example: 10,000 invested and a draw of 3 pay 30,000, added both to the
                    // startup's earnings key and to cash.
                    long win = startUp.getInvested() * randInt(2, 5);
                    String key = startUp.getCountryCode() + "_" + getStartUpFieldKey(startUp.getName()) + "_st_ea";
                    getSharedPrefs().edit().putLong(key, getSharedPrefs().getLong(key, 0) + win).apply();
                    addToUser(win, false);
                    ShowSnackbarMessage("Your " + startUp.getName() + " startup succeeded! +$" + formatAsMoney(win), 1);
                }
            }
        }
    }

    ////////////////////////// levels //////////////////////////

    private static final String[] LEVELS_DESC = {"", "STARTING ENTREPRENEUR", "SMALL BUSINESS OWNER", "LOCAL BUSINESS", "REGIONAL COMPANY",
            "NATIONAL COMPANY", "GROWING CORPORATION", "CORPORATION", "LARGE CORPORATION", "INTERNATIONAL CORPORATION",
            "MULTINATIONAL", "GLOBAL CORPORATION", "CONGLOMERATE", "MEGA CONGLOMERATE", "WORLD LEADER", "TYCOON"};

    /**
     * What reaching target_level needs. Each level asks for what the requirements dialog lists for
     * the level before it; fields left at 0 are not required.
     */
    private static LevelRequirement getLevelRequirement(int target_level) {
        LevelRequirement r = new LevelRequirement();
        // Targets above MAX_LEVEL read level 15's requirements; 1 or less match no case and
        // require nothing.
        switch (Math.min(target_level, MAX_LEVEL)) {
            case 2: r.netWorth = 250000L; break;
            case 3: r.netWorth = 1000000L; break;
            case 4: r.netWorth = 5000000L; r.investmentsNum = 2; break;
            case 5: r.netWorth = 20000000L; r.investmentsNum = 3; break;
            case 6: r.netWorth = 80000000L; r.investmentsNum = 4; break;
            case 7: r.netWorth = 300000000L; r.investmentsNum = 5; break;
            case 8: r.netWorth = 1000000000L; r.properties_num = 1; break;
            case 9: r.netWorth = 3000000000L; r.properties_num = 2; r.ceo_prestige = 100; break;
            case 10: r.netWorth = 10000000000L; r.properties_num = 3; r.ceo_prestige = 300; r.offensiveLevel = 2; break;
            case 11: r.netWorth = 30000000000L; r.properties_num = 4; r.ceo_prestige = 600; r.offensiveLevel = 3;
                r.patriotism = 100; r.mega_projects_num = 1; break;
            case 12: r.netWorth = 100000000000L; r.offensiveLevel = 4; r.ceo_prestige = 1000; r.mega_projects_num = 2;
                r.patriotism = 250; r.brand_points = 50; break;
            case 13: r.netWorth = 300000000000L; r.offensiveLevel = 5; r.brand_points = 100; r.mega_projects_num = 3;
                r.patriotism = 500; r.ceo_prestige = 2000; break;
            case 14: r.netWorth = 1000000000000L; r.allied_countries = 1; r.brand_points = 200; r.mega_projects_num = 4; break;
            case 15: r.netWorth = 3000000000000L; r.allied_countries = 2; r.brand_points = 400; r.mega_projects_num = 5; break;
            default: break;
        }
        return r;
    }

    private static boolean isLevelRequirementMet(LevelRequirement r) {
        // Tests stop at the first unmet need, so the later and costlier lookups run only when
        // earlier ones pass.
        if (r.netWorth > 0 && calculateNetWorth() < r.netWorth) return false;
        if (r.investmentsNum > 0 && getNumberOfInvestments() < r.investmentsNum) return false;
        if (r.properties_num > 0 && PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() < r.properties_num) return false;
        if (r.ceo_prestige > 0 && CEOManager.getInstance().getCEOPrestige() < r.ceo_prestige) return false;
        if (r.offensiveLevel > 0 && offensive_rank < r.offensiveLevel) return false;
        if (r.patriotism > 0 && WarsManager.getInstance().getPatriotisamPoints() < r.patriotism) return false;
        if (r.mega_projects_num > 0 && ProductionManager.getInstance().getCompletedMegaProjectNum() < r.mega_projects_num) return false;
        // Brand points are read from the preference that the prestige_points static mirrors; both
        // hold the same value.
        if (r.brand_points > 0 && getSharedPrefs().getLong("prestige_points", 0) < r.brand_points) return false;
        if (r.allied_countries > 0 && CountriesManager.getInstance().getNumberOfAlliesCountries() < r.allied_countries) return false;
        return true;
    }

    public static LevelRequirement getNextLevelRequierment() {
        // At the top level this returns level 15's requirements again.
        return getLevelRequirement(Math.min(level + 1, MAX_LEVEL));
    }

    /**
     * Raises the level while the next level's requirements are met, stores it in "level" and
     * returns it. It never lowers the level.
     */
    public static int calculateCurrentLevel() {
        int new_level = level;
        // Several levels can be gained in one call. Example: at level 3 with 25,000,000 net worth
        // and 3 subsidiaries, level 4 (5,000,000 and 2) and level 5 (20,000,000 and 3) pass and
        // level 6 (80,000,000) fails, so the level becomes 5.
        while (new_level < MAX_LEVEL && isLevelRequirementMet(getLevelRequirement(new_level + 1))) {
            new_level++;
        }
        if (new_level > level) {
            // Writing through setValueToShredPrefrences also refreshes the level static, so the
            // return below already holds the new level.
            setValueToShredPrefrences("level", new_level);
        }
        return level;
    }

    public static String getNextLevelRequirementsString() {
        if (level >= MAX_LEVEL) {
            return "You have reached the top level!";
        }
        LevelRequirement r = getNextLevelRequierment();
        // Net worth is always listed; the other needs only when above 0.
        String text = "Level " + (level + 1) + " requires: net worth $" + formatAsMoney(r.netWorth);
        if (r.investmentsNum > 0) text += ", " + r.investmentsNum + " subsidiaries";
        if (r.properties_num > 0) text += ", " + r.properties_num + " properties";
        if (r.ceo_prestige > 0) text += ", " + formatAsMoney(r.ceo_prestige) + " CEO prestige";
        if (r.offensiveLevel > 0) text += ", offensive level " + r.offensiveLevel;
        if (r.patriotism > 0) text += ", " + formatAsMoney(r.patriotism) + " patriotism points";
        if (r.mega_projects_num > 0) text += ", " + r.mega_projects_num + " mega projects";
        if (r.brand_points > 0) text += ", " + formatAsMoney(r.brand_points) + " brand points";
        if (r.allied_countries > 0) text += ", " + r.allied_countries + " allied countries";
        return text;
    }

    /**
     * The title of the current level, or of the next one.
     */
    public static String getLevelDescOnly(boolean next_level) {
        // Clamped to 1..MAX_LEVEL, so the next title at level 15 is still the last one and the
        // empty entry at index 0 is never shown.
        int lvl = Math.max(1, Math.min(next_level ? level + 1 : level, MAX_LEVEL));
        return LEVELS_DESC[lvl];
    }

    public static String getLevelDesc() {
        // Example: level 3 reads "Level 3 - LOCAL BUSINESS.".
        return "Level " + level + " - " + getLevelDescOnly(false) + ".";
    }

    public static int getGoldCoinsReward(int reached_level) {
        // Example: reaching level 4 gives 20 coins.
        return 5 * reached_level;
    }

    /**
     * What the current level opens.
     */
    public static LevelFeatures getLevelFeatures() {
        return getLevelFeatures(level);
    }

    private static LevelFeatures getLevelFeatures(int reached_level) {
        LevelFeatures lf = new LevelFeatures();
        // Levels 11 and 13 to 15 open no listed feature, though new army units can still be
        // flagged below.
        switch (reached_level) {
            case 2: lf.general_features = "World banks loans"; lf.investements = "Soccer team"; lf.concessions = "Air Lines"; break;
            case 3: lf.general_features = "Buying natural resources"; lf.investements = "Army experiments company"; lf.concessions = "Sea Lines"; break;
            case 4: lf.general_features = "Contracts, World Business Center, stock market"; lf.investements = "Robots center, Brokerage company";
                lf.concessions = "Real Estate"; lf.world_sites = "Wall Street Stock Exchange, World Business Center"; break;
            case 5: lf.general_features = "Alliances"; lf.investements = "Nuclear facility"; lf.concessions = "War Industry"; break;
            case 6: lf.general_features = "Marketplace"; lf.concessions = "Space"; lf.world_sites = "Products markets"; break;
            case 7: lf.general_features = "Properties, premium production"; lf.concessions = "Robotics"; break;
            case 8: lf.general_features = "CEO personal account"; lf.concessions = "Nuclear"; break;
            case 9: lf.general_features = "Brand points"; lf.investements = "Medical center, Space center"; lf.world_sites = "Shouldice hospital, Kennedy space center"; break;
            case 10: lf.general_features = "Wars and national congress"; lf.concessions = "Advanced war"; break;
            case 12: lf.general_features = "Countries relations"; break;
            default: break;
        }
        ArrayList<ArmyUnit> units = Army.getInstance().units;
        if (units != null) {
            for (ArmyUnit unit : units) {
                // Set when any unit unlocks at exactly this level; a null unit list flags nothing.
                if (unit.level_to_unlock == reached_level) {
                    lf.new_army_units = true;
                }
            }
        }
        return lf;
    }

    public static int getLevelImage(int company_level) {
        // Two levels share each picture, and level 11 and above share the last.
        if (company_level <= 2) return R.drawable.business_cofee_shop;
        if (company_level <= 4) return R.drawable.business_restaruant;
        if (company_level <= 6) return R.drawable.business_mall;
        if (company_level <= 8) return R.drawable.business_office_building;
        if (company_level <= 10) return R.drawable.business_living_building;
        return R.drawable.skyscraper_140_70;
    }

    public static int getCompanyMapIconByLevel(int company_level) {
        return getLevelImage(company_level);
    }

    /**
     * A company marker's snippet. GoogleMaps reads it back: the country between "!!" and "level",
     * the level between "@@" and "Rank", the rank between "##" and "net_", the net worth after
     * "$$".
     */
    public static String getCompanyLevelAndRankWtr(int company_level, int company_ranking, String country, long net_worth) {
        // Example: country X, level 3, rank 12 and net worth 500 give "!!X level @@3 Rank ##12
        // net_worth $$500"; these separators must stay as they are for the text to be read back.
        return "!!" + country + " level @@" + company_level + " Rank ##" + company_ranking + " net_worth $$" + net_worth;
    }

    /**
     * The economic rank: 1 plus the number of levels whose net worth the company has reached.
     */
    public static void calculateEconomicRank() {
        long net_worth = calculateNetWorth();
        int rank = 1;
        // Example: a net worth of 6,000,000 reaches levels 2, 3 and 4 (250,000, 1,000,000 and
        // 5,000,000) but not 5, so the rank is 4. Only net worth counts here, not the other needs.
        for (int lvl = 2; lvl <= MAX_LEVEL; lvl++) {
            if (net_worth >= getLevelRequirement(lvl).netWorth) {
                rank++;
            }
        }
        setValueToShredPrefrences("economy_rank", rank);
    }

    /**
     * The offensive level: 1 plus one for every 10 attack points.
     */
    public static void calculateOffensiveRank() {
        // Integer division: 25 attack points give 1 + 2 = 3; the attack_points static is the one
        // read.
        setValueToShredPrefrences("offensive_rank", 1 + attack_points / 10);
    }

    ////////////////////////// news //////////////////////////

    /**
     * Builds the updates list: one item per level reached (ids below 100, marked read when the
     * updates screen opens), the news the server sent and the company's own log (NewsManager).
     */
    public static void fill_news() {
        ArrayList<NewsItem> list = new ArrayList<>();
        // Levels are added from the current one down, so the newest comes first and each item's id
        // is its level number.
        for (int lvl = Math.min(level, MAX_LEVEL); lvl >= 2; lvl--) {
            String features = getLevelFeatures(lvl).toString();
            list.add(new NewsItem(lvl, "Level up", "Level " + lvl + " - " + LEVELS_DESC[lvl],
                    features.isEmpty() ? "" : "New features: " + features, "", "", ""));
        }
        // Server news follows the level items, and the company's own log comes last.
        list.addAll(news_from_server);
        list.addAll(NewsManager.getInstance().getNews());
        // The list is replaced, not refilled in place, so holders of the old list keep the old
        // items.
        news = list;
    }

    public static ArrayList<NewsItem> getNews() {
        // Null until fill_news has run once.
        return news;
    }

    ////////////////////////// world sites //////////////////////////

    private static final class SiteInfo {
        final String name;
        final double latitude, longtitude;
        final int id, investment_type, level, income_type, image;
        final String action, button, function;

        SiteInfo(String name, double latitude, double longtitude, int id, int investment_type, int level, int income_type, int image,
                 String action, String button, String function) {
            this.name = name;
            this.latitude = latitude;
            this.longtitude = longtitude;
            this.id = id;
            this.investment_type = investment_type;
            this.level = level;
            this.income_type = income_type;
            this.image = image;
            this.action = action;
            this.button = button;
            this.function = function;
        }
    }

    private static final SiteInfo[] SITES = {
            new SiteInfo("London Eye", 51.503324, -0.119543, WorldSiteItem.LONDON_EYE, 0, 1, WorldSiteItem.INCOM_TYPE_SERVICE_PROVIDING, R.drawable.transportation_200_100, "Guiding tourists", "Guide tourists", "tours"),
            new SiteInfo("Taj Mahal", 27.175015, 78.042155, WorldSiteItem.TAJ_MAHAL, 0, 1, WorldSiteItem.INCOM_TYPE_SERVICE_PROVIDING, R.drawable.transportation_200_100, "Guiding tourists", "Guide tourists", "tours"),
            new SiteInfo("Eiffel tower", 48.858370, 2.294481, 8, 0, 1, WorldSiteItem.INCOM_TYPE_SERVICE_PROVIDING, R.drawable.transportation_200_100, "Guiding tourists", "Guide tourists", "tours"),
            new SiteInfo("Pyramids", 29.979235, 31.134202, WorldSiteItem.PYRAMIDS, 0, 1, WorldSiteItem.INCOM_TYPE_SERVICE_PROVIDING, R.drawable.transportation_200_100, "Guiding tourists", "Guide tourists", "tours"),
            new SiteInfo("Chinese great wall", 40.431908, 116.570374, WorldSiteItem.CHINEASE_GREAT_WALL, 0, 1, WorldSiteItem.INCOM_TYPE_SERVICE_PROVIDING, R.drawable.transportation_200_100, "Guiding tourists", "Guide tourists", "tours"),
            new SiteInfo("Machu picchu", -13.163141, -72.544963, WorldSiteItem.MACHU_PICHAU, 0, 1, WorldSiteItem.INCOM_TYPE_SERVICE_PROVIDING, R.drawable.transportation_200_100, "Guiding tourists", "Guide tourists", "tours"),
            new SiteInfo("Burj al arab", 25.141291, 55.185337, WorldSiteItem.BURJ_AL_ARAB, 0, 1, WorldSiteItem.INCOM_TYPE_SERVICE_PROVIDING, R.drawable.skyscraper_140_70, "Guiding tourists", "Guide tourists", "tours"),
            new SiteInfo("Dead Sea", 31.559029, 35.473189, WorldSiteItem.DEAD_SEA, 1, 1, WorldSiteItem.INCOM_TYPE_RESOURCES_SEARCH, R.drawable.resources_salt, "Mining", "Mine", "searches"),
            new SiteInfo("Escondida Mine", -24.270000, -69.071000, WorldSiteItem.ESCONDIDA_COPPERMINE, 1, 1, WorldSiteItem.INCOM_TYPE_RESOURCES_SEARCH, R.drawable.resources_copper, "Mining", "Mine", "searches"),
            new SiteInfo("Grasberg mine", -4.053000, 137.116000, WorldSiteItem.GRASBERG_MINE, 1, 1, WorldSiteItem.INCOM_TYPE_RESOURCES_SEARCH, R.drawable.resources_gold, "Mining", "Mine", "searches"),
            new SiteInfo("Orinoco Belt", 8.000000, -64.000000, WorldSiteItem.ORINOCO_BELT, 1, 1, WorldSiteItem.INCOM_TYPE_RESOURCES_SEARCH, R.drawable.resources_oil, "Mining", "Mine", "searches"),
            new SiteInfo("Orapa", -21.311000, 25.376000, WorldSiteItem.ORAPA, 1, 1, WorldSiteItem.INCOM_TYPE_RESOURCES_SEARCH, R.drawable.resources_diamonds, "Mining", "Mine", "searches"),
            new SiteInfo("Camp Nou", 41.380896, 2.122820, WorldSiteItem.CAMP_NOU, 2, 2, WorldSiteItem.INCOM_TYPE_SOCCCER_MATCHAS, R.drawable.sport_shop_140_70, "Playing", "Play match", "matches"),
            new SiteInfo("Maracana", -22.912167, -43.230164, WorldSiteItem.MARACANA, 2, 2, WorldSiteItem.INCOM_TYPE_SOCCCER_MATCHAS, R.drawable.sport_shop_140_70, "Playing", "Play match", "matches"),
            new SiteInfo("Kapustin yar", 48.567222, 45.777778, WorldSiteItem.KAPUSTIN_YAR, 3, 3, WorldSiteItem.INCOM_TYPE_EXPERIMENTS_WAR, R.drawable.war_industry, "Experimenting", "Experiment", "experiments"),
            new SiteInfo("Robotics center", 36.204800, 137.252900, WorldSiteItem.JAPAN_ROBOTICS, 4, 4, WorldSiteItem.INCOM_TYPE_EXPERIMENTS_ROBOTS, R.drawable.melee_combat_robot_200_100, "Experimenting", "Experiment", "experiments"),
            new SiteInfo("Area 51", 37.245265, -115.803418, WorldSiteItem.AREA_FIFTY_ONE, 5, 5, WorldSiteItem.INCOM_TYPE_EXPERIMENTS_WAR, R.drawable.nuclear_industry_280_140, "Experimenting", "Experiment", "experiments"),
            new SiteInfo("Las Vegas", 36.114647, -115.172813, WorldSiteItem.LAS_VEGAS_CASINO, 6, 1, WorldSiteItem.INCOM_TYPE_BETTING, R.drawable.sp_gambling, "Betting", "Bet", "bets"),
            new SiteInfo("se macau casino", 22.198745, 113.543873, WorldSiteItem.SE_MACAU_CASION, 6, 1, WorldSiteItem.INCOM_TYPE_BETTING, R.drawable.sp_gambling, "Betting", "Bet", "bets"),
            new SiteInfo("NBA", 40.750504, -73.993439, WorldSiteItem.NBA, 6, 1, WorldSiteItem.INCOM_TYPE_BETTING, R.drawable.sp_gambling, "Betting", "Bet", "bets"),
            new SiteInfo("Eden gardens", 22.564613, 88.343307, WorldSiteItem.EDEN_GARDENS_KOLKATA, 6, 1, WorldSiteItem.INCOM_TYPE_BETTING, R.drawable.sp_gambling, "Betting", "Bet", "bets"),
            new SiteInfo("Churchill Downs", 38.203100, -85.770200, WorldSiteItem.CHURCHILL_DOWNS_HORSE_RACING, 6, 1, WorldSiteItem.INCOM_TYPE_BETTING, R.drawable.sp_gambling, "Betting", "Bet", "bets"),
            new SiteInfo("Montreal Grand Prix", 45.500500, -73.522800, WorldSiteItem.MONTREAL_GRAND_PRIX, 6, 1, WorldSiteItem.INCOM_TYPE_BETTING, R.drawable.sp_gambling, "Betting", "Bet", "bets"),
            new SiteInfo("Shouldice hospital", 43.820920, -79.404623, WorldSiteItem.ADVANCED_MADICAL_CENTER, 7, 9, WorldSiteItem.INCOM_TYPE_PRESTIGE_POINTS, R.drawable.health_fitness, "Researching", "Research", "researches"),
            new SiteInfo("Kennedy space center", 28.590303, -80.659333, WorldSiteItem.KENNEDY_SPACE_CENTER, 8, 9, WorldSiteItem.INCOM_TYPE_PRESTIGE_POINTS, R.drawable.space_shuttle_200_100, "Launching", "Launch", "launches"),
            new SiteInfo("ICBC bank", 39.915000, 116.360000, WorldSiteItem.ICBC_BANK, 9, 2, WorldSiteItem.INCOM_TYPE_BANK, R.drawable.gold_coins_bunch, "Banking", "Enter", "loans"),
            new SiteInfo("JPMorgan Chase", 40.755700, -73.975700, WorldSiteItem.JP_MORGAN_BANK, 9, 2, WorldSiteItem.INCOM_TYPE_BANK, R.drawable.gold_coins_bunch, "Banking", "Enter", "loans"),
            new SiteInfo("HSBC bank", 51.505000, -0.019000, WorldSiteItem.HSBC_BANK, 9, 2, WorldSiteItem.INCOM_TYPE_BANK, R.drawable.gold_coins_bunch, "Banking", "Enter", "loans"),
            new SiteInfo("BNP Paribas bank", 48.871600, 2.333900, WorldSiteItem.BNP_PARIBAS_BANK, 9, 2, WorldSiteItem.INCOM_TYPE_BANK, R.drawable.gold_coins_bunch, "Banking", "Enter", "loans"),
            new SiteInfo("Japan Post Bank", 35.681200, 139.767100, WorldSiteItem.JAPAN_POST_BANK, 9, 2, WorldSiteItem.INCOM_TYPE_BANK, R.drawable.gold_coins_bunch, "Banking", "Enter", "loans"),
            new SiteInfo("Wall Street Stock Exchange", 40.706005, -74.008827, WorldSiteItem.WALL_STREET_STOCK_EXCHANGE, 11, InvestmentItem.NYSE_OPEN_LEVEL, WorldSiteItem.INCOM_TYPE_STOCK_TRADE, R.drawable.subsidaries_brokerage_company, "Trading", "Enter", "trades"),
            new SiteInfo("World Business Center", 40.712700, -74.013400, WorldSiteItem.WORLD_BUSINESS_CENTER, 12, 4, WorldSiteItem.INCOM_TYPE_BUSINESS_CENTER, R.drawable.skyscraper_140_70, "Competing", "Enter", "challenges"),
    };

    // The product sites are ProductionManager's; only their kind and picture are known here.
    private static final String[] PRODUCTS_SITES = {"Shanghai dock", "AutoNation Cars Dealership", "Chadstone shopping mall",
            "Jewelery boutique shop", "Mall Of America", "Luitpoldblock mall"};

    private static SiteInfo findSite(String site_name) {
        if (site_name == null) {
            return null;
        }
        // Marker titles carry a "(Site)" suffix, so names work with or without it; otherwise
        // matching is exact, case included.
        String name = site_name.replace("(Site)", "").trim();
        for (SiteInfo site : SITES) {
            if (site.name.equals(name)) {
                return site;
            }
        }
        return null;
    }

    private static boolean isProductsSite(String site_name) {
        // Products site names may carry "(products)"; null counts as no match.
        String name = site_name == null ? "" : site_name.replace("(products)", "").trim();
        for (String product_site : PRODUCTS_SITES) {
            if (product_site.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the world sites. Marker titles are "<name> (Site)", which GoogleMaps strips again;
     * the two media sites keep their bare names, which GoogleMaps hands to MediaSitesManager.
     */
    public static void FillWorldSites() {
        // Clears first; the SITES entries come first, then the two media sites, then one marker
        // per country.
        world_sites.clear();
        for (SiteInfo site : SITES) {
            // Example snippet: "Guide tourists - level 1".
            String snippet = getButtonTextBySite(site.name) + " - level " + site.level;
            world_sites.add(new WorldSiteItem(site.latitude, site.longtitude, site.name + " (Site)", site.id, site.level,
                    0, 0, false, snippet, site.income_type, site.name, snippet));
        }
        // The media sites have no SiteInfo entry, so findSite and the lookups built on it answer
        // with their defaults for them.
        world_sites.add(new WorldSiteItem(42.990210, -73.616840, "American Broadcasting Company", WorldSiteItem.AMERICAN_BROADCASTING_COMPANY, 1,
                0, 0, false, "Media campaigns", WorldSiteItem.INCOM_TYPE_MEDIA, "American Broadcasting Company", "Media campaigns"));
        world_sites.add(new WorldSiteItem(43.040210, -73.686840, "Omnicom Group United States", WorldSiteItem.OMNICOM_GROUP_UNITE_STATES, 1,
                0, 0, false, "Media campaigns", WorldSiteItem.INCOM_TYPE_MEDIA, "Omnicom Group United States", "Media campaigns"));
        // The countries, titled "<NAME>cou": GoogleMaps strips "cou" back to the CountriesManager name.
        for (int i = 0; i < MAP_COUNTRIES.length; i++) {
            // MAP_COUNTRIES and MAP_COUNTRIES_CORDS are read at the same index, so both arrays
            // must keep the same order and length; ids count up from WorldSiteItem.USA_NUM.
            world_sites.add(new WorldSiteItem(MAP_COUNTRIES_CORDS[i].latitude, MAP_COUNTRIES_CORDS[i].longitude, MAP_COUNTRIES[i] + "cou",
                    WorldSiteItem.USA_NUM + i, 1, 0, 0, false, "Country", WorldSiteItem.INCOM_TYPE_COUNTRY, MAP_COUNTRIES[i], "Country"));
        }
    }

    /** The countries on the map, in WorldSiteItem.*_NUM order. */
    private static final String[] MAP_COUNTRIES = {WorldSiteItem.USA_NAME, WorldSiteItem.ARGENTINA_NAME, WorldSiteItem.AUSTRALIA_NAME, WorldSiteItem.BRAZIL_NAME,
            WorldSiteItem.CHINA_NAME, WorldSiteItem.CANADA_NAME, WorldSiteItem.FRANCE_NAME, WorldSiteItem.GERMANY_NAME,
            WorldSiteItem.INDIA_NAME, WorldSiteItem.INDONESIA_NAME, WorldSiteItem.ITALY_NAME, WorldSiteItem.JAPAN_NAME,
            WorldSiteItem.KOREA_NAME, WorldSiteItem.MEXICO_NAME, WorldSiteItem.RUSSIA_NAME, WorldSiteItem.SAUDI_ARABIA_NAME,
            WorldSiteItem.SOUTH_AFRICA_NAME, WorldSiteItem.TURKEY_NAME, WorldSiteItem.UNITED_KINGDOM_NAME};
    private static final com.google.android.gms.maps.model.LatLng[] MAP_COUNTRIES_CORDS = {WorldSiteItem.USA_CORD, WorldSiteItem.ARGENTINA_CORD,
            WorldSiteItem.AUSTRALIA_CORD, WorldSiteItem.BRAZIL_CORD, WorldSiteItem.CHINA_CORD, WorldSiteItem.CANADA_CORD, WorldSiteItem.FRANCE_CORD,
            WorldSiteItem.GERMANY_CORD, WorldSiteItem.INDIA_CORD, WorldSiteItem.INDONESIA_CORD, WorldSiteItem.ITALY_CORD, WorldSiteItem.JAPAN_CORD,
            WorldSiteItem.KOREA_CORD, WorldSiteItem.MEXICO_CORD, WorldSiteItem.RUSSIA_CORD, WorldSiteItem.SAUDI_ARABIA_CORD,
            WorldSiteItem.SOUTH_AFRICA_CORD, WorldSiteItem.TURKEY_CORD, WorldSiteItem.UNITED_KINGDOM_CORD};

    public static ArrayList<WorldSiteItem> getWorldSites() {
        // Filled on first use; later calls return the same list.
        if (world_sites.isEmpty()) {
            FillWorldSites();
        }
        return world_sites;
    }

    /**
     * The subsidiary type (InvestmentItem types) a site belongs to: 6 betting, 9 bank, 10 products
     * market, 11 stock exchange, 12 business center; 99 for a site needing nothing.
     */
    public static int getInvestmentNameBySiteName(String site_name) {
        SiteInfo site = findSite(site_name);
        // Example from the table: a betting site gives 6 and a bank site 9; a products site gives
        // the products market type.
        if (site != null) {
            return site.investment_type;
        }
        if (isProductsSite(site_name)) {
            return InvestmentItem.INVESTMENT_PRODUCTS_MARKET;
        }
        return 99;
    }

    public static int getSiteLevel(String site_name) {
        SiteInfo site = findSite(site_name);
        if (site != null) {
            return site.level;
        }
        // Products sites open at level 6, the level whose features list the products markets; any
        // other unknown name at level 1.
        return isProductsSite(site_name) ? 6 : 1;
    }

    /**
     * The site's income kind (WorldSiteItem.INCOM_TYPE_*); 1 is resources.
     */
    public static int getSiteIncomeType(String site_name) {
        SiteInfo site = findSite(site_name);
        if (site != null) {
            return site.income_type;
        }
        // Unknown names that are not products sites are answered with the betting kind.
        return isProductsSite(site_name) ? WorldSiteItem.INCOM_TYPE_PRODUCTS_SALE : WorldSiteItem.INCOM_TYPE_BETTING;
    }

    public static int getSiteImageByType(String site_name) {
        // Known sites use their table picture; products sites are chosen by their stripped name,
        // and anything else gets the marketplace background.
        SiteInfo site = findSite(site_name);
        if (site != null) {
            return site.image;
        }
        String name = site_name == null ? "" : site_name.replace("(products)", "").trim();
        if (name.equals("Shanghai dock")) return R.drawable.transport_cargo_ship;
        if (name.equals("AutoNation Cars Dealership")) return R.drawable.car_super_car;
        if (name.equals("Jewelery boutique shop")) return R.drawable.production_luxury_jewlery;
        if (name.equals("Chadstone shopping mall") || name.equals("Mall Of America") || name.equals("Luitpoldblock mall")) return R.drawable.business_mall;
        return R.drawable.marketplace_bg;
    }

    /**
     * The map marker icon of a site (WorldSiteItem.type).
     */
    public static int getSiteIconImageByType(int type) {
        // Every type gets the same active-site button picture; the argument is not read.
        return R.drawable.map_sites_btn_active;
    }

    public static String getActionDescBySite(String site_name) {
        // Unknown names read "Working" here, "Go" for the button and "actions" for the function.
        SiteInfo site = findSite(site_name);
        return site != null ? site.action : "Working";
    }

    public static String getButtonTextBySite(String site_name) {
        SiteInfo site = findSite(site_name);
        return site != null ? site.button : "Go";
    }

    /**
     * What a site's daily actions are called ("searches", "matches"...).
     */
    public static String getWorldSiteFuncion(String site_name) {
        SiteInfo site = findSite(site_name);
        return site != null ? site.function : "actions";
    }

    /**
     * The world site of that name, or null.
     */
    public static WorldSiteItem getStreetViewWorldSiteByName(String site_name) {
        SiteInfo site = findSite(site_name);
        if (site == null) {
            return null;
        }
        for (WorldSiteItem item : getWorldSites()) {
            // Only entries from SITES can match, since findSite must know the name first; media
            // and country markers give null.
            if (item.name.replace("(Site)", "").trim().equals(site.name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The least a brand site accepts; other sites have none.
     */
    public static long getMinInvestMoney(String site_name) {
        // Names must match exactly; a "(Site)" suffix is not stripped here.
        if ("Shouldice hospital".equals(site_name)) return WorldSiteItem.MIN_INVEST_MONEY_ADVANCED_MADICAL_CENTER;
        if ("Kennedy space center".equals(site_name)) return WorldSiteItem.MIN_INVEST_MONEY_KENNEDY_SPACE_CENTER;
        return 0;
    }

    /**
     * The brand points the winnings of a brand site are worth.
     */
    public static long getPrestigePoints(long sum, String site_name) {
        if ("Shouldice hospital".equals(site_name)) return sum / WorldSiteItem.PRESTIGE_DIVIDER_ADVANCED_MADICAL_CENTER;
        if ("Kennedy space center".equals(site_name)) return sum / WorldSiteItem.PRESTIGE_DIVIDER_KENNEDY_SPACE_CENTER;
        // Every other site uses the general divider; integer division drops the remainder, so sums
        // below the divider give 0 points.
        return sum / WorldSiteItem.PRESTIGE_POINTS_DIVIDER;
    }

    ////////////////////////// countries //////////////////////////

    /**
     * The player's country, or "UNDEFINED" when none was chosen.
     */
    public static String getCountry() {
        if (player_country == null || player_country.isEmpty()) {
            return "UNDEFINED";
        }
        return player_country;
    }

    /**
     * The country number (WorldSiteItem.*_NUM) of a country marker's title, or -1.
     */
    public static int getCountryByNume(String title) {
        // Every "cou" in the title is removed, then the rest is trimmed, upper-cased and compared
        // exactly with the map names; a match at index i gives WorldSiteItem.USA_NUM + i.
        String name = title == null ? "" : title.replace("cou", "").trim().toUpperCase(Locale.ROOT);
        for (int i = 0; i < MAP_COUNTRIES.length; i++) {
            if (MAP_COUNTRIES[i].equals(name)) {
                return WorldSiteItem.USA_NUM + i;
            }
        }
        return -1;
    }

    /**
     * The flag of a country: the drawable named after its lower-case code, or the general flag.
     */
    public static int getCountryIconByName(String name) {
        Context context = MyApplication.getAppContext();
        // The name is trimmed before the code lookup; a null name is looked up as "".
        String code = new CountryCodes().getCode(name == null ? "" : name.trim());
        if (context == null || code == null || code.equals("Not found")) {
            return R.drawable.general_flag;
        }
        // getIdentifier returns 0 when no drawable has that name, which falls back to the general
        // flag.
        int id = context.getResources().getIdentifier(code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        return id == 0 ? R.drawable.general_flag : id;
    }

    ////////////////////////// own stock //////////////////////////

    /**
     * Eligible from the stock market level (InvestmentItem.NYSE_OPEN_LEVEL); in the market once the
     * first issue was made ("sto_iss"). Once a day the share price moves.
     */
    public static void ChcekStockMarketElgible() {
        // Both flags are recomputed on every call: eligibility follows the level, entry follows
        // the stored issue flag.
        is_eligible_to_stocks_market = level >= InvestmentItem.NYSE_OPEN_LEVEL;
        can_enter_stock_market = getSharedPrefs().getBoolean("sto_iss", false);
        if (can_enter_stock_market) {
            updateDailySharePrice();
        }
    }

    // Shifts the price history by one day for every day passed and moves the price by -5%..+8%.
    private static void updateDailySharePrice() {
        // Day numbers are whole DAY_MILLIS spans since the epoch, so they do not depend on the
        // device time zone.
        long day = System.currentTimeMillis() / Utills.DAY_MILLIS;
        long last_day = getSharedPrefs().getLong("share_price_day", day);
        // The first run only records today, so no move is made for days before tracking began.
        if (!getSharedPrefs().contains("share_price_day")) {
            getSharedPrefs().edit().putLong("share_price_day", day).apply();
            return;
        }
        // At most four moves happen, however long the gap: last day 10 and today 17 give moves for
        // 10, 11, 12 and 13.
        for (long d = last_day; d < day && d < last_day + 4; d++) {
            int change = randInt(-5, 8);
            // The order matters: each older price is shifted before the one it copies from is
            // overwritten.
            setValueToShredPrefrences("three_days_before_share_price", two_days_before_share_price);
            setValueToShredPrefrences("two_days_before_share_price", one_days_before_share_price);
            setValueToShredPrefrences("one_days_before_share_price", today_share_price);
            // Example: 20.0 and a change of 5 give 21.0.
            setValueToShredPrefrences("stock_price", stock_price * (100 + change) / 100.0);
            // Reads stock_price after the line above refreshed it through writePref, so today's
            // price is the new one.
            setValueToShredPrefrences("today_share_price", stock_price);
            setValueToShredPrefrences("daily_change_in_percent", change);
        }
        if (day > last_day) {
            getSharedPrefs().edit().putLong("share_price_day", day).apply();
        }
    }

    /**
     * The first issue (IPO): a price of 12..25 and 500,000..1,500,000 shares issued, of which the
     * company holds the issue divided by the price.
     */
    public static void performStockIsuue() {
        int price = randInt(12, 25);
        int issued = randInt(500000, 1500000);
        setValueToShredPrefrences("stock_price", (double) price);
        setValueToShredPrefrences("shares_amount_outstanding", shares_amount_outstanding + issued);
        // Example: price 20 and 1,000,000 issued give the company 50,000 shares, the integer
        // division dropping any fraction; issued shares add to those already outstanding.
        setValueToShredPrefrences("shares_amount", shares_amount + issued / price);
        // All history fields start at the issue price and the change at 0, so the chart starts
        // flat.
        setValueToShredPrefrences("three_days_before_share_price", (double) price);
        setValueToShredPrefrences("two_days_before_share_price", (double) price);
        setValueToShredPrefrences("one_days_before_share_price", (double) price);
        setValueToShredPrefrences("today_share_price", (double) price);
        setValueToShredPrefrences("daily_change_in_percent", 0);
        // Stamps today, so the first daily move comes on a later day.
        getSharedPrefs().edit().putLong("share_price_day", System.currentTimeMillis() / Utills.DAY_MILLIS).apply();
        can_enter_stock_market = true;
    }

    public static double getSharePrice() {
        return stock_price;
    }

    public static int getStockMarketIssueLevel() {
        return getSharedPrefs().getInt("stock_market_issue_level", 0);
    }

    ////////////////////////// upgrades (coins shop) //////////////////////////

    public static void fill_upgrades() {
        // Money bags scale with the deal size, with 10,000 as the least. Example: a max deal of
        // 500,000 gives 50,000 and bags of 50,000, 150,000, 500,000 and 2,000,000.
        long bag = Math.max(10000L, getMaxDealSize() / 10);
        upgrades.clear();
        // The reward amounts 200 here and 60 for the boost are passed as they are.
        upgrades.add(new Upgrade("Fill actions", 25, "Fill the actions bar", Upgrade.FILL_ACTIONS_TYPE, 200, "Fill actions", "Fill the actions bar"));
        // The boost's reward_amount is its length in minutes.
        upgrades.add(new Upgrade("Revenue boost", 40, "Double revenues for an hour", Upgrade.REVENUE_BOOST, 60, "Revenue boost", "Double revenues for an hour"));
        upgrades.add(new Upgrade("Small money bag", 10, "+$" + formatAsMoney(bag), Upgrade.SMALL_MONEY_TYPE, bag, "Small money bag", "+$" + formatAsMoney(bag)));
        upgrades.add(new Upgrade("Medium money bag", 25, "+$" + formatAsMoney(bag * 3), Upgrade.MEDIUM_MONEY_TYPE, bag * 3, "Medium money bag", "+$" + formatAsMoney(bag * 3)));
        upgrades.add(new Upgrade("Big money bag", 70, "+$" + formatAsMoney(bag * 10), Upgrade.BIG_MONEY_TYPE, bag * 10, "Big money bag", "+$" + formatAsMoney(bag * 10)));
        upgrades.add(new Upgrade("Very big money bag", 250, "+$" + formatAsMoney(bag * 40), Upgrade.VERY_BIG_MONEY_BAG, bag * 40, "Very big money bag", "+$" + formatAsMoney(bag * 40)));
        // Ad removal is offered only while show_adds is set.
        if (show_adds) {
            upgrades.add(new Upgrade("Remove ads", 150, "No more ads", Upgrade.ADDS_REMOVEL_TYPE, 0, "Remove ads", "No more ads"));
        }
    }

    public static String getPurchaseMessageByUpgradeType(int type, long amount) {
        // Unknown types get a generic success text.
        switch (type) {
            case Upgrade.FILL_ACTIONS_TYPE: return "Actions bar filled!";
            case Upgrade.SMALL_MONEY_TYPE:
            case Upgrade.MEDIUM_MONEY_TYPE:
            case Upgrade.BIG_MONEY_TYPE:
            case Upgrade.VERY_BIG_MONEY_BAG: return "$" + formatAsMoney(amount) + " added to your cash!";
            case Upgrade.ADDS_REMOVEL_TYPE: return "Ads removed!";
            case Upgrade.REVENUE_BOOST: return "Revenue boost activated!";
            default: return "Purchased successfully!";
        }
    }

    ////////////////////////// attacks //////////////////////////

    public static String getAttackNameByType(int type) {
        // The first attack with that type wins; "Unknown" when none has it.
        for (ArmyAttack attack : ArmyAttacksManager.getInstance().attacks) {
            if (attack.attack_type == type) {
                return attack.name;
            }
        }
        return "Unknown";
    }

    public static String getDescByAttackResult(int result) {
        return ArmyAttacksManager.getAttackResultStr(result);
    }

    /**
     * Applies what a successful attack brought and lists it. Every numeric member of the reply
     * other than "result" is a row (its name and amount). After stealing money (type 6) the rows
     * are cash; after stealing resources (type 8) the rows named after a resource are its units.
     */
    public static ArrayList<KeyValue> updateAttackResultStr(JSONObject jObj, int attack_type) {
        ArrayList<KeyValue> list = new ArrayList<>();
        Iterator<String> keys = jObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only numeric members become rows; strings and nested objects are skipped.
            if (key.equals("result")) {
                continue;
            }
            Object value = jObj.opt(key);
            if (!(value instanceof Number)) {
                continue;
            }
            long amount = ((Number) value).longValue();
            // The row shows at most Integer.MAX_VALUE, but the full long goes to cash or to the
            // store below.
            list.add(new KeyValue(key, (int) Math.min(amount, Integer.MAX_VALUE)));
            if (attack_type == ArmyAttacksManager.ATTACK_TYPE_STEAL_MONEY) {
                // For a money theft every numeric row adds its amount to cash.
                addToUser(amount, false);
            } else if (attack_type == ArmyAttacksManager.ATTACK_TYPE_STEAL_RESOURCES && getResourcePrice(key) > 0) {
                // A row counts as a resource only when its name is one, such as "Gold", because
                // unknown names price at 0.
                String resource_key = getKeyByResourceName(key);
                long total = getSharedPrefs().getInt(resource_key, 0) + amount;
                // The store is capped at Integer.MAX_VALUE, as in performResourcesSearch.
                setValueToShredPrefrences(resource_key, (int) Math.min(total, Integer.MAX_VALUE));
            }
        }
        return list;
    }

    /**
     * The outcome text of an attack made on the company, for its news item. What a successful
     * attack took (its "loot": cash, resources or army units; a spy or espionage attack only saw
     * it) is taken from the company.
     */
    public static String updateAttackResults(JsonObject attack) {
        String attacker = attack.get("attacking_company_name").asString().trim();
        int type = attack.get("attack_type").asInt();
        // The attacker part is left out when the name is blank after trimming.
        String text = getAttackNameByType(type) + (attacker.isEmpty() ? "" : " by " + attacker) + ": "
                + ArmyAttacksManager.getAttackResultStr(attack.get("attack_result").asInt());
        // With no "loot" member the text stands alone and nothing is taken.
        if (attack.get("loot") == null) {
            return text;
        }
        for (JsonObject.Member taken : attack.get("loot").asObject()) {
            long amount = taken.getValue().asLong();
            text += "\n" + taken.getName() + ": " + formatAsMoney(amount);
            if (type == ArmyAttacksManager.ATTACK_TYPE_STEAL_MONEY) {
                // Takes at most the cash held, so this theft alone does not push cash from 0 or
                // above to below 0.
                substractUser(Math.min(amount, getMoney()), 0, 0);
            } else if (type == ArmyAttacksManager.ATTACK_TYPE_STEAL_RESOURCES) {
                String key = getKeyByResourceName(taken.getName());
                // Resource units are floored at 0.
                setValueToShredPrefrences(key, (int) Math.max(0, getSharedPrefs().getInt(key, 0) - amount));
            } else if (type != ArmyAttacksManager.ATTACK_TYPE_ENEMY_ARMY && type != ArmyAttacksManager.ATTACK_TYPE_ESPIONAGE) {
                // Any other type except the enemy army and espionage takes army units whose name
                // equals the loot entry's name.
                for (ArmyUnit unit : Army.getInstance().units) {
                    if (unit.name.equals(taken.getName())) {
                        Army.getInstance().setUnitAmountById(unit.id, (int) (unit.own - amount));
                    }
                }
                // The army is saved after each loot entry.
                Army.getInstance().write();
            }
        }
        return text;
    }

    public static void showAttackResultDialog(String title, String text, String list_title, boolean is_success, int attack_points,
                                              boolean is_from_country_war, ArrayList<KeyValue> list) {
        Activity activity = MyApplication.getCurrentActivity();
        // Without a current screen there is nothing to show on, and the result is dropped.
        if (activity == null) {
            return;
        }
        String message = text;
        if (is_success && attack_points > 0) {
            // Each part is joined with a newline only when text precedes it, so an empty text does
            // not start with a blank line.
            message += (message.isEmpty() ? "" : "\n") + "+" + attack_points + " attack points";
        }
        if (is_from_country_war) {
            message += (message.isEmpty() ? "" : "\n") + "Your attack was donated to your country's war";
        }
        if (list != null && !list.isEmpty()) {
            // The list gets its own title after a blank line, and each value uses thousands
            // separators.
            message += (message.isEmpty() ? "" : "\n\n") + list_title;
            for (KeyValue keyValue : list) {
                message += "\n" + keyValue.key + ": " + formatAsMoney(keyValue.value);
            }
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    ////////////////////////// army //////////////////////////

    /**
     * The picture of the army unit with that id.
     */
    public static int getArmyItemImageByType(int id) {
        ArrayList<ArmyUnit> units = Army.getInstance().units;
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    // The first unit with the id wins; an unknown id or a null unit list gives the
                    // soldier picture.
                    return unit.image;
                }
            }
        }
        return R.drawable.attack_units_soldier;
    }

    ////////////////////////// messages, toasts, sounds and dialogs //////////////////////////

    private static void runOnMainThread(Runnable runnable) {
        // Toasts need the main thread; off it, the toast is posted to the main looper and shown
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * duration is Toast.LENGTH_SHORT, Toast.LENGTH_LONG or milliseconds (longer than 2000 ms shows
     * long).
     */
    public static void ShowToast(Context context, final String text, int duration) {
        // A null context falls back to the application context; with neither, or with no text,
        // nothing is shown.
        final Context toast_context = context != null ? context : MyApplication.getAppContext();
        if (toast_context == null || text == null) {
            return;
        }
        // Example: 3,000 ms shows long and 1,500 ms short; Toast.LENGTH_SHORT and LENGTH_LONG pass
        // through unchanged.
        final int length = (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) ? duration
                : (duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(toast_context, text, length).show();
            }
        });
    }

    /**
     * A short message over the current screen.
     */
    public static void ShowSnackbarMessage(String text, int duration) {
        Activity activity = MyApplication.getCurrentActivity();
        // Shown as a toast, over the current screen or with the application context when none is
        // current.
        ShowToast(activity != null ? activity : MyApplication.getAppContext(), text, duration);
    }

    /**
     * Plays res/raw/<name> when sound is on.
     */
    public static void playSound(Context context, String name) {
        if (!is_play_sound || context == null || name == null) {
            return;
        }
        // The sound is looked up by name among raw resources; an unknown name gives 0 and plays
        // nothing.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id != 0) {
            SoundUtills.loadAndPlayMusic(id);
        }
    }

    public static void stopallSounds(Context context) {
        // Stops sounds whatever the context; the argument is not read.
        SoundUtills.stopSounds();
    }

    public static void showHelpDailog(Context context, String title, String text) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("OK", null).show();
    }

    public static void showNewMessagesDialog(Context context, String title, String subtitle, String text) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(subtitle + "\n\n" + text).setPositiveButton("OK", null).show();
    }

    ////////////////////////// formatting and helpers //////////////////////////

    /**
     * The amount with thousands separators, for example 1234567 as "1,234,567".
     */
    public static String formatAsMoney(long amount) {
        // Uses US separators whatever the device locale, so the text looks the same everywhere;
        // negatives keep their minus sign.
        return String.format(Locale.US, "%,d", amount);
    }

    public static String formatAsMoney(double amount) {
        // Up to two decimals, dropped when zero: 1234.567 gives "1,234.57" and 12.0 gives "12".
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    /**
     * Amounts of a million and more shortened, for example 2500000 as "2.5M" and 3000000000 as
     * "3B"; smaller amounts as formatAsMoney.
     */
    public static String formatAsMoneyCutFromM(long amount) {
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        long abs = Math.abs(amount);
        // Thresholds use the absolute value so losses shorten too: -2,500,000 gives "-2.5M", while
        // 999,999 stays "999,999".
        if (abs >= 1000000000000L) return df.format(amount / 1000000000000.0) + "T";
        if (abs >= 1000000000L) return df.format(amount / 1000000000.0) + "B";
        if (abs >= 1000000L) return df.format(amount / 1000000.0) + "M";
        return formatAsMoney(amount);
    }

    /**
     * now - then in seconds (mode 0), minutes (1), hours (2) or days (3).
     */
    public static long getTimesDiffrence(long now, long then, int mode) {
        // Divisions truncate: a 90-second gap in mode 1 is 1 minute, and a later then gives a
        // negative result. Any mode other than 0 to 2 counts days.
        long diff = now - then;
        switch (mode) {
            case 0: return diff / 1000L;
            case 1: return diff / (60L * 1000L);
            case 2: return diff / (60L * 60L * 1000L);
            default: return diff / (24L * 60L * 60L * 1000L);
        }
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randInt(int min, int max) {
        // Example: randInt(-5, 8) draws among 14 values; max must not be below min, because
        // nextInt needs a positive bound.
        return random.nextInt(max - min + 1) + min;
    }

    public static long getMinimum(long a, long b, long c) {
        return Math.min(a, Math.min(b, c));
    }

    /**
     * True when the text is not a whole number that fits an int.
     */
    public static boolean IsIntegeOverflow(String number) {
        try {
            // Null, blank or non-number text, or text too long for a long, counts as overflow
            // through the caught exception. Example: "3000000000" fits a long but not an int, so
            // it is overflow.
            return IsIntegeOverflow(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean IsIntegeOverflow(long number) {
        return number > Integer.MAX_VALUE || number < Integer.MIN_VALUE;
    }

    public static boolean convertIntToB(int value) {
        // Only 1 is true; 0, 2 and negative values are false.
        return value == 1;
    }

    /**
     * Stores whether the player is in an alliance ("in_alliance").
     */
    public static void setInAlliance(boolean in_alliance) {
        // Written directly rather than through writePref, since no static mirrors "in_alliance".
        getSharedPrefs().edit().putBoolean("in_alliance", in_alliance).apply();
    }
}
