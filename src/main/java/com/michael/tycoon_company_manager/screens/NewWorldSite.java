/*
 * Runs the action screen for one world site. The screen reads the site name from the launching
 * intent and shows the site's image, success rate, remaining daily actions and an
 * expected-earnings range that is recomputed as the player types an amount. When the player
 * presses go, or watches a rewarded video for a higher chance, validateBet checks the amount.
 * proceedToSiteAction then deducts the money, rolls the outcome into is_success and starts a
 * four-second countdown with a sliding animation. onFinish refreshes the action state and calls
 * showResult, which pays out cash, resource units or brand points and stores the action time. A
 * tutorial mode, driven by the "tut" extra, fixes the amount and walks the player through dialogs.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import com.michael.tycoon_company_manager.managers.SubsidiariesUsageManager;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements ITimedCompletionTaskListener so that the action countdown built in startAction
 * reports its ticks and its finish straight to this activity. The countdown to the next daily
 * replenish uses its own anonymous listener instead.
 */
public class NewWorldSite extends Activity implements ITimedCompletionTaskListener {

    Context m_context;

    String site_name;
    EditText editText;
    TextView site_name_tv;
    ImageView x_btn;
    TextView searches_label;
    TextView searches_left;
    RelativeLayout progress_layout;
    ProgressBar progress_bar;
    TextView progress_text;
    TextView possible_findings;
    ImageView imageView1;
    TextView action_label;
    TextView win_chance;
    Button bet_rewarded;
    Button more_actions;
    Button go;
    Button sell_resources_btn;

    /**
     * Success percentage for this site's investment type, filled once in onCreate.
     * proceedToSiteAction copies it into a temporary before raising it, so the stored value never
     * changes during the activity's life.
     */
    int winnin_chance;
    TextView fld_search_result_label;
    TextView search_result_str;
    RelativeLayout result_panel;
    ImageView timer_icon;
    ImageView suc_label;
    /**
     * Amount of the latest action, from either the go path or the rewarded path. showResult turns
     * it into the payout, and it is written back into the amount field after each action so the
     * player can repeat it.
     */
    private long last_invested_amount;
    TextView sec_label;

    TextView cash_balance;
    TextView gold_coins_balance;
    ImageView add_cash;
    ImageView add_gold_coins;

    ImageView image_anim;
    ImageView image_anim_right;

    /**
     * Investment type of the site. SubsidiariesUsageManager uses it to key daily action counts and
     * earning ranges. showResult declares a local variable of the same name that holds the income
     * type instead.
     */
    int site_type;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Length of the action countdown in seconds. The progress bar advances 25 per elapsed second
     * of it.
     */
    private static final long TIME_FOR_ACTION_ANIM_SEC = 4;
    /**
     * Outcome decided in proceedToSiteAction before the animation starts. It is read later by
     * showResult, so the result is already fixed while the countdown runs.
     */
    boolean is_success = false;
    private boolean watchedRewarded = false;
    /**
     * Static, so it counts rewarded double-chance videos across every instance of this screen in
     * the process. checkVideobutton compares it with the remote session cap.
     */
    private static int num_of_videos_watched_in_session = 0;
    /**
     * Plain sites use 10,000 ms. Brand sites use BRAND_ACTION_COOL_DOWN, which is 4 * 60 * 60 *
     * 1000 = 14,400,000 ms, or four hours.
     */
    static final long ACTION_COOL_DOWN = 10 * 1000;
    static final long BRAND_ACTION_COOL_DOWN = 4 * 60 * 60 * 1000;
    /**
     * Shared-preference keys under which showResult stores the time of the last action. The two
     * brand sites each have their own key, and every other site shares ACTION_COOL_DOWN_KEY.
     */
    final String ACTION_COOL_DOWN_KEY = "act_co_k";
    final String BRAND_SHOULDICE_ACTION_COOL_DOWN_KEY = "bra_act_co_shouldice";
    final String BRAND_KENNEDY_ACTION_COOL_DOWN_KEY = "bra_act_co_keneddy";
    View image_darkening;

    /**
     * Chosen in onCreate from the two cool-down constants, depending on whether the site is a
     * brand site.
     */
    long actions_cool_down;
    /**
     * Holds only the replenish countdown created in checkActionCoolDown, so stopTimer cancels that
     * countdown alone. The action countdown in startAction is a local variable and runs to its
     * end.
     */
    CountDownTimerClass timerClass;
    long min_earnings;
    long max_earnings;
    /**
     * Upper bound of what the typed amount can earn: cash for plain sites, or units or brand
     * points otherwise. It is set by the text watcher or by getExpectedUnitsWinStr, and the go
     * button refuses to act while it is zero or less outside the tutorial.
     */
    long max_actual_units_earnings;

    /**
     * True only when the intent's "tut" extra equals "yes". In that case validateBet passes every
     * amount and proceedToSiteAction charges nothing.
     */
    boolean is_tut = false;
    boolean is_brand_site = false;
    /**
     * Gates the replenish countdown so it writes to searches_left only while the screen is out of
     * actions. It is cleared when actions are available or when extra actions are granted by
     * video.
     */
    boolean shouldTimerRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before any listener or label that uses them. editText is found at
        // 177, ahead of the watcher and of checkActionCoolDown, which both depend on it.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_world_site);
        m_context = this;

        AppResources.stopallSounds(this);
        site_name_tv = (TextView) findViewById(R.id.site_name_tv);
        searches_label = (TextView) findViewById(R.id.searches_label);
        searches_left = (TextView) findViewById(R.id.searches_left);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        progress_text = (TextView) findViewById(R.id.progress_text);
        possible_findings = (TextView) findViewById(R.id.possible_findings);
        ImageView help_btn = (ImageView) findViewById(R.id.help);
        win_chance = (TextView) findViewById(R.id.win_chance);
        bet_rewarded = (Button) findViewById(R.id.bet_rewarded);
        go = (Button) findViewById(R.id.go);
        fld_search_result_label = (TextView) findViewById(R.id.fld_search_result_label);
        search_result_str = (TextView) findViewById(R.id.search_result_str);
        suc_label = (ImageView) findViewById(R.id.suc_label);
        result_panel = (RelativeLayout) findViewById(R.id.result_panel);

        imageView1 = (ImageView) findViewById(R.id.imageView1);

        sec_label = (TextView) findViewById(R.id.sec_label);
        action_label = (TextView) findViewById(R.id.action_label);
        image_darkening = findViewById(R.id.image_darkening);
        timer_icon = (ImageView) findViewById(R.id.timer_icon);
        image_anim = (ImageView) findViewById(R.id.image_anim);
        image_anim_right = (ImageView) findViewById(R.id.image_anim_right);
        more_actions = (Button) findViewById(R.id.more_actions);
        sell_resources_btn = (Button) findViewById(R.id.sell_resources_btn);

        // The launching intent must carry a "site_name" extra. Every later lookup of image, texts,
        // type and limits is keyed by this string.
        site_name = getIntent().getExtras().getString("site_name");
        AppResources.getStreetViewWorldSiteByName(site_name);
        // Investment type of the site. Types 7 and 8 are treated throughout as brand sites, with
        // their own help, cool-down, minimum amount and prestige payout.
        site_type = AppResources.getInvestmentNameBySiteName(site_name);

        site_name_tv.setText(site_name);

        cash_balance = (TextView) findViewById(R.id.cash_balance);
        gold_coins_balance = (TextView) findViewById(R.id.gold_coins_balance);
        add_cash = (ImageView) findViewById(R.id.add_cash);
        add_gold_coins = (ImageView) findViewById(R.id.add_gold_coins);
        x_btn = (ImageView) findViewById(R.id.x_btn);

        setTopBar();

        x_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.showHelpDailog(m_context, "World site", Help.world_site);
            }
        });


        int siteImageByType = AppResources.getSiteImageByType(site_name);
        imageView1.setImageResource(siteImageByType);

        editText = (EditText) findViewById(R.id.editText);

        // getWinningChance also assigns winnin_chance itself, so this assignment only repeats the
        // same value.
        winnin_chance = getWinningChance();
        action_label.setText(AppResources.getActionDescBySite(site_name) + "...");
        win_chance.setText(winnin_chance + "% suc rate");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getAppContext());

        // The brand-site help appears only while AppResources.is_prestige_site_help_shown is
        // false. Afterwards the preference of that name is set to true.
        if (AppResources.getInvestmentNameBySiteName(site_name) == 7 ||
                AppResources.getInvestmentNameBySiteName(site_name) == 8) {
            if (!AppResources.is_prestige_site_help_shown) {
                AppResources.showHelpDailog(this, "Brand site!", Help.prestige_site);
                AppResources.setValueToShredPrefrences("is_prestige_site_help_shown", true);
            }
        }

        go.setText((AppResources.getButtonTextBySite(site_name)).toUpperCase(Locale.ROOT));


        // Clears any tutorial blink, checks that the typed amount yields at least one unit of
        // earnings, and validates it. It then locks the input, hides the earnings and result
        // panels, and starts the action without the double chance.
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go.clearAnimation();
                AppResources.playSound(m_context, "general_button_click");
                // max_actual_units_earnings comes from the text watcher. An amount too small to
                // buy a single unit divides down to 0, so the action is refused before any money
                // moves.
                if (max_actual_units_earnings <= 0 && !is_tut) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "Invest cash to low, enter a higher sum", Toast.LENGTH_SHORT);
                    return;
                }

                if (validateBet()) {
                    long money_invested = 0;
                    try {
                        // If parsing fails here, a toast is shown and money_invested stays 0 for
                        // the rest of this handler.
                        money_invested = Long.parseLong(editText.getText().toString());
                    } catch (NumberFormatException nfe) {
                        AppResources.ShowToast(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.please_enter_a_valid_number), Toast.LENGTH_LONG);
                    }
                    last_invested_amount = money_invested;
                    // The input stays locked while the countdown runs. checkActionCoolDown
                    // re-enables it at onFinish, except in the tutorial.
                    editText.setEnabled(false);
                    possible_findings.setVisibility(View.GONE);
                    result_panel.setVisibility(View.GONE);
                    sell_resources_btn.setVisibility(View.GONE);
                    proceedToSiteAction(money_invested, false);
                }
            }
        });

        // Validates the amount, then plays a rewarded video. The action runs only when the ad
        // closes after a full watch, and then with double_chance true, which raises the success
        // rate by half.
        bet_rewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateBet()) {
                    // Outside the tutorial, validateBet has already parsed this text successfully.
                    // The button is hidden in the tutorial.
                    final long money_invested = Long.valueOf(editText.getText().toString());
                    if (AdsManager.getInstance().isRewardedReady(false)) {
                        AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                            @Override
                            public void onRewardedWatched() {
                                // Only records that the video was completed. The action itself
                                // waits for onRewardedVideoAdClosed, so it starts after the ad is
                                // gone.
                                watchedRewarded = true;
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                Log.d(AppResources.TAG, "WorldSite onRewardedVideoAdClosed watchedRewarded " + watchedRewarded);
                                if (watchedRewarded) {
                                    SubsidiariesUsageManager.getInstance().increaseDoubleChanceRVWatched();
                                    num_of_videos_watched_in_session++;
                                    checkVideobutton();
                                    proceedToSiteAction(money_invested, true);
                                    // Reset after use so that a later ad closed without a full
                                    // watch does not start a second action on this flag.
                                    watchedRewarded = false;
                                } else
                                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.video_not_completed), Toast.LENGTH_SHORT);
                            }
                        });
                        // Stored before the video plays so that showResult can compute the payout
                        // from it once the delayed action finishes.
                        last_invested_amount = money_invested;
                        possible_findings.setVisibility(View.GONE);
                        AdsManager.getInstance().showRewardedVideo(false);
                        result_panel.setVisibility(View.GONE);
                        FireBaseAnalyticsManager.getInstance().logEvent("rv_show_double_bet_chance");
                    } else {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.no_video_available_please_try_later), Toast.LENGTH_SHORT);
                    }

                }
            }
        });

        // Hides the double-chance button when remote config, daily or session limits, the payer
        // flag or ad availability rule it out.
        checkVideobutton();
        // Tutorial mode uses a fixed amount of 10000, locks the field, hides the rewarded option
        // and labels go as a free search.
        if (getIntent().getStringExtra("tut") != null) {
            if (getIntent().getStringExtra("tut").equals("yes")) {
                FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_24", "tut_"));
                bet_rewarded.setVisibility(View.GONE);
                editText.setText("10000");
                editText.setEnabled(false);
                go.setText("FREE SEARCH!");
                is_tut = true;
            }
        }

        if (AppResources.getInvestmentNameBySiteName(site_name) == 7 ||
                AppResources.getInvestmentNameBySiteName(site_name) == 8) {
            actions_cool_down = BRAND_ACTION_COOL_DOWN;
            is_brand_site = true;
        } else {
            actions_cool_down = ACTION_COOL_DOWN;
        }
        // Runs after is_tut is set, so the branch that re-enables the amount field leaves it
        // locked during the tutorial.
        checkActionCoolDown();
        //set text change listener to text view
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!editText.getText().toString().isEmpty()) {
                    try {
                        possible_findings.setVisibility(View.VISIBLE);
                        long invest_sum = Long.parseLong(editText.getText().toString());

                        min_earnings = SubsidiariesUsageManager.getInstance().getMinSumByType(site_type, invest_sum);
                        max_earnings = SubsidiariesUsageManager.getInstance().getMaxSumByType(site_type, invest_sum);

                        // Income type 1 and brand sites show units or points;
                        // getExpectedUnitsWinStr then sets max_actual_units_earnings itself. Every
                        // other site shows a cash range and uses max_earnings directly as the
                        // bound.
                        if ( (AppResources.getSiteIncomeType(site_name) == 1) || is_brand_site) {
                            possible_findings.setText("EARNINGS: " + getExpectedUnitsWinStr(min_earnings, max_earnings));
                        } else {
                            max_actual_units_earnings = max_earnings;
                            possible_findings.setText("EARNINGS: $" + AppResources.formatAsMoney(min_earnings) + " - $" + AppResources.formatAsMoney(max_earnings));
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });

        possible_findings.setText("");

        try {
            // Screens shorter than 630 dp get the compact layout. A height of 0 or below, or any
            // exception while measuring, keeps the default layout.
            if ((Utills.getHeightDp(MyApplication.getAppContext()) > 0) && (Utills.getHeightDp(MyApplication.getAppContext()) < 630)) {
                arrangeSmallScreen();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shrinks the site image, its overlay and both animation images to 150 dp, the result panel to
     * 100 dp and the progress bar to 75 dp wide. It also reduces two text sizes and the success
     * badge.
     */
    private void arrangeSmallScreen() {
        imageView1.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 150);
        image_darkening.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 150);
        image_anim.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 150);
        image_anim_right.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 150);
        result_panel.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 100);
        progress_bar.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 75);
        progress_text.setTextSize(16);
        sec_label.setTextSize(12);

        // The cast assumes the badge's parent gives it margin layout parameters. The 5 dp top
        // margin and the 15 by 23 dp size take effect on the requested layout pass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) suc_label.getLayoutParams();
        layoutParams.setMargins(0, (int) Utills.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
        suc_label.requestLayout();
        suc_label.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 15);
        suc_label.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 23);

    }

    /**
     * Writes the cash and gold-coin balances and points both plus buttons at ExtraMain, each
     * opening a different tab. It runs again after every result through updateMoneyAndTurns, which
     * rebinds the same listeners.
     */
    private void setTopBar() {
        cash_balance.setText(String.format(Locale.US, "$%s", String.valueOf(AppResources.formatAsMoney(AppResources.getMoney()))));
        gold_coins_balance.setText(String.format(Locale.US, "%s", String.valueOf(AppResources.getGoldCoinsAmount())));
        add_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_UPGRADES);
                startActivity(intent);
            }
        });
        add_gold_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_COINS);
                startActivity(intent);
            }
        });
    }

    /**
     * Switches the screen between two states by the remaining daily actions for site_type. With
     * none left, it locks the inputs, shows a countdown to the next replenish and may offer extra
     * actions for a video. Otherwise it shows the count and unlocks the inputs.
     */
    private void checkActionCoolDown() {
        long time_to_next_try = 0;
        int actions = SubsidiariesUsageManager.getInstance().getRemainingDailyActions(site_type);
        if (actions <= 0) {
            timer_icon.setVisibility(View.VISIBLE);
            searches_label.setText("AVAILABLE IN:");
            editText.setEnabled(false);
            editText.setText("");
            editText.setHint("");
            time_to_next_try = SubsidiariesUsageManager.getInstance().getTimeToNextReplenish();
            editText.setHintTextColor(getResources().getColor(R.color.red));

            go.setEnabled(false);
            bet_rewarded.setEnabled(false);
            go.setAlpha(0.5f);
            bet_rewarded.setAlpha(0.5f);

            // The extra-actions button is offered only when a rewarded ad is ready and the manager
            // still allows another extra-action video today.
            if (AdsManager.getInstance().isRewardedReady(false) && SubsidiariesUsageManager.getInstance().isExtraActionRVAllowed()) {
                more_actions.setText("+" + SubsidiariesUsageManager.RV_EXTRA_ACTION_REWARD + " Actions");
                more_actions.setVisibility(View.VISIBLE);

                more_actions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                            @Override
                            public void onRewardedWatched() {
                                // Passes RV_EXTRA_ACTION_REWARD to setDailyActionsByType for this
                                // site type and stops the replenish countdown. The screen returns
                                // to the action state the next time checkActionCoolDown runs, such
                                // as in onResume.
                                SubsidiariesUsageManager.getInstance().setDailyActionsByType(site_type, SubsidiariesUsageManager.RV_EXTRA_ACTION_REWARD);
                                FireBaseAnalyticsManager.getInstance().logEvent("rv_show_extra_world_sites_actions");
                                SubsidiariesUsageManager.getInstance().increaseDailyExtraActionsRvWatched();
                                AppResources.ShowToast(MyApplication.getCurrentActivity(), "Extra " + SubsidiariesUsageManager.RV_EXTRA_ACTION_REWARD + " actions received", Toast.LENGTH_LONG);
                                Log.d(AppResources.TAG, "Stopping timer");
                                stopTimer();
                                shouldTimerRun = false;
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {

                            }
                        });
                        AdsManager.getInstance().showRewardedVideo(false);
                    }
                });
            }

            // A new countdown to the next replenish, ticking once per second. It is built on every
            // call that finds no actions, including each onResume.
            timerClass = new CountDownTimerClass(time_to_next_try, 1000, new ITimedCompletionTaskListener() {
                @Override
                public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
                    if (shouldTimerRun) {
                        // Splits the remaining time into clock parts. For example, 3,725,000 ms
                        // gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5, shown as
                        // "1:2:5" without zero padding.
                        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));

                        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

                        searches_left.setText(String.format("%d:%d:%d", hours, minutes, seconds));
                    }
                }

                @Override
                public void onFinish(TimedCompletion timedCompletion) {

                }
            });
            Log.d(AppResources.TAG, "starting timer");
            timerClass.start();

            shouldTimerRun = true;

        } else {
            // Actions remain, so the replenish countdown stops writing and the remaining count is
            // shown instead.
            shouldTimerRun = false;
            more_actions.setVisibility(View.GONE);
            searches_label.setText("REMAINING " + AppResources.getWorldSiteFuncion(site_name).toUpperCase(Locale.ROOT) + ":");
            timer_icon.setVisibility(View.GONE);
            searches_left.setText("" + actions);
            // In the tutorial the fixed, locked amount is kept. Of the two hints set here, the
            // literal one is set last and is the one shown.
            if (!is_tut) {
                editText.setEnabled(true);
                editText.setHint(MyApplication.getAppContext().getResources().getString(R.string.enter_invest_amount));
                editText.setHintTextColor(getResources().getColor(R.color.black));
                editText.setHint("Enter invest amount");
            }
            go.setEnabled(true);
            bet_rewarded.setEnabled(true);
            go.setAlpha(1f);
            bet_rewarded.setAlpha(1f);
            // Restoring the last amount re-fires the text watcher, which recomputes the earnings
            // range and max_actual_units_earnings for it.
            if (last_invested_amount > 0) {
                editText.setText("" + last_invested_amount);
            }
        }
    }

    /**
     * Reads the daily and session limits from remote config and hides the double-chance button
     * when any condition blocks it. If parsing fails, rwdSessionMax stays 0, so the session check
     * is always true and the button is hidden. This method only hides the button and never shows
     * it again.
     */
    private void checkVideobutton() {
        int rwdPerDay = 0;
        int rwdSessionMax = 0;
        try {
            rwdPerDay = Integer.parseInt(RemoteConfigManager.getInstance().getString("double_chance_rwd_per_day"));
            rwdSessionMax = Integer.parseInt(RemoteConfigManager.getInstance().getString("double_chance_rwd_session_max"));

        } catch (Exception e) {
            Log.e(AppResources.TAG, "Exception getting double chance rewarded per day");
        }
        if (!RemoteConfigManager.getInstance().getString("double_chance_rwd").equals("1")
                || SubsidiariesUsageManager.getInstance().isReachedMaxDailyDoubleChanceRv()
                || num_of_videos_watched_in_session >= rwdSessionMax
                || AppResources.payer
                || !AdsManager.getInstance().isRewardedReady(false)) {
            bet_rewarded.setVisibility(View.GONE);
        }

    }


    /**
     * Returns true at once in the tutorial. Otherwise it stops at the first failing check with a
     * toast: empty text, unparsable number, more than the player's cash, more than the maximum
     * deal size, full warehouses for type 1, or below the brand-site minimum for types 7 and 8.
     */
    private boolean validateBet() {

        if (is_tut) {
            return true;
        }

        if (editText.getText().toString().isEmpty()) {
            AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_select_amount_to_invest), Toast.LENGTH_SHORT);
            return false;
        }
        long money_invested = 0;
        try {
            // Long.valueOf throws on non-digit text or on values above 9,223,372,036,854,775,807,
            // and that case becomes the invalid-number toast.
            money_invested = Long.valueOf(editText.getText().toString());
        } catch (Exception e) {
            AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT);
            return false;
        }
        if (money_invested > AppResources.getMoney()) {
            AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.not_enough_money) + "!", Toast.LENGTH_SHORT);
            return false;
        }

        if (money_invested > AppResources.getMaxDealSize()) {
            AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.max_deal_size_exceeded_current_max_deal_is) + ": " + AppResources.getMaxDealSize() + "\n" + MyApplication.getAppContext().getResources().getString(R.string.upgrade_your_accountatns_level_for_bigger_deals), Toast.LENGTH_SHORT);
            return false;
        }
        if (AppResources.getInvestmentNameBySiteName(site_name) == 1) {
            if (AppResources.chcekIfReachedResourceLimit(site_name)) {
                AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.sorry_our) + " " + AppResources.getResourceNameBySerachSite(site_name) + " " + MyApplication.getAppContext().getResources().getString(R.string.warehouses_are_full) + "!", Toast.LENGTH_SHORT);
                return false;
            }
        }

        // Because && binds tighter than ||, this reads as (type 7 and below minimum) or (type 8
        // and below minimum).
        if ((AppResources.getInvestmentNameBySiteName(site_name) == 7) && (money_invested < AppResources.getMinInvestMoney(site_name)) ||
                (AppResources.getInvestmentNameBySiteName(site_name) == 8) && (money_invested < AppResources.getMinInvestMoney(site_name))
        ) {
            AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.minimum_invest_money_for_this_site_is) + " " + AppResources.formatAsMoney(AppResources.getMinInvestMoney(site_name)) + "$!", Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    private int getWinningChance() {

        int invest_id = AppResources.getInvestmentNameBySiteName(site_name);

        // The rate comes from SubsidiariesUsageManager by investment type and is stored in the
        // field as well as returned.
        winnin_chance = SubsidiariesUsageManager.getInstance().getSucRateByType(invest_id);

        return (winnin_chance);
    }

    /**
     * Show result
     */
    private void showResult() {
        // Called from onFinish once the countdown ends. It computes the payout from
        // last_invested_amount, shows the success or failure badge and applies the reward by site
        // kind. It then refreshes the balances and stores the action time.
        Log.d(AppResources.TAG, "showResult 1 cash: " + AppResources.getSharedPrefs().getLong("money", 0));
        int invest_id = AppResources.getInvestmentNameBySiteName(site_name);
        // The manager adjusts the invested amount into the payout for this investment type. The
        // same sum feeds cash, resource units or brand points below.
        long sum = SubsidiariesUsageManager.getInstance().getAdjustedSumByType(invest_id, last_invested_amount);
        // Local income type that shadows the field holding the investment type. The value 1
        // selects the resource-search payout.
        int site_type = AppResources.getSiteIncomeType(site_name);
        result_panel.setVisibility(View.VISIBLE);

        // The animations use fill-after, so they are cleared explicitly to remove the images held
        // at their end positions.
        image_anim.clearAnimation();
        image_anim.setVisibility(View.GONE);
        image_anim_right.clearAnimation();
        image_anim_right.setVisibility(View.GONE);

        if (is_success) {
            suc_label.setVisibility(View.VISIBLE);
            fld_search_result_label.setVisibility(View.GONE);
        } else {
            suc_label.setVisibility(View.GONE);
            fld_search_result_label.setVisibility(View.VISIBLE);
        }
        search_result_str.setVisibility(View.VISIBLE);

        // A successful brand-site action pays brand points instead of cash. At level 8 and above,
        // the CEO improvement percent for study field 3 is added on top of the base points. A
        // failed brand action falls through to the failure text.
        if ((AppResources.getInvestmentNameBySiteName(site_name) == 7 ||
                AppResources.getInvestmentNameBySiteName(site_name) == 8) && is_success) {
            long prestige_points_gained = AppResources.getPrestigePoints(sum, site_name);
            if (AppResources.level >= 8) {
                prestige_points_gained += Utills.calculatePercentInUnits(CEOManager.getInstance().getImprovementPercentByStudyField(3, false), prestige_points_gained);
            }
            // The new total is written to preferences as the sum of AppResources.prestige_points
            // and the points gained.
            AppResources.setValueToShredPrefrences("prestige_points", (AppResources.prestige_points + prestige_points_gained));
            if (site_name.equals("Kennedy space center")) {
                search_result_str.setText(MyApplication.getAppContext().getResources().getString(R.string.launch_succesfull) + "! " + prestige_points_gained + " " + MyApplication.getAppContext().getResources().getString(R.string.brand_poinst_won) + "!");
                int ken_space_suc = AppResources.getSharedPrefs().getInt("ken_space_suc", 0);
                ken_space_suc++;
                AppResources.getSharedPrefs().edit().putInt("ken_space_suc", ken_space_suc).apply();
            } else if (site_name.equals("Shouldice hospital")) {
                search_result_str.setText(MyApplication.getAppContext().getResources().getString(R.string.research_successfull) + "! " + prestige_points_gained + " " + MyApplication.getAppContext().getResources().getString(R.string.brand_poinst_won) + "!");
            }
        } else if (is_success) {
            AppResources.playSound(MyApplication.getAppContext(), "level_up");
            if (site_type == 1) {
                String s = AppResources.performResourcesSearch(site_name, sum, sell_resources_btn, this);
                search_result_str.setText(s);
            } else {
                AppResources.addToUser(sum, false);
                Log.d(AppResources.TAG, "showResult 2 cash: " + AppResources.getSharedPrefs().getLong("money", 0));
                search_result_str.setText(MyApplication.getAppContext().getResources().getString(R.string.winnings) + ": $" + AppResources.formatAsMoney(sum));
            }
            // Per-site success counters kept in shared preferences, grouped by site names and
            // incremented by one on each success.
            if (site_name.equals("Camp Nou") || site_name.equals("Maracana")) {
                int soccer_matches_won = AppResources.getSharedPrefs().getInt("soccer_matches_won", 0);
                soccer_matches_won++;
                AppResources.getSharedPrefs().edit().putInt("soccer_matches_won", soccer_matches_won).apply();
            } else if (site_name.equals("Burj al arab") || site_name.equals("London Eye") ||
                    site_name.equals("Eiffel tower") || site_name.equals("Pyramids") ||
                    site_name.equals("Machu picchu") || site_name.equals("Chinese great wall") || site_name.equals("Taj Mahal")) {
                int trips_suc_arr = AppResources.getSharedPrefs().getInt("trips_suc_arr", 0);
                trips_suc_arr++;
                AppResources.getSharedPrefs().edit().putInt("trips_suc_arr", trips_suc_arr).apply();
            } else if (site_name.equals("Kapustin yar")) {
                int trips_suc_arr = AppResources.getSharedPrefs().getInt("kap_yar_suc", 0);
                trips_suc_arr++;
                AppResources.getSharedPrefs().edit().putInt("kap_yar_suc", trips_suc_arr).apply();
            }
            // The tutorial continues with a dialog in mode 10, whose two clicks explain selling
            // and then close this screen.
            if (is_tut) {
                SoundUtills.playSoundWithDelay(R.raw.congratulations_our_oil_mine_was,500);
                showTutorialDialog("Congratulations!", "Your mine was successful!", 10);
            }
        } else {
            // On failure nothing is returned. The invested amount was already deducted in
            // proceedToSiteAction.
            search_result_str.setText(MyApplication.getAppContext().getResources().getString(R.string.failure_you_lost_the_money));
        }

        updateMoneyAndTurns();
        // The action time is stored for both successes and failures, under the brand site's own
        // key or under the shared key for every other site.
        if (is_brand_site) {
            if (site_name.equals("Shouldice hospital")) {
                AppResources.getSharedPrefs().edit().putLong(BRAND_SHOULDICE_ACTION_COOL_DOWN_KEY, System.currentTimeMillis()).apply();
            } else if (site_name.equals("Kennedy space center")) {
                AppResources.getSharedPrefs().edit().putLong(BRAND_KENNEDY_ACTION_COOL_DOWN_KEY, System.currentTimeMillis()).apply();
            }
        } else {
            AppResources.getSharedPrefs().edit().putLong(ACTION_COOL_DOWN_KEY, System.currentTimeMillis()).apply();
        }
        Log.d(AppResources.TAG, "showResult 3 cash: " + AppResources.getSharedPrefs().getLong("money", 0));
    }

    private void updateMoneyAndTurns() {
        // Refreshes the top bar so the balances show the payout just applied.
        setTopBar();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Registers this screen as the current activity. In the tutorial it locks go until the
        // dialog steps unlock it. The replenish state is rebuilt on each resume because onPause
        // cancels its countdown.
        super.onResume();
        Log.d(AppResources.TAG, "cash: " + AppResources.getSharedPrefs().getLong("money", 0));
        MyApplication.setCurrentActivity(this);
        if (getIntent().getStringExtra("tut") != null) {
            if (getIntent().getStringExtra("tut").equals("yes")) {
                go.setEnabled(false);
                FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_25", "tut_"));
                showTutorialDialog("Resources mining", "You can mine for resources using your mining company\n\nNotice that the success rate is shown on the right", 0);
                MyApplication.startBlinkAnimation(win_chance, 500);
            }
        }
        checkActionCoolDown();
    }

    /**
     * Shows the assistant dialog as a small state machine on temp_mode. Mode 0 changes the text
     * and moves to 1. Mode 1 unlocks and blinks go, then closes. Mode 10 changes the text and
     * moves to 11, and mode 11 sets after_mining_tut and finishes the screen.
     */
    public void showTutorialDialog(String title, String content, final int start_mode) {

        // Nothing is shown when no current activity is registered. The dialog is built on that
        // activity rather than on m_context.
        if (MyApplication.getCurrentActivity() != null) {

            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            AppResources.playSound(m_context, "social");
            TextView title_tv = (TextView) dialog.findViewById(R.id.title);
            final TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
            final Button button = (Button) dialog.findViewById(R.id.next_bt);
            TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);


            title_tv.setText(title);
            subtitle.setText(content);

            tut_progress.setVisibility(View.GONE);
            // A one-element array lets the click listener change the mode, since the anonymous
            // class can only capture effectively final locals.
            final int[] temp_mode = {start_mode};

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(m_context, "general_button_click");
                    if (temp_mode[0] == 0) {
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_26", "tut_"));
                        win_chance.clearAnimation();
                        subtitle.setText("Let's try to mine for oil!");
                        temp_mode[0] = 1;
                    } else if (temp_mode[0] == 1) {
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_26", "tut_"));

                        MyApplication.startBlinkAnimation(go, 1000);
                        go.setEnabled(true);
                        dialog.dismiss();
                    } else if (temp_mode[0] == 10) {
                        go.clearAnimation();
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_27", "tut_"));
                        subtitle.setText("Now we can go to the natural resources screen and sell the oil we found for cash");
                        temp_mode[0] = 11;
                    } else if (temp_mode[0] == 11) {
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_28", "tut_"));
                        dialog.dismiss();
                        MyApplication.after_mining_tut = true;
                        finish();
                    }
                }
            });


            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The result dialog, started in mode 10, keeps the default position. The other dialogs
            // sit at the bottom so the screen above them stays visible.
            if (start_mode != 10) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            dialog.show();
        }

    }

    /**
     * Pays the invested sum, rolls the outcome and starts the site action
     */
    private void proceedToSiteAction(long money_invested, boolean double_chance) {

        // Hides the soft keyboard before the action. Any failure to get the input service is
        // ignored.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {

        }
        // go stays disabled until onFinish calls checkActionCoolDown, which re-enables it.
        go.setEnabled(false);
        if (!is_tut) {
            // The tutorial action is free. Elsewhere the amount is deducted before the roll, so a
            // failure simply keeps the deduction.
            AppResources.substractUser(money_invested, 5, 0);
        }
        int winnin_chance_temp = winnin_chance;
        if (double_chance) {
            // The double chance raises the rate by half with integer division. For example, 40
            // becomes 40 + 20 = 60 and 45 becomes 45 + 22 = 67, and the result can pass 100.
            winnin_chance_temp = winnin_chance_temp + winnin_chance_temp / 2;
        }
        // Each first-time flag forces one sure win. The world site flag is checked on every
        // action, the brand flag only on actions at brand sites.
        if (AppResources.getSharedPrefs().getBoolean("world_site_first_time", true)) {
            AppResources.getSharedPrefs().edit().putBoolean("world_site_first_time", false).apply();
            winnin_chance_temp = 100;
        }

        if (is_brand_site && AppResources.getSharedPrefs().getBoolean("brand_site_first_time", true)) {
            AppResources.getSharedPrefs().edit().putBoolean("brand_site_first_time", false).apply();
            winnin_chance_temp = 100;
        }

        // The roll is compared with <= against the possibly raised chance. The outcome is stored
        // before the countdown begins.
        int rand = AppResources.randInt(0, 100);
        if (rand <= winnin_chance_temp) {
            is_success = true;
        } else {
            is_success = false;
        }

        possible_findings.setVisibility(View.GONE);
        Log.d(AppResources.TAG, "proceedToSiteAction cash: " + AppResources.getSharedPrefs().getLong("money", 0));
        // The action count for site_type drops right after the countdown starts. The check at
        // onFinish therefore already sees one action fewer.
        startAction();
        SubsidiariesUsageManager.getInstance().decreaseActionNum(site_type);
    }

    /**
     * Starts the visible part of an action: it logs the event, shows the progress overlay and
     * sliding images, and runs a 4,000 ms countdown with one-second ticks back to this activity.
     */
    private void startAction() {
        FireBaseAnalyticsManager.getInstance().logEvent("world_site_action_performed");
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setProgress(0);
        // Shows 5 before the first tick, one more than the countdown seconds, matching the seconds +
        // 1 used in onTick.
        progress_text.setText("" + (TIME_FOR_ACTION_ANIM_SEC + 1));
        action_label.setVisibility(View.VISIBLE);
        image_darkening.setVisibility(View.VISIBLE);
        showActionAnim();
        // Kept in a local variable, so stopTimer and onPause do not cancel this countdown.
        CountDownTimerClass timerClass = new CountDownTimerClass((TIME_FOR_ACTION_ANIM_SEC) * 1000, 1000, this);
        timerClass.start();
        Log.d(AppResources.TAG, "startAction cash: " + AppResources.getSharedPrefs().getLong("money", 0));
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {

        // Seconds within the current minute. Since the action countdown is under one minute, this
        // equals the whole seconds left.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
        // With 2,999 ms left, seconds is 2, the label shows "3" and progress is (4 - 2 - 1) * 25 =
        // 25. The bar reaches at most 75 on the last tick; onFinish hides it rather than filling
        // it.
        progress_text.setText("" + (seconds + 1));
        progress_bar.setProgress((int) (TIME_FOR_ACTION_ANIM_SEC - seconds - 1) * 25);

    }


    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        Log.d(AppResources.TAG, "onFinish 1 cash: " + AppResources.getSharedPrefs().getLong("money", 0));
        checkActionCoolDown();
        progress_layout.setVisibility(View.GONE);
        action_label.setVisibility(View.GONE);
        image_darkening.setVisibility(View.GONE);
        if (last_invested_amount > 0) {
            editText.setText("" + last_invested_amount);
        }

        showResult();
        Log.d(AppResources.TAG, "onFinish 2 cash: " + AppResources.getSharedPrefs().getLong("money", 0));

    }

    /**
     * Converts the cash range into the units the site pays and sets max_actual_units_earnings to
     * the upper bound. A site matching no branch returns "" and leaves that bound as it was.
     */
    public String getExpectedUnitsWinStr(long min_earnings, long max_earnings) {
        String ret_str = "";
        if (is_brand_site) {
            long min_points = AppResources.getPrestigePoints(min_earnings, site_name);
            long max_points = AppResources.getPrestigePoints(max_earnings, site_name);
            max_actual_units_earnings = max_points;
            ret_str = AppResources.formatAsMoney(min_points) + " - " + AppResources.formatAsMoney(max_points) + " BRAND POINTS";
        } else if (site_name.equals("Dead Sea")) {
            // Integer division drops fractions. With a hypothetical salt price of 1,000, a minimum
            // of 2,500 gives 2 units, and any amount under the price gives 0.
            long salt_min = min_earnings / AppResources.resource_salt_price;
            long salt_max = max_earnings / AppResources.resource_salt_price;
            max_actual_units_earnings = salt_max;
            ret_str = AppResources.formatAsMoney(salt_min) + " - " + AppResources.formatAsMoney(salt_max) + " SALT UNITS";
        } else if (site_name.equals("Grasberg mine")) {
            // Uses the average of the two prices. Because the two ratios always add to 10, the
            // total is (units / 10) * 10 for any random split. For example, 57 units give 5 * 10 =
            // 50.
            long gold_silver_average_price = (AppResources.resource_silver_price + AppResources.resource_gold_price) / 2;
            long units_min = min_earnings / gold_silver_average_price;
            long units_max = max_earnings / gold_silver_average_price;
            long gold_units_min = units_min / 10;
            long gold_units_max = units_max / 10;
            Random r = new Random();
            long gold_ratio = r.nextInt(10);
            long silver_ratio = 10 - gold_ratio;

            long total_min = gold_units_min * silver_ratio + gold_units_min * gold_ratio;
            long total_max = gold_units_max * silver_ratio + gold_units_max * gold_ratio;
            max_actual_units_earnings = total_max;
            ret_str = total_min + " - " + total_max + " GOLD AND SILVER UNITS";
        } else if (site_name.equals("Orinoco Belt")) {
            long oil_units_min = min_earnings / AppResources.resource_oil_price;
            long oil_units_max = max_earnings / AppResources.resource_oil_price;
            max_actual_units_earnings = oil_units_max;
            ret_str = AppResources.formatAsMoney(oil_units_min) + " - " + AppResources.formatAsMoney(oil_units_max) + " OIL BARRELS";
        }
        else if (site_name.equals("Orapa")) {
            // Same split as the gold and silver case. The random ratios add to 10, so the total is
            // (units / 10) * 10, and the random draw does not change the number shown.
            long diamonds_gems_average_price = (AppResources.resource_diamonds_price + AppResources.resource_gems_price) / 2;
            long units_min = min_earnings / diamonds_gems_average_price;
            long units_max = max_earnings / diamonds_gems_average_price;
            long diamonds_units_min = units_min / 10;
            long diamonds_units_max = units_max / 10;
            Random r = new Random();
            long diamonds_ratio = r.nextInt(10);
            long gems_ratio = 10 - diamonds_ratio;

            long total_min = diamonds_units_min * gems_ratio + diamonds_units_min * diamonds_ratio;
            long total_max = diamonds_units_max * gems_ratio + diamonds_units_max * diamonds_ratio;
            max_actual_units_earnings = total_max;
            ret_str = AppResources.formatAsMoney(total_min) + " - " + AppResources.formatAsMoney(total_max) + " DIAMONDS AND GEMS UNITS";
        } else if (site_name.equals("Escondida Mine")) {
            // The three ratios add to 10: aluminum is 0 to 9, iron is 0 up to one less than what
            // remains, and copper takes the rest, at least 1. The total is again (units / 10) *
            // 10, based on the average of three prices.
            long average_price = (AppResources.resource_aluminum_price + AppResources.resource_iron_price + AppResources.resource_copper_price) / 3;
            long units_min = min_earnings / average_price;
            long units_max = max_earnings / average_price;
            long aluminum_urits_min = units_min / 10;
            long aluminum_urits_max = units_max / 10;
            Random r = new Random();
            long aluminum_ratio = r.nextInt(10);
            long iron_ratio = (new Random()).nextInt(10 - (int) aluminum_ratio);
            long copper_ratio = 10 - aluminum_ratio - iron_ratio;

            long total_min = aluminum_urits_min * iron_ratio + aluminum_urits_min * aluminum_ratio + aluminum_urits_min * copper_ratio;
            long total_max = aluminum_urits_max * iron_ratio + aluminum_urits_max * aluminum_ratio + aluminum_urits_max * copper_ratio;
            max_actual_units_earnings = total_max;
            ret_str = AppResources.formatAsMoney(total_min) + " - " + AppResources.formatAsMoney(total_max) + " ALUMINUM, IRON AND COPPER UNITS";
        }
        return ret_str;
    }

    /**
     * Cancels the replenish countdown while the screen is hidden. onResume builds a new one
     * through checkActionCoolDown.
     */
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    private void stopTimer() {
        // Only the countdown stored in timerClass is cancelled; the local action countdown is not
        // affected.
        if (timerClass != null) {
            timerClass.cancel();
        }
    }

    /**
     * Slides image_anim from the parent's right edge to 10% past its left edge over 2 s. When that
     * ends, it hides the image and slides image_anim_right back the other way for 2 s. The two
     * halves fill the 4 s action countdown.
     */
    public void showActionAnim() {
        TranslateAnimation t_anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        t_anim.setDuration(2000);
        t_anim.setFillAfter(true);
        TranslateAnimation LeftSwipe = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        LeftSwipe.setDuration(2000);
        LeftSwipe.setFillAfter(true);

        image_anim.setVisibility(View.VISIBLE);
        t_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(AppResources.TAG, "onAnimationEnd");
                image_anim.setVisibility(View.GONE);
                image_anim_right.setVisibility(View.VISIBLE);
                image_anim_right.startAnimation(LeftSwipe);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        image_anim.startAnimation(t_anim);

    }
    /**
     * Public, so code outside this class can report a completed sale. It hides the sell button and
     * refreshes only the cash balance, not the gold coins.
     */
    public void onResourcesSold(){

        sell_resources_btn.setVisibility(View.GONE);
        cash_balance.setText(String.format(Locale.US, "$%s", String.valueOf(AppResources.formatAsMoney(AppResources.getMoney()))));
    }
}
