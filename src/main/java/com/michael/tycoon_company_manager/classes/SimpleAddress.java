package com.michael.tycoon_company_manager.classes;

/**
 * The parts of a geocoded address that the game keeps. Fields the geocoder did not fill stay null.
 */
public class SimpleAddress {

    public String country;
    public String country_code;
    public String street;

    @Override
    public String toString() {
        return street + ", " + country + " (" + country_code + ")";
    }
}
