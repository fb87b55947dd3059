package com.michael.tycoon_company_manager.classes;

/**
 * A mission's reward: reward_type 1 is cash, 0 is gold coins. A mission of a type
 * (MissionsManager.MISSION_TYPE_*) is completed once its progress reaches its target.
 */
public class Mission {

    public int reward_type;
    public long reward;
    public int type;
    public String title;
    public long target;
    public long progress;
    public boolean is_claimed;

    public boolean isCompleted() {
        return progress >= target;
    }
}
