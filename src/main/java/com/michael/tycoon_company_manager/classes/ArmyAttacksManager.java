package com.michael.tycoon_company_manager.classes;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.ArrayList;

/**
 * The attacks the player can launch, the army units each one sends, and the daily attack count.
 * The count is kept in preference NUM_OF_DAILY_ATTACKS; a new period starts once the previous one
 * (remote config attacks_cool_down_houres) is over, and then the count and the rewarded-video
 * extras are reset.
 */
public class ArmyAttacksManager {

    public static final int ATTACK_TYPE_MISSILE = 1;
    public static final int ATTACK_TYPE_CYBER = 2;
    public static final int ATTACK_TYPE_DESTROY_BUSINESS = 3;
    public static final int ATTACK_TYPE_DESTROY_TRANSPORT = 4;
    public static final int ATTACK_TYPE_DESTROY_RESOURCES = 5;
    public static final int ATTACK_TYPE_STEAL_MONEY = 6;
    public static final int ATTACK_TYPE_ENEMY_ARMY = 7;
    public static final int ATTACK_TYPE_STEAL_RESOURCES = 8;
    public static final int ATTACK_TYPE_ESPIONAGE = 9;

    private static final String NUM_OF_DAILY_ATTACKS_KEY = "NUM_OF_DAILY_ATTACKS";
    private static final String RV_ATTACKS_DAILY_KEY = "rv_attacks_daily";
    private static final String ATTACKS_PERIOD_START_KEY = "attacks_period_start";

    private static ArmyAttacksManager instance;

    public ArrayList<ArmyAttack> attacks;

    private ArmyAttacksManager() {
        fillAttacks();
    }

    public static ArmyAttacksManager getInstance() {
        if (instance == null) {
            instance = new ArmyAttacksManager();
        }
        return instance;
    }

    private void fillAttacks() {
        attacks = new ArrayList<>();
        attacks.add(newAttack(ATTACK_TYPE_DESTROY_BUSINESS, "DESTROY BUSINESS", "Ground forces destroy part of the enemy businesses", 10, 0, 2, R.drawable.attack_units_heavy_tank));
        attacks.add(newAttack(ATTACK_TYPE_DESTROY_TRANSPORT, "DESTROY TRANSPORT", "Air strike on the enemy transportation", 10, 0, 2, R.drawable.attack_units_aircraft));
        attacks.add(newAttack(ATTACK_TYPE_DESTROY_RESOURCES, "DESTROY RESOURCES", "Sea bombardment of the enemy natural resources", 10, 0, 2, R.drawable.attack_units_battle_cruiser));
        attacks.add(newAttack(ATTACK_TYPE_STEAL_MONEY, "STEAL MONEY", "Special forces steal part of the enemy cash", 15, 0, 3, R.drawable.attack_units_special_forces));
        attacks.add(newAttack(ATTACK_TYPE_STEAL_RESOURCES, "STEAL RESOURCES", "Special forces steal part of the enemy natural resources", 15, 0, 3, R.drawable.attack_units_navy_seal));
        attacks.add(newAttack(ATTACK_TYPE_ENEMY_ARMY, "SPY ON ARMY", "Intelligence aircraft reveal the enemy army", 5, 0, 1, R.drawable.attack_units_inteligence_aircraft));
        attacks.add(newAttack(ATTACK_TYPE_ESPIONAGE, "ESPIONAGE", "Cyber soldiers and intelligence aircraft reveal the enemy findings", 5, 0, 1, R.drawable.attack_units_cyber_soldier));
        attacks.add(newAttack(ATTACK_TYPE_CYBER, "CYBER ATTACK", "Cyber soldiers break into the enemy systems", 10, 2, 3, R.drawable.attack_units_cyber_soldier));
        attacks.add(newAttack(ATTACK_TYPE_MISSILE, "MISSILE STRIKE", "Missiles and artillery destroy enemy assets", 20, 5, 5, R.drawable.attack_units_balistic_missile));
    }

    private ArmyAttack newAttack(int type, String name, String desc, int actions_cost, int coins_cost, int attackPoints, int image) {
        ArmyAttack attack = new ArmyAttack();
        attack.attack_type = type;
        attack.name = name;
        attack.desc = desc;
        attack.actions_cost = actions_cost;
        attack.coins_cost = coins_cost;
        attack.attackPoints = attackPoints;
        attack.image = image;
        return attack;
    }

    private int[] getUnitIdsByAttackType(int attack_type) {
        if (attack_type == ATTACK_TYPE_MISSILE)
            return new int[]{Army.BALISTIC_MISSLE_ID, Army.MLRS_ID, Army.LIGHT_ARTILLERY_ID, Army.HEAVY_ARTILLERY_ID};
        if (attack_type == ATTACK_TYPE_CYBER)
            return new int[]{Army.CYBER_SOLDIER_ID};
        if (attack_type == ATTACK_TYPE_DESTROY_BUSINESS)
            return new int[]{Army.SOLDIER_ID, Army.SMALL_TANK_ID, Army.MEDIUM_TANK_ID, Army.HEAVY_TANK_ID, Army.CONCEPT_TANK_ID};
        if (attack_type == ATTACK_TYPE_DESTROY_TRANSPORT)
            return new int[]{Army.AIRCRAFT_ID, Army.GUNSHIP_ID, Army.STEALTH_AIR_ID};
        if (attack_type == ATTACK_TYPE_DESTROY_RESOURCES)
            return new int[]{Army.BATTLE_CRUISER_ID, Army.HEAVY_ARTILLERY_ID};
        if (attack_type == ATTACK_TYPE_STEAL_MONEY)
            return new int[]{Army.SPECIAL_FORCES_ID, Army.NAVY_SEAL_ID};
        if (attack_type == ATTACK_TYPE_ENEMY_ARMY)
            return new int[]{Army.INTELIGENCE_AIRCRAFT_ID};
        if (attack_type == ATTACK_TYPE_STEAL_RESOURCES)
            return new int[]{Army.SOLDIER_ID, Army.SPECIAL_FORCES_ID};
        if (attack_type == ATTACK_TYPE_ESPIONAGE)
            return new int[]{Army.CYBER_SOLDIER_ID, Army.INTELIGENCE_AIRCRAFT_ID};
        return new int[]{};
    }

    /**
     * The army's units that take part in an attack of this type, the same objects the army holds.
     */
    public ArrayList<ArmyUnit> getParticipatingUnitsByAttack(int attack_type) {
        ArrayList<ArmyUnit> participating = new ArrayList<>();
        if (Army.getInstance().units == null)
            return participating;
        for (int id : getUnitIdsByAttackType(attack_type)) {
            for (ArmyUnit unit : Army.getInstance().units) {
                if (unit.id == id && unit.enabled) {
                    participating.add(unit);
                    break;
                }
            }
        }
        return participating;
    }

    /**
     * The attack power of the units an attack of this type sends: each unit's ground and air
     * attack times the number owned. The intelligence attacks (spy on army, espionage) count a
     * unit's whole power, its defence too, so that the intelligence aircraft, which has no attack,
     * gives them strength.
     */
    public int getAttackStrength(int attack_type) {
        boolean intelligence = attack_type == ATTACK_TYPE_ENEMY_ARMY || attack_type == ATTACK_TYPE_ESPIONAGE;
        long strength = 0;
        for (ArmyUnit unit : getParticipatingUnitsByAttack(attack_type)) {
            int power = unit.power.g_attack + unit.power.a_attack;
            if (intelligence) {
                power += unit.power.g_defence + unit.power.a_defence;
            }
            strength += (long) power * unit.own;
        }
        return strength > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) strength;
    }

    private long getPeriodLength() {
        return Long.parseLong(RemoteConfigManager.getInstance().getString(RemoteConfigManager.ATTACKS_COOL_DOWN_HOURES)) * 3600000L;
    }

    /**
     * Milliseconds left until the daily attacks refill, 0 once the period is over.
     */
    public long getNextReplanishTime() {
        long left = AppResources.getSharedPrefs().getLong(ATTACKS_PERIOD_START_KEY, 0) + getPeriodLength() - ServerTimeManager.getInstance().getTime();
        return left > 0 ? left : 0;
    }

    /**
     * Starts a new attacks period when the current one is over: the used attacks and the
     * rewarded-video extras go back to 0. Within a period it does nothing.
     */
    public void setAttackReplenishTime() {
        if (getNextReplanishTime() > 0)
            return;
        AppResources.getSharedPrefs().edit()
                .putLong(ATTACKS_PERIOD_START_KEY, ServerTimeManager.getInstance().getTime())
                .putInt(NUM_OF_DAILY_ATTACKS_KEY, 0)
                .putInt(RV_ATTACKS_DAILY_KEY, 0)
                .apply();
    }

    public int getDailyAttacksNum() {
        return AppResources.getSharedPrefs().getInt(NUM_OF_DAILY_ATTACKS_KEY, 0);
    }

    public void incrementAttacksNum() {
        AppResources.getSharedPrefs().edit().putInt(NUM_OF_DAILY_ATTACKS_KEY, getDailyAttacksNum() + 1).apply();
    }

    /**
     * Called once the server time is known: refills the daily attacks if their period ended
     * while the game was away.
     */
    public void SyncDailyAttacks() {
        setAttackReplenishTime();
    }

    public static String getAttackResultStr(int result) {
        if (result == 0)
            return "Attack failed!";
        if (result == 7)
            return "Attack repelled by the enemy security!";
        if (result == 5)
            return "No such company";
        if (result == 6)
            return "Different level company";
        if (result == 10)
            return "Error while performing attack";
        return "Attack succeeded!";
    }
}
