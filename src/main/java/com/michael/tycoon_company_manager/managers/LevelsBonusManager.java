/*
 * Builds the reward choices a player gets on reaching a level, and runs the dialog in which one of
 * them is picked and granted. getLevelBonus turns a level into a list of LevelBonus entries, or
 * null when the level has none. showLevelUpBonusDialog shows the first three entries as selectable
 * rows and keeps the picked index in arrays shared by its listeners. Claiming, either directly or
 * after a rewarded video that adds extra cash, passes the picked entry to claimReward. Depending
 * on the entry's flags, claimReward writes to shared preferences, the army, a timed media campaign
 * or a stock issue. Closing the dialog hands control back to the calling fragment, which is also
 * told each time a prize is given.
 */
package com.michael.tycoon_company_manager.managers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.LevelBonus;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.screens.NewMyCompanyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no player state of its own. Everything it grants is stored through AppResources, Army and
 * TimedCompletionManager, so the one shared instance from getInstance is enough.
 */
public class LevelsBonusManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static LevelsBonusManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LevelsBonusManager getInstance() {
        if (instance == null) {
            instance = new LevelsBonusManager();
        }
        return instance;
    }

    public LevelsBonusManager() {
    }

    /**
     * Returns a new list on each call, built with freshly loaded drawables, so a caller may keep
     * or change it. Levels 2 to 16 produce entries. Any other level, including 1 and anything
     * above 16, returns null, and showLevelUpBonusDialog treats null as no dialog. Cases that end
     * in return hand back only what was added on their own path, while cases that end in break
     * reach the shared entries appended after the switch.
     */
    public ArrayList<LevelBonus> getLevelBonus(int lvl) {

        ArrayList<LevelBonus> bonuses = new ArrayList<>();

        switch (lvl) {
            case 2:
                // wellth
                bonuses.add(new LevelBonus("+$20,000 cash", "money", 20000, false,
                        "Receive $20,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // business expansion
                bonuses.add(new LevelBonus("Air Lines Concession",
                        "is_have_air_transportaion_concession",
                        1, true, "Receive Air Lines concession and unlock transport and cargo airplanes",
                        "Business Expansion", MyApplication.getAppContext().getResources().getDrawable(R.drawable.concession_airlines), false, true));
                // gold coins
                bonuses.add(new LevelBonus("+5 gold coins", "gold_coins", 5, false,
                        "Receive 5 gold coins", "Premium Resource", MyApplication.getAppContext().getResources().getDrawable(R.drawable.coins_pile), true, false));
                // Returning here means the entries appended after the switch are not added for
                // level 2.
                return bonuses;

            case 3:
                // money
                bonuses.add(new LevelBonus("+$45,000 cash", "money", 45000, false, "Receive $45,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // resources
                bonuses.add(new LevelBonus("+250 Oil barrels", "resource_oil", 250, false, "Receive 250 oil barrels", "Natural Resources", MyApplication.getAppContext().getResources().getDrawable(R.drawable.resources_oil), true, false));
                // coins
                bonuses.add(new LevelBonus("+5 gold coins", "gold_coins", 5, false,
                        "Receive 5 gold coins", "Premium Resource", MyApplication.getAppContext().getResources().getDrawable(R.drawable.coins_pile), true, false));
                return bonuses;

            case 4:
                // money
                bonuses.add(new LevelBonus("+$120,000 cash", "money", 120000, false, "Receive $120,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // stock market
                bonuses.add(new LevelBonus("brokerage company upgrade", "investments_stock_market_leve", 1, false, "+1 brokerage company upgrade", "Stock Market", MyApplication.getAppContext().getResources().getDrawable(R.drawable.subsidaries_brokerage_company), true, false));
                // gold coins
                bonuses.add(new LevelBonus("+5 gold coins", "gold_coins", 5, false,
                        "Receive 5 gold coins", "Premium Resource", MyApplication.getAppContext().getResources().getDrawable(R.drawable.coins_pile), true, false));
                break;
            // Level 5 adds nothing inside the switch, so its whole list is the three entries
            // appended after it.
            case 5:
                break;

            case 6:
                // wealth
                bonuses.add(new LevelBonus("+$1,500,000 cash", "money", 1500000, false,
                        "Receive $1,500,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // production
                LevelBonus bonus = new LevelBonus("Production Tech Upgrade", "prod_tech_level_key", 1, false,
                        "+1 production technology", "Production", MyApplication.getAppContext().getResources().getDrawable(R.drawable.production_computers), true, false);
                // When claimReward reads the stored number for this key, sp_val_defualt is the
                // fallback. So a player with no stored value ends at 1 + 1 = 2 rather than 0 + 1 =
                // 1.
                bonus.sp_val_defualt = 1;
                bonuses.add(bonus);
                // gold coins
                bonuses.add(new LevelBonus("+5 gold coins", "gold_coins", 5, false,
                        "Receive 5 gold coins", "Premium Resource", MyApplication.getAppContext().getResources().getDrawable(R.drawable.coins_pile), true, false));
            case 7:
                // money
                bonuses.add(new LevelBonus("+$5,000,000 cash", "money", 5000000, false,
                        "Receive $5,000,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // properties
                bonuses.add(new LevelBonus("+5% of a property", "pro_cgc_own", 5, false,
                        "Receive 5% of \"New Century Global Center\" property", "Properties", MyApplication.getAppContext().getResources().getDrawable(R.drawable.industrial_properties), true, false));
                // gold coins
                bonuses.add(new LevelBonus("+5 gold coins", "gold_coins", 5, false,
                        "Receive 5 gold coins", "Premium Resource", MyApplication.getAppContext().getResources().getDrawable(R.drawable.coins_pile), true, false));
                return bonuses;

            case 8:
                // wealth
                bonuses.add(new LevelBonus("+$20,000,000 cash", "money", 20000000, false,
                        "Receive $20,000,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // ceo prestige
                bonuses.add(new LevelBonus("Premium compact CEO item",
                        "ceo_ass_own_prco", 1, true, "Receive Premium Compact CEO car",
                        "CEO Prestige", MyApplication.getAppContext().getResources().getDrawable(R.drawable.car_premium_compact), false, true));
                // ceo salaray
                bonuses.add(new LevelBonus("+$800 CEO Salary", CEOManager.CEO_SALARY, 800, false,
                        "+$800 CEO Salary", "CEO", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_salaray_deco), true, false));
            case 9:
                // wealth
                bonuses.add(new LevelBonus("+$60,000,000 cash", "money", 60000000, false,
                        "Receive $60,000,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // brand
                bonuses.add(new LevelBonus("+50 brand points", "prestige_points", 50, false,
                        "Receive 50 brand points", "Brand Awareness", MyApplication.getAppContext().getResources().getDrawable(R.drawable.campaign_social_media_), false, true));
                // army units
                LevelBonus army_bonus = new LevelBonus("+35,000 Small Tanks", "", 35000, false,
                        "Receive 35,000 Small Tanks army units", "Army", MyApplication.getAppContext().getResources().getDrawable(R.drawable.attack_units_small_tank), false, true);
                // Army entries carry an empty key because claimReward's army branch works from
                // army_id and amount, not shared preferences. With is_army_unit set, claiming adds
                // 35,000 to the current count for SMALL_TANK_ID.
                army_bonus.is_army_unit = true;
                army_bonus.army_id = Army.SMALL_TANK_ID;
                bonuses.add(army_bonus);
            case 10:
                // wealth
                bonuses.add(new LevelBonus("+$250,000,000 cash", "money", 250000000, false,
                        "Receive $250,000,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                // brand
                bonuses.add(new LevelBonus("+50 brand points", "prestige_points", 50, false,
                        "Receive 50 brand points", "Brand Awareness", MyApplication.getAppContext().getResources().getDrawable(R.drawable.campaign_social_media_), false, true));
                // army upgrades
                army_bonus = new LevelBonus("+1 Ground and Air commanders", "", 1, true,
                        "+1 upgrade to all army commanders", "Army", MyApplication.getAppContext().getResources().getDrawable(R.drawable.rsz_army_command_center), false, true);
                // is_army_upgrades_type sends this entry to upgradeCommandersLevel, which raises
                // the ground and air commander levels by one each. The amount is not read on that
                // path.
                army_bonus.is_army_upgrades_type = true;
                bonuses.add(army_bonus);
                return bonuses;
            case 11:
                bonuses.add(new LevelBonus("+$750,000,000 cash", "money", 750000000, false,
                        "Receive $750,000,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                bonuses.add(new LevelBonus("+$1000 CEO Salary", CEOManager.CEO_SALARY, 1000, false,
                        "+$1000 CEO Salary", "CEO", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_salaray_deco), true, false));
                army_bonus = new LevelBonus("+195,000 Heavy Tanks", "", 195000, false,
                        "Receive 195,000 Small Tanks army units", "Army", MyApplication.getAppContext().getResources().getDrawable(R.drawable.attack_units_heavy_tank), false, true);
                // Same army-unit path as level 9, but adding 195,000 to the count stored for
                // HEAVY_TANK_ID.
                army_bonus.is_army_unit = true;
                army_bonus.army_id = Army.HEAVY_TANK_ID;
                bonuses.add(army_bonus);
                return bonuses;

            // Levels 12 through 16 share one identical list of cash, brand points and a commander
            // upgrade.
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                bonuses.add(new LevelBonus("+$2,000,000,000 cash", "money", 2000000000, false,
                        "Receive $2,000,000,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
                bonuses.add(new LevelBonus("+50 brand points", "prestige_points", 50, false,
                        "Receive 50 brand points", "Brand Awareness", MyApplication.getAppContext().getResources().getDrawable(R.drawable.campaign_social_media_), false, true));
                army_bonus = new LevelBonus("+1 Ground and Air commanders", "", 1, true,
                        "+1 upgrade to all army commanders", "Army", MyApplication.getAppContext().getResources().getDrawable(R.drawable.rsz_army_command_center), false, true);
                army_bonus.is_army_upgrades_type = true;
                bonuses.add(army_bonus);
                return bonuses;
            default:
                // Null tells the caller that this level has no rewards set.
                return null;
        }
        // Reached only from the cases that end in break, which are levels 4 and 5. These three
        // entries are appended after whatever that case already added.
        bonuses.add(new LevelBonus("+$500,000 cash", "money", 500000, false,
                "Receive $500,000 cash", "Wealth", MyApplication.getAppContext().getResources().getDrawable(R.drawable.level_up_wealth_deco), false, true));
        bonuses.add(new LevelBonus("350 malls", "business_wall", 350, false,
                "Get 350 malls", "Business", MyApplication.getAppContext().getResources().getDrawable(R.drawable.business_mall), true, false));
        bonuses.add(new LevelBonus("+5 gold coins", "gold_coins", 5, false,
                "Receive 5 gold coins", "Premium Resource", MyApplication.getAppContext().getResources().getDrawable(R.drawable.coins_pile), true, false));
        return bonuses;
    }

    /**
     * Shows a non-cancelable reward dialog for the given level on the current activity. It returns
     * without showing anything when there is no current activity or when getLevelBonus gives null.
     * The level-up sound plays before the null check, so it is heard even for a level that has no
     * dialog. When screen is non-null it must be a NewMyCompanyFragment, because it is cast to
     * that type on claim and on dismiss.
     */
    public void showLevelUpBonusDialog(final int lvl, final Fragment screen) {
        if (MyApplication.getCurrentActivity() == null)
            return;
        AppResources.playSound(MyApplication.getAppContext(), "level_up");

        // Single-element arrays let the anonymous listeners below change the selection. -1 means
        // no row has been picked yet, and selectedItem is the same array under a second name.
        final int pick[] = {-1};
        final ArrayList<LevelBonus> bonuses;
        bonuses = getLevelBonus(lvl);
        if (bonuses == null)
            return;

        // The dialog is built on the current activity, checked non-null above, while drawables and
        // colors come from the application context.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utills.setTransperentDialog(dialog);
        // Sets the window width to the width of the visible display frame, so the dialog spans the
        // screen instead of wrapping its content.
        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        lp.width = displayRectangle.width();
        window.setAttributes(lp);
        dialog.setContentView(R.layout.level_up_bonus_dialog);
        AppResources.playSound(MyApplication.getAppContext(), "social");

        final Button claim, claim_rv;
        claim = (Button) dialog.findViewById(R.id.claim);
        claim_rv = (Button) dialog.findViewById(R.id.calim_rv);

        final TextView name_1 = (TextView) dialog.findViewById(R.id.name_1);
        final TextView name_2 = (TextView) dialog.findViewById(R.id.name_2);
        final TextView name_3 = (TextView) dialog.findViewById(R.id.name_3);

        final ImageView info_1 = (ImageView) dialog.findViewById(R.id.info_1);
        final ImageView info_2 = (ImageView) dialog.findViewById(R.id.info_2);
        final ImageView info_3 = (ImageView) dialog.findViewById(R.id.info_3);

        final int[] selectedItem = pick;

        final ImageView image_1 = (ImageView) dialog.findViewById(R.id.image_1);
        final ImageView image_2 = (ImageView) dialog.findViewById(R.id.image_2);
        final ImageView image_3 = (ImageView) dialog.findViewById(R.id.image_3);


        final TextView field_1 = (TextView) dialog.findViewById(R.id.field_1);
        final TextView field_2 = (TextView) dialog.findViewById(R.id.field_2);
        final TextView field_3 = (TextView) dialog.findViewById(R.id.field_3);

        final RelativeLayout first_rl = (RelativeLayout) dialog.findViewById(R.id.first_rl);
        final RelativeLayout second_rl = (RelativeLayout) dialog.findViewById(R.id.second_rl);
        final RelativeLayout third_rl = (RelativeLayout) dialog.findViewById(R.id.third_rl);


        final ArrayList<LevelBonus> current_bonus = bonuses;

        // Only indices 0 to 2 are read here and in the listeners. The list must hold at least
        // three entries, or get throws IndexOutOfBoundsException.
        name_1.setText(bonuses.get(0).name);
        name_2.setText(bonuses.get(1).name);
        name_3.setText(bonuses.get(2).name);

        image_1.setImageDrawable(bonuses.get(0).image);
        image_2.setImageDrawable(bonuses.get(1).image);
        image_3.setImageDrawable(bonuses.get(2).image);

        field_1.setText(bonuses.get(0).field);
        field_2.setText(bonuses.get(1).field);
        field_3.setText(bonuses.get(2).field);


        // These are read before any row is highlighted, so they hold the layout's original name
        // and field colors, used to restore rows that lose the selection.
        final ColorStateList black_color = name_1.getTextColors();
        final ColorStateList green_color = field_1.getTextColors();

        // Each info icon opens the info text of the entry shown in its own row, whichever row is
        // currently selected.
        info_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utills.showInfoDialog(current_bonus.get(0).info);
            }
        });

        info_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utills.showInfoDialog(current_bonus.get(1).info);
            }
        });

        info_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utills.showInfoDialog(current_bonus.get(2).info);
            }
        });

        // Selecting a row stores its index and highlights that row green with white text and an
        // active info icon. It resets the other two rows to the saved colors and disabled info
        // icons, then enables both claim buttons.
        first_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem[0] = 0;

                first_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.green_rounded_background));
                second_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.grey_light_rounded_corners));
                third_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.grey_light_rounded_corners));

                name_1.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.simple_white));
                name_2.setTextColor(black_color);
                name_3.setTextColor(black_color);


                field_1.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.simple_white));
                field_2.setTextColor(green_color);
                field_3.setTextColor(green_color);

                info_1.setImageResource(R.drawable.level_up_info_btn);
                info_2.setImageResource(R.drawable.level_up_info_btn_disabled);
                info_3.setImageResource(R.drawable.level_up_info_btn_disabled);

                claim.setEnabled(true);
                claim_rv.setEnabled(true);
            }
        });

        // Same highlighting as the first row, with index 1 and the second row active.
        second_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem[0] = 1;
                first_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.grey_light_rounded_corners));
                second_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.green_rounded_background));
                third_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.grey_light_rounded_corners));

                name_1.setTextColor(black_color);
                name_2.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.simple_white));
                name_3.setTextColor(black_color);

                field_1.setTextColor(green_color);
                field_2.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.simple_white));
                field_3.setTextColor(green_color);

                info_1.setImageResource(R.drawable.level_up_info_btn_disabled);
                info_2.setImageResource(R.drawable.level_up_info_btn);
                info_3.setImageResource(R.drawable.level_up_info_btn_disabled);

                claim.setEnabled(true);
                claim_rv.setEnabled(true);
            }
        });

        // Same highlighting as the first row, with index 2 and the third row active.
        third_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem[0] = 2;

                first_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.grey_light_rounded_corners));
                second_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.grey_light_rounded_corners));
                third_rl.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.green_rounded_background));

                name_1.setTextColor(black_color);
                name_2.setTextColor(black_color);
                name_3.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.simple_white));

                field_1.setTextColor(green_color);
                field_2.setTextColor(green_color);
                field_3.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.simple_white));

                info_1.setImageResource(R.drawable.level_up_info_btn_disabled);
                info_2.setImageResource(R.drawable.level_up_info_btn_disabled);
                info_3.setImageResource(R.drawable.level_up_info_btn);

                claim.setEnabled(true);
                claim_rv.setEnabled(true);
            }
        });

        // Holds the entry resolved from the picked index at claim time, and is shared by both
        // claim listeners.
        final LevelBonus selected_bonus[] = {null};

        claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pick, only a toast is shown and the dialog stays open.
                if (selectedItem[0] == -1) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "please pick a reward", Toast.LENGTH_SHORT);
                } else {
                    if (selectedItem[0] == 0)
                        selected_bonus[0] = current_bonus.get(0);
                    if (selectedItem[0] == 1)
                        selected_bonus[0] = current_bonus.get(1);
                    if (selectedItem[0] == 2)
                        selected_bonus[0] = current_bonus.get(2);

                    // claimReward runs before onPrizedGiven and before dismiss. The reward is
                    // therefore already stored when the fragment reacts and when the dismiss
                    // listener fires.
                    claimReward(selected_bonus[0]);

                    if (screen != null)
                        ((NewMyCompanyFragment) screen).onPrizedGiven();

                    dialog.dismiss();
                }
            }
        });

        // The video bonus is 20% of the first entry's amount, whichever row is picked, with any
        // fraction dropped by the cast. For level 2 the first amount is 20,000, giving 4,000; for
        // level 3 it is 45,000, giving 9,000.
        final long rv_cash_addition = (long) (ADDITIONAL_CASH_RV_MULT * bonuses.get(0).amount);

        // The video path gets a click handler only if an ad is ready at the moment the dialog
        // opens. If none is ready, the button is disabled here and given no handler.
        if (AdsManager.getInstance().isRewardedReady(false)) {
            claim_rv.setVisibility(View.VISIBLE);
            claim_rv.setText("CLAIM +$" + AppResources.formatAsMoney(rv_cash_addition));
            claim_rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set just before the video is shown. The extra cash and the
                    // picked reward are granted only in onRewardedWatched; if just
                    // onRewardedVideoAdClosed is called, nothing is granted and the dialog stays
                    // open.
                    AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                        @Override
                        public void onRewardedWatched() {
                            // The extra cash is added first. Then the picked entry is resolved and
                            // granted the same way as on the plain claim path, followed by a toast
                            // naming the extra amount.
                            AppResources.addToUser(rv_cash_addition, false);
                            FireBaseAnalyticsManager.getInstance().logEvent("rv_showlevel_up_bonus");
                            if (selectedItem[0] == 0)
                                selected_bonus[0] = current_bonus.get(0);
                            if (selectedItem[0] == 1)
                                selected_bonus[0] = current_bonus.get(1);
                            if (selectedItem[0] == 2)
                                selected_bonus[0] = current_bonus.get(2);

                            claimReward(selected_bonus[0]);
                            AppResources.ShowToast(MyApplication.getCurrentActivity(), "Additional $" + AppResources.formatAsMoney(rv_cash_addition) + " received", Toast.LENGTH_SHORT);
                            if (screen != null)
                                ((NewMyCompanyFragment) screen).onPrizedGiven();

                            dialog.dismiss();
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                        }
                    });
                    AdsManager.getInstance().showRewardedVideo(false);
                }
            });
        } else {
            claim_rv.setEnabled(false);
        }

        // Runs on every dismissal, including both claim paths, and asks the fragment to show its
        // sale dialog after a delay.
        DialogInterface.OnDismissListener onDismissListener =
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (screen != null) {
                            ((NewMyCompanyFragment) screen).showNewSaleDialogWithDelay();
                        }
                    }
                };

        dialog.setOnDismissListener(onDismissListener);
        // With cancel-on-touch-outside and back cancellation both off, the dialog closes only
        // through one of the claim paths.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Applies one reward entry. A name equal to Perform IPO triggers the stock issue,
     * independently of the flags. Then at most one grant branch runs, in this order of priority:
     * commander upgrade, media campaign, army unit, boolean key, int key, long key. Each branch
     * that grants something shows a toast, and an entry with none of these flags set grants
     * nothing beyond the IPO check.
     */
    private void claimReward(LevelBonus bonus) {
        if (bonus.name.equals("Perform IPO")) {
            performIPO();
        }
        if (bonus.is_army_upgrades_type) {
            // upgrade commander level
            upgradeCommandersLevel();
            AppResources.ShowToast(MyApplication.getCurrentActivity(), "Commanders level upgraded successfully", Toast.LENGTH_SHORT);
        } else {
            if (bonus.is_media_campaign) {
                // run media campaign for ads
                startMediaCampaign();
                AppResources.ShowToast(MyApplication.getCurrentActivity(), "Media campaign started successfully", Toast.LENGTH_SHORT);
            } else {
                if (bonus.is_army_unit) {
                    // this is army unit
                    int old = Army.getInstance().getUnitAmountById(bonus.army_id);
                    Army.getInstance().setUnitAmountById(bonus.army_id, old + bonus.amount);
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "Army units added successfully", Toast.LENGTH_SHORT);
                } else {
                    if (bonus.is_boolean_key_val) {
                        // Boolean keys are simply set to true, so claiming the same key again
                        // changes nothing.
                        AppResources.setValueToShredPrefrences(bonus.sp_item_name, true);
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), bonus.name + " granted successfully", Toast.LENGTH_SHORT);
                    } else {
                        if (bonus.is_int_sp) {
                            // Adds amount to the stored int, starting from sp_val_defualt when the
                            // key is absent. With a fallback of 0 and an amount of 5, a first
                            // claim stores 5 and a second stores 10.
                            int val = AppResources.getSharedPrefs().getInt(bonus.sp_item_name, bonus.sp_val_defualt);
                            AppResources.setValueToShredPrefrences(bonus.sp_item_name, val + bonus.amount);
                            AppResources.ShowToast(MyApplication.getCurrentActivity(), bonus.name + " granted successfully", Toast.LENGTH_SHORT);
                        } else {
                            if (bonus.is_long_sp) {
                                // Same as the int branch, for values stored as long; the int
                                // fallback is widened to long.
                                long val = AppResources.getSharedPrefs().getLong(bonus.sp_item_name, bonus.sp_val_defualt);
                                AppResources.setValueToShredPrefrences(bonus.sp_item_name, val + bonus.amount);
                                AppResources.ShowToast(MyApplication.getCurrentActivity(), bonus.name + " granted successfully", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }
        }
        // Compares the activity's simple class name, so only an activity whose class is named
        // exactly NewHomeActivity is notified. A current activity must exist at this point, since
        // getClass is called on it.
        if (MyApplication.getCurrentActivity().getClass().getSimpleName().equals("NewHomeActivity")) {
            ((NewHomeActivity) MyApplication.getCurrentActivity()).onPrizeGranted();
        }
    }

    /**
     * Sets the stock-issued flag, performs the issue, then shows the first-time share dialog. The
     * dialog reads the share price and share counts from AppResources, so it has to come after
     * performStockIsuue has run.
     */
    private void performIPO() {
        AppResources.getSharedPrefs().edit().putBoolean("sto_iss", true).apply();
        AppResources.performStockIsuue();
        showStockMarketSharePriceFirstTime();
    }

    /**
     * Shows the values produced by the stock issue and offers two ways out: sharing, or
     * proceeding. Proceeding and the back key both close the dialog and open the stock market
     * help.
     */
    private void showStockMarketSharePriceFirstTime() {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        AppResources.playSound(MyApplication.getAppContext(), "stock_issue_first_time");
        // turn off title of dialog
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        // set the content to OUR XML file
        dialog.setContentView(R.layout.stock_market_first_time);
        // title of the dialog
        dialog.setTitle(MyApplication.getAppContext().getResources().getString(R.string.stock_market));
        // define the textview and connect it with the form layout
        TextView screen_text = (TextView) dialog.findViewById(R.id.Stock_Price);
        // The price comes from AppResources.getSharePrice, while the value line below multiplies
        // shares_amount by stock_price.
        screen_text.setText(AppResources.formatAsMoney(AppResources.getSharePrice()) + "$");

        TextView screen_text2 = (TextView) dialog.findViewById(R.id.comapny_name);
        screen_text2.setText(AppResources.company_name);

        TextView Stocks_issued = (TextView) dialog.findViewById(R.id.stocks_issued_val);
        Stocks_issued.setText(String.valueOf(AppResources.formatAsMoney(AppResources.shares_amount_outstanding)));

        TextView Stocks_added = (TextView) dialog.findViewById(R.id.stocks_added_val);
        Stocks_added.setText(String.valueOf(AppResources.formatAsMoney(AppResources.shares_amount)));

        TextView value = (TextView) dialog.findViewById(R.id.value_val);
        // Value of the newly added shares. For example, 1,000 shares at a price of 12 would give
        // 12,000 before formatting.
        value.setText(AppResources.formatAsMoney(AppResources.shares_amount * AppResources.stock_price) + "$");

      Button share_BT =(Button)dialog.findViewById(R.id.share_btn);
     share_BT.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             boolean  facebookAppFound= false;
             // Checks the handlers of a plain-text send intent for a package starting with
             // com.facebook.katana. If one is found, the intent is aimed at it directly.
             Intent shareIntent=new Intent(Intent.ACTION_SEND);
             shareIntent.setType("text/plain");
             String link = "https://play.google.com/store/apps/details?id=com.example.tycoon_game";
             String old_Str = "https://play.google.com/store/apps/details?id=com.example.tycoon_game";
             shareIntent.putExtra(Intent.EXTRA_TEXT , link );
             PackageManager pm = MyApplication.getAppContext().getPackageManager();
             List<ResolveInfo> appsList =pm.queryIntentActivities( shareIntent, 0);
             for(ResolveInfo app : appsList ){
                 String appName = app.activityInfo.packageName;
                 if(appName.toLowerCase().startsWith("com.facebook.katana") ){
                     facebookAppFound = true;
                     shareIntent.setPackage(appName);
                     break;
                 }
             }
             // fall back to the web sharer when the Facebook app is not installed
             if(!facebookAppFound){
                 String shareUrl = "https://www.facebook.com/sharer/sharer.php?u=" + old_Str;

                 shareIntent= new Intent(Intent.ACTION_VIEW , Uri.parse(shareUrl));
             }
             // After sharing, the dialog closes without opening the help dialog, unlike the
             // proceed path.
             MyApplication.getCurrentActivity().startActivity(shareIntent);
             dialog.dismiss();
         }
     });
        // define button object and connect it with the proceed button
        Button proceed_BT = (Button) dialog.findViewById(R.id.proceed_BT);
        proceed_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppResources.showHelpDailog(MyApplication.getCurrentActivity(), "STOCK MARKET", Help.stock_market);
            }
        });
        // Returning false leaves the back event to the dialog's default handling as well.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    AppResources.showHelpDailog(MyApplication.getCurrentActivity(), "STOCK MARKET", Help.stock_market);
                }
                return false;
            }
        });
        dialog.show();
    }

    private void upgradeCommandersLevel() {
        // Each commander level is stored as an int that defaults to 0, so a first upgrade stores 1
        // for both ground and air.
        AppResources.setValueToShredPrefrences("ground_com_level", AppResources.getSharedPrefs().getInt("ground_com_level", 0) + 1);
        AppResources.setValueToShredPrefrences("air_com_level", AppResources.getSharedPrefs().getInt("air_com_level", 0) + 1);
    }

    /**
     * Starts a timed media campaign of type 9 beginning at the current server time. Its end time
     * is the server time plus the finish time that TimedCompletionManager returns for that same
     * type. It has a fixed cost of 600,000,000 and a fixed target country.
     */
    private void startMediaCampaign() {
        long cur = ServerTimeManager.getInstance().getTime();
        long total = ServerTimeManager.getInstance().getTime() + TimedCompletionManager.getInstance().getTimeForFinish(9, -1L);
        TimedCompletion timedCompletion = new TimedCompletion("Social Media Advertising Campaign", 1, cur, total, 9, "Social Media Advertising Campaign");
        timedCompletion.media_cost = 600000000;
        timedCompletion.media_targeting_country = "United States";
        timedCompletion.ui_index = 0;
        // The task is added to the manager before start is called on it.
        TimedCompletionManager.getInstance().addTimedTask(timedCompletion);
        timedCompletion.start();

        // Marks that a campaign has been started, then increments the stored campaign count, which
        // defaults to 0. For example, a stored 2 becomes 3.
        AppResources.getSharedPrefs().edit().putBoolean("bra_cam_star", true).apply();

        int num = AppResources.getSharedPrefs().getInt("cam_star_num", 0);
        AppResources.getSharedPrefs().edit().putInt("cam_star_num", num + 1).apply();
    }

    /**
     * Share of the first bonus's amount paid as extra cash after a rewarded video. As an instance
     * field it is set when the object is constructed, before any dialog reads it. For level 10 it
     * gives 0.2 × 250,000,000 = 50,000,000.
     */
    private final double ADDITIONAL_CASH_RV_MULT = 0.2;
}
