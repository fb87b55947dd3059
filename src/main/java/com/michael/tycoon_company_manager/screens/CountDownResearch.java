package com.michael.tycoon_company_manager.screens;

import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

/**
 * Counts down the production tech research and forwards its ticks and its finish to the listener,
 * as CountDownTimerClass does.
 */
public class CountDownResearch extends CountDownTimerClass {

    public CountDownResearch(long millisInFuture, long countDownInterval, ITimedCompletionTaskListener listener) {
        super(millisInFuture, countDownInterval, listener);
    }
}
