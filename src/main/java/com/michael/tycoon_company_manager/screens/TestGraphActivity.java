/*
 * Runs a one-minute simulated stock trade on a line chart, where a Handler posts a Runnable every
 * 500 ms that moves the share price by a random, risk-scaled step clamped between min_val and
 * max_val, plots it, and refreshes the held value and yield. The buy and sell buttons append
 * TradeActionItem records to actions, and updateYieldRow folds them into a money yield and a
 * percent used by the live row, the quit dialog and both result dialogs. When the step budget runs
 * out, onTradeFinish locks the buttons, records the trade in shared preferences and shows either a
 * money result or a challenge reward. Lifecycle callbacks and the quit dialog remove and re-post
 * the runnable to pause and resume the trade, and tutorial mode runs the chart with no trading and
 * a guided dialog instead.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.TradeActionsAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BusinessCenterManager;
import com.michael.tycoon_company_manager.classes.ChallengeReward;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TradeActionItem;
import com.michael.tycoon_company_manager.classes.TradeResults;
import com.michael.tycoon_company_manager.classes.TradedStockItem;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the chart selection listener only so setupChart can register this activity, and both
 * callbacks below are empty.
 */
public class TestGraphActivity extends Activity implements OnChartValueSelectedListener {


    /**
     * Chart, its data and legend are set up once in onCreate and then fed one entry per trade step
     * by addEntry.
     */
    LineChart mChart;
    LineData data;
    Legend legend;
    TextView shares_value_val;

    float temp = 1;
    /**
     * handler repeatedly posts runnable, the per-step price update built in setupTradeScenario,
     * and onStop, onBackPressed and the close button clear it while onResume and the quit dialog's
     * No button re-post it.
     */
    Handler handler;
    Runnable runnable;
    float temp1 = 1;
    ImageView stock_image, close_iv;
    TextView stock_name;
    ProgressBar progress;
    /**
     * Bar position, advanced after the end-of-trade check, so with 120 steps it is set to 0
     * through 118 on steps 1 to 119, matching the bar max set in onCreate.
     */
    int current_trade_progress;
    /**
     * With TRADE_STEP_DELAY of 500 ms this gives 60000 / 500 = 120 price steps per trade.
     */
    private final long TRADE_TIME_MILLIS = 60000;
    TradedStockItem item;
    Button sellBT, buyBT;
    /**
     * Derived in onCreate from item.max_trade, and they bound every price the runnable produces.
     */
    int min_val, max_val, share_start_value;
    TextView yieldPercent, yieldMoney;
    TradeResults tradeResults;
    ListView order_lv;
    RelativeLayout progressRL, ordersRL;
    /**
     * Chooses the ending: a challenge consumes a ticket and shows a reward dialog, otherwise the
     * yield is paid out as money.
     */
    boolean is_from_challenge = false;
    public ArrayList<GraphStat> highlights = null;
    public ArrayList<TradeActionItem> actions;

    /**
     * Price times order amount at the latest step, shown in the shares value label by
     * updateSharesValue.
     */
    int current_shares_block_value = 0;
    /**
     * Shares currently held: each buy adds order_amount and each sell subtracts it, and the sell
     * button is enabled only while this is above zero.
     */
    int curr_shares_bought = 0;
    public boolean is_last_action_buy = false;
    /**
     * Latest plotted price, written by the runnable and read by updateYieldRow to value shares
     * still held.
     */
    float curr_share_val = 0;
    /**
     * X position of the latest entry, so a buy highlights the point the user bought at.
     */
    float x_val_for_highlight = 0;
    /**
     * Buy is disabled once num_of_standing_purchases reaches this, so at most five buys can be
     * open at once.
     */
    private final int MAX_STANDING_BUY_ORDERS_NUM = 5;
    /**
     * Buys minus sells, and it moves in step with curr_shares_bought divided by order_amount.
     */
    int num_of_standing_purchases = 0;
    boolean is_trade_finished = false;
    /**
     * While the quit dialog is up, onResume must not restart the runnable, and only the No button
     * clears this.
     */
    boolean is_quit_dialog_open = false;

    private final long TRADE_STEP_DELAY = 500;
    /**
     * Also cleared by onResume after the guided dialog appears, so a later resume does not show it
     * again.
     */
    boolean tutorial = false;
    /**
     * Routes challenge rewards through CEOManager instead of BusinessCenterManager, and is set
     * only when the extra is the string "true".
     */
    private boolean from_ceo = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_graph_screen);


        // Any other value of the "from_ceo" extra, or no extra, leaves the flag false.
        if (getIntent().getStringExtra("from_ceo") != null && getIntent().getStringExtra("from_ceo").equals("true"))
            from_ceo = true;

        //-----------GETTING INFO ON THE CURRENT TRADE-----------//
        Intent intent = getIntent();
        if (intent != null) {

            // Missing extras fall back to risk mode 0 and a max trade of 100000.
            item = new TradedStockItem(intent.getStringExtra("name"), 0,
                    intent.getIntExtra("risk_mode", 0),
                    intent.getIntExtra("max_trade", 100000),
                    intent.getIntExtra("image_id", 0), 0, 0);

            tutorial = intent.getBooleanExtra("tutorial", false);
            is_from_challenge = intent.getBooleanExtra("from_challenge", false);
        } else {
            finish();
        }
        // The tutorial ignores the intent's stock and always uses a fixed wheat stock with risk 0
        // and max trade 250000.
        if (tutorial) {
            item = new TradedStockItem("wheat", 0,
                    0, 250000, R.drawable.wall_street_wheat, 0, 0);
        } else {
            FireBaseAnalyticsManager.getInstance().logEvent("daily_trade_started");
        }


        //--------------INITIALIZE VIEWS------//
        stock_image = (ImageView) findViewById(R.id.stock_image);
        stock_name = (TextView) findViewById(R.id.stock_name);
        progress = (ProgressBar) findViewById(R.id.progress);
        shares_value_val = (TextView) findViewById(R.id.shares_value_val);
        sellBT = (Button) findViewById(R.id.sellBT);
        buyBT = (Button) findViewById(R.id.buyBT);
        yieldPercent = (TextView) findViewById(R.id.yieldPercent);
        yieldMoney = (TextView) findViewById(R.id.yieldMoney);
        order_lv = (ListView) findViewById(R.id.order_lv);
        progressRL = (RelativeLayout) findViewById(R.id.progressRL);
        ordersRL = (RelativeLayout) findViewById(R.id.ordersRL);
        close_iv = (ImageView) findViewById(R.id.close_iv);

        stock_image.setImageResource(item.image_id);
        stock_name.setText(item.name);
        current_trade_progress = 0;
        // 118 is the last value the runnable sets, so the bar ends full.
        progress.setMax(118);
        progress.setProgress(0);
        // Nothing is bought yet, so this leaves sell disabled and buy enabled.
        updateBuySellButtons();


        // Worked example with the default max trade 100000: 100000 / 5 / 100 = 200, so max 400,
        // min 100, and the start becomes (400 - 100) / 2 = 150. The tutorial's 250000 gives 500,
        // then 1000, 250 and 375.
        share_start_value = ((item.max_trade / 5) / 100);

        max_val = share_start_value * 2;
        min_val = share_start_value / 2;
        share_start_value = (max_val - min_val) / 2;


        // setupData must run before the first addEntry, since addEntry does nothing while the
        // chart has no LineData.
        mChart = (LineChart) findViewById(R.id.chart);
        setupChart();
        setupAxes(min_val, max_val);
        setupData();
        setLegend();


        // The tutorial passes true so no buy/sell listeners are attached and the trade never calls
        // onTradeFinish.
        if (tutorial) {
            setupTradeScenario(TRADE_TIME_MILLIS, item.risk_mode, 100, true);
        } else {
            setupTradeScenario(TRADE_TIME_MILLIS, item.risk_mode, 100, false);
            AppResources.playSound(getApplicationContext(), "stock_issue_first_time");
        }

        // Stops the price updates before asking, and the quit dialog's No button resumes them.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                showQuitDialog();
            }
        });


    }//end of onCreate


    /**
     * Guided dialog for tutorial mode: each Next press swaps the text and moves a blink animation
     * to the next screen region, and the last press ends the activity.
     */
    private void showTutorialDialog(String title, String subtitle, int tut_progress) {
        final Activity activity = MyApplication.getCurrentActivity();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        AppResources.playSound(activity, "social");


        TextView title_text = (TextView) dialog.findViewById(R.id.title);
        title_text.setText(title);

        final TextView assistant_text = (TextView) dialog.findViewById(R.id.subtitle);
        assistant_text.setText(subtitle);

        TextView progress = (TextView) dialog.findViewById(R.id.tut_progress);
        progress.setVisibility(View.GONE);
        final Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
        // Held in a one-element array so the anonymous click listener can advance it between
        // presses.
        final int[] step = {tut_progress};
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch clears the previous blink before starting the next, going through
                // the progress bar, the chart and then the orders panel.
                if (step[0] == 0) {
                    assistant_text.setText("During the trade the stocks value will fluctuate. Your challenge is to buy low and sell high to gain positive yield");
                    step[0] = 1;
                } else if (step[0] == 1) {
                    assistant_text.setText("Each trade cycle takes about 1 minute. You can follow the progress on the top bar");
                    MyApplication.startBlinkAnimation(progressRL, 200);

                    step[0] = 2;
                } else if (step[0] == 2) {
                    progressRL.clearAnimation();
                    assistant_text.setText("Buy and sell according to the values show in the graph");
                    MyApplication.startBlinkAnimation(mChart, 200);

                    step[0] = 3;
                } else if (step[0] == 3) {
                    mChart.clearAnimation();

                    assistant_text.setText("Use the orders panel to perform actions. You can have up to 5 multiple buy orders");
                    MyApplication.startBlinkAnimation(ordersRL, 200);

                    step[0] = 4;
                } else if (step[0] == 4) {
                    ordersRL.clearAnimation();

                    assistant_text.setText("In case the trade finish all the remaining bought stocks will be sold at market price");
                    step[0] = 5;
                } else if (step[0] == 5) {
                    ordersRL.clearAnimation();

                    assistant_text.setText("Do you have what it takes to be a successful stock trader? Come back when ready!");
                    step[0] = 6;
                    MyApplication.after_nyse_tut = true;
                    finish();
                    dialog.dismiss();
                }

            }
        });


        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    /**
     * Decides whether the next price step goes up, with odds that depend on how many trades have
     * been recorded in shared preferences.
     */
    public boolean getRandPositiveNegetiveChange() {
        // onTradeFinish raises both keys by one for each non-challenge trade, so one such trade
        // adds two to this sum, and quitting adds one.
        int num_of_nyse_completed = AppResources.getSharedPrefs().getInt("num_of_daily_trade_key", 0) + AppResources.getSharedPrefs().getInt("daily_trade_compl", 0);


        //for first 25 traders the trade will have more chance to be positive
        if (num_of_nyse_completed < 10) {
            // nextInt(5) returns 0 to 4, and 2, 3 or 4 count as up, so 3 in 5 (60%) of steps rise.
            if ((new Random()).nextInt(5) >= 2) {
                return true;
            } else {
                return false;
            }
        } else if (num_of_nyse_completed < 25) {
            // nextInt(9) returns 0 to 8, and 4 through 8 count as up, giving 5 in 9 (about 56%).
            if ((new Random()).nextInt(9) >= 4) {
                return true;
            } else {
                return false;
            }
        }

        // From a sum of 25 onward the odds are even.
        if ((new Random()).nextInt(2) == 0) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Builds the per-step price runnable and, outside the tutorial, the buy and sell handlers that
     * trade order_amount shares at the latest price.
     */
    private void setupTradeScenario(long time_millis, int risk, final int order_amount, final boolean tutorial) {
        // A step is the base change divided by one of these, so a smaller fraction gives a larger
        // move, up to four times the base.
        final float value_fractions[] = {0.25f, 0.50f, 0.75f, 1.0f};

        current_shares_block_value = share_start_value * order_amount;
        updateSharesValue(share_start_value * order_amount);


        // 60000 / 500 = 120 steps before the trade ends.
        final int[] steps = {(int) ((int) time_millis / TRADE_STEP_DELAY)};
        final int max_step_change;
        // Higher risk divides the price range by a smaller number. With the range 400 - 100 = 300,
        // risk 0 gives 300 / 100 = 3 and risk 5 gives 300 / 55 = 5 (integer division).
        if (risk == 0) {
            max_step_change = (max_val - min_val) / 100;
        } else if (risk == 1) {
            max_step_change = (max_val - min_val) / 90;
        } else if (risk == 2) {
            max_step_change = (max_val - min_val) / 80;
        } else if (risk == 3) {
            max_step_change = (max_val - min_val) / 70;
        } else if (risk == 4) {
            max_step_change = (max_val - min_val) / 60;
        } else if (risk == 5) {
            max_step_change = (max_val - min_val) / 55;
        } else {
            // Unknown risk values give a zero step, so the price stays at its start.
            max_step_change = 0;
        }
        handler = new Handler();


        // One-element arrays let the runnable and click listeners share and change these values
        // across calls.
        final int curr_val[] = {share_start_value};
        final int rand_for_fractions[] = {0};
        final int current_step[] = {0};
        // X positions start at 5 and grow by one per step.
        final int x_val[] = {5};
        Log.d(AppResources.TAG, "finalMax_step_change: " + max_step_change);

        runnable = new Runnable() {
            final int finalStepChange = max_step_change;

            @Override
            public void run() {


                // Picks the fraction index 0 to 3 for this step.
                rand_for_fractions[0] = (new Random()).nextInt(4);
                if (getRandPositiveNegetiveChange()) {
                    Log.d(AppResources.TAG, "POSITIVE STOCK CHANGE");
                    // Example with base step 3: a fraction of 0.25 moves 3 / 0.25 = 12, so 150
                    // becomes 162, and a fraction of 1.0 moves just 3. The result is truncated to
                    // int.
                    curr_val[0] = (int) (curr_val[0] + ((finalStepChange) / value_fractions[rand_for_fractions[0]]));
                } else {
                    Log.d(AppResources.TAG, "NEGATIVE STOCK CHANGE");
                    curr_val[0] = (int) (curr_val[0] - ((finalStepChange) / value_fractions[rand_for_fractions[0]]));
                }

                // Clamps the price to the range, so with the defaults it never leaves 100 to 400.
                if (curr_val[0] > max_val) {
                    curr_val[0] = max_val;
                } else if (curr_val[0] < min_val) {
                    curr_val[0] = min_val;
                }
                addEntry(new GraphStat(x_val[0], curr_val[0]));

                // Publishes the step's x and price for the buy handler's highlight and for
                // updateYieldRow, which runs two lines below.
                x_val_for_highlight = x_val[0];
                curr_share_val = curr_val[0];
                current_shares_block_value = curr_val[0] * order_amount;
                updateSharesValue(curr_val[0]);
                updateYieldRow();

                x_val[0]++;
                current_step[0]++;
                // Step 90 of 120 leaves 30 steps, about 15 seconds at 500 ms, and the warning
                // sound plays once there.
                if (current_step[0] == 90) {
                    AppResources.playSound(getApplicationContext(), "trade_about_to_finish");
                }

                // Returns without re-posting, which ends the update loop, and the tutorial run
                // skips the finish dialogs and counters.
                if (current_step[0] >= steps[0]) {
                    if (tutorial == false) {
                        onTradeFinish();
                    }
                    return;
                }
                // Re-posts itself after 500 ms, so each run schedules the next until the budget is
                // used.
                progress.setProgress(current_trade_progress++);
                handler.postDelayed(this, TRADE_STEP_DELAY);
            }
        };

        // In the tutorial the buttons keep no listeners, so pressing them does nothing.
        if (tutorial == false) {
            buyBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppResources.playSound(getApplicationContext(), "buy");
                    is_last_action_buy = true;
                    // Marks the buy on the chart at the latest plotted point.
                    setHighLight(new GraphStat(x_val_for_highlight, curr_val[0]));
                    curr_shares_bought = curr_shares_bought + order_amount;

                    // Records a purchase at the current price, with its block value of price times
                    // order_amount, for updateYieldRow to total.
                    TradeActionItem item = new TradeActionItem(curr_val[0], (curr_val[0] * order_amount), true, order_amount);
                    addToActions(item);
                    setActionsList();

                    num_of_standing_purchases++;
                    updateBuySellButtons();

                }
            });

            sellBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppResources.playSound(getApplicationContext(), "sell");
                    is_last_action_buy = false;
                    // Sells a fixed order_amount block. The button is enabled only while shares
                    // are held, so one sell undoes one buy.
                    curr_shares_bought = curr_shares_bought - order_amount;

                    TradeActionItem item = new TradeActionItem(curr_val[0], (curr_val[0] * order_amount), false, order_amount);
                    addToActions(item);
                    setActionsList();

                    num_of_standing_purchases--;
                    updateBuySellButtons();
                }
            });

        }

    }

    /**
     * Runs once when the step budget is used up outside the tutorial: it freezes trading, computes
     * the final yield and picks the ending by is_from_challenge.
     */
    private void onTradeFinish() {
        //disable the buy and sell buttons
        is_trade_finished = true;
        buyBT.setEnabled(false);
        sellBT.setEnabled(false);
        buyBT.setAlpha(0.5f);
        sellBT.setAlpha(0.5f);

        //gets the the yield from the trades
        tradeResults = updateYieldRow();

        //in case trade we are not in challenge
        if (is_from_challenge == false) {
            showNewTradeFinishedDialog();
            StockMarketMain.is_after_daily_trade = true;

            //update the number of nyse completed
            int num_of_nyse_completed = AppResources.getSharedPrefs().getInt("num_of_daily_trade_key", 0);
            AppResources.getSharedPrefs().edit().putInt("num_of_daily_trade_key", num_of_nyse_completed + 1).apply();
            // Sets the refill time 1000 * 60 * 60 * 8 = 28,800,000 ms, i.e. eight hours from now.
            AppResources.getSharedPrefs().edit().putLong("time_for_daily_trade_refill", System.currentTimeMillis() + (1000 * 60 * 60 * 8)).apply();

            int complete_num = AppResources.getSharedPrefs().getInt("daily_trade_compl", 0);
            AppResources.getSharedPrefs().edit().putInt("daily_trade_compl", complete_num + 1).apply();
            FireBaseAnalyticsManager.getInstance().logEvent("daily_trade_finished");
        } else {
            //in case we are in a daily trade challenge
            BusinessCenter.is_after_trade_challenge = true;
            FireBaseAnalyticsManager.getInstance().logEvent("chal_fin_daily_trade");
            showTradeChallengeFinishedDialog(tradeResults);
        }

        // yield_percent is unsigned, so the sign of yield_money excludes a loss of 10% or more.
        if (tradeResults.yield_money >= 0 && tradeResults.yield_percent >= 10) {
            AllianceBattleManager.getInstance().onBattleScoreAchieved(101);
        }
    }

    /**
     * Shows the final yield. Pressing OK credits the yield money, which is negative after a loss,
     * and closes the activity.
     */
    public void showNewTradeFinishedDialog() {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.daily_trade_results_dialog);

        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView yield_percent_tv = (TextView) dialog.findViewById(R.id.yield_value);
        TextView yield_money_tv = (TextView) dialog.findViewById(R.id.earnings_value);
        final Button share_bt = (Button) dialog.findViewById(R.id.share_bt);

        // Recomputed from actions, which no longer change once the trade has finished.
        final TradeResults results = updateYieldRow();

        //get and display the users yield money and percent
        title.setText(item.name + " TRADE RESULTS");
        yield_percent_tv.setText(results.yield_percent + "%");
        yield_money_tv.setText("$" + AppResources.formatAsMoney(results.yield_money));

        if (results.yield_money >= 0) {
            yield_money_tv.setTextColor(getResources().getColor(R.color.green));
            yield_percent_tv.setTextColor(getResources().getColor(R.color.green));

        } else {
            yield_money_tv.setTextColor(getResources().getColor(R.color.red));
            yield_percent_tv.setTextColor(getResources().getColor(R.color.red));
            // yield_percent carries no sign, so the minus is added here for a loss.
            yield_percent_tv.setText("-" + results.yield_percent + "%");
        }

        // Sharing is offered only for a gain of at least 20%, and the button shakes a second later
        // to draw attention.
        if (results.yield_money >= 0 && results.yield_percent >= 20) {
            share_bt.setVisibility(View.VISIBLE);
            share_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String link = MyApplication.getAppStoreURL();


                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, MyApplication.getAppContext().getResources().getString(R.string.i_just_made) + " %" + results.yield_percent + " "
                            + MyApplication.getAppContext().getResources().getString(R.string.yield_on) + " " + item.name + " "
                            + MyApplication.getAppContext().getResources().getString(R.string.daily_trade) + "! "
                            + MyApplication.getAppContext().getResources().getString(R.string.think_you_can_do_better) + ": " + link);
                    intent.setType("text/plain");
                    FireBaseAnalyticsManager.getInstance().logEvent("game_share_daily_trade");


                    Intent shareIntent = Intent.createChooser(intent, null);
                    startActivity(shareIntent);
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation shake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                    shake.setRepeatCount(8);
                    share_bt.startAnimation(shake);

                }
            }, 1000);
        }

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The money is credited only on OK, since the dialog cannot be cancelled any other
                // way.
                AppResources.addToUser(results.yield_money, false);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows and grants at most one challenge reward matched to the yield percent, then consumes
     * one ticket whether or not a reward was won.
     */
    private void showTradeChallengeFinishedDialog(TradeResults results) {
        //shows the reward for the yield of a daily trade challenge (only one reward at most)
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alliance_competition_reward_dialog);
        Button c_confirm = (Button) dialog.findViewById(R.id.di_confirm);

        TextView alliance_reward = (TextView) dialog.findViewById(R.id.alliance_reward);
        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.daily_trade_results));
        final TextView alliance_name_rank = (TextView) dialog.findViewById(R.id.alliance_name_rank);

        ImageView imageIV = (ImageView) dialog.findViewById(R.id.imageIV);
        imageIV.setImageResource(item.image_id);

        final TextView additional_data_tv = (TextView) dialog.findViewById(R.id.additional_data_tv);

        final LinearLayout buttons_ll = (LinearLayout) dialog.findViewById(R.id.buttons_ll);
        Button confirmBT = (Button) dialog.findViewById(R.id.confirmBT);
        final Button shareBT = (Button) dialog.findViewById(R.id.shareBT);

        // results and tradeResults are the same object here, because onTradeFinish passes its
        // field.
        ChallengeReward won_challenge = null;
        if (from_ceo == false) {
            won_challenge = BusinessCenterManager.getInstance().getDailyTradeWonChallenge(tradeResults.yield_percent);
        } else {
            won_challenge = CEOManager.getInstance().getDailyTradeWonChallenge(tradeResults.yield_percent);
        }

        // The percent is unsigned, so a loss would otherwise match a reward by its size, and it is
        // cleared here.
        if (tradeResults.yield_money < 0) {
            won_challenge = null;
        }

        additional_data_tv.setVisibility(View.VISIBLE);
        // The reward is granted now, before the dialog shows, and awardUser returns the text
        // describing it, or an empty string for none.
        final String award_text = awardUser(won_challenge);

        alliance_reward.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        logReward(won_challenge);

        // With no reward only the plain confirm button is shown, and the share and confirm pair
        // appears only after a win.
        if (won_challenge == null) {
            if (tradeResults.yield_money < 0) {
                alliance_name_rank.setText("-" + results.yield_percent + "% yield");
            } else {
                alliance_name_rank.setText(results.yield_percent + "% yield");
            }
            alliance_reward.setText(MyApplication.getAppContext().getResources().getString(R.string.no_challenge_completed));
            additional_data_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.no_reward));
        } else {
            alliance_name_rank.setText(results.yield_percent + "% yield ");
            alliance_reward.setText(won_challenge.name + " "
                    + MyApplication.getAppContext().getResources().getString(R.string.completed_cl));
            if (from_ceo == false) {
                additional_data_tv
                        .setText(award_text + " " + MyApplication.getAppContext().getResources().getString(R.string.won));
            } else {
                additional_data_tv
                        .setText(award_text + " CEO cash " + MyApplication.getAppContext().getResources().getString(R.string.won));
            }
            buttons_ll.setVisibility(View.VISIBLE);
            c_confirm.setVisibility(View.GONE);

            confirmBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            final ChallengeReward finalWon_challenge = won_challenge;
            shareBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String link = MyApplication.getAppStoreURL();


                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, MyApplication.getAppContext().getResources().getString(R.string.i_just_completed) + " "
                            + finalWon_challenge.name + " " + MyApplication.getAppContext().getResources().getString(R.string.daily_trade_challenge_on_tycoon_business_game) + " "
                            + MyApplication.getAppContext().getResources().getString(R.string.check_it_out) + ": " + link);
                    intent.setType("text/plain");
                    FireBaseAnalyticsManager.getInstance().logEvent("game_share_daily_trade_cha");

                    Intent shareIntent = Intent.createChooser(intent, null);
                    startActivity(shareIntent);
                }
            });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation shake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                    shake.setRepeatCount(8);
                    shareBT.startAnimation(shake);

                }
            }, 1000);
        }
        c_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        // Runs for every challenge result, including a loss or no reward.
        BusinessCenterManager.getInstance().consumeTickets(1);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * Logs an analytics event whose name carries the reward amount, with type 1 treated as coins
     * and any other type as money.
     */
    private void logReward(ChallengeReward won_challenge) {

        if (won_challenge == null) {
            FireBaseAnalyticsManager.getInstance().logEvent("t_cha_no_reward");
        } else {
            if (won_challenge.type == 1) {
                FireBaseAnalyticsManager.getInstance().logEvent("t_cha_c_r_" + won_challenge.coins_reward);
            } else {
                FireBaseAnalyticsManager.getInstance().logEvent("t_cha_m_r_" + won_challenge.money_reward);
            }
        }
    }

    /**
     * Credits the reward to the user's cash or gold coins, or to CEO resources when from_ceo, and
     * returns its display text. Type 0 means money and any other type means coins.
     */
    private String awardUser(ChallengeReward won_challenge) {
        if (won_challenge == null)
            return "";
        if (from_ceo == false) {
            //in case of money
            if (won_challenge.type == 0) {
                AppResources.addToUser(won_challenge.money_reward, false);
                return "$" + AppResources.formatAsMoney(won_challenge.money_reward);
            } else {//in case of coins
                AppResources.setValueToShredPrefrences("gold_coins", (AppResources.getSharedPrefs().getInt("gold_coins", 0) + won_challenge.coins_reward));
                return won_challenge.coins_reward + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins);
            }
        } else {
            if (won_challenge.type == 0) {
                CEOManager.getInstance().addCEOResource(won_challenge.money_reward, 0L);
                return "$" + AppResources.formatAsMoney(won_challenge.money_reward);
            } else {
                CEOManager.getInstance().addCEOResource(0L, won_challenge.coins_reward);
                return won_challenge.coins_reward + " TCoins";
            }
        }

    }


    /**
     * Displays current_shares_block_value, which the caller must set first.
     */
    private void updateSharesValue(int add_val) {
        shares_value_val.setText("$" + AppResources.formatAsMoney(current_shares_block_value));
    }

    /**
     * Touch stays on so highlights and the marker can show, while zoom and scale are off to keep
     * the fixed 12-point window set by addEntry.
     */
    private void setupChart() {
        // disable description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);

        mChart.setBackgroundColor(Color.WHITE);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawMarkers(true);

        mChart.setMarker(markerView(MyApplication.getAppContext()));


    }

    /**
     * Highlights on data set 0, the only one addEntry creates.
     */
    private void setHighLight(GraphStat stat) {
        mChart.highlightValue(new Highlight(stat.x_val, stat.y_val, 0));
    }

    /**
     * Also restores the button states and restarts the price loop after onStop cleared it, unless
     * the trade ended or the quit dialog is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        updateBuySellButtons();
        // removeCallbacks first so a resume cannot leave two copies of the runnable posted.
        if (is_trade_finished == false && handler != null && is_quit_dialog_open == false) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, TRADE_STEP_DELAY);
        }

        // Shows the guided dialog on the first resume only, records that it was shown, and clears
        // the flag.
        if (tutorial) {
            SoundUtills.playSoundWithDelay(R.raw.daily_trade_center, 500L);
            showTutorialDialog("DAILY TRADE", "Welcome to daily trade center!\n" +
                    "Here you can buy and sell stocks online trying to earn money fast!", 0);

            AppResources.getSharedPrefs().edit().putBoolean("daily_trade_tut_showed", true).apply();

            tutorial = false;
        }

    }

    /**
     * Back opens the quit dialog instead of leaving, after pausing the price loop.
     */
    @Override
    public void onBackPressed() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        showQuitDialog();
    }

    /**
     * Pauses the trade while the activity is not visible, and onResume re-posts it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    /**
     * Builds a new adapter over the whole action list after each order, and an empty list leaves
     * the list view unchanged.
     */
    private void setActionsList() {
        if (actions != null && actions.size() > 0) {
            TradeActionsAdapter adapter = new TradeActionsAdapter(this, actions);
            order_lv.setAdapter(adapter);
        }
    }

    /**
     * Finished overrides everything. Otherwise sell needs held shares and buy needs fewer than
     * five open buys, e.g. after five buys only sell is enabled.
     */
    private void updateBuySellButtons() {
        if (curr_shares_bought > 0) {
            sellBT.setEnabled(true);
            sellBT.setAlpha(1f);
        } else {
            sellBT.setEnabled(false);
            sellBT.setAlpha(0.5f);

        }
        if (num_of_standing_purchases >= MAX_STANDING_BUY_ORDERS_NUM) {
            buyBT.setEnabled(false);
            buyBT.setAlpha(0.5f);
        } else {
            buyBT.setEnabled(true);
            buyBT.setAlpha(1f);
        }
        if (is_trade_finished == true) {
            sellBT.setEnabled(false);
            sellBT.setAlpha(0.5f);

            buyBT.setEnabled(false);
            buyBT.setAlpha(0.5f);
        }
    }

    /**
     * Creates the list on first use, so actions stays null until the first order.
     */
    public void addToActions(TradeActionItem item) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add(item);
    }

    /**
     * Totals all orders into yield money and percent, updates the yield row and returns both. It
     * is called each step and by every dialog.
     */
    private TradeResults updateYieldRow() {
        int withdraws_money = 0;
        int deposits_money = 0;
        int num_of_shares = 0;

        // Sells add their value to withdrawals and remove shares, while buys add to deposits and
        // add shares.
        if (actions != null && actions.size() > 0) {
            for (TradeActionItem item : actions) {
                if (item.is_purchase == false) {
                    withdraws_money += item.action_return;
                    num_of_shares -= item.order_amount;
                } else {
                    deposits_money += item.action_return;
                    num_of_shares += item.order_amount;
                }
            }
        }
        int yield = 0;
        // shares still held are valued at the current share price
        if (num_of_shares > 0) {
            yield = (int) (withdraws_money + ((float) num_of_shares * curr_share_val));
        } else {
            yield = withdraws_money;
        }
        // Example: buy 100 at 150 and sell at 162 gives 16200 - 15000 = 1200. With no orders every
        // total is zero, so the yield is 0.
        yield = yield - deposits_money;

        // The percent is computed from the absolute yield, so the sign lives only in yield_money
        // and in the label prefix.
        String percent = Utills.calculatePercentPositiveOnly(Math.abs(yield), deposits_money);
        if (yield < 0)
            yieldPercent.setText("-%" + percent);
        else
            yieldPercent.setText("%" + percent);

        yieldMoney.setText("$" + AppResources.formatAsMoney(yield));
        TradeResults results = new TradeResults();
        results.yield_money = yield;
        // The helper must return integer text here, because parseInt throws on anything else.
        results.yield_percent = Integer.parseInt(percent);
        return results;
    }

    private void setupAxes(float minimumY, float maximumY) {
        YAxis leftAxis = mChart.getAxisRight();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setEnabled(true);
    }

    /**
     * Gives the chart an empty LineData so addEntry can add the first data set to it.
     */
    private void setupData() {
        if (data == null)
            data = new LineData();

        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);
    }

    private void setLegend() {
        legend = mChart.getLegend();

        // modify the legend ...
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextColor(Color.WHITE);
    }

    /**
     * The line's single data set, created lazily by addEntry on the first price step, with the
     * stock name as its label.
     */
    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, item.name);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        int single_color = ColorTemplate.VORDIPLOM_COLORS[0];
        set.setColors(new int[]{single_color});
        set.setCircleColor(Color.BLUE);
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setValueTextColor(Color.BLACK);
        set.setValueTextSize(10f);
        set.setDrawValues(true);

        set.setDrawFilled(true);
        set.setFillColor(Color.parseColor("#26c140"));
        set.setHighLightColor(Color.BLACK);
        set.setHighlightLineWidth(2f);
        set.setDrawHighlightIndicators(true);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(true);
        return set;
    }


    /**
     * Asks before leaving. Outside a challenge, Yes pays half of a gain or the whole loss and
     * counts the trade, and in a challenge Yes consumes a ticket.
     */
    private void showQuitDialog() {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);
        // Blocks onResume from restarting the price loop while this dialog is shown.
        is_quit_dialog_open = true;
        Button noBT = (Button) dialog.findViewById(R.id.noBT);
        Button yesBT = (Button) dialog.findViewById(R.id.yesBT);
        TextView header = ((TextView) dialog.findViewById(R.id.header));
        yesBT.setText(MyApplication.getAppContext().getResources().getString(R.string.yes_cl));


        // Computed once when the dialog opens, and the price is paused, so the text and the payout
        // use the same value.
        final TradeResults results = updateYieldRow();

        //we are not in a tycoon challenge
        if (is_from_challenge == false) {

            // Example: a yield of 1201 shows and pays 1201 / 2 = 600 with integer division, while
            // -1000 shows and deducts 1000.
            if (results.yield_money < 0) {
                header.setText(MyApplication.getAppContext().getResources().getString(R.string.quit_trade_are_you_sure) + "?\n" + "You will lose $" + (-results.yield_money));
            } else {
                header.setText(MyApplication.getAppContext().getResources().getString(R.string.quit_trade_are_you_sure) + "?\n" + "You will win half of earnings $" + (results.yield_money / 2));
            }
            yesBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (results.yield_money > 0) {
                        AppResources.addToUser((results.yield_money / 2), false);
                    } else {
                        AppResources.addToUser(results.yield_money, false);
                    }

                    // Quitting raises only num_of_daily_trade_key, not daily_trade_compl, and
                    // still starts the eight-hour refill wait.
                    int num_of_nyse_completed = AppResources.getSharedPrefs().getInt("num_of_daily_trade_key", 0);
                    AppResources.getSharedPrefs().edit().putInt("num_of_daily_trade_key", num_of_nyse_completed + 1).apply();
                    AppResources.getSharedPrefs().edit().putLong("time_for_daily_trade_refill", System.currentTimeMillis() + (1000 * 60 * 60 * 8)).apply();
                    finish();
                    dialog.dismiss();


                }
            });
        } else {
            header.setText(MyApplication.getAppContext().getResources().getString(R.string.quit_trade_are_you_sure) + "?\n" +
                    MyApplication.getAppContext().getResources().getString(R.string.you_will_lose_your_ticket));
            yesBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessCenterManager.getInstance().consumeTickets(1);

                    finish();
                    dialog.dismiss();

                }
            });
        }
        // Resumes the price loop unless the trade already finished.
        noBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_quit_dialog_open = false;
                if (is_trade_finished == false)
                    if (handler != null)
                        handler.postDelayed(runnable, TRADE_STEP_DELAY);
                dialog.dismiss();
            }
        });


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }


    /**
     * Appends one price point, creates the data set on first use, and scrolls the chart to keep a
     * window of at most 12 x units.
     */
    private void addEntry(GraphStat stat) {
        LineData data = mChart.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);

            // The first step creates set 0, and every later entry goes into that set.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }
            Entry e = new Entry(stat.x_val, stat.y_val);
            data.addEntry(e, 0);
            data.notifyDataChanged();

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();

            // limit the number of visible entries
            mChart.setVisibleXRangeMaximum(12);

            // move to the latest entry
            mChart.moveViewToX(data.getEntryCount());

        }
    }

    /**
     * Marker shown over highlighted points, offset left by half its width and up by its height
     * plus 25.
     */
    public CustomMarkerView markerView(Context c) {
        final CustomMarkerView mv = new CustomMarkerView(c, R.layout.custom_marker, 10,Color.BLACK, "B",this);

        // define an offset to change the original position of the marker
        mv.setOffset(-mv.getWidth() / 2, -mv.getHeight() - 25);

        return mv;
    }
}
