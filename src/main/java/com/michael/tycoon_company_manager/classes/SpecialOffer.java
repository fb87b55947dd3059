package com.michael.tycoon_company_manager.classes;

/**
 * Plain holder with no constructor. Every field starts at 0, null or false, so an offer stays
 * disabled until isEnabled is set.
 */
public class SpecialOffer {

    public static final int OFFER_TYPE_ACTIONS=0;
    public static final int OFFER_TYPE_RESEARCH=1;
    public static final int OFFER_TYPE_COINS=2;
    /**
     * Type values are not in line order: aggregated coins is 5, after the two Facebook types at 3
     * and 4.
     */
    public static final int OFFER_TYPE_COINS_AGGREGATED=5;
    public static final int OFFER_TYPE_FB_JOIN_GROUP=3;
    public static final int OFFER_TYPE_FB_SHARE=4;

    public static final int USER_ACTION_SURVEY = 0;
    public static final int USER_ACTION_RV = 1;
    public static final int USER_ACTION_FB = 2;
    public static final int USER_ACTION_RV_aggregated = 3;

    public String name;
    public int type;
    public int image_resource_id;
    public int reward_amount;
    public String desc;
    public int research_type;
    public int userActionType;//its 0 when its just a survey/link. Filled with USER_ACTION_TYPE  const when its rv
    public  int rv_watced;
    public int rv_required;
    public String locName;
    public boolean isEnabled;
    public int orig_value;  //its 0 when not using. Its used for aggregated offers where we have a pool of videos to show for different values

}
