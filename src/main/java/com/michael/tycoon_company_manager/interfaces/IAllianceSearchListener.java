/*
 * Callback signalling either that relevant alliances arrived or onFailed.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IAllianceSearchListener {

    void onRelevantAlliancesReceived();

    void onFailed();
}
