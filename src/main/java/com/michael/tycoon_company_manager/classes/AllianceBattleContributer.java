package com.michael.tycoon_company_manager.classes;

/**
 * This company's part in an alliance battle, mapped by Gson from
 * /allianceBattle/battleContributerData.
 */
public class AllianceBattleContributer {

    public int score;
}
