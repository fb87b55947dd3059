/*
 * Holds one alliance member's company name, id, world rank and country, set by the constructor and
 * read through public fields.
 */
package com.michael.tycoon_company_manager.classes;

public class AllianceMember {

    public String company_name;
    public int company_id;
    public int world_rank;
    public String country;

    public AllianceMember(String company_name, int company_id, int world_rank, String country) {
        this.company_name = company_name;
        this.company_id = company_id;
        this.world_rank = world_rank;
        this.country = country;
    }
}
