package com.michael.tycoon_company_manager.classes;

/**
 * One resource a product or mega project needs: its name, the amount per unit and its image.
 */
public class ProductionReq {

    public String name;
    public int amount;
    public int image;
}
