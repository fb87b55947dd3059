/*
 * Holds the state of one war between an attacking and an attacked country, with scores,
 * participant counts, contributor names and the time left, and keeps time_to_finish counting down
 * on the device through an Android CountDownTimer.
 */
package com.michael.tycoon_company_manager.classes;

import android.os.CountDownTimer;

import java.util.ArrayList;

public class CountryWar {


    public int id;
    public String attacked_cou_code;
    public String attacking_cou_code;
    public String attacked_cou;
    public String attacking_cou;
    public ArrayList<String> top_contributers;
    public boolean result_ack;
    public int war_score_status;
    public CountDownTimer countDownTimer;

    public int status;
    public static final int STATUS_ON_GOING = 0;
    public static final int STATUS_FINISHED = 1;

    public long time_to_finish;
    public long attacking_cou_score;
    public long attacked_cou_score;
    public int participating_companies_attacker;
    public int participating_companies_attacked;



    /**
     * Cancels any earlier timer first, so only one countdown writes time_to_finish; the new one
     * starts from the current time_to_finish, updates it every second and sets it to 0 at the end.
     */
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(time_to_finish, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time_to_finish = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                time_to_finish = 0;
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels without clearing the reference, so a later startTimer cancels it again before
     * replacing it.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
