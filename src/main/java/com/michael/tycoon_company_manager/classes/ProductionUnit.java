/*
 * A plain data holder for one producible item: its name, id, requirement list, amount, image
 * resource id, required levels and two string keys. All fields are public and are either filled
 * together by the full constructor or left at defaults by the empty one.
 */
package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

public class ProductionUnit
{
    public String name;
    public int id;
    public int tech_req;
    public ArrayList<ProductionReq> requirements;
    public long amount;
    public int image_resource_id,com_level_required;
    public String prem_key,locName;

    /**
     * Leaves every reference field null and every number zero, so callers must assign the fields
     * before use.
     */
    public ProductionUnit(){}

    public ProductionUnit(String name, int id, int tech_req, ArrayList<ProductionReq> requirements, long amount,int image_resource_id,int com_level_required,String prem_key,String locName)
    {
        this.name = name;
        this.id = id;
        this.tech_req = tech_req;
        // Only the reference is stored, so later changes to the caller's list show through this
        // unit.
        this.requirements = requirements;
        this.amount = amount;
        this.image_resource_id = image_resource_id;
        this.com_level_required=com_level_required;
        this.prem_key=prem_key;
        this.locName=locName;
    }
}
