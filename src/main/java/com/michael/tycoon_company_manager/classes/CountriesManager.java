/*
 * Manages the game's country layer: a fixed list of countries, the player's invested amount per
 * country and industry, relation points, donation timestamps, gift claims and pending investment
 * revenue. All of this lives in the app's shared preferences, under keys built from the country
 * name, an underscore and a short suffix. The relation level is never stored; getRelationProgress
 * derives it as points / 100, and that level drives return percentages, donation step sizes, gift
 * checks and random point loss. Revenue moves in two steps: updateCountryInvestementRevs adds
 * earnings for some cycles to a pending value per country, then claimAllCountriesInvestementsRevs
 * or claimCountryRevs reset that value to zero and update the lifetime totals. The single shared
 * instance also fetches one country's top-company ranking at a time, caches it on the CountryData,
 * passes it to one registered listener, and uploads relation points once they are marked dirty and
 * a minimum interval has passed.
 */
package com.michael.tycoon_company_manager.classes;

import android.util.Log;

import com.google.gson.Gson;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.ICountryTopCompanies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements ICountryTopCompanies so it can pass itself as the callback to
 * RestHttpClientUsage.GetCountryRelationsRanks. It then forwards the result to a second
 * ICountryTopCompanies held in ranking_listener.
 */
public class CountriesManager implements ICountryTopCompanies {

    /**
     * Contribution kinds. Only CONT_TYPE_MONEY_DONATION earns points in
     * getRelationPointsByContributionType. getLastDonationByCountry and setDonationByCountry treat
     * money as one case and every other value as coins.
     */
    public static final int CONT_TYPE_MONEY_DONATION = 0;
    public static final int CONT_TYPE_COINS_DONATION = 1;
    public static final int CONT_TYPE_INVESTEMENTS_EARNINGS = 2;
    public static final int CONT_TYPE_STARTUPS_EARNINGS = 3;
    /**
     * Stored amounts use int entries keyed "<country>_inv_<industry key>", for example "USA_inv_0"
     * for transportation in the USA.
     */
    private final String INVESTEMENT_PREFIX = "inv";
    /**
     * Used only by getUserRelationLevelWithCountry and IncrementUserRelationWithCountry. It is a
     * counter separate from the points-derived level used by every tier check here.
     */
    private final String COUNTRY_RELATION_PREFIX = "cou_rel";
    /**
     * Total relation points per country. The level is points / 100 and the progress within the
     * level is the remainder, so this one int is the whole relation state.
     */
    private final String RELATION_POINTS = "rel_poi";
    /**
     * Both donation suffixes store System.currentTimeMillis() values as longs, with 0 when no
     * donation has been recorded.
     */
    private final String LAST_MONEY_DONATION_PR = "mon_don";
    private final String LAST_COINS_DONATION_PR = "coi_don";
    private static CountriesManager instance;
    public static final int LEVEL_FOR_COUNTRIES = 12;
    /**
     * These values are the same as CONT_TYPE_MONEY_DONATION and CONT_TYPE_COINS_DONATION (0 and
     * 1), so a caller can pass either constant to the donation methods.
     */
    public static final int DON_TYPE_MONEY = 0;
    public static final int DON_TYPE_COINS = 1;

    /**
     * Holds the highest relation level whose gift was claimed. checkCountryGift compares the
     * current level against it.
     */
    private final String LAST_CLAIMED_GIFT_RELATION = "cou_gift_cla";
    /**
     * Pending revenue waits for the next claim. The two accumulated keys below hold lifetime
     * totals that only grow when claimCountryRevs sees positive revenue.
     */
    private final String COUNTRY_INVESTEMENTS_REVENUES = "cou_inve_revs";
    private final String COUNTRY_ACCUMULATED_INVESTEMENTS_REVENUES = "cou_ecum_inve_revs";
    private final String COUNTRY_ACCUMULATED_INVESTEMENTS_SPEND = "cou_ecum_inve_spe";

    /**
     * Each industry key is also the last part of its preferences key, so changing a value here
     * would leave amounts already stored under the old number unreadable. Keys 0 to 6 are always
     * listed by getInvestements; 8 and 9 appear only when unlocked, yet every revenue and cost sum
     * reads all nine.
     */
    private final int INVE_TRAN_TYPE = 0;
    private final int INVE_ENERGY_TYPE = 1;
    private final int INVE_REAL_ESTATE_TYPE = 2;
    private final int INVE_HEALTH_TYPE = 3;
    private final int INVE_INTERNET_COMMU_TYPE = 4;
    private final int INVE_NATUR_RESO_TYPE = 5;
    private final int INVE_SECU_WEAPO_TYPE = 6;
    private final int INVE_HITECH_TYPE = 7;
    private final int INVE_BLOCKCHAIN_TYPE = 8;
    private final int INVE_NUCLEAR_TYPE = 9;

    /**
     * Relation levels are equal to total relation points / 100. COU_RELATION_ALLIES (7) is also
     * the cap applied before computing return percentages.
     */
    private final int COU_RELATION_INDIF = 0;
    private final int COU_RELATION_KNOWN_BUS_MAN = 1;
    private final int COU_RELATION_SMALL_DON = 2;
    private final int COU_RELATION_MEDIUM_DON = 3;
    private final int COU_RELATION_BIG_DON = 4;
    private final int COU_RELATION_GOOD = 5;
    private final int COU_RELATION_STRATEGIC_PARTNER = 6;
    private final int COU_RELATION_ALLIES = 7;

    
    /**
     * One listener at a time. setRankingListener replaces it and cancelRankingListener clears it,
     * after which fetched rankings are only cached.
     */
    ICountryTopCompanies ranking_listener;
    /**
     * Filled by FillCountriesData. Country names here are the prefix of every preferences key, and
     * the loops over this list decide which countries get revenue, costs and server uploads.
     */
    ArrayList<CountryData> countries;
    /**
     * Reused by every getInvestements call, which clears and refills it. A list returned earlier
     * changes when the method is called again.
     */
    ArrayList<CountryInvestement> investements;
    /**
     * Set while a ranking request is in flight. getCountryRankings sends at most one request at a
     * time across all countries until the callback or a thrown exception resets it.
     */
    boolean in_top_companies_fetch = false;



    /**
     * Private so that getInstance is the only way to create the object; the country list is built
     * right away, so lookups work on the first call.
     */
    private CountriesManager() {
        FillCountriesData();
    }

    /**
     * Creates the single instance on first use and returns the same object afterwards.
     */
    public static CountriesManager getInstance() {
        if (instance == null) {
            instance = new CountriesManager();
        }

        return instance;
    }

    /**
     * Rebuilds the list in place from fixed data: 19 countries, each with a name, an economy state
     * from 0 to 3 and an orientation from 0 to 2. Because the old CountryData objects are dropped,
     * any cached top_rankings_companies are lost and the next getCountryRankings call fetches
     * again. Renaming a country here cuts it off from all data saved under its old name.
     */
    public void FillCountriesData() {
        if (countries == null) {
            countries = new ArrayList<>();
        }

        countries.clear();

        // name, economy state, orientation

        countries.add(new CountryData("USA", 3, 0));
        countries.add(new CountryData("UNITED KINGDOM", 2, 2));
        countries.add(new CountryData("CANADA", 2, 2));
        countries.add(new CountryData("AUSTRALIA", 2, 2));
        countries.add(new CountryData("ARGENTINA", 1, 2));
        countries.add(new CountryData("BRAZIL", 0, 1));
        countries.add(new CountryData("CHINA", 2, 1));
        countries.add(new CountryData("FRANCE", 1, 2));
        countries.add(new CountryData("GERMANY", 1, 0));
        countries.add(new CountryData("INDIA", 2, 2));
        countries.add(new CountryData("INDONESIA", 0, 2));
        countries.add(new CountryData("ITALY", 1, 2));
        countries.add(new CountryData("JAPAN", 1, 0));
        countries.add(new CountryData("KOREA", 3, 1));
        countries.add(new CountryData("MEXICO", 0, 2));
        countries.add(new CountryData("RUSSIA", 0, 1));
        countries.add(new CountryData("SAUDI ARABIA", 2, 0));
        countries.add(new CountryData("SOUTH AFRICA", 1, 2));
        countries.add(new CountryData("TURKEY", 2, 1));

    }


    /**
     * Linear search by exact, case-sensitive name. It returns null when no entry matches or when
     * the list is null or empty.
     */
    public CountryData getCountryDataByName(String name){
        if(countries != null && countries.size() > 0){
            for(CountryData countryData: countries){
                if(countryData.name.equals(name))
                    return countryData;
            }

            return null;
        }
        else return null;
    }


    /**
     * Builds the investment cards for one country. Each card carries the stored amount for its
     * industry (0 if never set) and the return percent for the country's orientation and current
     * relation level. The seven base industries always come first, in key order, followed by any
     * unlocked extra industries.
     */
    public ArrayList<CountryInvestement> getInvestements(String country) {

        if(investements == null){
            investements = new ArrayList<>();
        }
        else investements.clear();

        // The country name must match an entry from FillCountriesData exactly, because
        // countryData.orientation is read below without a null check.
        CountryRelation relationData = getRelationProgress(country);
        CountryData countryData = getCountryDataByName(country);

        int investement_value = 0;

        // transportation

        int key = INVE_TRAN_TYPE;

        // getInt defaults to 0, so an industry never invested in shows 0 rather than being left
        // out.
        investement_value = AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
        CountryInvestement transportation = new CountryInvestement(key,"Transportation Lines",investement_value,10000000, R.drawable.transportation_200_100,getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,relationData.relation_level,key));

        // energy industry

        key = INVE_ENERGY_TYPE;

        investement_value = AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
        CountryInvestement energy = new CountryInvestement(key,"Energy Industry",investement_value,5000000,R.drawable.energy_industry_280_140,getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,relationData.relation_level,key));

        // real estate

        key = INVE_REAL_ESTATE_TYPE;

        investement_value = AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
        CountryInvestement real_estate = new CountryInvestement(key,"Real Estate",investement_value,50000000,R.drawable.concession_real_estate,getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,relationData.relation_level,key));

        // health

        key = INVE_HEALTH_TYPE;

        investement_value = AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
        CountryInvestement health = new CountryInvestement(key,"Health",investement_value,20000000,R.drawable.health_startup_280_140,getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,relationData.relation_level,key));

        // internet & comunications

        key = INVE_INTERNET_COMMU_TYPE;

        investement_value = AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
        CountryInvestement internet_commu = new CountryInvestement(key,"Internet & Communication",investement_value,40000000,R.drawable.internet_commu_industry,getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,relationData.relation_level,key));

        // natural resources search

        key = INVE_NATUR_RESO_TYPE;

        investement_value = AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
        CountryInvestement natural_resources_search = new CountryInvestement(key,"Natural Resources Search",investement_value,10000000,R.drawable.natural_resources_industry,getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,relationData.relation_level,key));

        // security & weapons

        key = INVE_SECU_WEAPO_TYPE;

        investement_value = AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
        CountryInvestement security_weapons = new CountryInvestement(key,"Security & Weapons industry",investement_value,10000000,R.drawable.war_industry,getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,relationData.relation_level,key));

        investements.add(transportation);
        investements.add(energy);
        investements.add(real_estate);
        investements.add(health);
        investements.add(internet_commu);
        investements.add(natural_resources_search);
        investements.add(security_weapons);

        // check for unlocked industries

        ArrayList<UnitForRV> unlockedIndustries = UnitForRVManager.getInstance().getAllUnlockedUnits(UnitForRV.CHANNEL_COUNTRY_INVESTEMENT);

        // Extra industries come from the unlock manager's country-investment channel. Each one is
        // added only when the player's level reaches the unit's level_available and the unit's
        // enabled flag in preferences is true.
        if(unlockedIndustries != null){
            for(UnitForRV unitForRV: unlockedIndustries){

                if(AppResources.level >= unitForRV.level_available) {

                    if (AppResources.getSharedPrefs().getBoolean(unitForRV.unit_enabled_key, false)) {

                        // cryptocurrency industry

                        if (unitForRV.name.equals("Cryptocurrency industry")) {
                            // The unit is recognised only by its exact display name, so a change
                            // of name in the unit data would hide this industry from the list.
                            key = INVE_BLOCKCHAIN_TYPE;

                            investement_value = AppResources.getSharedPrefs().getInt(country + "_" + INVESTEMENT_PREFIX + "_" + key, 0);
                            CountryInvestement cryptocurrency = new CountryInvestement(key, "Cryptocurrency Industry", investement_value, 10000000, R.drawable.crypto_industry_280_140, getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, relationData.relation_level, key));

                            investements.add(cryptocurrency);
                        }

                        // nuclear industry

                        if (unitForRV.name.equals("Nuclear industry")) {
                            key = INVE_NUCLEAR_TYPE;

                            investement_value = AppResources.getSharedPrefs().getInt(country + "_" + INVESTEMENT_PREFIX + "_" + key, 0);
                            CountryInvestement nuclear = new CountryInvestement(key, "Nuclear Industry", investement_value, 10000000, R.drawable.nuclear_industry_280_140, getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, relationData.relation_level, key));

                            investements.add(nuclear);
                        }
                    }
                }
            }
        }

        // Returns the shared field itself, not a new list.
        return investements;
    }

    /**
     * Reads the same int entry that updateInvestement writes and widens it to long, so sums across
     * many countries are done in long arithmetic.
     */
    public long getInvestementsByCountryAndIndustry(String country, int key) {

        return AppResources.getSharedPrefs().getInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,0);
    }

    // orientation: 0 rich, 1 militaristic, 2 cultural
    public int getInvestementPercentReturnByOrientationAndRelation(int orientation,int relation_level,int industry_key){
        // The result is a percentage that includes the principal. Revenue code multiplies the
        // invested amount by it and divides by 100, so 98 returns slightly less than was invested
        // and 105 returns 5% more.
        int default_return = 98;
        int base_value_by_pos_orientation_match = 5;

        // Levels above ALLIES are clamped to 7, so the relation bonus never adds more than 7
        // percentage points.
        if(relation_level > CountriesManager.getInstance().COU_RELATION_ALLIES){
            relation_level = CountriesManager.getInstance().COU_RELATION_ALLIES;
        }

        // Transportation ignores orientation: level 0 gives 100 and level 7 gives 107.
        if(industry_key == INVE_TRAN_TYPE){
            return 100 + relation_level;
        }
        else if(industry_key == INVE_ENERGY_TYPE){
            // Example: a militaristic country (orientation 1) at level 3 gets 98 + 5 + 3 = 106 for
            // energy. A cultural one at the same level gets 98 - 5 + 3 = 96.
            if(orientation == 0) return default_return + relation_level;
            else if(orientation == 2) return default_return  - base_value_by_pos_orientation_match + relation_level;
            else return default_return + base_value_by_pos_orientation_match + relation_level;
        }
        else if(industry_key == INVE_REAL_ESTATE_TYPE){
            // Real estate favours orientation 0: at level 2 it gives 98 + 5 + 2 = 105, compared
            // with 100 for cultural and 95 for militaristic.
            if(orientation == 0) return default_return + base_value_by_pos_orientation_match + relation_level;
            else if(orientation == 2) return default_return  + relation_level;
            else return default_return - base_value_by_pos_orientation_match + relation_level;
        }
        else if(industry_key == INVE_HEALTH_TYPE){
            // Health and natural resources share one pattern: cultural +5, militaristic +0,
            // orientation 0 -5.
            if(orientation == 0) return default_return - base_value_by_pos_orientation_match + relation_level;
            else if(orientation == 2) return default_return  + base_value_by_pos_orientation_match + relation_level;
            else return default_return + relation_level;
        }
        else if(industry_key == INVE_INTERNET_COMMU_TYPE){
            // Internet and blockchain share one pattern: both orientation 0 and cultural get +5,
            // while militaristic gets -5.
            if(orientation == 0) return default_return + base_value_by_pos_orientation_match + relation_level;
            else if(orientation == 2) return default_return + base_value_by_pos_orientation_match + relation_level;
            else return default_return - base_value_by_pos_orientation_match + relation_level;
        }
        else if(industry_key == INVE_NATUR_RESO_TYPE){
            if(orientation == 0) return default_return - base_value_by_pos_orientation_match + relation_level;
            else if(orientation == 2) return default_return  + base_value_by_pos_orientation_match + relation_level;
            else return default_return + relation_level;
        }
        else if(industry_key == INVE_SECU_WEAPO_TYPE){
            if(orientation == 0) return default_return + relation_level;
            else if(orientation == 2) return default_return - base_value_by_pos_orientation_match + relation_level;
            else return default_return + base_value_by_pos_orientation_match + relation_level;
        }
        else if(industry_key == INVE_BLOCKCHAIN_TYPE){
            if(orientation == 0) return default_return + base_value_by_pos_orientation_match + relation_level;
            else if(orientation == 2) return default_return + base_value_by_pos_orientation_match + relation_level;
            else return default_return - base_value_by_pos_orientation_match + relation_level;
        }
        else if(industry_key == INVE_NUCLEAR_TYPE){
            // Nuclear rewards only militaristic countries; the other two orientations both get -5.
            if(orientation == 0) return default_return - base_value_by_pos_orientation_match + relation_level;
            else if(orientation == 2) return default_return - base_value_by_pos_orientation_match + relation_level;
            else return default_return + base_value_by_pos_orientation_match + relation_level;
        }

        // A key that matches no branch falls back to a flat 98, with no relation bonus.
        return default_return;

    }

    /**
     * Overwrites the stored amount for one country and industry, with no range check. The next
     * revenue or cost calculation reads the new value straight from preferences.
     */
    public void updateInvestement(String country, int key, int investement_value) {
        AppResources.getSharedPrefs().edit().putInt(country+"_"+INVESTEMENT_PREFIX+"_"+key,investement_value).apply();
    }


    /**
     * Returns how many donation steps the UI allows. For money it is a fixed count that shrinks as
     * the relation level rises; for coins it is a remote-config budget divided by the coin cost of
     * one step.
     */
    public int getNormalizedMaxDonationSteps(int donation_type,int coins_for_one_donation_cent,String country){

        CountryRelation countryRelation =  CountriesManager.getInstance().getRelationProgress(country);
        int country_relation_level_user = countryRelation.relation_level;

        // The remote value is parsed for both donation types, so a value that is not numeric
        // throws NumberFormatException even for money donations.
        int max_donation_points = Integer.parseInt(RemoteConfigManager.getInstance().getString("max_country_relation_donation_points"));

        if(donation_type == DON_TYPE_MONEY){
            // Money: levels 0 to 2 allow 30 steps, levels 3 to 5 allow 20, and level 6 and above
            // allow 10.
            if(country_relation_level_user == COU_RELATION_INDIF || country_relation_level_user == COU_RELATION_KNOWN_BUS_MAN || country_relation_level_user == COU_RELATION_SMALL_DON){
                return 30;
            }
            else if(country_relation_level_user == COU_RELATION_MEDIUM_DON || country_relation_level_user == COU_RELATION_BIG_DON || country_relation_level_user == COU_RELATION_GOOD) {
                return 20;
            }
            else return 10;
        }
        else if(donation_type == DON_TYPE_COINS){
            // Integer division: a budget of 300 with 7 coins per step gives 42. A
            // coins_for_one_donation_cent of 0 throws ArithmeticException.
            return max_donation_points / coins_for_one_donation_cent;
        }

        return 0;
    }

    /**
     * Only CONT_TYPE_MONEY_DONATION earns points; every other type returns 0. The tier comes from
     * the level derived from relation points, as in every other tier check.
     */
    public int getRelationPointsByContributionType(String country, int contributionType, int expendedAmount) {

        int relation_level = getRelationProgress(country).relation_level;
        int points = 0;

        if (contributionType == CONT_TYPE_MONEY_DONATION) {

            if (relation_level == COU_RELATION_INDIF || relation_level == COU_RELATION_KNOWN_BUS_MAN || relation_level == COU_RELATION_SMALL_DON) {
                // Levels 0 to 2 earn one point per 20,000,000 donated, rounded down: 50,000,000
                // gives 2 points and 19,999,999 gives 0.
                points = expendedAmount / 20000000;
            } else if (relation_level == COU_RELATION_MEDIUM_DON || relation_level == COU_RELATION_BIG_DON || relation_level == COU_RELATION_GOOD){
                // Levels 3 to 5 need 100,000,000 per point; level 6 and above needs 200,000,000.
                // Each tier's divisor is close to the money step size getStepSizeByCountry gives
                // for that tier.
                points = expendedAmount / 100000000;
            } else {
                points = expendedAmount / 200000000;
            }

        }

        return points;
    }

    /**
     * Size of one donation step for the current relation level. An unknown donation type returns
     * 0.
     */
    public int getStepSizeByCountry(String country,int donationType){

        int relation_level = CountriesManager.getInstance().getRelationProgress(country).relation_level;

        if(donationType == DON_TYPE_MONEY) {
            // Money steps: 20,000,000 at levels 0 to 2, 120,000,000 at levels 3 to 5, and
            // 200,000,000 from level 6.
            if (relation_level == COU_RELATION_INDIF || relation_level == COU_RELATION_KNOWN_BUS_MAN || relation_level == COU_RELATION_SMALL_DON) {
                return 20000000;
            } else if (relation_level == COU_RELATION_MEDIUM_DON || relation_level == COU_RELATION_BIG_DON || relation_level == COU_RELATION_GOOD) {
                return 120000000;
            }
            else return  200000000;
        }
        else if(donationType == DON_TYPE_COINS){
            // Coin steps: 3 at level 0, 2 at levels 1 to 4, and 1 from level 5. The tiers here
            // differ from the money tiers.
            if(relation_level == COU_RELATION_INDIF){
                return 3;
            }
            else if(relation_level == COU_RELATION_MEDIUM_DON || relation_level == COU_RELATION_BIG_DON || relation_level == COU_RELATION_KNOWN_BUS_MAN || relation_level == COU_RELATION_SMALL_DON){
                return 2;
            }
            else return 1;
        }

        return  0;
    }

    /**
     * Reads the separate counter at "<country>_cou_rel", not the points-derived level from
     * getRelationProgress.
     */
    public int getUserRelationLevelWithCountry(String country){
         return AppResources.getSharedPrefs().getInt(country+"_"+COUNTRY_RELATION_PREFIX,0);
    }

    public void IncrementUserRelationWithCountry(String country){
        int user_relation_level = AppResources.getSharedPrefs().getInt(country+"_"+COUNTRY_RELATION_PREFIX,0);
        // The += inside the argument stores the old value plus one; the local variable is not used
        // afterwards.
        AppResources.getSharedPrefs().edit().putInt(country+"_"+COUNTRY_RELATION_PREFIX,user_relation_level+=1).apply();
    }

    public int getTotalRelationPoints(String country){
        return AppResources.getSharedPrefs().getInt(country+"_"+RELATION_POINTS,0);
    }

    /**
     * Turns the stored point total into a level and the points within that level. It also records
     * two one-time flags as a side effect of being read.
     */
    public CountryRelation getRelationProgress(String country){
        int total_points = AppResources.getSharedPrefs().getInt(country+"_"+RELATION_POINTS,0);

        // Integer division: 250 points gives level 2, and the first constructor argument becomes
        // 250 - 200 = 50 points toward level 3.
        int level = total_points / 100;

        // The flags are set only when the level is exactly 1 or exactly 7. They are written again
        // on every read at those levels, and a player who jumps from level 0 straight to 2 never
        // sets "coun_kbm" through this path.
        if(level == 1){
            AppResources.getSharedPrefs().edit().putBoolean("coun_kbm",true).apply();
        }

        if(level == 7){
            AppResources.getSharedPrefs().edit().putBoolean("coun_all",true).apply();
        }

        return new CountryRelation(total_points - level * 100,level);
    }

    /**
     * Adds points to the stored total (negative values subtract) and marks the relation data as
     * changed. The next SendRelationDataToServer call checks that mark.
     */
    public void updateRelationProgress(String country,int points){
        int user_points = AppResources.getSharedPrefs().getInt(country+"_"+RELATION_POINTS,0);
        AppResources.getSharedPrefs().edit().putInt(country+"_"+RELATION_POINTS,user_points+points).apply();

        // prepare for sending to server

        AppResources.getSharedPrefs().edit().putBoolean("relation_progress_dirty",true).apply();

        Log.d(AppResources.TAG,"relation progress is dirty");
    }

    /**
     * CONT_TYPE_MONEY_DONATION reads the money timestamp; every other type value reads the coins
     * timestamp.
     */
    public long getLastDonationByCountry(String country,int type){

        if(type == CONT_TYPE_MONEY_DONATION)
            return AppResources.getSharedPrefs().getLong(country+"_"+LAST_MONEY_DONATION_PR,0);
        else return AppResources.getSharedPrefs().getLong(country+"_"+LAST_COINS_DONATION_PR,0);

    }

    /**
     * Stamps the current time for the donation kind using commit, which writes synchronously,
     * unlike the apply calls used for most other entries in this class.
     */
    public void setDonationByCountry(String country,int type){

        if(type == CONT_TYPE_MONEY_DONATION)
            AppResources.getSharedPrefs().edit().putLong(country+"_"+LAST_MONEY_DONATION_PR,System.currentTimeMillis()).commit();
        else AppResources.getSharedPrefs().edit().putLong(country+"_"+LAST_COINS_DONATION_PR,System.currentTimeMillis()).commit();

    }

    /**
     * A gift is available when the level is at least 1 and higher than the last claimed level. For
     * example, level 3 with 1 claimed returns true, and after setGiftClaim(country, 3) it returns
     * false until level 4.
     */
    public boolean checkCountryGift(String country){

        CountryRelation countryRelation = getRelationProgress(country);

        if(countryRelation.relation_level > 0){
            if(countryRelation.relation_level > getGiftClaimed(country))
                return true;
        }

        return  false;
    }

    /**
     * Stores the level the gift was claimed at. A lower value than before would make earlier
     * levels claimable again.
     */
    public void setGiftClaim(String country,int relation_level){
        AppResources.getSharedPrefs().edit().putInt(country+"_"+LAST_CLAIMED_GIFT_RELATION,relation_level).commit();
    }

    public int getGiftClaimed(String country) {
        return AppResources.getSharedPrefs().getInt(country+"_"+LAST_CLAIMED_GIFT_RELATION,0);
    }

    /**
     * Gift size depends on orientation. Orientations 0 and 1 give about 1,000,000,000 ± 0–40%,
     * scaled by (relation level + 1). Orientation 2 gives a small count of 2 + level. Any other
     * orientation gives a flat 30,000,000.
     */
    public long getGiftValueByOrientationAndRelationLevel(int orientation,int relation_level){

        long min = 1000000000;

        if(orientation == 0){

            // nextInt(5) gives 0 to 4, so percent is one of 0.0, 0.1, 0.2, 0.3 or 0.4. A separate
            // random boolean picks whether it is added or subtracted.
            float percent = new Random().nextInt(5) / 10.0f;

            float percent_min = min * percent;

            boolean sign = new Random().nextBoolean();

            long value;

            if(sign) value = (long) (min + percent_min);
            else value = (long) (min - percent_min);

            // Example: percent 0.3 and sign false give about 700,000,000; at level 2 this returns
            // 700,000,000 + 2 × 700,000,000, roughly 2,100,000,000. The sum is computed in float,
            // so the low digits may be off slightly.
            return value + relation_level * value;
        }
        else if(orientation == 2){
            // Cultural countries return 2 + level instead of a money amount, so level 3 yields 5.
            return 2 + relation_level;
        }
        else if(orientation == 1){

            float percent = new Random().nextInt(5) / 10.0f;

            float percent_min = min * percent;

            boolean sign = new Random().nextBoolean();

            long value;

            if(sign) value = (long) (min + percent_min);
            else value = (long) (min - percent_min);

            return value + relation_level * value;

        }

        return 30000000;
    }

    /**
     * Adds the earnings of a number of revenue cycles to each country's pending value. Nothing is
     * paid out here; claimAllCountriesInvestementsRevs does that later.
     */
    public void updateCountryInvestementRevs(int cycles){
        if(countries != null && countries.size() > 0){
           for(CountryData countryData: countries) {

               // Per industry, earnings are stored amount × percent / 100 in long arithmetic. For
               // example, 10,000,000 in transportation at level 2 gives 10,000,000 × 102 / 100 =
               // 10,200,000. All nine industry keys are summed, and never-invested ones add 0.
               long total_revs = 0;

               // transportation

               long new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_TRAN_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_TRAN_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // energy industry

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_ENERGY_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_ENERGY_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // real estate

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_REAL_ESTATE_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_REAL_ESTATE_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // health

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_HEALTH_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_HEALTH_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // internet commu

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_INTERNET_COMMU_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_INTERNET_COMMU_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // natural resources search

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_NATUR_RESO_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_NATUR_RESO_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // security & weapons

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_SECU_WEAPO_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_SECU_WEAPO_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // blockchain

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_BLOCKCHAIN_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_BLOCKCHAIN_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // nuclear

               new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_NUCLEAR_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_NUCLEAR_TYPE) / 100;

               total_revs+=new_rev_invest_element;

               // Scales one cycle's total by cycles: the 10,200,000 above becomes 30,600,000 for 3
               // cycles. A cycles value of 0 leaves the pending value unchanged.
               total_revs = total_revs * cycles;

               // set on shared prefs to claim later

               long last_revs = AppResources.getSharedPrefs().getLong(countryData.name+"_"+COUNTRY_INVESTEMENTS_REVENUES,0);

               // Adds to whatever is still unclaimed, so several updates before one claim build
               // up.
               last_revs+=total_revs;

               AppResources.getSharedPrefs().edit().putLong(countryData.name+"_"+COUNTRY_INVESTEMENTS_REVENUES,last_revs).commit();

           }
        }
    }

    /**
     * Pays out every country's pending revenue through claimCountryRevs. Where the lobbyists perk
     * level is above 0, each positive amount is first raised by that level as a percentage.
     */
    public void claimAllCountriesInvestementsRevs() {
        if(countries != null && countries.size() > 0) {
            for (CountryData countryData : countries) {

                long revs = AppResources.getSharedPrefs().getLong(countryData.name+"_"+COUNTRY_INVESTEMENTS_REVENUES,0);

                // check lobbyists perk

                if(AppResources.getSharedPrefs().getInt("country_lobbyists_level",0) > 0){
                    if(revs > 0) {

                        // The level is read as a percentage: level 5 turns 20,000,000 into
                        // 20,000,000 + 1,000,000 = 21,000,000.
                        float percent_ret = (float) AppResources.getSharedPrefs().getInt("country_lobbyists_level", 0) / 100;

                        revs += (long) (revs * percent_ret);
                    }
                }
                // Called even when revs is 0, which still resets the pending entry but skips every
                // other step in claimCountryRevs.
                claimCountryRevs(countryData.name, revs);
            }
        }
    }

    /**
     * Settles one country's revenue. It resets the pending value, may add relation points when the
     * amount exceeds 500,000, then adds revs to lifetime revenue and the country's current total
     * invested amount to lifetime spend.
     */
    public void claimCountryRevs(String country,long revs){

        // The pending entry is reset before anything else, so the revs passed in, not the stored
        // value, is what the rest of the method uses.
        AppResources.getSharedPrefs().edit().putLong(country+"_"+COUNTRY_INVESTEMENTS_REVENUES,0).apply();

        // check relation points

        if(revs > 0) {

            CountryRelation countryRelation = CountriesManager.getInstance().getRelationProgress(country);

            // Amounts of 500,000 or less skip the relation step entirely. Larger amounts take
            // their points from getRelationPointsByContributionType, called with the
            // investment-earnings type and an amount of 0.
            if (revs > 500000L) {

                int rel_points = CountriesManager.getInstance().getRelationPointsByContributionType(country, CountriesManager.CONT_TYPE_INVESTEMENTS_EARNINGS, 0);

                // Chance of losing the points: 1 in 2 at levels 1 to 3, 1 in 3 at levels 4 and 5,
                // and 1 in 11 at level 6 and above. Level 0 keeps them unchanged.
                if(countryRelation.relation_level > 0 && countryRelation.relation_level <= CountriesManager.getInstance().COU_RELATION_MEDIUM_DON){
                    if(new Random().nextInt(2) == 0) rel_points = 0;
                }else if(countryRelation.relation_level > CountriesManager.getInstance().COU_RELATION_MEDIUM_DON && countryRelation.relation_level <= CountriesManager.getInstance().COU_RELATION_GOOD){

                    if(new Random().nextInt(3) == 0) rel_points = 0;
                }else if(countryRelation.relation_level > CountriesManager.getInstance().COU_RELATION_GOOD){

                    if(new Random().nextInt(11) == 0) rel_points = 0;
                }


                // Runs even when rel_points is 0, so the relation data is still marked dirty for
                // upload.
                CountriesManager.getInstance().updateRelationProgress(country, rel_points);
            }

            // set accumulated data

            long last_revs = AppResources.getSharedPrefs().getLong(country + "_" + COUNTRY_ACCUMULATED_INVESTEMENTS_REVENUES, 0);

            // Lifetime revenue includes any lobbyist bonus the caller added before calling this
            // method.
            last_revs += revs;

            AppResources.getSharedPrefs().edit().putLong(country + "_" + COUNTRY_ACCUMULATED_INVESTEMENTS_REVENUES, last_revs).apply();

            // spend

            long lastCost = getCountryInvestementCost(country, 1);

            // Lifetime spend grows by one full copy of the country's invested amounts on every
            // positive claim, since getCountryInvestementCost is called with times = 1.
            last_revs = AppResources.getSharedPrefs().getLong(country + "_" + COUNTRY_ACCUMULATED_INVESTEMENTS_SPEND, 0);

            last_revs += lastCost;

            AppResources.getSharedPrefs().edit().putLong(country + "_" + COUNTRY_ACCUMULATED_INVESTEMENTS_SPEND, last_revs).apply();
        }
    }

    /**
     * Lifetime revenue claimed for the country; it only changes in claimCountryRevs.
     */
    public long getCountryTotalAccumulatedRevs(String country){

        return AppResources.getSharedPrefs().getLong(country + "_" + COUNTRY_ACCUMULATED_INVESTEMENTS_REVENUES, 0);
    }

    public long getCountryTotalAccumulatedSpend(String country){

        return AppResources.getSharedPrefs().getLong(country + "_" + COUNTRY_ACCUMULATED_INVESTEMENTS_SPEND, 0);
    }

    /**
     * Revenue built up by updateCountryInvestementRevs and not yet claimed.
     */
    public long getCountryRevs(String country){
        return AppResources.getSharedPrefs().getLong(country+"_"+COUNTRY_INVESTEMENTS_REVENUES,0);
    }

    /**
     * Upper bound for one industry investment. The base is 1,000,000,000, raised 5% per regional
     * manager level, then limited to a tenth of the player's money, but never below the amount
     * already invested.
     */
    public int getMaxIndustryInvestement(int curInve){
        int max_value = 1000000000;

        // add regional manager bonus

        if(AppResources.getSharedPrefs().getInt("regional_manager_level",0) > 0){

            // The cast to float comes before * 5 / 100, so level 2 gives 0.1 and max_value becomes
            // 1,100,000,000.
            float percent_ret = (float) AppResources.getSharedPrefs().getInt("regional_manager_level", 0) * 5 / 100;

            max_value+=(int) (max_value * percent_ret);
        }

        long curmoney = AppResources.getMoney();

        // With 5,000,000,000 in cash the limit drops to 500,000,000; with more than ten times the
        // limit, the limit stays.
        if(curmoney / 10 < max_value){
            max_value = (int) (curmoney / 10);
        }

        // Returning curInve when it is larger means a player whose money fell is still allowed to
        // keep their current investment.
        if(curInve > max_value) return curInve;
        else return max_value;
    }

    /**
     * Sum of every stored investment in every country, for all nine industries, multiplied by
     * times.
     */
    public long getCountrysInvestementCost(int times){

        long cost_value = 0;

        if(countries != null && countries.size() > 0){
            for(CountryData countryData: countries) {

                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_TRAN_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_ENERGY_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_REAL_ESTATE_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_HEALTH_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_INTERNET_COMMU_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_NATUR_RESO_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_SECU_WEAPO_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_BLOCKCHAIN_TYPE);
                cost_value+=getInvestementsByCountryAndIndustry(countryData.name,INVE_NUCLEAR_TYPE);
            }
        }

        cost_value = cost_value * times;

        return  cost_value;
    }

    /**
     * Same sum for one country only. A name that is not in the list returns 0.
     */
    public long getCountryInvestementCost(String country,long times){

        long cost_value = 0;

        if(countries != null && countries.size() > 0){
            for(CountryData countryData: countries) {
                if(countryData.name.equals(country)) {

                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_TRAN_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_ENERGY_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_REAL_ESTATE_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_HEALTH_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_INTERNET_COMMU_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_NATUR_RESO_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_SECU_WEAPO_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_BLOCKCHAIN_TYPE);
                    cost_value += getInvestementsByCountryAndIndustry(countryData.name, INVE_NUCLEAR_TYPE);
                }
            }
        }

        cost_value = cost_value * times;

        return  cost_value;
    }

    /**
     * Total one-cycle earnings across all countries, using the same formula as
     * updateCountryInvestementRevs, with the lobbyist percentage applied once to the grand total.
     * Nothing is written.
     */
    public long getCountryInvestementCycleEarnings(){
        if(countries != null && countries.size() > 0){


            long total_revs = 0;

            for(CountryData countryData: countries) {


                // transportation

                long new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_TRAN_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_TRAN_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // energy industry

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_ENERGY_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_ENERGY_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // real estate

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_REAL_ESTATE_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_REAL_ESTATE_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // health

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_HEALTH_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_HEALTH_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // internet commu

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_INTERNET_COMMU_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_INTERNET_COMMU_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // natural resources search

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_NATUR_RESO_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_NATUR_RESO_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // security & weapons

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_SECU_WEAPO_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_SECU_WEAPO_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // crypto

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_BLOCKCHAIN_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_BLOCKCHAIN_TYPE) / 100;

                total_revs+=new_rev_invest_element;

                // nuclear industry

                new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name,INVE_NUCLEAR_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation,getRelationProgress(countryData.name).relation_level,INVE_NUCLEAR_TYPE) / 100;

                total_revs+=new_rev_invest_element;

            }

            // apply lobbyists perk

            if(AppResources.getSharedPrefs().getInt("country_lobbyists_level",0) > 0){
                if(total_revs > 0) {

                    long extra_revs = 0;

                    // Level 10 gives 0.10: 50,000,000 becomes 55,000,000. The bonus is added only
                    // when the total is positive.
                    float percent_ret = (float) AppResources.getSharedPrefs().getInt("country_lobbyists_level", 0) / 100;

                    extra_revs = (long) (total_revs * percent_ret);

                    total_revs+=extra_revs;
                }
            }

            return total_revs;
        }

        return 0;
    }

    /**
     * One-cycle earnings for a single country, with the same lobbyist bonus. An unknown name gives
     * 0, and a null country throws at the equals call.
     */
    public long getCountryInvestementCycleEarnings(String country) {

        if (countries != null && countries.size() > 0) {


            long total_revs = 0;

            for (CountryData countryData : countries) {

                if(country.equals(countryData.name)) {

                    // transportation

                    long new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_TRAN_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_TRAN_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // energy industry

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_ENERGY_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_ENERGY_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // real estate

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_REAL_ESTATE_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_REAL_ESTATE_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // health

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_HEALTH_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_HEALTH_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // internet commu

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_INTERNET_COMMU_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_INTERNET_COMMU_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // natural resources search

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_NATUR_RESO_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_NATUR_RESO_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // security & weapons

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_SECU_WEAPO_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_SECU_WEAPO_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // crypto

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_BLOCKCHAIN_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_BLOCKCHAIN_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                    // nuclear industry

                    new_rev_invest_element = getInvestementsByCountryAndIndustry(countryData.name, INVE_NUCLEAR_TYPE) * (long) getInvestementPercentReturnByOrientationAndRelation(countryData.orientation, getRelationProgress(countryData.name).relation_level, INVE_NUCLEAR_TYPE) / 100;

                    total_revs += new_rev_invest_element;

                }
            }

            // apply lobbyists perk

            if (AppResources.getSharedPrefs().getInt("country_lobbyists_level", 0) > 0) {
                if (total_revs > 0) {

                    long extra_revs = 0;

                    float percent_ret = (float) AppResources.getSharedPrefs().getInt("country_lobbyists_level", 0) / 100;

                    extra_revs = (long) (total_revs * percent_ret);

                    total_revs += extra_revs;
                }
            }

            return total_revs;
        }

        return 0;
    }

    public ArrayList<CountryData> getCountries() {
        return countries;
    }

    /**
     * Fixed population per country name, matched exactly. Any name not listed returns 10,000,000.
     */
    public long getPopByCo(String country){
        if(country.equals("USA")){
            return (long) 321000000;
        }
        else if(country.equals("ARGENTINA")){
            return (long) 43420000;
        }
        else if(country.equals("AUSTRALIA")){
            return (long) 23780000;
        }
        else if(country.equals("BRAZIL")){
            return (long) 207800000;
        }
        else if(country.equals("CHINA")){
            return (long) 1370000000;
        }
        else if(country.equals("CANADA")){
            return (long) 35380000;
        }
        else if(country.equals("FRANCE")){
            return (long) 66810000;
        }
        else if(country.equals("GERMANY")){
            return (long) 81410000;
        }
        else if(country.equals("INDIA")){
            return (long) 1311000000;
        }
        else if(country.equals("INDONESIA")){
            return (long) 257600000;
        }
        else if(country.equals("ITALY")){
            return (long) 60010000;
        }
        else if(country.equals("JAPAN")){
            return (long) 127000000;
        }
        else if(country.equals("KOREA")){
            return (long) 50620000;
        }
        else if(country.equals("MEXICO")){
            return (long) 127000000;
        }
        else if(country.equals("RUSSIA")){
            return (long) 144000000;
        }
        else if(country.equals("SAUDI ARABIA")){
            return (long) 141540000;
        }
        else if(country.equals("SOUTH AFRICA")){
            return (long) 55000000;
        }
        else if(country.equals("TURKEY")){
            return 78670000;
        }
        else if(country.equals("UNITED KINGDOM")){
            return 66000000;
        }
        else return (long) 10000000;
    }

    /**
     * Adds the invested field of each startup AppResources returns for the country. A null or
     * empty list gives 0.
     */
    public long getStartUpsInvestementByCountry(String country) {

        ArrayList<StartUp> startups = AppResources.getStartups(country);

        long investements = 0;

        if(startups != null && startups.size() > 0) {
            for(StartUp startUp: startups){
                investements+=startUp.invested;
            }
        }

        return investements;

    }

    /**
     * Delivers a country's top companies to ranking_listener: right away from the cache if
     * present, otherwise by starting a server request. The result then reaches the listener
     * through onCountryTopCompaniesReceived. An unknown country or a null list does nothing.
     */
    public void getCountryRankings(String country){

        if(countries == null){
            return;
        }

        for(CountryData countryData: countries){
            if(countryData.name.equals(country)){

                if(countryData.top_rankings_companies == null){

                    try {
                        // While another request is in flight, a call for an uncached country is
                        // dropped rather than queued, and that caller gets no answer.
                        if (!in_top_companies_fetch){
                            in_top_companies_fetch = true;
                            RestHttpClientUsage.GetCountryRelationsRanks(country,this);
                        }
                    }
                    catch (Exception exception){
                        // Clearing the flag after a failure lets the next call try again;
                        // otherwise fetches would stay blocked.
                        exception.printStackTrace();
                        in_top_companies_fetch = false;
                        return;
                    }
                }
                else if(ranking_listener != null) {
                    // The cached list is passed as is, with no refresh from the server.
                    ranking_listener.onCountryTopCompaniesReceived(country, countryData.top_rankings_companies);
                }

                // Stops after the first matching name, so the list is expected to hold each name
                // once.
                break;
            }
        }
    }

    /**
     * Server callback. It always clears the in-flight flag, then caches a non-null list on the
     * matching country and forwards it. A null list leaves the cache empty, so the next
     * getCountryRankings call fetches again.
     */
    @Override
    public void onCountryTopCompaniesReceived(String country,ArrayList<CountryRelationData> top_companies) {

        in_top_companies_fetch = false;

        if(top_companies != null){
            for(CountryData countryData: countries){
                if(countryData.name.equals(country)){
                    countryData.top_rankings_companies = top_companies;

                    // With no listener registered the list is still cached, so a later
                    // getCountryRankings call serves it from the cache.
                    if(ranking_listener != null){
                        ranking_listener.onCountryTopCompaniesReceived(country,top_companies);
                    }
                }
            }
        }
    }

    public void setRankingListener(ICountryTopCompanies listener){
        ranking_listener = listener;
    }

    public void cancelRankingListener(){
        ranking_listener = null;
    }

    /**
     * Counts countries with at least 700 relation points, which is level 7 (COU_RELATION_ALLIES)
     * under the points / 100 rule.
     */
    public int getNumberOfAlliesCountries(){
        int allies = 0;

        if(countries != null){
            for(CountryData countryData: countries){
                if(AppResources.getSharedPrefs().getInt(countryData.name+"_"+RELATION_POINTS,0) >= 700){
                    allies++;
                }
            }
        }

        return  allies;
    }

    /**
     * Uploads total relation points per country. It only does so when updateRelationProgress has
     * marked the data dirty and more than the remote-config interval has passed since the time
     * stored in "rel_data_last_sent_time".
     */
    public void SendRelationDataToServer(){

        if(AppResources.getSharedPrefs().getBoolean("relation_progress_dirty",false)) {
            // Both values are milliseconds: the current time minus the last sent time must be
            // greater than the parsed interval.
            if(System.currentTimeMillis() - AppResources.getSharedPrefs().getLong("rel_data_last_sent_time",0) > Long.parseLong(RemoteConfigManager.getInstance().getString("relation_data_send_min_interval"))) {

                Log.d(AppResources.TAG, "sending relation data to server");

                GenericStringIntMap genericStringIntMap = new GenericStringIntMap();

                HashMap<String, Integer> list = new HashMap<>();

                if(countries != null){
                    for(CountryData countryData: countries){
                        // Only countries with a positive point total are sent, so a player with no
                        // relations sends nothing at all.
                        if(getTotalRelationPoints(countryData.name) > 0){
                           list.put(countryData.name,getTotalRelationPoints(countryData.name));
                        }
                    }
                }

                if(list.size() > 0) {
                    try {

                        // The map is wrapped in GenericStringIntMap and turned into JSON with
                        // Gson. Any exception during serialisation or sending is printed and not
                        // rethrown.
                        genericStringIntMap.setMap(list);

                        Gson gson = new Gson();

                        RestHttpClientUsage.sendCountryRelationsScores(gson.toJson(genericStringIntMap).toString());
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
            else{
                Log.d(AppResources.TAG,"SendRelationDataToServer not sending data!");
            }
        }
        else{
            Log.d(AppResources.TAG,"SendRelationDataToServer not sending data!");
        }
    }

    /**
     * Maps a relation level from getRelationProgress to its label. Any level of 7 or above reads
     * "Allies", and a negative code falls through to "Indifferent".
     */
    public String getDescByCountryRelationCode(int coutRelaCode){

        if(coutRelaCode == 0){
            return "Indifferent";
        }
        else if(coutRelaCode == 1){
            return "Known Business Man";
        }
        else if(coutRelaCode == 2){
            return "Known donator";
        }
        else if(coutRelaCode == 3){
            return "Known Medium donator";
        }
        else if(coutRelaCode == 4){
            return "Known Big donator";
        }
        else if(coutRelaCode == 5){
            return "Good Relation";
        }
        else if(coutRelaCode == 6){
            return "Strategic Partner";
        }
        else if(coutRelaCode > 7){
            return "Allies";
        }
        else if(coutRelaCode == 7){
            return "Allies";
        }

        return "Indifferent";
    }

    /**
     * Labels the economy state given in FillCountriesData: USA's 3 reads "Booming" and BRAZIL's 0
     * reads "Recession". Values outside 0 to 3 give an empty string.
     */
    public String getDescByEconomyState(int state){
        if(state == 3){
            return "Booming";
        }
        else if(state == 2){
            return "Growing";
        }
        else if(state == 1){
            return "Stable";
        }
        else if(state == 0){
            return "Recession";
        }

        return "";
    }

    /**
     * Labels the orientation codes that getInvestementPercentReturnByOrientationAndRelation and
     * getGiftValueByOrientationAndRelationLevel branch on. Unknown codes give an empty string.
     */
    public String getDescByOrientation(int orientation){

        if(orientation == 0){
            return "Rich";
        }
        else if(orientation == 1){
            return "Militaristic";
        }
        else if(orientation == 2){
            return "Cultural";
        }

        return "";
    }
}
