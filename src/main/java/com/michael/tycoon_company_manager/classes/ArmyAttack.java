package com.michael.tycoon_company_manager.classes;

/**
 * One kind of attack the player can launch and what it costs.
 */
public class ArmyAttack {

    public String name;
    public int actions_cost;
    public int coins_cost;
    public int attackPoints;
    public int attack_type;
    public String desc;
    public int image;
}
