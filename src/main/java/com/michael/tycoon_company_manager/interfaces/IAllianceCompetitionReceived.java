/*
 * Callback that delivers the list of alliance competition results once they arrive.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.AllianceCompetitionResult;

import java.util.ArrayList;

public interface IAllianceCompetitionReceived {

    void onAllianceCompetitionDataReceived(ArrayList<AllianceCompetitionResult> results);
}
