/*
 * One callback with no arguments, signalling that site prices have arrived.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface OnSitesPricesreceived {

    void onPricesReceived();
}
