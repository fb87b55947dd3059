/*
 * Drives the game's main company screen: the host activity's top-bar balances, this fragment's net
 * worth, ranking, level, progress and earning-cycle views, and feature buttons gated by
 * AppResources.level. onActivityCreated binds views, seeds preferences on first launch and raises
 * one-off prompts guarded by entrance counters and static session flags. onResume registers the
 * coin broadcast and the earning-cycle and mission listeners, calls setUI, then acts on tutorial
 * flags other screens left in MyApplication; onPause removes those registrations. A finished
 * earning cycle runs checkIfLevelUp, which chains the level-up animation, the level description
 * and a per-level tutorial dialog. Game state lives in AppResources statics and shared
 * preferences.
 */
package com.michael.tycoon_company_manager.screens;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import android.app.backup.BackupManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.LocalPushNotificationsManager;
import com.michael.tycoon_company_manager.classes.MediaSitesManager;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ProgressSaveManager;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WarsManager;
import java.util.Date;
import java.util.Locale;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import com.michael.tycoon_company_manager.classes.AppsflyerManager;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.Sale;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import java.util.HashMap;
import com.michael.tycoon_company_manager.classes.LevelRequirement;
import com.michael.tycoon_company_manager.managers.CEOManager;
import android.content.IntentFilter;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.CountryRewardsManager;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.managers.LevelsBonusManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;
import java.util.ArrayList;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import androidx.core.content.res.ResourcesCompat;
import com.michael.tycoon_company_manager.classes.AssistantTip;
import com.michael.tycoon_company_manager.classes.Mission;
import com.michael.tycoon_company_manager.classes.NewsItem;
import android.util.Log;
import com.michael.tycoon_company_manager.classes.AlliancesCompetitionManager;
import com.michael.tycoon_company_manager.classes.ContractsManager;
import com.michael.tycoon_company_manager.classes.ExitNotifier;
import com.michael.tycoon_company_manager.classes.VirtualCurrenyEarned;
import org.json.JSONException;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import java.util.concurrent.TimeUnit;
import android.os.Looper;
import com.michael.tycoon_company_manager.classes.LevelFeatures;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.content.pm.PackageManager;
import android.widget.GridView;
import com.michael.tycoon_company_manager.adapters.ActionsAdapter;
import com.michael.tycoon_company_manager.classes.Help;
import java.util.Objects;

/**
 * Fragment that shows the company screen.
 */
public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer,
		ITimedCompletionTaskListener {
	/**
	 * Tutorial mode codes that the button in showtutorialDialog compares against to choose a
	 * destination. Together with the instance codes further down and the literal modes 0, 4, 6 and
	 * 7 used there, every value must stay distinct, or two tutorials would route to the same
	 * screen.
	 */
	private static final int TUT_MODE_ALLIANCES = 20;
	private static final int TUT_MODE_COMM = 21;
	private static final int TUT_MODE_ARMY = 22;
	private static final int MODE_RANKING = 6;
	private static final int NETWORTH = 3;
	private static final int WORLD_RANk = 1;
	private static final int TUT_MODE_SPACE = 23;
	private static final int MODE_MONEY = 2;

	private static final int MODE_INTRO = 0;
	private static final int MODE_BEFORE_INTRO = -1;

	/**
	 * Minimum level at which CheckForNewMessages raises the new-messages dialog; below it the
	 * pending-messages flag is left set, so a later check can still show it.
	 */
	private static final int LEVEL_FOR_COMMUNICATION = 4;
	/**
	 * Level from which onActivityCreated shows the brand panel with prestige points; it is public,
	 * so code outside this class can use the same threshold.
	 */
	public final static int LEVEL_FOR_BRAND = 9;
	private static final String SALE_PROMPET_TIME = "sale_pr_ti";
	private static final int AFTER_ERANING_CYCLE = 5;
	private static final int ERANING_CYCLE = 4;
	/**
	 * Starting cash written to preferences by the first-launch block in onActivityCreated.
	 */
	private static final long START_MONEY_AMOUNT = 40000;
	private static boolean app_launch_check = true;
	private static boolean time_mani_checked = false;
	/**
	 * These static flags belong to the process rather than to the fragment, so each prompt they
	 * guard appears at most once per app session even when the fragment is recreated. Matching
	 * preference flags in AppResources stop some of the prompts for good.
	 */
	private static boolean is_premium_sales_showed_in_session = false;
	private static boolean is_free_offers_showed_in_session = false;
	private static boolean test_var = false;
	/**
	 * Preference key recording that today's rewarded video for a free gold coin was watched.
	 * checkAndSetDailyCoinsRV sets it after a reward, and the daily reset in onActivityCreated
	 * puts it back to false.
	 */
	private static String DAILY_FREE_COINS_RV_WATCHED = "rv_daily_free_gold_coins";
	/**
	 * Makes onResume ask AdsManager for the consent form at most once per process, from the second
	 * app entrance on.
	 */
	private static boolean consentCheckInSession = false;
	private static boolean is_rate_me_showed_in_session = false;
	private static boolean is_join_alliance_showed_in_session = false;
	private static boolean is_chat_room_showed_in_session = false;
	/**
	 * True until the first setUI call in the process. That call runs checkIfDataInvalid instead of
	 * checkIfLevelUp, and every later call checks for a level-up.
	 */
	private static boolean isFirstLaunch = true;
	private static boolean choose_company_shown_in_session = false;
	/**
	 * Step marker shared by the onboarding dialogs. showAssistantTestDialog moves it through -1,
	 * 0, 1, 6, 2 and -99, and showNewEarningCycleDialog uses 4 and then 5. It is static, so it
	 * outlives the fragment instance that set it.
	 */
	private static int current_tutorial_mode;
	/**
	 * Counts onResume calls since the process started. onResume reads it before incrementing, so
	 * the very first resume (count 0) never shows an interstitial.
	 */
	public static int onResumeCount;
	RelativeLayout networth_rl, ranking_rl;
	LinearLayout ceo_cash_container;
	LinearLayout ceo_tcoins_container;
	FrameLayout casino_fl;
	FrameLayout ceo_fl;
	ImageView ceo_iv;
	ImageView casino_icon;
	ImageView stock_market_icon;
	ImageView daily_trade_lock;
	ImageView congress;
	TextView rev_boost_counter;
	FrameLayout stock_market_fl, store_fl, updates_fl, sale_fl;
	FrameLayout national_cogress_fl;
	ImageView national_cogress_btn;
	ImageView store_btn, sale_btn, pass_time;
	TextView alliance_comp_time;
	TextView cash_balance, gold_coins_balance;
	RelativeLayout forward_time_rl;
	RelativeLayout header, header_srl;
	RelativeLayout buy_business_rl;
	FrameLayout missions_fl;
	TextView missions_noti, news_noti;
	TextView company_name;
	ImageView additional_icon, notification_icon, touch_iv, economy_IV, flag_iv, map_btn;
	ImageView ceo_lock;
	ImageView congress_lock;
	ImageView business_center_lock;
	ImageView free_coin_rv;
	FrameLayout business_center_fl;
	ImageView world_business_center_iv;
	FrameLayout map_fl;
	TextView current_money_TV, net_Worth_TV, world_ranking_TV, prestige_TV, world_ranking_change_TV;
	ListView news_list;
	TextView level_value;
	TextView level_desc;
	TextView levelProgressTV;
	RelativeLayout nextLevelProgress;
	RelativeLayout progress;
	ProgressBar pb;
	ImageView info_btn;
	TextView actions_bar_text;
	ImageView level_info_btn;
	TextView actionsCountDown;
	Dialog actionsDialog;
	ProgressBar action_precent_bar;
	RelativeLayout actions_panel_rl;
	TextView actions_bar_income;
	LottieAnimationView watch_animation;
	/**
	 * At most one glow is tracked: startGlowAnimation stops the previous animator before replacing
	 * it, and stopGlowAnimation clears the reference.
	 */
	ObjectAnimator glowAnimator;  // Store the animator as a class-level variable
	boolean rvWatced = false;
	ImageView add_gold_coins, add_cash;
	ScrollView scrollView;
	int test_level = 0;
	/**
	 * Set by checkAndUpdateNewSalesIcon when SpecialItmesManager reports a new special sale; the
	 * store button then opens the premium offers tab instead of the upgrades tab.
	 */
	boolean showPremiumOffers = false;
	Context m_context;
	/**
	 * Set when the onboarding walkthrough in showAssistantTestDialog ends. The next
	 * openActionsPanel call blinks grid item 1, disables the others and makes the panel
	 * non-cancelable; the panel's dismiss listener clears the flag again.
	 */
	private boolean blink_transport = false;
	private boolean shouldShowFiTiDi = true;
	/**
	 * Per-instance guard so that the scale pulse on the company icon, which starts on the third
	 * entrance, is started only once per fragment instance.
	 */
	private boolean shouldShowCoIcoScale = true;
	/**
	 * Milliseconds left in the running earning cycle, refreshed by onCalculationTick.
	 * getCoinsCostForCycleFinish prices an early completion from it, so before the first tick the
	 * price is the 1-coin minimum.
	 */
	private long timeLeftForCycle = 0;
	/**
	 * Per-instance guard for the low-cash loan prompt; the loan_prompet preference that
	 * showWorldBanksDialog writes stops the prompt across sessions.
	 */
	private boolean loan_prompet_in_session = false;
	boolean assistant_bubble_blinking = false;
	TextView assistant_bubble_text;
	RelativeLayout assistant_text_rl;
	ImageView assistant_close_bt;
	private boolean closed_assistant_bubble = false;
	/**
	 * Net income of one cycle: calculateIncome minus calculateOutcome plus calculateTrends. setUI
	 * and onFinish recompute it, while the finish handler of the revenue-boost timer shows the
	 * stored value without recomputing it.
	 */
	long current_cycle_income = 0;
	RelativeLayout brand_rl, alliance_competition_rl;
	ImageView alliance_competition_icon;
	CountDownTimerClass allianceFinishTimer;
	/**
	 * Registered for the local "UpdateGoldCoins" broadcast in onResume and unregistered in
	 * onPause, so other code can refresh the top-bar balances while this fragment is resumed. It
	 * writes the raw numbers, without the dollar sign and money formatting that setUI applies.
	 */
	private BroadcastReceiver updateGoldCoins = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			gold_coins_balance.setText(AppResources.getGoldCoinsAmount() + "");
			cash_balance.setText(AppResources.getMoney() + "");

		}
	};
	Handler assistant_anim_handler;
	/**
	 * Countdown for the active revenue boost. startRevenueBoostTimerCheck cancels any previous
	 * instance before creating a new one, so repeated setUI calls never leave two timers writing
	 * to rev_boost_counter.
	 */
	CountDownTimerClass revBoostTimer;
	/**
	 * Instance tutorial mode codes for showtutorialDialog, read in its click handler alongside the
	 * static codes declared above.
	 */
	private final int TUT_LOCAL_STOCK_MARKET = 1;
	private final int TUT_MODE_NATIONAL_CONGRESS = 2;
	private final int TUT_MODE_COUNTRIES = 3;
	private final int TUT_MODE_MEDIA = 5;
	private final int TUT_MODE_CONCESSIONS = 10;
	private final int TUT_MODE_SUBSIDIARIES = 11;
	private final int TUT_MODE_RESOURCES_SELL = 12;
	private final int TUT_MODE_PRODUCTION_MARKETPLACE = 13;
	private final int TUT_MODE_AFTER_PRODUCTION = 14;
	private final int TUT_MODE_AFTER_MARKETPLACE = 15;
	private final int TUT_MODE_MEGA_PROJECTS = 16;
	private final int TUT_MODE_PROPERTIES = 17;
	private final int TUT_MODE_REASERCH = 18;
	private final int TUT_MODE_CONTRACTS = 19;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only inflates the layout; views are looked up in onActivityCreated, once getView()
		// returns this root. attachToRoot is false because the fragment manager adds the view to
		// the container itself.
		return inflater.inflate(R.layout.new_my_company_rush, container, false);
	}



    /**
     * Binds views and one-time listeners, then runs the start-up checks in order: first-launch
     * seeding, the company-name prompt, messages and attacks, session prompts, the daily reset,
     * feature visibility, backup and tutorials. Several of these checks can open dialogs in the
     * same pass, so dialogs may stack. It runs before onResume, whose setUI call overwrites
     * several of the texts set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity, kept as the Context for dialogs, sounds and intents in the rest of
        // the class.
        m_context = getActivity();

        world_ranking_change_TV  = getView().findViewById(R.id.world_ranking_change_TV);
        level_desc = getView().findViewById(R.id.level_desc);
        actions_panel_rl = getView().findViewById(R.id.actions_panel_rl);
        world_ranking_TV = getView().findViewById(R.id.world_ranking_TV);
        casino_icon = getView().findViewById(R.id.casino_icon);
        net_Worth_TV = getView().findViewById(R.id.net_Worth_TV);
        level_value = getView().findViewById(R.id.level_value);
        progress = getView().findViewById(R.id.progress);
        ranking_rl = getView().findViewById(R.id.ranking_rl);
        networth_rl = getView().findViewById(R.id.networth_rl);
        forward_time_rl = getView().findViewById(R.id.forward_time_rl);
        prestige_TV = getView().findViewById(R.id.prestige_TV);
        actions_bar_text = getView().findViewById(R.id.actions_bar_text);
        actions_bar_income = getView().findViewById(R.id.actions_bar_income);
        actionsCountDown = getView().findViewById(R.id.actionsCountDown);
        nextLevelProgress = getView().findViewById(R.id.nextLevelProgress);
        pb = getView().findViewById(R.id.pb);
        action_precent_bar = getView().findViewById(R.id.action_precent_bar);
        levelProgressTV = getView().findViewById(R.id.levelProgressTV);
        header = getView().findViewById(R.id.header);
        header_srl = getView().findViewById(R.id.header_srl);
        scrollView = getView().findViewById(R.id.scrollView);
        buy_business_rl = getView().findViewById(R.id.buy_business_rl);
        missions_fl = getView().findViewById(R.id.missions_fl);
        updates_fl  = getView().findViewById(R.id.updates_fl);
        map_fl = getView().findViewById(R.id.map_fl);
        store_fl = getView().findViewById(R.id.store_fl);
        alliance_competition_icon = getView().findViewById(R.id.alliance_competition_icon);
        sale_fl = getView().findViewById(R.id.sale_fl);
        sale_btn = getView().findViewById(R.id.sale_btn);
        level_info_btn = getView().findViewById(R.id.level_info_btn);
        missions_noti = getView().findViewById(R.id.missions_noti);
        news_noti = getView().findViewById(R.id.news_noti);
        company_name = getView().findViewById(R.id.company_name);
        flag_iv = getView().findViewById(R.id.flag_iv);
        national_cogress_fl =getView().findViewById(R.id.national_cogress_fl);
        national_cogress_btn = getView().findViewById(R.id.national_cogress_btn);
        watch_animation = getView().findViewById(R.id.watch_animation);
        assistant_bubble_text = getView().findViewById(R.id.assistant_bubble_text);
        additional_icon = getView().findViewById(R.id.additional_icon);
        assistant_text_rl = getView().findViewById(R.id.assistant_text_rl);
        assistant_close_bt = getView().findViewById(R.id.assistant_close_bt);
        touch_iv = getView().findViewById(R.id.touch_iv);
        brand_rl = getView().findViewById(R.id.brand_rl);
        alliance_competition_rl = getView().findViewById(R.id.alliance_competition_rl);
        alliance_comp_time = getView().findViewById(R.id.alliance_comp_time);
        rev_boost_counter = getView().findViewById(R.id.rev_boost_counter);
        stock_market_icon = getView().findViewById(R.id.stock_market_icon);
        world_business_center_iv = getView().findViewById(R.id.world_business_center_iv);
        store_btn = getView().findViewById(R.id.store_btn);
        map_btn = getView().findViewById(R.id.map_btn);
        info_btn = getView().findViewById(R.id.info_btn);
        notification_icon = getView().findViewById(R.id.notification_icon);
        free_coin_rv = getView().findViewById(R.id.free_coin_rv);
        stock_market_fl = getView().findViewById(R.id.stock_market_fl);
        casino_fl = getView().findViewById(R.id.casino_fl);
        business_center_fl = getView().findViewById(R.id.business_center_fl);
        ceo_fl = getView().findViewById(R.id.ceo_fl);

        business_center_lock = getView().findViewById(R.id.business_center_lock);
        daily_trade_lock = getView().findViewById(R.id.daily_trade_lock);
        congress_lock = getView().findViewById(R.id.congress_lock);

        ceo_iv = getView().findViewById(R.id.ceo_iv);
        ceo_lock = getView().findViewById(R.id.ceo_lock);

        // These views belong to the host activity's top bar, not to this fragment's layout, so
        // they are found on the activity; setTopBar attaches their click handlers.
        cash_balance = (TextView) getActivity().findViewById(R.id.cash_balance);
        gold_coins_balance = (TextView) getActivity().findViewById(R.id.gold_coins_balance);
        add_cash = (ImageView) getActivity().findViewById(R.id.add_cash);
        add_gold_coins = (ImageView) getActivity().findViewById(R.id.add_gold_coins);
        ceo_cash_container = (LinearLayout) getActivity().findViewById(R.id.ceo_cash_container);
        ceo_tcoins_container = (LinearLayout) getActivity().findViewById(R.id.ceo_tcoins_container);

        // Opening the map records company_icon_clicked and stops any animation on the map button
        // and on the company icon before the GoogleMaps activity starts.
        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map_btn.clearAnimation();
                AppResources.getSharedPrefs().edit().putBoolean("company_icon_clicked", true).apply();
                AppResources.playSound(m_context, "general_button_click");
                watch_animation.clearAnimation();
                Intent intent = new Intent(getActivity(), GoogleMaps.class);
                startActivity(intent);
            }
        });

        store_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tab = 0;

                // The store opens the premium offers tab only while checkAndUpdateNewSalesIcon has
                // flagged a new special sale; otherwise it opens the upgrades tab.
                if (!showPremiumOffers){
                    tab = ExtraMain.TAB_UPGRADES;
                }else{
                    tab = ExtraMain.TAB_PREMIUM_OFFERS;
                }

                Intent intent = new Intent(m_context, ExtraMain.class);
                intent.putExtra("mode", tab);
                startActivity(intent);
            }
        });

        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false keeps the tutorial chain off: the close button does not blink and
                // dismissal does not lead into the earning-cycle dialog.
                showFinanceDialog(false);
            }
        });


       level_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows requirement progress; with start false, proceed only closes the dialog and
                // does not open the company-name prompt.
                showNewNextLevelDialog(true,false);
            }
        });

        // Show the next level dialog on level click
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewNextLevelDialog(true,false);
                // Stops the endless scale pulse that startLevelRequirementsScaleAnimation puts on
                // the level label at the end of onboarding.
                level_value.clearAnimation();
            }
        };

        level_value.setOnClickListener(o);
        level_desc.setOnClickListener(o);
        nextLevelProgress.setOnClickListener(o);

        AppResources.fill_news();

        // On the third app entrance the company icon starts an endless scale pulse; tapping the
        // icon or the map button clears it.
        if (AppResources.app_entrance_counter == 3 && shouldShowCoIcoScale) {

            startScaleAnimation(watch_animation);
            shouldShowCoIcoScale = false;
        }

        boolean is_company_name_chosen =  AppResources.is_company_name_chosen;

        // First-launch seeding: starting cash, actions, coins, both entrance timestamps and some
        // starting assets go into preferences, and is_first_time is cleared, so the block runs
        // once per install. transportaion_taxi is written twice, and the later value, 10, is the
        // one that remains.
        if (AppResources.is_first_time) {

            AppResources.setValueToShredPrefrences("money", START_MONEY_AMOUNT);
            AppResources.setValueToShredPrefrences("actions", 400);
            AppResources.setValueToShredPrefrences("gold_coins", 5);
            AppResources.setValueToShredPrefrences("last_app_entrance_time", System.currentTimeMillis());
            AppResources.setValueToShredPrefrences("APP_FIRST_ENTRENCE_TIME", System.currentTimeMillis());
            AppResources.setValueToShredPrefrences("transportaion_taxi", 30);
            AppResources.setValueToShredPrefrences("business_pub", 15);
            AppResources.setValueToShredPrefrences("business_restaurant", 10);

            cash_balance.setText(String.format(Locale.US,"$%s",AppResources.formatAsMoney(AppResources.getMoney())));
            gold_coins_balance.setText(String.format(Locale.US,"%s", String.valueOf(AppResources.getGoldCoinsAmount())));

            // A value of -99 in ranking or total_companies means no server ranking has arrived
            // yet, so the label shows the updating text; setUI applies the same rule on every
            // refresh.
            if (AppResources.ranking != -99 && AppResources.total_companies != -99) {
                world_ranking_TV.setText(String.format(Locale.US,"%d/%d (%d)", AppResources.ranking, AppResources.total_companies, AppResources.ranking_change));
                world_ranking_change_TV.setText("" + AppResources.ranking_change);
            }
            else {
                world_ranking_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.updating));
                world_ranking_change_TV.setText("");

            }

            level_value.setText(MyApplication.getAppContext().getResources().getString(R.string.level_up)+  " " + AppResources.level);


            level_desc.setText("STARTING ENTREPRENEUR");

            watch_animation.setAnimation(getAnimFileName(false,false));

            Army.getInstance();

            AppResources.setValueToShredPrefrences("is_first_time", false);

            AppResources.setValueToShredPrefrences("is_have_ground_lines_concession", true);
            AppResources.setValueToShredPrefrences("is_have_lesure_concession", true);
            AppResources.setValueToShredPrefrences("transportaion_taxi", 10);
            AppResources.setValueToShredPrefrences("investments_mining_company", true);

            final long first_entrance_time = new Date(System.currentTimeMillis()).getTime();

            // The welcome walkthrough opens half a second after setup. MyApplication.is_in_tut
            // stays true until the last step of showNewEarningCycleDialog clears it.
            Handler handler = new Handler();
            MyApplication.is_in_tut = true;

            handler.postDelayed(new Runnable() {
                public void run() {
                    showAssistantTestDialog("WELCOME!", "Let me help you get started with your company");
                }
            }, 500);

            LocalPushNotificationsManager.getInstance().setOnBoardNotification(MyApplication.getCurrentActivity());
        }

        pass_time = (ImageView) getView().findViewById(R.id.pass_time_BT);
        // From the third entrance an unnamed company gets the activity's company-name dialog, at
        // most once per session because of choose_company_shown_in_session.
        if (AppResources.app_entrance_counter > 2 && !AppResources.getSharedPrefs().getBoolean("is_company_name_chosen", false) && !choose_company_shown_in_session) {
            ((NewHomeActivity) getActivity()).showChooseCompanyDialog();
            choose_company_shown_in_session = true;
        }

        // Each check consumes a one-shot flag in AppResources and shows a dialog when that flag is
        // set.
        CheckForNewMessages();
        CheckForAttacks();

        // The rate prompt needs the remote enable_rate_us to be 1 and the entrance count to reach
        // the remote minimum and be a multiple of 9, with no earlier prompt. With a minimum of 5,
        // entrances 9, 18 and 27 qualify.
        if (AppResources.app_entrance_counter >= Integer.parseInt(RemoteConfigManager.getInstance().getString("min_app_entrance_for_rate_us")) && AppResources.app_entrance_counter % 9 == 0 && !AppResources.is_rate_me_prompted && !is_rate_me_showed_in_session &&
                Integer.parseInt(RemoteConfigManager.getInstance().getString("enable_rate_us")) == 1) {
            showRateDialog(m_context);
            is_rate_me_showed_in_session = true;

        } else if (AppResources.app_entrance_counter > 7  && !AppResources.is_referral_prompted) {
            // Reached only when the rate prompt was not shown. After the seventh entrance the
            // referral message appears, and showReferralDialog records is_referral_prompted at
            // once.
            showReferralDialog(m_context);
        }



        // Daily reset of the per-day counters. It runs when AppResources.getTimesDiffrence between
        // now and the last entrance time returns 20 or more, or on the second entrance before the
        // first daily bonus. Rewriting last_app_entrance_time here restarts that interval.
        if (AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.last_app_entrance_time, 2) >= 20 || (AppResources.app_entrance_counter == 2 && !AppResources.is_daily_bounus_given_first_time)) {
            AppResources.setValueToShredPrefrences("last_app_entrance_time", System.currentTimeMillis());
            AppResources.setValueToShredPrefrences("is_daily_bounus_given_first_time", true);
            AppResources.setValueToShredPrefrences("number_of_ads_seen_daily", 0);
            AppResources.setValueToShredPrefrences("double_attack_points_rewarded", 0);
            AppResources.setValueToShredPrefrences("double_chance_rwd_seen_daily", 0);
            AppResources.getSharedPrefs().edit().putInt("daily_street_views", 0).apply();
            AppResources.getSharedPrefs().edit().putInt(ProductionManager.MEGA_PROJ_TIME_REDUCE_RV_KEY, 0).apply();
            AppResources.getSharedPrefs().edit().putInt(MediaSitesManager.MEDIA_SITES_TIME_REDUCE_RV_KEY, 0).apply();

            // The extra salary, TCoin and other rewarded-video counters only reset from level 8
            // on.
            if (AppResources.level >= 8){
                AppResources.getSharedPrefs().edit().putInt("extra_salary_rv_watched_key",0).apply();
                AppResources.getSharedPrefs().edit().putInt("extra_tcoin_rv_watched_key",0).apply();
                AppResources.getSharedPrefs().edit().putInt("rv_wa_am_ke",0).apply();
                AppResources.getSharedPrefs().edit().putInt("by_ti_pu_am",0).apply();
            }

            // Clearing this key makes checkAndSetDailyCoinsRV offer the free-coin video again.
            AppResources.getSharedPrefs().edit().putBoolean(DAILY_FREE_COINS_RV_WATCHED,false).apply();
        }



        // The chat prompt fires on the tenth entrance or on any multiple of 8 (8, 16, 24 and so
        // on) until the player accepts it. Closing leaves is_chat_prompted unset, so it can return
        // in a later session.
        if ((AppResources.app_entrance_counter == 10 || AppResources.app_entrance_counter%8 == 0) && !AppResources.is_chat_prompted && !is_chat_room_showed_in_session) {
            is_chat_room_showed_in_session = true;
            showChatDialog(m_context);
        }


        // The alliance prompt is for players at level 5 or above with no alliance, on entrances
        // divisible by 6; only the yes button records is_alliance_dialog_prompted.
        if (AppResources.my_alliance == null && AppResources.level >= 5 && AppResources.app_entrance_counter%6 == 0 && !AppResources.is_alliance_dialog_prompted && !is_join_alliance_showed_in_session) {
            is_join_alliance_showed_in_session = true;
            showJoinAllianceDialog(m_context);
        }

        // showFreeOffersDialog records is_free_offers_prom as soon as this dialog opens, so after
        // the first showing the preference flag stops it whatever the answer was.
        if ((AppResources.app_entrance_counter >= 5 || AppResources.app_entrance_counter%5 == 0) && !AppResources.is_free_offers_prom && !is_free_offers_showed_in_session) {
            is_free_offers_showed_in_session = true;
            showFreeOffersDialog(m_context, "FREE OFFERS", "Get free coins premium research units actions and more at the FREE OFFERS screen");
        }

        // The coins special offer shows only while coins_sp_off_d_s is false.
        // showCoinsSpecialOffer writes that key before showing, so once shown the offer does not
        // return.
        if (!AppResources.getSharedPrefs().getBoolean("coins_sp_off_d_s",false) && elagibleForAggregatedCoinsOffer()){
            showCoinsSpecialOffer(MyApplication.getCurrentActivity());
        }

        // Low-cash loan prompt from level 2 when cash is under 3,000. showWorldBanksDialog writes
        // loan_prompet as soon as it opens, and loan_prompet_in_session also blocks a repeat from
        // this instance.
        if (AppResources.level >= 2 && AppResources.getMoney() < 3000 && !AppResources.getSharedPrefs().getBoolean("loan_prompet", false) && !loan_prompet_in_session){
            loan_prompet_in_session = true;
            showWorldBanksDialog();

        }


        // The casino icon spins from level 2 until visited_casino is recorded; tapping it hides
        // the icon and opens the map with the show_casino extra.
        if (shouldShowCasino()) {
            casino_fl.setVisibility(View.VISIBLE);
            casino_icon.setVisibility(View.VISIBLE);
            casino_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    casino_icon.clearAnimation();
                    casino_icon.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), GoogleMaps.class);
                    intent.putExtra("show_casino", "yes");
                    startActivity(intent);

                }
            });
            setRotateAnimation(casino_icon);
        }
        else{
            // INVISIBLE rather than GONE keeps the casino slot's space in the layout, so the
            // neighbouring icons do not shift.
            casino_fl.setVisibility(View.INVISIBLE);
            casino_icon.setVisibility(View.INVISIBLE);
        }

        MissionsManager.getInstance();


        // Requests a backup through the platform BackupManager at most every 12 hours (12 × 60 ×
        // 60 × 1000 = 43,200,000 ms), then stamps last_back_time.
        if (System.currentTimeMillis() - AppResources.getSharedPrefs().getLong("last_back_time",0) >= 12 * 60 * 60 * 1000 && MyApplication.getAppContext() != null){
            BackupManager bm = new BackupManager(MyApplication.getAppContext());
            bm.dataChanged();
            AppResources.getSharedPrefs().edit().putLong("last_back_time",System.currentTimeMillis()).apply();
        }


        // The congress frame shows from level 10 when the remote ENABLE_CONGRESS value is "1";
        // setUI re-evaluates this on every call.
        if (AppResources.level >= 10 && RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_CONGRESS).equals("1")){
            national_cogress_fl.setVisibility(View.VISIBLE);

            int wars_count = WarsManager.getInstance().getOngoingWars() != null ? WarsManager.getInstance().getOngoingWars().size() : 0;

            int ongoing_resolutions_count = ResolutionsManager.getInstance().getResolutions() != null ? ResolutionsManager.getInstance().getResolutions().size() : 0;

        }
        else {
            national_cogress_fl.setVisibility(View.GONE);
        }

        // Brand points are displayed from LEVEL_FOR_BRAND on; below it the panel is hidden and the
        // label reads 0.
        if (AppResources.level >= LEVEL_FOR_BRAND){
            brand_rl.setVisibility(View.VISIBLE);
            prestige_TV.setText("" + AppResources.prestige_points);
        }
        else {
            brand_rl.setVisibility(View.GONE);
            prestige_TV.setText("0");
        }

        // From level 6 the product prices of the world sites are fetched on every start of this
        // screen.
        if (AppResources.level >= 6){
            ProductionManager.getInstance().fetchSitesProductsPrices();
        }

        // The world business center prompt starts from level 4 once the daily trade tutorial was
        // shown, or from level 5 regardless, and it repeats until wbc_tut_showed is set.
        if (AppResources.level >= 4 && !AppResources.getSharedPrefs().getBoolean("wbc_tut_showed",false) && (AppResources.getSharedPrefs().getBoolean("daily_trade_tut_showed",false) || AppResources.level >= 5)){
            ShowWorldCenterSiteDialog();
        }

        ProgressSaveManager.getInstance();

        // The countries relations tutorial runs from level 12 unless it was already shown.
        // checkIfLevelUp sets dontShowCountryTut on reaching 12 because startNewLevelTutorial(12)
        // already starts this tutorial on that path.
        if (AppResources.level >= 12 && !AppResources.getSharedPrefs().getBoolean("countries_tut_show",false) && !MyApplication.dontShowCountryTut){
            startCountriesRelationsTutorial();
        }


        // The arguments -1 and -1 open the actions panel with no blinking item and no scroll.
        actions_panel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActionsPanel(-1,-1);
            }
        });

        // Tints the level progress bar golden on Android N and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pb != null && MyApplication.getCurrentActivity() != null) {
            pb.setProgressTintList(ContextCompat.getColorStateList(MyApplication.getCurrentActivity(), R.color.golden));
        }

        company_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewHomeActivity) getActivity()).showChooseCompanyDialog();
            }
        });


        // Screens under 630 dp tall get compact sizes from arrangeSmallScreen. Any exception from
        // the size check or from the layout changes is swallowed, leaving the default layout.
        try {
            if (Utills.getHeightDp(MyApplication.getAppContext()) > 0 && Utills.getHeightDp(MyApplication.getAppContext()) < 630) {
                arrangeSmallScreen();
        }
        } catch (Exception e) {
        }

    }
    /**
     * Shrinks the header and every feature icon with its frame to 32 dp, gives each frame a 10 dp
     * top margin and shrinks the company animation to 90 dp. Margins are changed on the existing
     * layout params, so requestLayout is called on each frame to apply them.
     */
    private void arrangeSmallScreen() {
            header.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 230);
            header_srl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 190);
            map_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            map_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            map_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            map_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);

            stock_market_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            stock_market_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            stock_market_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            stock_market_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)stock_market_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            stock_market_fl.requestLayout();

            national_cogress_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            national_cogress_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            national_cogress_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            national_cogress_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)national_cogress_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            national_cogress_fl.requestLayout();

            ceo_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ceo_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ceo_iv.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ceo_iv.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)ceo_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            ceo_fl.requestLayout();

            store_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            store_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            store_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            store_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)store_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            store_fl.requestLayout();

            casino_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            casino_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            casino_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            casino_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)casino_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            casino_fl.requestLayout();

            alliance_competition_rl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            alliance_competition_rl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 42);
            alliance_competition_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            alliance_competition_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)alliance_competition_rl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            alliance_competition_rl.requestLayout();

            business_center_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            business_center_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            world_business_center_iv.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            world_business_center_iv.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)business_center_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            business_center_fl.requestLayout();

            sale_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            sale_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            sale_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            sale_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            free_coin_rv.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            free_coin_rv.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)level_info_btn.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 20),5,0);
            level_info_btn.requestLayout();
            notification_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 8);
            notification_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 8);
            ((ViewGroup.MarginLayoutParams)sale_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            sale_fl.requestLayout();

            watch_animation.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 90);
            watch_animation.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 90);
            ((ViewGroup.MarginLayoutParams)level_value.getLayoutParams()).setMargins(0,(int)Utills.dpToPx(MyApplication.getAppContext(),5),0,0);
            level_value.requestLayout();

            // setTextSize without a unit takes scaled pixels, so the level label follows the
            // user's font scale.
            level_value.setTextSize(26);
    }
    /**
     * Writes formatted balances to the activity's top bar and points each balance control at
     * ExtraMain: the cash icon and its container open the upgrades tab, and the coin icon and its
     * container open the coins tab. setUI calls this on every refresh, replacing the listeners
     * each time.
     */
    private void setTopBar(){
        cash_balance.setText(String.format(Locale.US,"$%s",String.valueOf(AppResources.formatAsMoney(AppResources.getMoney()))));
        gold_coins_balance.setText(String.format(Locale.US,"%s",String.valueOf(AppResources.getGoldCoinsAmount())));

        add_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_UPGRADES);
                startActivity(intent);
            }
        });
        ceo_cash_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_UPGRADES);
                startActivity(intent);

            }
        });

        add_gold_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_COINS);
                startActivity(intent);

            }
        });
        ceo_tcoins_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_COINS);
                startActivity(intent);

            }
        });
    }


    /**
     * The casino shows above level 1 until the casino has been visited.
     */
    private boolean shouldShowCasino() {
        return (AppResources.level > 1) && !AppResources.getSharedPrefs().getBoolean("visited_casino", false);
    }

    /**
     * Builds the finance breakdown as a full-width dialog anchored at the bottom.
     * shouldShowClickAnimation is true only from tutorial mode 4: the close button then blinks
     * after two seconds, and dismissal opens showNewEarningCycleDialog half a second later. Every
     * opening records opened_finance.
     */
    private void showFinanceDialog(boolean shouldShowClickAnimation) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Window attributes are copied, changed and written back, and requestWindowFeature still
        // comes before setContentView, the order the platform requires.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_finance_dialog);

        TextView businessIncome = (TextView) dialog.findViewById(R.id.business_income);
        TextView businessOutcome = (TextView) dialog.findViewById(R.id.business_expenses);
        TextView transportationIncome = (TextView) dialog.findViewById(R.id.transportaiont_income);
        TextView transportationOucome = (TextView) dialog.findViewById(R.id.transportaiont_expenses);
        TextView actionIncomevalue = (TextView) dialog.findViewById(R.id.action_income);
        TextView netWorthValue = (TextView) dialog.findViewById(R.id.net_worth);
        TextView InvestmentMaintainceValue = (TextView) dialog.findViewById(R.id.investment_maintaince_value);
        TextView currentMoney = (TextView) dialog.findViewById(R.id.current_money_value);
        TextView overallExpenses = (TextView) dialog.findViewById(R.id.overall_expenses_value);
        TextView overallIncomeValue = (TextView) dialog.findViewById(R.id.overall_income);
        TextView shareValue = (TextView) dialog.findViewById(R.id.stocks_value);
        TextView investmentsExpenses = (TextView) dialog.findViewById(R.id.investments_cost_per_action_value);
        TextView armyExpenses = (TextView) dialog.findViewById(R.id.army_cost_per_action_value);
        TextView countriesIncome = (TextView) dialog.findViewById(R.id.countries_in_val);
        TextView prestigeIncome = (TextView) dialog.findViewById(R.id.prestige_income);
        LinearLayout prestige_label = (LinearLayout) dialog.findViewById(R.id.prestige_label);
        TextView economy_trends = (TextView) dialog.findViewById(R.id.economyTrendsTV);
        TextView loans_value = (TextView) dialog.findViewById(R.id.loans_val);
        TextView loan_value = (TextView) dialog.findViewById(R.id.loan_cost_per_action_value);
        TextView countries_investments_income = (TextView) dialog.findViewById(R.id.countries_investements_income);
        ImageView close_btn = (ImageView) dialog.findViewById(R.id.close_btn);
        ImageView company_iv = (ImageView) dialog.findViewById(R.id.company_iv);
        TextView properties_value = (TextView) dialog.findViewById(R.id.prop_val);
        LinearLayout prop_ll = (LinearLayout) dialog.findViewById(R.id.properties_ll);


        // Every figure is computed once when the dialog opens, so it is a snapshot that does not
        // refresh while the dialog stays open.
        long bInc = AppResources.calculateBusinessIncome();
        long bOutc = AppResources.calculateBusinessOutcome();
        String bi = "$" + AppResources.formatAsMoney(bInc);
        String bo = "$" + AppResources.formatAsMoney(bOutc);
        businessIncome.setText(bi);
        businessOutcome.setText(bo);

        long tInc = AppResources.calculateTransportationIncome();
        long to = AppResources.calculateTransportationOutcome();
        String ti = "$" + AppResources.formatAsMoney(tInc);
        String top = "$" + AppResources.formatAsMoney(to);
        transportationIncome.setText(ti);
        transportationOucome.setText(top);

        if (AppResources.level>5) {

            // Prestige adds points/10,000 of business plus transport income: 500 points with
            // $200,000 of income gives 0.05 × 200,000 = $10,000. The row is shown only above level
            // 5.
            double prestige_profit = 0;
            if (AppResources.prestige_points > 0) {
                prestige_profit = (AppResources.prestige_points / 10000d) * ((double) tInc + bInc);
            }
            prestige_label.setVisibility(View.VISIBLE);
            prestigeIncome.setVisibility(View.VISIBLE);
            prestigeIncome.setText("$" + AppResources.formatAsMoney((long) prestige_profit));
        }

        // Cycle income is total income minus total outcome plus economy trends, the same formula
        // setUI uses for current_cycle_income.
        long actionIncome = AppResources.calculateIncome() - (AppResources.calculateOutcome()) + AppResources.calculateTrends();
        String actionIncomeValueText = "$" + AppResources.formatAsMoney(actionIncome);
        String netWorthText = "$" + AppResources.formatAsMoney(AppResources.calculateNetWorth());
        actionIncomevalue.setText(actionIncomeValueText);
        netWorthValue.setText(netWorthText);

        String currentMoneyText = "$" + AppResources.formatAsMoney(AppResources.getMoney());
        String InvestmanetMaintainceText = "$" + AppResources.formatAsMoney(AppResources.calcuateInvestmentsMaintaince());
        currentMoney.setText(currentMoneyText);
        InvestmentMaintainceValue.setText(InvestmanetMaintainceText);
        String overallExpensesText = "$" + AppResources.formatAsMoney(AppResources.calculateOutcome());
        overallExpenses.setText(overallExpensesText);
        String totalIncome = "$" + AppResources.formatAsMoney(AppResources.calculateIncome());
        overallIncomeValue.setText(totalIncome);
        String sharesValue = "$" + AppResources.formatAsMoney(AppResources.calcualteSharesvalue());
        shareValue.setText(sharesValue);
        String trendsValue = "$" + AppResources.formatAsMoney(AppResources.calculateTrends());
        economy_trends.setText(trendsValue);
        if (AppResources.getTotalLoans() < 0)
            loans_value.setText("$" + AppResources.formatAsMoney(AppResources.getTotalLoans()));
        else
            loans_value.setText("$" + AppResources.formatAsMoney(AppResources.getTotalLoans()));


        String loanCostValue = "$" + AppResources.formatAsMoney(AppResources.getLoansCostPerAction());
        loan_value.setText(loanCostValue);

        String investmentsValue = "$" + AppResources.formatAsMoney(AppResources.calculateStartups());
        investmentsExpenses.setText(investmentsValue);

        String armyValue = "$" + AppResources.formatAsMoney(AppResources.calculateArmyExpanses());
        armyExpenses.setText(armyValue);

        String countriesValue = "$" + AppResources.formatAsMoney(AppResources.calculateCountriesInvestements(1));
        countriesIncome.setText(countriesValue);

        String countriesCycleIncomeValue = "$" + AppResources.formatAsMoney(CountriesManager.getInstance().getCountryInvestementCycleEarnings());
        countries_investments_income.setText(countriesCycleIncomeValue);

        // The properties value row appears from level 7.
        if (AppResources.level >= 7) {
            prop_ll.setVisibility(View.VISIBLE);
            String propValueTxt = "$" + AppResources.formatAsMoney(PropertiesManager.getInstance().getPropertiesValue());
            properties_value.setText(propValueTxt);
        } else {
            prop_ll.setVisibility(View.GONE);
        }


        // The company icon in the dialog follows the current level.
        company_iv.setImageResource(AppResources.getCompanyMapIconByLevel(AppResources.level));


        if (shouldShowClickAnimation) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_13", "tut_"));

                            showNewEarningCycleDialog("Earning cycle", "Each " + EarningCalculationManager.getInstance().getEarningCalculationLength() / 1000 + " seconds a earning cycle will complete and you will earn cash according to your business finance");

                        }
                    }, 500);
                }
            });
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (close_btn != null)
                        MyApplication.startBlinkAnimation(close_btn, 0);
                }
            }, 2000);
        }
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_btn.clearAnimation();
                dialog.dismiss();
            }
        });

        AppResources.getSharedPrefs().edit().putBoolean("opened_finance", true).apply();
        dialog.show();
    }



    /**
     * Shows the world business center prompt in a non-cancelable bottom dialog when a current
     * activity exists; its only button opens the map with show_wbc and closes the dialog.
     */
    private void ShowWorldCenterSiteDialog() {
        Activity currentActivity = null;

        if(MyApplication.getCurrentActivity() != null){
            currentActivity = MyApplication.getCurrentActivity();
        }

        if(currentActivity != null){
            final Dialog dialog = new Dialog(currentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(currentActivity, "social");
            //SetUI
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(MyApplication.getAppContext().getResources().getString(R.string.world_business_center));
            TextView subTitle = (TextView) dialog.findViewById(R.id.subtitle);
            subTitle.setText(MyApplication.getAppContext().getResources().getString(R.string.lets_check_out)+" "+ MyApplication.getAppContext().getResources().getString(R.string.world_business_center));
            TextView tut_progress_tv = (TextView) dialog.findViewById(R.id.tut_progress);
            tut_progress_tv.setVisibility(View.GONE);

            Button btn = (Button) dialog.findViewById(R.id.next_bt);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyApplication.getCurrentActivity(),GoogleMaps.class);
                    i.putExtra("show_wbc", "yes");
                    startActivity(i);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * NYSE tutorial. It writes the level-1 stock market preferences and reveals the stock frame
     * before the dialog appears, so the icon is already usable; the button opens the map with
     * show_nyse. setUserVisibleHint calls this when MyApplication.show_nyse_site is set.
     */
    private void startNewNYSETutorial() {
        AppResources.setValueToShredPrefrences("investments_stock_market_leve",1);
        AppResources.setValueToShredPrefrences("investments_brockrage_company",true);
        stock_market_fl.setVisibility(View.VISIBLE);
        daily_trade_lock.setVisibility(View.GONE);
        MyApplication.startBlinkAnimation(stock_market_fl,200);
        Activity currentActivity = null;

        if(MyApplication.getCurrentActivity() != null){
            currentActivity = MyApplication.getCurrentActivity();
        }

        if(currentActivity != null) {
            final Dialog dialog = new Dialog(m_context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(m_context,"social");
            //SetUI
            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final TextView subTitle = (TextView) dialog.findViewById(R.id.subtitle);
            TextView tut_progress_tv = (TextView) dialog.findViewById(R.id.tut_progress);
            title.setText(MyApplication.getAppContext().getResources().getString(R.string.wall_street_stock_exchange));
            tut_progress_tv.setVisibility(View.GONE);
            subTitle.setText("Lets check out NYSE Stock Exchange");

            Button btn = (Button) dialog.findViewById(R.id.next_bt);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stock_market_fl.clearAnimation();
                    Intent i = new Intent(MyApplication.getCurrentActivity(), GoogleMaps.class);
                    i.putExtra("show_nyse", "yes");
                    startActivity(i);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();

        }


    }

    /**
     * Shows the current sale from MyApplication.getCurrentSale. Purchase starts the in-app flow
     * with source 3, which setUI later matches to animate the cash and coins gained. Every showing
     * stamps sale_pr_ti with server time, and onResume measures the one-day re-offer interval from
     * that stamp.
     */
    public void showNewSaleDialog() {

        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_sale_dialog);


        Window window = dialog.getWindow();
        if (window != null) {
            // Pads the dialog content by 100 pixels on every side and makes the window background
            // transparent around it.
            window.getDecorView().setPadding(100, 100, 100, 100);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }



        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
         TextView tvCoins = (TextView) dialog.findViewById(R.id.tvCoins);
        TextView tvMoney = (TextView) dialog.findViewById(R.id.tvMoney);
        TextView tvDiscount = (TextView) dialog.findViewById(R.id.tvDiscount);
        TextView tvAmountOnly = (TextView) dialog.findViewById(R.id.tvAmountOnly);
        TextView textViewAvailable = (TextView) dialog.findViewById(R.id.tvAvailable);
        Button btnPurchase = (Button) dialog.findViewById(R.id.btnPurchase);
        final RelativeLayout ribbonRL = (RelativeLayout) dialog.findViewById(R.id.ribbonRL);
        final Sale sale = MyApplication.getCurrentSale();

        tvCoins.setText("+" +sale.coins);
        tvMoney.setText("$" + AppResources.formatAsMoneyCutFromM(sale.money));
        tvAmountOnly.setText(MyApplication.getAppContext().getResources().getString(R.string.only)+" "+sale.localized_price);


        if (!sale.isPremiumSale){
            // Non-premium sales show how many remain at this level: MAX_SALES_PER_LEVEL minus the
            // per-level sale counter, so a maximum of 3 with 1 used reads 2 more times.
            int usedSales = AppResources.getSharedPrefs().getInt("l" + AppResources.level + "_sale", 0);
            int avaliableSales = MyApplication.MAX_SALES_PER_LEVEL - usedSales;
            textViewAvailable.setText("* "+ MyApplication.getAppContext().getResources().getString(R.string.available)+" " +avaliableSales+" "+MyApplication.getAppContext().getResources().getString(R.string.more_times));
        }
        else {
            textViewAvailable.setVisibility(View.GONE);
        }
        // The discount badge is filled only when the sale carries a non-empty discount value.
        if(sale.discountAmound != null && sale.discountAmound.isEmpty() == false){
            tvDiscount.setText(sale.discountAmound+"%\noff");
        }

        // Close button click listener
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                shake.setRepeatCount(3);
                btnPurchase.startAnimation(shake);


            }
        }, 1000);


        // Purchase button click listener
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.startInAppPurchaseFlow(sale.sku, 3);
                dialog.dismiss();
            }


        });



        AppResources.getSharedPrefs().edit().putLong("sale_pr_ti", ServerTimeManager.getInstance().getTime()).apply();

        dialog.show();
    }

    /**
     * Sales are offered from level 2 while fewer than MAX_SALES_PER_LEVEL were used at the current
     * level; the counter key includes the level, so each new level starts again at zero.
     */
    private boolean shouldShowSale() {
        return AppResources.level >= 2 && AppResources.getSharedPrefs().getInt("l" + AppResources.level + "_sale", 0) < MyApplication.MAX_SALES_PER_LEVEL;
    }

    /**
     * One full turn every 2 seconds about the view's centre, at constant speed and repeated
     * forever; only clearAnimation stops it.
     */
    private void setRotateAnimation(View transParentImage) {
        RotateAnimation r = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r.setInterpolator(new LinearInterpolator());
        r.setRepeatCount(Animation.INFINITE);
        r.setDuration(2000);
        transParentImage.startAnimation(r);
    }

    /**
     * Advertises coins for videos in the free-offers layout; yes sets
     * MyApplication.show_free_offers for another screen to act on. coins_sp_off_d_s is written
     * before showing, and any exception while building the dialog is swallowed, so start-up
     * continues.
     */
    private void showCoinsSpecialOffer(Context context) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.free_offers_dialog);
            Utills.setTransperentDialog(dialog);
            Utills.setDialogFullWidth(dialog);

            Button btnNo = (Button) dialog.findViewById(R.id.no);
            Button btnYes = (Button) dialog.findViewById(R.id.yes);

            TextView title_tv = (TextView) dialog.findViewById(R.id.text);
            TextView greetingTextView = (TextView) dialog.findViewById(R.id.greetingTextView);

            greetingTextView.setText(MyApplication.getAppContext().getResources().getString(R.string.coins_for_videos));
            title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.new_free_offer_watch_videos_and_win_gold_coins));

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MyApplication.show_free_offers = true;
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            AppResources.getSharedPrefs().edit().putBoolean("coins_sp_off_d_s", true).apply();

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Eligible only for non-payers with the remote switch set to "1", and then either at or above
     * the remote start level or more than seven days (1000 × 60 × 60 × 24 × 7 = 604,800,000 ms)
     * after APP_FIRST_ENTRENCE_TIME. Integer.valueOf parses the remote level, so that value must
     * be numeric.
     */
    private boolean elagibleForAggregatedCoinsOffer() {
        return !AppResources.payer && RemoteConfigManager.getInstance().getString("enable_coins_special_offer").equals("1") && (AppResources.level >= Integer.valueOf(RemoteConfigManager.getInstance().getString("coins_special_start_level")) || System.currentTimeMillis() > AppResources.getSharedPrefs().getLong("APP_FIRST_ENTRENCE_TIME", 0) + (1000l * 60l * 60l * 24l * 7l));
    }

    private void showRefillDialog() {
        if (AppResources.getSharedPrefs() == null || AppResources.getSharedPrefs().getString("first_refill", "yes").equals("yes")) {
            AppResources.getSharedPrefs().edit().putString("first_refill", "no").apply();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Fill actions")
                    .setMessage("Fill actions bar for FREE!")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            AppResources.setValueToShredPrefrences("actions", 200);
                            AppResources.ShowToast(getActivity(), AppResources.getPurchaseMessageByUpgradeType(0, 0), 0);
                            setUI();
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Fill actions")
                    .setMessage("Fill actions bar for 25 gold coins?")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            String error_message = AppResources.validateBuy(0, 0, 25, false);
                            if (error_message.isEmpty() == false) {
                                AppResources.ShowToast(getActivity(), error_message, 0);
                            } else {
                                AppResources.substractCoins(25);
                                AppResources.setValueToShredPrefrences("actions", 200);
                                AppResources.ShowToast(getActivity(), AppResources.getPurchaseMessageByUpgradeType(0, 0), 0);
                                setUI();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Reuses the free-offers layout for two prompts. The exact title "FREE OFFERS" selects the
     * free-offers flags, and any other title selects the premium sale flags. The matching prompted
     * preference is written when the dialog opens, not when it is answered.
     */
    private void showFreeOffersDialog(Context context, final String title_str,  String subtitle) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.free_offers_dialog);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);

        Button btnNo = (Button) dialog.findViewById(R.id.no);
        Button btnYes = (Button) dialog.findViewById(R.id.yes);

        TextView title_tv = (TextView) dialog.findViewById(R.id.text);
        TextView greetingTextView = (TextView) dialog.findViewById(R.id.greetingTextView);

        greetingTextView.setText(title_str);
        title_tv.setText(subtitle);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(title_str.equals("FREE OFFERS")){
                    MyApplication.show_free_offers = true;
                }else {
                    MyApplication.show_premium_offers = true;
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if(title_str.equals("FREE OFFERS")){
            AppResources.setValueToShredPrefrences("is_free_offers_prom", true);
        }else {
            AppResources.getSharedPrefs().edit().putBoolean("spec_sale_dialo_pro", true).apply();
        }

        dialog.show();
    }

    /**
     * Reuses the rate-us layout for the chat room prompt; only the visit button records
     * is_chat_prompted.
     */
    private void showChatDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button btnNo = (Button) dialog.findViewById(R.id.no);
        Button btnYes = (Button) dialog.findViewById(R.id.yes);
        TextView top_title_tv = (TextView) dialog.findViewById(R.id.top_titleTV);
        TextView title_tv = (TextView) dialog.findViewById(R.id.text);
        TextView greeting_tv = (TextView) dialog.findViewById(R.id.greetingTextView);

        top_title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.chat_room));
        title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.chat_room_onboard));
        greeting_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.chat_room));

        btnNo.setText(MyApplication.getAppContext().getResources().getString(R.string.close));
        btnYes.setText(MyApplication.getAppContext().getResources().getString(R.string.visit_cl));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChatRoom.class);
                startActivity(i);
                AppResources.setValueToShredPrefrences("is_chat_prompted", true);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Alliance prompt in the rate-us layout; yes moves the home pager to page 1 and records the
     * prompt, while not now only closes.
     */
    private void showJoinAllianceDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button btnNo = (Button) dialog.findViewById(R.id.no);
        Button btnYes = (Button) dialog.findViewById(R.id.yes);
        TextView top_title_tv = (TextView) dialog.findViewById(R.id.top_titleTV);
        TextView title_tv = (TextView) dialog.findViewById(R.id.text);
        TextView greeting_tv = (TextView) dialog.findViewById(R.id.greetingTextView);

        top_title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.alliances));
        title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.join_an_alliance_now_and_share_your_goals));
        greeting_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.join_an_alliance));

        btnNo.setText(MyApplication.getAppContext().getResources().getString(R.string.not_now));
        btnYes.setText(MyApplication.getAppContext().getResources().getString(R.string.yes));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) getActivity()).setPagerPosition(1);
                AppResources.setValueToShredPrefrences("is_alliance_dialog_prompted", true);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Last onboarding step: lists the next-level requirements, and its button starts the
     * level-label pulse. finished_on_board and the tutorial-completion events are recorded as soon
     * as the dialog opens, not when the button is pressed.
     */
    private void showNextLevelTutorialChallenge() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //SetUi
        AppResources.playSound(m_context, "social");
        TextView address = (TextView) dialog.findViewById(R.id.address);
        TextView assistantText = (TextView) dialog.findViewById(R.id.assistant_text);

        address.setText(MyApplication.getAppContext().getResources().getString(R.string.try_to_reach_next_level));
        assistantText.setText(AppResources.getNextLevelRequirementsString());

        Button build_BT = (Button) dialog.findViewById(R.id.build_BT);
        build_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLevelRequirementsScaleAnimation();
                startBuyAssetsMessage();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_15", "tut_"));
        AppResources.getSharedPrefs().edit().putBoolean("finished_on_board", true).apply();
        AppsflyerManager.logEvent("af_tutorial_completion", new HashMap<>());
    }

    private void startBuyAssetsMessage() {
        Handler h = new Handler();


        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                runMovingAnimation();


            }
        }, 2000);

    }
    /**
     * Shows the next level's requirements, or the current level from 15 on. With checkRequierments
     * true each row compares live progress with getNextLevelRequierment: met rows fade to 20%
     * alpha with a check mark, unmet ones turn red, and some switch to a "(have/need)" text. With
     * start true, proceed opens the company-name dialog. prog_opened and next_level_checked are
     * always recorded.
     */
    private void showNewNextLevelDialog(boolean checkRequierments, boolean start)
    {
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.next_level_requirements_dialog);

        AppResources.getSharedPrefs().edit().putBoolean("prog_opened", true).apply();
        LottieAnimationView icon = d.findViewById(R.id.comp_icon);
        ImageView iconImg = d.findViewById(R.id.comp_icon);
        TextView levelTV = d.findViewById(R.id.comp_levelTV);
        TextView descTV = d.findViewById(R.id.comp_descTV);

        // Below 15 the headline previews level + 1; from 15 it shows the current level, matching
        // the MAX LEVEL branch further down.
        if(AppResources.level < 15)
        {
            icon.setAnimation(getAnimFileName(false, true));
            levelTV.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (AppResources.level+1));
            descTV.setText(AppResources.getLevelDescOnly(true));
        } else
            {
                icon.setAnimation(getAnimFileName(false, false));
                levelTV.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (AppResources.level));
                descTV.setText(AppResources.getLevelDescOnly(false));
            }

        TextView netWorthReq = d.findViewById(R.id.net_worth_req);

        TextView cell_2_req = d.findViewById(R.id.cell_2_req);
        TextView cell_3_req = d.findViewById(R.id.cell_3_req);
        TextView cell_4_req = d.findViewById(R.id.cell_4_req);
        TextView cell_5_req = d.findViewById(R.id.cell_5_req);
        TextView cell_6_req = d.findViewById(R.id.cell_6_req);

        ImageView cell_2_done = d.findViewById(R.id.cell_2_done);
        ImageView cell_3_done = d.findViewById(R.id.cell_3_done);
        ImageView cell_4_done = d.findViewById(R.id.cell_4_done);
        ImageView cell_5_done = d.findViewById(R.id.cell_5_done);
        ImageView cell_6_done = d.findViewById(R.id.cell_6_done);

        TextView cell_2_tv = d.findViewById(R.id.cell_2_tv);
        TextView cell_3_tv = d.findViewById(R.id.cell_3_tv);
        TextView cell_4_tv = d.findViewById(R.id.cell_4_tv);
        TextView cell_5_tv = d.findViewById(R.id.cell_5_tv);
        TextView cell_6_tv = d.findViewById(R.id.cell_6_tv);

        // Every row compares against this one requirement object; the net-worth row below is
        // filled at every level.
        LevelRequirement requirement = AppResources.getNextLevelRequierment();
        netWorthReq.setText("$"+AppResources.formatAsMoney(requirement.netWorth));

        LinearLayout second_Cell_ll = d.findViewById(R.id.second_cell_ll);
        LinearLayout third_Cell_ll = d.findViewById(R.id.third_cell_ll);
        LinearLayout fourth_Cell_ll = d.findViewById(R.id.fourth_cell_ll);
        LinearLayout fifth_Cell_ll = d.findViewById(R.id.fifth_cell_ll);
        LinearLayout six_Cell_ll = d.findViewById(R.id.six_cell_ll);

        ImageView net_worth_done = d.findViewById(R.id.net_worth_req_done);

        if(checkRequierments)
        {
            if(AppResources.calculateNetWorth() >= requirement.netWorth)
            {
                netWorthReq.setAlpha((float) 0.2);
                net_worth_done.setVisibility(View.VISIBLE);
            } else
                {
                    netWorthReq.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

            // Below level 3 only the net-worth row stays, matching the net-worth-only weight in
            // calculateProgressToNextLevel.
            if(AppResources.level < 3)
            {
                second_Cell_ll.setVisibility(View.GONE);
                third_Cell_ll.setVisibility(View.GONE);
                fourth_Cell_ll.setVisibility(View.GONE);
            } else if(AppResources.level >= 3 && AppResources.level < 7)
            {
                // Levels 3 to 6 add a subsidiaries row comparing the owned investments with
                // investmentsNum.
                cell_2_tv.setText("SUBSIDIARIES");
                third_Cell_ll.setVisibility(View.GONE);
                fourth_Cell_ll.setVisibility(View.GONE);
                cell_2_req.setText(AppResources.getNumberOfInvestments() +"/"+requirement.investmentsNum);

                if(AppResources.getNumberOfInvestments() >= requirement.investmentsNum)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }
            } else if(AppResources.level == 7)
            {
                // From level 7 the second row counts owned properties through PropertiesManager;
                // levels 8 to 10 add further rows on top of it.
                cell_2_tv.setText("PROPERTIES");
                third_Cell_ll.setVisibility(View.GONE);
                fourth_Cell_ll.setVisibility(View.GONE);

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }
            } else if(AppResources.level == 8)
            {
                cell_2_tv.setText("PROPERTIES");
                fourth_Cell_ll.setVisibility(View.GONE);

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                // From level 8 a CEO prestige row compares CEOManager's prestige with the
                // requirement; when it falls short, the text switches to the formatted
                // "(have/need)" form.
                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    // The shortfall text uses formatAsMoney on both numbers, so large prestige
                    // values read with separators.
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

            } else if(AppResources.level == 9)
            {
                cell_2_tv.setText("PROPERTIES");

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

                // Level 9 adds the offensive rank row, read from AppResources.offensive_rank.
                cell_4_tv.setText("OFFENSIVE LEVEL");
                cell_4_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                // At level 9 the fifth and sixth rows are hidden explicitly; level 10 makes them
                // visible again for patriotism and mega projects.
                six_Cell_ll.setVisibility(View.GONE);
                fifth_Cell_ll.setVisibility(View.GONE);
            } else if(AppResources.level == 10)
            {
                cell_2_tv.setText("PROPERTIES");

                cell_2_req.setText(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num()+"/"+requirement.properties_num);

                if(PropertiesManager.getInstance().getMarketShareDesc().getProperties_num() >= requirement.properties_num)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

                cell_4_tv.setText("OFFENSIVE LEVEL");
                cell_4_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                // Level 10 uses all six rows: properties, CEO prestige, offensive level,
                // patriotism from WarsManager and completed mega projects from ProductionManager.
                fifth_Cell_ll.setVisibility(View.VISIBLE);
                cell_5_tv.setText("PATRIOTISM");

                cell_5_req.setText(WarsManager.getInstance().getPatriotisamPoints()+"/"+requirement.patriotism);

                if(WarsManager.getInstance().getPatriotisamPoints() >= requirement.patriotism)
                {
                    cell_5_req.setAlpha((float) 0.2);
                    cell_5_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_5_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_5_req.setText("("+ AppResources.formatAsMoney(WarsManager.getInstance().getPatriotisamPoints()) +"/"+ AppResources.formatAsMoney(requirement.patriotism)+")");
                }

                six_Cell_ll.setVisibility(View.VISIBLE);
                cell_6_tv.setText("MEGA PROJECTS");

                cell_6_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_6_req.setAlpha((float) 0.2);
                    cell_6_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_6_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_6_req.setText("("+ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ requirement.mega_projects_num+")");
                }

            } else if(AppResources.level == 11)
            {
                // Level 11 drops properties and reorders the rows as offensive level, CEO
                // prestige, mega projects, patriotism and brand.
                cell_2_tv.setText("OFFENSIVE LEVEL");
                cell_2_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("CEO PRESTIGE");
                cell_3_req.setText(CEOManager.getInstance().getCEOPrestige()+"/"+requirement.ceo_prestige);

                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(CEOManager.getInstance().getCEOPrestige()) +"/"+ AppResources.formatAsMoney(requirement.ceo_prestige)+")");
                }

                cell_4_tv.setText("MEGA PROJECTS");
                cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_4_req.setText("("+ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ AppResources.formatAsMoney(requirement.mega_projects_num)+")");
                }

                fifth_Cell_ll.setVisibility(View.VISIBLE);
                cell_5_tv.setText("PATRIOTISM");

                cell_5_req.setText(WarsManager.getInstance().getPatriotisamPoints()+"/"+requirement.patriotism);

                if(WarsManager.getInstance().getPatriotisamPoints() >= requirement.patriotism)
                {
                    cell_5_req.setAlpha((float) 0.2);
                    cell_5_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_5_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_5_req.setText("("+ AppResources.formatAsMoney(WarsManager.getInstance().getPatriotisamPoints()) +"/"+ AppResources.formatAsMoney(requirement.patriotism)+")");
                }

                six_Cell_ll.setVisibility(View.VISIBLE);
                cell_6_tv.setText("BRAND");

                // Brand progress is read from the prestige_points preference rather than from
                // AppResources.prestige_points.
                cell_6_req.setText(AppResources.formatAsMoney(requirement.brand_points));

                if(AppResources.getSharedPrefs().getLong("prestige_points", 0) >= requirement.brand_points)
                {
                    cell_6_req.setAlpha((float) 0.2);
                    cell_6_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_6_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_6_req.setText("("+AppResources.getSharedPrefs().getLong("prestige_points", 0) +"/"+ requirement.brand_points+")");
                }

            } else if(AppResources.level == 12)
            {
                // Level 12 checks offensive level, brand points, mega projects, patriotism and CEO
                // prestige.
                cell_2_tv.setText("OFFENSIVE LEVEL");
                cell_2_req.setText(AppResources.offensive_rank+"/"+requirement.offensiveLevel);

                if(AppResources.offensive_rank >= requirement.offensiveLevel)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                }

                cell_3_tv.setText("BRAND POINTS");

                cell_3_req.setText(AppResources.formatAsMoney(requirement.brand_points));

                if(AppResources.getSharedPrefs().getLong("prestige_points", 0) >= requirement.brand_points)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(AppResources.getSharedPrefs().getLong("prestige_points", 0))+"/"+ AppResources.formatAsMoney(requirement.brand_points)+")");
                }

                cell_4_tv.setText("MEGA PROJECTS");
                cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ requirement.mega_projects_num);
                }

                fifth_Cell_ll.setVisibility(View.VISIBLE);
                cell_5_tv.setText("PATRIOTISM");

                cell_5_req.setText(WarsManager.getInstance().getPatriotisamPoints()+"/"+requirement.patriotism);

                if(WarsManager.getInstance().getPatriotisamPoints() >= requirement.patriotism)
                {
                    cell_5_req.setAlpha((float) 0.2);
                    cell_5_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_5_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_5_req.setText("("+ AppResources.formatAsMoney(WarsManager.getInstance().getPatriotisamPoints()) +"/"+ AppResources.formatAsMoney(requirement.patriotism)+")");
                }

                six_Cell_ll.setVisibility(View.VISIBLE);
                cell_6_tv.setText("CEO PRESTIGE");

                // This CEO row first shows only the current value and switches to "(have/need)"
                // when the requirement is not met.
                cell_6_req.setText(CEOManager.getInstance().getCEOPrestige()+"");


                if(CEOManager.getInstance().getCEOPrestige() >= requirement.ceo_prestige)
                {
                    cell_6_req.setAlpha((float) 0.2);
                    cell_6_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_6_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_6_req.setText("("+CEOManager.getInstance().getCEOPrestige()+"/"+ requirement.ceo_prestige+")");
                }

            } else if(AppResources.level == 13 || AppResources.level == 14)
            {
                // Levels 13 and 14 check allied countries from CountriesManager, brand points and
                // mega projects.
                cell_2_tv.setText("ALLIED COUNTRIES");
                cell_2_req.setText(CountriesManager.getInstance().getNumberOfAlliesCountries()+"/"+requirement.allied_countries);

                if(CountriesManager.getInstance().getNumberOfAlliesCountries() >= requirement.allied_countries)
                {
                    cell_2_req.setAlpha((float) 0.2);
                    cell_2_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_2_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));

                    cell_2_req.setText("("+CountriesManager.getInstance().getNumberOfAlliesCountries()+"/"+requirement.allied_countries+")");
                }

                cell_3_tv.setText("BRAND POINTS");

                cell_3_req.setText(AppResources.formatAsMoney(requirement.brand_points));

                if(AppResources.getSharedPrefs().getLong("prestige_points", 0) >= requirement.brand_points)
                {
                    cell_3_req.setAlpha((float) 0.2);
                    cell_3_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_3_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_3_req.setText("("+ AppResources.formatAsMoney(AppResources.getSharedPrefs().getLong("prestige_points", 0))+"/"+ AppResources.formatAsMoney(requirement.brand_points)+")");
                }

                cell_4_tv.setText("MEGA PROJECTS");
                cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+requirement.mega_projects_num);

                if(ProductionManager.getInstance().getCompletedMegaProjectNum() >= requirement.mega_projects_num)
                {
                    cell_4_req.setAlpha((float) 0.2);
                    cell_4_done.setVisibility(View.VISIBLE);
                } else
                {
                    cell_4_req.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                    cell_4_req.setText(ProductionManager.getInstance().getCompletedMegaProjectNum()+"/"+ requirement.mega_projects_num);
                }
            } else if(AppResources.level > 14)
            {
                // Past level 14 there is no next level: both requirement lists are hidden and the
                // label reads MAX LEVEL.
                TextView features_label = d.findViewById(R.id.features_label);

                LinearLayout requirement_ll = d.findViewById(R.id.requirement_ll);
                LinearLayout requirement2_ll = d.findViewById(R.id.requirement2_ll);

                features_label.setText("MAX LEVEL");

                requirement_ll.setVisibility(View.GONE);
                requirement2_ll.setVisibility(View.GONE);
            }
        }

        ((Button) d.findViewById(R.id.proceed)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        d.dismiss();
                        if(start)
                        {
                            ((NewHomeActivity) getActivity()).showChooseCompanyDialog();
                        }
                    }
                }
        );

        // The dialog can only be closed through proceed, so with start true the company-name step
        // cannot be skipped with back or an outside tap.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        d.show();
        AppResources.getSharedPrefs().edit().putBoolean("next_level_checked", true).apply();
    }

    /**
     * Activates a 15-minute revenue boost by writing revenue_boost_finish_time (server time plus
     * 900,000 ms) and rev_boost before showing; setUI and startRevenueBoostTimerCheck read those
     * keys. Confirm refreshes the screen so the boost shows at once, and any dismissal ends the
     * tutorial through onTutorialFinish.
     */
    private void showRevenuesBoostDialog() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_asset_granted);
        AppResources.getSharedPrefs().edit().putLong("revenue_boost_finish_time", ServerTimeManager.getInstance().getTime()+(15*60*1000)).apply();
        AppResources.getSharedPrefs().edit().putBoolean("rev_boost", true).apply();
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
        Button confirm = (Button) dialog.findViewById(R.id.confirmBT);

        title.setText("REVENUES BOOST ACTIVATED!");
        subtitle.setText("double revenues for 15 minutes");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_33", "tut_"));
                setUI();
                SoundUtills.playSound(R.raw.good_luck);
                AppResources.ShowToast(MyApplication.getCurrentActivity(), "Good luck!", Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onTutorialFinish();
            }
        });

        dialog.show();
    }

    /**
     * Asks for a country with autocomplete. An empty entry, or a name that CountryCodes maps to
     * "Not found", only shows a toast and keeps the non-cancelable dialog open. A valid name is
     * stored as player_country and sent to the server, and the dialog closes only if that call
     * does not throw.
     */
    private void showChooseCountryDialog() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_select_dialog);

        final AutoCompleteTextView country_name = (AutoCompleteTextView) dialog.findViewById(R.id.country_name);
        Button confirm = (Button) dialog.findViewById(R.id.country_confirm);
        setOptionsForAutoComplete(country_name, CountryCodes.countriesStr);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(country_name.getText()==null || country_name.getText().toString().isEmpty()){
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.please_choose_country),Toast.LENGTH_SHORT);
                    return;
                }
                else{
                    CountryCodes codes=new CountryCodes();
                    if(codes.getCode(country_name.getText().toString()).equals("Not found")){
                        AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.country_is_not_valid),Toast.LENGTH_SHORT);
                    }
                    else{
                        AppResources.setValueToShredPrefrences("player_country", country_name.getText().toString());
                        try {
                            RestHttpClientUsage.updateUserLocation(MyApplication.getCurrentActivity());
                            dialog.dismiss();
                        }catch(Exception e){

                        }
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Splits the comma-separated list into the suggestions offered while typing.
     */
    private void setOptionsForAutoComplete(AutoCompleteTextView comp, String optionsStr) {
        String[] options = optionsStr.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getActivity(),
                        android.R.layout.simple_list_item_1, options);
        comp.setAdapter(adapter);
    }


    /**
     * Registers the coin broadcast and the listeners that onPause removes, may show an
     * interstitial, refreshes the screen, then acts on at most one pending tutorial flag from the
     * main chain. Most flags are cleared as they are handled, so a flag set by another screen
     * fires on the next resume only. The consent, sale re-offer and congress tutorial checks
     * follow.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoldCoins, new IntentFilter("UpdateGoldCoins"));

        // The company icon opens the finance dialog without the tutorial chain.
        watch_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppResources.getSharedPrefs().edit().putBoolean("company_icon_clicked", true).apply();
                AppResources.playSound(m_context, "general_button_click");
                watch_animation.clearAnimation();
                showFinanceDialog(false);
            }
        });

        // No interstitial right after an in-app purchase (that flag is consumed here), on the
        // first resume of the process, or during an ongoing tutorial.
        if (MyApplication.isAfterIAP || onResumeCount <= 0 || MyApplication.in_onngoing_tut) {
            MyApplication.isAfterIAP = false;
        } else {
            AdsManager.getInstance().showInterstitial(AdsManager.TYPE_MY_COMPANY);
        }
        AppResources.stopallSounds(m_context);

        // setUI runs before the tutorial handling so balances and level are current; it can itself
        // open a level-up dialog.
        setUI();
        if(MyApplication.afterPropertiesTut){
            MyApplication.afterPropertiesTut = false;
            onTutorialFinish();
        }
        if(MyApplication.afterSpaceTut){
            MyApplication.afterSpaceTut = false;
            onTutorialFinish();
        }
        if(MyApplication.afterResearchTut){
            MyApplication.afterResearchTut = false;
            showRevenuesBoostDialog();
        }
        // Registered here and removed in onPause, so cycle ticks and mission increments reach this
        // fragment only while it is resumed.
        EarningCalculationManager.getInstance().setListener(this);
        setMissionsCompletedText();
        setNewNewsText();
        ((NewHomeActivity) getActivity()).setincementerLisener(this);
        // After the congress introduction, a player whose stored country is UNDEFINED or unknown
        // to CountryCodes is asked to choose one.
        if(MyApplication.after_congress_intro){
            MyApplication.after_congress_intro = false;
            if(AppResources.getCountry().equals("UNDEFINED") || new CountryCodes().getCode(AppResources.getCountry()).equals("Not found")){
                showChooseCountryDialog();
            }
        }

        // The congress tutorial returns on every resume from level 10 until its button is tapped,
        // because nationa_congress_tutorial_shown is written only in the click handler of
        // showtutorialDialog. The war, resolution and reward managers are initialised first.
        if(AppResources.level>=10 && RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_CONGRESS).equals("1") && !AppResources.getSharedPrefs().getBoolean("nationa_congress_tutorial_shown", false)) {
            //show national congress info
            WarsManager.getInstance().init();
            ResolutionsManager.getInstance().init();
            CountryRewardsManager.getInstance().init();

            SoundUtills.playSoundWithDelay(R.raw.national_congress, 250);
            showtutorialDialog("NATIONAL CONGRESS!", "You can now enter your country national congress!", TUT_MODE_NATIONAL_CONGRESS);
        }
        // Registers this fragment for timed completions 0 and 1; their finish reaches onFinish
        // below, which refreshes the cycle income.
        ArrayList<Integer> completionsToListen = new ArrayList<>();
        completionsToListen.add(0);
        completionsToListen.add(1);
        TimedCompletionManager.getInstance().setListeners(this, completionsToListen);

        // Incremented only after the interstitial decision, so the check above sees the count from
        // before this resume.
        onResumeCount++;
        checkAndUpdateNewSalesIcon();


        // Only the first flag set in this chain is handled per resume; any others wait for a later
        // one.
        if (MyApplication.showFinance) {
            SoundUtills.playSoundWithDelay(R.raw.revenue_cycle, 500);
            showNewEarningCycleDialog("Earning cycle", "Each " + EarningCalculationManager.getInstance().getEarningCalculationLength() / 1000 + " seconds a earning cycle will complete and you will earn cash according to your business finance");
            MyApplication.showFinance = false;
        } else if (MyApplication.startInvestementsTut) {
            // Sets showSubsidiariesTut before opening the subsidiaries tutorial, so the screen
            // that button opens can run its own part.
            MyApplication.startInvestementsTut = false;
            MyApplication.showSubsidiariesTut = true;
            showtutorialDialog("Subsidiaries", "Let's check out the Subsidiaries screen", TUT_MODE_SUBSIDIARIES);

        } else if (MyApplication.showResearchTutorial) {
            showtutorialDialog("Research", "Let's check out the Research screen", TUT_MODE_REASERCH);
        } else if (MyApplication.after_mining_tut) {
            // Mining is followed by the resources tutorial, shown 200 ms after the flag is
            // cleared.
            MyApplication.after_mining_tut = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showtutorialDialog("Resources", "We can sell the oil we found in the resources screen", TUT_MODE_RESOURCES_SELL);

                }
            }, 200);
        } else if (MyApplication.resources_tut_finished) {
            // The resources tutorial ending goes straight to the level-up bonus.
            MyApplication.resources_tut_finished = false;
            onTutorialFinish();
        } else if (MyApplication.isAfterProductionTutorial) {

            // After production, the marketplace tutorial opens 200 ms later with its voice line.
            MyApplication.isAfterProductionTutorial = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoundUtills.playSoundWithDelay(R.raw.sell_products_at_the_marketplace, 500);

                    showtutorialDialog("Marketplace", "After manufacturing products, you can sell them at the Marketplace", TUT_MODE_AFTER_PRODUCTION);
                }
            }, 200);
        } else if (MyApplication.isAfterMarketPlaceTut) {
            // After the marketplace, the map button blinks; the TUT_MODE_AFTER_MARKETPLACE button
            // clears that blink and opens the product sites on the map.
            MyApplication.startBlinkAnimation(map_btn, 100);
            SoundUtills.playSoundWithDelay(R.raw.you_can_also_sell_at_the_world_map, 500);
            showtutorialDialog("Products sites on the world map", "You can also sell products at the world sites", TUT_MODE_AFTER_MARKETPLACE);
            MyApplication.isAfterMarketPlaceTut = false;
        } else if (MyApplication.afterStocksTut) {
            MyApplication.afterStocksTut = false;
            onTutorialFinish();

        } else if (MyApplication.after_mega_projects_tut) {
            // After mega projects comes the IPO tutorial, which uses TUT_LOCAL_STOCK_MARKET.
            MyApplication.after_mega_projects_tut = false;

            SoundUtills.playSoundWithDelay(R.raw.ipo, 500);

            showtutorialDialog("new feature - IPO", "Let's checkout the IPO screen", TUT_LOCAL_STOCK_MARKET);
        } else if (MyApplication.after_nyse_tut) {
            // After the NYSE tutorial the world business center prompt follows.
            MyApplication.after_nyse_tut = false;
            SoundUtills.playSoundWithDelay(R.raw.business_center, 500);

            ShowWorldCenterSiteDialog();
        } else if (MyApplication.afterwbc) {
            MyApplication.afterwbc = false;
            onTutorialFinish();

        } else if (MyApplication.afterCommTut) {
            MyApplication.afterCommTut = false;
            onTutorialFinish();


        } else if (MyApplication.afterMarketPlacesTut) {
            MyApplication.afterMarketPlacesTut = false;
            onTutorialFinish();
        }else if(MyApplication.afterCountryTutorial){
            MyApplication.afterCountryTutorial = false;
            onTutorialFinish();
        }


        // showGoodLuck sits outside the chain, so it can be handled together with one of the flags
        // above.
        if (MyApplication.showGoodLuck) {

            onTutorialFinish();
            MyApplication.after_media = false;
            MyApplication.showGoodLuck = false;
        }

        // Reads the entrance counter straight from preferences rather than from AppResources.
        int appEntranceCounter = AppResources.getSharedPrefs().getInt("app_entrance_counter", 0);
        if (appEntranceCounter >= 2 && !consentCheckInSession) {
            AdsManager.getInstance().checkConsentForm();
            consentCheckInSession = true;
        }
        // Re-offers the sale one day (Utills.DAY_MILLIS) after it was last shown; a stamp of 0
        // means it was never shown, so it is not offered automatically yet. If it was shown at
        // time T, a resume after T plus one day opens it, and showNewSaleDialog writes a new
        // stamp.
        if (shouldShowSale()) {
            long SALE_DURATION = Utills.DAY_MILLIS;
            long SaleTImestamp = AppResources.getSharedPrefs().getLong("sale_pr_ti", 0);
            if (SaleTImestamp != 0 && ServerTimeManager.getInstance().getTime() > SaleTImestamp + SALE_DURATION) {
                showNewSaleDialog();
            }
        }
    }

    /**
     * Every tutorial ends here: LevelsBonusManager shows the level-up bonus dialog for the current
     * level, with this fragment passed in.
     */
    private void onTutorialFinish() {
        LevelsBonusManager.getInstance().showLevelUpBonusDialog(AppResources.level, this);

    }

    private void showCompsationDialog(int compensationCoins) {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);
        Button noBT = (Button) dialog.findViewById(R.id.noBT);
        noBT.setVisibility(View.GONE);
        TextView text = (TextView) dialog.findViewById(R.id.header);
        text.setText("We have increased the cool-down of the world brand sites . As a result you might be effected\n\nAs compensation you are granted with " + compensationCoins + " gold coins!");
        Button yesBT = (Button) dialog.findViewById(R.id.yesBT);
        yesBT.setText("CONFIRM");
        yesBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        int currentCoins = AppResources.getGoldCoinsAmount();
        currentCoins += compensationCoins;
        AppResources.setValueToShredPrefrences("gold_coins", currentCoins);
        gold_coins_balance.setText(String.format(Locale.US, "%s", String.valueOf(currentCoins)));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hides the notification dot and clears showPremiumOffers first, then shows both again only
     * from level 4 when a new special sale exists.
     */
    private void checkAndUpdateNewSalesIcon() {
        notification_icon.setVisibility(View.GONE);
        showPremiumOffers = false;
        if (AppResources.level < 4) {
            return;
        }


        boolean isNewSpecialSaleAvailable = SpecialItmesManager.getInstance().isNewSpecialSaleAvailable();
        if (isNewSpecialSaleAvailable) {
            notification_icon.setVisibility(View.VISIBLE);
            showPremiumOffers = true;
        }
        else{
            notification_icon.setVisibility(View.GONE);
        }
    }

    private int pxToDp(int px) {
        return px * (int) MyApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    // Toggles the assistant bubble blinking every 5 seconds
    private void startIntervaledBlinkAnimation() {
        assistant_text_rl.clearAnimation();
        if (assistant_anim_handler == null)
            assistant_anim_handler = new Handler();

        assistant_anim_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (assistant_bubble_blinking) {
                    assistant_text_rl.clearAnimation();
                } else
                    MyApplication.startBlinkAnimation(assistant_text_rl, 1000);

                assistant_bubble_blinking = !assistant_bubble_blinking;
                assistant_anim_handler.postDelayed(this, 5000);
            }
        }, 5000);
    }




    private AssistantTip getAssistantTip() {
        try {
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
            int currentTip = AppResources.getSharedPrefs().getInt("bubble_tip", 0);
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
            AppResources.getSharedPrefs().edit().putInt("bubble_tip", tipCode).apply();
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
        return null;

    }

    /**
     * Counts unread news, hides the badge when the updates screen was opened this session or
     * nothing is unread, and otherwise writes the count. The badge's parent then copies the badge
     * visibility.
     */
    private void setNewNewsText() {
        ArrayList<NewsItem> newItems = AppResources.getNews();
        int numOfUnreadNews = 0;
        if (newItems != null) {
            for (NewsItem newsItem : AppResources.getNews()) {
                if (!newsItem.isRead)
                    numOfUnreadNews++;
            }
        }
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
        // The count's label shows with it.
        if (news_noti != null) {
            ((View) news_noti.getParent()).setVisibility(news_noti.getVisibility());
        }

    }


    /**
     * Refreshes mission progress before counting, so missions completed since the last check are
     * included. The badge blinks until the missions screen has been opened once, which clears
     * miss_blin_first_time, and the badge's parent copies its visibility.
     */
    private void setMissionsCompletedText() {

        MissionsManager.getInstance().updateMissionsProgress();
        int numOfCompletedUnclaimedMissions = MissionsManager.getInstance().getCompletedUnclaimedMissionNum();
        if (missions_noti != null) {
            if (numOfCompletedUnclaimedMissions > 0) {
                missions_noti.setVisibility(View.VISIBLE);
                missions_noti.setText(""+numOfCompletedUnclaimedMissions);

                if(AppResources.getSharedPrefs().getBoolean("miss_blin_first_time" , true))
                    MyApplication.startBlinkAnimation(missions_noti, 250);
            } else
                missions_noti. setVisibility(View.GONE);
            ((View) missions_noti.getParent()).setVisibility(missions_noti.getVisibility());
        }

    }

    /**
     * Pulses alpha from 1 to 0.5 and back over the given duration, restarting forever. A previous
     * animator loses its listeners before end and cancel, so none of its callbacks react to being
     * stopped.
     */
    public void startGlowAnimation(View view, long duration) {
        //  Properly remove any existing animator
        if (glowAnimator != null) {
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

    /**
     * Waits 250 ms, then restores full opacity on the given view and stops and drops the tracked
     * animator, whichever view that animator was running on.
     */
    public void stopGlowAnimation(View view) {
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

    private void updateUIAfterMissionClaim(Mission mission ) {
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
     * An early completion costs 2 coins for each whole 30 seconds left: 95,000 ms is 3 units, so
     * the price is 6 coins. With less than 30 seconds left the cost is 1. The cast to int applies
     * to timeLeftForCycle before the division.
     */
    public int getCoinsCostForCycleFinish() {
        int timeMiniLeft = (int) timeLeftForCycle / 30000;
        if (timeMiniLeft <= 0)
            return 1;
        else
            return timeMiniLeft * 2;

    }

    /**
     * Offers to finish the running cycle at once. Free completions left are the remote
     * free_forward_earning minus frw_ear_key, so a remote "3" with 1 used leaves 2; a free
     * completion increments frw_ear_key and for_tim_num. Otherwise the price comes from
     * getCoinsCostForCycleFinish, and validateBuy returning an empty message means the player can
     * pay.
     */
    private void showCompleteCycleDialog() {
        if (MyApplication.getCurrentActivity() != null) {
            final Dialog confirmBuyDialog = new Dialog(MyApplication.getCurrentActivity());
            confirmBuyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmBuyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmBuyDialog.setContentView(R.layout.offline_earnings_dialog);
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
                        int freeEarningThisSess = AppResources.getSharedPrefs().getInt("frw_ear_key", 0);
                        AppResources.getSharedPrefs().edit().putInt("frw_ear_key", freeEarningThisSess + 1).apply();
                        int forward_num = AppResources.getSharedPrefs().getInt("for_tim_num", 0);
                        AppResources.getSharedPrefs().edit().putInt("for_tim_num", forward_num + 1).apply();

                        confirmBuyDialog.dismiss();

                    } else {
                        // Coins are subtracted and the balance label updated before completeCycle
                        // runs; a failed validation only shows a toast, and the dialog closes
                        // either way.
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
                    shakeAnimation.setRepeatCount(3);
                    build_BT.startAnimation(shakeAnimation);
                }
            }, 6000);
        }


    }





    /**
     * Undoes the registrations from onResume: the coin broadcast, the earning-cycle listener and
     * the activity's increment listener. The sale frame sits in the activity layout, so its shake
     * is stopped here.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoldCoins);
        EarningCalculationManager.getInstance().removeListener();
        ((NewHomeActivity) getActivity()).removeIncrementListener();

        final FrameLayout  sale_fl = (FrameLayout) getActivity(). findViewById(R.id.sale_fl);
        sale_fl.clearAnimation();
    }

    /**
     * Compares the stored level with AppResources.calculateCurrentLevel. When the level rises, it
     * credits that level's gold-coin reward, logs it, opens the level-up animation, fetches
     * same-level companies, adds the level features to the marquee text and runs the hooks for
     * specific levels. Returns whether the level rose.
     */
    private boolean checkIfLevelUp() {

        int prev_level = AppResources.level;

        int calculatedLevel = AppResources.calculateCurrentLevel();

        if (calculatedLevel > prev_level) {

            if(calculatedLevel == 1){

                ExitNotifier.getInstance().doExit(true);
                getActivity().finish();
                System.exit(0);
            }


            // The level reward is added to the stored gold_coins balance before the celebration
            // opens, so the dialog and the top bar already include it.
            AppResources.setValueToShredPrefrences("gold_coins",(AppResources.getGoldCoinsAmount()+AppResources.getGoldCoinsReward(calculatedLevel)));

            VirtualCurrenyEarned vce = new VirtualCurrenyEarned("coins",AppResources.getGoldCoinsReward(calculatedLevel),String.valueOf(calculatedLevel),"lvl_up");
            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencyEarned(vce);

            showTestLevelUpAnimation();

            // new level items appeared..
            try {
                // Only a JSONException is caught here, and it is logged without retrying.
                RestHttpClientUsage.getSameLevelCompanies(m_context);
            } catch (JSONException e) {
                Log.e(AppResources.TAG,"Error on getting new level countries");
            }

            SoundUtills.playSoundWithDelay(R.raw.tada_sound,500);
            AppResources.marqueeText = AppResources.marqueeText  + "\tNew level features: " + AppResources.getLevelFeatures();


            // These hooks match exact levels. A jump past 4, as in 3 to 5, skips this contracts
            // init; the contracts tab runs it when it is created.
            if(calculatedLevel == 2){
                AppResources.isLvl2 = true;
            }
            if(calculatedLevel == 4){
                ContractsManager.getInstance();
                ContractsManager.getInstance().init();
            }
            // Set so that onActivityCreated does not start the countries tutorial again, since
            // startNewLevelTutorial(12) starts it on this path.
            if(calculatedLevel == 12){

                MyApplication.dontShowCountryTut = true;
            }

            FireBaseAnalyticsManager.getInstance().LogLevelUp(AppResources.level);

            HashMap<String ,Object> afData = new HashMap<>();
            afData.put("level",calculatedLevel);
            AppsflyerManager.logEvent("af_level_achieved", afData);

            forward_time_rl.clearAnimation();

            return true;
        } else {

            return false;
        }
    }

    /**
     * Refreshes everything visible from the current game state and rewires the listeners. It is
     * called from onResume, after purchases and tutorials, and from showTestLevelUpAnimation. The
     * first call in a process validates stored data and may exit the app; later calls check for a
     * level-up first, so a level-up dialog can open from inside setUI.
     */
    public void setUI(){

        // isFirstLaunch is static, so the data check runs once per process, not once per fragment.
        if(isFirstLaunch){

            isFirstLaunch = false;
            checkIfDataInvalid();
        }else{
            checkIfLevelUp();
        }

        // After an in-app purchase from the sale dialog (source 3), the cash, net-worth and coin
        // labels count up from the old values to the new ones 300 ms later. The purchase data is
        // cleared inside that runnable, so the count-up runs once.
        if (MyApplication.lastIAPPurchaseData != null && MyApplication.lastIAPPurchaseData.source == 3) {
            try {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long cash_earned = MyApplication.lastIAPPurchaseData.cash_earned;
                        int gold_coins_earned = MyApplication.lastIAPPurchaseData.gold_coins_earned;
                        MyApplication.lastIAPPurchaseData = null;

                        if (cash_earned > 0) {
                            Utills.startNumerAnimation(AppResources.getMoney() - cash_earned, AppResources.getMoney(), cash_balance,true,"","");
                            Utills.startNumerAnimation(AppResources.calculateNetWorth() - cash_earned, AppResources.calculateNetWorth(), net_Worth_TV,true,"","");
                        }
                        if (gold_coins_earned > 0) {
                            Utills.startNumerAnimation(AppResources.getGoldCoinsAmount() - gold_coins_earned, AppResources.getGoldCoinsAmount(), gold_coins_balance,false,"","");
                        }
                    }
                }, 300);
            } catch (Exception ex) {
                Log.e(AppResources.TAG, "error updating user cash and coins display");
            }
        } else {
            cash_balance.setText( "$" + AppResources.formatAsMoney(AppResources.getMoney()));
            gold_coins_balance.setText(String.valueOf(AppResources.getGoldCoinsAmount()));
            net_Worth_TV.setText("$" + AppResources.formatAsMoney(AppResources.calculateNetWorth()));

        }
        company_name.setText(AppResources.company_name);

        setFlag();

        // Pass time opens the paid or free early cycle completion.
        forward_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                forward_time_rl.clearAnimation();
                showCompleteCycleDialog();
            }
        });

        // Missions stay hidden at level 1.
        if(AppResources.level == 1){

            missions_fl.setVisibility(View.GONE);
        }else{
            missions_fl.setVisibility(View.VISIBLE);
        }

        missions_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                missions_fl.clearAnimation();
                missions_noti.clearAnimation();
                AppResources.getSharedPrefs().edit().putBoolean("miss_blin_first_time",false).apply();
                Intent intent = new Intent(getActivity(),MissionsActivity.class);
                getActivity().startActivity(intent);

                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        updates_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UpdatesActivity.class);
                getActivity().startActivity(intent);

                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });

        // ranking string..
        if (AppResources.ranking != -99 && AppResources.total_companies != -99) {

            String rating = AppResources.ranking + "/" + AppResources.total_companies;

            world_ranking_TV.setText(rating);

            // check ranking change...
            if (AppResources.ranking_change != -99 && AppResources.app_entrance_counter > 1) {
                // The change only shows after the first entrance and when the server sent a value
                // other than -99. Positive values get a plus sign, negative ones turn the label
                // red, and both blink; zero leaves the label as it was.
                if (AppResources.ranking_change > 0) {
                    rating = "+" + AppResources.ranking_change;
                    world_ranking_change_TV.setText(rating);
                    MyApplication.startBlinkAnimationWithCount(world_ranking_change_TV, 1000, 1, 6, false);
                } else if (AppResources.ranking_change < 0) {
                    rating = "" + AppResources.ranking_change;
                    world_ranking_change_TV.setTextColor(Color.RED);
                    world_ranking_change_TV.setText(rating);
                    MyApplication.startBlinkAnimationWithCount(world_ranking_change_TV, 1000, 1, 6, false);
                }
            }
        } else {
            world_ranking_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.updating));
            world_ranking_change_TV.setText("");
        }


        level_value.setText(MyApplication.getAppContext().getResources().getString(R.string.level_UC) + " " + AppResources.level);
        level_desc.setText(AppResources.getLevelDescOnly(false));

        watch_animation.setAnimation(getAnimFileName(false,false));
        watch_animation.playAnimation();

        // calculate ranks...
        AppResources.calculateEconomicRank();
        int actions = AppResources.actions;
        AppResources.calculateOffensiveRank();

        // Registers with the server whenever the user is not registered or has no positive company
        // id; is_in_registration_process is set before the call.
        if (!AppResources.is_registered || AppResources.company_id <= 0) {
            try {

                AppResources.is_in_registration_process = true;
                RestHttpClientUsage.registerUser(m_context);
            } catch (JSONException e) {

            }

        }

        // The progress percentage drives both the bar and its text, without the pop effect that
        // onCalculationFinish uses.
        int calulatedProg = calculateProgressToNextLevel();

        setLevelsProgressBar(calulatedProg,false);

        if(levelProgressTV != null){
            levelProgressTV.setText(String.valueOf(calulatedProg) + "%");
        }

        actions_bar_text.setText(MyApplication.getAppContext().getResources().getString(R.string.earning_time));

        // Recomputed on every refresh so the earning bar, and the revenue-boost finish handler,
        // show the current net per cycle.
        current_cycle_income = AppResources.calculateIncome() - AppResources.calculateOutcome() + AppResources.calculateTrends();



        if (current_cycle_income >= 0) {
            actions_bar_income.setText("$" + AppResources.formatAsMoney(current_cycle_income));

        } else {
            actions_bar_income.setText("$" + AppResources.formatAsMoney(current_cycle_income));

        }



        // While a boost is active the income gains a "(*2)" suffix and both texts turn red; the
        // countdown itself comes from startRevenueBoostTimerCheck.
        if (AppResources.getSharedPrefs().getBoolean("rev_boost", false)) {


            long finish_time = AppResources.getSharedPrefs().getLong("revenue_boost_finish_time", 0);

            if (finish_time > ServerTimeManager.getInstance().getTime()) {
                // active..
                actions_bar_income.setText(actions_bar_income.getText() + " (*" + 2 + ")");
                actions_bar_income.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                actions_bar_text.setText("REV BOOST!");
                actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));

            } else {
                actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));
            }
        } else {
            actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));
        }

        // The sale frame sits in the activity layout; while a sale is available it shakes eight
        // times, 4 seconds after each refresh.
        FrameLayout sale_fl = (FrameLayout) getActivity().findViewById(R.id.sale_fl);

        if (shouldShowSale()) {

            sale_fl.setVisibility(View.VISIBLE);
            sale_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewSaleDialog();
                }
            });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                    animation.setRepeatCount(8);
                    sale_fl.startAnimation(animation);

                }
            }, 4000);

        } else {
            sale_fl.clearAnimation();
            sale_fl.setVisibility(View.GONE);
        }

        // DAILY TRADE..
        if (shouldShowStockDailyTrade()) {

            // shouldShowStockDailyTrade also restarts the daily trade window when it has expired,
            // so any refresh can reset the trade counter.
            daily_trade_lock.setVisibility(View.GONE);

            stock_market_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenStockMarket();
                }
            });
        } else {
            stock_market_icon.clearAnimation();
            daily_trade_lock.setVisibility(View.VISIBLE);
            stock_market_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "Stock market require level " + StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE, Toast.LENGTH_SHORT);
                }
            });
        }

        // World business center...
        if (shouldShowWorldBusinessCenter()) {

            // The world business center is open from level 4; below that the icon shows its lock
            // and a toast.
            business_center_lock.setVisibility(View.GONE);

            world_business_center_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWorldBusinessCenter();
                }
            });
        } else {
            world_business_center_iv.clearAnimation();
            business_center_lock.setVisibility(View.VISIBLE);
            world_business_center_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "Business Center require level 4", Toast.LENGTH_SHORT);
                }
            });
        }

        // Country congress...
        if (AppResources.level >= 10 && RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_CONGRESS).equals("1")) {

            // Congress opens from level 10 with the remote switch. Otherwise the frame is hidden
            // here, but the level ≥ 3 block further down makes it visible again, showing its lock
            // and a toast on tap.
            national_cogress_fl.setVisibility(View.VISIBLE);
            congress_lock.setVisibility(View.GONE);

            national_cogress_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(m_context, CountryCongress.class);
                    startActivity(intent);
                }
            });
        } else {
            national_cogress_fl.setVisibility(View.GONE);
            congress_lock.setVisibility(View.VISIBLE);
            national_cogress_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "National Congress require level 10", Toast.LENGTH_SHORT);
                }
            });
        }

        // alliance competition time
        if (AppResources.my_alliance == null || (AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition() <= 0 ) ||
                (AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition() >= 172800000)) {
            // The competition badge is hidden without an alliance, once the competition is over,
            // or while 48 hours (172,800,000 ms) or more remain; otherwise it shows an hh:mm:ss
            // countdown.
            alliance_competition_rl.setVisibility(View.GONE);
            alliance_competition_rl.clearAnimation();
        } else {
            alliance_competition_rl.setVisibility(View.VISIBLE);
            setTime(alliance_comp_time,AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition(),true);
            startCompetitionTimer();

            alliance_competition_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),AllinaceRankings.class);
                    startActivity(intent);
                }
            });

        }

        // The CEO screen opens from level 8; below that the icon shows its lock and a toast.
        if(AppResources.level < 8){
            ceo_lock.setVisibility(View.VISIBLE);

            ceo_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "CEO require level 8", Toast.LENGTH_SHORT);


                }
            });

        } else {
            ceo_lock.setVisibility(View.GONE);

            ceo_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),CEOMainScreen.class);
                    startActivity(intent);
                }
            });
        }

        // Below level 3 the four feature frames are INVISIBLE, so their space stays reserved in
        // the layout.
        if(AppResources.level >= 3){

            stock_market_fl.setVisibility(View.VISIBLE);
            national_cogress_fl.setVisibility(View.VISIBLE);
            business_center_fl.setVisibility(View.VISIBLE);
            ceo_fl.setVisibility(View.VISIBLE);
        }else{
            stock_market_fl.setVisibility(View.INVISIBLE);
            national_cogress_fl.setVisibility(View.INVISIBLE);
            business_center_fl.setVisibility(View.INVISIBLE);
            ceo_fl.setVisibility(View.INVISIBLE);
        }


        // The boost countdown, the top bar and the free-coin video button are refreshed last,
        // after the level-dependent views.
        startRevenueBoostTimerCheck();

        setTopBar();

        checkAndSetDailyCoinsRV();


        if(test_var){

            AppResources.getSharedPrefs().edit().putInt("gold_coins", 100000).apply();
            CEOManager.getInstance().addCEOResource(5000000L, 1000L);
            AppResources.setValueToShredPrefrences("money",500000000000000000L);
            AppResources.setValueToShredPrefrences("attack_points",1000);
            CEOManager.getInstance().incrementCEOPrestige(99500L);
            AppResources.getSharedPrefs().edit().putInt("prod_tech_level_key",38).apply();
            WarsManager.getInstance().setPatriotsmPoints(50000);
            AppResources.setValueToShredPrefrences("prestige_points",1000000L);
            CountriesManager.getInstance().getNumberOfAlliesCountries();

            // resources
            AppResources.getSharedPrefs().edit().putInt("resource_iron",10000000).apply();
            AppResources.getSharedPrefs().edit().putInt("resource_gold",10000000).apply();
            AppResources.getSharedPrefs().edit().putInt("resource_oil",10000000).apply();
            AppResources.getSharedPrefs().edit().putInt("resource_copper",10000000).apply();
            AppResources.getSharedPrefs().edit().putInt("resource_silver",10000000).apply();
            AppResources.getSharedPrefs().edit().putInt("resource_diamonds",10000000).apply();
            AppResources.getSharedPrefs().edit().putInt("resource_aluminum",10000000).apply();
            test_var = false;
        }
    }

    /**
     * The properties tutorial opens 500 ms later with its voice line.
     */
    private void startPropertiesTutorial(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundUtills.playSoundWithDelay(R.raw.purchase_properties,250);
                showtutorialDialog("new feature - PROPERTIES!","You can now purchase properties around the world", TUT_MODE_PROPERTIES);

            }
        },500);

    }


    /**
     * Shows the free-coin video button from the fourth entrance while today's video is unwatched
     * and a rewarded ad is ready. A completed video adds one coin, records the daily flag and
     * hides the button, and the daily reset in onActivityCreated brings the button back.
     */
    private void checkAndSetDailyCoinsRV() {
        if (!AppResources.getSharedPrefs().getBoolean(DAILY_FREE_COINS_RV_WATCHED, false) &&
                AdsManager.getInstance().isRewardedReady(false) && AppResources.app_entrance_counter >= 4) {

            final boolean[] watched = {false};

            free_coin_rv.setVisibility(View.VISIBLE);

            free_coin_rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                        @Override
                        public void onRewardedWatched() {
                            watched[0] = true;

                            int gold_coins_amount = AppResources.getGoldCoinsAmount() + 1;

                            AppResources.setValueToShredPrefrences("gold_coins", gold_coins_amount);
                            gold_coins_balance.setText(String.format(Locale.US, "%s", String.valueOf(gold_coins_amount)));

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


    /**
     * Maps the stored country to its code and looks up a drawable with that lower-cased name.
     * getIdentifier returns 0 when no drawable matches, and the general flag is used then.
     */
    private void setFlag() {

        CountryCodes cc = new CountryCodes();

        String flag_code = cc.getCode(AppResources.getCountry());

        int resID = MyApplication.getAppContext().getResources().getIdentifier(flag_code.toLowerCase(), "drawable", MyApplication.getAppContext().getPackageName());

        if (resID == 0) {
            flag_iv.setImageResource(R.drawable.general_flag);
        } else {
            flag_iv.setImageResource(resID);
        }
    }


    /**
     * Sets the level bar, animated on Android N and above. With first true the bar is stretched to
     * twice its height and restored one second later as a pop; the restore is posted in either
     * case.
     */
    private void setLevelsProgressBar(int progress, boolean first) {

        if (pb != null) {

            if (first) {
                pb.setScaleY(2f);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pb.setScaleY(1f);
                }
            }, 1000);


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

    /**
     * The world business center is available from level 4.
     */
    private boolean shouldShowWorldBusinessCenter() {
        if (AppResources.level >= 4) {
            return true;
        }

        return false;
    }

    private void OpenStockMarket() {
        startActivity(new Intent(getActivity(), StockMarketMain.class));
    }

    /**
     * Stock trading unlocks at StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE. As a side effect,
     * each call past the stored refill time zeroes num_of_daily_trade_key and starts a new 8-hour
     * window (1000 × 60 × 60 × 8 = 28,800,000 ms).
     */
    private boolean shouldShowStockDailyTrade() {
        if (AppResources.level < StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE) {
            return false;
        } else {

            long time_till_next_trade = AppResources.getSharedPrefs().getLong("time_for_daily_trade_refill", 0);

            if (System.currentTimeMillis() >= time_till_next_trade) {
                AppResources.getSharedPrefs().edit().putInt("num_of_daily_trade_key", 0).apply();
                AppResources.getSharedPrefs().edit().putLong("time_for_daily_trade_refill", System.currentTimeMillis() + 1000 * 60 * 60 * 8).apply();
            }
        }

        return true;


    }

    /**
     * Restarts the boost countdown from the stored finish time minus server time, ticking every
     * second. When it finishes, the bar texts return to green with the earning label and a toast
     * announces the end. With no active boost the counter is cleared and hidden.
     */
    private void startRevenueBoostTimerCheck() {

        if (revBoostTimer != null) {
            revBoostTimer.cancel();
        }

        if (AppResources.getSharedPrefs().getBoolean("rev_boost", false) && (AppResources.getSharedPrefs().getLong("revenue_boost_finish_time", 0) > ServerTimeManager.getInstance().getTime())) {

            rev_boost_counter.setVisibility(View.VISIBLE);

            revBoostTimer = new CountDownTimerClass(AppResources.getSharedPrefs().getLong("revenue_boost_finish_time", 0) - ServerTimeManager.getInstance().getTime(), 1000, new ITimedCompletionTaskListener() {
                @Override
                public void onTick(TimedCompletion timedCompletion, long time) {
                    setTime(rev_boost_counter, time, false);
                }

                @Override
                public void onFinish(TimedCompletion timedCompletion) {

                    setTime(rev_boost_counter, 0, false);

                    rev_boost_counter.setVisibility(View.GONE);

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


    /**
     * Replaces any running competition countdown with one built from the time left now; when it
     * reaches zero the label reads finished and the badge hides.
     */
    private void startCompetitionTimer() {

        if (allianceFinishTimer != null) {
            allianceFinishTimer.cancel();
        }


        if (AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition() > 0) {
            allianceFinishTimer = new CountDownTimerClass(AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition(), 1000, new ITimedCompletionTaskListener() {
                @Override
                public void onTick(TimedCompletion timedCompletion, long time) {
                    setTime(alliance_comp_time, time, true);
                }

                @Override
                public void onFinish(TimedCompletion timedCompletion) {
                    setTime(alliance_comp_time, 0, true);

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
        // Splits the time into hours, minutes and seconds by subtraction: 3,725,000 ms is 1 h, 2
        // min and 5 s, shown as "01:02:05". With isHours false the hours are dropped, giving
        // "02:05".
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


    /**
     * Picks the animation file for a level: previous subtracts one and next_level adds one. Levels
     * 2 to 9 have their own file, and 10 to 16 share level_10_anim.json, so level 14 with
     * next_level true gives 15 and level_10_anim.json.
     */
    private String getAnimFileName(boolean previous, boolean next_level) {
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


    /**
     * Low-cash loan prompt. loan_prompet is written when the dialog opens, so it appears once
     * whichever button is pressed; yes opens the map with the world banks shown.
     */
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
                MyApplication.show_world_banks = true;
                Intent intent = new Intent(getActivity(), GoogleMaps.class);
                startActivity(intent);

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



        AppResources.getSharedPrefs().edit().putBoolean("loan_prompet", true).apply();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        dialog.show();




    }


    /**
     * Treats level 0, or a level below the stored "level" preference, as malformed data: it logs
     * both levels and the cash, records after_mailformed_exit and exits the app. A later valid
     * start that finds after_mailformed_exit set logs the recovery and clears the flag.
     */
    private void checkIfDataInvalid() {

        if (AppResources.level == 0 || AppResources.level < AppResources.getSharedPrefs().getInt("level", 1)) {

            Bundle report = new Bundle();

            report.putInt("level", AppResources.level);
            report.putInt("sp_level", AppResources.getSharedPrefs().getInt("level", 1));
            report.putLong("money", AppResources.getMoney());

            FireBaseAnalyticsManager.getInstance().logEvent("ERROR_DATA_MAILFORMED", report);

            if (AppResources.getSharedPrefs().getBoolean("after_mailformed_exit", false)) {
                FireBaseAnalyticsManager.getInstance().logEvent("MAILFORMED_EXIT_REOCCURANCE");
            }


            AppResources.getSharedPrefs().edit().putBoolean("after_mailformed_exit", true).apply();
            exitGame();
        } else {
            if (AppResources.getSharedPrefs().getBoolean("after_mailformed_exit", false)) {
                FireBaseAnalyticsManager.getInstance().logEvent("MAILFORMED_EXIT_RECOVERED");
                AppResources.getSharedPrefs().edit().putBoolean("after_mailformed_exit", false).apply();

            }

        }


    }

    /**
     * Notifies ExitNotifier, finishes the activity and ends the process with System.exit, so
     * nothing after this call runs.
     */
    private void exitGame() {
        ExitNotifier.getInstance().doExit(true);
        getActivity().finish();
        System.exit(0);
    }


    /**
     * Weighted progress toward the next level. Each criterion has a weight and scores (have /
     * need) × weight, capped at that weight; a requirement of zero or less earns the full weight.
     * Example at level 5: net worth at half the target gives 0.5 × 70 = 35, and two of four
     * investments give 0.5 × 30 = 15, so 50. The sum is truncated to int and kept within 0 to 100.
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

        // Levels 1 and 2 count net worth only, levels 3 to 6 net worth and subsidiaries; levels 15
        // and above fall through to the final branch. Every branch's weights add up to 100.
        if (AppResources.level < 3) {//Netwroth is the only criteria
            // The weights at each level match the rows that showNewNextLevelDialog lists for that
            // level.
            net_worth_weight = 100;
        } else {
            if (AppResources.level >= 3 && AppResources.level < 7) { // Net worth and investments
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
                                    // Levels 13 and 14 weigh allied countries instead of
                                    // patriotism.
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

        // The net-worth share is capped at its weight but has no lower bound, so a negative net
        // worth lowers the total; the final clamp keeps the result at 0 or above.
        double net_worth_percent = AppResources.calculateNetWorth() / (double) nextLevel.netWorth;

        net_worth_percent = net_worth_percent * net_worth_weight;

        if (net_worth_percent > net_worth_weight) percent = net_worth_weight;
        else percent = net_worth_percent;

        double allied_percent = (double) 0;

        // Every further criterion follows the same pattern: it is skipped at zero weight, earns
        // the full weight when the requirement is zero or less, and otherwise earns a ratio capped
        // at the weight.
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

        // Truncation drops fractions, so 49.9 is shown as 49.
        int total = (int) (percent + mega_projects_percent + offensive_percent + allied_percent + patriotism_percent + investments_percent + brand_percent + ceo_percent + properties_percent);

        if (total > 100) {
            return 100;
        } else {
            if (total < 0)
                return 0;
            else
                return total;
        }

    }

    /**
     * Describes what the new level unlocks. Each feature row hides when its text is null or empty,
     * and the army units label follows its flag. Proceed starts the tutorial for this level.
     */
    private void showNewUpLevelDesc() {
        final Dialog dialog = new Dialog(m_context);
        AppResources.playSound(m_context, "social");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.new_level_up_desc_dialog);

        LottieAnimationView animView = dialog.findViewById(R.id.comp_icon);
        ImageView levelImage = dialog.findViewById(R.id.comp_icon);
        TextView levelText = dialog.findViewById(R.id.comp_levelTV);
        TextView descText = dialog.findViewById(R.id.comp_descTV);
        TextView opened_features = dialog.findViewById(R.id.opened_features);
        TextView featuresLabel = dialog.findViewById(R.id.features_label);
        LinearLayout concessionsLayout = dialog.findViewById(R.id.concessions_rl);
        LinearLayout investementsLayout = dialog.findViewById(R.id.investements_rl);
        LinearLayout worldSitesLayout = dialog.findViewById(R.id.world_sites_rl);
        TextView concessionsText = dialog.findViewById(R.id.concession_TV);
        TextView investementsText = dialog.findViewById(R.id.investements_TV);
        TextView worldSitesText = dialog.findViewById(R.id.world_sites_TV);
        TextView armyUnitsLabel = dialog.findViewById(R.id.new_army_units_label);
        TextView goldCoinsText = dialog.findViewById(R.id.gold_coins_reward);
        RelativeLayout earningCycleLayout = dialog.findViewById(R.id.earning_cycle_rl);
        TextView earningCycleText = dialog.findViewById(R.id.earning_cycle_label);
        Button button = dialog.findViewById(R.id.proceed);
        ImageView tCoinReward = dialog.findViewById(R.id.t_coin_reward);

        levelImage.setImageResource(AppResources.getLevelImage(AppResources.level));
        animView.setAnimation(getAnimFileName(false, false));
        levelText.setText(MyApplication.getAppContext().getResources().getString(R.string.level_UC) + " " + AppResources.level);
        descText.setText(AppResources.getLevelDescOnly(false));

        LevelFeatures lf = AppResources.getLevelFeatures();
        if (lf.general_features != null && !lf.general_features.isEmpty()) {
            opened_features.setText(lf.general_features);
        } else {
            opened_features.setVisibility(View.GONE);
        }

        if (lf.concessions != null && !lf.concessions.isEmpty()) {
            concessionsText.setText(lf.concessions);
        } else {
            concessionsLayout.setVisibility(View.GONE);
        }

        if (lf.investements != null && !lf.investements.isEmpty()) {
            investementsText.setText(lf.investements);
        } else {
            investementsLayout.setVisibility(View.GONE);
        }

        if (lf.world_sites != null && !lf.world_sites.isEmpty()) {
            worldSitesText.setText(lf.world_sites);
        } else {
            worldSitesLayout.setVisibility(View.GONE);
        }

        if (lf.new_army_units) {
            armyUnitsLabel.setVisibility(View.VISIBLE);
        } else {
            armyUnitsLabel.setVisibility(View.GONE);
        }

        // The features heading hides only when all four text lists are empty; the army-units flag
        // does not count toward it.
        if (((lf.world_sites == null || lf.world_sites.isEmpty())) && ((lf.general_features == null || lf.general_features.isEmpty())) && (((lf.concessions == null || lf.concessions.isEmpty())) && ((lf.investements == null || lf.investements.isEmpty())))) {
            featuresLabel.setVisibility(View.GONE);
        }


        goldCoinsText.setText(AppResources.getGoldCoinsReward(AppResources.level) + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins_rewarded) + "!");

        // Above level 8, building this dialog also grants 5 TCoins and raises the CEO salary by
        // 500, logged as earned currency; this happens when the dialog is shown, before any button
        // is pressed.
        if (AppResources.level > 8) {
            tCoinReward.setVisibility(View.VISIBLE);
            goldCoinsText.setText("+" + AppResources.getGoldCoinsReward(AppResources.level) + " gold coins, TCoins");
            CEOManager.getInstance().addCEOResource(0L, 5L);
            CEOManager.getInstance().increaseSalary(500);
            VirtualCurrenyEarned virtualCurrenyEarned = new VirtualCurrenyEarned("t_coins", 5, String.valueOf(AppResources.level), "lvl_up");
            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencyEarned(virtualCurrenyEarned);
        }

        // The earning-cycle length is shown in seconds at level 2 and in minutes at level 3.
        if (AppResources.level == 2) {

            earningCycleLayout.setVisibility(View.VISIBLE);
            earningCycleText.setText(MyApplication.getAppContext().getResources().getString(R.string.earning_cycle_is_now) + " " + (EarningCalculationManager.getInstance().getEarningCalculationLength() / 1000L) + " " + MyApplication.getAppContext().getResources().getString(R.string.seconds));
        } else if (AppResources.level == 3) {
            earningCycleLayout.setVisibility(View.VISIBLE);
            earningCycleText.setText(MyApplication.getAppContext().getResources().getString(R.string.earning_cycle_is_now) + " " + (EarningCalculationManager.getInstance().getEarningCalculationLength() / 60000L) + " " + MyApplication.getAppContext().getResources().getString(R.string.minutes));
        } else {
            earningCycleLayout.setVisibility(View.GONE);
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppResources.playSound(m_context, "general_button_click");
                startNewLevelTutorial(AppResources.level);
                opened_features.clearAnimation();

                dialog.dismiss();


            }
        });
        // Actions are topped up to 200 if the player has fewer.
        if (AppResources.actions < 200)

        {
            AppResources.setValueToShredPrefrences("actions", 200);
        }
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);
        dialog.show();


    }

    /**
     * Maps the new level to its tutorial; levels without an entry go straight to onTutorialFinish.
     * The mega projects level is compared only after levels 2 to 10, so it takes effect only for a
     * value none of those earlier branches catch.
     */
    private void startNewLevelTutorial(int lvl) {


        if (lvl == 2) {
            MyApplication.in_onngoing_tut = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SoundUtills.playSoundWithDelay(R.raw.new_feature_conc, 500L);
                    showtutorialDialog("CONCESSIONS", " let's check out the \"Concessions\" screen", TUT_MODE_CONCESSIONS);

                }
            }, 200);

            MyApplication.showConcessionsTut = true;
        } else if (lvl == 3) {

            MyApplication.showSubsidiariesTut = true;
            SoundUtills.playSoundWithDelay(R.raw.new_feature_subsidiaries, 500L);
            showtutorialDialog("Subsidiaries", "Let's check out the Subsidiaries screen", TUT_MODE_SUBSIDIARIES);
        } else if (lvl == 4) {
            SoundUtills.playSoundWithDelay(R.raw.contracts, 500L);
            showtutorialDialog("Contracts", "Let's check out the contracts screen", TUT_MODE_CONTRACTS);
        } else if (lvl == 5) {
            SoundUtills.playSoundWithDelay(R.raw.join_alliance, 500L);
            showtutorialDialog("Alliances", "You can now join an alliance", TUT_MODE_ALLIANCES);
        } else if (lvl == 6) {

            ProductionManager.getInstance().fetchSitesProductsPrices();

            startProductionOnBoards();
        } else if (lvl == 7) {
            startPropertiesTutorial();
        } else if (lvl == 8) {
            startCEOTutorial();
        } else if (lvl == 9) {
            SoundUtills.playSoundWithDelay(R.raw.offensive_force, 500L);
            showtutorialDialog("Army", "Let's check out the Army screen", TUT_MODE_ARMY);
        } else if (lvl == 10) {
            WarsManager.getInstance().init();
            ResolutionsManager.getInstance().init();
            CountryRewardsManager.getInstance().init();
            SoundUtills.playSoundWithDelay(R.raw.national_congress, 250L);
            showtutorialDialog("NATIONAL CONGRESS!", "You can now enter your country national congress!", TUT_MODE_NATIONAL_CONGRESS);

        } else if (lvl == ProductionManager.LEVEL_FOR_MEGA_PROJECTS) {
            startMegaProjectsTutorial();
        } else if (lvl == 12) {
            startCountriesRelationsTutorial();
        } else if (lvl == 13) {

            startMediaTutorial();
        } else if (lvl == 14) {
            startSpaceTutorial();
        } else {
            onTutorialFinish();
        }

    }

    private void startSpaceTutorial() {
        SoundUtills.playSoundWithDelay(R.raw.reach_space, 250L);
        showtutorialDialog("SPACE!", "You can now expand your reach to space", TUT_MODE_SPACE);


    }

    /**
     * Uses the literal mode 6, a two-step mode: the first tap changes the text and unlocks the CEO
     * icon, and the second opens the CEO screen.
     */
    private void startCEOTutorial() {
        SoundUtills.playSoundWithDelay(R.raw.congrats_listed_ceo, 250L);
        showtutorialDialog("new feature - CEO!", "You are in the global CEOS top league!", 6);
    }

    private void startMediaTutorial() {
        SoundUtills.playSoundWithDelay(R.raw.media_campaings, 500L);
        showtutorialDialog("MEDIA!", "You can now run advertising media campaigns for your company!", TUT_MODE_MEDIA);
    }

    private void startCountriesRelationsTutorial() {

        SoundUtills.playSoundWithDelay(R.raw.relations_with_countries, 500L);
        showtutorialDialog("COUNTRIES RELATIONS!", "You now have business relations with the G-20 countries!", TUT_MODE_COUNTRIES);
    }

    private void startMegaProjectsTutorial() {
        MyApplication.showMegaProjectsTut = true;
        SoundUtills.playSoundWithDelay(R.raw.meag_projects, 500L);
        showtutorialDialog("MEGA PROJECTS", "let's check out the \"Mega Projects\" screen", TUT_MODE_MEGA_PROJECTS);
    }

    /**
     * production_tut_shown is recorded before the dialog appears, so it counts as shown even if
     * the dialog never opens.
     */
    public void startProductionOnBoards() {
        AppResources.getSharedPrefs().edit().putBoolean("production_tut_shown", true).apply();
        new Handler().postDelayed(new Runnable() {
            public void run() {

                showtutorialDialog("Production & MarketPlace", " let's check out the \"Production\" screen", TUT_MODE_PRODUCTION_MARKETPLACE);


            }
        }, 200);

    }

    /**
     * Shows the assistant dialog for a tutorial mode. The button routes by mode, usually setting a
     * MyApplication flag for the destination to read and then opening an actions-panel item, a
     * pager page or an activity. Without m_context the current activity is used instead. The
     * progress text shows only in mode 4.
     */
    public void showtutorialDialog(String title, String text, int mode) {
        Context cont = m_context;
        if (cont == null) {
            if (MyApplication.getCurrentActivity() != null) {
                cont = MyApplication.getCurrentActivity();
            } else {
                cont = null;
            }


        }

        final Dialog dialog = new Dialog(cont);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);


        Utills.setTransperentDialog(dialog);

        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        AppResources.playSound(m_context, "social");

        TextView titleView = dialog.findViewById(R.id.title);
        TextView progressView = dialog.findViewById(R.id.tut_progress);
        final TextView assistant_text = dialog.findViewById(R.id.subtitle);
        progressView.setText("9/9");
        titleView.setText(title);
        assistant_text.setText(text);

        Button button = dialog.findViewById(R.id.next_bt);
        if (mode != 4) {
            progressView.setVisibility(View.GONE);
        }
        if (mode == TUT_MODE_NATIONAL_CONGRESS) {
            // The congress frame blinks while the congress tutorial is open; its button clears the
            // blink.
            MyApplication.startBlinkAnimation(national_cogress_fl, 100);
        }
        // Kept in an array so the click handler can advance to the next step.
        final int[] mode2 = {mode};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap records nationa_congress_tutorial_shown whatever the mode, which stops
                // the repeated congress tutorial in onResume.
                AppResources.getSharedPrefs().edit().putBoolean("nationa_congress_tutorial_shown", true).apply();
                if (mode2[0] == 0) {


                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    startActivity(intent);
                    dialog.dismiss();


                } else if (mode2[0] == TUT_LOCAL_STOCK_MARKET) {
                    MyApplication.showStockMarket = true;
                    // Blinks actions item 9 and scrolls the grid to position 10.
                    openActionsPanel(9, 10);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_NATIONAL_CONGRESS) {
                    national_cogress_fl.clearAnimation();
                    Intent intent = new Intent(m_context, CountryCongress.class);
                    intent.putExtra("tutorial", "1");
                    startActivity(intent);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_COUNTRIES) {
                    MyApplication.shoCountriesTut = true;
                    dialog.dismiss();
                    AppResources.getSharedPrefs().edit().putBoolean("countries_tut_show", true).apply();
                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    intent.putExtra("countries_relations_tut", "yes");
                    startActivity(intent);
                } else if (mode2[0] == 4) {


                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_12", "tut_"));


                    MyApplication.showFinance = false;
                    watch_animation.clearAnimation();
                    showFinanceDialog(true);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_MEDIA) {
                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    intent.putExtra("media_tut", "yes");
                    startActivity(intent);
                    dialog.dismiss();
                } else if (mode2[0] == 6) {
                    // Mode 6 does not close the dialog: it swaps the text, unlocks the CEO icon
                    // and moves to mode 7, whose tap opens the CEO screen.
                    assistant_text.setText("Let's switch to the CEO screen");
                    ceo_lock.setVisibility(View.GONE);
                    mode2[0] = 7;

                } else if (mode2[0] == 7) {
                    ceo_fl.clearAnimation();
                    Intent intent = new Intent(m_context, CEOMainScreen.class);

                    startActivity(intent);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_CONCESSIONS) {
                    openActionsPanel(2, -1);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_SUBSIDIARIES) {

                    openActionsPanel(4, -1);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_REASERCH) {

                    openActionsPanel(5, -1);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_RESOURCES_SELL) {
                    MyApplication.showResourcesTut = true;
                    openActionsPanel(3, -1);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_PRODUCTION_MARKETPLACE) {
                    MyApplication.showProductionTut = true;
                    openActionsPanel(7, 8);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_AFTER_PRODUCTION) {
                    MyApplication.showMarketPlace = true;
                    openActionsPanel(8, 9);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_AFTER_MARKETPLACE) {
                    map_btn.clearAnimation();
                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    intent.putExtra("show_products_sites_tutorial", "yes");
                    // Opens the map for its product-sites tutorial with request code 58.
                    startActivityForResult(intent, 58);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_MEGA_PROJECTS) {
                    MyApplication.showMegaProjects = true;
                    openActionsPanel(7, -1);
                    dialog.dismiss();

                } else if (mode2[0] == TUT_MODE_PROPERTIES) {
                    MyApplication.show_properties_tut = true;
                    openActionsPanel(10, 10);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_CONTRACTS) {
                    MyApplication.showContractsTut = true;
                    // The pager change is posted 250 ms later on the main looper, after this
                    // dialog has been dismissed.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((NewHomeActivity) getActivity()).setPagerPosition(3);
                        }
                    }, 250);

                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_ALLIANCES) {
                    MyApplication.showAlliancesTut = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((NewHomeActivity) getActivity()).setPagerPosition(1);
                        }
                    }, 250);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_COMM) {
                    MyApplication.showCommTut = true;
                    openActionsPanel(6, -1);
                    dialog.dismiss();

                } else if (mode2[0] == TUT_MODE_ARMY) {
                    MyApplication.showArmyTut = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((NewHomeActivity) getActivity()).setPagerPosition(0);
                        }
                    }, 250);
                    dialog.dismiss();
                } else if (mode2[0] == TUT_MODE_SPACE) {
                    MyApplication.showSpaceTut = true;
                    Intent intent = new Intent(m_context, SpaceLandsActivity.class);

                    startActivity(intent);
                    dialog.dismiss();
                }

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // In mode 4 the button reads NEXT, and the company icon starts blinking after 500 ms to
        // point at the finance dialog that the button opens.
        if (mode2[0] == 4) {
            button.setText("NEXT");
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    MyApplication.startBlinkAnimation(watch_animation, 0);
                }
            }, 500);
        }


        dialog.show();


    }

    private void showArmyIntroDialog() {

        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppResources.playSound(m_context, "social");
        dialog.setContentView(R.layout.dialog_army_intro);

        Button button = dialog.findViewById(R.id.enter_BT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context, "general_button_click");
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onTutorialFinish();
            }
        });

        dialog.show();


    }

    /**
     * Level-up celebration: the label, number, description and bottom panel appear at 1, 2, 3 and
     * 4 seconds, and the share button shakes when the panel's fade ends. Proceed opens
     * showNewUpLevelDesc. setUI runs as soon as the dialog is shown, refreshing the screen behind
     * it.
     */
    private void showTestLevelUpAnimation() {

        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.test_level_up);
        dialog.setTitle("Level Up!");

        Button share = (Button) dialog.findViewById(R.id.Share);
        TextView level_number = (TextView) dialog.findViewById(R.id.level_number);
        final TextView level_desc = (TextView) dialog.findViewById(R.id.level_desc);
        final TextView level_up_label = (TextView) dialog.findViewById(R.id.level_up_label);
        final LinearLayout bottom_panel = (LinearLayout) dialog.findViewById(R.id.bottom_panel);
        final LottieAnimationView watch_animation = (LottieAnimationView) dialog.findViewById(R.id.watch_animation);


        level_number.setText(MyApplication.getAppContext().getResources().getString(R.string.level_UC) + " " + AppResources.level);
        level_desc.setText(AppResources.getLevelDescOnly(false));


        // The animation plays further for higher levels, capped at frame 350
        int startFrame = getLevelUpAnimationByLevel(AppResources.level);
        // Level 2 stops at frame 115 (5 × 23), and levels 7 and above at 345 (15 × 23), so the
        // current table never reaches the 350 cap.
        int maxFrame = startFrame*23;
        maxFrame=maxFrame>350 ? 350:maxFrame;
        watch_animation.setMaxFrame(maxFrame);


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appStoreURL = MyApplication.getAppStoreURL();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I leveled up to " + AppResources.getLevelDescOnly(false) + " in Tycoon Business game! Check it out here " + appStoreURL);
                sendIntent.setType("text/plain");
                FireBaseAnalyticsManager.getInstance().logEvent("game_share_level_up");
                // A chooser with no title lets the player pick the app to share the level-up text
                // with.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            }
        });


        Button proceed = (Button) dialog.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewUpLevelDesc();
                dialog.dismiss();
            }
        });

        final Animation animFadeIn = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.anim_fade_in);
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                level_up_label.setVisibility(View.VISIBLE);
                level_up_label.startAnimation(animFadeIn);
            }

        }, 1000);

        final Animation aniSlide = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.slide_down);
        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                level_number.setVisibility(View.VISIBLE);
                level_number.startAnimation(aniSlide);
            }
        }, 2000);

        final Animation aniSlide2 = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.slide_down);
        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                level_desc.setVisibility(View.VISIBLE);
                level_desc.startAnimation(aniSlide2);
            }
        }, 3000);

        handler = new Handler();
        final Animation animFadeIn2 = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.anim_fade_in);
        animFadeIn2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MyApplication.startShakeAnimation(share, 500, 5);
            }
        });

        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                bottom_panel.startAnimation(animFadeIn2);
                bottom_panel.setVisibility(View.VISIBLE);
            }
        }, 4000);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setUI();

    }

    
    /**
     * Requires a non-empty name, stores it with is_company_name_chosen, updates the name label and
     * registers with the server when the user is not registered yet.
     */
    public void showChooseCompanyDialog(){
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_company);

        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);

        TextView company_name_title = (TextView)dialog.findViewById(R.id.company_name);
        company_name_title.setText("Good luck!\n\nChoose Company Name");

        final EditText choose_company = (EditText) dialog.findViewById(R.id.choose_company_name);

        Button proceed = (Button) dialog.findViewById(R.id.proceed);
        proceed.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if(choose_company.getText().toString().isEmpty()){
                    AppResources.ShowToast(m_context, "Please enter Company Name", 3000);
                }else
                {
                    AppResources.playSound(m_context, "general_button_click");

                    AppResources.setValueToShredPrefrences("is_company_name_chosen",true);
                    AppResources.setValueToShredPrefrences("company_name",choose_company.getText().toString());
                    company_name.setText(AppResources.company_name);
                    if(!AppResources.is_registered){
                        try {
                            AppResources.is_in_registration_process =true;

                            RestHttpClientUsage.registerUser(m_context);
                           AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.company_name_updated_successfully),0);
                        } catch (JSONException e) {
                        }
                    }
                    dialog.dismiss();
                }
                

            }
        });

        // Back also triggers registration for an unregistered user and closes the dialog;
        // returning false leaves the key event to its default handling as well.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if(!AppResources.is_registered){
                        try {
                            RestHttpClientUsage.registerUser(m_context);
                        } catch (JSONException e) {
                        }
                    }

                    dialog.dismiss();
                }
                return false;
            }

        });
        
        dialog.show();
        FireBaseAnalyticsManager.getInstance().logEvent("choose_company_name");
    }
    
    /**
     * Onboarding walkthrough in one dialog. Each tap advances current_tutorial_mode -1 → 0 → 1 → 6
     * → 2 → -99, changing the texts and blinking the cash, net-worth and ranking areas in turn.
     * The last tap blinks the actions panel, sets blink_transport so openActionsPanel steers to
     * the transport item, restores the scroll view's opacity and closes. Without a current
     * activity nothing is shown.
     */
    public void showAssistantTestDialog( String title,String subTitle) {
        if(MyApplication.getCurrentActivity()==null){
            return;
        }
        if(scrollView!=null){
            scrollView.setAlpha((float)0.9);
        }

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
 
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		AppResources.playSound(m_context,"social");
  


        final TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        final TextView subtitleTV = (TextView) dialog.findViewById(R.id.subtitle);
		final Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
		final TextView tutorial_progressTV = (TextView) dialog.findViewById(R.id.tut_progress);
        titleTV.setText(title);
        subtitleTV.setText(subTitle);
        tutorial_progressTV.setText("1/9");

        SoundUtills.playSound(R.raw.main_company_screen);
        current_tutorial_mode=-1;


        // Tutorial steps run in the order -1, 0, 1, 6, 2, then the final step
		next_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppResources.playSound(m_context,"general_button_click");


                   if(current_tutorial_mode==-1){
                       next_bt.clearAnimation();
                       titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.main_company_screen));
                       subtitleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.here_you_can_see_general_details_about_your_company));
                       tutorial_progressTV.setText("2/9");
                       current_tutorial_mode = 0;
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_2","tut_"));
                   }
					else if(current_tutorial_mode==0){
                       next_bt.clearAnimation();
                       // From this step on the dialog sits at the top of the screen, 150 dp down,
                       // instead of at the bottom.
                       dialog.getWindow().setGravity(Gravity.TOP);
                       WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();



                       wmlp.y = Utills.dpToPx(150.0F);
                       dialog.getWindow().setAttributes(wmlp);
                       titleTV.setText("COMPANY CASH");
					   subtitleTV.setText("On the top bar you can see your company current cash balance");
					   tutorial_progressTV.setText("3/9");
					   current_tutorial_mode = 1;
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_3","tut_"));

                       MyApplication.startBlinkAnimation(ceo_cash_container,200);

					} else if(current_tutorial_mode==1){
                       next_bt.clearAnimation();
                       ceo_cash_container.clearAnimation();

                       titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.net_worth));
					   subtitleTV.setText("COMPANY WORTH is the total value of your company");
					   tutorial_progressTV.setText("4/9");
                       current_tutorial_mode = 6;
                       MyApplication.startBlinkAnimation(networth_rl,200);
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_4","tut_"));

				   }
					else if(current_tutorial_mode==6){
                       next_bt.clearAnimation();
                       networth_rl.clearAnimation();
                       titleTV.setText("WORLD RANKING");
					   subtitleTV.setText("In Business Tycoon you compete against players from all around the world\n\nThis is your current ranking");
					   tutorial_progressTV.setText("5/9");
                       current_tutorial_mode = 2;
                       MyApplication.startBlinkAnimation(ranking_rl,200);
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_5","tut_"));

				   }

					else if(current_tutorial_mode==2){
                       next_bt.clearAnimation();
                       ranking_rl.clearAnimation();
						titleTV.setText("START MAKING MONEY");
						subtitleTV.setText("Let's checkout the \"Actions\" panel and switch to the transportation screen");
						tutorial_progressTV.setText("6/9");
						current_tutorial_mode = -99;
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_6","tut_"));


					}


					else{
                        // Any marker outside the handled steps, here -99, ends the walkthrough.
                        MyApplication.startBlinkAnimation(actions_panel_rl,200);
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_7","tut_"));


                        if (scrollView != null) {
                            scrollView.setAlpha((float) 1.0);
                        }
                        blink_transport = true;
                        dialog.dismiss();
                    }

				}
			});




        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

                dialog.getWindow().setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.y = Utills.dpToPx(50.0F);
                dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_1","tut_"));
    }

   
    /**
     * Last part of onboarding. The first tap hides the title and progress and shows the good-luck
     * text (mode 4 to 5). The second tap ends onboarding: it clears choCom and is_in_tut and opens
     * showNextLevelTutorialChallenge.
     */
    public void showNewEarningCycleDialog( String title,String subTitle) {
        if(MyApplication.getCurrentActivity()==null){
            return;
        }

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        AppResources.playSound(m_context,"social");



        final TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        final TextView subtitleTV = (TextView) dialog.findViewById(R.id.subtitle);
        final Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
        final TextView tutorial_progressTV = (TextView) dialog.findViewById(R.id.tut_progress);
        titleTV.setText(title);
        subtitleTV.setText(subTitle);
        tutorial_progressTV.setText("9/9");

        // Mode 4 here is the walkthrough marker, distinct from the tutorial mode 4 used by
        // showtutorialDialog.
        current_tutorial_mode = 4;

        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context,"general_button_click");


               if(current_tutorial_mode==4){
                   next_bt.clearAnimation();
                   progress.clearAnimation();
                   tutorial_progressTV.setVisibility(View.GONE);
                   titleTV.setVisibility(View.GONE);
                   SoundUtills.playSound(R.raw.good_luck);

                   subtitleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.we_are_all_counting_on_you_good_luck));
                   current_tutorial_mode = 5;
                   FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_14","tut_"));

               }else {
                   NewHomeActivity.choCom =false;
                   MyApplication.is_in_tut = false;
                   showNextLevelTutorialChallenge();
                   dialog.dismiss();
               }

            }
        });




        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.y = 50;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        FireBaseAnalyticsManager.getInstance().logEvent("earning_cycle_ex");

        // The earning bar blinks while this dialog is open; the first tap clears the blink.
        MyApplication.startBlinkAnimation(progress,200);

    }
    

    private void startShakeAnimation(final View view,final long delay,final int repeat)
    {
        if(view!=null){
        view.clearAnimation();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                final Animation animShake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);                animShake.setRepeatCount(repeat);
                view.startAnimation(animShake);
            }
        }, delay);
    }

    /**
     * Pulses the level label from 70% to full size around a point 70% across and down, every 2
     * seconds forever; the level click listener clears it.
     */
    private void startLevelRequirementsScaleAnimation(){
        Animation anim;
        anim = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        if(level_value!=null){
        level_value.setAnimation(anim);
        }
    }



    /**
     * Consumes the new-messages flag only from LEVEL_FOR_COMMUNICATION on, so earlier messages are
     * announced later.
     */
    public void CheckForNewMessages() {
        if(AppResources.is_have_new_messages && AppResources.level>=LEVEL_FOR_COMMUNICATION){
           AppResources.showNewMessagesDialog(m_context,"New messages!","You have new messages!", "Check the communication tab for more details");
            AppResources.is_have_new_messages=false;
        }


    }


   
    /**
     * Consumes the attack flag and shows the attack notice once.
     */
    private void CheckForAttacks() {
        if(AppResources.is_attacked){
            AppResources.showNewMessagesDialog(m_context,"We are under attack","We have been attacked!", "Check the foreign tab for more details!");
            AppResources.is_attacked = false;
        }


    }

    /**
     * Rate prompt with the remote reward amount in its text. Yes records the prompt, sets
     * is_in_rate_us with its start time and opens this package's store listing; no only closes, so
     * the prompt can qualify again.
     */
    private void showRateDialog(final Context mContext) {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button no = (Button) dialog.findViewById(R.id.no);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        TextView top_title = (TextView) dialog.findViewById(R.id.top_titleTV);
        TextView text = (TextView) dialog.findViewById(R.id.text);

        String prize =  RemoteConfigManager.getInstance().getString("reward_for_rate_us");
        top_title.setText(prize+" "+MyApplication.getAppContext().getResources().getString(R.string.gold_coins_for_free)+"!");
        text.setText(MyApplication.getAppContext().getResources().getString(R.string.rate_us_5_stars_and_receive)+" "+prize+" "+MyApplication.getAppContext().getResources().getString(R.string.gold_coins_for_free)+"!");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.is_in_rate_us =true;
                AppResources.rate_us_started_time =System.currentTimeMillis();
                AppResources.setValueToShredPrefrences("is_rate_me_prompted", true);
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The referral message is recorded as prompted as soon as it is shown.
     */
    private void showReferralDialog(final Context context) {

        AppResources.showNewMessagesDialog(context,"Get free gold coins!","Bring your friends!", "refer players to the game and earn 5 gold coins for each referral!\nTo enter referral switch to coins shop screen -> \"enter a referral\" button\n\nTo show your referral code click on device options button -> \"My company details\"");
        AppResources.setValueToShredPrefrences("is_referral_prompted", true);
    }

    /**
     * The same 70%-to-full pulse as the level label; setAnimation starts it when the view is next
     * drawn.
     */
    private void startScaleAnimation(View v){
        Animation anim;
        anim = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        v.setAnimation(anim);
    }

    /**
     * Called by EarningCalculationManager while a cycle runs, with the milliseconds left. It
     * stores them for cycle pricing, sets the countdown text and sets the bar to the elapsed
     * percentage. Always returns 0.
     */
    @Override
    public long onCalculationTick(long timeForCicle) {

        timeLeftForCycle = timeForCicle;
        // Elapsed share: with 15,000 ms left of a 60,000 ms cycle, (45,000 × 100) / 60,000 gives
        // 75.
        int precent_cycle = (int) ((double) ((EarningCalculationManager.getInstance().getEarningCycleLength() - timeForCicle) * 100) / EarningCalculationManager.getInstance().getEarningCycleLength());

        // Above one minute the text shows minutes and the remaining seconds (90,000 ms reads "1
        // min, 30 sec"); otherwise seconds only.
        if(timeForCicle>60000)
            actionsCountDown.setText(""+ String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeForCicle),
                    TimeUnit.MILLISECONDS.toSeconds(timeForCicle) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeForCicle))
            ));
        else
            actionsCountDown.setText(""+ String.format("%d sec",
                    TimeUnit.MILLISECONDS.toSeconds(timeForCicle)
            ));

        action_precent_bar.setProgress(precent_cycle);

        return 0;
    }

    /**
     * Fills the bar, counts net worth up from its value before this cycle's revenues, checks for a
     * level-up, then redraws the progress with the pop effect.
     */
    @Override
    public void onCalculationFinish() {

        action_precent_bar.setProgress(100);
        long total_worth = AppResources.calculateNetWorth();
        // The previous worth is the current net worth minus this cycle's revenues, so the count-up
        // covers exactly what the cycle earned.
        long prev_worth = total_worth - AppResources.calculateCycleRevenues();

        Utills.startNumerAnimation(prev_worth, total_worth, net_Worth_TV,true,"","");

        //check if level up
        checkIfLevelUp();
        // Progress is recalculated after the level check, so after a level-up it measures toward
        // the new next level.
        int new_level = calculateProgressToNextLevel();
        setLevelsProgressBar(new_level, true);
        if (levelProgressTV!=null) levelProgressTV.setText(new_level+"%");
    }

    @Override
    public void onCalculatioStartinish() {

    }

    /**
     * Refreshes cash and net worth once offline earnings have been added.
     */
    @Override
    public void onOfflineEarningsReceived() {
        //refresh user's balance
        cash_balance.setText("$"+ AppResources.formatAsMoney(AppResources.getMoney()));
        net_Worth_TV.setText("$"+ AppResources.formatAsMoney(AppResources.calculateNetWorth()));
    }


    private void runMovingAnimation() {

    }


    /**
     * Drops any pending assistant-bubble blink callbacks so they do not run after the fragment
     * stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(assistant_anim_handler !=null)
            assistant_anim_handler.removeCallbacksAndMessages(null);
    }



    public static Intent newFacebookIntent(PackageManager pm) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/examplecommunity/"));
    }



    /**
     * Forwards a granted prize to the home activity; requireNonNull throws if the fragment is no
     * longer attached.
     */
    public void onPrizedGiven() {

        ((NewHomeActivity) Objects.requireNonNull(getActivity())).onPrizeGranted();
    }

    @Override
    public void incrementMissionCountr() {

        // Called by the company-name dialog once the name is saved.
        company_name.setText(AppResources.company_name);
        // Recounts missions so the badge includes the new increment.
        setMissionsCompletedText();
    }

    /**
     * Runs when the home pager shows or hides this page. On showing it handles the army-intro and
     * NYSE flags, hides the buy-business overlay, refreshes badges, balances and the sale dot, and
     * starts the CEO or communication tutorial when flagged. View fields are null-checked because
     * a pager can call this before the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){


            if(MyApplication.afterArmyIntro) {
                MyApplication.afterArmyIntro = false;

                onTutorialFinish();

                AppResources.showHelpDailog(m_context, "Brand points!", Help.prestige);

            }

            // Leaving and returning to this page always closes the buy-business overlay and
            // restores full opacity.
            if(buy_business_rl!=null && scrollView !=null){

                buy_business_rl.setVisibility(View.GONE);

                scrollView.setAlpha(1f);

            }



            if(MyApplication.show_nyse_site){
                MyApplication.show_nyse_site = false;

                SoundUtills.playSoundWithDelay(R.raw.stock_market,500);

                startNewNYSETutorial();

            }

            setMissionsCompletedText();


            // The earning-cycle dialog opens when the activity has set choCom and no company name
            // has been chosen yet.
            if(NewHomeActivity.choCom && !AppResources.is_company_name_chosen){

                //Play "Your company generate income"

                SoundUtills.playSound(R.raw.income_is_generate_on);

                showNewEarningCycleDialog("Earning cycle", "Each " + (EarningCalculationManager.getInstance().getEarningCalculationLength()/1000) + " seconds a earning cycle will complete and you will earn money according to your business finance");
            }



            if (cash_balance!=null) cash_balance.setText(String.format(Locale.US, "$%s", AppResources.formatAsMoney(AppResources.getMoney())));
            if(gold_coins_balance!=null) gold_coins_balance.setText(String.format(Locale.US, "%s", AppResources.getGoldCoinsAmount()));
            if(net_Worth_TV!=null) net_Worth_TV.setText("$"+AppResources.formatAsMoney(AppResources.calculateNetWorth()));
            if(notification_icon!=null) checkAndUpdateNewSalesIcon();

            // The brand panel is refreshed here from level 10 on.
            if(AppResources.level>9 && prestige_TV!=null){
                brand_rl.setVisibility(View.VISIBLE);
                prestige_TV.setText(""+AppResources.prestige_points);
            }

            // Only one of the CEO and communication tutorials starts per showing, and its flag is
            // cleared first.
            if(MyApplication.showCEOTutorial){

                MyApplication.showCEOTutorial = false;

                startCEOTutorial();
            }
            else if(MyApplication.isAfterAllianceTut){
                MyApplication.isAfterAllianceTut = false;

                showtutorialDialog("Communication","Communication is now open",TUT_MODE_COMM);
            }


        }
    }

    /**
     * Opens the sale dialog after a 1.5-second delay.
     */
    public void showNewSaleDialogWithDelay(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNewSaleDialog();
            }
        },1500);

    }

    /**
     * Start-frame values per level: 5, 8, 9, 11 and 13 for levels 2 to 6, and 15 for every other
     * level, level 1 included.
     */
    private int getLevelUpAnimationByLevel(int level){

        if(level==2)
            return 5;
        else if(level==3)
            return 8;
        else if (level==4)
            return 9;
        else if(level==5)
            return 11;
        else if(level==6)
            return 13;
        else
            return 15;

    }

    /**
     * Opens the actions grid as a transparent bottom dialog and keeps it in actionsDialog. In
     * tutorial use (blink_transport set or pos_for_blink of 0 or more) one item blinks after 500
     * ms, the other items' buttons are disabled and the dialog becomes non-cancelable. position,
     * when 0 or more, scrolls the grid there.
     */
    public void openActionsPanel(final int pos_for_blink, int position) {

        actions_panel_rl.clearAnimation();

        actionsDialog = new Dialog(MyApplication.getCurrentActivity());

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(actionsDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        actionsDialog.getWindow().setAttributes(wmlp);

        actionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionsDialog.getWindow().setDimAmount(0f);

        actionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);




        actionsDialog.setContentView(R.layout.actions_dialog);

        Utills.setTransperentDialog(actionsDialog);
        Utills.setDialogLocationAndSize(actionsDialog,1f,0.5f);

        ImageView x_btn = (ImageView) actionsDialog.findViewById(R.id.x_btn);

        final GridView actionsGrid =(GridView) actionsDialog.findViewById(R.id.actions_grid);

        x_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsDialog.dismiss();

            }
        });


        actionsGrid.setAdapter(new ActionsAdapter(m_context, getResources().getStringArray(R.array.actions),actionsDialog));

        if(blink_transport){

            // The 500 ms wait lets the grid lay out, since getChildAt returns null before that.
            // getChildAt counts only on-screen children, so an index equals the adapter position
            // only while the first item is the first child shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(1), 100);

                    for(int a=0;a<actionsGrid.getAdapter().getCount();a++){
                        if(a!=1){
                            if(actionsGrid.getChildAt(a)!=null){
                                ImageButton im = (ImageButton)actionsGrid.getChildAt(a).findViewById(R.id.action_button);
                                im.setEnabled(false);
                            }
                        }

                    }

                }
            },500);

            actionsDialog.setCancelable(false);
            actionsDialog.setCanceledOnTouchOutside(false);
        }
        else if(pos_for_blink>-1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(pos_for_blink), 100);

                    for(int a=0;a<actionsGrid.getAdapter().getCount();a++){
                        if(a!=pos_for_blink){
                            if(actionsGrid.getChildAt(a)!=null){
                                ImageButton im = (ImageButton)actionsGrid.getChildAt(a).findViewById(R.id.action_button);
                                im.setEnabled(false);
                            }
                        }

                    }

                }
            },500);

            actionsDialog.setCancelable(false);
            actionsDialog.setCanceledOnTouchOutside(false);
        }

        // Dismissal clears blink_transport, so only the first panel after onboarding is
        // restricted.
        actionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                blink_transport = false;

            }
        });

        // Scrolling is smooth and starts after the dialog is requested to show.
        if(position > -1)
            actionsGrid.smoothScrollToPosition(position);

        actionsDialog.show();



    }



    /**
     * A listened timed completion has finished: the cycle income is recomputed, and the bar turns
     * red with REV BOOST while a boost is active, green otherwise.
     */
    @Override
    public void onFinish(TimedCompletion task) {

        current_cycle_income = (AppResources.calculateIncome() - AppResources.calculateOutcome() + AppResources.calculateTrends());
        if (current_cycle_income>=0)
            actions_bar_income.setText("$"+ AppResources.formatAsMoney(current_cycle_income));
        else
            actions_bar_income.setText("$"+AppResources.formatAsMoney(current_cycle_income));

        //highlight while a revenue boost is active
        if(AppResources.getSharedPrefs().getBoolean("rev_boost",false) && AppResources.getSharedPrefs().getLong("revenue_boost_finish_time",0)>ServerTimeManager.getInstance().getTime()) {
            actions_bar_income.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
            actions_bar_text.setText("REV BOOST!");
            actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));


        }else{
            actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));
        }

    }

    @Override
    public void onTick(TimedCompletion task, long time) {


    }
}
