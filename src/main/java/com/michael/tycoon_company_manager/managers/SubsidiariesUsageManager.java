/*
 * Keeps a daily allowance of actions for each subsidiary type, plus two counters of rewarded
 * videos watched, in shared preferences, and refills them once a stored deadline has passed. It
 * also computes investment sums, upgrade prices and prize bonuses from integer type codes.
 * getInstance creates the single instance and loads three limits from remote config.
 * getRemainingDailyActions runs the refill check before it reads a counter. The sum methods scale
 * the input by the type's success rate, apply a 70 to 140 percent factor, and then add a prize
 * bonus that grows with the subsidiary level.
 */
package com.michael.tycoon_company_manager.managers;

import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;

import java.util.Random;

/**
 * Declares no instance fields. All state lives in static fields, AppResources globals and shared
 * preferences, so the instance only serves as a handle.
 */
public class SubsidiariesUsageManager {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static SubsidiariesUsageManager instance;
    /**
     * Stays at 10 until getInstance replaces it with the remote value. Code that reads it before
     * the first getInstance call sees 10.
     */
    public static int MAX_DAILY_USAGE = 10;
    public static int MAX_EXTRA_ACTION_RV = 3;

    /**
     * Each key below holds the remaining action count for one type. A missing key reads as
     * MAX_DAILY_USAGE, so a fresh install starts with full allowances.
     */
    private final static String BETTING_DAILY_NUM_KEY = "bet_da_num";
    private final static String MEDICAL_DAILY_NUM_KEY = "med_da_num";
    private final static String SPACE_DAILY_NUM_KEY = "spa_da_num";
    private final static String TRAVEL_DAILY_NUM_KEY = "tra_da_num";
    private final static String SOCCER_DAILY_NUM_KEY = "soc_da_num";
    private final static String ROBOTICS_DAILY_NUM_KEY = "rob_da_num";
    private final static String NUCLEAR_DAILY_NUM_KEY = "nuc_da_num";
    private final static String MINING_DAILY_NUM_KEY = "min_da_num";
    private final static String ARMY_EXPER_DAILY_NUM_KEY = "arm_da_num";

    /**
     * Despite the name, this stores the next refill deadline (now plus one day), not the time of
     * the last refill.
     */
    private final static String SUB_LAST_REPLENISH = "sub_last_repl";
    /**
     * Counts extra-action rewarded videos watched since the last refill. checkActionsReplenish
     * resets it to 0.
     */
    private final static String EXTRA_ACTION_RV_NUM = "ext_action_rv_num";

    public static final int MAX_SUB_LEVEL = 10;
    public static final int INVESTMENT_TRAVEL_COMPANY_BASE_LEVEL_PRICE = 5000;
    public static final int INVESTMENT_SOCCER_TEAM_BASE_LEVEL_PRICE = 10000;
    public static final int INVESTMENT_MINING_COMPANY_BASE_LEVEL_PRICE = 5000;
    public static final int INVESTMENT_ROBOTS_CENTER_Level_BASE_LEVEL_PRICE = 350000;
    public static final int INVESTMENT_NUCLEAR_FACILLITY_BASE_LEVEL_PRICE = 500000;
    public static final int INVESTMENT_SPACE_CENTER_BASE_LEVEL_PRICE = 35;
    public static final int INVESTMENT_MEDICAL_CENTER_BASE_LEVEL_PRICE = 35;
    public static final int INVESTMENT_ARMY_EXPERIMENTS_BASE_LEVEL_PRICE = 150000;
    public static final int INVESTMENT_BROCKRAGE_BASE_LEVEL_PRICE = 100000;

    public static final int INVESTMENT_TRAVEL_COMPANY_BASE_MAINTAINCE_COST = 250;
    public static final int INVESTMENT_SOCCER_TEAM_BASE_MAINTAINCE_COST = 1500;
    public static final int INVESTMENT_MINING_COMPANY_BASE_MAINTAINCE_COST = 0;
    public static final int INVESTMENT_ROBOTS_CENTER_BASE_MAINTAINCE_COST = 15000;
    public static final int INVESTMENT_NUCLEAR_FACILLITY_BASE_MAINTAINCE_COST = 40000;
    public static final int INVESTMENT_SPACE_CENTER_BASE_MAINTAINCE_COST = 100000;
    public static final int INVESTMENT_MEDICAL_CENTER_BASE_MAINTAINCE_COST = 100000;
    public static final int INVESTMENT_BROCKRAGE_BASE_MAINTAINCE_COST = 2000;
    public static final int INVESTMENT_ARMY_EXPERIMENTS_MAINTAINCE_COST = 5000;


    /**
     * getUpgradePriceByTypeAndLevel multiplies the base price by this once per level, so the price
     * is base times 3 to the power of the level.
     */
    private final static int UPGRADE_MULT = 3; // = *3 = 300%
    public static int RV_EXTRA_ACTION_REWARD = 4;

    /**
     * Counts double-chance rewarded videos watched. It is reset with the other counters at refill.
     */
    private final static String DOUBLE_CHANCE_RV_WATCHED = "dou_rv_watc";
    public static int MAX_DOUB_CHA_RV = 2;

    public static SubsidiariesUsageManager getInstance(){
        if(instance == null){
            instance = new SubsidiariesUsageManager();
            // The instance is assigned before parsing. If Integer.parseInt throws on a non-numeric
            // remote string, later calls return the instance without parsing again, and any limit
            // not yet parsed keeps its previous value.
            MAX_DAILY_USAGE = Integer.parseInt(RemoteConfigManager.getInstance().getString("max_world_site_daily_actions"));
            MAX_EXTRA_ACTION_RV = Integer.parseInt(RemoteConfigManager.getInstance().getString("max_extra_world_sites_actions_rv"));
            MAX_DOUB_CHA_RV = Integer.parseInt(RemoteConfigManager.getInstance().getString("double_chance_rwd_per_day"));
        }
        return instance;
    }

    // Subsidiary types: 0 travel, 1 mining, 2 soccer, 3 army experiments, 4 robots,
    // 5 nuclear, 6 betting, 7 medical, 8 space, 11 stock market brokerage.
    public int getSubsidiaryLevelByType(int investmentType){
        // Betting (6) has no level and returns 0. Unknown codes return -1. This mapping is
        // identical to getLevelByType.
        if(investmentType == 1)
            return AppResources.investments_mining_company_level;
        else if(investmentType == 0)
            return AppResources.investments_travlling_company_leve;
        else if(investmentType == 2)
            return AppResources.investments_soccer_team_leve;
        else if(investmentType == 11)
            return AppResources.investments_stock_market_leve;
        else if(investmentType == 3)
            return AppResources.investments_experiments_company_leve;
        else if(investmentType == 4)
            return AppResources.investments_robots_center_leve;
        else if(investmentType == 5)
            return AppResources.investments_nuclear_facility_leve;
        else if(investmentType == 7)
            return AppResources.investments_medical_center_leve;
        else if(investmentType == 8)
            return AppResources.investments_space_center_leve;
        else if(investmentType == 6)
            return 0;
        else
            return -1;
    }

    //////////////////// Subsidiaries daily actions usage ////////////////////

    public void checkActionsReplenish(){
        // A value of -1 means no deadline has ever been stored.
        long nextReplenish = AppResources.getSharedPrefs().getLong(SUB_LAST_REPLENISH, -1);

        // The first call only schedules a deadline one day ahead and leaves the counters
        // untouched. Counters that were never written already read as full.
        if(nextReplenish == -1){
            AppResources.getSharedPrefs().edit().putLong(SUB_LAST_REPLENISH, System.currentTimeMillis() + Utills.DAY_MILLIS).apply();
        }else{
            // The new deadline is measured from now, not from the old deadline, so missed days do
            // not add up. For example, if the deadline was 10:00 and the check runs at 15:00 the
            // next day, the next deadline is 15:00 one day later.
            if(System.currentTimeMillis() > nextReplenish){
                // Overwrites all nine action counters. Extra actions granted with
                // setDailyActionsByType are discarded at this point.
                updateActionsNum();
                AppResources.getSharedPrefs().edit().putInt(EXTRA_ACTION_RV_NUM, 0).apply();
                AppResources.getSharedPrefs().edit().putLong(SUB_LAST_REPLENISH, System.currentTimeMillis() + Utills.DAY_MILLIS).apply();
                AppResources.getSharedPrefs().edit().putInt(DOUBLE_CHANCE_RV_WATCHED, 0).apply();

            }
        }
    }

    /**
     * Returns a negative value when the deadline has passed but no check has run yet. If no
     * deadline was ever stored, it returns -1 minus the current time.
     */
    public long getTimeToNextReplenish(){
        long nextReplenish = AppResources.getSharedPrefs().getLong(SUB_LAST_REPLENISH, -1);
        return nextReplenish - System.currentTimeMillis();
    }

    /**
     * Each put is a separate asynchronous apply. Betting (6) is refilled too, even though it has
     * no level.
     */
    private void updateActionsNum(){
        AppResources.getSharedPrefs().edit().putInt(ARMY_EXPER_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(MINING_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(NUCLEAR_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(ROBOTICS_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(SOCCER_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(TRAVEL_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(MEDICAL_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(SPACE_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
        AppResources.getSharedPrefs().edit().putInt(BETTING_DAILY_NUM_KEY, MAX_DAILY_USAGE).apply();
    }

    public int getRemainingDailyActions(int investmentType){
        // Runs the refill first so that a day that has expired is topped up before its count is
        // returned.
        checkActionsReplenish();

        // Types 0 to 8 map to their own keys. Type 11 and unknown codes return -1.
        if(investmentType == 3)
            return AppResources.getSharedPrefs().getInt(ARMY_EXPER_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 1)
            return AppResources.getSharedPrefs().getInt(MINING_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 5)
            return AppResources.getSharedPrefs().getInt(NUCLEAR_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 4)
            return AppResources.getSharedPrefs().getInt(ROBOTICS_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 2)
            return AppResources.getSharedPrefs().getInt(SOCCER_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 0)
            return AppResources.getSharedPrefs().getInt(TRAVEL_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 7)
            return AppResources.getSharedPrefs().getInt(MEDICAL_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 8)
            return AppResources.getSharedPrefs().getInt(SPACE_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else if(investmentType == 6)
            return AppResources.getSharedPrefs().getInt(BETTING_DAILY_NUM_KEY, MAX_DAILY_USAGE);

        else
            return -1;
    }

    /**
     * Does not run the refill check and sets no lower bound. Callers must confirm that
     * getRemainingDailyActions is above 0 first, or the count can go negative. Unknown codes do
     * nothing.
     */
    public void decreaseActionNum(int investmentType){
        if(investmentType == 3) {
            int currentNum = AppResources.getSharedPrefs().getInt(ARMY_EXPER_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(ARMY_EXPER_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 1) {
            int currentNum = AppResources.getSharedPrefs().getInt(MINING_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(MINING_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 5) {
            int currentNum = AppResources.getSharedPrefs().getInt(NUCLEAR_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(NUCLEAR_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 4) {
            int currentNum = AppResources.getSharedPrefs().getInt(ROBOTICS_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(ROBOTICS_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 2) {
            int currentNum = AppResources.getSharedPrefs().getInt(SOCCER_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(SOCCER_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 0) {
            int currentNum = AppResources.getSharedPrefs().getInt(TRAVEL_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(TRAVEL_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 7) {
            int currentNum = AppResources.getSharedPrefs().getInt(MEDICAL_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(MEDICAL_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 8) {
            int currentNum = AppResources.getSharedPrefs().getInt(SPACE_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(SPACE_DAILY_NUM_KEY, currentNum - 1).apply();

        }else if(investmentType == 6) {
            int currentNum = AppResources.getSharedPrefs().getInt(BETTING_DAILY_NUM_KEY, MAX_DAILY_USAGE);
            AppResources.getSharedPrefs().edit().putInt(BETTING_DAILY_NUM_KEY, currentNum - 1).apply();
        }

    }

    ///////////////////////////////////////////////////////////////////////////////////

    public long getCashInvestWithPrize(int investmentType, long investmentSum, int upgradeLevel){
        // The bonus percent is the per-level percent times the level. For example, type 1 at level
        // 4 gives 3 * 4 = 12.
        int upgradePrizePercent = getUpgradePrizeIncreaseInPercent(investmentType);
        long bonusSum = upgradePrizePercent * upgradeLevel;
        // Divides by 100.0 so that the percent is not truncated. The cast to long drops the
        // fraction: investing 1000 at 12 percent yields 1000 + 0.12 * 1000 = 1120.
        return (long)(investmentSum + bonusSum/100.0*investmentSum);
    }

    /**
     * Same mapping as getSubsidiaryLevelByType. Betting returns 0 and unknown codes return -1.
     */
    public int getLevelByType(int investmentType){
        if(investmentType == 1)
            return AppResources.investments_mining_company_level;
        else if(investmentType == 0)
            return AppResources.investments_travlling_company_leve;
        else if(investmentType == 2)
            return AppResources.investments_soccer_team_leve;
        else if(investmentType == 11)
            return AppResources.investments_stock_market_leve;
        else if(investmentType == 3)
            return AppResources.investments_experiments_company_leve;
        else if(investmentType == 4)
            return AppResources.investments_robots_center_leve;
        else if(investmentType == 5)
            return AppResources.investments_nuclear_facility_leve;
        else if(investmentType == 7)
            return AppResources.investments_medical_center_leve;
        else if(investmentType == 8)
            return AppResources.investments_space_center_leve;
        else if(investmentType == 6)
            return 0;
        else
            return -1;
    }

    /**
     * With isNewLevel set, one more step is added, giving the percent the type will have after the
     * next upgrade. For example, type 7 at level 2 gives 2 * 5 + 5 = 15.
     */
    public int getTotalPrizeIncrease(int investmentType, int level, boolean isNewLevel){
        int percentPerLevel = getUpgradePrizeIncreaseInPercent(investmentType);
        int totalSum = level * percentPerLevel;
        if(isNewLevel)
            totalSum += getUpgradePrizeIncreaseInPercent(investmentType);

        return totalSum;
    }

    /**
     * Returns an empty string when the purchase is allowed, otherwise a message naming the
     * required level. The strict greater-than means type 2 needs AppResources.level of at least 2.
     * Types 0, 1, 6 and unknown codes always return an empty string.
     */
    public static String isInvestmentBuyEnabled(int investmentType) {
        if (investmentType == 2) {
            if(AppResources.level > 1) {
                return "";
            }else {
                return "Requires level 2";
            }

        } else if (investmentType == 3) {
            if(AppResources.level > 2) {
                return "";
            }else {
                return "Requires level 3";
            }

        } else if (investmentType == 4) {
            if(AppResources.level > 3) {
                return "";
            }else {
                return "Requires level 4";
            }

        } else if (investmentType == 5) {
            if(AppResources.level > 4) {
                return "";
            }else {
                return "Requires level 5";
            }

        } else if (investmentType == 7 ||
                investmentType == 8) {

            if(AppResources.level > 8) {
                return "";
            }else {
                return "Requires level 9";
            }

        } else if (investmentType == 11) {
            if(AppResources.level > 3) {
                return "";
            }else {
                return "Requires level 4";
            }

        } else {
            return "";
        }
    }

    /**
     * Worked example: type 5 (rate 25), sum 1000, randNum 10, level 2. The sum becomes 1000 * 4.0
     * = 4000, then 4000 * 100 / 100 = 4000, then a 6 percent bonus gives 4240.
     */
    public long getAdjustedSumByType(int investmentType, long sumToInvest){
        int subsidiaryLevel = getSubsidiaryLevelByType(investmentType);
        int investmentSucRate = getSucRateByType(investmentType);

        // The compound assignment computes in double and then narrows to long, truncating. With a
        // 40 percent rate, 1001 * 2.5 = 2502.5 becomes 2502.
        sumToInvest *= (100/((double)investmentSucRate)); // for 33% succes rate: sumToInvest = 3 * sumToInvest.

        Random rand = new Random();
        int randNum = rand.nextInt(8) + 7;  // is a num between 7 to 14.

        // Multiplying before dividing keeps integer precision. Integer division truncates, so 999
        // * 7 * 10 / 100 = 699. At randNum 7 and 14 the result equals the one from getMinSumByType
        // and getMaxSumByType for the same inputs.
        sumToInvest = sumToInvest * randNum*10 / 100; // 70 - 140 persent.
        sumToInvest = getCashInvestWithPrize(investmentType, sumToInvest, subsidiaryLevel);

        return sumToInvest;
    }

    /**
     * Uses the same steps as getAdjustedSumByType with the lowest factor, 70 percent, so it gives
     * the lower end of that method's range.
     */
    public long getMinSumByType(int investmentType, long sumToInvest){
        int subsidiaryLevel = getSubsidiaryLevelByType(investmentType);
        int investmentSucRate = getSucRateByType(investmentType);

        sumToInvest *= (100/((double)investmentSucRate)); // for 33% succes rate: sumToInvest = 3 * sumToInvest.
        sumToInvest = sumToInvest * 70 / 100; // 70%
        sumToInvest = getCashInvestWithPrize(investmentType, sumToInvest, subsidiaryLevel);

        return sumToInvest;
    }

    /**
     * Same steps as getAdjustedSumByType but with a fixed 140% factor.
     */
    public long getMaxSumByType(int investmentType, long sumToInvest){
        int subsidiaryLevel = getSubsidiaryLevelByType(investmentType);
        int investmentSucRate = getSucRateByType(investmentType);

        sumToInvest *= (100/((double)investmentSucRate)); // for 33% succes rate: sumToInvest = 3 * sumToInvest.
        sumToInvest = sumToInvest * 140 / 100; // 140%
        sumToInvest = getCashInvestWithPrize(investmentType, sumToInvest, subsidiaryLevel);

        return sumToInvest;
    }

    /**
     * Reads the counter without running the refill check, so an expired day still counts videos
     * from the previous cycle until another call triggers the refill.
     */
    public boolean isExtraActionRVAllowed(){
        int rvNum = AppResources.getSharedPrefs().getInt(EXTRA_ACTION_RV_NUM, 0);
        return rvNum < MAX_EXTRA_ACTION_RV;
    }

    /**
     * Read and write are separate calls with an asynchronous apply, and no upper limit is enforced
     * here. Callers should check isExtraActionRVAllowed first.
     */
    public void increaseDailyExtraActionsRvWatched(){
        int rvNum = AppResources.getSharedPrefs().getInt(EXTRA_ACTION_RV_NUM, 0);
        AppResources.getSharedPrefs().edit().putInt(EXTRA_ACTION_RV_NUM, rvNum + 1).apply();
    }


    /**
     * Overwrites the count with no bounds and writes with commit, which is synchronous, unlike the
     * apply used elsewhere. Type 11 and unknown codes do nothing. The next refill replaces the
     * value with MAX_DAILY_USAGE.
     */
    public void setDailyActionsByType(int investmentType, int actionsNum){
        if(investmentType == 3)
            AppResources.getSharedPrefs().edit().putInt(ARMY_EXPER_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 1)
            AppResources.getSharedPrefs().edit().putInt(MINING_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 5)
            AppResources.getSharedPrefs().edit().putInt(NUCLEAR_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 4)
            AppResources.getSharedPrefs().edit().putInt(ROBOTICS_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 2)
            AppResources.getSharedPrefs().edit().putInt(SOCCER_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 0)
            AppResources.getSharedPrefs().edit().putInt(TRAVEL_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 7)
            AppResources.getSharedPrefs().edit().putInt(MEDICAL_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 8)
            AppResources.getSharedPrefs().edit().putInt(SPACE_DAILY_NUM_KEY, actionsNum).commit();
        else if(investmentType == 6)
            AppResources.getSharedPrefs().edit().putInt(BETTING_DAILY_NUM_KEY, actionsNum).commit();

    }

    /**
     * Written with a synchronous commit. The counter is reset to 0 at refill.
     */
    public void increaseDoubleChanceRVWatched(){
        int watchedRvs = AppResources.getSharedPrefs().getInt(DOUBLE_CHANCE_RV_WATCHED, 0);
        AppResources.getSharedPrefs().edit().putInt(DOUBLE_CHANCE_RV_WATCHED, watchedRvs+1).commit();
    }

    /**
     * The check uses greater-or-equal, so with a limit of 2 the maximum is reached right after the
     * second video.
     */
    public boolean isReachedMaxDailyDoubleChanceRv(){
        int watchedRvs = AppResources.getSharedPrefs().getInt(DOUBLE_CHANCE_RV_WATCHED, 0);
        return watchedRvs >= MAX_DOUB_CHA_RV;
    }


    /**
     * Returns success percentages, which the sum methods use as divisors: 100 leaves the sum
     * unchanged, 50 doubles it, 40 multiplies it by 2.5 and 25 quadruples it. Type 11 and unknown
     * codes return -1.
     */
    public int getSucRateByType(int investmentType) {
        if(investmentType == 1)
            return 50;
        else if(investmentType == 0)
            return 100;
        else if(investmentType == 2)
            return 50;
        else if(investmentType == 11)
            return -1;
        else if(investmentType == 3)
            return 40;
        else if(investmentType == 4)
            return 40;
        else if(investmentType == 5)
            return 25;
        else if(investmentType == 7)
            return 40;
        else if(investmentType == 8)
            return 40;
        else if(investmentType == 6)
            return 50;
        else
            return -1;
    }

    public long getUpgradePriceByTypeAndLevel(int investmentType, int upgradeLevel) {

        // This starting value is replaced in every branch below.
        long basePrice = 35;

        if(investmentType == 1) {
            basePrice = INVESTMENT_MINING_COMPANY_BASE_LEVEL_PRICE;
        }
        else if(investmentType == 0) {
            basePrice = INVESTMENT_TRAVEL_COMPANY_BASE_LEVEL_PRICE;
        }
        else if(investmentType == 2) {
            basePrice = INVESTMENT_SOCCER_TEAM_BASE_LEVEL_PRICE;
        }
        else if(investmentType == 3) {
            basePrice = INVESTMENT_ARMY_EXPERIMENTS_BASE_LEVEL_PRICE;
        }
        else if(investmentType == 4) {
            basePrice = INVESTMENT_ROBOTS_CENTER_Level_BASE_LEVEL_PRICE;
        }
        else if(investmentType == 5) {
            basePrice = INVESTMENT_NUCLEAR_FACILLITY_BASE_LEVEL_PRICE;
        }
        else if(investmentType == 7 ||
                investmentType == 8) {
            basePrice = 35;
        }
        else if(investmentType == 11) { //brockrage
            basePrice = INVESTMENT_BROCKRAGE_BASE_LEVEL_PRICE;
        }
        else {
            // Unknown codes, including betting (6), get a price of 0 at every level.
            basePrice = 0;
        }

        // Types 7 and 8 keep a flat price of 35 at every level.
        long upgradePrice = basePrice;

        if (investmentType != 7 &&
                investmentType != 8) {  // medical and space center prices don't grow with level.
            // Level 0 or below leaves the base price. Otherwise the base is multiplied exactly
            // level times. For example, mining at level 3 is 5000 * 27 = 135000. Nuclear at level
            // 10, 500000 * 59049, still fits in a long.
            if (upgradeLevel > 0) {
                upgradePrice *= UPGRADE_MULT;
                for (int i = 1; i < upgradeLevel; i++) {
                    upgradePrice *= UPGRADE_MULT;
                }
            }
        }

        return upgradePrice;
    }

    /**
     * Every code other than 7 and 8, including unknown ones, gets 3 percent per level.
     */
    public int getUpgradePrizeIncreaseInPercent(int investmentType){
        if(investmentType == 8 ||
                investmentType == 7){  // medical and space center: 5%.
            return 5;
        }else{
            return 3;
        }
    }


}
