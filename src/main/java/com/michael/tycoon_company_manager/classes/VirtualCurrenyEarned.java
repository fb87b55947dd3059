/*
 * Carries the four values of one currency-earned event as public fields, set straight from the
 * constructor's arguments with no checks.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * Data of one earn_virtual_currency analytics event.
 */
public class VirtualCurrenyEarned {

    public String virtual_currency_name;
    public int value;
    public String placement;
    public String source;

    public VirtualCurrenyEarned(String virtual_currency_name, int value, String placement, String source) {
        this.virtual_currency_name = virtual_currency_name;
        this.value = value;
        this.placement = placement;
        this.source = source;
    }
}
