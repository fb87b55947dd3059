/*
 * Runs the game's repeating earning cycle and settles the earnings that built up while the app was
 * closed. One shared instance owns a single CalculationTimer. Each time the timer finishes,
 * onCalculationFinish credits one cycle of revenue, updates CEO cash and prestige, country
 * investments and properties depending on level, and then passes the event on to up to two
 * listeners. At start-up, calculatePassedUnitsAndStartTimer (device clock) or
 * afterTimeReceivedFromServer (server clock) compares the elapsed time with the stored last-run
 * time and grants a capped number of offline cycles. It then shows an offline-earnings dialog with
 * an optional rewarded-video bonus and restarts the timer lined up with what is left of the
 * current cycle. The bonus chosen in the dialog is stored in video_extra_rev and paid later by
 * onRewardedWatched.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.StartUpActivity;

/**
 * Acts as its own timer callback and its own rewarded-video listener, so ticks, cycle ends and ad
 * rewards all come back to this one object.
 */
public class EarningCalculationManager implements IEarningCalculationListener, IRewardedListener {

    private static EarningCalculationManager instance;

    /**
     * Lazily creates the single instance on first call. The dialog click handler and
     * startEarningTimer call getInstance, so they reach this same object.
     */
    public static EarningCalculationManager getInstance() {
        if (instance == null) {
            instance = new EarningCalculationManager();
        }
        return instance;
    }

    /**
     * Static, so init's body runs at most once per process. Later calls do nothing, even if a
     * listener has been set since.
     */
    public static boolean isInit = false;

    /**
     * Preference key for the server time of the last manually completed cycle. The start-up paths
     * read it when less than one regular cycle has passed.
     */
    final String LAST_EARN_TIME_KEY = "lst_ear_tm";


    //keys
    public static final String LAST_RUN_TIME_KEY = "last_run_time";
    public static final String TIME_RECEIVED_FROM_SERVER_FIRST_TIME = "time_retrieved_first_time";
    public static final String TIME_FOR_OFFLINE_EARNINGS = "time_for_offline_earnings";
    public static final String TIMER_TIME_LEFT_FOR_COMPLETION_FOR_OFFLINE_STATE = "ea_timer_time_left";


    CalculationTimer timer;
    IEarningCalculationListener listener;
    IEarningCalculationListener secondListener;
    /**
     * Bonus amount paid by onRewardedWatched. The offline dialog sets it just before the ad is
     * shown.
     */
    private long video_extra_rev = 0;


    /**
     * 30,000 ms, the cycle length at levels 1 and 2.
     */
    public static final long TIME_FOR_CALC_BASE_MILLIS = 1000 * 30;
    /**
     * Serves two purposes: it is the base cap on offline cycles, and it is the multiplier that
     * makes one offline unit ten regular cycles long.
     */
    public static final int BASE_MAX_EARNING_CYCLES_WHEN_OFFLINE = 10;


    public void init(boolean from_constractor) {
        if (!isInit) {

            listener = null;

            isInit = true;

        }
    }



    public void setExtraRevFromVid(long extraRev) {
        video_extra_rev = extraRev;
    }


    public long getEarningCycleLength() {
        return getEarningCalculationLength();
    }


    /**
     * Settles offline time using the device clock. If no last run time is stored, the default is
     * now, so passed is 0 and nothing is granted. Worked example at level 4 (cycle 240,000 ms)
     * with passed 5,000,000: cycles = 20, which is above the cap of 10, so the timer restarts with
     * a full cycle. offline_cyl = 5,000,000 / 2,400,000 = 2, so the user gets two cycles of
     * revenue.
     */
    public void calculatePassedUnitsAndStartTimer(boolean from_constructor) {


        long last_run_time = AppResources.getSharedPrefs().getLong(LAST_RUN_TIME_KEY, System.currentTimeMillis());

        long current_time = System.currentTimeMillis();

        long passed = current_time - last_run_time;
        // Counts whole regular cycles since the last run. This count only decides how much time
        // the restarted timer gets.
        long cycles = passed / getEarningCalculationLength();

        long millisLeftToFinish = 0;
//calculate time left to finish
        if (cycles > 0) {
            // When the absence is longer than the cap, the timer does not line up with the old
            // cycle boundary and simply restarts with a full cycle.
            if (cycles > getMaxEarningCycles()) {
                getMaxEarningCycles();
                millisLeftToFinish = getEarningCalculationLength();
            } else {
                long nextcycl_time = last_run_time + (cycles * (getEarningCalculationLength()));
                // The time left of the cycle running since the last whole-cycle boundary. With
                // passed = 1,000,000 and length 240,000, cycles = 4, the boundary is
                // last_run_time + 960,000, 40,000 of the cycle have passed and 200,000 are left.
                millisLeftToFinish = getEarningCalculationLength() - (System.currentTimeMillis() - nextcycl_time);
            }
        } else {
            // Less than one cycle has passed, so the remaining time is measured from the last
            // completed cycle. With no stored value the default is now, which gives a full cycle.
            long last_earn_time = AppResources.getSharedPrefs().getLong(LAST_EARN_TIME_KEY, System.currentTimeMillis());
            millisLeftToFinish = last_earn_time + getEarningCalculationLength() - System.currentTimeMillis();

        }


        // Offline cycles are counted in units ten regular cycles long, so a short absence grants
        // nothing. At level 3 one unit is 120,000 × 10 = 1,200,000 ms (20 minutes).
        long offline_cyl = passed / getEarningCalculationTimeForOfflineEarnings();

        if (offline_cyl > 0) {

            if (offline_cyl > getMaxEarningCycles()) {

                offline_cyl = getMaxEarningCycles();

            }


            // Revenue for the capped number of offline cycles. From the CEO level on, a percentage
            // taken from study field 5 is added on top.
            long extra_rev = (offline_cyl) * AppResources.calculateCycleRevenues();

            if (AppResources.level >= CEOManager.LEVEL_FOR_CEO) {
                extra_rev += Utills.calculatePercentInUnits(CEOManager.getInstance().getImprovementPercentByStudyField(5, false), extra_rev);
            }
            // The offline grants pass true here, while the per-cycle credit in onCalculationFinish
            // passes false.
            AppResources.addToUser(extra_rev, true);

            if (listener != null) {
                listener.onOfflineEarningsReceived();
            }


            if (AppResources.level >= CEOManager.LEVEL_FOR_CEO) {
                // The same net formula as one finished cycle, salary minus tax minus asset upkeep,
                // multiplied by the number of offline cycles.
                CEOManager.getInstance().getCEO().setCash(
                        CEOManager.getInstance().getCEO().getCash() + (CEOManager.getInstance().getSalary() * offline_cyl) - (CEOManager.getInstance().getSalaryTaxAmount() * offline_cyl) - (CEOManager.getInstance().calculateAssetsUpkeepCost() * offline_cyl)
                );

                //give prestigereward
                CEOManager.getInstance().incrementCEOPrestige(CEOManager.getInstance().calculateAssetsPrestigePerCycle() * offline_cyl);
                // Stores the cycle count and a show flag as static state on CEOManager for code
                // that reads it later.
                CEOManager.offline_earnings_cycles = (int) offline_cyl;
                CEOManager.should_show_offline_earnings = true;

            }
            // Advances country investment revenue by the offline cycle count, then claims it and
            // sends the relation data.
            if (AppResources.level >= CountriesManager.LEVEL_FOR_COUNTRIES) {
                CountriesManager.getInstance().updateCountryInvestementRevs((int) offline_cyl);
                CountriesManager.getInstance().claimAllCountriesInvestementsRevs();
                CountriesManager.getInstance().SendRelationDataToServer();
            }


            //show dialog

            if (from_constructor) {
                // Copies the amount into a final local so the delayed Runnable can capture it. The
                // dialog appears one second later on the calling thread's looper, and only on the
                // constructor path.
                long finalExtra_rev = extra_rev;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOfflineEarningsDialog(finalExtra_rev);
                    }
                }, 1000);
            }
        }

        // Runs the start-up win check once, with argument 1, whenever shouldCheckStartUps approves
        // the offline cycle count.
        if (offline_cyl >= 1) {
            if (AppResources.shouldCheckStartUps((int) offline_cyl)) {
                AppResources.checkStartUpsWins(1);
            }
        }


        //create timer again
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new CalculationTimer(this, this, millisLeftToFinish, 1000);
        timer.start();

    }

    /**
     * Base cap of 10 plus the int stored under "co_ceo". A stored 3 gives 13; zero or negative
     * values leave the cap at 10.
     */
    public long getMaxEarningCycles() {

        long max_cyc_res = BASE_MAX_EARNING_CYCLES_WHEN_OFFLINE;

        int ceo_bonus_max_cycl = AppResources.getSharedPrefs().getInt("co_ceo", 0);

        if (ceo_bonus_max_cycl > 0) {
            max_cyc_res += (1 * ceo_bonus_max_cycl);
        }

        return max_cyc_res;
    }

    /**
     * Returns one cycle's revenue, or 0 when that revenue is negative.
     */
    public long getNextCEOLevelExtraEarninigs() {
        long earnings = AppResources.calculateCycleRevenues() * 1;
        if (earnings > 0) {
            return earnings;
        } else {
            return 0;
        }


    }

    /**
     * Starts a fresh full-length cycle with no lining up, replacing any running timer.
     * completeCycle uses this.
     */
    public void recreateTimer() {
        //create timer again
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new CalculationTimer(this, this, getEarningCalculationLength(), 1000);
        timer.start();
    }

    /**
     * Cancels the timer but keeps the reference. recreateTimer and startEarningTimer cancel it
     * again before replacing it.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cycle length by level: 30 s at levels 1–2, 2 min at level 3, and 4 min at every other level,
     * including values below 1.
     */
    public long getEarningCalculationLength() {
        if (AppResources.level == 1 || AppResources.level == 2) {
            return TIME_FOR_CALC_BASE_MILLIS;
        } else if (AppResources.level == 3) {
            return 1000 * 60 * 2;
        } else {
            return 1000 * 60 * 4;
        }
    }

    /**
     * Length of one offline unit, for example 300,000 ms at level 1 and 2,400,000 ms at level 4
     * and above.
     */
    public long getEarningCalculationTimeForOfflineEarnings() {
        return getEarningCalculationLength() * BASE_MAX_EARNING_CYCLES_WHEN_OFFLINE;
    }


    @Override
    public long onCalculationTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onCalculationTick(millisUntilFinished);
        }
        if (secondListener != null) {
            secondListener.onCalculationTick(millisUntilFinished);
        }

        return 0;
    }

    @Override
    public void onCalculationFinish() {
        // Revenue for one cycle. It is doubled when the "rev_boost" flag is set and the stored
        // finish time is still later than the server time.
        long revenus = AppResources.calculateCycleRevenues();

        // revenue booster doubles the cycle revenue while active
        if (AppResources.getSharedPrefs().getBoolean("rev_boost", false) && AppResources.getSharedPrefs().getLong("revenue_boost_finish_time", 0) > ServerTimeManager.getInstance().getTime()) {
            revenus = revenus * 2;
        }

        String str = "";

        // A revenue of exactly 0 also takes the "LOST!" wording.
        if (revenus > 0) {
            str = "Earning time: " + "+$" + AppResources.formatAsMoney(revenus) + " EARNED";
        } else {
            str = "Earning time: " + "-$" + AppResources.formatAsMoney(revenus) + " LOST!";
        }

        // The snackbar is skipped during the tutorial or before a company is chosen, but the
        // revenue is credited either way.
        if (!MyApplication.is_in_tut && AppResources.is_company_chosen)
            AppResources.ShowSnackbarMessage(str, 1000);
        AppResources.addToUser(revenus, false);

        if (AppResources.level >= CountriesManager.LEVEL_FOR_COUNTRIES) {
            CountriesManager.getInstance().updateCountryInvestementRevs(1);
            CountriesManager.getInstance().claimAllCountriesInvestementsRevs();
            CountriesManager.getInstance().SendRelationDataToServer();
        }

        if (AppResources.level >= CEOManager.LEVEL_FOR_CEO) {
            CEOManager.getInstance().getCEO().setCash(
                    CEOManager.getInstance().getCEO().getCash() + CEOManager.getInstance().getSalary() - CEOManager.getInstance().getSalaryTaxAmount() - CEOManager.getInstance().calculateAssetsUpkeepCost()
            );

            //give prestigereward
            CEOManager.getInstance().incrementCEOPrestige(CEOManager.getInstance().calculateAssetsPrestigePerCycle());
        }

        // Properties advance by one cycle from level 7 on.
        if (AppResources.level >= 7) {
            PropertiesManager.getInstance().OnCyclesPassed(1);
        }

        // Listeners are notified only after all balances have been updated, so they see the new
        // values.
        if (listener != null) {
            listener.onCalculationFinish();
        }
        if (secondListener != null) {
            secondListener.onCalculationFinish();
        }

    }

    /**
     * The two listener slots are independent. removeListener and removeSecondListener each clear
     * only their own slot.
     */
    public void setListener(IEarningCalculationListener listener) {
        this.listener = listener;
    }

    public void setSecondListener(IEarningCalculationListener listener) {
        this.secondListener = listener;
    }


    public void removeListener() {
        listener = null;
    }

    public void removeSecondListener() {
        secondListener = null;
    }


    @Override
    public void onRewardedWatched() {
        if (video_extra_rev > 0) {
            AppResources.addToUser(video_extra_rev, false);
            AppResources.ShowToast(MyApplication.getCurrentActivity(), "$" + AppResources.formatAsMoney(video_extra_rev) + " " + MyApplication.getAppContext().getResources().getString(R.string.earned), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Needs a current activity; without one nothing is shown. Any exception thrown while building
     * the dialog, including a remote value that cannot be parsed as a number, is caught, and no
     * dialog appears.
     */
    private void showOfflineEarningsDialog(long extra_rev) {
        try {
            if (MyApplication.getCurrentActivity() != null) {
                final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.offline_earnings_dialog);

                Button no = (Button) dialog.findViewById(R.id.no);
                Button yes = (Button) dialog.findViewById(R.id.yes);
                TextView tv = (TextView) dialog.findViewById(R.id.text);


                tv.setText("$" + AppResources.formatAsMoney(extra_rev));

                if (RemoteConfigManager.getInstance().getString("enable_offline_earnings_vid").equals("1")) {
                    // The bonus is the extra above the base, (multiplier − 1) × extra_rev. With a
                    // multiplier of 2.5 and a base of 1,000, the yes button offers +$1,500.
                    double multiplier = Double.parseDouble(RemoteConfigManager.getInstance().getString("offline_earnings_vid_mul"));
                    Double dbl_rev = Double.valueOf((multiplier * extra_rev) - extra_rev);
                    long final_rev_to_give = dbl_rev.longValue();

                    // A multiplier of 1 or below gives a bonus of 0 or less, so the single
                    // confirm-button layout is used instead.
                    if (final_rev_to_give > 0) {

                        String text_on_btn = "+ $" + AppResources.formatAsMoney(final_rev_to_give);

                        yes.setText(text_on_btn);

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bonus must be stored and this manager registered as the
                                // rewarded listener before the ad starts, so onRewardedWatched
                                // pays the right amount. If no ad is ready, a toast appears and
                                // the dialog stays open.
                                EarningCalculationManager.getInstance().setExtraRevFromVid(final_rev_to_give);
                                if (AdsManager.getInstance().isRewardedReady(false)) {
                                    AdsManager.getInstance().setRewardedVideoListener(EarningCalculationManager.getInstance());
                                    AdsManager.getInstance().showRewardedVideo(false);
                                    FireBaseAnalyticsManager.getInstance().logEvent("rv_show_offline_earnings_mul");
                                    dialog.dismiss();
                                } else {
                                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.no_video_available_please_try_later), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        // Hides the decline button and lets the yes button fill the row with
                        // weight 1, turning it into a plain confirm button without its icon.
                        no.setVisibility(View.GONE);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1.0f;
                        yes.setLayoutParams(layoutParams);

                        yes.setText(MyApplication.getAppContext().getResources().getString(R.string.confirm));
                        yes.setCompoundDrawables(null, null, null, null);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    no.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1.0f;
                    yes.setLayoutParams(layoutParams);


                    yes.setText(MyApplication.getAppContext().getResources().getString(R.string.confirm));
                    yes.setCompoundDrawables(null, null, null, null);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }


                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The dialog can only be closed through its buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

        } catch ( Exception e) {
        }
    }

    /**
     * The manager implements these listener callbacks but does nothing for them itself.
     */
    @Override
    public void onOfflineEarningsReceived() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onCalculatioStartinish() {

    }


    /**
     * Records the server time as the last earn time, pays one cycle at once and restarts a
     * full-length timer. At or above the start-up level, it also adds the start-up investment and
     * saves the total.
     */
    public void completeCycle() {
        AppResources.getSharedPrefs().edit().putLong(LAST_EARN_TIME_KEY, ServerTimeManager.getInstance().getTime()).apply();
        onCalculationFinish();
        recreateTimer();
        if (AppResources.level >= StartUpActivity.STARTUPS_ALLOWED_LEVEL) {

            AppResources.startups_invested += AppResources.calculateStartups();
            AppResources.getSharedPrefs().edit().putLong("startups_invested", AppResources.startups_invested).apply();
        }
    }

    /**
     * Settles offline time using the server clock. Settling happens only when the first-time flag
     * was already stored and last_run_time is non-zero. Otherwise the call only stores the flag
     * (when first_time is set) and starts a full cycle.
     */
    public void afterTimeReceivedFromServer(boolean first_time, long server_time, long last_run_time) {

        if (AppResources.getSharedPrefs().getBoolean(TIME_RECEIVED_FROM_SERVER_FIRST_TIME, false) && last_run_time != 0) {

            long millisToFinish = 0;
            long passed = server_time - last_run_time;
            long cycles = passed / getEarningCalculationLength();

            //calculate millis to finish
            if (cycles > 0) {
                if (cycles > getMaxEarningCycles()) {
                    millisToFinish = getEarningCalculationLength();
                } else {
                    long nextcycl_time = last_run_time + (cycles * (getEarningCalculationLength()));
                    // Same lining-up as the device path but using server time. With passed
                    // 1,000,000 and a length of 240,000, the boundary is 960,000 after the last
                    // run, so 200,000 ms are left.
                    millisToFinish = getEarningCalculationLength() - (server_time - nextcycl_time);
                }
            } else {
                long last_earn_time = AppResources.getSharedPrefs().getLong(LAST_EARN_TIME_KEY, server_time);
                millisToFinish = last_earn_time + getEarningCalculationLength() - server_time;
            }


            long offline_cyl = passed / getEarningCalculationTimeForOfflineEarnings();

            if (offline_cyl > 0) {

                if (offline_cyl > getMaxEarningCycles()) {
                    offline_cyl = getMaxEarningCycles();
                }

                long extra_rev = offline_cyl * AppResources.calculateCycleRevenues();

                if (AppResources.level >= CEOManager.LEVEL_FOR_CEO) {
                    extra_rev += Utills.calculatePercentInUnits(CEOManager.getInstance().getImprovementPercentByStudyField(5, false), extra_rev);
                }

                AppResources.addToUser(extra_rev, true);

                if (AppResources.level >= CEOManager.LEVEL_FOR_CEO) {
                    CEOManager.getInstance().getCEO().setCash(
                            CEOManager.getInstance().getCEO().getCash() + (CEOManager.getInstance().getSalary() * offline_cyl) - (CEOManager.getInstance().getSalaryTaxAmount() * offline_cyl) - (CEOManager.getInstance().calculateAssetsUpkeepCost() * offline_cyl)
                    );

                    //give prestige reward
                    CEOManager.getInstance().incrementCEOPrestige(CEOManager.getInstance().calculateAssetsPrestigePerCycle() * offline_cyl);
                    CEOManager.offline_earnings_cycles = (int) offline_cyl;
                    CEOManager.should_show_offline_earnings = true;

                }

                if (AppResources.level >= 7) {
                    // Unlike the device-clock path, this path also advances properties by the
                    // offline cycle count.
                    PropertiesManager.getInstance().OnCyclesPassed((int) offline_cyl);
                }

                if (AppResources.level >= CountriesManager.LEVEL_FOR_COUNTRIES) {
                    CountriesManager.getInstance().updateCountryInvestementRevs((int) offline_cyl);
                    CountriesManager.getInstance().claimAllCountriesInvestementsRevs();
                    CountriesManager.getInstance().SendRelationDataToServer();
                }


                //show dialog once the home screen is showing
                final Handler handler = new Handler(Looper.getMainLooper());
                long finalExtra_rev = extra_rev;

                // Polls every second on the main thread until the current activity's simple class
                // name is "NewHomeActivity". It then notifies the first listener and shows the
                // dialog only when the stored level is above 1.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        if (MyApplication.getCurrentActivity() != null && MyApplication.getCurrentActivity().getClass().getSimpleName().equals("NewHomeActivity")) {
                            if (listener != null) {
                                listener.onOfflineEarningsReceived();
                            }
                            if (AppResources.getSharedPrefs().getInt("level", 0) > 1) {
                                showOfflineEarningsDialog(finalExtra_rev);
                            }
                        } else {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);

            }

            if (offline_cyl >= 1) {
                if (AppResources.shouldCheckStartUps((int) offline_cyl)) {
                    AppResources.checkStartUpsWins(1);
                }
            }

            // The timer is started through a main-thread post, because this method may be reached
            // from a non-UI callback.
            startEarningTimer(millisToFinish);

        } else {
            if (first_time) {
                AppResources.getSharedPrefs().edit().putBoolean(TIME_RECEIVED_FROM_SERVER_FIRST_TIME, true).apply();
            }

            startEarningTimer(getEarningCalculationLength());
        }
    }

    /**
     * Posts the timer replacement to the main thread's looper, so callers on any thread still
     * create and start the timer there.
     */
    public void startEarningTimer(long millisToFinish){
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    public void run() {
                        //create timer again
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        timer = new CalculationTimer(EarningCalculationManager.getInstance(), EarningCalculationManager.getInstance(), millisToFinish, 1000);
                        timer.start();
                    }
                });
    }



}
