package com.michael.tycoon_company_manager.classes;

/**
 * The level sale offered on the home screen: what it gives, its price and SKU.
 */
public class Sale {

    public int coins;
    public long money;
    public String localized_price;
    public String discountAmound;
    public String sku;
    public boolean isPremiumSale;
}
