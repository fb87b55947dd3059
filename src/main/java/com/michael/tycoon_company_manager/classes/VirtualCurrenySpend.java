/*
 * Carries the five values of one currency-spend event, including the item and feature names, as
 * public fields set straight from the constructor's arguments.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * Data of one spend_virtual_currency analytics event.
 */
public class VirtualCurrenySpend {

    public String virtual_currency_name;
    public int value;
    public String item_name;
    public String general_feature;
    public String feature_name;

    public VirtualCurrenySpend(String virtual_currency_name, int value, String item_name, String general_feature, String feature_name) {
        this.virtual_currency_name = virtual_currency_name;
        this.value = value;
        this.item_name = item_name;
        this.general_feature = general_feature;
        this.feature_name = feature_name;
    }
}
