/*
 * Holds the player's army as one shared Army object: a list of ArmyUnit entries with owned counts,
 * plus three upgrade levels. init builds that state from a hard-coded default roster, from JSON
 * saved in shared preferences, or by requesting it from the server when the saved copy is
 * unreadable or unexpectedly empty. write and setDefualtArmy save the whole object back as JSON.
 * Lookups scan the units list by id or name and fall back to 0, -1, null or a fresh zero power
 * when the list is null or nothing matches. Power and upkeep totals count only enabled units, each
 * multiplied by its owned count.
 */
package com.michael.tycoon_company_manager.classes;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;

import java.util.ArrayList;

/**
 * singleton for the application army state
 */
public class Army {
    /**
     * Unit type ids, compared against ArmyUnit.id by every lookup below; most lookups stop at the
     * first match, so each id should appear once in the roster.
     */
    public static final int SOLDIER_ID = 1;
    public static final int SMALL_TANK_ID = 2;
    public static final int MEDIUM_TANK_ID = 3;
    public static final int HEAVY_TANK_ID = 4;
    public static final int BALISTIC_MISSLE_ID = 5;
    public static final int LIGHT_ARTILLERY_ID = 6;
    public static final int HEAVY_ARTILLERY_ID = 7;
    public static final int SPECIAL_FORCES_ID = 8;
    public static final int ANTI_AIRCRAFT_ID = 9;
    public static final int AIRCRAFT_ID = 10;
    public static final int GUNSHIP_ID = 11;
    public static final int CYBER_SOLDIER_ID = 12;
    public static final int INTELIGENCE_AIRCRAFT_ID = 13;
    public static final int BATTLE_CRUISER_ID = 14;
    public static final int ANTI_SHIP_TURRET_ID = 15;
    public static final int NAVY_SEAL_ID = 16;
    public static final int MLRS_ID = 17;
    public static final int AVENGER_ID = 18;
    public static final int CONCEPT_TANK_ID = 19;
    public static final int STEALTH_AIR_ID = 20;
    public static final int APACHE_ID = 21;
    public static final int MISSILE_SHIP_ID = 22;
    public static final int F_35_ID = 23;
    public static final int FUTURE_TANK_ID = 24;
    public static final int SABOTAGE_SQUAD = 25;
    public static final int RADAR = 26;
    public static final int ABRAMS_TANK = 27;
    public static final int HEACKER_SQUAD = 28;
    public static final int UAV = 29;
    public static final int SPIDER_INFANTEY = 30;
    public static final int MECANIZED_ARTILLERY = 31;
    public static final int BATTLE_ROBOT = 32;
    /**
     * Shared-preferences key for the JSON copy of the army; setDefualtArmy writes under the
     * literal "army", which is the same key.
     */
    private static final String ARMY_KEY = "army";
    /**
     * Created lazily by getInstance and replaced outright when init deserializes a saved army.
     */
    private static Army myInsatnce;
    /**
     * Upgrade levels are instance fields, so they travel with the Gson JSON; the static myInsatnce
     * field is skipped by Gson by default.
     */
    public int ground_upgrade_lvl = 0;
    public int air_upgrade_lvl = 0;
    public int army_command_center_lvl = 0;

    /**
     * Player level from which init expects a saved roster with units, and asks the server when it
     * has none.
     */
    public static final int ARMY_MIN_LEVEL=9;

    /**
     * Null until init, setDefualtArmy or deserialization fills it; every method checks for null
     * before scanning.
     */
    public ArrayList<ArmyUnit> units;

    /**
     * Private, so instances come only from getInstance or from Gson in init.
     */
    private Army() {

    }

    public void setGroundUpgradeLevel(int ground_upgrade_lvl) {
        this.ground_upgrade_lvl = ground_upgrade_lvl;
    }

    public void setAirUpgradeLevel(int air_upgrade_lvl) {
        this.air_upgrade_lvl = air_upgrade_lvl;
    }

    public void setArmyGeneralsUpgradeLevel(int army_command_center_lvl) {
        this.army_command_center_lvl = army_command_center_lvl;
    }

    /**
     * Returns the unit's base max_purchase raised by 5 percent per command center level, capped at
     * Integer.MAX_VALUE; an unknown id or a null list gives 0.
     */
    public int getMaxPurchaseByUnit(int id) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    if (army_command_center_lvl > 0) {
                        // The bonus uses integer division. With max_purchase 50000 and level 3:
                        // 3*5*50000/100 = 7500, so the result is 57500.
                        long max_purchase = (long) unit.max_purchase + getInstance().army_command_center_lvl * 5 * unit.max_purchase / 100;
                        // The sum is held in a long so it can be compared against the int limit
                        // before narrowing.
                        if(max_purchase<Integer.MAX_VALUE) {
                            return ((int) max_purchase);
                        }
                        return Integer.MAX_VALUE;
                    } else {
                        return unit.max_purchase;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Builds a new ArmyPower and adds each enabled unit's four power values times its owned count.
     * For example, 10 small tanks with power (7, 7, 1, 0) add 70, 70, 10 and 0.
     */
    public ArmyPower getPower() {
        ArmyPower armyPower = new ArmyPower();
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.enabled) {
                    armyPower.a_attack += (unit.power.a_attack * unit.own);
                    armyPower.a_defence += (unit.power.a_defence * unit.own);
                    armyPower.g_defence += (unit.power.g_defence * unit.own);
                    armyPower.g_attack += (unit.power.g_attack * unit.own);
                }
            }
        }
        return armyPower;
    }

    /**
     * Creates the single instance on first call; init may later swap in a deserialized one.
     */
    public static Army getInstance() {
        if (myInsatnce == null) {
            myInsatnce = new Army();
        }
        return myInsatnce;
    }

    /**
     * Chooses where the roster comes from: defaults on first run or when nothing is saved,
     * otherwise the saved JSON, with a server request as the fallback.
     */
    public void init() {
        units = new ArrayList<>();
        // On first run the saved preferences are not read at all.
        if (AppResources.is_first_time) {
            setDefualtArmy();
        } else {
            String army_json = AppResources.sharedPreferences.getString(ARMY_KEY, "");
            // The empty string is the getString default, meaning nothing has been saved under the
            // key yet.
            if (army_json.equals("")) {
                setDefualtArmy();
            } else {
                try {
                    // From here getInstance returns the deserialized object, not the one init was
                    // called on, so callers should not keep an earlier reference.
                    myInsatnce = new Gson().fromJson(army_json, Army.class);
                    // A player at or above ARMY_MIN_LEVEL should own a roster, so a null or empty
                    // list is logged to analytics and refetched.
                    if(AppResources.level>= Army.ARMY_MIN_LEVEL && (Army.getInstance().units==null || Army.getInstance().units.size()==0)){//saved army is empty although it should exist, so load it from the server
                        Log.d(AppResources.TAG,"army_creation_error loadArmyFromServer");
                        FireBaseAnalyticsManager.getInstance().logEvent("army_creation_error");
                        loadArmyFromServer(false);
                    }
                } catch (Exception e) {
                    // Any parsing failure leaves the previous singleton in place and starts the
                    // non-light server request.
                    loadArmyFromServer(false);
                }
            }

        }


    }

    /**
     * The flag picks one of two RestHttpClientUsage requests; exceptions are printed and
     * swallowed, so callers get no failure signal. init always passes false.
     */
    public void loadArmyFromServer(boolean is_light_version) {
        try {
            if (is_light_version) {
                RestHttpClientUsage.getUserArmy(is_light_version);
            } else {
                RestHttpClientUsage.getUserArmyNoPG();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the singleton's roster with 20 hard-coded units and saves it. Several entries take
     * a boolean from an AppResources is_bought flag where the others pass true.
     */
    public void setDefualtArmy() {
        Army.getInstance().units = new ArrayList<>();
        // Unit names double as keys. updateParams sends them with underscores and getUnitIdByName
        // matches them exactly, so renaming one changes both.
        Army.getInstance().units.add(new ArmyUnit(SOLDIER_ID, "SOLDIER", "ALL ROUND", new ArmyPower(1, 1, 1, 0), 1,
                R.drawable.attack_units_soldier, 0, 400, 100000, 9, 16, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.soldier),
                MyApplication.getAppContext().getResources().getString(R.string.soldier_desc)) );

        Army.getInstance().units.add(new ArmyUnit(NAVY_SEAL_ID, "NAVY SEAL", "ALL ROUND", new ArmyPower(2, 2, 2, 0), 1,
                R.drawable.attack_units_navy_seal, 0, 520, 50000, 9, 20, AppResources.is_bought_navy_seal, true,
                MyApplication.getAppContext().getResources().getString(R.string.navy_seal_cl),
                MyApplication.getAppContext().getResources().getString(R.string.navy_seal_cl_desc)));

        Army.getInstance().units.add(new ArmyUnit(SMALL_TANK_ID, "SMALL TANK", "GROUND CONTROL", new ArmyPower(7, 7, 1, 0), 1,
                R.drawable.attack_units_small_tank, 0, 1800, 50000, 9, 90, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.small_tank),
                MyApplication.getAppContext().getResources().getString(R.string.small_tank_desc)));

        Army.getInstance().units.add(new ArmyUnit(MEDIUM_TANK_ID, "MEDIUM TANK", "GROUND CONTROL", new ArmyPower(9, 9, 2, 0), 1,
                R.drawable.attack_units_medium_tank, 0, 2800, 50000, 10, 127, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.medium_tank),
                MyApplication.getAppContext().getResources().getString(R.string.medium_tank_desc)));

        Army.getInstance().units.add(new ArmyUnit(HEAVY_TANK_ID, "HEAVY TANK", "GROUND CONTROL", new ArmyPower(11, 11, 3, 0), 1,
                R.drawable.attack_units_heavy_tank, 0, 4000, 50000, 11, 160, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.heavy_tank),
                MyApplication.getAppContext().getResources().getString(R.string.heavy_tank_desc)));


        Army.getInstance().units.add(new ArmyUnit(CONCEPT_TANK_ID, "SUPER HEAVY TANK", "GROUND CONTROL", new ArmyPower(15, 15, 5, 0), 1,
                R.drawable.attack_units_super_heavy_tank, 0, 5200, 50000, 11, 208,AppResources.is_bought_concept_tank, true,
                MyApplication.getAppContext().getResources().getString(R.string.super_heavy_tank),
                MyApplication.getAppContext().getResources().getString(R.string.super_heavy_tank_desc)));

        Army.getInstance().units.add(new ArmyUnit(CYBER_SOLDIER_ID, "CYBER SOLDIER", "CYBER WARFARE", new ArmyPower(3, 2, 0, 0), 1,
                R.drawable.attack_units_cyber_soldier, 0, 800, 50000, 10, 32, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.cyber_soldier),
                MyApplication.getAppContext().getResources().getString(R.string.cyber_soldier_desc)));

        Army.getInstance().units.add(new ArmyUnit(LIGHT_ARTILLERY_ID, "LIGHT ARTILLERY", "RANGED ATTACK", new ArmyPower(8, 2, 0, 0), 1,
                R.drawable.attack_units_light_artilery, 0, 1000, 50000, 9, 50, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.light_artillery),
                MyApplication.getAppContext().getResources().getString(R.string.light_artillery_desc)));

        Army.getInstance().units.add(new ArmyUnit(SPECIAL_FORCES_ID, "SPECIAL FORCES", "SPECIAL OPS", new ArmyPower(10, 2, 1, 0), 1,
                R.drawable.attack_units_special_forces, 0, 1200, 50000, 10, 48, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.special_forces),
                MyApplication.getAppContext().getResources().getString(R.string.special_forces_desc)));

        Army.getInstance().units.add(new ArmyUnit(HEAVY_ARTILLERY_ID, "HEAVY ARTILLERY", "RANGED ATTACK", new ArmyPower(12, 5, 0, 0), 1,
                R.drawable.attack_units_heavy_artilery, 0, 2000, 50000, 10, 117, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.heavy_artillery),
                MyApplication.getAppContext().getResources().getString(R.string.heavy_artillery_desc)));

        Army.getInstance().units.add(new ArmyUnit(MLRS_ID, "MLRS ARTILLERY", "RANGED ATTACK", new ArmyPower(16, 8, 0, 0), 1,
                R.drawable.attack_units_mlrs, 0, 2600, 50000, 10, 152,AppResources.is_bought_mlrs, false,
                MyApplication.getAppContext().getResources().getString(R.string.mlrs_artillery_cl),
                MyApplication.getAppContext().getResources().getString(R.string.mlrs_artillery_cl_desc)));

        Army.getInstance().units.add(new ArmyUnit(INTELIGENCE_AIRCRAFT_ID, "INTELLIGENCE AIRCRAFT", "INTELLIGENCE", new ArmyPower(0, 0, 5, 0), 1,
                R.drawable.attack_units_inteligence_aircraft, 0, 3200, 50000, 9, 160, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.intelligence_aircraft),
                MyApplication.getAppContext().getResources().getString(R.string.intelligence_aircraft_desc)));

        Army.getInstance().units.add(new ArmyUnit(ANTI_AIRCRAFT_ID, "ANTI AIRCRAFT", "AIR DEFENCE", new ArmyPower(0, 2, 10, 0), 1,
                R.drawable.attack_units_anti_air, 0, 1200, 50000, 11, 70, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.anti_aircraft),
                MyApplication.getAppContext().getResources().getString(R.string.anti_aircraft_desc)));

        Army.getInstance().units.add(new ArmyUnit(AVENGER_ID, "AVENGER ANTI-AIRCRAFT", "AIR DEFENCE", new ArmyPower(0, 4, 14, 0), 1,
                R.drawable.attack_units_avenger, 0, 1600, 50000, 11, 94,AppResources.is_bought_avenger, false,
                MyApplication.getAppContext().getResources().getString(R.string.avenger_anti_aircraft),
                MyApplication.getAppContext().getResources().getString(R.string.avenger_anti_aircraft_desc)));

        Army.getInstance().units.add(new ArmyUnit(AIRCRAFT_ID, "AIRCRAFT", "AIR ATTACK", new ArmyPower(0, 4, 10, 25), 1,
                R.drawable.attack_units_aircraft, 0, 8800, 50000, 11, 463, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.aircraft),
                MyApplication.getAppContext().getResources().getString(R.string.aircraft_desc)));

        Army.getInstance().units.add(new ArmyUnit(STEALTH_AIR_ID, "F-117 NIGHTHAWK", "AIR ATTACK", new ArmyPower(0, 8, 10, 40), 1,
                R.drawable.attack_units_f117, 0, 12000, 50000, 11, 631,AppResources.is_bought_stealth_airplane, false,
                MyApplication.getAppContext().getResources().getString(R.string.f_117_nighthalk),
                MyApplication.getAppContext().getResources().getString(R.string.f_117_nighthalk_desc)));

        Army.getInstance().units.add(new ArmyUnit(GUNSHIP_ID, "GUNSHIP", "AIR ATTACK", new ArmyPower(0, 4, 2, 20), 1,
                R.drawable.attack_units_gunship, 0, 6000, 50000, 9, 352, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.gunship),
                MyApplication.getAppContext().getResources().getString(R.string.gunship_desc)));


        Army.getInstance().units.add(new ArmyUnit(BATTLE_CRUISER_ID, "BATTLE CRUISER", "SEA BOMBARDMENT", new ArmyPower(20, 5, 0, 0), 1,
                R.drawable.attack_units_battle_cruiser, 0, 8000, 50000, 11, 470, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.battle_crusier),
                MyApplication.getAppContext().getResources().getString(R.string.battle_crusier_desc)));

        Army.getInstance().units.add(new ArmyUnit(ANTI_SHIP_TURRET_ID, "ANTI SHIP TURRET", "SEA DEFENCE", new ArmyPower(3, 20, 0, 0), 1,
                R.drawable.attack_units_anti_ship, 0, 6000, 100000, 11, 285, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.anti_ship_turret),
                MyApplication.getAppContext().getResources().getString(R.string.anti_ship_turret_desc)));

        Army.getInstance().units.add(new ArmyUnit(BALISTIC_MISSLE_ID, "BALISTIC MISSILE", "RANGED ATTACK", new ArmyPower(20, 0, 0, 0), 1,
                R.drawable.attack_units_balistic_missile, 0, 5000, 100000, 12, 185, true, false,
                MyApplication.getAppContext().getResources().getString(R.string.balistic_missile),
                MyApplication.getAppContext().getResources().getString(R.string.balistic_missile_desc)));


        // Saving is skipped when preferences are not yet available, so the defaults then exist
        // only in memory.
        if (AppResources.sharedPreferences != null) {
            AppResources.sharedPreferences.edit().putString("army", new Gson().toJson(myInsatnce)).apply();
        }
    }

    /**
     * Saves the singleton, not necessarily this, as JSON under ARMY_KEY. A null singleton is
     * reported to analytics instead of being written.
     */
    public void write() {
        if (AppResources.sharedPreferences != null) {
            if (myInsatnce == null) {
                FireBaseAnalyticsManager.getInstance().logEvent("ERROR_ARMY_NULL!");
            } else {
                AppResources.sharedPreferences.edit().putString(ARMY_KEY, new Gson().toJson(myInsatnce)).apply();
            }
        }
    }

    /**
     * Returns the stored cost of the first matching unit, or 0 when none matches.
     */
    public int getUnitCostById(int id) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    return unit.cost;
                }
            }
        }
        return 0;
    }

    /**
     * Upkeep total over enabled units. The cast to long makes the product long, so large counts do
     * not wrap. For example, upkeep 16 with 1000 owned adds 16000.
     */
    public long expensesCost() {
        long expenses = 0;
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.enabled == true)
                    expenses += (long) unit.maintainanceCost * unit.own;
            }
        }
        return expenses;
    }

    /**
     * Returns 0 both for an unknown id and for a unit with none owned; callers cannot tell these
     * apart.
     */
    public int getUnitAmountById(int id) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    return unit.own;
                }
            }
        }
        return 0;
    }

    /**
     * Negative or zero amounts store 0. The loop does not stop at a match, so every unit with this
     * id is updated. A null list is only logged.
     */
    public void setUnitAmountById(int id, int amount) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    if (amount <= 0) {
                        unit.own = 0;
                    } else {
                        unit.own = amount;
                    }
                }
            }
        } else {
            Log.d(AppResources.TAG, "TEST units are null");
        }
    }


    /**
     * Returns the unit's own ArmyPower object, so changes to it change the unit. An unknown id
     * gets a fresh all-zero instance.
     */
    public ArmyPower getUnitPowerById(int id) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    return unit.power;
                }
            }
        }
        return new ArmyPower(0, 0, 0, 0);
    }

    /**
     * Adds one request parameter per unit: the name with spaces turned into underscores, mapped to
     * the owned count. For example, SMALL TANK with 12 owned gives SMALL_TANK=12.
     */
    public void updateParams(RequestParams params) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                params.add(unit.name.replace(" ", "_"), String.valueOf(unit.own));
            }
        }

    }

    /**
     * Removes percent of each unit that took part in the given attack, saves the army and returns
     * name-to-lost pairs. The local list named units shadows the field inside this method.
     */
    public ArrayList<KeyValue> substractAmountByAttack(int attackId, int percent) {
        ArrayList<ArmyUnit> participating_units = ArmyAttacksManager.getInstance().getParticipatingUnitsByAttack(attackId);
        String report_units = "";
        ArrayList<ArmyUnit> lostUnits = new ArrayList<>();
        ArrayList<KeyValue> units = new ArrayList<>();
        if (participating_units != null) {
            for (ArmyUnit army_unit : participating_units) {
                int own = getUnitAmountById(army_unit.id);
                // Integer division rounds losses down. With 250 owned and 30 percent, 75 are lost
                // and 175 remain; with 3 owned and 20 percent, none are lost.
                int lost = own * percent / 100;
                setUnitAmountById(army_unit.id, own - lost);
                lostUnits.add(new ArmyUnit(army_unit.id, army_unit.name, lost));
                report_units += "\n" + lost + " " + army_unit.name;
                KeyValue keyValue = new KeyValue(army_unit.name, lost);
                units.add(keyValue);
            }
        }
        // Saves even when no unit took part, so the stored JSON always matches memory after a
        // battle.
        write();


        return units;
    }

    /**
     * Returns the unit's level_to_unlock, or 0 when the id is unknown or the list is null.
     */
    public int getUnlockedLevelById(int id) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    return unit.level_to_unlock;
                }
            }
        }
        return 0;
    }

    /**
     * Sets the flag on every unit with this id, which changes what getPower and expensesCost
     * count.
     */
    public void setEnabled(int id, boolean enabled) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    Log.d(AppResources.TAG, "setting id: " + id + enabled);
                    unit.enabled = enabled;
                }
            }
        }
    }

    /**
     * Lowest level_to_unlock across all units, whether enabled or not; 1000 comes back when the
     * list is null or empty.
     */
    public int getMinLevelForUnlockedArmyUnits() {
        int lowest_level = 1000;
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.level_to_unlock < lowest_level) {
                    lowest_level = unit.level_to_unlock;
                }
            }
        }
        return lowest_level;
    }

    /**
     * Returns the stored unit itself, so edits affect the army directly; null when the id is
     * absent.
     */
    public ArmyUnit getArmyUnitByType(int type) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == type) {
                    return unit;
                }
            }
        }
        return null;
    }

    /**
     * True as soon as one unit has this id; false for a null list.
     */
    public boolean isArmyUnitExist(int type) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.id == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the name exactly and case-sensitively, as in "SMALL TANK", not the underscore form;
     * -1 when none matches.
     */
    public int getUnitIdByName(String name) {
        if (units != null) {
            for (ArmyUnit unit : units) {
                if (unit.name.equals(name)) {
                    return unit.id;
                }
            }
        }
        return -1;
    }
}
