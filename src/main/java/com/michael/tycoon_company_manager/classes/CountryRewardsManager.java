package com.michael.tycoon_company_manager.classes;

/**
 * Started with the wars and resolutions managers once the player reaches the national congress
 * (level 10). Nothing in the game reads country rewards from it yet, so starting it only marks it
 * started; a second init does nothing.
 */
public class CountryRewardsManager {

    private static CountryRewardsManager instance;
    private boolean is_init = false;

    public static CountryRewardsManager getInstance() {
        if (instance == null) {
            instance = new CountryRewardsManager();
        }
        return instance;
    }

    public void init() {
        if (is_init) {
            return;
        }
        is_init = true;
    }
}
