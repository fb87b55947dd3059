package com.michael.tycoon_company_manager.classes;

/**
 * Mapped by Gson from /allianceBattle/timeleft. No present code reads its fields.
 */
public class AllianceBattleTimeLeft {
}
