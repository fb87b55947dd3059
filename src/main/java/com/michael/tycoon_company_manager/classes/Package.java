package com.michael.tycoon_company_manager.classes;

/**
 * An in-app package of TCoins or CEO cash. type picks the SKU; CEO cash packages use the types 20
 * to 22.
 */
public class Package {

    public static final int STARTING_CEO = 15;
    public static final int PROMISING_CEO = 16;
    public static final int GROWTH_CEO = 17;
    public static final int EXPERT_CEO = 18;
    public static final int SUPER_CEO = 19;

    public String name;
    public int price_tier;
    public String amount;
    public int type;
    public String title;
    public String desc;
    public String localized_price;

    public Package(String name, int price_tier, String amount, int type, String title, String desc, String localized_price) {
        this.name = name;
        this.price_tier = price_tier;
        this.amount = amount;
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.localized_price = localized_price;
    }
}
