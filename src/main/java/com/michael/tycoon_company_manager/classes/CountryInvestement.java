/*
 * Holds one investable industry's figures as public fields; the constructor copies its six
 * arguments unchanged, in order, into the fields of the same name.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * One industry the player can invest in inside a country.
 */
public class CountryInvestement {

    public int key;
    public String name;
    public int invested;
    public int step;
    public int image_id;
    public int percent_return;

    public CountryInvestement(int key, String name, int invested, int step, int image_id, int percent_return) {
        this.key = key;
        this.name = name;
        this.invested = invested;
        this.step = step;
        this.image_id = image_id;
        this.percent_return = percent_return;
    }
}
