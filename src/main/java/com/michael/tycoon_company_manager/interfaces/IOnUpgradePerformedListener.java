/*
 * One callback after an upgrade, carrying a coin amount and gold coins.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IOnUpgradePerformedListener {

    void onUpgradeMade(long coins, int gold_coins);
}
