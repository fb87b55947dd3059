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

/**
 * Fragment that shows the company screen.
 */
public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer,
		ITimedCompletionTaskListener {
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

	private static final int LEVEL_FOR_COMMUNICATION = 4;
	/**
	 * Public so other classes can read the level at which the brand feature is offered.
	 */
	public final static int LEVEL_FOR_BRAND = 9;
	private static final String SALE_PROMPET_TIME = "sale_pr_ti";
	private static final int AFTER_ERANING_CYCLE = 5;
	private static final int ERANING_CYCLE = 4;
	/**
	 * The long literal keeps money arithmetic in long from the start.
	 */
	private static final long START_MONEY_AMOUNT = 40000;
	/**
	 * These static flags belong to the class, not to an instance, so "in session" means for as
	 * long as the class stays loaded. A recreated fragment sees the values left by earlier
	 * instances.
	 */
	private static boolean app_launch_check = true;
	private static boolean time_mani_checked = false;
	private static boolean is_premium_sales_showed_in_session = false;
	private static boolean is_free_offers_showed_in_session = false;
	private static boolean test_var = false;
	private static String DAILY_FREE_COINS_RV_WATCHED = "rv_daily_free_gold_coins";
	private static boolean consentCheckInSession = false;
	private static boolean is_rate_me_showed_in_session = false;
	private static boolean is_join_alliance_showed_in_session = false;
	private static boolean is_chat_room_showed_in_session = false;
	private static boolean isFirstLaunch = true;
	private static boolean choose_company_shown_in_session = false;
	private static int current_tutorial_mode;
	/**
	 * This counter is static and public, so it is shared by every instance and by any other class.
	 * Creating a new fragment does not reset it.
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
	ObjectAnimator glowAnimator;
	boolean rvWatced = false;
	ImageView add_gold_coins, add_cash;
	ScrollView scrollView;
	int test_level = 0;
	boolean showPremiumOffers = false;
	Context m_context;
	private boolean blink_transport = false;
	private boolean shouldShowFiTiDi = true;
	private boolean shouldShowCoIcoScale = true;
	private long timeLeftForCycle = 0;
	private boolean loan_prompet_in_session = false;
	boolean assistant_bubble_blinking = false;
	TextView assistant_bubble_text;
	RelativeLayout assistant_text_rl;
	ImageView assistant_close_bt;
	private boolean closed_assistant_bubble = false;
	long current_cycle_income = 0;
	RelativeLayout brand_rl, alliance_competition_rl;
	ImageView alliance_competition_icon;
	CountDownTimerClass allianceFinishTimer;
	/**
	 * The anonymous receiver keeps a reference to this fragment and reads the view fields only
	 * when a broadcast arrives, so those views must be assigned before it can receive anything.
	 */
	private BroadcastReceiver updateGoldCoins = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Concatenating with an empty string hands setText a CharSequence; a bare int would go
			// to the setText(int) overload and be looked up as a string resource ID. Both balances
			// are refreshed on every broadcast, whichever one changed.
			gold_coins_balance.setText(AppResources.getGoldCoinsAmount() + "");
			cash_balance.setText(AppResources.getMoney() + "");

		}
	};
	Handler assistant_anim_handler;
	CountDownTimerClass revBoostTimer;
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

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Attaching it here as well would give the view a second parent.
		return inflater.inflate(R.layout.new_my_company_rush, container, false);
	}

}
