/*
 * One callback that delivers a CountryData object once it is received.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.CountryData;

public interface ICountryDataListener {

    void onCountryDataReceived(CountryData countryData);
}
