/*
 * Runs one timed business quiz round: it picks a random loan, product value or production
 * profitability question, shows its two or three options and answers whether the tapped option
 * matches the question's correct option. A countdown runs between onResume and onPause, and the
 * start time is stored in shared preferences so that time spent away still counts. Every round
 * ends in OnChallengeFinished, from a tap or a timeout, which shows a result dialog that pays the
 * cash or CEO reward on a win and consumes one ticket. Quitting through the back button also costs
 * one ticket.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BusinessCenterManager;
import com.michael.tycoon_company_manager.classes.BusinessLoanQuestion;
import com.michael.tycoon_company_manager.classes.BusinessProductionProfitabilityQuestion;
import com.michael.tycoon_company_manager.classes.BusinessQuestion;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;
import com.michael.tycoon_company_manager.managers.BusinessChallengesManager;
import com.michael.tycoon_company_manager.managers.CEOManager;

import java.util.Random;

public class BusinessChallengeActivity extends Activity implements ITimedCompletionTaskListener {

    /**
     * Shared-preferences key for the wall-clock time the question was first shown; startTimer
     * subtracts it from the current time when the countdown is rebuilt after a pause.
     */
    private final String Q_START_TIME_KEY = "chal_start_time";
    TextView timer, q_tv, option_a, option_b, hint, hint_label, is_correct, additional_data, question_type,
            cash_reward, option_c;
    ProgressBar progress;
    Button option_a_bt, option_b_bt, option_c_bt;
    LinearLayout timer_ll;
    /**
     * Created in startTimer and set back to null in onPause, so a null value means no countdown is
     * running and the next onResume should build a new one.
     */
    CountDownTimerClass countDownTimer;
    LinearLayout additional_data_ll, option_c_ll;

    //challenge data
    BusinessQuestion question;
    /**
     * cash_reward_val is fixed in setUI and paid out later in the win dialog, so the amount shown
     * is the amount given.
     */
    int cash_reward_val = 0, question_index = 0;
    /**
     * is_finished stops startTimer from restarting the clock once an answer or timeout has ended
     * the round; is_started tells startTimer whether to use the full question time or only what is
     * left.
     */
    private boolean is_finished = false, is_started = false;
    private boolean from_ceo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.business_challenge);


        // The extra is compared as the string "true", not read as a boolean, so any other value or
        // a missing extra leaves the normal cash reward path.
        if (getIntent().getExtras() != null && "true".equals(getIntent().getStringExtra("from_ceo"))) {
            from_ceo = true;
        }

        timer = findViewById(R.id.timer);
        q_tv = findViewById(R.id.q_tv);
        option_a = findViewById(R.id.option_a);
        option_b = findViewById(R.id.option_b);
        hint = findViewById(R.id.hint);
        option_a_bt = findViewById(R.id.option_a_bt);
        option_b_bt = findViewById(R.id.option_b_bt);
        option_c_bt = findViewById(R.id.option_c_bt);
        is_correct = findViewById(R.id.is_correct);
        additional_data = findViewById(R.id.additional_data);
        question_type = findViewById(R.id.question_type);
        hint_label = findViewById(R.id.hint_label);
        option_c = findViewById(R.id.option_c);

        progress = findViewById(R.id.progress);
        timer_ll = findViewById(R.id.timer_ll);
        additional_data_ll = findViewById(R.id.additional_data_ll);
        option_c_ll = findViewById(R.id.option_c_ll);
        cash_reward = findViewById(R.id.cash_reward);

        //fetch a question to this chal
        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, so each branch below is chosen with equal chance and
        // question is always assigned by one of them.
        int q = rand.nextInt(3);

        switch (q) {
            case 0:
                question = BusinessChallengesManager.getInstance().getBusinssLoanQuestion();
                break;
            case 1:
                question = BusinessChallengesManager.getInstance().getValueBusinessQuestion();
                break;
            case 2:
                question = BusinessChallengesManager.getInstance().getBusinessProductionProfitabilityQuestion();
                break;
        }

        // If setUI calls finish() because the question data is incomplete, onCreate still
        // continues below and records the start time and the analytics event.
        setUI();

        //save start time in prefs
        AppResources.getSharedPrefs().edit().putLong(Q_START_TIME_KEY, System.currentTimeMillis()).apply();
        FireBaseAnalyticsManager.getInstance().logEvent("business_chal_started");
    }

    private void setUI() {
        // Both option labels come from additional_data, so fewer than two entries means the
        // question cannot be shown and the screen closes with an error toast.
        q_tv.setText(question.question_text);
        //check if we got the additional data
        if (question.additional_data.size() < 2) {
            //sound an error and exit
            AppResources.ShowToast(MyApplication.getCurrentActivity(),
                    MyApplication.getAppContext().getResources().getString(R.string.error_fetching_businss_question),
                    Toast.LENGTH_SHORT);
            finish();
            return;
        }
        option_a.setText(question.additional_data.get(0));
        option_b.setText(question.additional_data.get(1));
        hint.setText(question.hint);

        // One listener serves all three buttons; it tells them apart by their view tags,
        // "option_a", "option_b" and "option_c", which the layout must set as strings or the cast
        // fails.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hint_label.setVisibility(View.GONE);

                //check pressed option
                if (question.correct_option == 1 && ((String) view.getTag()).equals("option_a") ||
                        question.correct_option == 2 && ((String) view.getTag()).equals("option_b")
                        || question.correct_option == 3 && ((String) view.getTag()).equals("option_c")
                ) {
                    //user answered right
                    BusinessChallengesManager.getInstance().incrementCorrectAnswers(question.q_type);
                    // Only a right answer increments the manager's correct-answer count for this
                    // question type; both paths pass outcome_str, which the dialog displays only
                    // when the answer was wrong.
                    OnChallengeFinished(true, question.outcome_str, false);

                } else {
                    //user got it wrong
                    OnChallengeFinished(false, question.outcome_str, false);

                }
            }
        };

        //set click listeners
        option_a_bt.setOnClickListener(clickListener);
        option_b_bt.setOnClickListener(clickListener);
        option_c_bt.setOnClickListener(clickListener);

        // Production questions need two products for the button labels, for example "Chair for
        // 120"; with fewer than two the screen simply closes without a message.
        if (question instanceof BusinessProductionProfitabilityQuestion) {
            BusinessProductionProfitabilityQuestion q = (BusinessProductionProfitabilityQuestion) question;

            if (q.products == null || q.products.size() < 2) {
                finish();
                return;
            }

            additional_data.setVisibility(View.VISIBLE);
            additional_data_ll.setVisibility(View.VISIBLE);
            additional_data.setText(q.resources_price_str);
            option_a_bt.setText(
                    String.format("%s for %d",
                            q.products.get(0).name,
                            q.products.get(0).price)
            );
            option_b_bt.setText(
                    String.format("%s for %d",
                            q.products.get(1).name,
                            q.products.get(1).price)
            );
        } else if (question instanceof BusinessLoanQuestion) {
            BusinessLoanQuestion q = (BusinessLoanQuestion) question;

            // The third option is shown only for loan questions whose option_three_cost is above
            // zero; otherwise option C stays as laid out and a correct_option of 3 cannot be
            // tapped.
            if (q.option_three_cost > 0) {
                option_c_ll.setVisibility(View.VISIBLE);
                option_c_bt.setVisibility(View.VISIBLE);
                option_c.setText(String.format("%s $%s",
                        MyApplication.getAppContext().getResources().getString(R.string.pay_cl),
                        AppResources.formatAsMoney(q.option_three_cost)));
            }
        } else {
            additional_data.setVisibility(View.GONE);
        }

        // q_type maps 0 to the loan label, 1 to production profitability and 2 to products value;
        // any other value leaves the label unchanged.
        switch (question.q_type) {
            case 0:
                question_type.setText(MyApplication.getAppContext().getResources().getString(R.string.taking_a_loan));
                break;
            case 1:
                question_type.setText(MyApplication.getAppContext().getResources().getString(R.string.production_profitability));
                break;
            case 2:
                question_type.setText(MyApplication.getAppContext().getResources().getString(R.string.products_value));
                break;
        }

        if (question.q_time < 0) {
            timer_ll.setVisibility(View.GONE);
        } else {
            timer_ll.setVisibility(View.VISIBLE);
            // The cast applies to q_time before the division, so 30000 ms gives a progress bar of
            // 30 steps; a q_time of 0 still shows the row, but startTimer never starts a countdown
            // for it.
            int q_time_seconds = (int) question.q_time / 1000;
            progress.setMax(q_time_seconds);
            progress.setProgress(0);
        }
        //show reward
        if (!from_ceo) {
            // The reward source follows from_ceo, and the same choice is repeated in
            // showChallengeOverDialog when the amount is paid.
            cash_reward_val = BusinessCenterManager.getInstance().getBusinessQuestionMoneyReward();
            cash_reward.setText(String.format("$%s dollars cash reward", AppResources.formatAsMoney(cash_reward_val)));
        } else {
            cash_reward_val = CEOManager.getInstance().getBusinessQuestionMoneyReward();
            cash_reward.setText(String.format("$%s CEO cash reward", AppResources.formatAsMoney(cash_reward_val)));
        }
    }

    /**
     * The shared end point for a tap and for a timeout: it marks the round finished so onResume
     * cannot restart the clock, stops any running countdown and fills the bar, then shows the
     * result.
     */
    private void OnChallengeFinished(boolean is_correct, String outcome, boolean timeOut) {

        // Sets a static flag on BusinessCenter before the dialog appears.
        BusinessCenter.is_after_business_challenge = true;
        is_finished = true;
        FireBaseAnalyticsManager.getInstance().logEvent("chal_fin_bus_dec");

        //cancel timer
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timer.setText("");
            progress.setProgress(progress.getMax());
        }

        showChallengeOverDialog(is_correct, outcome, timeOut);

        if (is_correct) {
            //report score achievement to alliance battle
            AllianceBattleManager.getInstance().onBattleScoreAchieved(100);
        }

    }

    private void showChallengeOverDialog(boolean is_correct, String outcome, boolean timeOut) {

        // The dialog is attached to the current activity, which onResume sets to this screen.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);

        Button ok_button = (Button) dialog.findViewById(R.id.yesBT);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        Button cancel_button = (Button) dialog.findViewById(R.id.noBT);
        TextView message_tv = (TextView) dialog.findViewById(R.id.header);

        title.setVisibility(View.VISIBLE);

        cancel_button.setVisibility(View.GONE);
        ok_button.setText(MyApplication.getAppContext().getResources().getString(R.string.confirm));

        if (is_correct) {
            //user answered right
            AppResources.playSound(MyApplication.getAppContext(), "level_up");
            title.setText(
                    String.format("%s!", MyApplication.getAppContext().getResources().getString(R.string.correct_uc)));
            //give the cash reward to the user and show it
            if (!from_ceo) {
                AppResources.addToUser(cash_reward_val, false);
                message_tv.setText(String.format("$%s %s!",
                        AppResources.formatAsMoney(cash_reward_val),
                        MyApplication.getAppContext().getResources().getString(R.string.won)));
            } else {
                // CEO rewards go to the CEO resource pool with a second argument of 0 instead of
                // the user's cash.
                CEOManager.getInstance().addCEOResource(cash_reward_val, 0);
                message_tv.setText(String.format("$%s CEO cash %s!",
                        AppResources.formatAsMoney(cash_reward_val),
                        MyApplication.getAppContext().getResources().getString(R.string.won)));
            }
            FireBaseAnalyticsManager.getInstance().logEvent("chal_fin_bus_dec_won");

        } else {
            //show failure

            if (timeOut) {
                title.setText(
                        String.format("%s!",
                                MyApplication.getAppContext().getResources().getString(R.string.sorry_time_out))
                );
            } else {
                title.setText(String.format("%s",
                        MyApplication.getAppContext().getResources().getString(R.string.incorrect_answer))
                );
            }

            // Wrong answers and timeouts both show the question's outcome text; only the title
            // tells them apart.
            message_tv.setText(String.format("%s", outcome));
            FireBaseAnalyticsManager.getInstance().logEvent("chal_fin_bus_dec_lost");
        }

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming closes both the dialog and the challenge screen, since the dialog
                // cannot be cancelled any other way.
                finish();
            }
        });

        //the challenge was played, consume 1 ticket
        BusinessCenterManager.getInstance().consumeTickets(1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // The timer is rebuilt on every resume because onPause discards it.
        startTimer();

    }

    private void startTimer() {
        //start timer if not over
        if (question.q_time <= 0 || is_finished) {
            return;
        }

        if (countDownTimer == null) {

            long time_to_start_with = 0;
            // On the first start the full q_time is used; the stored start time read here does not
            // change that value.
            if (!is_started) {
                time_to_start_with = question.q_time;

                long last_q_start_time = AppResources.getSharedPrefs()
                        .getLong(Q_START_TIME_KEY, System.currentTimeMillis());

            } else {

                long current_time = System.currentTimeMillis();
                long date_departre_from_chal = AppResources.getSharedPrefs().getLong(Q_START_TIME_KEY, 0);

                // Elapsed time is wall-clock time since onCreate, so time spent outside the screen
                // counts. Example: q_time 30000 and a return 12000 ms after the start leave 18000
                // ms.
                long diff = current_time - date_departre_from_chal;

                //time left since the challenge started
                long time_left = question.q_time - diff;

                time_to_start_with = time_left;
                // If the limit ran out while the screen was paused, the round ends at once as a
                // timeout instead of starting a timer with no time left.
                if (time_to_start_with <= 0) {
                    onQuestionTimeOut();
                    return;
                }
            }

            // Counts down in 1000 ms steps and reports back through onTick and onFinish below.
            countDownTimer = new CountDownTimerClass(time_to_start_with,
                    1000, this);
            countDownTimer.start();
            is_started = true;
            timer_ll.setVisibility(View.VISIBLE);
        }

    }

    private void onQuestionTimeOut() {
        FireBaseAnalyticsManager.getInstance().logEvent("chal_fin_bus_cha_time_out");
        OnChallengeFinished(false, question.outcome_str, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //cancel timer if not null
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
        //update time
        int q_progress = (int) ((question.q_time - millisUntilFinished) / 1000);
        progress.setProgress(q_progress);
        int q_timer = (int) (millisUntilFinished / 1000);
        timer.setText(String.format("%d %s",
                q_timer,
                MyApplication.getAppContext().getResources().getString(R.string.seconds)
                )
        );
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        // onQuestionTimeOut ends the round first; the lines after it then overwrite the cleared
        // timer text with the timeout label and fill the bar.
        onQuestionTimeOut();
        int q_progress = (int) (question.q_time / 1000);
        progress.setProgress(q_progress);
        timer.setText(MyApplication.getAppContext().getResources().getString(R.string.time_out_uk));
    }


    /**
     * Asks for confirmation because leaving costs a ticket; choosing no only closes the dialog and
     * the countdown keeps running.
     */
    private void showQuitDialog() {

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);

        Button no_button = (Button) dialog.findViewById(R.id.noBT);
        Button yes_button = (Button) dialog.findViewById(R.id.yesBT);
        TextView message_tv = (TextView) dialog.findViewById(R.id.header);

        yes_button.setText(MyApplication.getAppContext().getResources().getString(R.string.yes_cl));

        message_tv.setText(String.format("%s\n %s",
                MyApplication.getAppContext().getResources().getString(R.string.quit_are_you_sure),
                MyApplication.getAppContext().getResources().getString(R.string.you_will_lose_your_ticket)));

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //1 ticket gone
                BusinessCenterManager.getInstance().consumeTickets(1);

                finish();
                dialog.dismiss();
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back button always opens the quit dialog instead of closing the screen directly,
        // even after the round has ended.
        showQuitDialog();
    }
}
