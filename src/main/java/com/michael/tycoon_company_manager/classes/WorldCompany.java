/*
 * Holds one company's name, id, coordinates, ranking, level, net worth and country. The
 * constructor sets every field, and all fields are public and can be changed afterwards.
 */
package com.michael.tycoon_company_manager.classes;

public class WorldCompany
{
    public String name;
    public int id;
    public long latitude;
    public long longtitude;
    public int ranking;
    public int level;
    public long net_worth;
    public String country;

    public WorldCompany(String name, int id, long latitude, long longtitude,
                        int ranking, int level, long net_worth, String country)
    {
        this.name = name;
        this.id = id;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.ranking = ranking;
        this.level = level;
        this.net_worth = net_worth;
        this.country = country;
    }
}
