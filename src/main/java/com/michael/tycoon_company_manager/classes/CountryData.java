/*
 * Holds one country's information: its name, economy state and orientation codes, count and rank
 * figures, and lists of top companies, investments, wars and relation rankings. The three-argument
 * constructor fills only the name and the two codes and leaves every list null; the empty
 * constructor leaves all fields at their defaults.
 */
package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

public class CountryData {

    // COUNTRY INFO

    public String name;
    public int economyStatus;
    public int orientation;
    public int countries_num;
    public int my_company_rank_in_country;

    // top companies
    public ArrayList<String> top_companies;

    public ArrayList<CountryInvestement> investements;
    public ArrayList<CountryWar> wars;
    public ArrayList<CountryRelationData> top_rankings_companies;


    /**
     * Orientation codes run from 0 to 2 and economy codes from 0 to 3; the fields are plain ints,
     * so nothing here limits them to these values.
     */
    public static final int COUNTRY_ORIENTATION_RICH = 0;
    public static final int COUNTRY_ORIENTATION_MILITARISTIC = 1;
    public static final int COUNTRY_ORIENTATION_CULTURAL = 2;

    // state of the economy
    public static final int ECONOMY_STATE_RECESSION = 0;
    public static final int ECONOMY_STATE_NATURAL_GROWTH = 1;
    public static final int ECONOMY_STATE_GOOD_GROWTH = 2;
    public static final int ECONOMY_STATE_BOOMING = 3;

    public CountryData(String name, int economyStatus, int orientation) {
        this.name = name;
        this.economyStatus = economyStatus;
        this.orientation = orientation;
    }

    public CountryData() {
    }

}
