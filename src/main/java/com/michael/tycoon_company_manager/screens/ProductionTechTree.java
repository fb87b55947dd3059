/*
 * Shows the production technology level and lets the player buy a timed research that raises it by
 * one. onActivityCreated binds the views, wires the upgrade and finish-now buttons and fills the
 * list. onResume calls setUI, which reads the "is_in_upgrade_key" shared preference to choose
 * between the idle view and the researching view. While research runs, the time left is the
 * research end time from ProductionManager minus server time, and a CountDownResearch timer drives
 * onTick. The timer's onFinish, an overdue end time found in setUI, and a confirmed finish-now all
 * lead to onReseachFinished, which clears the flag and increments tech power.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ProductionTechAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.concurrent.TimeUnit;

public class ProductionTechTree extends Fragment implements ITimedCompletionTaskListener {

    ListView tech_lv;
    RelativeLayout tech_panel;
    TextView tech_level;
    Button upgrade_button;
    LinearLayout research_panel;
    TextView research_label;
    ProgressBar progress;
    TextView research_time;
    /**
     * Countdown for the running research. setUI cancels any earlier one before creating a new one,
     * and onPause and finish-now cancel it.
     */
    CountDownResearch timerClass;
    ProductionTechTree m_context;
    ProductionTechAdapter adapter;
    /**
     * Milliseconds of research still to go, computed in setUI from the stored end time and server
     * time.
     */
    long research_time_left;
    Button finish_resea_now_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.productions_tech_tree, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_context = this;
        // Views are looked up through the activity rather than the inflated fragment view, so the
        // fragment's layout must already be attached to the activity when this runs.
        tech_lv = (ListView)getActivity().findViewById(R.id.tech_lv);
        tech_panel = (RelativeLayout)getActivity().findViewById(R.id.tech_panel);
        tech_level = (TextView)getActivity().findViewById(R.id.tech_level);
        upgrade_button = (Button)getActivity().findViewById(R.id.upgrade_button);
        LinearLayout upgrade_panel = (LinearLayout)getActivity().findViewById(R.id.upgrade_panel);
        research_label = (TextView)getActivity().findViewById(R.id.research_label);
        LottieAnimationView animation_view = (LottieAnimationView)getActivity().findViewById(R.id.research_anim);
        progress = (ProgressBar)getActivity().findViewById(R.id.progress);
        research_time = (TextView)getActivity().findViewById(R.id.research_time);
        research_panel = (LinearLayout)getActivity().findViewById(R.id.research_panel);
        finish_resea_now_bt = (Button)getActivity().findViewById(R.id.finish_resea_now_bt);
        finish_resea_now_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cost is computed at tap time from the research end time, so it reflects the
                // time left at that moment rather than when the screen opened.
                int finish_now_cost = TimedCompletionManager.getInstance().getFinishNowCoinsCost(ProductionManager.getInstance().getResrachEndTime(), false);
                finishNowdialog(finish_now_cost);
            }
        });
        int curr_level = ProductionManager.getInstance().getTechPower();
        // At tech power 38 or higher no listener is attached and the button is hidden. Below that,
        // each tap reads the current level again instead of using curr_level.
        if(curr_level < 38){
            upgrade_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(getActivity(), ProductionManager.getInstance().getTechPower());
                }
            });
        }else {
            upgrade_button.setVisibility(View.INVISIBLE);
        }
        setAdapter();
    }

    /**
     * Confirmation dialog for ending the running research at once. A cost of -1 is shown as free
     * and is counted as a used free finish; any other cost is taken from the "gold_coins"
     * preference and logged to analytics.
     */
    private void finishNowdialog(final int finish_now_cost){
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.michael.tycoon_company_manager.R.layout.finish_now_dialog);

        ImageView close = (ImageView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.closeBT);
        TextView text = (TextView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.text);
        Button buyBT = (Button)dialog.findViewById(com.michael.tycoon_company_manager.R.id.yes);
        // a cost of -1 marks a free finish
        if(finish_now_cost == -1) {
            text.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.finish_researching_for_free) + "?");
            buyBT.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            buyBT.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.finish_now_for_free));
        }
        else {
            text.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.finish_researching_for) + " " + finish_now_cost + " " + MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.coins_lc) + "?");
            buyBT.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.finish_now) + " " + finish_now_cost);
        }
        buyBT.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateBuy returns an empty string when the purchase may go ahead; any other
                // string is shown as a toast and the dialog stays open.
                String ret = AppResources.validateBuy(0, 0, finish_now_cost, false);
                if(ret.equals("")) {
                        // The countdown is stopped before the research is completed by hand, since
                        // this fragment's onFinish also leads to onReseachFinished.
                        if(timerClass != null) timerClass.cancel();
                        onReseachFinished();
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.research_completed) + "!", Toast.LENGTH_SHORT);
                        if(finish_now_cost == -1) {
                            // Free finishes are counted in "free_finish_now_used", for example 2
                            // becomes 3 after this tap.
                            int finish_now_prefs = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                            AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", finish_now_prefs + 1).apply();
                        }
                        else{
                            SharedPreferences prefs = AppResources.getSharedPrefs();
                            // Coins are deducted straight from the stored balance, for example 50
                            // coins with a cost of 12 leaves 38.
                            prefs.edit().putInt("gold_coins", prefs.getInt("gold_coins", 0) - finish_now_cost).apply();
                            VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", finish_now_cost,"production_tech_tree", "hurry_finish", "production");
                            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                        }
                        dialog.dismiss();
                }
                else
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), ret, Toast.LENGTH_LONG);
            }

        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Purchase dialog for the next research. It shows the price from getResearchPriceByLevel, the
     * player's money, the passed level and that level plus one.
     */
    public void showDialog(Context con, int level) {
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.michael.tycoon_company_manager.R.layout.tech_upgrade);

        TextView curr_money_TV = (TextView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.curr_money_TV);
        ImageView close = (ImageView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.close);
        TextView price = (TextView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.price);
        TextView title = (TextView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.title);
        TextView level_tv = (TextView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.level);
        TextView income_label = (TextView)dialog.findViewById(com.michael.tycoon_company_manager.R.id.income_label);
        Button buyBT = (Button)dialog.findViewById(com.michael.tycoon_company_manager.R.id.buy);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final int cost = ProductionManager.getInstance().getResearchPriceByLevel();
        price.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.cost) + " $" + AppResources.formatAsMoney(cost));
        curr_money_TV.setText("" + AppResources.formatAsMoney(AppResources.getMoney()));
        level_tv.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.current_level) + ": " + level);
        income_label.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.current_level) + " " + (level + 1));
        buyBT.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String ret = AppResources.validateBuy(cost, 5, 0, true);
                if (ret.equals("")) {
                    // On success the money is deducted, the research is started and the upgrade
                    // button is hidden. setUI then redraws from the stored state, showing the
                    // research panel when "is_in_upgrade_key" is set.
                    AppResources.substractUser(cost, 0, 0);
                    ProductionManager.getInstance().startResearch();
                    upgrade_button.setVisibility(View.GONE);
                    setUI();
                    dialog.dismiss();
                } else
                    AppResources.ShowToast(con, ret, Toast.LENGTH_LONG);
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown is rebuilt on every resume because onPause cancels it. The time left is
        // recomputed from server time, so time spent away from the screen counts.
        setUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(timerClass != null)
            timerClass.cancel();
    }

    /**
     * Refreshes the level text and switches between the idle view and the researching view based
     * on the stored "is_in_upgrade_key" flag.
     */
    private void setUI(){
        tech_level.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.tech_level) + " " + ProductionManager.getInstance().getTechPower());

        if(!AppResources.getSharedPrefs().getBoolean("is_in_upgrade_key", false)) {
            research_panel.setVisibility(View.GONE);
            upgrade_button.setEnabled(true);
        }
        else{
            upgrade_button.setEnabled(false);
            upgrade_button.setVisibility(View.GONE);
            research_panel.setVisibility(View.VISIBLE);
            research_label.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.researching_level) + " " + (ProductionManager.getInstance().getTechPower() + 1));
            // Example: an end time of 1,000,000 ms and a server time of 940,000 ms leave 60,000
            // ms, so a one-minute countdown starts.
            research_time_left = ProductionManager.getInstance().getResrachEndTime() - ServerTimeManager.getInstance().getTime();
            setProgressBar();
            // A negative value means the research ended while the screen was not running, so it is
            // completed at once. Exactly zero takes the else branch and starts a zero-length
            // countdown.
            if(research_time_left < 0) {
                if(timerClass != null)
                    timerClass.cancel();
                onReseachFinished();
            }
            else {
                if(timerClass != null)
                    timerClass.cancel();
                timerClass = null;
                timerClass = new CountDownResearch(research_time_left, 1000, this);
                timerClass.start();
            }
        }
        int curr_level = ProductionManager.getInstance().getTechPower();
        // Runs after both branches, so an upgrade button restored to visible is hidden again once
        // the level reaches 38.
        if(curr_level >= 38){
            upgrade_button.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Completes a research: it hides the panel, clears the stored flag, increments tech power,
     * records the level-4 and level-20 milestones and shows the upgrade button again while the
     * level is below 38.
     */
    private void onReseachFinished(){
        research_panel.setVisibility(View.GONE);
        AppResources.getSharedPrefs().edit().putBoolean("is_in_upgrade_key", false).apply();
        int newLevel = ProductionManager.getInstance().incrementTechPower();
        tech_level.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.tech_level) + " " + newLevel);
        // The milestone flags are only ever set to true here. Once a level reaches 4 or 20 the
        // flag stays set.
        if(newLevel >= 4)
            AppResources.getSharedPrefs().edit().putBoolean("is_tech_level_4", true).apply();
        if(newLevel >= 20)
            AppResources.getSharedPrefs().edit().putBoolean("is_tech_level_20", true).apply();
        int curr_level = ProductionManager.getInstance().getTechPower();
        if(curr_level >= 38){
            upgrade_button.setVisibility(View.INVISIBLE);
        }
        else {
            upgrade_button.setEnabled(true);
            upgrade_button.setVisibility(View.VISIBLE);
        }
    }

    public void setAdapter() {
        // The adapter receives ProductionManager's production_units list and this fragment.
        adapter = new ProductionTechAdapter(MyApplication.getCurrentActivity(), ProductionManager.getInstance().production_units, this);
        tech_lv.setAdapter(adapter);
    }

    @Override
    public void onTick(TimedCompletion timedCompletionTask, long timeLeft) {
        // Splits the remaining time into whole minutes and leftover seconds. For example, 125,000
        // ms gives 2 min and 125 - 120 = 5 sec.
        research_time.setText( "" + String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))));
    }

    public void setProgressBar(){
        // The maximum is 3,600,000 ms, one hour, and the progress is the remaining milliseconds
        // cast to int. The bar therefore starts full for a one-hour research and empties as time
        // passes.
        progress.setMax(3600000);
        progress.setProgress((int)(ProductionManager.getInstance().getResrachEndTime() - ServerTimeManager.getInstance().getTime()));
    }

    @Override
    public void onFinish(TimedCompletion timedCompletionTask) {
        onReseachFinished();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Tutorial step 2 shows the technology help 500 ms after this tab becomes visible.
            if(ProductionMain.mode_tutorial == 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTutorialDialog(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.production_technology), MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.as_you_upgrade_your_production_technologhy));
                    }
                }, 500);
            }
        }
    }

        /**
         * Blinks tech_panel and shows a bottom-anchored help dialog that cannot be cancelled. Its
         * next button plays a sound, moves the tutorial to step 3 and switches the tab to
         * research; the button starts shaking after 4 s.
         */
        public void showTutorialDialog(String title_text, String text){
        if(MyApplication.getCurrentActivity() != null) {
            MyApplication.startBlinkAnimation(tech_panel, 200);

            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.michael.tycoon_company_manager.R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);

            AppResources.playSound(MyApplication.getAppContext(), "social");

            final Button next_bt;
            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
            next_bt = (Button) dialog.findViewById(R.id.next_bt);
            TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
            ImageView sec_icon = (ImageView) dialog.findViewById(R.id.sec_image);
            sec_icon.setVisibility(View.GONE);

            title.setText(title_text);
            subtitle.setText(text);
            tut_progress.setVisibility(View.GONE);

            next_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppResources.playSound(MyApplication.getAppContext(), "general_button_click");

                    // Moving past step 2 keeps setUserVisibleHint from showing this help again.
                    ProductionMain.mode_tutorial = 3;
                    dialog.dismiss();

                    getActivity().getActionBar().setSelectedNavigationItem(ProductionMain.TAB_RESEARCH);
                }
            });
            // With cancelling disabled, the next button is the only way out, so the tutorial step
            // always advances.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            dialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                    shakeAnimation.setRepeatCount(3);
                    next_bt.startAnimation(shakeAnimation);
                }
            }, 4000);
        }
    }
}
