/*
 * Holds a unit's ground and air attack and defence values, which attack strength sums for each
 * unit owned.
 */
package com.michael.tycoon_company_manager.classes;

public class ArmyPower {

    public int g_attack;
    public int g_defence;
    public int a_defence;
    public int a_attack;

    public ArmyPower() {
    }

    /**
     * Air defence comes before air attack in the argument order, so callers must not swap them.
     */
    public ArmyPower(int g_attack, int g_defence, int a_defence, int a_attack) {
        this.g_attack = g_attack;
        this.g_defence = g_defence;
        this.a_defence = a_defence;
        this.a_attack = a_attack;
    }
}
