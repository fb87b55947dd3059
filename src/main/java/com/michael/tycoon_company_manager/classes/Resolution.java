/*
 * Holds one resolution's public fields (type, vote counts, status, country, initiator, timing and
 * whether this user voted). It also defines int codes for votes, statuses and types, a voting
 * time, and a minimum company count for war.
 */
package com.michael.tycoon_company_manager.classes;

public class Resolution {
    public int id;
    public int res_type;
    public int vote_yes;
    public int vote_no;
    public int init_id;
    public int status;
    public String country;
    public String init_name;
    public long insert_date;
    public long time_to_finish;
    public boolean i_voted;

    public String country_to_attack;

    public static final int VOTE_YES = 0;
    public static final int VOTE_NO = 1;

    public static final int STATUS_VOTING = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_PASSED = 2;

    public static final int RESOLUTION_TYPE_WAR = 0;
    public static final int RESOLUTION_TYPE_FINANCIAL_SUPPORT = 1;

    public static final long RESOLUTIONS_VOTING_TIME = 5000000;

    public static final int MIN_COMPANIES_FOR_WAR = 25;



}
