/*
 * War callbacks: two hand over an ArrayList of CountryWar, and a third only signals a change.
 */
package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.CountryWar;

import java.util.ArrayList;

public interface IWarListener {

    void onWarsDataReceived(ArrayList<CountryWar> wars);

    void NewWarsReceivedCompleted(ArrayList<CountryWar> wars);

    void OnWarsChanged();
}
