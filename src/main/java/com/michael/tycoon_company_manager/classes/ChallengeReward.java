package com.michael.tycoon_company_manager.classes;

/**
 * A trade challenge prize: type 0 pays money_reward, any other type pays coins_reward, for a yield
 * of at least req percent.
 */
public class ChallengeReward {

    public String name;
    public int type;
    public int req;
    public long money_reward;
    public int coins_reward;

    public ChallengeReward(String name, int type, int req, long money_reward, int coins_reward) {
        this.name = name;
        this.type = type;
        this.req = req;
        this.money_reward = money_reward;
        this.coins_reward = coins_reward;
    }
}
