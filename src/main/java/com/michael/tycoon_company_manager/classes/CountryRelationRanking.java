/*
 * Plain record of one company's rank and score in a country's relations ranking, with the
 * company's id, name and home country; the empty constructor leaves strings null and numbers 0.
 */
package com.michael.tycoon_company_manager.classes;

public class CountryRelationRanking {


    public String country_name;
    public int company_id;
    public String company_name;
    public String company_country;
    public int rank;
    public int score;


    public CountryRelationRanking(String country_name, int company_id, String company_name, String company_country, int rank, int score) {
        this.country_name = country_name;
        this.company_id = company_id;
        this.company_name = company_name;
        this.company_country = company_country;
        this.rank = rank;
        this.score = score;
    }

    public CountryRelationRanking() {
    }

}
