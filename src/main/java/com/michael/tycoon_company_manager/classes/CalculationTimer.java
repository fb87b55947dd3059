package com.michael.tycoon_company_manager.classes;

import android.os.CountDownTimer;

import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

/**
 * Counts down one earning cycle. On creation the cycle's start (its end less a full length) is kept
 * as the last earn time, so a restart within the cycle resumes from the time it has left. Ticks go
 * to the listener. At the end the listener pays the cycle, and the manager starts the next,
 * full-length cycle. A length of 0 or less ends at once.
 */
public class CalculationTimer extends CountDownTimer {

    IEarningCalculationListener listener;
    EarningCalculationManager manager;

    public CalculationTimer(IEarningCalculationListener listener, EarningCalculationManager manager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.manager = manager;
        AppResources.getSharedPrefs().edit().putLong(manager.LAST_EARN_TIME_KEY, ServerTimeManager.getInstance().getTime() + millisInFuture - manager.getEarningCalculationLength()).apply();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onCalculationTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onCalculationFinish();
        }
        manager.recreateTimer();
    }
}
