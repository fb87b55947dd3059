package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

/**
 * The player's contracts, kept by ContractsManager and stored in preferences through Gson.
 */
public class Contracts {

    private static Contracts instance;

    public ArrayList<Contract> contractArrayList = new ArrayList<>();

    public static Contracts getInstance() {
        if (instance == null) {
            instance = new Contracts();
        }
        return instance;
    }
}
