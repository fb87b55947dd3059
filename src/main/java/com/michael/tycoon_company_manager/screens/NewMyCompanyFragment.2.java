package com.michael.tycoon_company_manager.screens;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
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
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import java.util.Date;
import java.util.Locale;

/**
 * This is the main company screen. It binds the header and panels, seeds starting values on first
 * launch, and decides which one-time prompts and tutorials to show on each creation.
 */
public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer
        , ITimedCompletionTaskListener {

    Context m_context;
    /**
     * These flags are static, so they outlive this fragment and stay set until the process ends.
     * Each prompt below is shown at most once per process even if the fragment is recreated.
     */
    private static boolean is_join_alliance_showed_in_session = false;
    private static boolean is_free_offers_showed_in_session = false;
    private static boolean is_chat_room_showed_in_session = false;
    private static boolean choose_company_shown_in_session = false;
    private static boolean is_rate_me_showed_in_session = false;
    TextView world_ranking_TV;
    TextView levelProgressTV;
    TextView world_ranking_change_TV;
    TextView net_Worth_TV ;
    TextView alliance_comp_time;
    TextView prestige_TV;
    ImageView stock_market_icon;
    ImageView free_coin_rv;
    TextView rev_boost_counter;
    TextView missions_noti;
    TextView news_noti;
    RelativeLayout alliance_competition_rl;
    RelativeLayout buy_business_rl;
    TextView level_desc;
    RelativeLayout actions_panel_rl;
    ImageView casino_icon;
    TextView level_value;
    RelativeLayout header;
    RelativeLayout header_srl;
    RelativeLayout progress;
    ProgressBar pb;
    ProgressBar action_precent_bar;
    TextView assistant_bubble_text;
    RelativeLayout nextLevelProgress;
    FrameLayout missions_fl;
    ImageView business_center_lock;
    ImageView daily_trade_lock;
    ImageView congress_lock;
    ImageView ceo_lock;
    FrameLayout ceo_fl;
    ImageView ceo_iv;
    boolean showPremiumOffers = false;
    FrameLayout business_center_fl;
    FrameLayout casino_fl;
    FrameLayout stock_market_fl;
    FrameLayout updates_fl;
    FrameLayout map_fl;
    FrameLayout store_fl;
    FrameLayout sale_fl;
    LinearLayout ceo_cash_container;
    LinearLayout ceo_tcoins_container;
    FrameLayout national_cogress_fl;
    ImageView sale_btn;
    ImageView store_btn;
    ImageView map_btn;
    ImageView info_btn;
    ImageView notification_icon;
    ImageView additional_icon;
    ImageView assistant_close_bt;
    ImageView national_cogress_btn;
    ScrollView scrollView;
    ImageView alliance_competition_icon;
    TextView actionsCountDown;
    TextView company_name;
    RelativeLayout assistant_text_rl;
    RelativeLayout brand_rl;
    RelativeLayout forward_time_rl;
    RelativeLayout ranking_rl;
    RelativeLayout networth_rl;
    TextView actions_bar_text ;
    TextView actions_bar_income;

    TextView cash_balance;
    TextView gold_coins_balance;
    ImageView add_cash;
    ImageView add_gold_coins;

    ImageView touch_iv;
    ImageView pass_time;

    ImageView world_business_center_iv;
    LottieAnimationView watch_animation;
    private boolean shouldShowCoIcoScale = true;
    ImageView flag_iv;
    /**
     * Unlike the static flags above, this is per instance, so a recreated fragment may offer the
     * loan dialog again.
     */
    private boolean loan_prompet_in_session = false;
    ImageView level_info_btn ;

    private static String DAILY_FREE_COINS_RV_WATCHED = "rv_daily_free_gold_coins";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_context = getActivity();

        // getView() is non-null here only because onActivityCreated runs after onCreateView has
        // returned the fragment's view.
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

        // These views are looked up in the hosting activity's layout, not the fragment's view.
        // They are null if the activity layout lacks them.
        cash_balance = (TextView) getActivity().findViewById(R.id.cash_balance);
        gold_coins_balance = (TextView) getActivity().findViewById(R.id.gold_coins_balance);
        add_cash = (ImageView) getActivity().findViewById(R.id.add_cash);
        add_gold_coins = (ImageView) getActivity().findViewById(R.id.add_gold_coins);
        ceo_cash_container = (LinearLayout) getActivity().findViewById(R.id.ceo_cash_container);
        ceo_tcoins_container = (LinearLayout) getActivity().findViewById(R.id.ceo_tcoins_container);

        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map_btn.clearAnimation();
                // Records that the company icon was tapped, so the state survives restarts.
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

                // The store opens on the upgrades tab unless showPremiumOffers is set.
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
                showFinanceDialog(false);
            }
        });


       level_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewNextLevelDialog(true,false);
            }
        });

        // Show the next level dialog on level click
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewNextLevelDialog(true,false);
                level_value.clearAnimation();
            }
        };

        level_value.setOnClickListener(o);
        level_desc.setOnClickListener(o);
        nextLevelProgress.setOnClickListener(o);

        AppResources.fill_news();

        // The watch icon scale animation runs only on the third app entrance, and at most once per
        // fragment instance.
        if (AppResources.app_entrance_counter == 3 && shouldShowCoIcoScale) {

            startScaleAnimation(watch_animation);
            shouldShowCoIcoScale = false;
        }

        boolean is_company_name_chosen =  AppResources.is_company_name_chosen;

        if (AppResources.is_first_time) {

            AppResources.setValueToShredPrefrences("money", 40000L);
            AppResources.setValueToShredPrefrences("actions", 400);
            AppResources.setValueToShredPrefrences("gold_coins", 5);
            AppResources.setValueToShredPrefrences("last_app_entrance_time", System.currentTimeMillis());
            AppResources.setValueToShredPrefrences("APP_FIRST_ENTRENCE_TIME", System.currentTimeMillis());
            AppResources.setValueToShredPrefrences("transportaion_taxi", 30);
            AppResources.setValueToShredPrefrences("business_pub", 15);
            AppResources.setValueToShredPrefrences("business_restaurant", 10);

            // The balances are read back through the getters after the starting values are
            // written, so they show the seeded amounts.
            cash_balance.setText(String.format(Locale.US,"$%s",AppResources.formatAsMoney(AppResources.getMoney())));
            gold_coins_balance.setText(String.format(Locale.US,"%s", String.valueOf(AppResources.getGoldCoinsAmount())));

            // -99 marks a ranking not yet received, and the "updating" text is shown instead. For
            // example, ranking 12 of 500 with change 3 renders as "12/500 (3)".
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

            // The returned instance is discarded. The call is made only for what getInstance does
            // when it runs.
            Army.getInstance();

            // is_first_time is cleared inside the same block that seeds the starting values. This
            // makes the block run only once per install.
            AppResources.setValueToShredPrefrences("is_first_time", false);

            AppResources.setValueToShredPrefrences("is_have_ground_lines_concession", true);
            AppResources.setValueToShredPrefrences("is_have_lesure_concession", true);
            // This second write to transportaion_taxi replaces the 30 stored above, leaving 10.
            AppResources.setValueToShredPrefrences("transportaion_taxi", 10);
            AppResources.setValueToShredPrefrences("investments_mining_company", true);

            final long first_entrance_time = new Date(System.currentTimeMillis()).getTime();

            // A Handler created without a Looper binds to the current thread, here the UI thread.
            // The welcome dialog then opens 500 ms later.
            Handler handler = new Handler();
            // The tutorial flag is set before the delayed welcome dialog runs, so it is already
            // true when the dialog appears.
            MyApplication.is_in_tut = true;

            handler.postDelayed(new Runnable() {
                public void run() {
                    showAssistantTestDialog("WELCOME!", "Let me help you get started with your company");
                }
            }, 500);

            LocalPushNotificationsManager.getInstance().setOnBoardNotification(MyApplication.getCurrentActivity());
        }

        pass_time = (ImageView) getView().findViewById(R.id.pass_time_BT);
        // Offers company naming after the second entrance while no name is stored, at most once
        // per process.
        if (AppResources.app_entrance_counter > 2 && !AppResources.getSharedPrefs().getBoolean("is_company_name_chosen", false) && !choose_company_shown_in_session) {
            showChooseCompanyDialog();
            choose_company_shown_in_session = true;
        }

        CheckForNewMessages();
        CheckForAttacks();

        // Both remote config values must parse as integers, or parseInt throws. With a minimum of
        // 5, the rating prompt can appear on entrances 9, 18, 27 and so on.
        if (AppResources.app_entrance_counter >= Integer.parseInt(RemoteConfigManager.getInstance().getString("min_app_entrance_for_rate_us")) && AppResources.app_entrance_counter % 9 == 0 && !AppResources.is_rate_me_prompted && !is_rate_me_showed_in_session &&
                Integer.parseInt(RemoteConfigManager.getInstance().getString("enable_rate_us")) == 1) {
            showRateDialog(m_context);
            is_rate_me_showed_in_session = true;

        } else if (AppResources.app_entrance_counter > 7  && !AppResources.is_referral_prompted) {
            showReferralDialog(m_context);
        }



        // Daily counters are reset when getTimesDiffrence with mode 2 reports at least 20, or on
        // the second entrance before the first daily bonus. Writing last_app_entrance_time here
        // restarts that window.
        if (AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.last_app_entrance_time, 2) >= 20 || (AppResources.app_entrance_counter == 2 && !AppResources.is_daily_bounus_given_first_time)) {
            AppResources.setValueToShredPrefrences("last_app_entrance_time", System.currentTimeMillis());
            AppResources.setValueToShredPrefrences("is_daily_bounus_given_first_time", true);
            AppResources.setValueToShredPrefrences("number_of_ads_seen_daily", 0);
            AppResources.setValueToShredPrefrences("double_attack_points_rewarded", 0);
            AppResources.setValueToShredPrefrences("double_chance_rwd_seen_daily", 0);
            AppResources.getSharedPrefs().edit().putInt("daily_street_views", 0).apply();
            AppResources.getSharedPrefs().edit().putInt(ProductionManager.MEGA_PROJ_TIME_REDUCE_RV_KEY, 0).apply();
            AppResources.getSharedPrefs().edit().putInt(MediaSitesManager.MEDIA_SITES_TIME_REDUCE_RV_KEY, 0).apply();

            // These reward counters are reset only for players at level 8 or above. Lower levels
            // keep their current values.
            if (AppResources.level >= 8){
                AppResources.getSharedPrefs().edit().putInt("extra_salary_rv_watched_key",0).apply();
                AppResources.getSharedPrefs().edit().putInt("extra_tcoin_rv_watched_key",0).apply();
                AppResources.getSharedPrefs().edit().putInt("rv_wa_am_ke",0).apply();
                AppResources.getSharedPrefs().edit().putInt("by_ti_pu_am",0).apply();
            }

            AppResources.getSharedPrefs().edit().putBoolean(DAILY_FREE_COINS_RV_WATCHED,false).apply();
        }



        // The chat prompt can show on entrance 10 or any multiple of 8 (8, 16, 24), until it has
        // been prompted.
        if ((AppResources.app_entrance_counter == 10 || AppResources.app_entrance_counter%8 == 0) && !AppResources.is_chat_prompted && !is_chat_room_showed_in_session) {
            is_chat_room_showed_in_session = true;
            showChatDialog(m_context);
        }


        // The alliance invite needs no alliance, level 5 or higher, and an entrance count that is
        // a multiple of 6, such as 6, 12 or 18.
        if (AppResources.my_alliance == null && AppResources.level >= 5 && AppResources.app_entrance_counter%6 == 0 && !AppResources.is_alliance_dialog_prompted && !is_join_alliance_showed_in_session) {
            is_join_alliance_showed_in_session = true;
            showJoinAllianceDialog(m_context);
        }

        // The free offers prompt shows once per process while is_free_offers_prom is unset,
        // provided the entrance condition holds.
        if ((AppResources.app_entrance_counter >= 5 || AppResources.app_entrance_counter%5 == 0) && !AppResources.is_free_offers_prom && !is_free_offers_showed_in_session) {
            is_free_offers_showed_in_session = true;
            showFreeOffersDialog(m_context, "FREE OFFERS", "Get free coins premium research units actions and more at the FREE OFFERS screen");
        }

        // The aggregated coins offer keeps showing on each creation until the coins_sp_off_d_s
        // flag is set.
        if (!AppResources.getSharedPrefs().getBoolean("coins_sp_off_d_s",false) && elagibleForAggregatedCoinsOffer()){
            showCoinsSpecialOffer(MyApplication.getCurrentActivity());
        }

        // The loan dialog needs level 2 or higher and cash below 3000. It is skipped once the
        // loan_prompet preference is set.
        if (AppResources.level >= 2 && AppResources.getMoney() < 3000 && !AppResources.getSharedPrefs().getBoolean("loan_prompet", false) && !loan_prompet_in_session){
            loan_prompet_in_session = true;
            showWorldBanksDialog();

        }


        // Tapping the casino icon hides it until this fragment is created again, when
        // shouldShowCasino is checked anew.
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
            casino_fl.setVisibility(View.INVISIBLE);
            casino_icon.setVisibility(View.INVISIBLE);
        }

        // The result is unused; the call is made only for what getInstance does.
        MissionsManager.getInstance();


        // 12 * 60 * 60 * 1000 = 43,200,000 ms, so a backup is requested at most once every 12
        // hours. A missing key reads as 0, so the first run always requests one.
        if (System.currentTimeMillis() - AppResources.getSharedPrefs().getLong("last_back_time",0) >= 12 * 60 * 60 * 1000 && MyApplication.getAppContext() != null){
            BackupManager bm = new BackupManager(MyApplication.getAppContext());
            bm.dataChanged();
            AppResources.getSharedPrefs().edit().putLong("last_back_time",System.currentTimeMillis()).apply();
        }


        // The congress entry needs level 10 and the remote flag to equal the string "1". Any other
        // value hides it.
        if (AppResources.level >= 10 && RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_CONGRESS).equals("1")){
            national_cogress_fl.setVisibility(View.VISIBLE);

            int wars_count = WarsManager.getInstance().getOngoingWars() != null ? WarsManager.getInstance().getOngoingWars().size() : 0;

            int ongoing_resolutions_count = ResolutionsManager.getInstance().getResolutions() != null ? ResolutionsManager.getInstance().getResolutions().size() : 0;

        }
        else {
            national_cogress_fl.setVisibility(View.GONE);
        }

        // Below level 9 the brand row is hidden and the prestige text is forced to "0".
        if (AppResources.level >= 9){
            brand_rl.setVisibility(View.VISIBLE);
            prestige_TV.setText("" + AppResources.prestige_points);
        }
        else {
            brand_rl.setVisibility(View.GONE);
            prestige_TV.setText("0");
        }

        // Product prices are fetched only from level 6.
        if (AppResources.level >= 6){
            ProductionManager.getInstance().fetchSitesProductsPrices();
        }

        // The world center tutorial opens at level 4 once the daily trade tutorial has been shown,
        // or directly from level 5. It opens only while wbc_tut_showed is false.
        if (AppResources.level >= 4 && !AppResources.getSharedPrefs().getBoolean("wbc_tut_showed",false) && (AppResources.getSharedPrefs().getBoolean("daily_trade_tut_showed",false) || AppResources.level >= 5)){
            ShowWorldCenterSiteDialog();
        }

        // The result is unused; the call is made only for what getInstance does.
        ProgressSaveManager.getInstance();

        // The countries tutorial starts from level 12 unless it was already shown or suppressed
        // for this process.
        if (AppResources.level >= 12 && !AppResources.getSharedPrefs().getBoolean("countries_tut_show",false) && !MyApplication.dontShowCountryTut){
            startCountriesRelationsTutorial();
        }


        actions_panel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActionsPanel(-1,-1);
            }
        });

        // The golden tint is applied only on Android N and newer. Older devices keep the default
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pb != null && MyApplication.getCurrentActivity() != null) {
            pb.setProgressTintList(ContextCompat.getColorStateList(MyApplication.getCurrentActivity(), R.color.golden));
        }

        company_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseCompanyDialog();
            }
        });


        try {
            // Screens under 630 dp tall get the compact layout. The > 0 check excludes a height
            // that could not be measured, and any exception here leaves the default layout in
            // place.
            if (Utills.getHeightDp(MyApplication.getAppContext()) > 0 && Utills.getHeightDp(MyApplication.getAppContext()) < 630) {
                arrangeSmallScreen();
        }
        } catch (Exception e) {
        }

    }
}
