package com.michael.tycoon_company_manager.interfaces;

/**
 * Told about the earning cycle by EarningCalculationManager: each tick, the end of a cycle and
 * offline earnings.
 */
public interface IEarningCalculationListener {

    void onOfflineEarningsReceived();

    long onCalculationTick(long millisUntilFinished);

    void onCalculationFinish();

    void onCalculatioStartinish();
}
