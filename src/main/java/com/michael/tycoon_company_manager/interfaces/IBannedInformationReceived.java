/*
 * Callback passing a ban time and whether the player should be informed.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IBannedInformationReceived {

    void onBanInformationReceived(long bannedTime, boolean shouldBeInformed);
}
