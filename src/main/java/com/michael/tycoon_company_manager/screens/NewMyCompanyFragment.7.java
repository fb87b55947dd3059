package com.michael.tycoon_company_manager.screens;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.AssistantTip;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.Mission;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.NewsItem;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

import java.util.ArrayList;

public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {

    ImageView touch_iv;
    ImageView assistant_close_bt;
    RelativeLayout assistant_text_rl;
    ImageView additional_icon;

    RelativeLayout progress;

    Context m_context;

    TextView news_noti;
    TextView missions_noti;


    TextView cash_balance;
    TextView gold_coins_balance;
    TextView net_Worth_TV ;
    /**
     * Refreshes both the gold and cash labels on any broadcast it receives; it is unregistered in
     * onPause.
     */
    private BroadcastReceiver updateGoldCoins = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gold_coins_balance.setText(""+AppResources.getGoldCoinsAmount());
            cash_balance.setText(""+AppResources.getMoney());
        }
    };




    private AssistantTip getAssistantTip() {
        try {
            // Counts only these eight named businesses and transports; the thresholds 80 and 350
            // below compare against this sum.
            int numOfBusinessOwend =
                            AppResources.getAmountByBusinessName("Pub")  +
                                    AppResources.getAmountByBusinessName("Dance club") +
                                    AppResources.getAmountByBusinessName("Coffee shop")  +
                                    AppResources.getAmountByBusinessName("Restaurant")  +
                                    AppResources.getAmountByBusinessName("Movie theater") +
                                    AppResources.getAmountByBusinessName("Taxi")  +
                                    AppResources.getAmountByBusinessName("Bus")  +
                                    AppResources.getAmountByBusinessName("Train");

            int tipCode;
            // The tip saved by the previous call gates tips 0 and 1. Once any later code has been
            // saved, those two early tips are not offered again.
            int currentTip = AppResources.getSharedPrefs().getInt("bubble_tip", 0);
            // Branches are checked from top to bottom and the first match wins. At level 2 the low
            // cash tips therefore override every other tip: 100 if no loan has been taken yet, 101
            // otherwise. Reordering the branches changes which tip a player sees.
            if(AppResources.getMoney() < 200 && AppResources.level  == 2 && ! AppResources.getSharedPrefs().getBoolean("loan_taken" , false) )
            {
                tipCode = 100;
            }
            else if(AppResources.getMoney() < 200 && AppResources.level  == 2  )
            {
                tipCode = 101;
            }
            else  if (numOfBusinessOwend < 80 && currentTip == 0) {
                tipCode = 0;
            }

            else  if (current_cycle_income < 800  && currentTip < 2) {
                tipCode = 1;
            }


            else if( AppResources.level  < 2 )
            {
                tipCode = 2;
            }
            else if( AppResources.level  < 3  && MissionsManager.getInstance().getCompletedUnclaimedMissionNum() > 0  && !AppResources.getSharedPrefs().getBoolean("any_mis_com" , false ))
            {
                tipCode = 3;
            }
            else if( AppResources.level  < 3  && (numOfBusinessOwend < 350 ))
            {
                tipCode = 4;
            }
            else if( AppResources.level  < 3 && AppResources.transportaion_train < 50   )
            {
                tipCode = 5;
            }
            else if( AppResources.level  < 3 && current_cycle_income < 7500 )
            {
                tipCode = 6;
            }
            else  if (AppResources.getSharedPrefs().getBoolean("world_site_first_time" , true)) {
                tipCode = 7;
            }
            else {
                tipCode = 8;
            }
            // Saved before the views are touched, so the next call sees this code as the current
            // tip. This includes codes 100 and 101.
            AppResources.getSharedPrefs().edit().putInt("bubble_tip", tipCode).apply();
            // Clears any click handler left by an earlier tip. Only tips 2, 7 and 100 install
            // their own handler below.
            assistant_text_rl.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            if (tipCode == 0) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                touch_iv.setVisibility(View.GONE);
                additional_icon.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);
                return new AssistantTip("Open the \"ACTIONS\" panel and buy more business/transport ("+ numOfBusinessOwend +"/80)" , 0 , false);
            } else   if (tipCode == 1) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                touch_iv.setVisibility(View.GONE);
                additional_icon.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);

                return new AssistantTip("Your cycle earnings are at $" + AppResources.formatAsMoney(current_cycle_income) + " try to reach $800\nBuy more Business/Transportation" , 1 , false);
            } else if (tipCode == 2) {

                touch_iv.setVisibility(View.GONE);
                additional_icon.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.GONE);

                // Tip 2 is the only one whose bubble opens the complete-cycle dialog, and it
                // blinks the pass-time control to point there.
                assistant_text_rl.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             showCompleteCycleDialog();
                                                         }
                                                     });
                MyApplication.startBlinkAnimation(forward_time_rl, 200);

                return new AssistantTip("Use the pass time until you reach next level!", 2, true);
            } else if (tipCode == 3) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                additional_icon.setVisibility(View.GONE);
                touch_iv.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);
                return new AssistantTip("Claim completed missions: Click on \"MISSIONS\" button and claim your rewards!", 3, false);
            } else if (tipCode == 4  ) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                additional_icon.setVisibility(View.GONE);
                touch_iv.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);
                return new AssistantTip("Open the \"ACTIONS\" panel and buy more business/transport ("+ numOfBusinessOwend +"/350)" , 3 , false);
            }else if (tipCode == 5  ) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                additional_icon.setVisibility(View.GONE);
                touch_iv.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.GONE);
                return new AssistantTip("Own at least 50 trains to complete a mission", 4 , false);
            }else if (tipCode == 6  ) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                additional_icon.setVisibility(View.GONE);
                touch_iv.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);
                return new AssistantTip("Your cycle earnings are at $"+AppResources.formatAsMoney(current_cycle_income) + " try to reach $7,500" , 5 , false);
            }
            else if (tipCode == 7) {
                assistant_close_bt.setVisibility(View.VISIBLE);
                additional_icon. setVisibility(View.GONE);
                touch_iv. setVisibility(View.GONE);

                assistant_text_rl.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the activity starts, so it is already in place
                        // when GoogleMaps opens.
                        MyApplication.showEiffelTower = true;
                        Intent intent = new Intent(getActivity(), GoogleMaps.class);
                        startActivity(intent);
                        touch_iv.clearAnimation();
                    }
                });
                return new AssistantTip("Arrange a tourist guide at the Eiffel tower - stop after succeeding" , 6 , false);

            }

            else if (tipCode == 8  ) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                additional_icon.setVisibility(View.GONE);
                touch_iv.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);
                return new AssistantTip("Buy more assets until you reach next level! Click your company level to see the final requirements" , 6 , false);
            }
            else if (tipCode == 100) {
                additional_icon. setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);
                assistant_text_rl.setOnClickListener(new View.OnClickListener() {   @Override   public void onClick(View v) {
                        // Same pattern as tip 7: the flag is set first, then GoogleMaps is
                        // started.
                        MyApplication.show_world_banks = true;
                        Intent intent = new Intent(getActivity(), GoogleMaps.class);
                        startActivity(intent);
                        touch_iv.clearAnimation();
                    }
                });
                return new AssistantTip("You are low on Liquid cash, you can take a loan from one of the world banks", 6, false);

            }
            else if (tipCode == 101) {
                assistant_text_rl.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.assistant_help_bubble, null));

                additional_icon.setVisibility(View.GONE);
                touch_iv.setVisibility(View.GONE);
                assistant_close_bt.setVisibility(View.VISIBLE);
                return new AssistantTip("You are low on Liquid cash pass time or wait for next earning cycle" , 6 , false);

            }

            else {

                return new AssistantTip("" , -99 , false);
            }

        }
        catch (Exception e)
        {

        }
        // Reached only when the body throws; callers then get null instead of a tip.
        return null;

    }

    private void setNewNewsText() {
        ArrayList<NewsItem> newItems = AppResources.getNews();
        // A null news list counts as zero unread items.
        int numOfUnreadNews = 0;
        if (newItems != null) {
            for (NewsItem newsItem : AppResources.getNews()) {
                if (!newsItem.isRead)
                    numOfUnreadNews++;
            }
        }
        // This method hides or relabels the badge but never makes it visible, so the count shows
        // only if the badge starts out visible.
        if(MyApplication.is_updates_opened_in_sess  )
        {   news_noti.setVisibility(View.GONE);
        }
        else {
            if (news_noti != null) {
                if (numOfUnreadNews > 0) {
                    news_noti. setText(""+numOfUnreadNews);
                } else
                    news_noti. setVisibility(View.GONE);
            }
        }

    }


    private void setMissionsCompletedText() {

        // Progress is refreshed first so the badge count includes missions completed since the
        // last update.
        MissionsManager.getInstance().updateMissionsProgress();
        int numOfCompletedUnclaimedMissions = MissionsManager.getInstance().getCompletedUnclaimedMissionNum();
        if (missions_noti != null) {
            if (numOfCompletedUnclaimedMissions > 0) {
                missions_noti.setVisibility(View.VISIBLE);
                missions_noti.setText(""+numOfCompletedUnclaimedMissions);

                // The blink runs only while "miss_blin_first_time" is unset or true.
                if(AppResources.getSharedPrefs().getBoolean("miss_blin_first_time" , true))
                    MyApplication.startBlinkAnimation(missions_noti, 250);
            } else
                missions_noti. setVisibility(View.GONE);
        }

    }


    ObjectAnimator glowAnimator;  // Store the animator as a class-level variable

    /**
     * Only one glow animator exists at a time, so starting a glow on another view stops the
     * previous one.
     */
    public void startGlowAnimation(View view, long duration) {
        //  Properly remove any existing animator
        if (glowAnimator != null) {
            // Listeners are removed before end(), so ending the old animator fires no callbacks
            // into the new state.
            glowAnimator.removeAllListeners();  // Remove all listeners to avoid lingering callbacks
            glowAnimator.end();                 // End the animation
            glowAnimator.cancel();              // Cancel the animation
        }

        //  Create a new animator
        glowAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 1f);
        glowAnimator.setDuration(duration);
        glowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        glowAnimator.setRepeatCount(ObjectAnimator.INFINITE);  // Repeat indefinitely
        glowAnimator.setRepeatMode(ObjectAnimator.RESTART);    // Restart from the beginning
        glowAnimator.start();
    }

    public void stopGlowAnimation(View view) {
        // The stop waits 250 ms and then stops whichever animator is current at that moment, which
        // may have been started after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);  // Reset view transparency

                //  Properly stop and clear the animator
                if (glowAnimator != null) {
                    glowAnimator.removeAllListeners();  //  Remove listeners
                    glowAnimator.end();                 //  End the animation
                    glowAnimator.cancel();              //  Cancel the animation
                    glowAnimator = null;                //  Clear the reference
                }
            }
        }, 250);
    }


    /**
     * Cycle income, compared against the 800 and 7,500 thresholds in the tips.
     */
    long current_cycle_income  = 0;

    private void updateUIAfterMissionClaim(Mission mission ) {
        // The reward has already been added, so each number animates from the pre-reward value up
        // to the current one. Type 1 is cash and also moves net worth, type 0 is gold coins, and
        // any other type animates nothing.
        if(mission.reward_type == 1) {
            Utills.startNumerAnimation( AppResources.getMoney() - mission.reward, AppResources.getMoney(), cash_balance,  true,"","");

            Utills.startNumerAnimation( AppResources.calculateNetWorth() - mission.reward, AppResources.calculateNetWorth(), net_Worth_TV,  true ,"","");

        }
        else if(mission.reward_type == 0)
        {
            Utills.startNumerAnimation( AppResources.getGoldCoinsAmount() - mission.reward, AppResources.getGoldCoinsAmount(), gold_coins_balance, false ,"","");
        }
    }


    /**
     * Time remaining in the current earning cycle; it sets the coin price for finishing the cycle
     * early.
     */
    private long timeLeftForCycle = 0;


    public int getCoinsCostForCycleFinish() {
        // The cast applies before the division. Each full 30000 of time left costs 2 coins, and
        // anything below one full step costs 1. For example, 95000 gives 3 steps and 6 coins,
        // while 29999 gives 1 coin.
        int timeMiniLeft = (int) timeLeftForCycle / 30000;
        if (timeMiniLeft <= 0)
            return 1;
        else
            return timeMiniLeft * 2;

    }
    RelativeLayout forward_time_rl;

    private void showCompleteCycleDialog() {
        // Built on the current activity rather than on this fragment's context; nothing is shown
        // when there is no current activity.
        if (MyApplication.getCurrentActivity() != null) {
            final Dialog confirmBuyDialog = new Dialog(MyApplication.getCurrentActivity());
            confirmBuyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmBuyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmBuyDialog.setContentView(R.layout.offline_earnings_dialog);
            // Dimming is removed so the screen behind stays fully visible around the transparent
            // dialog.
            confirmBuyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            AppResources.playSound(m_context, "social");
            Button cancelBT = (Button) confirmBuyDialog.findViewById(R.id.no);
            Button confirmBuyBT = (Button) confirmBuyDialog.findViewById(R.id.yes);
            TextView bodyTextView = (TextView) confirmBuyDialog.findViewById(R.id.text);
            TextView title = (TextView) confirmBuyDialog.findViewById(R.id.top_titleTV);
            bodyTextView.setVisibility(View.GONE);
            TextView greetingTextView = (TextView) confirmBuyDialog.findViewById(R.id.greetingTextView);

            title.setText(MyApplication.getAppContext().getResources().getString(R.string.complete_earning_cycle));
            cancelBT.setText(MyApplication.getAppContext().getResources().getString(R.string.cancel));
            confirmBuyBT.setText("YES");
            confirmBuyBT.setCompoundDrawables( null, null, null, null) ;
            // Free completions are the remote config allowance minus those already used under
            // "frw_ear_key". The remote value must parse as an int, or Integer.valueOf throws. The
            // count is fixed when the dialog opens, and the click handler reuses that value.
            final int free_completions_left = Integer.valueOf(RemoteConfigManager.getInstance().getString("free_forward_earning")) - AppResources.getSharedPrefs().getInt("frw_ear_key", 0);
            if (free_completions_left > 0)
                greetingTextView.setText(MyApplication.getAppContext().getResources().getString(R.string.complete_now_for_free) + "? (" + free_completions_left + " " + MyApplication.getAppContext().getResources().getString(R.string.free_left) + " )");
            else
                greetingTextView.setText(MyApplication.getAppContext().getResources().getString(R.string.complete_now_for) + " " + getCoinsCostForCycleFinish() + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins) + "?");

            confirmBuyBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (free_completions_left > 0) {
                        EarningCalculationManager.getInstance().completeCycle();
                        AppResources.playSound(MyApplication.getCurrentActivity(), "level_up");
                        // Only free completions advance "frw_ear_key", while "for_tim_num" counts
                        // every completion, free or paid.
                        int freeEarningThisSess = AppResources.getSharedPrefs().getInt("frw_ear_key", 0);
                        AppResources.getSharedPrefs().edit().putInt("frw_ear_key", freeEarningThisSess + 1).apply();
                        int forward_num = AppResources.getSharedPrefs().getInt("for_tim_num", 0);
                        AppResources.getSharedPrefs().edit().putInt("for_tim_num", forward_num + 1).apply();

                        confirmBuyDialog.dismiss();

                    } else {
                        // An empty result from validateBuy means the coins cover the cost. The
                        // cost is recomputed from timeLeftForCycle on each call rather than taken
                        // from the greeting text.
                        if (AppResources.validateBuy(0L, 0, getCoinsCostForCycleFinish(), false).isEmpty()) {
                            AppResources.substractCoins(getCoinsCostForCycleFinish());
                            gold_coins_balance.setText( String.valueOf(AppResources.getGoldCoinsAmount()));
                            EarningCalculationManager.getInstance().completeCycle();
                            int forward_num = AppResources.getSharedPrefs().getInt("for_tim_num", 0);
                            AppResources.getSharedPrefs().edit().putInt("for_tim_num", forward_num + 1).apply();


                            AppResources.playSound(MyApplication.getCurrentActivity(), "level_up");

                        }
                        else
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.not_enough_gold_coins), Toast.LENGTH_SHORT);
                        // The dialog closes whether or not the purchase went through.
                        confirmBuyDialog.dismiss();
                    }

                }
            });
            cancelBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmBuyDialog.dismiss();
                }
            });


            // Only the two buttons can close the dialog.
            confirmBuyDialog.setCanceledOnTouchOutside(false);
            confirmBuyDialog.setCancelable(false);
            confirmBuyDialog.show();
        }


    }


    private void showEarningCycleExplenation() {
        if (MyApplication.getCurrentActivity() != null) {
            final Dialog completeCycleExplenation = new Dialog(MyApplication.getCurrentActivity());
            completeCycleExplenation.requestWindowFeature(Window.FEATURE_NO_TITLE);
            completeCycleExplenation.setContentView(R.layout.dialog_on_board);
            Utills.setTransperentDialog(completeCycleExplenation);
            completeCycleExplenation.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            AppResources.playSound(m_context, "social");
            TextView greetingTextView = (TextView) completeCycleExplenation.findViewById(R.id.address);
            greetingTextView.setText("Earning cycle");
            TextView assistantText = (TextView) completeCycleExplenation.findViewById(R.id.assistant_text);
            assistantText.setText(MyApplication.getAppContext().getResources().getString(R.string.on_each_cycle_finish_you_will_earn_money_according_to_your_business_finance));

            // Scales from 70% to full size around a pivot at 70% of the width and height,
            // repeating every 2 seconds until the button is pressed.
            ScaleAnimation startOnAnime = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
            startOnAnime.setDuration(2000);
            startOnAnime.setRepeatCount(Animation.INFINITE);

            if (progress != null)
                progress.setAnimation(startOnAnime);
            final Button build_BT = (Button) completeCycleExplenation.findViewById(R.id.build_BT);
            build_BT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(m_context, "general_button_click");
                    build_BT.clearAnimation();
                    progress.clearAnimation();
                    NewHomeActivity.choCom = false;
                    showNextLevelTutorialChallenge();
                    completeCycleExplenation.dismiss();
                }
            });
            completeCycleExplenation.setCanceledOnTouchOutside(false);
            completeCycleExplenation.setCancelable(false);

            completeCycleExplenation.getWindow().setGravity(Gravity.BOTTOM);
            FireBaseAnalyticsManager.getInstance().logEvent("earning_cycle_ex");
            completeCycleExplenation.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                    // A repeat count of 3 plays the shake four times; it starts 6 seconds after
                    // the dialog is shown.
                    shakeAnimation.setRepeatCount(3);
                    build_BT.startAnimation(shakeAnimation);
                }
            }, 6000);
        }


    }





    @Override
    public void onPause() {
        super.onPause();
        // Unregistering and removing listeners here keeps balance and earning callbacks from
        // reaching the fragment while it is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoldCoins);
        // The host activity must be a NewHomeActivity for the cast on the next line.
        EarningCalculationManager.getInstance().removeListener();
        ((NewHomeActivity) getActivity()).removeIncrementListener();

        // sale_fl must exist in the activity layout, or clearAnimation fails with a
        // NullPointerException.
        final FrameLayout  sale_fl = (FrameLayout) getActivity(). findViewById(R.id.sale_fl);
        sale_fl.clearAnimation();
    }
}
