package com.michael.tycoon_company_manager.classes;

/**
 * One entry of a war's top contributors, mapped by Gson from the server's
 * /wars/{war_id}/contributors reply: the company and the patriotism points it gave its country.
 */
public class WarContributor {

    public int company_id;
    public String company_name;
    public String country;
    public int points;
}
