/*
 * PropertiesManager.OnCyclesPassed posts this to the main looper after counting property cycles.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IPropertiesCyclePassed {

    void onCyclePassed();
}
