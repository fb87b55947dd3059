/*
 * Runs the business center screen, where the player spends tickets on a daily oil trade challenge
 * or a business question challenge. onCreate wires the buttons. onResume refreshes ticket state
 * through setUI, counts finished trade challenges, and may show an interstitial or the first-visit
 * tutorial. On the first tap, each challenge shows a two-step help dialog that stores a seen flag
 * in shared preferences before the challenge launches; later taps launch it directly. The from_ceo
 * flag, read from the intent, switches between gold coins with BusinessCenterManager rewards and
 * TCoins with CEOManager rewards. In CEO mode, remote config limits ticket purchases and rewarded
 * videos.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BusinessCenterManager;
import com.michael.tycoon_company_manager.classes.ChallengeReward;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.managers.CEOManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Holds no ticket count of its own: every ticket read or change goes through the
 * BusinessCenterManager singleton, and each refresh reads it again.
 */
public class BusinessCenter extends Activity
{
    /**
     * A bundle costs TICKETS_AMOUNT * TICKET_COST, so 5 * 4 = 20 gold coins, or 20 TCoins in CEO
     * mode; showMoreTicketsDialog both displays and charges this price.
     */
    private static final int TICKET_COST = 4;
    private static final int TICKETS_AMOUNT = 5;
    /**
     * Shared preferences counter of rewarded videos watched here. startRV raises it on every
     * reward, in any mode, but setUI compares it against the remote limit only in CEO mode.
     */
    public static final String CEO_RV_WATCHED_AMOUNT_KEY = "rv_wa_am_ke";
    /**
     * Shared preferences counter of ticket bundles bought with TCoins. Only the CEO purchase path
     * raises it, and only CEO mode reads it.
     */
    public static final String CEO_BUY_TICKETS_PURCHASED_AMOUNT_KEY = "by_ti_pu_am";
    private final int MAX_TICKETS_PURCHASE_DAILY = 2;
    private final int MAX_RV_WATCHED_DAILY = 6;
    /**
     * Set in onCreate from the intent. The launch methods forward it, so the challenge screens run
     * in the same mode.
     */
    public boolean from_ceo = false;

    TextView title;

    TextView tickets_leftTV;
    Button more_tickets_bt;
    RelativeLayout daily_challenge_rl;
    RelativeLayout negotiations_rl;
    RelativeLayout pvp_rl;
    LinearLayout additional_tickets_ll;
    Button more_tickets_coins_bt;
    TextView ticket_cost_2;

    /**
     * Player level needed for the business question challenge. Both onCreate and
     * setChallengesEnabled check AppResources.level against it.
     */
    public final static int LEVEL_FOR_BUSINESS_CHALLENGE = 4;
    /**
     * Static, so it outlives any one instance. onResume reads it and then always sets it back to
     * false, so each completed trade challenge is counted once.
     */
    public static boolean is_after_trade_challenge = false;
    public static boolean is_after_business_challenge = false;
    /**
     * Static count of trade challenges finished since the last interstitial. It lasts for the
     * process, not for one instance of this screen.
     */
    private static int after_challenge_counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and setFeatureInt after it, or the
        // custom title bar is not installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.business_center_new);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.lists_screens_titel);
        // CEO mode comes from a "true" string extra. It switches the
        // currency, the reward table and the daily limits.
        if (getIntent().getExtras() != null && "true".equals(getIntent().getStringExtra("from_ceo"))) {
            from_ceo = true;
        }
        title = findViewById(R.id.field);
        TextView income_label = findViewById(R.id.income_label);
        Button refresh_bt = findViewById(R.id.trendBT);
        tickets_leftTV = findViewById(R.id.tickets_leftTV);
        more_tickets_bt = findViewById(R.id.more_tickets_bt);
        daily_challenge_rl = findViewById(R.id.daily_challenge_rl);
        negotiations_rl = findViewById(R.id.negotiations_rl);
        pvp_rl = findViewById(R.id.pvp_rl);
        additional_tickets_ll = findViewById(R.id.additional_tickets_ll);
        more_tickets_coins_bt = findViewById(R.id.more_tickets_coins_bt);
        ticket_cost_2 = findViewById(R.id.ticket_cost_2);
        // The extra-ticket panel starts hidden; setUI shows it only once tickets run out.
        additional_tickets_ll.setVisibility(View.GONE);
        income_label.setVisibility(View.GONE);
        refresh_bt.setVisibility(View.GONE);
        title.setText(MyApplication.getAppContext().getResources().getString(R.string.world_business_center));
        daily_challenge_rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The help dialog appears only until its seen flag is stored; after that, a tap
                // goes straight into the challenge.
                if(!AppResources.getSharedPrefs().getBoolean("dt_info_showed",false))
                {
                    // Passing true makes the dialog chain end by launching the challenge instead
                    // of just closing.
                    showDailyTradeDialog(true);
                }
                else
                {
                    startDailyTradeChallenge();
                }

            }
        });
        negotiations_rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!AppResources.getSharedPrefs().getBoolean("bc_info_showed",false))
                {
                    showBusinessQuestionDialog(true);
                }
                else
                {
                    startBusinessChallenge();
                }
            }
        });
        // Below level 4 this locks the business question card and reuses its cost label to show
        // the level needed. setChallengesEnabled repeats the check, because enabling the cards
        // would otherwise unlock it.
        if(AppResources.level < LEVEL_FOR_BUSINESS_CHALLENGE)
        {
            negotiations_rl.setEnabled(false);
            negotiations_rl.setAlpha(0.7f);
            ticket_cost_2.setText(String.format("%s %d",MyApplication.getAppContext().getResources().getString(R.string.require_level).toUpperCase(),LEVEL_FOR_BUSINESS_CHALLENGE));
        }
        // The PvP card is always shown disabled, and no click listener is attached to it.
        pvp_rl.setEnabled(false);
        pvp_rl.setAlpha(0.7f);
        more_tickets_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startRV();
            }
        });
        // In CEO mode the buy button shows the TCoin icon, matching the currency that
        // showMoreTicketsDialog charges.
        if (from_ceo) {
            more_tickets_coins_bt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.t_coin_icon_2, 0, 0, 0);
        }
        more_tickets_coins_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMoreTicketsDialog();
            }
        });
    }

    /**
     * Two-step help for the business challenge, built on the activity that MyApplication tracks as
     * current and skipped entirely when none is set. start_challenge is true from a card tap and
     * false from the info button.
     */
    private void showBusinessQuestionDialog(boolean start_challenge)
    {
        if(MyApplication.getCurrentActivity()!=null)
        {
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            Utills.setDialogFullWidth(dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(MyApplication.getCurrentActivity(), "social");
            TextView titleView = dialog.findViewById(R.id.title);
            final TextView subtitle = dialog.findViewById(R.id.subtitle);
            final Button next_bt = dialog.findViewById(R.id.next_bt);
            final TextView tut_progress = dialog.findViewById(R.id.tut_progress);
            titleView.setText(MyApplication.getAppContext().getResources().getString(R.string.business_challenge));
            subtitle.setText("On this challenge you will receive a real-world business scenario" + "\n" + "choosing the correct answer will give you a cash reward!");
            tut_progress.setText("1" + "/" + "2");
            // A one-element array lets the anonymous listener change the step: 0 is the first page
            // and 1 the last.
            final int[] mode = {0};
            next_bt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppResources.playSound(MyApplication.getAppContext(), "general_button_click");
                    if (mode[0] == 0)
                    {
                        next_bt.clearAnimation();
                        subtitle.setText( "Notice: Some questions have a time limit and some are harder than others" + "\n" + "\n" + "GOOD LUCK!");
                        tut_progress.setText("2" + "/" + "2");
                        mode[0] = 1;
                    } else
                     {
                        FireBaseAnalyticsManager.getInstance().logEvent("business_challenge_completed_tut");
                        // The seen flag is written before the challenge starts, so the help is not
                        // shown again even if the player backs out of the challenge.
                        AppResources.getSharedPrefs().edit().
                                putBoolean("bc_info_showed",true).apply();
                         if(start_challenge)
                         {
                             startBusinessChallenge();
                         }
                        dialog.dismiss();
                     }
                }
            });
            // The dialog cannot be cancelled, so the player must step through both pages; the seen
            // flag is written only from the last one.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Launches BusinessChallengeActivity from the current activity and forwards CEO mode as the
     * string "true", the same form onCreate reads here.
     */
    private void startBusinessChallenge()
    {
        Intent intent = new Intent(MyApplication.getCurrentActivity(), BusinessChallengeActivity.class);
        if(from_ceo)
        {
            intent.putExtra("from_ceo","true");
        }
        MyApplication.getCurrentActivity().startActivity(intent);
    }

    /**
     * Routes the info buttons by view id. Each branch that acts passes false, so the help replays
     * without starting a challenge; the b2b branch does nothing.
     */
    public void showInfoDialog(View view)
    {
        if(view.getId() == R.id.daily_trade_info)
        {
            showDailyTradeDialog(false);
        }
        else if(view.getId() == R.id.negotiation_info)
        {
            showBusinessQuestionDialog(false);
        }
        else if(view.getId() == R.id.b2b_info)
        {

        }
    }

    /**
     * The same two-step help as the business dialog, except that its last page opens the reward
     * table instead of the challenge. start_challenge is passed on, so the table decides whether
     * to launch.
     */
    private void showDailyTradeDialog(boolean start_challenge)
    {
        if(MyApplication.getCurrentActivity()!=null)
        {
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            Utills.setDialogFullWidth(dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(MyApplication.getCurrentActivity(), "social");
            TextView titleView = dialog.findViewById(R.id.title);
            final TextView subtitle = dialog.findViewById(R.id.subtitle);
            final Button next_bt = dialog.findViewById(R.id.next_bt);
            final TextView tut_progress = dialog.findViewById(R.id.tut_progress);
            titleView.setText(MyApplication.getAppContext().getResources().getString(R.string.daily_trade_challenge));
            // String.format puts the localized crude oil name into the %s slot of the first page.
            subtitle.setText(String.format("On this challenge you will perform a daily trade of" + " %s\n" + "Your goal is to achieve the highest yield possible!",
                    MyApplication.getAppContext().getResources().getString(R.string.brent_crude_oil)));
            tut_progress.setText("1" + "/" + "2");
            final int[] mode = {0};

            next_bt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppResources.playSound(MyApplication.getAppContext(), "general_button_click");
                    if (mode[0] == 0)
                    {
                        next_bt.clearAnimation();
                        subtitle.setText("You will receive cash rewards according to the yield you achieve at the end of the trade" + "\n" + "\n" + "GOOD LUCK!");
                        tut_progress.setText("2" + "/" + "2");
                        mode[0] = 1;
                    } else
                     {
                        FireBaseAnalyticsManager.getInstance().logEvent("daily_trade_challenge_completed_tut");
                        AppResources.getSharedPrefs().edit().
                                putBoolean("dt_info_showed",true).apply();
                        // The reward table opens before this dialog is dismissed; both are shown
                        // on the current activity.
                        showDailyTradeChallengeDialogRewards(start_challenge);
                        dialog.dismiss();
                     }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Shows four yield thresholds with their rewards. Both reward lists are read at indexes 0 to
     * 3, so each must hold at least four entries or get throws IndexOutOfBoundsException. The
     * dialog keeps the default cancelable behaviour, so Back closes it without starting the
     * challenge even when continue_to_challenge is true.
     */
    private void showDailyTradeChallengeDialogRewards(final boolean continue_to_challenge)
    {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.daily_trader_challenge_dialog);
        AppResources.playSound(MyApplication.getCurrentActivity(), "social");
        Button button = dialog.findViewById(R.id.confirm_bt);
        TextView req1 = dialog.findViewById(R.id.req_1);
        TextView req2 = dialog.findViewById(R.id.req_2);
        TextView req3 = dialog.findViewById(R.id.req_3);
        TextView req4 = dialog.findViewById(R.id.req_4);
        TextView reward1 = dialog.findViewById(R.id.reward_1);
        TextView reward2 = dialog.findViewById(R.id.reward_2);
        TextView reward3 = dialog.findViewById(R.id.reward_3);
        TextView reward4 = dialog.findViewById(R.id.reward_4);
        ImageView reward_icon = dialog.findViewById(R.id.reward_iv);

        // Normal mode: the first row pays coins_reward, shown as a plain number next to the
        // default icon, and rows two to four pay money_reward formatted as dollars.
        if (!from_ceo)
        {
            ArrayList<ChallengeReward> rewards = BusinessCenterManager.getInstance().getRewards();
            req1.setText("%" + rewards.get(0).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            req2.setText("%" + rewards.get(1).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            req3.setText("%" + rewards.get(2).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            req4.setText("%" + rewards.get(3).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            reward1.setText(rewards.get(0).coins_reward+"");
            reward2.setText("$"+AppResources.formatAsMoney(rewards.get(1).money_reward));
            reward3.setText("$"+AppResources.formatAsMoney(rewards.get(2).money_reward));
            reward4.setText("$"+AppResources.formatAsMoney(rewards.get(3).money_reward));
        }
        else
        {
            // CEO mode: the thresholds come from CEOManager and the first row is the fixed text 3
            // TCoins. The money rows read prizes in reverse, so row 2 shows
            // getTradeChallengePrize(2) and row 4 shows getTradeChallengePrize(0).
            ArrayList<ChallengeReward> rewards = CEOManager.getInstance().getTradeChallengeRewards();
            req1.setText("%" + rewards.get(0).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            req2.setText("%" + rewards.get(1).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            req3.setText("%" + rewards.get(2).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            req4.setText("%" + rewards.get(3).req + " " + MyApplication.getAppContext().getResources().getString(R.string.yield));
            reward1.setText(3+" TCoins");
            reward2.setText("$"+AppResources.formatAsMoney(CEOManager.getInstance().getTradeChallengePrize(2)));
            reward3.setText("$"+AppResources.formatAsMoney(CEOManager.getInstance().getTradeChallengePrize(1)));
            reward4.setText("$"+AppResources.formatAsMoney(CEOManager.getInstance().getTradeChallengePrize(0)));
            reward_icon.setImageResource(R.drawable.t_coin_icon);
        }
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(continue_to_challenge)
                {
                    startDailyTradeChallenge();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens TestGraphActivity as a crude oil trade with a 5,000,000 trade cap and risk mode 4.
     * from_challenge marks the run as the challenge, and from_ceo is added only in CEO mode.
     */
    private void startDailyTradeChallenge()
    {
        {
            Intent intent = new Intent(MyApplication.getCurrentActivity(), TestGraphActivity.class);
            intent.putExtra("name", MyApplication.getAppContext().getResources().getString(R.string.brent_crude_oil));
            intent.putExtra("max_trade",5000000);
            intent.putExtra("image_id", R.drawable.wall_street_crude_oil);
            intent.putExtra("risk_mode", 4);
            intent.putExtra("from_challenge",true);
            if (from_ceo)
            {
                intent.putExtra("from_ceo","true");
            }
            MyApplication.getCurrentActivity().startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registers this screen as current first, because the dialogs and launches read
        // MyApplication.getCurrentActivity.
        MyApplication.setCurrentActivity(this);
        // Refreshes ticket state on every resume, so tickets spent in a challenge, or refilled
        // over time, show when the player returns.
        setUI();
        // The tutorial dialog does not block, so the trade challenge bookkeeping below still runs
        // on the same resume.
        if (MyApplication.wbc_first_time)
        {
            startFirstTimeTutorial();
        }
        if(is_after_trade_challenge)
        {
            // Show an interstitial every N completed trade challenges, as set in remote config
            after_challenge_counter+=1;
            // The count setting is parsed only when the show flag is "1", because && stops early;
            // a non-numeric count would throw NumberFormatException. With a count of 3, the ad
            // shows on the 3rd, 6th and 9th completion, since the counter resets to 0 each time.
            if(RemoteConfigManager.getInstance().getString("show_int_after_trade_challenge").equals("1") &&
                    (after_challenge_counter >= Integer.parseInt(RemoteConfigManager.getInstance().getString("trade_challenge_num_for_int"))))
            {
                after_challenge_counter = 0;
               AdsManager.getInstance().showInterstitial(AdsManager.TYPE_DAILY_TRADE_CHALLENGE);
            }
            // Persistent total of completed trade challenges, kept apart from the per-process
            // counter above.
            int current = AppResources.getSharedPrefs().getInt("wbc_chall_compl", 0);
            current +=1;
            AppResources.getSharedPrefs().edit().
                    putInt("wbc_chall_compl", current).apply();
        }
        // Cleared on every resume, whether it was set or not, so a later resume from another
        // screen is not counted as a completion.
        is_after_trade_challenge = false;
    }

    /**
     * First-visit tutorial. The first-time flag is cleared before the dialog is built, so a later
     * resume does not start it again unless the flag is set again. The second tap sets afterwbc,
     * dismisses the dialog and finishes this activity, so the first visit ends by leaving this
     * screen.
     */
    private void startFirstTimeTutorial()
    {
        MyApplication.wbc_first_time = false;
        final Activity currentActivity = MyApplication.getCurrentActivity();
        final Dialog dialog = new Dialog(currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Utills.setDialogFullWidth(dialog);
        AppResources.playSound(currentActivity, "social");
        TextView title = dialog.findViewById(R.id.title);
        title.setText(MyApplication.getAppContext().getResources().getString(R.string.world_business_center));
        final TextView assistant_text = dialog.findViewById(R.id.subtitle);
        assistant_text.setText(MyApplication.getAppContext().getResources().getString(R.string.world_business_center_tut_1));
        TextView tut_progress = dialog.findViewById(R.id.tut_progress);
        tut_progress.setVisibility(View.GONE);
        Button button = dialog.findViewById(R.id.next_bt);
        final int[] temp_mode = {0};
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if(temp_mode[0] == 0)
                {
                    String text = MyApplication.getAppContext().getResources().getString(R.string.world_business_center_tut_2) + "\n" +
                            "\n" + MyApplication.getAppContext().getResources().getString(R.string.good_luck) + "!";
                    assistant_text.setText(text);
                    temp_mode[0] = 1;
                }
                else if(temp_mode[0] == 1)
                {
                    MyApplication.afterwbc = true;
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Pinned to the bottom of the screen, while the challenge help dialogs keep the default
        // position.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Yes/no prompt. The stay button only closes the dialog, while the back button also finishes
     * this activity.
     */
    private void showStayOrLeaveDialog()
    {
        final Activity currentActivity = MyApplication.getCurrentActivity();
        final Dialog dialog = new Dialog(currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);
        AppResources.playSound(currentActivity, "social");

        TextView header = dialog.findViewById(R.id.header);
        Button no_BT = dialog.findViewById(R.id.noBT);
        Button yes_BT = dialog.findViewById(R.id.yesBT);

        header.setText(MyApplication.getAppContext().getResources().getString(R.string.stay_or_back_to_main_compeny_screen) + "?");
        no_BT.setText(MyApplication.getAppContext().getResources().getString(R.string.back_cl));
        yes_BT.setText(MyApplication.getAppContext().getResources().getString(R.string.stay_cl));

        no_BT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                finish();
            }
        });

        yes_BT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Two states. With tickets left, both cards are enabled and the count is shown. With none, the
     * cards are dimmed, the label shows the refill time and the extra-ticket panel appears. The
     * CEO checks below only hide buttons and never show them again, so a hidden button stays
     * hidden while this instance lives.
     */
    public void setUI()
    {
        int remain_tickets = BusinessCenterManager.getInstance().getRemainingTickets();
        if (remain_tickets > 0)
        {
            setChallengesEnabled(true);
            tickets_leftTV.setText(MyApplication.getAppContext().getResources().getString(R.string.tickets_remaining_cl) + " " + remain_tickets);
            additional_tickets_ll.setVisibility(View.GONE);
        }
        else
        {
            // getTimeForReplenish is handed straight to setTimer, which treats it as milliseconds.
            setTimer(BusinessCenterManager.getInstance().getTimeForReplenish());
            additional_tickets_ll.setVisibility(View.VISIBLE);
            setChallengesEnabled(false);
        }
        if (from_ceo)
        {
            int purchased = AppResources.getSharedPrefs().getInt(CEO_BUY_TICKETS_PURCHASED_AMOUNT_KEY, 0);
            // Remote config holds this limit as text, and parseInt throws NumberFormatException if
            // it is not a number. With a limit of 2, the TCoin buy button hides once two bundles
            // are recorded.
            if(purchased>=Integer.parseInt(RemoteConfigManager.getInstance().getString("ceo_max_tickets_purchase_daily")))
            {
                more_tickets_coins_bt.setVisibility(View.GONE);
            }
        }
        if (from_ceo)
        {
            // Every rewarded video watched here counts against this CEO limit, including ones
            // watched outside CEO mode.
            int rv_watched = AppResources.getSharedPrefs().getInt(CEO_RV_WATCHED_AMOUNT_KEY, 0);
            if(rv_watched>=Integer.parseInt(RemoteConfigManager.getInstance().getString("ceo_max_bc_rv_daily")))
            {
                more_tickets_bt.setVisibility(View.GONE);
            }
        }
    }

    // Shows the time left until tickets replenish, using the hour and minute parts of the remaining time
    private void setTimer(long mills)
    {
        // Hour part within the day: total hours minus whole days times 24. For 5,400,000 ms (90
        // minutes) this is 1 - 0 = 1; for 26 hours it is 26 - 24 = 2.
        long hours = TimeUnit.MILLISECONDS.toHours(mills) -
                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(mills));

        // Minute part within the hour: for 90 minutes this is 90 - 60 = 30, though the hours
        // branch is chosen because hours is 1.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mills) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mills));

        if (hours >= 1)
        {
            tickets_leftTV.setText(MyApplication.getAppContext().getResources().getString(R.string.about) + " " + hours + " " + MyApplication.getAppContext().getResources().getString(R.string.hours_for_replenish));
        }
        else if (minutes > 1)
        {
            // Reached only when the hour part is 0. A remainder of 25 minutes shows 25 with the
            // minutes text, while 0 or 1 minute falls through to the last branch.
            tickets_leftTV.setText(MyApplication.getAppContext().getResources().getString(R.string.about) + " " + minutes + " " + MyApplication.getAppContext().getResources().getString(R.string.minutes_for_replenish));
        }
        else
        {
            tickets_leftTV.setText(MyApplication.getAppContext().getResources().getString(R.string.less_than_a_minute_to_replenish));
        }
    }

    /**
     * Offers one bundle of 5 tickets for 20 coins. When funds are short the dialog stays open
     * after the toast, so the player can still close it with the no button.
     */
    private void showMoreTicketsDialog()
    {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);
        AppResources.playSound(MyApplication.getCurrentActivity(), "social");
        TextView header = dialog.findViewById(R.id.header);
        Button no_BT = dialog.findViewById(R.id.noBT);
        Button yes_BT = dialog.findViewById(R.id.yesBT);

        yes_BT.setText(MyApplication.getAppContext().getResources().getString(R.string.yes_cl));

        if (!from_ceo)
        {
            header.setText(MyApplication.getAppContext().getResources().getString(R.string.buy) + " " + TICKETS_AMOUNT + " " + MyApplication.getAppContext().getResources().getString(R.string.tickets) + " for " + (TICKETS_AMOUNT * TICKET_COST) + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins) + "?");
        }
        else
        {
            header.setText(MyApplication.getAppContext().getResources().getString(R.string.buy) + " " + TICKETS_AMOUNT + " " + MyApplication.getAppContext().getResources().getString(R.string.tickets) + " for " + (TICKETS_AMOUNT * TICKET_COST) + " " + "TCoins?");
        }

        no_BT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        yes_BT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!from_ceo)
                {
                    // An empty result from validateBuy is taken as approval. Only the third
                    // argument, the coin price, is non-zero here.
                    if (AppResources.validateBuy(0, 0, TICKETS_AMOUNT * TICKET_COST, false).isEmpty())
                    {
                        // Gold is deducted by reading the stored balance and writing back the
                        // balance minus 20, before the tickets are added.
                        AppResources.setValueToShredPrefrences("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - TICKETS_AMOUNT * TICKET_COST);
                        BusinessCenterManager.getInstance().addTickets(TICKETS_AMOUNT);
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), TICKETS_AMOUNT + " " + MyApplication.getAppContext().getResources().getString(R.string.tickets) + " " + MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), Toast.LENGTH_LONG);
                        FireBaseAnalyticsManager.getInstance().logEvent("BC_tickets_bought");
                        // Refreshes the cards and label at once, so the new tickets can be used
                        // without leaving the screen.
                        setUI();
                        VirtualCurrenySpend virtualCurrenySpend = new VirtualCurrenySpend("coins",TICKETS_AMOUNT,"buy_tickets","business_center_tickets","business_center");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtualCurrenySpend);
                        dialog.dismiss();
                    }
                    else
                    {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.sorry_you_dont_have_enough_gold_coins), Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    // The CEO path validates and deducts asset 0 at the same price of 20, then
                    // adds the same 5 tickets.
                    if (CEOManager.getInstance().validatePurchase(0, TICKETS_AMOUNT * TICKET_COST).isEmpty())
                    {
                        CEOManager.getInstance().DeductAsset(0, TICKETS_AMOUNT * TICKET_COST);
                        BusinessCenterManager.getInstance().addTickets(TICKETS_AMOUNT);
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), TICKETS_AMOUNT + " " + MyApplication.getAppContext().getResources().getString(R.string.tickets) + " " + MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), Toast.LENGTH_LONG);
                        FireBaseAnalyticsManager.getInstance().logEvent("ceo_BC_tickets_bought");
                        setUI();
                        VirtualCurrenySpend virtualCurrenySpend = new VirtualCurrenySpend("t_coins",TICKETS_AMOUNT,"buy_tickets","business_center_tickets","business_center");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtualCurrenySpend);
                        // Counts this bundle toward the CEO purchase limit that setUI compares
                        // against remote config.
                        int purchased = AppResources.getSharedPrefs().getInt(CEO_BUY_TICKETS_PURCHASED_AMOUNT_KEY ,0);
                        AppResources.getSharedPrefs().edit().
                                putInt(CEO_BUY_TICKETS_PURCHASED_AMOUNT_KEY ,purchased+1).apply();
                        dialog.dismiss();
                    }
                    else
                    {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), "Sorry, you dont have enough TCoins", Toast.LENGTH_LONG);
                    }
                }

            }
        });

        dialog.show();
    }

    /**
     * Grants one ticket per completed rewarded video. The listener is registered with AdsManager
     * before the ad is shown. The rewarded array carries across the two callbacks whether the
     * reward fired, so an ad closed early shows no toast.
     */
    private void startRV()
    {
        final boolean[] rewarded = {false};
        AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener()
        {
            @Override
            public void onRewardedWatched()
            {
                BusinessCenterManager.getInstance().addTickets(1);
                rewarded[0] = true;
                // The watch counter rises in every mode, though only CEO mode reads it.
                int watched_amount = AppResources.getSharedPrefs().getInt(CEO_RV_WATCHED_AMOUNT_KEY ,0);
                AppResources.getSharedPrefs().edit().
                        putInt(CEO_RV_WATCHED_AMOUNT_KEY ,watched_amount+1).apply();
            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                if(rewarded[0])
                {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.ticket_received), Toast.LENGTH_SHORT);
                }
            }
        });
        // When no ad is ready, only a toast is shown and no ticket is granted.
        if(AdsManager.getInstance().isRewardedReady(false))
        {
            FireBaseAnalyticsManager.getInstance().logEvent("rv_show_daily_trade_challenge");
            AdsManager.getInstance().showRewardedVideo(false);
        }
        else
        {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.no_video_available_please_try_later), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Dims the cards to 0.7 alpha when disabled and restores 1 when enabled. The level check runs
     * last, so enabling never unlocks the business question card for a player below level 4.
     */
    private void setChallengesEnabled(boolean enabled)
    {
        daily_challenge_rl.setEnabled(enabled);
        negotiations_rl.setEnabled(enabled);
        if (enabled)
        {
            daily_challenge_rl.setAlpha(1f);
            negotiations_rl.setAlpha(1f);
        }
        else
        {
            daily_challenge_rl.setAlpha(0.7f);
            negotiations_rl.setAlpha(0.7f);
        }
        if(AppResources.level < LEVEL_FOR_BUSINESS_CHALLENGE)
        {
            negotiations_rl.setEnabled(false);
            negotiations_rl.setAlpha(0.7f);
            ticket_cost_2.setText(String.format("%s %d",MyApplication.getAppContext().getResources().getString(R.string.require_level).toUpperCase(),LEVEL_FOR_BUSINESS_CHALLENGE));
        }
    }
}
