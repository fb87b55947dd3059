package com.michael.tycoon_company_manager.screens;

import android.os.CountDownTimer;

import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

/**
 * A CountDownTimer that forwards its ticks and its finish to a listener. It belongs to no
 * TimedCompletion, so the listener gets null for it.
 */
public class CountDownTimerClass extends CountDownTimer {

    ITimedCompletionTaskListener listener;

    public CountDownTimerClass(long millisInFuture, long countDownInterval, ITimedCompletionTaskListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(null, millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish(null);
        }
    }
}
