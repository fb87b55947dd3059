package com.michael.tycoon_company_manager.classes;

/**
 * A finished media campaign: its name, what it cost and the country it targeted.
 */
public class CompletedCampaignItem {

    public String name;
    public int cost;
    public String target_country;

    public CompletedCampaignItem(String name, int cost, String target_country) {
        this.name = name;
        this.cost = cost;
        this.target_country = target_country;
    }
}
