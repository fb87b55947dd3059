package com.michael.tycoon_company_manager.classes;

/**
 * One of a country's top companies by relation points, mapped by Gson from the server's
 * /country_relations/top reply.
 */
public class CountryRelationData {

    public String country_name;
    public int company_id;
    public String company_name;
    public String company_country;
    public int rank;
    public int score;
}
