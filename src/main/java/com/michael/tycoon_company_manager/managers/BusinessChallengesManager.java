/*
 * Keeps one lazily created manager that hands out questions from a single shared BusinessChallenge
 * and picks a difficulty from correct-answer counts kept in shared preferences. Each question
 * getter creates the challenge on first use and reuses it afterwards, so all three question types
 * come from the same object. incrementCorrectAnswers raises a per-challenge count stored under the
 * prefix plus the challenge id, and also a running total stored under the bare prefix.
 * getDifficultyLevel reads only the per-challenge count.
 */
package com.michael.tycoon_company_manager.managers;

import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BusinessChallenge;
import com.michael.tycoon_company_manager.classes.BusinessLoanQuestion;
import com.michael.tycoon_company_manager.classes.BusinessProductionProfitabilityQuestion;
import com.michael.tycoon_company_manager.classes.CyclesValueBusinessQuestion;

public class BusinessChallengesManager {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static BusinessChallengesManager businessChallengesManager;
    /**
     * Null until one of the three question getters first runs; from then on every getter reads
     * from this same object.
     */
    BusinessChallenge challenge;

    public static final int DIFFICULTY_EASY = 1, DIFFICULTY_MEDIUM = 2, DIFFICULTY_HARD = 3;
    /**
     * Correct-answer thresholds: counts 0 to 3 give easy, 4 to 9 give medium, and 10 or more give
     * hard.
     */
    private int q_for_medium_diff = 4;
    private int q_for_hard_diff = 10;

    /**
     * The challenge id is appended to form each key, so id 3 is stored under "chal_c_ans_3".
     */
    public final String CHALLANGE_CORRECT_ANSWERS_PREFIX = "chal_c_ans_";


    public static BusinessChallengesManager getInstance()
    {
        if(businessChallengesManager ==null)
        {
            businessChallengesManager = new BusinessChallengesManager();
        }

        return businessChallengesManager;
    }

    private BusinessChallengesManager()
    {

    }

    public BusinessLoanQuestion getBusinssLoanQuestion()
    {
        if(challenge ==null)
        {
            challenge = new BusinessChallenge();

        }

        return challenge.getLoanQuestion();


    }

    public CyclesValueBusinessQuestion getValueBusinessQuestion()
    {
        if(challenge ==null)
        {
            challenge = new BusinessChallenge();

        }

        return challenge.getCyclesValueProfitabilityQuestion();

    }

    public BusinessProductionProfitabilityQuestion getBusinessProductionProfitabilityQuestion()
    {
        if(challenge ==null)
        {
            challenge = new BusinessChallenge();

        }

        return challenge.getProductionProfitabilityQuestion();
    }


    /**
     * Hard is checked before medium, so a count of 12 returns hard rather than stopping at medium.
     * An id that has never been incremented reads the default 0 and returns easy.
     */
    public int getDifficultyLevel(int challangeId)
    {
        int correct_answers = AppResources.getSharedPrefs().getInt(CHALLANGE_CORRECT_ANSWERS_PREFIX + challangeId,0);

         if(correct_answers >= q_for_hard_diff)
        {
            return DIFFICULTY_HARD;
        }

         if(correct_answers >= q_for_medium_diff)
        {
            return DIFFICULTY_MEDIUM;
        }

         else
             return DIFFICULTY_EASY;

    }


    public void incrementCorrectAnswers(int challangeId)
    {
        int correct_answers = AppResources.getSharedPrefs().getInt(CHALLANGE_CORRECT_ANSWERS_PREFIX + challangeId, 0);
        correct_answers++;

        // apply() writes to disk asynchronously, but the in-memory value changes at once, so the
        // next getInt already sees the new count.
        AppResources.getSharedPrefs().edit().putInt(CHALLANGE_CORRECT_ANSWERS_PREFIX + challangeId, correct_answers).apply();

        // This total sits under the bare prefix with no id, so increments for every challenge id
        // add to the same counter.
        int total_correct_answers = AppResources.getSharedPrefs().getInt(CHALLANGE_CORRECT_ANSWERS_PREFIX, 0);
        total_correct_answers++;

        AppResources.getSharedPrefs().edit().putInt(CHALLANGE_CORRECT_ANSWERS_PREFIX, total_correct_answers).apply();


    }
}
