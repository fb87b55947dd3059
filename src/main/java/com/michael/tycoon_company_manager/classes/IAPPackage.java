/*
 * Pairs a package id with the gold coins and cash the package grants; the constructor only copies
 * its three arguments into public fields.
 */
package com.michael.tycoon_company_manager.classes;

public class IAPPackage {
    public int goldCoinsReward;
    public long cahsReward;
    public int packageID;

    public IAPPackage(int goldCoinsReward, long cahsReward,int ID) {
        this.goldCoinsReward = goldCoinsReward;
        this.cahsReward = cahsReward;
        this.packageID= ID;

    }
}
