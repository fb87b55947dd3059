package com.michael.tycoon_company_manager.screens;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AlliancesCompetitionManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.ExitNotifier;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.LevelRequirement;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {

    /**
     * Shared prefs key. Renaming it makes every user eligible to claim the reward again.
     */
    private static String DAILY_FREE_COINS_RV_WATCHED = "rv_daily_free_gold_coins";


    TextView gold_coins_balance, actions_bar_text, actions_bar_income;
    TextView rev_boost_counter;
    TextView alliance_comp_time;
    CountDownTimerClass allianceFinishTimer;

    RelativeLayout alliance_competition_rl;
    ImageView flag_iv;
    ProgressBar pb;


    Context m_context;


    CountDownTimerClass revBoostTimer;

    /**
     * Shown in the action bar when the revenue boost ends.
     */
    long current_cycle_income = 0;

    ImageView free_coin_rv;


    private void checkAndSetDailyCoinsRV() {
        // The button appears only if the reward was never claimed, an ad is loaded and the app has
        // been entered at least 4 times. Only this method writes the claimed flag, and only to
        // true.
        if (!AppResources.getSharedPrefs().getBoolean(DAILY_FREE_COINS_RV_WATCHED, false) &&
                AdsManager.getInstance().isRewardedReady(false) && AppResources.app_entrance_counter >= 4) {

            final boolean[] watched = {false};

            free_coin_rv.setVisibility(View.VISIBLE);

            free_coin_rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is registered before showing the ad so the reward callback
                    // reaches this screen.
                    AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                        @Override
                        public void onRewardedWatched() {
                            watched[0] = true;

                            // Adds one to the stored gold coins and shows the new balance right
                            // away.
                            int gold_coins_amount = AppResources.getGoldCoinsAmount() + 1;

                            AppResources.setValueToShredPrefrences("gold_coins", gold_coins_amount);
                            gold_coins_balance.setText(String.format(Locale.US, "%s", String.valueOf(gold_coins_amount)));

                            // Stores the claim so the button stays hidden on later visits.
                            AppResources.getSharedPrefs().edit().putBoolean(DAILY_FREE_COINS_RV_WATCHED, true).apply();
                            free_coin_rv.setVisibility(View.GONE);

                            FireBaseAnalyticsManager.getInstance().logEvent("rv_showdaily_free_coins_main_screen");

                            AppResources.ShowToast(MyApplication.getCurrentActivity(), "+1 gold coins", Toast.LENGTH_SHORT);

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {

                        }
                    });

                    AdsManager.getInstance().showRewardedVideo(false);
                }
            });

        } else {
            free_coin_rv.setVisibility(View.GONE);
        }

    }


    private void setFlag() {

        CountryCodes cc = new CountryCodes();

        String flag_code = cc.getCode(AppResources.getCountry());

        // getIdentifier returns 0 when no drawable has that name. Android resource names are
        // lowercase, hence the toLowerCase call.
        int resID = MyApplication.getAppContext().getResources().getIdentifier(flag_code.toLowerCase(), "drawable", MyApplication.getAppContext().getPackageName());

        if (resID == 0) {
            flag_iv.setImageResource(R.drawable.general_flag);
        } else {
            flag_iv.setImageResource(resID);
        }
    }


    private void setLevelsProgressBar(int progress, boolean first) {

        if (pb != null) {

            // Enlarges the bar to twice its height on the first update. The 1 s reset below is
            // posted on every call.
            if (first) {
                pb.setScaleY(2f);
            }

            // Uses the calling thread's looper, so this must run on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pb.setScaleY(1f);
                }
            }, 1000);


            // Animated progress needs API 24 (N); older devices jump straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pb.setProgress(progress, true);

            } else {
                pb.setProgress(progress);
            }
        }

    }

    private void openWorldBusinessCenter() {
        startActivity(new Intent(getActivity(), BusinessCenter.class));
    }

    private boolean shouldShowWorldBusinessCenter() {
        // The business center unlocks at level 4.
        if (AppResources.level >= 4) {
            return true;
        }

        return false;
    }

    private void OpenStockMarket() {
        startActivity(new Intent(getActivity(), StockMarketMain.class));
    }

    private boolean shouldShowStockDailyTrade() {
        if (AppResources.level < StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE) {
            return false;
        } else {

            // A missing key reads as 0, so the first call always resets the counter and schedules
            // the refill.
            long time_till_next_trade = AppResources.getSharedPrefs().getLong("time_for_daily_trade_refill", 0);

            if (System.currentTimeMillis() >= time_till_next_trade) {
                AppResources.getSharedPrefs().edit().putInt("num_of_daily_trade_key", 0).apply();
                // The next refill is 8 hours after now (1000 * 60 * 60 * 8 = 28,800,000 ms) on the
                // device clock, not on ServerTimeManager time. This method resets the daily trade
                // count as a side effect and returns true whenever the level is high enough.
                AppResources.getSharedPrefs().edit().putLong("time_for_daily_trade_refill", System.currentTimeMillis() + 1000 * 60 * 60 * 8).apply();
            }
        }

        return true;


    }

    private void startRevenueBoostTimerCheck() {

        // Cancels any earlier timer so that two timers never update the same counter.
        if (revBoostTimer != null) {
            revBoostTimer.cancel();
        }

        // The boost counts only while the flag is set and the stored finish time is still ahead of
        // server time.
        if (AppResources.getSharedPrefs().getBoolean("rev_boost", false) && (AppResources.getSharedPrefs().getLong("revenue_boost_finish_time", 0) > ServerTimeManager.getInstance().getTime())) {

            rev_boost_counter.setVisibility(View.VISIBLE);

            // Duration is the stored finish time minus server now, so the countdown survives
            // restarts.
            revBoostTimer = new CountDownTimerClass(AppResources.getSharedPrefs().getLong("revenue_boost_finish_time", 0) - ServerTimeManager.getInstance().getTime(), 1000, new ITimedCompletionTaskListener() {
                @Override
                public void onTick(TimedCompletion timedCompletion, long time) {
                    setTime(rev_boost_counter, time, false);
                }

                @Override
                public void onFinish(TimedCompletion timedCompletion) {

                    setTime(rev_boost_counter, 0, false);

                    rev_boost_counter.setVisibility(View.GONE);

                    // Restores the action bar to its normal green earning text and the current
                    // cycle income once the boost ends.
                    actions_bar_text.setText(MyApplication.getAppContext().getResources().getString(R.string.earning_time_uc));

                    actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));
                    actions_bar_income.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));

                    actions_bar_income.setText("$" + AppResources.formatAsMoney(current_cycle_income));

                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "Revenues Boost finished", Toast.LENGTH_LONG);
                }
            });

            revBoostTimer.start();

        } else {
            rev_boost_counter.setText("");
            rev_boost_counter.setVisibility(View.GONE);
        }
    }


    private void startCompetitionTimer() {

        if (allianceFinishTimer != null) {
            allianceFinishTimer.cancel();
        }


        // Starts a timer only while time is left; otherwise the views keep their current state.
        if (AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition() > 0) {
            allianceFinishTimer = new CountDownTimerClass(AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition(), 1000, new ITimedCompletionTaskListener() {
                @Override
                public void onTick(TimedCompletion timedCompletion, long time) {
                    setTime(alliance_comp_time, time, true);
                }

                @Override
                public void onFinish(TimedCompletion timedCompletion) {
                    setTime(alliance_comp_time, 0, true);

                    // Hides the competition banner once the countdown reaches zero.
                    alliance_competition_rl.setVisibility(View.GONE);

                }
            });

            allianceFinishTimer.start();


        }
    }


    /**
     * Shows the remaining time as hh:mm:ss or mm:ss, or "finished" once it is over.
     *
     * @param time remaining time in milliseconds
     */
    private void setTime(TextView tv, long time, boolean isHours) {
        if (time <= 0) {
            tv.setText(MyApplication.getAppContext().getResources().getString(R.string.finished));
            return;
        }
        String hms = "";
        // Example: 3,725,000 ms is 1 h, 2 min, 5 s, giving "01:02:05". In mm:ss form the hours are
        // dropped, so it shows "02:05".
        long hour = TimeUnit.MILLISECONDS.toHours(time);
        time -= TimeUnit.HOURS.toMillis(hour);
        long min = TimeUnit.MILLISECONDS.toMinutes(time);
        time -= TimeUnit.MINUTES.toMillis(min);
        long sec = TimeUnit.MILLISECONDS.toSeconds(time);

        if (isHours)
            hms = "" + String.format("%02d:%02d:%02d", hour, min, sec);
        else
            hms = "" + String.format("%02d:%02d", min, sec);

        tv.setText(hms);
    }


    private String getAnimFileName(boolean previous, boolean next_level) {
        // The two flags offset the level by -1 and +1, so setting both gives the current level.
        // For example, level 5 with previous set and next_level clear gives "level_4_anim.json".
        int next = (next_level) ? 1 : 0;
        int level = previous ? AppResources.level - 1 : AppResources.level;
        String anim_file_name = "";
        int specific_level = level + next;
        // levels outside 2-16 fall back to the first level's animation
        switch (specific_level) {
            case 2:
                anim_file_name = "level_2_anim.json";
                break;
            case 3:
                anim_file_name = "level_3_anim.json";
                break;
            case 4:
                anim_file_name = "level_4_anim.json";
                break;
            case 5:
                anim_file_name = "level_5_anim.json";
                break;
            case 6:
                anim_file_name = "level_6_anim.json";
                break;
            case 7:
                anim_file_name = "level_7_anim.json";
                break;
            case 8:
                anim_file_name = "level_8_anim.json";
                break;
            case 9:
                anim_file_name = "level_9_anim.json";
                break;
            // Levels 10 to 16 all share the level 10 animation.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                anim_file_name = "level_10_anim.json";
                break;
            default:
                anim_file_name = "level_1_anim.json";
                break;
        }

        return anim_file_name;
    }


    private void showWorldBanksDialog() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.world_bank_dialog);

        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);

        ImageView close_iv = (ImageView) dialog.findViewById(R.id.close);
        Button yes_btn = (Button) dialog.findViewById(R.id.yes);
        TextView tv = (TextView) dialog.findViewById(R.id.text);
        TextView message_tv = (TextView) dialog.findViewById(R.id.greetingTextView);




        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the maps activity starts so the flag is already in place when it
                // opens.
                MyApplication.show_world_banks = true;
                Intent intent = new Intent(getActivity(), GoogleMaps.class);
                startActivity(intent);

                // The loan prompt key is recorded only when the user accepts.
                AppResources.getSharedPrefs().edit().putBoolean("loan_prompet", true).apply();

                dialog.dismiss();

            }

        });

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });



        // Written every time the dialog is shown, whichever button is pressed.
        AppResources.getSharedPrefs().edit().putBoolean("coins_sp_off_d_s", true).apply();

        // Only the close icon or the yes button can dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        dialog.show();




    }


    private void checkIfDataInvalid() {

        // Treats the data as invalid when the in-memory level is 0 or lower than the stored
        // "level" (default 1). For example, level 5 in memory with 6 stored exits the game.
        if (AppResources.level == 0 || AppResources.level < AppResources.getSharedPrefs().getInt("level", 1)) {

            Bundle report = new Bundle();

            report.putInt("level", AppResources.level);
            report.putInt("sp_level", AppResources.getSharedPrefs().getInt("level", 1));
            report.putLong("money", AppResources.getMoney());

            FireBaseAnalyticsManager.getInstance().logEvent("ERROR_DATA_MAILFORMED", report);

            if (AppResources.getSharedPrefs().getBoolean("after_mailformed_exit", false)) {
                FireBaseAnalyticsManager.getInstance().logEvent("MAILFORMED_EXIT_REOCCURANCE");
            }


            // The flag is written before exiting so the next launch can log either a recurrence or
            // a recovery.
            AppResources.getSharedPrefs().edit().putBoolean("after_mailformed_exit", true).apply();
            exitGame();
        } else {
            if (AppResources.getSharedPrefs().getBoolean("after_mailformed_exit", false)) {
                FireBaseAnalyticsManager.getInstance().logEvent("MAILFORMED_EXIT_RECOVERED");
                AppResources.getSharedPrefs().edit().putBoolean("after_mailformed_exit", false).apply();

            }

        }


    }

    private void exitGame() {
        ExitNotifier.getInstance().doExit(true);
        getActivity().finish();
        // Kills the process, so nothing after this call runs, and only prefs writes already
        // applied are kept.
        System.exit(0);
    }


    /**
     * Returns 0 to 100, the weighted share of the next level's requirements already met. Each
     * criterion earns at most its weight, and a requirement of zero or less grants the full
     * weight. For example, at level 8 with half the net worth (0.5 * 70 = 35), the CEO prestige
     * met (15) and 2 of 4 properties (7.5), the total is 57.5, which truncates to 57.
     */
    private int calculateProgressToNextLevel() {
        LevelRequirement nextLevel = AppResources.getNextLevelRequierment();

        int net_worth_weight = 0;
        int allied_weight = 0;
        int investments_weight = 0;
        int offensive_weight = 0;
        int mega_projects_weight = 0;
        int patriotism_weight = 0;
        int brand_points_weight = 0;
        int ceo_weight = 0;
        int properties_weight = 0;

        // Levels 1 and 2 count net worth only. Level 3 matches neither this test nor the next one,
        // so it falls through to the final branch, as do levels 15 and above. Every branch's
        // weights add up to 100.
        if (AppResources.level < 3) {//Netwroth is the only criteria
            net_worth_weight = 100;
        } else {
            if (AppResources.level > 3 && AppResources.level < 7) { // Net worth and investments
                net_worth_weight = 70;
                investments_weight = 30;
            } else {
                if (AppResources.level == 7) { // NW and properties
                    net_worth_weight = 75;
                    properties_weight = 25;
                } else {

                    if (AppResources.level == 8) { // NW and properties and ceo
                        net_worth_weight = 70;
                        ceo_weight = 15;
                        properties_weight = 15;
                    } else {
                        if (AppResources.level==9){
                            net_worth_weight = 60;
                            ceo_weight = 20;
                            properties_weight = 10;
                            offensive_weight = 10;
                        }else
                        if (AppResources.level == 10) { // NW, patriotism, offensive, properties, ceo
                            net_worth_weight = 50;
                            patriotism_weight = 15;
                            offensive_weight = 10;
                            properties_weight = 15;
                            ceo_weight = 10;
                        } else {
                            if (AppResources.level == 11) { // NW, patriotism, offensive, mega projects, ceo
                                net_worth_weight = 50;
                                patriotism_weight = 15;
                                offensive_weight = 10;
                                mega_projects_weight = 15;
                                ceo_weight = 10;
                            } else {
                                if (AppResources.level == 12) { // NW, patriotism, mega projects, brand, ceo
                                    net_worth_weight = 50;
                                    patriotism_weight = 15;
                                    mega_projects_weight = 15;
                                    brand_points_weight = 10;
                                    ceo_weight = 10;
                                } else {
                                    if (AppResources.level == 13 || AppResources.level == 14) {
                                        net_worth_weight = 60;
                                        patriotism_weight = 0;
                                        mega_projects_weight = 15;
                                        brand_points_weight = 10;
                                        allied_weight =  15;
                                    } else {
                                        net_worth_weight = 60;
                                        brand_points_weight = 10;
                                        offensive_weight = 10;
                                        allied_weight = 10;
                                        investments_weight = 10;
                                    }

                                }
                            }

                        }

                    }

                }
            }
        }

        double percent;

        double net_worth_percent = AppResources.calculateNetWorth() / (double) nextLevel.netWorth;

        net_worth_percent = net_worth_percent * net_worth_weight;

        if (net_worth_percent > net_worth_weight) percent = net_worth_weight;
        else percent = net_worth_percent;

        double allied_percent = (double) 0;

        if (allied_weight > 0) {
            if (nextLevel.allied_countries <= 0) allied_percent = allied_weight;
            else {
                double number_of_alied_passed = (double) CountriesManager.getInstance().getNumberOfAlliesCountries();
                allied_percent = (number_of_alied_passed / nextLevel.allied_countries) * allied_weight;
                if (allied_percent > allied_weight) allied_percent = allied_weight;
            }
        }


        double offensive_percent = (double) 0;

        if (offensive_weight > 0) {

            if (nextLevel.offensiveLevel <= 0) offensive_percent = offensive_weight;
            else {
                offensive_percent = ((double) AppResources.offensive_rank / (double) nextLevel.offensiveLevel) * offensive_weight;
                if (offensive_percent > offensive_weight) offensive_percent = offensive_weight;
            }
        }

        double patriotism_percent = (double) 0;

        if (patriotism_weight > 0) {
            if (nextLevel.patriotism <= 0) patriotism_percent = patriotism_weight;
            else {
                double patriotism_passed = WarsManager.getInstance().getPatriotisamPoints();
                patriotism_percent = (patriotism_passed / nextLevel.patriotism) * patriotism_weight;
                if (patriotism_percent > patriotism_weight) patriotism_percent = patriotism_weight;
            }
        }

        double brand_percent = (double) 0;

        if (brand_points_weight > 0) {

            if (nextLevel.brand_points <= 0) brand_percent = brand_points_weight;
            else {
                brand_percent = ((double) AppResources.getSharedPrefs().getLong("prestige_points", 0) / (double) nextLevel.brand_points) * brand_points_weight;
                if (brand_percent > brand_points_weight) brand_percent = brand_points_weight;
            }


        }

        double investments_percent = (double) 0;

        if (investments_weight > 0) {
            if (nextLevel.investmentsNum <= 0) investments_percent = investments_weight;
            else {
                double number_of_investments_passed = (double) AppResources.getNumberOfInvestments();
                investments_percent = (number_of_investments_passed / nextLevel.investmentsNum) * investments_weight;
                if (investments_percent > investments_weight) investments_percent = investments_weight;
            }
        }

        double mega_projects_percent = (double) 0;

        if (mega_projects_weight > 0) {
            if (nextLevel.mega_projects_num <= 0) mega_projects_percent = mega_projects_weight;
            else {
                double number_of_mega_projects_passed = (double) ProductionManager.getInstance().getCompletedMegaProjectNum();

                mega_projects_percent = (number_of_mega_projects_passed / nextLevel.mega_projects_num) * mega_projects_weight;
                if (mega_projects_percent > mega_projects_weight) mega_projects_percent = mega_projects_weight;
            }
        }


        double ceo_percent = (double) 0;

        if (ceo_weight > 0) {
            if (nextLevel.ceo_prestige <= 0)
                ceo_percent = ceo_weight;
            else {

                double ceo_pres_passed = (double) CEOManager.getInstance().getCEOPrestige();
                ceo_percent = (ceo_pres_passed / nextLevel.ceo_prestige) * ceo_weight;
                if (ceo_percent > ceo_weight) ceo_percent = ceo_weight;
            }
        }

        double properties_percent = (double) 0;

        if (properties_weight > 0) {
            if (nextLevel.properties_num <= 0)
                properties_percent = properties_weight;
            else {

                double properties_pres_passed = (double) PropertiesManager.getInstance().getMarketShareDesc().getProperties_num();
                properties_percent = (properties_pres_passed / nextLevel.properties_num) * properties_weight;

                if (properties_percent > properties_weight) properties_percent = properties_weight;
            }
        }

        // The int cast truncates rather than rounds, so 99.9 shows as 99.
        int total = (int) (percent + mega_projects_percent + offensive_percent + allied_percent + patriotism_percent + investments_percent + brand_percent + ceo_percent + properties_percent);

        // Clamps the result, since a negative net worth or other negative count can pull the sum
        // below zero.
        if (total > 100) {
            return 100;
        } else {
            if (total < 0)
                return 0;
            else
                return total;
        }

    }


}
