package com.michael.tycoon_company_manager.classes;

public class AllianceBattleReward {

    public int coins;
    public long cash;
    public int other;

    /**
     * other is 0 in every call and read by none.
     */
    public AllianceBattleReward(int coins, long cash, int other) {
        this.coins = coins;
        this.cash = cash;
        this.other = other;
    }
}
