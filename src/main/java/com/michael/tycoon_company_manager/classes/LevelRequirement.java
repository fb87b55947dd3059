package com.michael.tycoon_company_manager.classes;

/**
 * What the next level needs. A value of 0 or less means no requirement of that kind.
 */
public class LevelRequirement {

    public long netWorth;
    public int investmentsNum;
    public int properties_num;
    public long ceo_prestige;
    public int offensiveLevel;
    public int patriotism;
    public int mega_projects_num;
    public long brand_points;
    public int allied_countries;
}
