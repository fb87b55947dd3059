/*
 * Holds one site shown on the world map in fields that the constructor fills once, plus shared
 * constants for income categories, site ids, prestige values and countries. The class has no
 * methods beyond the constructor, so any validation of these values happens in the code that
 * builds or reads the items. Site ids and country numbers are plain ints compared by value. Each
 * country's constants share a prefix across their _NAME, _NUM and _CORD forms.
 */
package com.michael.tycoon_company_manager.classes;

import com.google.android.gms.maps.model.LatLng;

/**
 * Class for a world site item
 */
public class WorldSiteItem {
	/**
	 * Position of the site, kept as two doubles rather than a LatLng, unlike the country _CORD
	 * constants below.
	 */
	public double latitude;
	public double longtitude;
	public String name;
	/**
	 * Expected to hold one of the site id constants below, such as CAMP_NOU; the constructor
	 * stores whatever it is given.
	 */
	public int type;
	public int level;
	/**
	 * cost, income and is_own have package-private access, so only classes in this package can
	 * read them directly; this class has no getters for them.
	 */
	int cost;
	int income;
	boolean is_own;
 
	/**
	 * Kept apart from name and snippet; the constructor fills them from its last two parameters.
	 */
	String locName;
	String locSnippet;

	public String snippet;
	
	/**
	 * One of the INCOM_TYPE_ codes 0 to 12; the constructor does not check it.
	 */
	int income_type;

	public static final int INCOM_TYPE_BETTING = 0;
	public static final int INCOM_TYPE_RESOURCES_SEARCH = 1;
	public static final int INCOM_TYPE_EXPERIMENTS_ROBOTS = 2;
	public static final int INCOM_TYPE_SERVICE_PROVIDING = 3;
	public static final int INCOM_TYPE_SOCCCER_MATCHAS = 4;
	public static final int INCOM_TYPE_EXPERIMENTS_WAR = 5;
	public static final int INCOM_TYPE_PRESTIGE_POINTS = 6;
	public static final int INCOM_TYPE_COUNTRY = 7;
	public static final int INCOM_TYPE_BANK = 8;
	public static final int INCOM_TYPE_PRODUCTS_SALE = 9;
	public static final int INCOM_TYPE_STOCK_TRADE = 10;
	public static final int INCOM_TYPE_BUSINESS_CENTER = 11;
	public static final int INCOM_TYPE_MEDIA = 12;

	
	/**
	 * Because these constants are long, a division by one of them is done in long arithmetic even
	 * when the other operand is an int.
	 */
	public static final long PRESTIGE_POINTS_DIVIDER = 10000L;
	
	/**
	 * Rates rise with the team number, from 15 for team 1 to 40 for team 5.
	 */
	public static final int PRESTIGE_SPECIAL_TEAM_1_SUCCESS_RATE = 15;
	public static final int PRESTIGE_SPECIAL_TEAM_2_SUCCESS_RATE = 20;
	public static final int PRESTIGE_SPECIAL_TEAM_3_SUCCESS_RATE = 27;
	public static final int PRESTIGE_SPECIAL_TEAM_4_SUCCESS_RATE = 32;
	public static final int PRESTIGE_SPECIAL_TEAM_5_SUCCESS_RATE = 40;
	
	/**
	 * Site ids are not declared in numeric order and leave gaps: 8, 17 and 40 to 49 are unused
	 * here, and 51 comes before 50. They therefore cannot index a dense array.
	 */
	public static final int AREA_FIFTY_ONE = 0;

	public static final int ESCONDIDA_COPPERMINE = 1;
	public static final int DEAD_SEA = 2;
	public static final int ORINOCO_BELT = 4;

	public static final int CAMP_NOU = 3;
	public static final int LAS_VEGAS_CASINO = 5;
	public static final int LONDON_EYE = 7;
	public static final int NUCLEAR_EXPERIMENTS_FACILITY = 6;
	public static final int PYRAMIDS = 9;
	public static final int KAPUSTIN_YAR = 10;
	public static final int CHINEASE_GREAT_WALL = 11;
	public static final int TAJ_MAHAL = 12;
	public static final int MACHU_PICHAU = 13;
	public static final int BURJ_AL_ARAB = 14;
	public static final int EDEN_GARDENS_KOLKATA = 15;
	public static final int NBA = 16;
	public static final int GRASBERG_MINE = 18;
	
	public static final int ORAPA = 19;
	public static final int MARACANA = 20;
	public static final int JAPAN_ROBOTICS = 21;
	
	
	public static final int ADVANCED_MADICAL_CENTER = 22;
	public static final int KENNEDY_SPACE_CENTER = 23;
	public static final int ICBC_BANK = 24;
	public static final int JP_MORGAN_BANK = 25;

	public static final int HSBC_BANK = 26;
	public static final int BNP_PARIBAS_BANK = 27;
	public static final int JAPAN_POST_BANK = 28;
	public static final int SE_MACAU_CASION = 29;
	
	public static final int CHURCHILL_DOWNS_HORSE_RACING = 30;
	public static final int MONTREAL_GRAND_PRIX = 31;
	public static final int SAHNGAI_DOCK = 32;
	
	public static final int CARS_SALE = 33;
	public static final int CHADSTONE_MALL = 34;
	public static final int JEWEWLERY_SHOP = 35;
	public static final int MALL_OF_AMERICA = 36;
	
	public static final int LUITPOLDBLOCK_MALL = 37;
	
	public static final int WALL_STREET_STOCK_EXCHANGE = 38;
	public static final int WORLD_BUSINESS_CENTER = 39;

	public static final int AMERICAN_BROADCASTING_COMPANY = 51;
	public static final int OMNICOM_GROUP_UNITE_STATES = 50;
	
	/**
	 * Both sites share the same 50,000,000 minimum and, below, the same prestige divider.
	 */
	public static final long MIN_INVEST_MONEY_ADVANCED_MADICAL_CENTER = 50000000L;
	public static final long MIN_INVEST_MONEY_KENNEDY_SPACE_CENTER = 50000000L;
	
	public static final long PRESTIGE_DIVIDER_ADVANCED_MADICAL_CENTER = 50000000L;
	public static final long PRESTIGE_DIVIDER_KENNEDY_SPACE_CENTER = 50000000L;
	
	/**
	 * Three of these names contain a space (Saudi Arabia, South Africa and United Kingdom), so
	 * they cannot double as single-token identifiers.
	 */
	public static final String USA_NAME = "USA"; // USA
	public static final String ARGENTINA_NAME = "ARGENTINA"; // ARGENTINA
	public static final String AUSTRALIA_NAME = "AUSTRALIA"; // AUSTRALIA
	public static final String BRAZIL_NAME = "BRAZIL"; // BARAZIL
	public static final String CHINA_NAME = "CHINA"; // CHINA
	public static final String CANADA_NAME = "CANADA"; // CANADA
	public static final String FRANCE_NAME = "FRANCE"; // FRANCE
	public static final String GERMANY_NAME = "GERMANY"; // GERMANY
	public static final String INDIA_NAME = "INDIA"; // INDIA
	public static final String INDONESIA_NAME = "INDONESIA"; // INDONESIA
	public static final String ITALY_NAME = "ITALY"; // ITALY
	public static final String JAPAN_NAME = "JAPAN"; // JAPAN
	public static final String KOREA_NAME = "KOREA"; // KOREA
	public static final String MEXICO_NAME = "MEXICO"; // MEXICO
	public static final String RUSSIA_NAME = "RUSSIA"; // RUSSIA
	public static final String SAUDI_ARABIA_NAME = "SAUDI ARABIA"; // SAUDIA
																	// ARABIA
	public static final String SOUTH_AFRICA_NAME = "SOUTH AFRICA"; // SOUTH
																	// AFRICA
	public static final String TURKEY_NAME = "TURKEY"; // TURKEY
	public static final String UNITED_KINGDOM_NAME = "UNITED KINGDOM"; // UNITED
																	// KINGDOM

	public static final int USA_NUM = 100; // USA
	/**
	 * Country numbers run from 100 for USA_NUM to 118 for UNITED_KINGDOM_NUM, in the same order as
	 * the names. They sit above every site id declared here, so the two ranges do not overlap.
	 */
	public static final int ARGENTINA_NUM = 101; // ARGENTINA
	public static final int AUSTRALIA_NUM = 102; // AUSTRALIA
	public static final int BRAZIL_NUM = 103; // BARAZIL
	public static final int CHINA_NUM = 104; // CHINA
	public static final int CANADA_NUM = 105; // CANADA
	public static final int FRANCE_NUM = 106; // FRANCE
	public static final int GERMANY_NUM = 107; // GERMANY
	public static final int INDIA_NUM = 108; // INDIA
	public static final int INDONESIA_NUM = 109; // INDONESIA
	public static final int ITALY_NUM = 110; // ITALY
	public static final int JAPAN_NUM = 111; // JAPAN
	public static final int KOREA_NUM = 112; // KOREA
	public static final int MEXICO_NUM = 113; // MEXICO
	public static final int RUSSIA_NUM = 114; // RUSSIA
	public static final int SAUDI_ARABIA_NUM = 115; // SAUDIA ARABIA
	public static final int SOUTH_AFRICA_NUM = 116; // SOUTH AFRICA
	public static final int TURKEY_NUM = 117; // TURKEY
	public static final int UNITED_KINGDOM_NUM = 118; // UNITED KINGDOM

	/**
	 * One LatLng per country, latitude first, built once when the class loads and shared by every
	 * user of these constants. The order matches the _NAME and _NUM lists.
	 */
	public static final LatLng USA_CORD = new LatLng(38.907192, -77.036871);
	public static final LatLng ARGENTINA_CORD = new LatLng(-34.603684, -58.381559);
	public static final LatLng AUSTRALIA_CORD = new LatLng(-35.282, 149.128684);
	public static final LatLng BRAZIL_CORD = new LatLng(-15.794229, -47.882166);
	public static final LatLng CHINA_CORD = new LatLng(39.904211, 116.407395);
	public static final LatLng CANADA_CORD = new LatLng(45.421530, -75.697193);
	public static final LatLng FRANCE_CORD = new LatLng(46.227600, 2.213700);
	public static final LatLng GERMANY_CORD = new LatLng(52.520007, 13.404954);
	public static final LatLng INDIA_CORD = new LatLng(28.613939, 77.209021);
	public static final LatLng INDONESIA_CORD = new LatLng(-6.208763, 106.845599);
	public static final LatLng ITALY_CORD = new LatLng(41.890251, 12.492373);
	public static final LatLng JAPAN_CORD = new LatLng(35.652832, 139.839478);
	public static final LatLng KOREA_CORD = new LatLng(37.532600, 127.024612);
	public static final LatLng MEXICO_CORD = new LatLng(19.432608, -99.133209);
	public static final LatLng RUSSIA_CORD = new LatLng(55.755800, 37.618423);
	public static final LatLng SAUDI_ARABIA_CORD = new LatLng(24.774265, 46.738586);
	public static final LatLng SOUTH_AFRICA_CORD = new LatLng(-29.0460000, 25.06300);
	public static final LatLng TURKEY_CORD = new LatLng(41.015137, 28.979530);
	public static final LatLng UNITED_KINGDOM_CORD = new LatLng(52.240479, -0.902656);
	
	
	/**
	 * Copies every argument into its field without checks. cost and income arrive as int, so
	 * values above Integer.MAX_VALUE cannot be passed.
	 */
	public WorldSiteItem(double p_latitude, double p_longtitude, String p_name,
			int p_type, int p_level, int p_cost, int p_income,
			boolean is_own,String p_snippet,int income_type,
			String locName, String locSnippet) {
		
		latitude = p_latitude;
		longtitude = p_longtitude;
		name = p_name;
		type = p_type;
		level = p_level;
		cost = p_cost;
		income = p_income;
		// is_own, income_type, locName and locSnippet have the same names as their fields, so
		// this. is required. Without it the assignments would write the parameters back to
		// themselves and leave the fields at their defaults.
		this.is_own = is_own;
		snippet = p_snippet;
		this.income_type = income_type;
		
		this.locName = locName;
		this.locSnippet = locSnippet;
	}
}
