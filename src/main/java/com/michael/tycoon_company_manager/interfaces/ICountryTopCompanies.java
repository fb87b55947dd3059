/*
 * One callback that hands over a country name with its list of CountryRelationData entries.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.CountryRelationData;

import java.util.ArrayList;

public interface ICountryTopCompanies {

    void onCountryTopCompaniesReceived(String country, ArrayList<CountryRelationData> top_companies);
}
