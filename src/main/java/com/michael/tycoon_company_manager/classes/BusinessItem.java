package com.michael.tycoon_company_manager.classes;

/**
 * One business or transportation unit the player can buy, as AppResources.getBusiness() and
 * getTransportaion() list them. Income and outcome are per unit and earning cycle; key is the
 * preference holding how many are owned; concession is the concession it needs ("" for none) and
 * level_req the company level it needs.
 */
public class BusinessItem {
    public String name;
    public long price;
    public long income;
    public long outcome;
    public int image_id;
    public String key;
    public String concession;
    public int level_req;

    public BusinessItem(String name, long price, long income, long outcome, int image_id, String key, String concession, int level_req) {
        this.name = name;
        this.price = price;
        this.income = income;
        this.outcome = outcome;
        this.image_id = image_id;
        this.key = key;
        this.concession = concession;
        this.level_req = level_req;
    }
}
