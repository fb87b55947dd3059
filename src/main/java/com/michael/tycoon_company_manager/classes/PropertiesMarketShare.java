package com.michael.tycoon_company_manager.classes;

/**
 * The player's share of the properties market: how many properties he owns, its description and
 * the revenues bonus in percent.
 */
public class PropertiesMarketShare {

    private int properties_num;
    private String market_share_desc;
    private int revenues_bonus;

    public PropertiesMarketShare(int properties_num, String market_share_desc, int revenues_bonus) {
        this.properties_num = properties_num;
        this.market_share_desc = market_share_desc;
        this.revenues_bonus = revenues_bonus;
    }

    public int getProperties_num() {
        return properties_num;
    }

    public String getMarket_share_desc() {
        return market_share_desc;
    }

    public int getRevenues_bonus() {
        return revenues_bonus;
    }
}
