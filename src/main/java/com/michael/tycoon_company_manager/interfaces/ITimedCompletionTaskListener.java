package com.michael.tycoon_company_manager.interfaces;

import com.michael.tycoon_company_manager.classes.TimedCompletion;

/**
 * Ticks and the finish of a countdown, together with the TimedCompletion it belongs to.
 */
public interface ITimedCompletionTaskListener {

    void onTick(TimedCompletion timedCompletion, long millisUntilFinished);

    void onFinish(TimedCompletion timedCompletion);
}
