package com.michael.tycoon_company_manager.classes;

import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.ArrayList;

/**
 * The weekly alliance competition: the rankings last fetched, the previous competition's results
 * and the own alliance's place in them, and the end of the running competition.
 */
public class AlliancesCompetitionManager {

    private static AlliancesCompetitionManager instance;
    /**
     * The running competition's end, in server-time ms, kept so the home screen's countdown
     * survives a restart.
     */
    private static final String COMPETITION_END_TIME_KEY = "alli_comp_end_time";

    /**
     * The own alliance's place in the previous competition; -1 means it was not placed.
     */
    public int previous_competition_rank = -1;
    public ArrayList<Alliance> alliancesArray;
    public ArrayList<Alliance> PreviousalliancesCompetitionResultsArray;

    private AlliancesCompetitionManager() {
    }

    public static AlliancesCompetitionManager getInstance() {
        if (instance == null) {
            instance = new AlliancesCompetitionManager();
        }
        return instance;
    }

    /**
     * Milliseconds until the running competition ends; -1 while no end time is known, and negative
     * once it has passed.
     */
    public long getTimeLeftForAllianceCompetition() {
        long end_time = AppResources.getSharedPrefs().getLong(COMPETITION_END_TIME_KEY, 0);
        if (end_time == 0) {
            return -1;
        }
        return end_time - ServerTimeManager.getInstance().getTime();
    }

    /**
     * Takes the competition's end time (the server's current_competition_end_time).
     */
    public void SetAllianceCompetitionTimeLeft(long competition_end_time) {
        AppResources.getSharedPrefs().edit().putLong(COMPETITION_END_TIME_KEY, competition_end_time).apply();
    }

    public void setPreviousalliancesCompetitionResultsArray(ArrayList<Alliance> results) {
        this.PreviousalliancesCompetitionResultsArray = results;
    }

    /**
     * Gold coins won for a place in the competition: 50, 30 and 20 for the first three, 10 up to
     * 10th place, 5 up to 50th, and nothing below that or when not placed.
     */
    public int getRewardByPosition(int rank) {
        if (rank < 1) {
            return 0;
        }
        if (rank == 1) {
            return 50;
        }
        if (rank == 2) {
            return 30;
        }
        if (rank == 3) {
            return 20;
        }
        if (rank <= 10) {
            return 10;
        }
        if (rank <= 50) {
            return 5;
        }
        return 0;
    }
}
