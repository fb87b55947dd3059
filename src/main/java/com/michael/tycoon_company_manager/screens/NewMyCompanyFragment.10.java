package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryRewardsManager;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.LevelFeatures;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenyEarned;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;

/**
 * Company home fragment that shows the level-up dialog and the assistant dialogs for each newly
 * opened feature. The blinking views and ceo_lock are the targets those tutorials animate or
 * reveal.
 */
public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener,
        IMissionIncementer, ITimedCompletionTaskListener {
    ImageView map_btn;
    FrameLayout national_cogress_fl;
    FrameLayout ceo_fl;
    Context m_context;
    LottieAnimationView watch_animation;
    ImageView ceo_lock;

    /**
     * Builds the level-up dialog for AppResources.level. Each feature section hides itself when it
     * has no text, and the earning cycle line shows only at levels 2 and 3.
     */
    private void showNewUpLevelDesc() {
        final Dialog dialog = new Dialog(m_context);
        AppResources.playSound(m_context, "social");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.new_level_up_desc_dialog);

        // Both lookups return the same view, since LottieAnimationView is an ImageView. The level
        // image is set first and the animation is then set on that same view.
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

        // The header hides only when all four text sections are null or empty. new_army_units is
        // not part of this check, so the header can be hidden while the army units line shows.
        if (((lf.world_sites == null || lf.world_sites.isEmpty())) && ((lf.general_features == null || lf.general_features.isEmpty())) && (((lf.concessions == null || lf.concessions.isEmpty())) && ((lf.investements == null || lf.investements.isEmpty())))) {
            featuresLabel.setVisibility(View.GONE);
        }


        goldCoinsText.setText(AppResources.getGoldCoinsReward(AppResources.level) + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins_rewarded) + "!");

        if (AppResources.level > 8) {
            tCoinReward.setVisibility(View.VISIBLE);
            goldCoinsText.setText("+" + AppResources.getGoldCoinsReward(AppResources.level) + " gold coins, TCoins");
            // These rewards are granted while the dialog is being built, before the player taps
            // proceed, so they apply each time this dialog is shown above level 8. The five TCoins
            // added here match the amount logged below.
            CEOManager.getInstance().addCEOResource(0L, 5L);
            CEOManager.getInstance().increaseSalary(500);
            VirtualCurrenyEarned virtualCurrenyEarned = new VirtualCurrenyEarned("t_coins", 5, String.valueOf(AppResources.level), "lvl_up");
            FireBaseAnalyticsManager.getInstance().LogVirtualCurrencyEarned(virtualCurrenyEarned);
        }

        if (AppResources.level == 2) {

            earningCycleLayout.setVisibility(View.VISIBLE);
            // The earning cycle length is in milliseconds. At level 2 it is shown in whole
            // seconds, so 30000 ms reads as 30 seconds. At level 3 it is shown in whole minutes
            // with truncation, so 90000 ms reads as 1 minute.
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
        // Raises the stored actions count to at least 200. It is only written when the current
        // value is lower.
        if (AppResources.actions < 200)

        {
            AppResources.setValueToShredPrefrences("actions", 200);
        }
        // With both of these off, the proceed button is the only way to close the dialog, so the
        // level tutorial always starts from that tap.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);
        dialog.show();


    }

    /**
     * Maps the level just reached to its tutorial and to the mode that showtutorialDialog acts on.
     * Branches are tested in order, so level 2 through 10 win over LEVEL_FOR_MEGA_PROJECTS if it
     * has one of those values. Any level without a branch ends the tutorial at once.
     */
    private void startNewLevelTutorial(int lvl) {


        if (lvl == 2) {
            // The ongoing tutorial and concessions flags are set at once, but the dialog itself
            // appears 200 ms later.
            MyApplication.in_onngoing_tut = true;
            // This handler is bound to the calling thread's looper. Here that is the main thread,
            // because it is reached from the proceed click.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SoundUtills.playSoundWithDelay(R.raw.new_feature_conc, 500L);
                    showtutorialDialog("CONCESSIONS", " let's check out the \"Concessions\" screen", 10);

                }
            }, 200);

            MyApplication.showConcessionsTut = true;
        } else if (lvl == 3) {

            MyApplication.showSubsidiariesTut = true;
            SoundUtills.playSoundWithDelay(R.raw.new_feature_subsidiaries, 500L);
            showtutorialDialog("Subsidiaries", "Let's check out the Subsidiaries screen", 11);
        } else if (lvl == 4) {
            SoundUtills.playSoundWithDelay(R.raw.contracts, 500L);
            showtutorialDialog("Contracts", "Let's check out the contracts screen", 19);
        } else if (lvl == 5) {
            SoundUtills.playSoundWithDelay(R.raw.join_alliance, 500L);
            showtutorialDialog("Alliances", "You can now join an alliance", 20);
        } else if (lvl == 6) {

            // Product prices are requested before the production tutorial runs.
            ProductionManager.getInstance().fetchSitesProductsPrices();

            startProductionOnBoards();
        } else if (lvl == 7) {
            startPropertiesTutorial();
        } else if (lvl == 8) {
            startCEOTutorial();
        } else if (lvl == 9) {
            SoundUtills.playSoundWithDelay(R.raw.offensive_force, 500L);
            showtutorialDialog("Army", "Let's check out the Army screen", 22);
        } else if (lvl == 10) {
            // The war, resolution and country reward managers are set up when level 10 is reached,
            // before the congress tutorial opens.
            WarsManager.getInstance().init();
            ResolutionsManager.getInstance().init();
            CountryRewardsManager.getInstance().init();
            SoundUtills.playSoundWithDelay(R.raw.national_congress, 250L);
            showtutorialDialog("NATIONAL CONGRESS!", "You can now enter your country national congress!", 2);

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
        showtutorialDialog("SPACE!", "You can now expand your reach to space", 23);


    }

    private void startCEOTutorial() {
        SoundUtills.playSoundWithDelay(R.raw.congrats_listed_ceo, 250L);
        showtutorialDialog("new feature - CEO!", "You are in the global CEOS top league!", 6);
    }

    private void startMediaTutorial() {
        SoundUtills.playSoundWithDelay(R.raw.media_campaings, 500L);
        showtutorialDialog("MEDIA!", "You can now run advertising media campaigns for your company!", 5);
    }

    private void startCountriesRelationsTutorial() {

        SoundUtills.playSoundWithDelay(R.raw.relations_with_countries, 500L);
        showtutorialDialog("COUNTRIES RELATIONS!", "You now have business relations with the G-20 countries!", 3);
    }

    private void startMegaProjectsTutorial() {
        MyApplication.showMegaProjectsTut = true;
        SoundUtills.playSoundWithDelay(R.raw.meag_projects, 500L);
        showtutorialDialog("MEGA PROJECTS", "let's check out the \"Mega Projects\" screen", 16);
    }

    public void startProductionOnBoards() {
        // The flag is saved before the delayed dialog appears, so production counts as shown even
        // if the dialog never opens.
        AppResources.getSharedPrefs().edit().putBoolean("production_tut_shown", true).apply();
        new Handler().postDelayed(new Runnable() {
            public void run() {

                showtutorialDialog("Production & MarketPlace", " let's check out the \"Production\" screen", 13);


            }
        }, 200);

    }

    /**
     * Shows the bottom assistant dialog. mode decides what the button does. Most modes dismiss and
     * open a screen or panel, and mode 6 instead advances to mode 7 in place. A mode with no
     * branch leaves the dialog open after the tap.
     */
    public void showtutorialDialog(String title, String text, int mode) {
        Context cont = m_context;
        // Falls back to the current activity when the fragment holds no context.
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
        // The progress text only stays visible in mode 4.
        progressView.setText("9/9");
        titleView.setText(title);
        assistant_text.setText(text);

        Button button = dialog.findViewById(R.id.next_bt);
        if (mode != 4) {
            progressView.setVisibility(View.GONE);
        }
        // The congress frame keeps blinking until the mode 2 tap clears it.
        if (mode == 2) {
            MyApplication.startBlinkAnimation(national_cogress_fl, 100);
        }
        // Kept in an array so the click handler can advance to the next step.
        final int[] mode2 = {mode};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is written on every tap in every mode, not only in the congress
                // tutorial.
                AppResources.getSharedPrefs().edit().putBoolean("nationa_congress_tutorial_shown", true).apply();
                if (mode2[0] == 0) {


                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    startActivity(intent);
                    dialog.dismiss();


                } else if (mode2[0] == 1) {
                    MyApplication.showStockMarket = true;
                    openActionsPanel(9, 10);
                    dialog.dismiss();
                } else if (mode2[0] == 2) {
                    national_cogress_fl.clearAnimation();
                    Intent intent = new Intent(m_context, CountryCongress.class);
                    intent.putExtra("tutorial", "1");
                    startActivity(intent);
                    dialog.dismiss();
                } else if (mode2[0] == 3) {
                    MyApplication.shoCountriesTut = true;
                    dialog.dismiss();
                    AppResources.getSharedPrefs().edit().putBoolean("countries_tut_show", true).apply();
                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    intent.putExtra("countries_relations_tut", "yes");
                    startActivity(intent);
                } else if (mode2[0] == 4) {


                    // This formats to "tut__lvl1_12", with two underscores.
                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_12", "tut_"));


                    MyApplication.showFinance = false;
                    watch_animation.clearAnimation();
                    showFinanceDialog(true);
                    dialog.dismiss();
                } else if (mode2[0] == 5) {
                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    intent.putExtra("media_tut", "yes");
                    startActivity(intent);
                    dialog.dismiss();
                } else if (mode2[0] == 6) {
                    // Mode 6 takes two taps. The first tap changes the text, removes the CEO lock
                    // and moves to mode 7 without dismissing. The second tap opens the CEO screen.
                    assistant_text.setText("Let's switch to the CEO screen");
                    ceo_lock.setVisibility(View.GONE);
                    mode2[0] = 7;

                } else if (mode2[0] == 7) {
                    ceo_fl.clearAnimation();
                    Intent intent = new Intent(m_context, CEOMainScreen.class);

                    startActivity(intent);
                    dialog.dismiss();
                } else if (mode2[0] == 10) {
                    openActionsPanel(2, -1);
                    dialog.dismiss();
                } else if (mode2[0] == 11) {

                    openActionsPanel(4, -1);
                    dialog.dismiss();
                } else if (mode2[0] == 18) {

                    openActionsPanel(5, -1);
                    dialog.dismiss();
                } else if (mode2[0] == 12) {
                    MyApplication.showResourcesTut = true;
                    openActionsPanel(3, -1);
                    dialog.dismiss();
                } else if (mode2[0] == 13) {
                    MyApplication.showProductionTut = true;
                    openActionsPanel(7, 8);
                    dialog.dismiss();
                } else if (mode2[0] == 14) {
                    MyApplication.showMarketPlace = true;
                    openActionsPanel(8, 9);
                    dialog.dismiss();
                } else if (mode2[0] == 15) {
                    map_btn.clearAnimation();
                    Intent intent = new Intent(m_context, GoogleMaps.class);
                    intent.putExtra("show_products_sites_tutorial", "yes");
                    startActivityForResult(intent, 58);
                    dialog.dismiss();
                } else if (mode2[0] == 16) {
                    MyApplication.showMegaProjects = true;
                    openActionsPanel(7, -1);
                    dialog.dismiss();

                } else if (mode2[0] == 17) {
                    MyApplication.show_properties_tut = true;
                    openActionsPanel(10, 10);
                    dialog.dismiss();
                } else if (mode2[0] == 19) {
                    MyApplication.showContractsTut = true;
                    // The pager switch waits 250 ms and assumes the host activity is a
                    // NewHomeActivity.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((NewHomeActivity) getActivity()).setPagerPosition(3);
                        }
                    }, 250);

                    dialog.dismiss();
                } else if (mode2[0] == 20) {
                    MyApplication.showAlliancesTut = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((NewHomeActivity) getActivity()).setPagerPosition(1);
                        }
                    }, 250);
                    dialog.dismiss();
                } else if (mode2[0] == 21) {
                    MyApplication.showCommTut = true;
                    openActionsPanel(6, -1);
                    dialog.dismiss();

                } else if (mode2[0] == 22) {
                    MyApplication.showArmyTut = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((NewHomeActivity) getActivity()).setPagerPosition(0);
                        }
                    }, 250);
                    dialog.dismiss();
                } else if (mode2[0] == 23) {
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

        // This checks the mode as passed in, because no tap has run yet. The watch animation
        // starts blinking 500 ms after the dialog opens and is cleared by the mode 4 tap.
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

    /**
     * Any dismissal ends the tutorial. That includes the enter button and the back key, since this
     * dialog stays cancelable.
     */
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
}
