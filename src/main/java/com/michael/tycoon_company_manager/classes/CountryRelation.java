package com.michael.tycoon_company_manager.classes;

/**
 * A company's relation with a country: the level and the points gathered inside that level.
 */
public class CountryRelation {

    public int relation_progress;
    public int relation_level;

    public CountryRelation(int relation_progress, int relation_level) {
        this.relation_progress = relation_progress;
        this.relation_level = relation_level;
    }
}
