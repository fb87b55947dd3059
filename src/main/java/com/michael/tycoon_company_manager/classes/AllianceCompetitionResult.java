package com.michael.tycoon_company_manager.classes;

/**
 * One alliance competition. rankings holds "<id>@@<name>++<score>" entries joined by "##", in
 * rank order.
 */
public class AllianceCompetitionResult {

    public int id;
    public String rankings;
    public boolean status;
    public long time_to_end;
    public long current_competition_end_time;
}
