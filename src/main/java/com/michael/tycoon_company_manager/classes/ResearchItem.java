/*
 * Describes one research item as a set of public, mutable fields filled in by a single
 * constructor. Static constants alongside it give numeric item ids, short string keys for three of
 * them, deal sizes per level, prices per level for several items, an army upgrade base cost, and
 * the two values the mode field takes.
 */
package com.michael.tycoon_company_manager.classes;

public class ResearchItem {
    /**
     * Item ids are neither contiguous nor in declaration order; the number itself identifies the
     * item. Among the item id constants, no two share a value (used: 0–16, 33–41, 50–52, 60–71). A
     * new id must avoid all of these.
     */
    public static final int UPGRADE_TRANSPORTAION = 1;
    public static final int DIRECTORIES_AIRPLANE = 5;
    public static final int LEISURE_SHIP = 6;
    public static final int CONCEPT_HOTEl = 7;
    public static final int SUBMARINE = 8;
    public static final int SPACE_TRAVELLING_SHUTTLE = 9;
    public static final int MELEE_ROBOT = 10;
    public static final int NUCLEAR_BOMB = 11;
    public static final int SUPER_TANK = 12;
    public static final int CONCEPT_TANK = 37;
    public static final int MLRS_ARTI = 38;
    public static final int AVENGER_ANTI_AIR = 39;
    public static final int F_117_NIGHT_HAWK = 40;
    public static final int ARMY_COMMAND_CENTER = 41;
    public static final int GROUND_COM = 33;
    public static final int AIR_COM = 34;
    public static final int SEA_COM = 35;
    public static final int NAVT_SEAL = 36;

    public static final int UPGRADE_BUSINESS = 13;
    public static final int HACKERS = 14;
    public static final int SPIES = 15;
    public static final int SETTELITE_LINKAGE = 16;


    public static final int ATTACK_DOGS = 2;
    public static final int ELITE_SOLDIRES = 3;
    public static final int SPECIAL_THIVES = 4;

    public static final int EXPERT_ACCOUNTANTS = 0;
    public static final int PROJECT_MANAGERS = 52;
    /**
     * Each key is paired with the int id declared just above it (52, 50 and 51).
     */
    public static final String PROJECT_MANAGERS_KEY = "proj_man";
    public static final int BUSINESS_EXECUTIVES = 50;
    public static final String BUSINESS_EXECUTIVES_KEY = "bus_exe";
    public static final int CO_CEO = 51;
    public static final String CO_CEO_KEY = "co_ceo";
    /**
     * These two are plain quantities, not item ids, even though their values 5 and 1 match ids
     * above.
     */
    public static final int BUSINESS_EXECUTIVES_PERCENT_INCREASE = 5;
    public static final int CO_CEO_OFFLINE_CYCLES_INCREASE = 1;

    /**
     * Sizes rise from 25,000 at level 0 to 10,000,000,000 at level 15. Levels 12 to 15 exceed the
     * int maximum of 2,147,483,647, which is why the fields are long and those literals carry the
     * L suffix. Level 11, at 2,000,000,000, still fits an int.
     */
    public static final long level_0_deal_size = 25000;
    public static final long level_1_deal_size = 100000;
    public static final long level_2_deal_size = 1000000;
    public static final long level_3_deal_size = 5000000;
    public static final long level_4_deal_size = 10000000;
    public static final long level_5_deal_size = 25000000;
    public static final long level_6_deal_size = 50000000;
    public static final long level_7_deal_size = 100000000;
    public static final long level_8_deal_size = 250000000;
    public static final long level_9_deal_size = 500000000;
    public static final long level_10_deal_size = 1000000000;
    public static final long level_11_deal_size = 2000000000;
    public static final long level_12_deal_size = 4000000000L;
    public static final long level_13_deal_size = 6000000000L;
    public static final long level_14_deal_size = 8000000000L;
    public static final long level_15_deal_size = 10000000000L;

    /**
     * These prices are int. Level 6 is 2,000,000,000, only about 147 million below the int
     * maximum. Int arithmetic on it, such as doubling (4,000,000,000), overflows, so widen to long
     * before scaling.
     */
    public static final int EXPERT_ACCOUNTANTS_Level_1_price = 20000;
    public static final int EXPERT_ACCOUNTANTS_Level_2_price = 100000;
    public static final int EXPERT_ACCOUNTANTS_Level_3_price = 1000000;
    public static final int EXPERT_ACCOUNTANTS_Level_4_price = 20000000;
    public static final int EXPERT_ACCOUNTANTS_Level_5_price = 100000000;
    public static final int EXPERT_ACCOUNTANTS_Level_6_price = 2000000000;


    /**
     * The elite soldiers, special thieves, hackers, spies and satellite linkage tiers all hold the
     * same five prices (25,000 to 10,000,000). Each is its own constant, so changing one list
     * leaves the others unchanged.
     */
    public static final int ELITE_SOLDIRES_Level_1_price = 25000;
    public static final int ELITE_SOLDIRES_Level_2_price = 100000;
    public static final int ELITE_SOLDIRES_Level_3_price = 250000;
    public static final int ELITE_SOLDIRES_Level_4_price = 5000000;
    public static final int ELITE_SOLDIRES_Level_5_price = 10000000;

    public static final int SPECIAL_THIVES_Level_1_price = 25000;
    public static final int SPECIAL_THIVES_Level_2_price = 100000;
    public static final int SPECIAL_THIVES_Level_3_price = 250000;
    public static final int SPECIAL_THIVES_Level_4_price = 5000000;
    public static final int SPECIAL_THIVES_Level_5_price = 10000000;

    public static final int HACKERS_Level_1_price = 25000;
    public static final int HACKERS_Level_2_price = 100000;
    public static final int HACKERS_Level_3_price = 250000;
    public static final int HACKERS_Level_4_price = 5000000;
    public static final int HACKERS_Level_5_price = 10000000;

    public static final int SPIES_Level_1_price = 25000;
    public static final int SPIES_Level_2_price = 100000;
    public static final int SPIES_Level_3_price = 250000;
    public static final int SPIES_Level_4_price = 5000000;
    public static final int SPIES_Level_5_price = 10000000;

    public static final int SETTELITE_LINKAGE_Level_1_price = 25000;
    public static final int SETTELITE_LINKAGE_Level_2_price = 100000;
    public static final int SETTELITE_LINKAGE_Level_3_price = 250000;
    public static final int SETTELITE_LINKAGE_Level_4_price = 5000000;
    public static final int SETTELITE_LINKAGE_Level_5_price = 10000000;

    public static final int MANUFACUTRING_MANAGERS = 61;
    public static final int LUXURY_JEWELERY = 62;
    public static final int LARGER_FACTORIES = 60;
    public static final int SPORTS_CARS = 64;
    public static final int ARMORED_VEICLES = 65;
    public static final int PLANES = 66;
    public static final int SMART_PHONES = 63;
    public static final int REGIONAL_MANAGERS = 67;
    public static final int COUNTRY_LOBBYISTS = 68;
    public static final int SOCIAL_MEDIA_EXPERTS = 69;
    public static final int ADVERTISING_EXPERTS = 71;
    public static final int SIGN_CELEBRITY_CONTRACT = 70;

    public static final int ARMY_UPGRADE_BASE_COST = 100000;

    //item mode
    public static final int MODE_ONE_TIME_PURCHASE = 0;
    public static final int MODE_LEVEL_PURCHASE = 1;


    public String name;
    /**
     * cost is long, unlike gold_coins_price, so it can hold the larger values such as the deal
     * sizes above.
     */
    public long cost;
    public int gold_coins_price;
    public String description;
    public int level;
    public String improvement_field;
    public int type;
    public boolean is_own;
    public int mode;
    public String locName;
    public String locDesc;

    /**
     * Parameter order differs from field order: description comes before gold_coins_price. Five
     * parameters are Strings, so swapping two of them at a call site compiles without error; check
     * positions when adding or reordering arguments.
     */
    public ResearchItem(String name, long cost, String description, int gold_coins_price, int level, String improvement_field, int type, boolean is_own, int mode, String locName, String locDesc){
        this.name = name;
        this.cost = cost;
        this.gold_coins_price = gold_coins_price;
        this.description = description;
        this.level = level;
        this.improvement_field = improvement_field;
        this.type = type;
        this.is_own = is_own;
        this.mode = mode;
        this.locName = locName;
        this.locDesc = locDesc;
    }

}
