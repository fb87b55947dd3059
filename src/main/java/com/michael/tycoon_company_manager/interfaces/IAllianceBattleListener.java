/*
 * Callback for alliance battle replies: separate methods deliver battle details, contributor data
 * and time left, while onAllianceBattleDataFailed reports that battle data could not be delivered.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.AllianceBattleContributer;
import com.michael.tycoon_company_manager.classes.AllianceBattleData;
import com.michael.tycoon_company_manager.classes.AllianceBattleTimeLeft;

public interface IAllianceBattleListener {

    void onAllianceBattleDataReceived(AllianceBattleData battleDetails);

    void onAllianceBattleContributerDataReceived(AllianceBattleContributer battleContributers);

    void onAllianceBattleDataFailed();

    void onAllianceBattleTimeReceived(AllianceBattleTimeLeft time_left);
}
