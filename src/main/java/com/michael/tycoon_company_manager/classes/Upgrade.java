/*
 * Describes one upgrade: its name, gold-coin cost, effect text, type, reward amount and localized
 * texts. is_iap and sku are not set by the constructor, so they stay false and null until assigned
 * directly.
 */
package com.michael.tycoon_company_manager.classes;

public class Upgrade
{
    /**
     * Type codes run 0 to 6.
     */
    public static final int FILL_ACTIONS_TYPE=0;
    public static final int SMALL_MONEY_TYPE=1;
    public static final int MEDIUM_MONEY_TYPE=2;
    public static final int BIG_MONEY_TYPE=3;
    public static final int ADDS_REMOVEL_TYPE=4;
    public static final int VERY_BIG_MONEY_BAG=5;
    public static final int REVENUE_BOOST=6;

    public String name;
    public int gold_coins_cost;
    public String effect;
    public int type;
    /**
     * A long, unlike the int coin cost, so reward values may exceed the int range.
     */
    public long reward_amount;
    public String locName;
    public String locEffect;
    public boolean is_iap;
    public String sku;


    public Upgrade(String name,int gold_coins_cost,String effect,int type,long reward_amount,String locName,String locEffect)
    {
        this.name=name;
        this.gold_coins_cost=gold_coins_cost;
        this.effect=effect;
        this.type=type;
        this.reward_amount=reward_amount;
        this.locName=locName;
        this.locEffect=locEffect;
    }
}
