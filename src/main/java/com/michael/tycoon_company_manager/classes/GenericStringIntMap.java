package com.michael.tycoon_company_manager.classes;

import java.util.HashMap;

/**
 * A name-to-number map sent to the server as JSON through Gson.
 */
public class GenericStringIntMap {

    private HashMap<String, Integer> map;

    public void setMap(HashMap<String, Integer> map) {
        this.map = map;
    }
}
