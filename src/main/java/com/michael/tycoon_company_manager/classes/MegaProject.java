/*
 * Describes one mega project: its texts, image, build length, required production, level range,
 * money and coins costs, and whether it is a brand or a military project. The constructor copies
 * each of its fifteen arguments into the field of the same name without any check.
 */
package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

public class MegaProject {

    public String name;
    public String desc;
    public int image_id;
    public long const_length;
    /**
     * The list reference is stored as passed, so changes the caller makes to that list show here
     * too.
     */
    public ArrayList<ProductionReq> requiremenets;
    public int min_level;
    public int max_level;
    public int prod_tech_req;
    public String key;
    public long money_cost;
    public int coins_cost;
    public String locName;
    public String locDesc;
    /**
     * Marks a brand project; is_military_proj beside it marks a military one, and the constructor
     * sets each flag on its own.
     */
    public boolean is_brand_proj;
    public boolean is_military_proj;

    /**
     * max_level is 5 for most projects, 2 or 1 for a few; coins_cost is 0 for every project. No
     * present code reads either. A prod_tech_req of -1 means no production tech level is needed.
     */
    public MegaProject(String name, String desc, int image_id, long const_length, ArrayList<ProductionReq> requiremenets, int min_level, int max_level, int prod_tech_req, String key, long money_cost, int coins_cost, String locName, String locDesc, boolean is_brand_proj, boolean is_military_proj) {
        this.name = name;
        this.desc = desc;
        this.image_id = image_id;
        this.const_length = const_length;
        this.requiremenets = requiremenets;
        this.min_level = min_level;
        this.max_level = max_level;
        this.prod_tech_req = prod_tech_req;
        this.key = key;
        this.money_cost = money_cost;
        this.coins_cost = coins_cost;
        this.locName = locName;
        this.locDesc = locDesc;
        this.is_brand_proj = is_brand_proj;
        this.is_military_proj = is_military_proj;
    }
}
