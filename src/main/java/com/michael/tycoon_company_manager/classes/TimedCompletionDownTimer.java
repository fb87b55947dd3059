/*
 * Adapts Android's CountDownTimer to ITimedCompletionTaskListener by passing each tick and the
 * final finish to the listener, together with the TimedCompletion the timer was built for.
 */
package com.michael.tycoon_company_manager.classes;

import android.os.CountDownTimer;

import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

class TimedCompletionDownTimer extends CountDownTimer
{
    ITimedCompletionTaskListener listener;
    TimedCompletion timedCompletion;

    public TimedCompletionDownTimer(long millisInFuture, long countDownInterval, TimedCompletion timedCompletion, ITimedCompletionTaskListener listener)
    {
        // millisInFuture is the total countdown length and countDownInterval the spacing between
        // ticks, both in milliseconds.
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.timedCompletion = timedCompletion;
    }

    @Override
    public void onFinish()
    {
        // With a null listener, both callbacks return without doing anything.
        if (listener == null)
        {
            return;
        }
        listener.onFinish(this.timedCompletion);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        if (listener == null)
        {
            return;
        }
        listener.onTick(this.timedCompletion, millisUntilFinished);

    }
}
