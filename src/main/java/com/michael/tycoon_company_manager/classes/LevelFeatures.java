package com.michael.tycoon_company_manager.classes;

/**
 * What a level opens. Empty or null texts mean nothing of that kind.
 */
public class LevelFeatures {

    public String general_features;
    public String concessions;
    public String investements;
    public String world_sites;
    public boolean new_army_units;

    @Override
    public String toString() {
        String text = "";
        for (String part : new String[]{general_features, concessions, investements, world_sites}) {
            if (part != null && !part.isEmpty()) {
                text += text.isEmpty() ? part : ", " + part;
            }
        }
        return text;
    }
}
