package com.michael.tycoon_company_manager.classes;

/**
 * Something the CEO can own or study: a house, car, plane, yacht or education field. ownStr is the
 * preference key recording ownership (an int degree for education).
 */
public class CEOAsset {

    public String name;
    public long cash_cost;
    private int t_coins_cost;
    private String ownStr;
    private int upkeep_cost;
    private int prestige_cycle_income;
    private int asset_category;
    private int image_id;
    private int min_level;
    public boolean is_premium_t_coin;
    private boolean other;

    /**
     * other is false in every call and read by none.
     */
    public CEOAsset(String name, long cash_cost, int t_coins_cost, String ownStr, int upkeep_cost, int prestige_cycle_income, int asset_category, int image_id, int min_level, boolean is_premium_t_coin, boolean other) {
        this.name = name;
        this.cash_cost = cash_cost;
        this.t_coins_cost = t_coins_cost;
        this.ownStr = ownStr;
        this.upkeep_cost = upkeep_cost;
        this.prestige_cycle_income = prestige_cycle_income;
        this.asset_category = asset_category;
        this.image_id = image_id;
        this.min_level = min_level;
        this.is_premium_t_coin = is_premium_t_coin;
        this.other = other;
    }

    public String getName() {
        return name;
    }

    public long getCash_cost() {
        return cash_cost;
    }

    public int getT_coins_cost() {
        return t_coins_cost;
    }

    public String getOwnStr() {
        return ownStr;
    }

    public int getUpkeep_cost() {
        return upkeep_cost;
    }

    public int getPrestige_cycle_income() {
        return prestige_cycle_income;
    }

    public int getAsset_category() {
        return asset_category;
    }

    public int getImage_id() {
        return image_id;
    }

    public int getMin_level() {
        return min_level;
    }
}
