package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.WarContributor;

import java.util.ArrayList;

/**
 * Receives a war's top contributors, or null when the request failed.
 */
public interface IWarContributer {

    void onTopContributersReceived(int war_id, String country, ArrayList<WarContributor> contributers);
}
