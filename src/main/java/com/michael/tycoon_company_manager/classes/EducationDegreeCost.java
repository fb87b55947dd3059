package com.michael.tycoon_company_manager.classes;

/**
 * The price of the next education degree, in CEO cash or in TCoins. The one not used stays 0.
 */
public class EducationDegreeCost {

    public int cash;
    public int coins;
}
