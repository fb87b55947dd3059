/*
 * One callback after a donation, carrying its type and two patriotism amounts.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IDonationListener {

    void onDonationCompleted(int type, long patriotism, int available_patriotism);
}
