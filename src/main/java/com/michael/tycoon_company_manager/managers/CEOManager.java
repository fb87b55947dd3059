/*
 * Keeps the player's CEO profile (cash, TCoins, prestige, rank, avatar) in a lazily created
 * singleton that is loaded from and saved to shared preferences as Gson JSON. The constructor
 * loads or creates that profile first and then builds a fixed catalogue of house, car, plane,
 * yacht and education assets, deriving each one's upkeep, prestige and TCoin price from its cash
 * price. Ownership, education degrees, upgrade levels and purchase counters live in preferences,
 * and the upkeep, prestige, tax and salary methods read them back each time they are called.
 * Dialog builders for hurry-finish, the coin shop, upgrades and asset achievements change balances
 * or levels on confirm and animate the matching TextViews in the current activity. Server sync and
 * ranking fetches are throttled by timestamps stored in preferences.
 */
package com.michael.tycoon_company_manager.managers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.BuyTcoinsAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CEO;
import com.michael.tycoon_company_manager.classes.CEOAsset;
import com.michael.tycoon_company_manager.classes.ChallengeReward;
import com.michael.tycoon_company_manager.classes.EducationDegreeCost;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Package;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.interfaces.ICEODataReceived;
import com.michael.tycoon_company_manager.screens.CEOMainScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Most methods go through AppResources.getSharedPrefs(), so preferences must be available before
 * the first getInstance call.
 */
public class CEOManager {
    /**
     * Cash per TCoin in getCoinsCostByCashCost, before the discount for large prices. It is public
     * and not final, so a change takes effect the next time fillAssets rebuilds the catalogue.
     */
    public static int TCOIN_CASH_VALUE_DIVIDER = 10000;
    /**
     * Preference key for the current salary. getSalary and increaseSalary default it to
     * BASE_SALARY, but upgradeSalary defaults it to 0.
     */
    public static String CEO_SALARY = "ceo_salary";
    private static final int BASE_SALARY = 4000;
    /**
     * One list shared by all three package builders. Each builder clears and refills it, so a list
     * handed out earlier changes when another tab is built.
     */
    private ArrayList<Package> packeges;
    /**
     * Tab codes accepted by showCoinsShop. Any other value leaves the list without an adapter.
     */
    public static final int PACKAGES_TYPE_TCOINS = 0;
    public static final int PACKAGES_TYPE_CEO_CASH = 1;
    public static final int PACKAGES_TYPE_BOTH = 2;
    /**
     * Tax percent at upgrade level 0. getTaxRate subtracts 2 per level, so level 15, the maximum,
     * gives 5%.
     */
    private static final int BASE_TAX_RATE = 35;
    public static String TAX_UPGRADE_LEVEL_KEY = "ceo_tax_upgrade_le";
    /**
     * Compared with TAX_UPGRADE_LEVEL_KEY by isMaxTaxLevel. At 15 levels the rate is 35 - 30 = 5%.
     */
    private int MAX_TAX_LEVEL = 15;
    /**
     * Compared with UPKEEP_UPGRADE_LEVEL_KEY by isMaxUpkeepLevel. At 25 levels
     * calculateAssetsUpkeepCost asks for a 50% reduction.
     */
    private int MAX_UPKEEP_UPGRADE = 25;
    public static String UPKEEP_UPGRADE_LEVEL_KEY = "ceo_upkeep_upgrade_le";
    /**
     * Prize unit for a player at or below LEVEL_FOR_CEO. Each level above it adds 500 in
     * getBusinessQuestionMoneyReward and getTradeChallengePrize.
     */
    private static final int TRADE_CHALLENGE_BASE_REWARD = 1000;
    public static final int TAX_UPGRADE_BASE_COST = 3;
    public static final int UPKEEP_UPGRADE_BASE_COST = 3;
    public static final int TAX_UPGRADE_STEP = 2;
    public static final int UPKEEP_UPGRADE_STEP = 2;
    /**
     * Category codes stored on each CEOAsset and matched by getAssets. printAssetsValues passes
     * the same values as the literals 0 to 5.
     */
    public static final int ASSET_CATEGORY_HOUSE = 0;
    public static final int ASSET_CATEGORY_CAR = 1;
    public static final int ASSET_CATEGORY_PLANES = 2;
    public static final int ASSET_CATEGORY_YACHTS = 3;
    public static final int ASSET_CATEGORY_COLLECTIONS = 4;
    public static final int ASSET_CATEGORY_EDUCATION = 5;
    /**
     * Upkeep is the price divided by this value. calculateUpkeepPrice cuts it by 15% for TCoin
     * assets, and 175 * 0.85 truncates to 148.
     */
    private static long UPKEEP_BASE_DIVIDER = 175;
    /**
     * Prestige is the price divided by this value. TCoin assets use 50000 * 0.85 = 42500.
     */
    private static long PRESTIGE_BASE_DIVIDER = 50000;
    /**
     * Player level at which CEO play starts. Starting cash and challenge rewards grow with each
     * level above it.
     */
    public static final int LEVEL_FOR_CEO = 8;
    /**
     * Catalogue filled by fillAssets. The list is cleared and refilled in place, so lists from
     * getAssets hold the same CEOAsset objects.
     */
    ArrayList<CEOAsset> assets;
    ArrayList<ChallengeReward> rewards;
    /**
     * Single instance created by getInstance.
     */
    private static CEOManager instance;
    /**
     * In-memory profile. Balance changes made here reach preferences only when writeCEO or
     * setDefualtCEO serialises it.
     */
    private CEO ceo;
    public static boolean should_show_offline_earnings = false;
    public static int offline_earnings_cycles = 0;
    /**
     * Preference keys for purchase counters, incremented by updateSPBoughtStats.
     */
    public static final String HOUSE_BOUGHT_KEY = "ceo_hou_bou_num";
    public static final String CAR_BOUGHT_KEY = "ceo_car_bou_num";
    public static final String PLANE_BOUGHT_KEY = "ceo_pla_bou_num";
    public static final String YACHTS_BOUGHT_KEY = "ceo_yac_bou_num";
    public static final String ASSET_BOUGHT_KEY = "ceo_asset_bought";
    public static final String PREM_ASSET_NUM_KEY = "ceo_prem_assets_num";
    /**
     * Every catalogue asset's own key in fillAssets starts with this prefix. Non-education assets
     * keep a boolean under that key and education assets keep a degree level.
     */
    public static final String ASSET_OWN_PREFIX = "ceo_ass_own_";
    public static final String FIRST_TIME_KEY = "ceo_fi_tim";
    /**
     * Stored as a long by setTotalCeos and read back by getTotalCEOS.
     */
    public static final String TOTAL_CEOS_KEY = "tot_ceo";
    /**
     * Preference key for the number of salary upgrades bought. getSalaryUpgradeCost prices the
     * next one as level * 2 + 5.
     */
    public static String SALARY_UPGRADE_LEVEL = "ceo_salary_upgrade_le";
    public static final int SALARY_UPGRADE_BASE_COST = 5;
    /**
     * Codes passed to getImprovementPercentByStudyField. Each one maps to one education asset
     * name.
     */
    public static final int STUDY_BUSINESS_MANAGEMENET=1;
    public static final int STUDY_FINANCE_ACCOUNTING=2;
    public static final int STUDY_MARKETING_ADVERTISING=3;
    public static final int STUDY_ENTREPRENEURSHIP=4;
    public static final int STUDY_HUMAN_RESOURCES=5;
    public static final int STUDY_PROJECT_MANAGEMENT=6;
    /**
     * Codes passed to showUpgradeDialog to choose which upgrade branch runs on confirm.
     */
    public static final int UPGRADE_TYPE_SALARY=2;
    public static final int UPGRADE_TYPE_TAX=0;
    public static final int UPGRADE_TYPE_UPKEEP=1;
    public static final long T_COINS_FOR_RV = 1;
    /**
     * 60000 * 60 * 24 = 86,400,000 ms, which is one day.
     */
    public static final long TIME_FOR_EDUCATION_DEGREE = 60000 * 60 * 24;
    private static final int CEO_STARTING_CASH = 300000;
    private static final String CEO_LAST_UPDATE_TIME = "ceo_ser_upd_time";
    /**
     * 300,000 ms. Used both for throttling sendCEOData and for throttling getCEORanking.
     */
    private static final long INTERVAL_FOR_SERVER_UPDATE = 60000 * 5; //5 min
    private static final String CEO_LAST_RANK_FETCH_TIME = "ceo_last_fet_time";
    public ArrayList<CEO> ceos_data;
    private int rank, avatar_id;
    public List<CEO> ranks;
    private static final String CEO_RANK_CHANGE_KEY = "ceo_rank_change";
    private int last_rank_change;
    private static final String CEO_KEY = "ceo_obj";
    public List<String> assets_purchased;
    public static boolean is_after_iap = false;
    /**
     * Degree prices used by getEductaionDegreeCostByKey: bachelor and masters cost cash, and the
     * doctorate costs 400 TCoins.
     */
    private static final int EDUCATION_BECH_PRICE = 200000;
    private static final int EDUCATION_MAST_PRICE = 500000;
    private static final int EDUCATION_DOC_PRICE = 400;
    /**
     * Returned by getMaxRVPerSession. session_num_of_rv is the public counter compared against it.
     */
    private final int MAX_SESSION_RV = 3;
    public int session_num_of_rv = 0;

    /**
     * Creates the instance on the first call and returns the same object afterwards. The first
     * call reads preferences through the constructor.
     */
    public static CEOManager getInstance(){
        if (instance == null)
            instance = new CEOManager();
        return instance;
    }

    private CEOManager(){
        // On a fresh object ceo is always null, so init always runs here. Loading the profile
        // before fillAssets keeps the order the same on every start.
        if (ceo == null) {
            init();
        }

        // Education entries read each degree level from preferences while the catalogue is built.
        fillAssets();
    }

    /**
     * Cost of the next tax upgrade is level * 5 + 3. Level 0 costs 3 and level 4 costs 23.
     */
    public int getTAXUpgradeCost(){
       return  AppResources.getSharedPrefs().getInt(TAX_UPGRADE_LEVEL_KEY, 0) * 5 + TAX_UPGRADE_BASE_COST;
    }

    /**
     * Same formula as the tax upgrade, but read from the upkeep level. Level 2 costs 13.
     */
    public int getUpkeepUpgradeCost(){
        return  AppResources.getSharedPrefs().getInt(UPKEEP_UPGRADE_LEVEL_KEY, 0) * 5 + UPKEEP_UPGRADE_BASE_COST;
    }

    /**
     * Cost of the next salary upgrade is level * 2 + 5. Level 3 costs 11.
     */
    public int getSalaryUpgradeCost(){
        return  AppResources.getSharedPrefs().getInt(SALARY_UPGRADE_LEVEL, 0) * 2 + SALARY_UPGRADE_BASE_COST;
    }

    /**
     * If the stored value is missing or equals 4000, the method writes 4000 back so the key exists
     * afterwards. That matters to upgradeSalary, which reads the key with default 0 and would
     * otherwise add its raise to 0.
     */
    public int getSalary(){
        if(AppResources.getSharedPrefs().getInt(CEO_SALARY,BASE_SALARY)==BASE_SALARY){
            AppResources.getSharedPrefs().edit().putInt(CEO_SALARY,BASE_SALARY).apply();
            return BASE_SALARY;
        }
        else
            return  AppResources.getSharedPrefs().getInt(CEO_SALARY,BASE_SALARY);
    }

    /**
     * Adds the argument to the stored salary, treating a missing value as 4000. The argument is a
     * delta, not a new total: with 4000 stored, passing 500 stores 4500.
     */
    public void increaseSalary(int new_salary_value){
        int new_salary = AppResources.getSharedPrefs().getInt(CEO_SALARY,BASE_SALARY) + new_salary_value;
        AppResources.getSharedPrefs().edit().putInt(CEO_SALARY,new_salary).apply();
    }

    /**
     * Goes through getCEO, which also empties the CEO's owned-asset list before the avatar id is
     * set.
     */
    public void setAvatarURL(String avatar_name){
        getCEO().setAvatarUrl(avatar_name);
    }

    /**
     * Maps the avatar id strings "1" to "7" to drawables. "1", null and any unknown id give the
     * default. forRankings picks the ranking-list variants, so "3" gives ceo_avatar_02 or
     * ceo_rankings_avatar_02.
     */
    public int getAvatarById(String avatar_id,boolean forRankings){
        if(!forRankings) {
            if (avatar_id == null)
                return R.drawable.ceo_avatar_default;
            if (avatar_id.equals("1"))
                return R.drawable.ceo_avatar_default;
            else if (avatar_id.equals("2"))
                return R.drawable.ceo_avatar_01;
            else if (avatar_id.equals("3"))
                return R.drawable.ceo_avatar_02;
            else if (avatar_id.equals("4"))
                return R.drawable.ceo_avatar_03;
            else if (avatar_id.equals("5"))
                return R.drawable.ceo_avatar_04;
            else if (avatar_id.equals("6"))
                return R.drawable.ceo_avatar_05;
            else if (avatar_id.equals("7"))
                return R.drawable.ceo_avatar_06;
            else
                return R.drawable.ceo_avatar_default;
        }
        else{
            if (avatar_id == null)
                return R.drawable.ceo_rankings_avatar_default;
            if (avatar_id.equals("1"))
                return R.drawable.ceo_rankings_avatar_default;
            else if (avatar_id.equals("2"))
                return R.drawable.ceo_rankings_avatar_01;
            else if (avatar_id.equals("3"))
                return R.drawable.ceo_rankings_avatar_02;
            else if (avatar_id.equals("4"))
                return R.drawable.ceo_rankings_avatar_03;
            else if (avatar_id.equals("5"))
                return R.drawable.ceo_rankings_avatar_04;
            else if (avatar_id.equals("6"))
                return R.drawable.ceo_rankings_avatar_05;
            else if (avatar_id.equals("7"))
                return R.drawable.ceo_rankings_avatar_06;
            else
                return R.drawable.ceo_rankings_avatar_default;
        }
    }

    /**
     * Prestige per cycle is the price, scaled by tier, divided by the divider, with a minimum of
     * 1. A 200,000 cash asset gives 200000 / 50000 = 4. A 2,000,000 TCoin asset is scaled to
     * 1,800,000 and divided by 42,500, giving 42. A 25,000 asset gives 0, which is raised to 1.
     */
    private int calculatePrestigeAmount(long price,boolean isTcoins){
        long divider = PRESTIGE_BASE_DIVIDER;
        if(isTcoins) {
            divider = (long) (divider*0.85);
        }
        // Only the first matching tier applies: 100M and above keeps 70%, 10M and above keeps 80%,
        // 1M and above keeps 90%. Cheaper prices are used as they are.
        if(price>=100000000){
            price=(long)(price*0.7);
        }else if(price>=10000000){
            price=(long)(price*0.8);
        }
        else if(price>=1000000){
            price=(long)(price*0.9);
        }

        long result = price /divider;
        if(result>0)
            return (int)result;
        else
            return 1;
    }

    /**
     * Same tier scaling as prestige, but divided by 175, or 148 for TCoin assets, with a floor of
     * 1. A 200,000 cash asset gives 1142. A 400,000 TCoin asset gives 400000 / 148 = 2702. A
     * 250,000,000 TCoin asset is scaled to 175,000,000, giving 1,182,432, which still fits in the
     * int cast.
     */
    private int calculateUpkeepPrice(long price,boolean isTcoins){
        long divider = UPKEEP_BASE_DIVIDER;
        if(isTcoins) {
            divider = (long) (divider*0.85);
        }

        if(price>=100000000){
            price=(long)(price*0.7);
        }else if(price>=10000000){
            price=(long)(price*0.8);
        }
        else if(price>=1000000){
            price=(long)(price*0.9);
        }

        long result = price/divider;
        if(result>0)
            return (int)result;
        else
            return 1;
    }

    /**
     * Rebuilds the whole catalogue. Clearing first means repeated calls replace entries instead of
     * duplicating them. Per entry, the arguments are name, cash cost, TCoin cost, own key, upkeep,
     * prestige, category, image and a level-like number, then the premium flag and a final false.
     * Premium entries take their TCoin cost from getCoinsCostByCashCost, and most pass true to the
     * upkeep and prestige helpers.
     */
    public void fillAssets(){
        if (assets == null)
            assets = new ArrayList<>();

        assets.clear();




        // Worked values: 200,000 cash gives upkeep 200000 / 175 = 1142 and prestige 200000 / 50000
        // = 4.
        assets.add(new CEOAsset("Town Apartment", 200000, 0,
                "ceo_ass_own_toap", calculateUpkeepPrice(200000,false), calculatePrestigeAmount(200000,false), ASSET_CATEGORY_HOUSE, R.drawable.hou_town_apartement, 8, false,false));
        assets.add(new CEOAsset("Big garden duplex house", 350000, 0,
                "ceo_ass_own_bigaduho",calculateUpkeepPrice(350000,false),calculatePrestigeAmount(350000,false),ASSET_CATEGORY_HOUSE,R.drawable.hou_duplex,8,false,false));
        // Cottage: 400,000 is below 1M, so it costs 40 TCoins, with upkeep 2702 and prestige
        // 400000 / 42500 = 9.
        assets.add(new CEOAsset("Cottage", 400000,getCoinsCostByCashCost(400000),
                "ceo_ass_own_co",calculateUpkeepPrice(400000,true),calculatePrestigeAmount(400000,true),ASSET_CATEGORY_HOUSE,R.drawable.hou_cottage,8,true,false));
            assets.add(new CEOAsset("Penthouse", 1000000,0,
                    "ceo_ass_own_pe",calculateUpkeepPrice(1000000,false),calculatePrestigeAmount(1000000,false),ASSET_CATEGORY_HOUSE,R.drawable.hou_penthouse,9,false,false));
            assets.add(new CEOAsset("SkyScrapper Penthouse", 2000000,getCoinsCostByCashCost(2000000),
                    "ceo_ass_own_skpe",calculateUpkeepPrice(2000000,true),calculatePrestigeAmount(2000000,true),ASSET_CATEGORY_HOUSE,R.drawable.hou_skyscrapper_penthouse,9,true,false));
        assets.add(new CEOAsset("Pool Villa", 5000000,0,
               "ceo_ass_own_povi",calculateUpkeepPrice(5000000,false),calculatePrestigeAmount(5000000,false),ASSET_CATEGORY_HOUSE,R.drawable.hou_pool_villa,10,false,false));
        assets.add(new CEOAsset("Beach Villa", 10000000,getCoinsCostByCashCost(10000000),
                 "ceo_ass_own_bv",calculateUpkeepPrice(10000000,true),calculatePrestigeAmount(10000000,true),ASSET_CATEGORY_HOUSE,R.drawable.hou_beach_villa,10,true,false));
        assets.add(new CEOAsset("Mansion", 25000000,0,
               "ceo_ass_own_ma",calculateUpkeepPrice(25000000,false),calculatePrestigeAmount(25000000,false),ASSET_CATEGORY_HOUSE,R.drawable.hou_mansion,11,false,false));
        assets.add(new CEOAsset("Chateau", 50000000,0,
               "ceo_ass_own_ch",calculateUpkeepPrice(50000000,false),calculatePrestigeAmount(50000000,false),ASSET_CATEGORY_HOUSE,R.drawable.hou_chatua,12,false,false));

        // At 250,000,000 the 60% coin tier applies: 250,000,000 * 0.6 / 10000 = 15,000 TCoins.
        // Prestige is 175,000,000 / 42,500 = 4117.
        assets.add(new CEOAsset("Private island complex", 250000000,getCoinsCostByCashCost(250000000),
                 "ceo_ass_own_prisco",calculateUpkeepPrice(250000000,true),calculatePrestigeAmount(250000000,true),ASSET_CATEGORY_HOUSE,R.drawable.hou_private_island,12,true,false));

        // Cheapest car: 25,000 / 175 gives upkeep 142. Prestige 25,000 / 50,000 = 0 is raised to
        // the floor of 1.
        assets.add(new CEOAsset("Premium compact", 25000, 0,
                "ceo_ass_own_prco", calculateUpkeepPrice(25000,false),calculatePrestigeAmount(25000,false),ASSET_CATEGORY_CAR,R.drawable.car_premium_compact,8,false,false));
        assets.add(new CEOAsset("Compact executive", 100000,0,
               "ceo_ass_own_coex",calculateUpkeepPrice(100000,false),calculatePrestigeAmount(100000,false),ASSET_CATEGORY_CAR,R.drawable.car_compact_executive,8,false,false));
        assets.add(new CEOAsset("ATV",100000,getCoinsCostByCashCost(100000),
                 "ceo_ass_own_atv",calculateUpkeepPrice(100000,true),calculatePrestigeAmount(100000,true),ASSET_CATEGORY_CAR,R.drawable.ceo_atv,8,true,false));
        assets.add(new CEOAsset("mid-size luxury",150000,0,
               "ceo_ass_own_misilu",calculateUpkeepPrice(150000,false),calculatePrestigeAmount(150000,false),ASSET_CATEGORY_CAR,R.drawable.car_mid_size_luxury,8,false,false));

        assets.add(new CEOAsset("Field Jeep",150000,0,
                 "ceo_ass_own_fije",calculateUpkeepPrice(150000,false),calculatePrestigeAmount(150000,false),ASSET_CATEGORY_CAR,R.drawable.ceo_field_jeep,8,false,false));

        assets.add(new CEOAsset("Muscle car",200000,getCoinsCostByCashCost(200000),
                 "ceo_ass_own_muca",calculateUpkeepPrice(200000,true),calculatePrestigeAmount(200000,true),ASSET_CATEGORY_CAR,R.drawable.ceo_muscle_car,8,true,false));



        assets.add(new CEOAsset("Performance motorcycle",100000,0,
             "ceo_ass_own_pemo",calculateUpkeepPrice(100000,false),calculatePrestigeAmount(100000,false),ASSET_CATEGORY_CAR,R.drawable.ceo_fast_motorcycle,8,false,false));

        assets.add(new CEOAsset("Luxury saloon",250000,0,
              "ceo_ass_own_lusa",calculateUpkeepPrice(250000,false),calculatePrestigeAmount(250000,false),ASSET_CATEGORY_CAR,R.drawable.car_luxury_saloon,9,false,false));
        assets.add(new CEOAsset("Luxury limo",350000,350000,
              "ceo_ass_own_luli",calculateUpkeepPrice(350000,false),calculatePrestigeAmount(350000,false),ASSET_CATEGORY_CAR,R.drawable.ceo_limosine,9,false,false));

        assets.add(new CEOAsset("Hyper car",350000,getCoinsCostByCashCost(350000),
                 "ceo_ass_own_hyca",calculateUpkeepPrice(350000,true),calculatePrestigeAmount(350000,true),ASSET_CATEGORY_CAR,R.drawable.car_hyper_car_premium,8,true,false));
        assets.add(new CEOAsset("Ultra-luxury",350000,0,
               "ceo_ass_own_ullu",calculateUpkeepPrice(350000,false),calculatePrestigeAmount(350000,false),ASSET_CATEGORY_CAR,R.drawable.car_ultra_luxury,9,false,false));




        assets.add(new CEOAsset("Prototype Hyper-car",600000,getCoinsCostByCashCost(600000),
               "ceo_ass_own_prohyca",calculateUpkeepPrice(600000,true),calculatePrestigeAmount(600000,true),ASSET_CATEGORY_CAR,R.drawable.car_prototype_hyper_premium,9,true,false));
        assets.add(new CEOAsset("Super Off-road",400000,0,
              "ceo_ass_own_suof",calculateUpkeepPrice(400000,false),calculatePrestigeAmount(400000,false),ASSET_CATEGORY_CAR,R.drawable.ceo_offroad,9,false,false));





        assets.add(new CEOAsset("Luxury midsize SUV",600000,0,
                "ceo_ass_own_lumisu",calculateUpkeepPrice(600000,false),calculatePrestigeAmount(600000,false),ASSET_CATEGORY_CAR,R.drawable.car_mid_size_luxury,9,false,false));
        assets.add(new CEOAsset("Luxury SUV",800000,0,
                "ceo_ass_own_lusu",calculateUpkeepPrice(800000,false),calculatePrestigeAmount(800000,false),ASSET_CATEGORY_CAR,R.drawable.car_luxury_suv,10,false,false));
        assets.add(new CEOAsset("Collectors classic",900000,0,
                "ceo_ass_own_cocl",calculateUpkeepPrice(900000,false),calculatePrestigeAmount(900000,false),ASSET_CATEGORY_CAR,R.drawable.ceo_classic,10,false,false));


        assets.add(new CEOAsset("Unique Concept Car",2000000,getCoinsCostByCashCost(2000000),
                "ceo_ass_own_uncoca",calculateUpkeepPrice(2000000,true),calculatePrestigeAmount(2000000,true),ASSET_CATEGORY_CAR,R.drawable.car_unique_concept_premium,10,true,false));
        assets.add(new CEOAsset("Luxury \"Grand Touring\" Coupe",2000000,0,
               "ceo_ass_own_lugrtoco",calculateUpkeepPrice(2000000,false),calculatePrestigeAmount(2000000,false),ASSET_CATEGORY_CAR,R.drawable.car_grand_touring_coupe,11,false,false));
        assets.add(new CEOAsset("Super Car",5000000,0,
                 "ceo_ass_own_supca",calculateUpkeepPrice(5000000,false),calculatePrestigeAmount(5000000,false),ASSET_CATEGORY_CAR,R.drawable.car_super_car,11,false,false));


        assets.add(new CEOAsset("Le Mans Winner Classic Car",4000000,getCoinsCostByCashCost(4000000),
                 "ceo_ass_own_lemawiclca",calculateUpkeepPrice(4000000,true),calculatePrestigeAmount(4000000,true),ASSET_CATEGORY_CAR,R.drawable.car_lemans_winner_premium,11,true,false));

        assets.add(new CEOAsset("Electric performance limited edition",6000000,0,
              "ceo_ass_own_elpelied",calculateUpkeepPrice(6000000,false),calculatePrestigeAmount(6000000,false),ASSET_CATEGORY_CAR,R.drawable.ceo_electric_power_car,11,false,false));
        assets.add(new CEOAsset("F-1 track tester",8000000,getCoinsCostByCashCost(8000000),
                 "ceo_ass_own_ftrte",calculateUpkeepPrice(8000000,true),calculatePrestigeAmount(8000000,true),ASSET_CATEGORY_CAR,R.drawable.ceo_f_1,11,true,false));

        //PLANES

        assets.add(new CEOAsset("Very Light jet",250000,0,
             "ceo_ass_own_velije",calculateUpkeepPrice(250000,false),calculatePrestigeAmount(250000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_very_light,9,false,false));
        assets.add(new CEOAsset("Small light jet",400000,0,
              "ceo_ass_own_smlije",calculateUpkeepPrice(400000,false),calculatePrestigeAmount(400000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_small_light,9,false,false));
        assets.add(new CEOAsset("Super Light Jet",750000,0,
               "ceo_ass_own_sulijet",calculateUpkeepPrice(750000,false),calculatePrestigeAmount(750000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_luxury_light,9,false,false));
        assets.add(new CEOAsset("Executive helicopter",1000000,getCoinsCostByCashCost(1000000),
                 "ceo_ass_own_exhe",calculateUpkeepPrice(1000000,true),calculatePrestigeAmount(1000000,true),ASSET_CATEGORY_PLANES,R.drawable.plane_excutive_helicopter,9,true,false));
        assets.add(new CEOAsset("Midsize Cabin Jet",5000000,0,
             "ceo_ass_own_micaje",calculateUpkeepPrice(5000000,false),calculatePrestigeAmount(5000000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_midsize_cabin,10,false,false));
        assets.add(new CEOAsset("Super Fast Transporter",10000000,getCoinsCostByCashCost(10000000),
                "ceo_ass_own_sufatr",calculateUpkeepPrice(10000000,true),calculatePrestigeAmount(10000000,true),ASSET_CATEGORY_PLANES,R.drawable.ceo_super_fast_tranporter,9,true,false));
        assets.add(new CEOAsset("Super Midsize Cabin Jet",10000000,0,
               "ceo_ass_own_sumicaje",calculateUpkeepPrice(10000000,false),calculatePrestigeAmount(10000000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_super_midisize_cabin,10,false,false));
        assets.add(new CEOAsset("Super Heavy Cabin Jet",50000000,getCoinsCostByCashCost(50000000),
               "ceo_ass_own_suhecaje",calculateUpkeepPrice(50000000,false),calculatePrestigeAmount(50000000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_heavy_cabin_jet,11,false,false));
        assets.add(new CEOAsset("Heavy Jet",50000000,0,
               "ceo_ass_own_heje",calculateUpkeepPrice(50000000,false),calculatePrestigeAmount(50000000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_heavy_jet,10,false,false));

        assets.add(new CEOAsset("Twin engine Luxury",75000000,getCoinsCostByCashCost(75000000),
                "ceo_ass_own_twenlu",calculateUpkeepPrice(75000000,true),calculatePrestigeAmount(75000000,true),ASSET_CATEGORY_PLANES,R.drawable.plane_twin_engine_luxury,11,true,false));

        assets.add(new CEOAsset("Ultra-Long-Range Heavy Jet",200000000,getCoinsCostByCashCost(200000000),
                "ceo_ass_own_ulloheje",calculateUpkeepPrice(200000000,true),calculatePrestigeAmount(200000000,true),ASSET_CATEGORY_PLANES,R.drawable.plane_ultra_long_range,11,true,false));

        assets.add(new CEOAsset("Executive Liners/Bizliners",200000000,0,
                "ceo_ass_own_exli",calculateUpkeepPrice(200000000,false),calculatePrestigeAmount(200000000,false),ASSET_CATEGORY_PLANES,R.drawable.plane_bizliners,11,false,false));


        //Yachts
        assets.add(new CEOAsset("Jet Ski",100000,0,
             "ceo_ass_own_jesk",calculateUpkeepPrice(100000,false),calculatePrestigeAmount(100000,false),ASSET_CATEGORY_YACHTS,R.drawable.ceo_jet_ski,9,false,false));
        assets.add(new CEOAsset("Sailing Yacht",1000000,0,
               "ceo_ass_own_saya",calculateUpkeepPrice(1000000,false),calculatePrestigeAmount(1000000,false),ASSET_CATEGORY_YACHTS,R.drawable.yac_sailing_yacht,9,false,false));
        assets.add(new CEOAsset("Motor Yacht",2000000,getCoinsCostByCashCost(2000000),
                "ceo_ass_own_moya",calculateUpkeepPrice(2000000,true),calculatePrestigeAmount(2000000,true),ASSET_CATEGORY_YACHTS,R.drawable.yac_motor_yacht,9,true,false));
        assets.add(new CEOAsset("Classic Yacht",10000000,0,
               "ceo_ass_own_clya",calculateUpkeepPrice(10000000,false),calculatePrestigeAmount(10000000,false),ASSET_CATEGORY_YACHTS,R.drawable.yac_classic_yacht,9,false,false));
        assets.add(new CEOAsset("Sport Cruiser",10000000,getCoinsCostByCashCost(10000000),
                 "ceo_ass_own_spcr",calculateUpkeepPrice(10000000,true),calculatePrestigeAmount(10000000,true),ASSET_CATEGORY_YACHTS,R.drawable.yac_sport_cruiser,10,true,false));
        assets.add(new CEOAsset("Sailing Midsize Catamaran",10000000,0,
               "ceo_ass_own_samica",calculateUpkeepPrice(10000000,false),calculatePrestigeAmount(10000000,false),ASSET_CATEGORY_YACHTS,R.drawable.yac_sailing_catamaran,10,false,false));
        assets.add(new CEOAsset("Power Catamaran",13000000,0,
               "ceo_ass_own_poca",calculateUpkeepPrice(13000000,false),calculatePrestigeAmount(13000000,false),ASSET_CATEGORY_YACHTS,R.drawable.yac_motor_catamaran,10,false,false));
        assets.add(new CEOAsset("Displacement Luxury Yacht",25000000,getCoinsCostByCashCost(25000000),
                "ceo_ass_own_diluya",calculateUpkeepPrice(25000000,true),calculatePrestigeAmount(25000000,true),ASSET_CATEGORY_YACHTS,R.drawable.yac_displacement_luxury_yacht,10,true,false));
        assets.add(new CEOAsset("Ultra Luxury Cruiser",25000000,0,
                "ceo_ass_own_ullucr",calculateUpkeepPrice(25000000,false),calculatePrestigeAmount(25000000,false),ASSET_CATEGORY_YACHTS,R.drawable.yac_ultra_luxury_cruiser,11,false,false));
        assets.add(new CEOAsset("Giant cruiser",50000000,getCoinsCostByCashCost(50000000),
               "ceo_ass_own_gicr",calculateUpkeepPrice(50000000,true),calculatePrestigeAmount(50000000,true),ASSET_CATEGORY_YACHTS,R.drawable.yac_giant_cruiser,11,true,false));
        assets.add(new CEOAsset("Classic handcrafted Sailing Yacht",50000000,0,
                "ceo_ass_own_clhasaya",calculateUpkeepPrice(50000000,false),calculatePrestigeAmount(50000000,false),ASSET_CATEGORY_YACHTS,R.drawable.yac_handcrafted_yacht_premium,12,false,false));
        assets.add(new CEOAsset("Luxurious Mega-yacht",100000000,getCoinsCostByCashCost(100000000),
               "ceo_ass_own_lumeya",calculateUpkeepPrice(100000000,true),calculatePrestigeAmount(100000000,true),ASSET_CATEGORY_YACHTS,R.drawable.yac_luxurious_mega_yacht,12,true,false));

       //Education = DONT Rewrite OWN keys !!

        assets.add(new CEOAsset("Entrepreneurship",getEductaionDegreeCostByKey("ceo_ass_own_ende").cash,
                getEductaionDegreeCostByKey("ceo_ass_own_ende").coins,
                "ceo_ass_own_ende",0,0,ASSET_CATEGORY_EDUCATION,R.drawable.ceo_entreprenurship,8,
                isPremiumTcoinByEducationKey("ceo_ass_own_ende"),false));

        // Each education entry calls getEductaionDegreeCostByKey twice, once for cash and once for
        // coins, and both calls read the same stored degree. At degree 0 the entry costs 200,000
        // cash and 0 coins. At degree 2 it costs 0 cash and 400 coins and is marked premium.
        // Upkeep and prestige are passed as 0 because education prestige comes from
        // getEductaionDegreePrestigePerCycleReward.
        assets.add(new CEOAsset("Business Management",getEductaionDegreeCostByKey("ceo_ass_own_buma").cash,getEductaionDegreeCostByKey("ceo_ass_own_buma").coins,
                "ceo_ass_own_buma",0,0,ASSET_CATEGORY_EDUCATION,R.drawable.ceo_business_management,8,
                isPremiumTcoinByEducationKey("ceo_ass_own_buma"),false));

        assets.add(new CEOAsset("Project Management",getEductaionDegreeCostByKey("ceo_ass_own_prma").cash,getEductaionDegreeCostByKey("ceo_ass_own_prma").coins,
                "ceo_ass_own_prma",0,0,ASSET_CATEGORY_EDUCATION,R.drawable.ceo_project_management,9,
                isPremiumTcoinByEducationKey("ceo_ass_own_prma"),false));

        assets.add(new CEOAsset("Human Resources",getEductaionDegreeCostByKey("ceo_ass_own_hure").cash,getEductaionDegreeCostByKey("ceo_ass_own_hure").coins,
                "ceo_ass_own_hure",0,0,ASSET_CATEGORY_EDUCATION,R.drawable.ceo_human_resources,9,
                isPremiumTcoinByEducationKey("ceo_ass_own_hure"),false));

        assets.add(new CEOAsset("Finance and accounting",getEductaionDegreeCostByKey("ceo_ass_own_fianac").cash,getEductaionDegreeCostByKey("ceo_ass_own_fianac").coins,
                "ceo_ass_own_fianac",0,0,ASSET_CATEGORY_EDUCATION,R.drawable.ceo_finance_accouting,9,
                isPremiumTcoinByEducationKey("ceo_ass_own_fianac"),false));

        assets.add(new CEOAsset("Marketing and advertising",getEductaionDegreeCostByKey("ceo_ass_own_maanad").cash,getEductaionDegreeCostByKey("ceo_ass_own_maanad").coins,
                "ceo_ass_own_maanad",0,0,ASSET_CATEGORY_EDUCATION,R.drawable.ceo_marketing_advertising,9,
                isPremiumTcoinByEducationKey("ceo_ass_own_maanad"),false));
    }

    /**
     * Reads the CEO's owned-key list through the field, not through getCEO. Upkeep and prestige
     * totals use the boolean preference under the asset's own key instead.
     */
    public boolean isAssetOwned(String key){
        if(ceo.getAssetsOwned().contains(key))
            return true;
        else
            return false;
    }

    /**
     * Education own keys hold an int degree, while other categories hold a boolean under their
     * key. Returning 0 for non-education assets keeps getInt away from boolean entries, where
     * SharedPreferences would throw a ClassCastException.
     */
    public int getAssetEducationLevel(CEOAsset asset){
       if(asset.getAsset_category() != ASSET_CATEGORY_EDUCATION)
           return 0;

       return AppResources.getSharedPrefs().getInt(asset.getOwnStr(),0);
    }

    public String getAssetEducationDegreeDesc(CEOAsset asset){
        if(asset.getAsset_category() != ASSET_CATEGORY_EDUCATION)
            return "";

       // The stored value counts completed degrees, so the label returned names the next degree to
       // study. For example, 0 gives BACHELOR and 1 gives MASTERS.
       int educaton_degree = AppResources.getSharedPrefs().getInt(asset.getOwnStr(),0);

        if(educaton_degree == 0)
            return "BACHELOR";
        else if(educaton_degree == 1)
            return "MASTERS";
        else if(educaton_degree == 2)
            return "DOCTOR";
        else if(educaton_degree == 3)
            return "DOCTOR OF";

        // Stored levels above 3 give an empty label.
        return "";
    }

    /**
     * Price of the next degree for the given own key. Degree 0 sets cash to 200,000, degree 1 sets
     * cash to 500,000 and degree 2 sets coins to 400. Degree 3 and above set neither field, so
     * both keep EducationDegreeCost's initial values.
     */
    public EducationDegreeCost getEductaionDegreeCostByKey(String key){

        EducationDegreeCost educationDegreeCost = new EducationDegreeCost();
        int degree = AppResources.getSharedPrefs().getInt(key,0);

        if(degree == 0)
            educationDegreeCost.cash = EDUCATION_BECH_PRICE;
        else if(degree == 1)
            educationDegreeCost.cash = EDUCATION_MAST_PRICE;

        // This is a separate if rather than part of the chain above, but degree 2 cannot match the
        // earlier branches, so only coins are set at that level.
        if(degree == 2)
            educationDegreeCost.coins = EDUCATION_DOC_PRICE;

       return educationDegreeCost;
    }

    /**
     * From degree 2, the doctorate step, the next degree is paid in TCoins. fillAssets uses this
     * flag as the entry's premium flag.
     */
    public boolean isPremiumTcoinByEducationKey(String key){
        int degree = AppResources.getSharedPrefs().getInt(key,0);

        if(degree >= 2)
            return true;
         else
             return false;
    }


    /**
     * When forTitle is false, the level is reduced by one so the reward matches the last completed
     * degree. Stored 1 becomes 0 and gives 400000 / 50000 = 8. Stored 2 gives 750000 / 50000 = 15.
     * Stored 3 or 4 gives 1,620,000 / 42,500 = 38. Stored 0 becomes -1 and falls through to 0.
     */
    public int getEductaionDegreePrestigePerCycleReward(CEOAsset asset,boolean forTitle){
        if(asset.getAsset_category() != ASSET_CATEGORY_EDUCATION)
            return 0;
        int degree = AppResources.getSharedPrefs().getInt(asset.getOwnStr(),0);
        if(!forTitle)
            degree--;
        if(degree == 0)
            return calculatePrestigeAmount(400000, false);
        else if(degree == 1)
            return calculatePrestigeAmount(750000, false);
        else if (degree == 2){
            return calculatePrestigeAmount(1800000, true);
        }
        else if (degree == 3){
            return calculatePrestigeAmount(1800000, true);
        }
        return 0;
    }

    /**
     * An empty stored string means no profile has been saved yet, and the default profile is
     * created and written.
     */
    public void init(){
        String ceo_json = AppResources.getSharedPrefs().getString(CEO_KEY, "");
        if(ceo_json.equals("")){
            setDefualtCEO();
        } else {
            try {
                Gson gson = new Gson();
                // After parsing, the company id is always replaced with the current
                // AppResources.company_id. If parsing fails, the error is only logged and ceo
                // keeps its previous value, which is null when init runs from the constructor.
                ceo = gson.fromJson(ceo_json, CEO.class);
                ceo.setCompanyId(AppResources.company_id);
            } catch (Exception e){
                Log.e(AppResources.TAG, "Error reading CEO data");
            }
        }
     }

    /**
     * Builds a fresh profile with 10 TCoins, level-based starting cash and rank 10,000,000.
     * getRankChange treats that rank as unranked and hides any change. The profile is written at
     * once when preferences are available.
     */
    public void setDefualtCEO(){
        ceo = new CEO();
        ceo.setRank(10000000);
        ceo.setCompanyId(AppResources.company_id);
        ceo.settCoins(10);
        ceo.setCash(getCEOStartingCash());
        ceo.setCountry(AppResources.getCountry());
        ceo.setName("CEO " + AppResources.company_name);
        ceo.setPrestige(0);
        ceo.setCompanyName(AppResources.company_name);
        ceo.setAssetsOwned(new ArrayList<String>());

        ceo.setAvatarUrl("1");


        if (AppResources.getSharedPrefs() != null)
                AppResources.getSharedPrefs().edit().putString(CEO_KEY, new Gson().toJson(ceo)).apply();
    }

    /**
     * 300,000 plus 150,000 for each level above LEVEL_FOR_CEO. Level 10 gives 600,000. Below level
     * 8 the amount drops, so level 7 gives 150,000. The 150000L literal makes the sum long.
     */
    public long getCEOStartingCash(){
        return CEO_STARTING_CASH + (AppResources.level - LEVEL_FOR_CEO)* 150000L;
    }

    /**
     * Returns a new list but with shared CEOAsset objects. The catalogue is rebuilt for every
     * education request so that degree costs and premium flags reflect the level just studied.
     */
    public ArrayList<CEOAsset> getAssets(int asset_category){
        ArrayList<CEOAsset> ret = new ArrayList<>();


        if(assets == null || asset_category == ASSET_CATEGORY_EDUCATION)
            fillAssets();


        for (CEOAsset asset : assets){
            if(asset.getAsset_category() == asset_category){
                ret.add(asset);
            }
        }

        return ret;
    }


    /**
     * Deducts the asset's cost in its currency without checking the balance; validateAssetPurchase
     * makes that check. The animation's start value rebuilds the old balance by adding the cost
     * back. UI failures, such as a null activity or missing view, are swallowed so the deduction
     * and logging still happen.
     */
    public void onAssetPurchased(CEOAsset asset) {
        Activity activity = MyApplication.getCurrentActivity();

        int cost;
        String currency;
        if (asset.is_premium_t_coin) {
            currency = "t_coins";
            cost = asset.getT_coins_cost();

            getCEO().settCoins(getCEO().gettCoins() - asset.getT_coins_cost());
            try {
                TextView t_coins_balance = activity.findViewById(R.id.tcoin_balance);
                startNumerAnimation(getCEO().gettCoins() + asset.getT_coins_cost(), getCEO().gettCoins(), t_coins_balance, false, "", "");
            } catch (Exception e) {

            }
        } else {
            currency = "ceo_cash";
            // The cash cost is cast to int only for the analytics record. The balance is reduced
            // by the full long value.
            cost = (int) asset.getCash_cost();
            getCEO().setCash(getCEO().getCash() -  asset.getCash_cost());
            try {
                TextView cash_balance = activity.findViewById(R.id.cash_balance);
                startNumerAnimation(getCEO().getCash() + asset.getCash_cost(), getCEO().getCash(), cash_balance, true, "", "");
            } catch (Exception e) {

            }
        }

        VirtualCurrenySpend virtualCurrenySpend = new VirtualCurrenySpend(currency,cost,
                asset.getName(),"ceo_asset_purchase", "ceo");
        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtualCurrenySpend);
        // Purchase counters update after the balance change, whether or not the animation ran.
        updateSPBoughtStats(asset);
    }

    /**
     * Only animates, from cash minus price up to the current cash. The count-up matches the sale
     * only if the price is already in the balance when this runs.
     */
    public void onAssetSold(CEOAsset asset, int price){
        TextView cash_balance = MyApplication.getCurrentActivity().findViewById(R.id.cash_balance);
        startNumerAnimation(getCEO().getCash() - price, getCEO().getCash(), cash_balance, true, "", "");
    }

    /**
     * The total counter always goes up by one. Car, house, plane and yacht purchases also raise
     * their own counter, while collections and education affect only the total. A premium asset
     * also raises the premium counter, whatever its category.
     */
    private void updateSPBoughtStats(CEOAsset asset){
        int t = AppResources.getSharedPrefs().getInt(ASSET_BOUGHT_KEY,0) +1;
        AppResources.getSharedPrefs().edit().putInt(ASSET_BOUGHT_KEY,t).apply();
        if(asset.getAsset_category()==ASSET_CATEGORY_CAR) {
            t = AppResources.getSharedPrefs().getInt(CAR_BOUGHT_KEY,0) +1;
            AppResources.getSharedPrefs().edit().putInt(CAR_BOUGHT_KEY,t).apply();
        }
        else if(asset.getAsset_category()==ASSET_CATEGORY_HOUSE){
            t = AppResources.getSharedPrefs().getInt(HOUSE_BOUGHT_KEY,0) +1;
            AppResources.getSharedPrefs().edit().putInt(HOUSE_BOUGHT_KEY,t).apply();
        }
        else if(asset.getAsset_category()==ASSET_CATEGORY_PLANES){
            t= AppResources.getSharedPrefs().getInt(PLANE_BOUGHT_KEY,0) +1;
            AppResources.getSharedPrefs().edit().putInt(PLANE_BOUGHT_KEY,t).apply();
        }
        else if(asset.getAsset_category()==ASSET_CATEGORY_YACHTS) {
            t = AppResources.getSharedPrefs().getInt(YACHTS_BOUGHT_KEY,0) +1;
            AppResources.getSharedPrefs().edit().putInt(YACHTS_BOUGHT_KEY,t).apply();
        }
        if(asset.is_premium_t_coin){
            t = AppResources.getSharedPrefs().getInt(PREM_ASSET_NUM_KEY,0) +1;
            AppResources.getSharedPrefs().edit().putInt(PREM_ASSET_NUM_KEY,t).apply();
        }
    }

    /**
     * Adds the upkeep of every non-education asset whose own-key boolean is true, then asks
     * Utills.calculatePercentInUnits for level * 2 percent of the sum and subtracts it. Upkeep
     * level 5, for example, requests a 10% cut.
     */
    public long calculateAssetsUpkeepCost(){
        if(assets == null) {
            fillAssets();
        }
        long upkeep_cost = 0;
        for (CEOAsset asset : assets){
            if(asset.getAsset_category() != ASSET_CATEGORY_EDUCATION && AppResources.getSharedPrefs().getBoolean(asset.getOwnStr(), false)){
                upkeep_cost += asset.getUpkeep_cost();
            }
        }

        int upkeep_percent = AppResources.getSharedPrefs().getInt(UPKEEP_UPGRADE_LEVEL_KEY, 0) * 2;

        if(upkeep_percent > 0) {
            upkeep_cost = upkeep_cost - Utills.calculatePercentInUnits(upkeep_percent, upkeep_cost);
        }

        return upkeep_cost;
    }

    /**
     * Owned non-education assets add their stored prestige. Each education asset adds the reward
     * for its last completed degree whether or not an own-key flag exists, and an unstarted degree
     * adds 0.
     */
    public long calculateAssetsPrestigePerCycle(){
        if(assets == null)
            fillAssets();

        long prestige_per_cycle = 0;
        for (CEOAsset asset : assets){
            if(asset.getAsset_category() != ASSET_CATEGORY_EDUCATION) {
                if(AppResources.getSharedPrefs().getBoolean(asset.getOwnStr(), false))
                    prestige_per_cycle += asset.getPrestige_cycle_income();
            }
            else
                prestige_per_cycle += getInstance().getEductaionDegreePrestigePerCycleReward(asset,false);
        }

        return prestige_per_cycle;
    }

    /**
     * Same rules as calculateAssetsPrestigePerCycle, limited to one category. For education,
     * owned-flag checks are skipped and each degree's reward is added.
     */
    public long calculateAssetsPrestigePerCycleByCategory(int category){
        if(assets == null)
            fillAssets();

        long prestige_per_cycle = 0;
        for (CEOAsset asset : assets){
            if(asset.getAsset_category() == category) {
                if(category != ASSET_CATEGORY_EDUCATION && AppResources.getSharedPrefs().getBoolean(asset.getOwnStr(), false))
                    prestige_per_cycle += asset.getPrestige_cycle_income();
                else if(category == ASSET_CATEGORY_EDUCATION)
                    prestige_per_cycle += getInstance().getEductaionDegreePrestigePerCycleReward(asset,false);
            }
        }

        return prestige_per_cycle;
    }

    /**
     * These getters read the field directly, so unlike getCEO they leave the owned-asset list as
     * it is.
     */
    public long getCashBalance(){
        return ceo.getCash();
    }

    public long getTcoinsBalance(){
        return ceo.gettCoins();
    }

    public long getCEOPrestige(){
       return ceo.getPrestige();
    }

    public void incrementCEOPrestige(long prestige_to_add){
        CEO ceo = getCEO();
        long new_prestige = ceo.getPrestige() + prestige_to_add;
        ceo.setPrestige(new_prestige);
    }

    /**
     * 35 minus 2 per tax level. Level 5 gives 25, and moving from level 0 to level 1 changes 35 to
     * 33.
     */
    public int getTaxRate(){
        return BASE_TAX_RATE - (AppResources.getSharedPrefs().getInt(TAX_UPGRADE_LEVEL_KEY, 0) * 2);
    }

    /**
     * Tax taken from the salary, computed by Utills.calculatePercentInUnits from the current tax
     * rate and salary.
     */
    public long getSalaryTaxAmount(){
        return (long) Utills.calculatePercentInUnits(getTaxRate(), getSalary());
    }

    public int getRank(){
        return getCEO().getRank();
    }

    public long getTotalCEOS(){
       return AppResources.getSharedPrefs().getLong(TOTAL_CEOS_KEY,0);
    }

    /**
     * The stored change is old rank minus new rank, as written by calculateRankChange, so a
     * positive value means the player moved up. An empty string is returned for no change or for
     * the default rank of 10,000,000.
     */
    public String getRankChange(){
        int change = AppResources.getSharedPrefs().getInt(CEO_RANK_CHANGE_KEY, 0);

        if(change == 0 || getCEO().getRank() == 10*1000*1000)
            return "";

            return String.valueOf(change);
    }

    public int getAvatarId(){
       return   getAvatarById(getCEO().getAvatarUrl(),false);
    }

    /**
     * Converts the avatar id string to a number. A null or non-numeric value throws inside
     * Integer.valueOf and is turned into 1.
     */
    public int getAvatartURL(){
        int ret;
        try {
             ret = Integer.valueOf(getCEO().getAvatarUrl());
        }catch (Exception e){
            ret = 1;
        }
        return ret;

    }

    public String getCEOName() {
        return ceo.getName();
    }

    /**
     * Serialises the whole in-memory profile. Balance changes made through the other methods are
     * lost on restart unless this runs afterwards.
     */
    public void writeCEO(){
       if (AppResources.getSharedPrefs() != null)
            AppResources.getSharedPrefs().edit().putString(CEO_KEY, new Gson().toJson(ceo)).apply();
    }

    /**
     * Every call empties the CEO's owned-asset list when it exists. isAssetOwned, which reads that
     * list, sees only keys added since the last getCEO call, and writeCEO saves whatever the list
     * holds at that moment.
     */
    public CEO getCEO(){

        if(ceo.getAssetsOwned() != null)
            ceo.getAssetsOwned().clear();

        return ceo;
    }

    // Checks the balance against the asset's cost; returns an error message or ""
    public String validateAssetPurchase(CEOAsset asset){
       // Premium assets are checked only against TCoins and others only against cash. An empty
       // string means the purchase may go ahead; otherwise the message includes the current
       // balance.
       if(asset.is_premium_t_coin){
           if (getCEO().gettCoins() < asset.getT_coins_cost()){
               return "Not enough TCoins currently have : " + getCEO().gettCoins();
           }
       }
       else{
           if(getCEO().getCash() < asset.getCash_cost()){
               return "Not enough ceo cash currently have : $" + AppResources.formatAsMoney(getCEO().getCash());
           }
       }
       return "";
    }

    /**
     * A cost is checked only when it is greater than zero, and TCoins are checked before cash.
     * Zero and negative costs always pass, including the -1 used for a free finish.
     */
    public String validatePurchase(long cashCost, long tCoinCost){
        if(tCoinCost > 0 && getCEO().gettCoins() < tCoinCost){
            return "not enough Tcoins";
        }
        else if(cashCost > 0 && getCEO().getCash() < cashCost)
            return "not enough Cash";

        return "";
    }

    /**
     * A gold_coins_cost of -1 marks a free finish, and asset education decides between
     * "purchasing" and "studying" wording. On confirm, the timed completion is closed at the
     * current time and passed to TimedCompletionManager. TCoins are deducted only for a positive
     * cost.
     */
    public void finishNowdialog(final CEOAsset asset, final TimedCompletion timedCompletion, final int gold_coins_cost) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);

        ImageView close = (ImageView) dialog.findViewById(R.id.closeBT);
        String str="";
        TextView title = dialog.findViewById(R.id.text);
        Button doneBT = dialog.findViewById(R.id.yes);
        BitmapDrawable icon = (BitmapDrawable) MyApplication.getAppContext().getResources().getDrawable(R.drawable.t_coin_icon);

        Bitmap b = icon.getBitmap();
        // The TCoin icon is scaled to 25x25 pixels for the button. The free branch removes it
        // again.
        Bitmap resizedbitmap=Bitmap.createScaledBitmap(b, 25, 25, true);
        BitmapDrawable newIcon = new BitmapDrawable(MyApplication.getAppContext().getResources(),resizedbitmap);
        doneBT.setCompoundDrawablesWithIntrinsicBounds(null, null, newIcon, null);

        if (gold_coins_cost == -1) {


            if(asset.getAsset_category() != ASSET_CATEGORY_EDUCATION) {
                str = "Finish purchasing " + timedCompletion.buildingType + " " +  MyApplication.getAppContext().getResources().getString(R.string.for_free);
                title.setText(str);
            }
            else {
                str = "Finish studying " + timedCompletion.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_free);
                title.setText(str);
            }
            doneBT.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            doneBT.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
        } else {
            if(asset.getAsset_category() != ASSET_CATEGORY_EDUCATION) {
                str = "Finish purchasing "
                        + timedCompletion.buildingType
                        + " "
                        + MyApplication.getAppContext().getResources().getString(R.string.for_str)
                        + " "
                        + gold_coins_cost
                        + " "
                        + MyApplication.getAppContext().getResources().getString(R.string.coins_lc);
                title.setText(str);
            }
            else{
                str = "Finish studying "
                        + timedCompletion.buildingType
                        + " "
                        + MyApplication.getAppContext().getResources().getString(R.string.for_str)
                        + " "
                        + gold_coins_cost
                        + " "
                        + MyApplication.getAppContext().getResources().getString(R.string.coins_lc);
                title.setText(str);
            }
            doneBT.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);
        }


        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = validatePurchase(0,gold_coins_cost);
                if (str.equals("")) {
                    // The end time and finished flag are set before
                    // TimedCompletionManager.onCEOAssetFinish is called, so that call sees the
                    // completion as done.
                    timedCompletion.endTime = System.currentTimeMillis();
                    timedCompletion.isFinished = true;
                    if (gold_coins_cost > 0 && gold_coins_cost != -1) {
                        CEOManager.getInstance().DeductAsset(0, gold_coins_cost);
                        String item_name = asset.getName();
                        VirtualCurrenySpend virtualCurrenySpend = new VirtualCurrenySpend("t_coins",gold_coins_cost,
                                item_name,"hurry_finish", "ceo");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtualCurrenySpend);
                        TextView textView=null;
                        try{
                            textView = MyApplication.getCurrentActivity().findViewById(R.id.tcoin_balance);
                            // The animation starts from the balance before the deduction, rebuilt
                            // by adding the cost back, and ends at the new balance.
                            startNumerAnimation(getCEO().gettCoins()+gold_coins_cost,getCEO().gettCoins(),textView,false,"","");

                        }catch (Exception e){}
                    }
                    TimedCompletionManager.getInstance().onCEOAssetFinish(timedCompletion,false);
                    if(gold_coins_cost == -1){
                        // Free finishes are counted under "free_finish_now_used", and every
                        // finish, paid or free, under "fin_now_num".
                        int used = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", used + 1).apply();
                    }
                    int fin_now_num = AppResources.getSharedPrefs().getInt("fin_now_num",0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num",fin_now_num + 1).apply();

                    dialog.dismiss();
                } else {
                    // On a failed check the toast is shown and the dialog stays open.
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), str, Toast.LENGTH_LONG);
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Subtracts only positive amounts and does nothing else. Nothing here stops a balance from
     * going below zero; validatePurchase is the check.
     */
    public void DeductAsset(int cash, int tCoins) {

        if (cash > 0){
            ceo.setCash(ceo.getCash() - cash);
        }

        if (tCoins > 0){
            ceo.settCoins(ceo.gettCoins() - tCoins);
        }
    }

    // Opens the coin shop on the given package tab
    public void showCoinsShop(int tab){
        // Builds a full-width dialog anchored to the bottom. The window attributes are copied
        // first so that only width, height, gravity and animation are overridden. The tab value
        // chooses which package list feeds the adapter.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation; // For animations !
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.buy_coins_dialog);
        ListView tcoins = (ListView) dialog.findViewById(R.id.coins_lv);
        TextView title = (TextView) dialog.findViewById(R.id.buy_coins);
        // Divider height is in pixels.
        tcoins.setDividerHeight(10);

        if(tab == PACKAGES_TYPE_TCOINS) {
            title.setText("BUY TCoins");
            BuyTcoinsAdapter buy = new BuyTcoinsAdapter(MyApplication.getCurrentActivity(), getTCoinsPackages(), 1, dialog);
            tcoins.setAdapter(buy);
        }else if (tab == PACKAGES_TYPE_CEO_CASH){
            title.setText("BUY CEO Cash");
            BuyTcoinsAdapter buy = new BuyTcoinsAdapter(MyApplication.getCurrentActivity(), getCEOCashPackages(), 1, dialog);
            tcoins.setAdapter(buy);
        }else if(tab == PACKAGES_TYPE_BOTH){
            title.setText("BUY TCoins, CEO Cash");
            BuyTcoinsAdapter buy = new BuyTcoinsAdapter(MyApplication.getCurrentActivity(), getTCoinsCashPackages(), 1, dialog);
            tcoins.setAdapter(buy);
        }



        ImageView close = (ImageView) dialog.findViewById(R.id.close_bt);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.show();
    }

    // Packages for TCoins and CEO cash
    private ArrayList<Package> getTCoinsCashPackages(){
        // Builds the TCoin packages followed by the CEO cash packages, all in the shared list.
        if (packeges == null)
            packeges = new ArrayList<>();

        packeges.clear();

        packeges.add(new Package("Starting CEO", 1,
                "5 T-COINS",
                Package.STARTING_CEO, MyApplication.getAppContext().getResources().getString(R.string.starting_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.starting_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.STARTING_CEO))));
        packeges.add(new Package("Promising CEO", 5,
                 "30 T-COINS",
                Package.PROMISING_CEO, MyApplication.getAppContext().getResources().getString(R.string.promising_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.promising_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.PROMISING_CEO))));
        packeges.add(new Package("Growth CEO", 10,
                 "70 T-COINS",
                Package.GROWTH_CEO, MyApplication.getAppContext().getResources().getString(R.string.growth_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.growth_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.GROWTH_CEO))));
        packeges.add(new Package("Expert CEO", 50,
                 "420 T-COINS",
                Package.EXPERT_CEO, MyApplication.getAppContext().getResources().getString(R.string.expert_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.expert_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.EXPERT_CEO))));
        packeges.add(new Package("Super CEO", 100,
                 "1000 T-COINS",
                Package.SUPER_CEO, MyApplication.getAppContext().getResources().getString(R.string.super_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.super_ceo_desc),MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.SUPER_CEO))));


        // The cash packages use the raw type codes 20 to 22, the same codes getCEOCashPackages
        // uses, but their price strings come from the TCoin package SKUs.
        packeges.add(new Package("Starting CEO", 2,
                "$10,000 CEO CASH",
                20, MyApplication.getAppContext().getResources().getString(R.string.starting_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.starting_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.STARTING_CEO))));
        packeges.add(new Package("Promising CEO", 5,
                "$40,000 CEO CASH",
                21, MyApplication.getAppContext().getResources().getString(R.string.promising_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.promising_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.PROMISING_CEO))));
        packeges.add(new Package("Growth CEO", 10,
                "$100,000 CEO CASH",
                22, MyApplication.getAppContext().getResources().getString(R.string.growth_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.growth_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.GROWTH_CEO))));



        return packeges;
    }

    // Packages for TCoins
    private ArrayList<Package> getTCoinsPackages(){
        // The shared list is cleared, so the combined or cash list handed out earlier loses its
        // contents.
        if (packeges == null)
            packeges = new ArrayList<>();

        packeges.clear();

        packeges.add(new Package("Starting CEO", 1,
                "5 T-COINS",
                Package.STARTING_CEO, MyApplication.getAppContext().getResources().getString(R.string.starting_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.starting_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.STARTING_CEO))));
        packeges.add(new Package("Promising CEO", 5,
                "30 T-COINS",
                Package.PROMISING_CEO, MyApplication.getAppContext().getResources().getString(R.string.promising_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.promising_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.PROMISING_CEO))));
        packeges.add(new Package("Growth CEO", 10,
                "70 T-COINS",
                Package.GROWTH_CEO, MyApplication.getAppContext().getResources().getString(R.string.growth_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.growth_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.GROWTH_CEO))));
        packeges.add(new Package("Expert CEO", 50,
                "420 T-COINS",
                Package.EXPERT_CEO, MyApplication.getAppContext().getResources().getString(R.string.expert_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.expert_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.EXPERT_CEO))));
        packeges.add(new Package("Super CEO", 100,
                "1000 T-COINS",
                Package.SUPER_CEO, MyApplication.getAppContext().getResources().getString(R.string.super_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.super_ceo_desc),MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(Package.SUPER_CEO))));



        return packeges;
    }

    /**
     * Type codes 20, 21 and 22 identify the cash packages here and are also passed to getSKUByType
     * to look up each localized price.
     */
    private ArrayList<Package> getCEOCashPackages(){
        if (packeges == null)
            packeges = new ArrayList<>();

        packeges.clear();

        packeges.add(new Package("Starting CEO", 1,
                "$10K CEO CASH",
                20, MyApplication.getAppContext().getResources().getString(R.string.starting_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.starting_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(20))));
        packeges.add(new Package("Promising CEO", 5,
                "$30K CEO CASH",
                21, MyApplication.getAppContext().getResources().getString(R.string.promising_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.promising_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(21))));
        packeges.add(new Package("Growth CEO", 10,
                "$100K CEO CASH",
                22, MyApplication.getAppContext().getResources().getString(R.string.growth_ceo),
                MyApplication.getAppContext().getResources().getString(R.string.growth_ceo_desc), MyApplication.getLocalizedPriceBySKU(MyApplication.getSKUByType(22))));


        return packeges;
    }

    /**
     * This timestamp is the only one that sendCEOData checks. getCEORanking also skips fetching
     * while it is 0.
     */
    public void logLastUpdateTime(long update_time){
        AppResources.getSharedPrefs().edit().putLong(CEO_LAST_UPDATE_TIME, update_time).apply();
    }

    public void sendCEOData(){
        try {

            // With nothing logged the stored time is 0, so the first call always sends. This
            // method never records the time itself; only logLastUpdateTime does.
            if (System.currentTimeMillis() - AppResources.getSharedPrefs().getLong(CEO_LAST_UPDATE_TIME, 0) > INTERVAL_FOR_SERVER_UPDATE) {
                RestHttpClientUsage.sendCEOData();
            }
        }catch (Exception e){
            Log.d(AppResources.TAG, "sendCEOData error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void getCEORanking(ICEODataReceived listener){
        try {
            // Rankings are not requested until an update time has been logged at least once.
            if(AppResources.getSharedPrefs().getLong(CEO_LAST_UPDATE_TIME, 0) == 0)
                return;

            // The listener is handed to RestHttpClientUsage.getCEOData. The fetch time is stored
            // only by logLastRankingFetchTime, so fetches keep going through until that is called.
            if (System.currentTimeMillis() - AppResources.getSharedPrefs().getLong(CEO_LAST_RANK_FETCH_TIME, 0) > INTERVAL_FOR_SERVER_UPDATE) {
                RestHttpClientUsage.getCEOData(listener);
            }else {
                Log.d(AppResources.TAG, "sendCEOData Not enough time passed");
            }
        }catch (Exception e){
            Log.d(AppResources.TAG, "getCEORanking error " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void logLastRankingFetchTime(){
        AppResources.getSharedPrefs().edit().putLong(CEO_LAST_RANK_FETCH_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Only positive amounts are added, so passing 0 leaves that currency unchanged.
     */
    public void addCEOResource(long cash, long tCoins){
       if(cash > 0){
           getCEO().setCash(getCEO().getCash() + cash);
       }
        if(tCoins > 0){
            getCEO().settCoins(getCEO().gettCoins() + tCoins);
        }
    }

    /**
     * Runs only while a current activity exists. The dialog cannot be cancelled by touch or back,
     * so it closes only through its buttons. On confirm the TCoin cost is checked and deducted,
     * then the branch for upgrade_type changes one preference level. This method does not check
     * the max-level helpers.
     */
    public void showUpgradeDialog(String title, String description, int price, final int tcoins_cost, final int upgrade_type, final CEOMainScreen activity){
        if(MyApplication.getCurrentActivity()!=null) {
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.offline_earnings_dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            AppResources.playSound(MyApplication.getAppContext(), "social");

            Button no = (Button) dialog.findViewById(R.id.no);
            Button yes = (Button) dialog.findViewById(R.id.yes);

            TextView text = dialog.findViewById(R.id.text);

            TextView titleTV = (TextView) dialog.findViewById(R.id.top_titleTV);
            TextView greetingTV = (TextView) dialog.findViewById(R.id.greetingTextView);
            titleTV.setText(title);
            greetingTV.setText(description);
            text.setVisibility(View.GONE);
            no.setText(MyApplication.getAppContext().getResources().getString(R.string.cancel));
            no.setText("CANCEL");
            yes.setText("CONFIRM");

            yes.setBackgroundResource(R.drawable.green_button_new);
            no.setBackgroundResource(R.drawable.red_button_new);

            yes.setCompoundDrawables(null,null,null,null);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String str = validatePurchase(0,tcoins_cost);
                    if (str.equals("")) {
                        // The CEOMainScreen passed in supplies the balance, tax, upkeep and salary
                        // views. A missing view gives null, which startNumerAnimation ignores.
                        Activity activity2 = activity;
                        CEOManager.getInstance().getCEO().settCoins(CEOManager.getInstance().getCEO().gettCoins()-tcoins_cost);
                        startNumerAnimation(CEOManager.getInstance().getCEO().gettCoins()+tcoins_cost,CEOManager.getInstance().getCEO().gettCoins(),
                                activity2.findViewById(R.id.tcoin_balance),false,"","");
                         // The old rate and old tax amount are read before the level increment, so
                         // the animations run from the old values to the new ones, for example 35%
                         // to 33%.
                         if(upgrade_type==UPGRADE_TYPE_TAX){
                                int tax = CEOManager.getInstance().getTaxRate();
                                long tax_amount = CEOManager.getInstance().getSalaryTaxAmount();
                                int lvl = AppResources.getSharedPrefs().getInt(TAX_UPGRADE_LEVEL_KEY, 0);
                                AppResources.getSharedPrefs().edit().putInt(TAX_UPGRADE_LEVEL_KEY, lvl + 1).apply();

                                AppResources.ShowToast(MyApplication.getCurrentActivity(), "tax reduced successfully", Toast.LENGTH_SHORT);
                                int new_tax = CEOManager.getInstance().getTaxRate();
                                long new_tax_amount = CEOManager.getInstance().getSalaryTaxAmount();

                                startNumerAnimation(tax,new_tax,activity2.findViewById(R.id.tax_val),false,"% TAX","");
                                startNumerAnimation(tax_amount,new_tax_amount,activity2.findViewById(R.id.tax_salary_cut),true,"","-");

                                activity.UpgradeApplied(UPGRADE_TYPE_TAX);

                             VirtualCurrenySpend spend = new VirtualCurrenySpend("t_coins",tcoins_cost,
                                     "tax","tax_deduction", "ceo");
                             FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                         }

                        else if (upgrade_type == UPGRADE_TYPE_UPKEEP){
                             // Upkeep is computed before and after the level increment so both
                             // labels count down. The same pair of values feeds both fields.
                             long upkeep_cost = CEOManager.getInstance().calculateAssetsUpkeepCost();
                             int lvl = AppResources.getSharedPrefs().getInt(UPKEEP_UPGRADE_LEVEL_KEY, 0);
                             AppResources.getSharedPrefs().edit().putInt(UPKEEP_UPGRADE_LEVEL_KEY, lvl + 1).apply();
                             AppResources.ShowToast(MyApplication.getCurrentActivity(), "upkeep reduced successfully", Toast.LENGTH_SHORT);
                             long upkeep_cost_new = CEOManager.getInstance().calculateAssetsUpkeepCost();

                            startNumerAnimation(upkeep_cost,upkeep_cost_new,activity2.findViewById(R.id.upkeep_val),true," UK","");
                             startNumerAnimation(upkeep_cost,upkeep_cost_new,activity2.findViewById(R.id.upkeep_salary_cost),true," UK","-");

                             activity.UpgradeApplied(UPGRADE_TYPE_UPKEEP);

                            VirtualCurrenySpend spend = new VirtualCurrenySpend("t_coins",tcoins_cost,
                                    "upkeep","upkeep_deduction", "ceo");
                            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                        }
                        else if (upgrade_type == UPGRADE_TYPE_SALARY){
                            // Salary and tax are read first, which also makes getSalary write the
                            // 4000 default so that upgradeSalary adds to it. With 4000 stored, the
                            // raise is 400, the new salary is 4400, and the tax amount grows to
                            // match.
                            long salary = CEOManager.getInstance().getSalary();
                            long tax= CEOManager.getInstance().getSalaryTaxAmount();

                            int raise = CEOManager.getInstance().getSalaryRaiseStep();
                            CEOManager.getInstance().upgradeSalary(raise);
                            long salary_new = CEOManager.getInstance().getSalary();
                            long tax_new = CEOManager.getInstance().getSalaryTaxAmount();

                            startNumerAnimation(salary,salary_new,activity2.findViewById(R.id.salary_cycle_income),true,"","");
                            startNumerAnimation(tax,tax_new,activity2.findViewById(R.id.tax_salary_cut),true,"","-");
                            AppResources.ShowToast(MyApplication.getCurrentActivity(), "You got a $" + raise + " salary raise!", Toast.LENGTH_SHORT);

                            activity.UpgradeApplied(UPGRADE_TYPE_SALARY);

                            VirtualCurrenySpend spend = new VirtualCurrenySpend("t_coins",tcoins_cost,
                                    "salary","salary_upgrade", "ceo");
                            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                        }
                    } else {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), str, Toast.LENGTH_SHORT);
                    }

                    // The dialog is dismissed on both success and a failed check.
                    dialog.dismiss();
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * The raise is added to the stored salary, and the salary upgrade level goes up by one. A
     * missing salary key is read as 0 here, not 4000.
     */
    public void upgradeSalary(int raise){
        int salary = AppResources.getSharedPrefs().getInt(CEO_SALARY, 0);
        AppResources.getSharedPrefs().edit().putInt(CEO_SALARY, salary+raise).apply();

        int lvl=AppResources.getSharedPrefs().getInt(SALARY_UPGRADE_LEVEL, 0);
        AppResources.getSharedPrefs().edit().putInt(SALARY_UPGRADE_LEVEL, lvl + 1).apply();
    }
    public boolean isMaxTaxLevel(){
        return  AppResources.getSharedPrefs().getInt(TAX_UPGRADE_LEVEL_KEY, 0) >= MAX_TAX_LEVEL;
    }

    public boolean isMaxUpkeepLevel(){
        return AppResources.getSharedPrefs().getInt(UPKEEP_UPGRADE_LEVEL_KEY, 0) >= MAX_UPKEEP_UPGRADE;
    }

    /**
     * The cap is on the salary value itself, not on the salary upgrade level.
     */
    public boolean isMaxSalaryLevel(){
        return  getSalary() >= 2500000;
    }

    /**
     * Raise of 10% by integer division, so 4405 gives 440.
     */
    public int getSalaryRaiseStep(){
        return  (getSalary() / 10);
    }

    /**
     * Level 12 is 4 above the CEO level, which gives 1000 + 2000 = 3000 before the random shift,
     * so the final reward falls between 2500 and 3999. At level 8 or below the range is 500 to
     * 1999.
     */
    public int getBusinessQuestionMoneyReward(){
        int base = TRADE_CHALLENGE_BASE_REWARD;
        Random r=new Random();
        int amount;
        amount = 1000;
        int above = AppResources.level - LEVEL_FOR_CEO;
        if(above > 0){
            amount = base + (500 * above);
        }

        // random offset in [-500, 1000)
        amount = amount - 500 + r.nextInt(1500);

        return amount;
    }


    /**
     * The per-level amount multiplied by (won_so_far + 1). At level 10 the amount is 2000, so with
     * two wins so far the prize is 6000.
     */
    public int getTradeChallengePrize(int won_so_far){
        int base = TRADE_CHALLENGE_BASE_REWARD;
        int amount = 1000;
        int above = AppResources.level - LEVEL_FOR_CEO;

        if(above > 0){
            amount = base + (500 * above);
        }

        return amount + (won_so_far * amount);
    }


    /**
     * Rebuilt on every call, and localized titles are read again each time.
     * getDailyTradeWonChallenge returns the first entry whose requirement is met, so this order
     * decides which reward wins.
     */
    private void fillRewards(){
        if (rewards == null)
            rewards = new ArrayList<>();

        rewards.clear();

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.ultimate_trader),
                1, 220,0,2));

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.master_trader),
                0, 150,3000,0));

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.experienced_trader),
                0, 50,2000,0));

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.decent_trader),
                0, 10,1000,0));
    }

    /**
     * Returns the first asset whose name matches exactly, or null if none does. Fills the
     * catalogue only if it does not exist yet.
     */
    public CEOAsset getAssetByName(String name) {
        if(assets == null)
            fillAssets();

        for (CEOAsset assets_item : assets) {
            if (assets_item.getName().equals(name))
                return assets_item;
        }
        return null;
    }

    public ArrayList<ChallengeReward> getTradeChallengeRewards(){
        fillRewards();
        return rewards;
    }

    /**
     * Returns the first listed reward whose req is at most won_count, or null when won_count is
     * below every requirement.
     */
    public ChallengeReward getDailyTradeWonChallenge(int won_count){
        fillRewards();

        for (ChallengeReward cr : rewards){
            if(won_count >= cr.req)
                return cr;
        }
        return null;
    }

    /**
     * Education assets show the completed degree label, its badge, its prestige per cycle and the
     * bonus of the next level. Other assets show their name and image. Any exception, such as a
     * null asset or a missing current activity, is swallowed, and then no dialog appears.
     */
    public void showCEOAssetAchivedDialog(CEOAsset asset_item) {
        try {
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.ceo_asset_achived);

            ImageView close_bt = (ImageView) dialog.findViewById(R.id.close_bt);

            Button continueBT = (Button) dialog.findViewById(R.id.confirm);
            Button shareBT = (Button) dialog.findViewById(R.id.share);
            LinearLayout asset_learned_ll = dialog.findViewById(R.id.asset_learned_ll);
            TextView degree_level = dialog.findViewById(R.id.degree_level);
            TextView degrree_name = dialog.findViewById(R.id.degree_name);
            ImageView degree_asset_iv = dialog.findViewById(R.id.asset);
            TextView prestige_reward = dialog.findViewById(R.id.prestige_val);
            TextView degree_totle = dialog.findViewById(R.id.upgrade_text);
            TextView textView = dialog.findViewById(R.id.asset_name);
            ImageView asset_image = dialog.findViewById(R.id.asset_image);


            RelativeLayout asset_achived_rl = dialog.findViewById(R.id.asset_achived_rl);

            if (asset_item.getAsset_category() == CEOManager.ASSET_CATEGORY_EDUCATION) {
                asset_achived_rl.setVisibility(View.GONE);
                asset_learned_ll.setVisibility(View.VISIBLE);

                // The stored level counts completed degrees: 1 gives "Bachelor", 2 gives "Master"
                // and 3 gives "Doctor".
                String level_deg = getInstance().getEducationDegreeByLevel(AppResources.getSharedPrefs().getInt(asset_item.getOwnStr(), 0));
                degree_level.setText(level_deg);
                String degree_name1 = asset_item.getName();
                degrree_name.setText(degree_name1);
                int asset_ic = CEOManager.getInstance().getEducationBadgeByLevel(AppResources.getSharedPrefs().getInt(asset_item.getOwnStr(), 0));
                degree_asset_iv.setImageResource(asset_ic);
                // The asset is looked up again by name so that the reward uses the current
                // catalogue entry.
                int prestige_r = CEOManager.getInstance().getEductaionDegreePrestigePerCycleReward(getAssetByName(asset_item.getName()), false);
                prestige_reward.setText(prestige_r+"");
                String ugrade_str = getEducationUpgradeByName(asset_item.getName());
                degree_totle.setText(ugrade_str);
            }else{
                asset_achived_rl.setVisibility(View.VISIBLE);
                asset_learned_ll.setVisibility(View.GONE);
                textView.setText(asset_item.getName());
                asset_image.setImageResource(asset_item.getImage_id());
            }

            shareBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The share text names the degree or the asset. A chooser is used so the user
                    // picks the app that receives the text.
                    String app_link = MyApplication.getAppStoreURL();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    if(asset_item.getAsset_category() == CEOManager.ASSET_CATEGORY_EDUCATION) {
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                "I just got my " + CEOManager.getInstance().getEducationDegreeByLevel(AppResources.getSharedPrefs().getInt(asset_item.getOwnStr(), 0)) + " Diploma major in " + asset_item.name + " in Tycoon Business game! Check it out here " + app_link);
                    }
                    else
                    {
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                "I just bought a " + asset_item.name + " in Tycoon Business game! Check it out here " + app_link);
                    }

                    sendIntent.setType("text/plain");
                    FireBaseAnalyticsManager.getInstance().logEvent("game_share_ceo_asset");
                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    MyApplication.getCurrentActivity().startActivity(shareIntent);
                }
            });


            continueBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            MyApplication.startShakeAnimation(shareBT, 2000, 5);
            close_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Stored as a long to match getTotalCEOS.
     */
    public void setTotalCeos(long ceos){
        AppResources.getSharedPrefs().edit().putLong(TOTAL_CEOS_KEY,ceos).apply();
    }

    /**
     * Queues an asset name. showAssetsPurchased shows one achievement dialog for each queued name.
     */
    public void addToAssetsPurchased(String asset){
       if(assets_purchased==null)
           assets_purchased= new ArrayList<>();

       assets_purchased.add(asset);
    }

    /**
     * Names are resolved through getAssetByName, so a name not in the catalogue gives a null
     * asset, and the dialog method swallows that. The queue is emptied after every dialog has been
     * requested.
     */
    public void showAssetsPurchased(){
        if(assets_purchased!=null && assets_purchased.size()>0){
            for (String assetName : assets_purchased){
                showCEOAssetAchivedDialog(getAssetByName(assetName));
            }
            assets_purchased.clear();
        }
    }

    /**
     * Logs the cash total of each category using the literal category codes. For education, the
     * refilled catalogue counts only the price of each current degree.
     */
    public void printAssetsValues(){
       long sum = 0;

       for(CEOAsset asset : getAssets(1)){
        sum += asset.cash_cost;
       }
        Log.d(AppResources.TAG, "Cars val: " + sum);

        sum = 0;
        for(CEOAsset asset : getAssets(0)){
           sum += asset.cash_cost;
       }
       Log.d(AppResources.TAG, "houses val: " + sum);

       sum = 0;
       for(CEOAsset asset : getAssets(2)){
           sum += asset.cash_cost;
       }
       Log.d(AppResources.TAG, "Planes val: " + sum);

       sum = 0;
       for(CEOAsset asset : getAssets(3)){
           sum += asset.cash_cost;
       }
       Log.d(AppResources.TAG, "Yachts val: " + sum);

        sum = 0;
        for(CEOAsset asset : getAssets(5)){
            sum += asset.cash_cost;
        }
        Log.d(AppResources.TAG, "education val: " + sum);

    }

    /**
     * Three tiers on the cash price. Below 1M it is cash / 10000, so 400,000 gives 40. Below 10M,
     * 80% applies, so 2,000,000 gives 160. From 10M up, 60% applies, so 10,000,000 gives 600.
     */
    public int getCoinsCostByCashCost(int cashCost){
        if(cashCost < 1000000) {
            return cashCost / TCOIN_CASH_VALUE_DIVIDER;
        }else if(cashCost < 10000000){
            return (int)(cashCost * 0.8 / TCOIN_CASH_VALUE_DIVIDER);
        }else{
            return (int)(cashCost * 0.6 / TCOIN_CASH_VALUE_DIVIDER);
        }
    }

    /**
     * Must run before the new rank is stored on the CEO, because the current rank is used as the
     * old one. Moving from 120 to 100 stores +20.
     */
    public void calculateRankChange(int new_rank){
        int change = getCEO().getRank() - new_rank;
        AppResources.getSharedPrefs().edit().putInt(CEO_RANK_CHANGE_KEY, change).apply();
    }

    /**
     * With next_level_evaluation set, the level is raised by one but capped at 3 to preview the
     * next degree. Business, entrepreneurship and marketing return level * 2 (up to 6). Finance,
     * HR and project management return the level itself (up to 3). Business level 2 previewed
     * gives 6.
     */
    public int getImprovementPercentByStudyField(int study_c,boolean next_level_evaluation){
        if(study_c == STUDY_BUSINESS_MANAGEMENET){
            int bus_level = getAssetEducationLevel(getAssetByName("Business Management"));
            if(next_level_evaluation && bus_level<3)
                bus_level++;
            return bus_level*2;
        }
        if(study_c == STUDY_ENTREPRENEURSHIP){
            int entr_level = getAssetEducationLevel(getAssetByName("Entrepreneurship"));
            if(next_level_evaluation && entr_level<3)
                entr_level++;
            return entr_level*2;
        }
        if(study_c == STUDY_FINANCE_ACCOUNTING){
            int f_level = getAssetEducationLevel(getAssetByName("Finance and accounting"));
            if(next_level_evaluation && f_level<3)
                f_level++;
            return f_level;
        }
        if(study_c == STUDY_HUMAN_RESOURCES){
            int hr_level = getAssetEducationLevel(getAssetByName("Human Resources"));
            if(next_level_evaluation && hr_level<3)
                hr_level++;
            return hr_level;
        }
        if(study_c == STUDY_MARKETING_ADVERTISING){
            int m_a_level = getAssetEducationLevel(getAssetByName("Marketing and advertising"));
            if(next_level_evaluation && m_a_level<3)
                m_a_level++;
            return m_a_level*2;
        }
        if(study_c == STUDY_PROJECT_MANAGEMENT){
            int pr_ma_level = getAssetEducationLevel(getAssetByName("Project Management"));
            if(next_level_evaluation && pr_ma_level<3)
                pr_ma_level++;
            return pr_ma_level;
        }
        return 0;
    }

    /**
     * Names must match the catalogue names exactly, and any other name gives an empty string. Each
     * text shows the percent for the next level.
     */
    public String getEducationUpgradeByName(String name){
            if (name.equals("Business Management"))
                return "+%" + getImprovementPercentByStudyField(CEOManager.STUDY_BUSINESS_MANAGEMENET, true) + " Business, Transport trends effect revs";

            if (name.equals("Entrepreneurship"))
                return "+%" + getImprovementPercentByStudyField(CEOManager.STUDY_ENTREPRENEURSHIP, true) + " Products max manufacturing amount";

            if (name.equals("Finance and accounting"))
                return "-%" + getImprovementPercentByStudyField(CEOManager.STUDY_FINANCE_ACCOUNTING, true) + " Business, Transport tax cost";

            if (name.equals("Human Resources"))
                return "+%" + getImprovementPercentByStudyField(CEOManager.STUDY_HUMAN_RESOURCES, true) + " Offline earnings";

            if (name.equals("Marketing and advertising"))
                return "+%" + getImprovementPercentByStudyField(CEOManager.STUDY_MARKETING_ADVERTISING, true) + " Brand points win from sites, Media campaigns";

            if (name.equals("Project Management"))
                return "+%" + getImprovementPercentByStudyField(CEOManager.STUDY_PROJECT_MANAGEMENT, true) + " Business, Transport max purchase amount";

        return "";
    }

    /**
     * Values above Integer.MAX_VALUE are skipped because ValueAnimator.ofInt takes ints, and a
     * null view is skipped too. Each frame formats the value as money and, in order, adds "$",
     * appends the suffix and then puts the prefix in front, so tax_salary_cut reads "-$" followed
     * by the amount.
     */
    public void startNumerAnimation(long start, long end, final TextView textView, final boolean add_dollar, final String additional_text_after, final String additional_text_before){
        if(start>Integer.MAX_VALUE || end> Integer.MAX_VALUE)
            return;
        if(textView==null)
            return;

      ValueAnimator animator = ValueAnimator.ofInt((int) start,(int) end);
      animator.setDuration(2000);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
              // The animated value is turned back into an Integer through its string form before
              // being formatted.
              String to_set = AppResources.formatAsMoney(Integer.valueOf(valueAnimator.getAnimatedValue().toString()));


              if(add_dollar)
                to_set = "$"+to_set;

              if(!additional_text_after.isEmpty())
                  to_set=to_set+additional_text_after;

              if(!additional_text_before.isEmpty())
                  to_set=additional_text_before+to_set;


              textView.setText(to_set);
          }
      });
      animator.start();
    }

   /**
    * Reads the catalogue directly, without filling it first. Returns -1 when no asset has that
    * name.
    */
   public int getAssetCategoryByName(String name){
        for(CEOAsset asset : assets){
            if(asset.getName().equals(name))
                return asset.getAsset_category();
        }
        return -1;
   }

     /**
      * Levels 0 and 1 give the bachelor badge, 2 gives the masters badge, and anything else gives
      * the doctorate badge.
      */
     private int getEducationBadgeByLevel(int degree){
        if(degree == 0 || degree == 1){
            return R.drawable.ceo_bachelor_achievement_icon;
        }else if(degree == 2) {
            return R.drawable.ceo_masters_achievement_icon;
        }else{
            return R.drawable.ceo_doctorate_achievement_icon;
        }
    }

    /**
     * Any level other than 2 or 3, including 0, 1 and values above 3, gives "Bachelor".
     */
    public String getEducationDegreeByLevel(int degree){
        if(degree == 2){
            return "Master";
        }else if(degree == 3) {
            return "Doctor";
        }else{
            return "Bachelor";
        }
    }
    public int getMaxRVPerSession(){
        return  MAX_SESSION_RV;
    }

}
