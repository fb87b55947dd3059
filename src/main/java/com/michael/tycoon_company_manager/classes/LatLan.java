/*
 * A latitude and longtitude pair of doubles, filled by its constructor.
 */
package com.michael.tycoon_company_manager.classes;

public class LatLan {

    public double latitude;
    public double longtitude;

    public LatLan(double latitude, double longtitude) {
        this.latitude = latitude;
        this.longtitude = longtitude;
    }
}
