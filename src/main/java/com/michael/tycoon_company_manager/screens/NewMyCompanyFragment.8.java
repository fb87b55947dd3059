package com.michael.tycoon_company_manager.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AlliancesCompetitionManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.AppsflyerManager;
import com.michael.tycoon_company_manager.classes.ContractsManager;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.ExitNotifier;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenyEarned;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Home company screen. setUI rebuilds balances, ranking, level, income and feature locks from
 * AppResources, so it can be called again to refresh the whole screen.
 */
public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {

    Context m_context;
    TextView level_desc,level_value,actions_bar_text,actions_bar_income,company_name,cash_balance,
    gold_coins_balance,levelProgressTV,world_ranking_TV,world_ranking_change_TV,net_Worth_TV,
    missions_noti,alliance_comp_time;
    LottieAnimationView watch_animation;
    FrameLayout sale_fl,missions_fl,updates_fl,business_center_fl,national_cogress_fl,stock_market_fl,ceo_fl;
    long current_cycle_income = 0;
    RelativeLayout forward_time_rl;
    RelativeLayout alliance_competition_rl;
    ImageView business_center_lock, congress_lock, ceo_lock, daily_trade_lock, world_business_center_iv, stock_market_icon, ceo_iv;
    /**
     * Static, so it lasts for the whole process rather than one fragment instance. Only the first
     * setUI of the process runs the data check, and every later call runs the level-up check
     * instead.
     */
    private static boolean isFirstLaunch = true;
    private static boolean test_var = false;

    /**
     * Returns true only when the recalculated level is above the stored one. The reward and events
     * below fire on every call that sees this, so the stored level has to follow the new one or
     * they would repeat.
     */
    private boolean checkIfLevelUp() {

        int prev_level = AppResources.level;

        int calculatedLevel = AppResources.calculateCurrentLevel();

        if (calculatedLevel > prev_level) {

            // A rise to level 1 means the stored level was below 1. The app is shut down here
            // instead of going on with the level-up.
            if(calculatedLevel == 1){

                ExitNotifier.getInstance().doExit(true);
                getActivity().finish();
                System.exit(0);
            }


            // Only the reward for the level reached is added. If a player jumps from 3 to 5 in one
            // call, they get the level 5 reward and nothing for level 4.
            AppResources.setValueToShredPrefrences("gold_coins",(AppResources.getGoldCoinsAmount()+AppResources.getGoldCoinsReward(calculatedLevel)));

            VirtualCurrenyEarned vce = new VirtualCurrenyEarned("coins",AppResources.getGoldCoinsReward(calculatedLevel),String.valueOf(calculatedLevel),"lvl_up");
            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencyEarned(vce);

            showTestLevelUpAnimation();

            // new level items appeared..
            try {
                RestHttpClientUsage.getSameLevelCompanies(m_context);
            } catch (JSONException e) {
                Log.e(AppResources.TAG,"Error on getting new level countries");
            }

            SoundUtills.playSoundWithDelay(R.raw.tada_sound,500);
            // The text is appended and never trimmed, so every level-up makes the marquee longer.
            AppResources.marqueeText = AppResources.marqueeText  + "\tNew level features: " + AppResources.getLevelFeatures();


            // These hooks match exact levels. A jump past 4, as in 3 to 5, never reaches the
            // contracts init.
            if(calculatedLevel == 2){
                AppResources.isLvl2 = true;
            }
            if(calculatedLevel == 4){
                ContractsManager.getInstance();
                ContractsManager.getInstance().init();
            }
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

    public void setUI(){

        if(isFirstLaunch){

            isFirstLaunch = false;
            checkIfDataInvalid();
        }else{
            checkIfLevelUp();
        }

        // Purchases from source 3 animate the balances up from their pre-purchase values instead
        // of setting them at once. The 300 ms delay lets the screen show before counting starts.
        if (MyApplication.lastIAPPurchaseData != null && MyApplication.lastIAPPurchaseData.source == 3) {
            try {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long cash_earned = MyApplication.lastIAPPurchaseData.cash_earned;
                        int gold_coins_earned = MyApplication.lastIAPPurchaseData.gold_coins_earned;
                        // Cleared once read, so the animation plays only once and a later setUI
                        // takes the plain-text branch.
                        MyApplication.lastIAPPurchaseData = null;

                        if (cash_earned > 0) {
                            // Counts from old to new money. With money 1,500 and cash_earned 500,
                            // the label runs from 1,000 to 1,500.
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

        // Listeners are replaced on each setUI, so repeated calls never stack click handlers.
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
                // The first tap clears the flag that keeps the missions button blinking.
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

        // A company id of zero or less counts as unregistered. The flag is raised before the
        // request so other code can see that registration is in progress.
        if (!AppResources.is_registered || AppResources.company_id <= 0) {
            try {

                AppResources.is_in_registration_process = true;
                RestHttpClientUsage.registerUser(m_context);
            } catch (JSONException e) {

            }

        }

        // The same percentage drives both the progress bar and its label.
        int calulatedProg = calculateProgressToNextLevel();

        setLevelsProgressBar(calulatedProg,false);

        if(levelProgressTV != null){
            levelProgressTV.setText(String.valueOf(calulatedProg) + "%");
        }

        actions_bar_text.setText(MyApplication.getAppContext().getResources().getString(R.string.earning_time));

        // Net for one earning cycle. Income 1,000, outcome 300 and trends 50 give 750. The value
        // can be negative.
        current_cycle_income = AppResources.calculateIncome() - AppResources.calculateOutcome() + AppResources.calculateTrends();



        if (current_cycle_income >= 0) {
            actions_bar_income.setText("$" + AppResources.formatAsMoney(current_cycle_income));

        } else {
            actions_bar_income.setText("$" + AppResources.formatAsMoney(current_cycle_income));

        }



        // The boost counts only while its stored finish time is still ahead of server time. Once
        // the time passes, the saved flag alone changes nothing on screen.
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

        // This local lookup from the activity view hides the field of the same name. It is
        // effectively final, so the delayed runnable below can use it.
        FrameLayout sale_fl = (FrameLayout) getActivity().findViewById(R.id.sale_fl);

        if (shouldShowSale()) {

            sale_fl.setVisibility(View.VISIBLE);
            sale_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewSaleDialog();
                }
            });

            // Shakes the sale button 4 s after setUI, repeating 8 times.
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
                    // The required level comes from StockMarketMain, while the other lock messages
                    // below hard-code their levels.
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "Stock market require level " + StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE, Toast.LENGTH_SHORT);
                }
            });
        }

        // World business center...
        if (shouldShowWorldBusinessCenter()) {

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

        // This runs after the per-feature checks, so from level 3 up it makes the congress frame
        // visible again even when the congress check above hid it. Below level 3 the frames stay
        // INVISIBLE and keep their layout space.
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
            AppResources.setValueToShredPrefrences("prestige_points",1000000);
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
     * The dialog opens 500 ms after the call, and its sound plays 250 ms after that.
     */
    private void startPropertiesTutorial(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundUtills.playSoundWithDelay(R.raw.purchase_properties,250);
                showtutorialDialog("new feature - PROPERTIES!","You can now purchase properties around the world", Gravity.CENTER);

            }
        },500);

    }
}
