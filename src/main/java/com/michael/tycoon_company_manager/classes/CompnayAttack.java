package com.michael.tycoon_company_manager.classes;

/**
 * An attack on a given company.
 */
public class CompnayAttack {

    public int attacked_company_id;
    public String attacked_company_name;
    public int attack_type;
    public int attack_strength;
}
