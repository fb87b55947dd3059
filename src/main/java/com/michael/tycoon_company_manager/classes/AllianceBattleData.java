package com.michael.tycoon_company_manager.classes;

/**
 * Alliance battle status, mapped by Gson from /allianceBattle/status. A battle_id of -99 means
 * there is no battle; a negative time_to_end means the battle is over.
 */
public class AllianceBattleData {

    public int battle_id;
    public long time_to_end;
    private String battle_cred;
    public BattleAlliance alliance_1;
    public BattleAlliance alliance_2;

    public String getBattle_cred() {
        return battle_cred;
    }

    /**
     * One side of the battle.
     */
    public static class BattleAlliance {

        private int alliance_id;
        public String name;
        public String country;
        public int world_rank;
        private long total_score;

        public int getAlliance_id() {
            return alliance_id;
        }

        public long getTotalScroe() {
            return total_score;
        }
    }
}
