/*
 * Holds one alliance's identity, creator, slogan, country, score, rank and members behind getters
 * and a few setters, plus two public fields that callers set directly. The full constructor stores
 * each value as given; the empty one leaves every field at its default.
 */
package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

/**
 * The player's alliance, or one row of an alliance list. Lists from the server carry no members
 * (null).
 */
public class Alliance {

    private int id;
    private int creator_id;
    private String creator_name;
    private String name;
    private String slogan;
    private String country;
    /**
     * Kept apart from members_num, which is stored as given and is not counted from this list.
     */
    private ArrayList<AllianceMember> members;
    private long score;
    private int rank;
    private String info;
    private int members_num;

    /**
     * Public and without accessors; neither constructor sets it.
     */
    public String pass;
    public boolean same_country;

    /**
     * info is passed as "" by every caller and read by none.
     */
    public Alliance(int id, int creator_id, String creator_name, String name, String slogan, String country, ArrayList<AllianceMember> members, long score, int rank, String info, int members_num) {
        this.id = id;
        this.creator_id = creator_id;
        this.creator_name = creator_name;
        this.name = name;
        this.slogan = slogan;
        this.country = country;
        this.members = members;
        this.score = score;
        this.rank = rank;
        this.info = info;
        this.members_num = members_num;
    }

    /**
     * Leaves members null and every number at 0.
     */
    public Alliance() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns the stored list itself, so changes made through it change this alliance.
     */
    public ArrayList<AllianceMember> getMembers() {
        return members;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getMembers_num() {
        return members_num;
    }
}
