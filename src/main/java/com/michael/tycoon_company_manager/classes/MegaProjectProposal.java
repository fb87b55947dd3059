package com.michael.tycoon_company_manager.classes;

/**
 * One offer for a finished mega project: what the player receives if he takes it.
 */
public class MegaProjectProposal {

    public long money;
    public long brand;
    public long patriotisam;
    public int relation_points;
    public String country;
    public int army_unit_id_one;
    public int army_unit_amount_one;
    public int army_unit_id_two;
    public int army_unit_amount_two;
}
