package com.michael.tycoon_company_manager.classes;

/**
 * A named amount: a unit lost in an attack, or an extra of a special sale with the preference key
 * it is granted under.
 */
public class KeyValue {

    public String key;
    public int value;
    public String sp_key;

    public KeyValue(String key, int value) {
        this.key = key;
        this.value = value;
    }
}
