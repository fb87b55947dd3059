package com.michael.tycoon_company_manager.classes;

/**
 * One army unit type and how many the player owns. Kept in Army and stored with it through Gson.
 */
public class ArmyUnit {

    public int id;
    public String name;
    public String main_function;
    public ArmyPower power;
    public int level;
    public int image;
    public int own;
    public int cost;
    public int max_purchase;
    public int level_to_unlock;
    public int maintainanceCost;
    public boolean enabled;
    public boolean is_premium;
    public String locName;
    public String locDesc;

    public ArmyUnit(int id, String name, String main_function, ArmyPower power, int level, int image, int own, int cost, int max_purchase, int level_to_unlock, int maintainanceCost, boolean enabled, boolean is_premium, String locName, String locDesc) {
        this.id = id;
        this.name = name;
        this.main_function = main_function;
        this.power = power;
        this.level = level;
        this.image = image;
        this.own = own;
        this.cost = cost;
        this.max_purchase = max_purchase;
        this.level_to_unlock = level_to_unlock;
        this.maintainanceCost = maintainanceCost;
        this.enabled = enabled;
        this.is_premium = is_premium;
        this.locName = locName;
        this.locDesc = locDesc;
    }

    /**
     * A unit count only, as in an attack's casualty list.
     */
    public ArmyUnit(int id, String name, int own) {
        this.id = id;
        this.name = name;
        this.own = own;
    }
}
