package com.michael.tycoon_company_manager.classes;

/**
 * A natural resource on the market: its name, unit price and price change in percent.
 */
public class ResourceItem {

    public String Name;
    public int price;
    public int change;
}
