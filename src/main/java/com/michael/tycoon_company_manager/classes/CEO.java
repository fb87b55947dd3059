package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

/**
 * The player's CEO: personal cash, TCoins, prestige and world rank, name and avatar. CEOManager
 * keeps it as JSON in the "ceo_obj" preference and sends it to the server's /ceos resource, so the
 * field names are the JSON keys of both.
 */
public class CEO {

    private int companyId;
    private String companyName;
    private String country;
    private String name;
    private String avatarUrl;
    private long cash;
    private long tCoins;
    private long prestige;
    private int rank;
    private ArrayList<String> assetsOwned;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public long gettCoins() {
        return tCoins;
    }

    public void settCoins(long tCoins) {
        this.tCoins = tCoins;
    }

    public long getPrestige() {
        return prestige;
    }

    public void setPrestige(long prestige) {
        this.prestige = prestige;
    }

    /**
     * 10,000,000 until the server has ranked this CEO.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ArrayList<String> getAssetsOwned() {
        return assetsOwned;
    }

    public void setAssetsOwned(ArrayList<String> assetsOwned) {
        this.assetsOwned = assetsOwned;
    }
}
