package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.Alliance;

import java.util.ArrayList;

/**
 * Receives the alliance rankings, or null when they could not be read.
 */
public interface IAlliancesRankingsListener {

    void AllianceReceived(ArrayList<Alliance> alliancesArray);
}
