/*
 * Shows a list of army units in rows, where each row is in one of three states: a unit with a
 * build order still running, an unlocked unit that can be traded, or a locked unit. getView picks
 * the state by asking TimedCompletionManager for an active construction under the unit's name,
 * then checking level and enabled flags. Buying from the trade dialog charges the user and queues
 * a TimedCompletion instead of adding units at once, while selling credits money and lowers the
 * count in Army straight away. The finish-now dialog ends a running build early, either free (a
 * cost of -1) or for gold coins kept in shared preferences.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ArmyUnit;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.MyArmyMain;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rows are rebuilt on every getView from shared singletons such as AppResources, Army and
 * TimedCompletionManager, so the adapter itself keeps only the context, the unit list and the
 * label of the last bound row.
 */
public class ArmyUnitItemAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    List<ArmyUnit> armyUnits;
    /**
     * Reassigned on every getView call, so after binding it points at the most recently bound
     * row's label only.
     */
    TextView own_label;

    public ArmyUnitItemAdapter(Context context, List<ArmyUnit> units) {
        this.context = context;
        this.armyUnits = units;

    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every position reports disabled, so the list's own item-click handling does nothing;
        // taps are handled by listeners set on views inside each row.
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // A null unit list is treated as an empty list, giving zero rows.
        if (armyUnits != null)
            return armyUnits.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return armyUnits.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every id is 0 and hasStableIds is false, so the list cannot match rows to units by id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Fills one row from armyUnits.get(pos) and wires its buttons; the row layout is shared with
     * the business list, so view ids carry business names.
     */
    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        View row = view;

        try {

            // Recycled rows arrive with the previous unit's state, so each branch below sets the
            // visibility, text, image filter and listeners of every view it uses to avoid showing
            // stale values.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.new_business_item_row, viewGroup, false);
            }

            final ArmyUnit armyUnit = armyUnits.get(pos);
            RelativeLayout mainLayout = (RelativeLayout) row.findViewById(R.id.mainLayoutRL);
            ImageView businessImage = (ImageView) row.findViewById(R.id.businessImage);
            TextView nameTV = (TextView) row.findViewById(R.id.business_nameTV);
            TextView businessePrice_TV = (TextView) row.findViewById(R.id.businessePrice_TV);
            TextView concession_type = (TextView) row.findViewById(R.id.concession_type);
            TextView i_have_TV = (TextView) row.findViewById(R.id.i_have);
            ImageButton trade_btn = (ImageButton) row.findViewById(R.id.trade_btn);
            Button finish_now_bt = (Button) row.findViewById(R.id.finish_now_bt);
            own_label = (TextView) row.findViewById(R.id.own_label);

            nameTV.setText(armyUnit.name);

            // Keyed by the unit's name; a non-null result means a build order for this unit is
            // still running and the row shows its countdown.
            final TimedCompletion timedCompletion = TimedCompletionManager.getInstance().getActiveConstruction(armyUnit.name);

            businessImage.setImageResource(AppResources.getArmyItemImageByType(armyUnit.id));


            if (timedCompletion != null) {
                businessePrice_TV.setVisibility(View.VISIBLE);
                // Shows how many units are in the running order, e.g. the building text followed
                // by 5 and "..." for an order of five units.
                businessePrice_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.building) + " " + timedCompletion.buildingAmount + "...");
                businessePrice_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                businessePrice_TV.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));

                trade_btn.setVisibility(View.INVISIBLE);
                // Remaining time split into whole minutes and leftover seconds. For example,
                // 125000 ms gives 2 min and 125 - 120 = 5 sec. Once the end time has passed, the
                // remaining time is held at zero and shows as "0 min, 0 sec".
                long remainingMs = Math.max(0L, timedCompletion.endTime - ServerTimeManager.getInstance().getTime());
                concession_type.setText("" + String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(remainingMs),
                        TimeUnit.MILLISECONDS.toSeconds(remainingMs) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMs))));

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppResources.playSound(context, "buy_sell_panel");
                        // The coin cost is asked for when the button is tapped, not when the row
                        // is bound, so it reflects the time left at that moment.
                        finishNowdialog(armyUnit.name, timedCompletion, TimedCompletionManager.getInstance().getFinishNowCoinsCost(timedCompletion));

                    }
                };
                finish_now_bt.setVisibility(View.VISIBLE);
                finish_now_bt.setOnClickListener(onClickListener);
                i_have_TV.setVisibility(View.GONE);
                setLocked(businessImage);
                i_have_TV.setVisibility(View.GONE);
                own_label.setVisibility(View.GONE);

                // Listeners are cleared so a recycled row that last showed an unlocked unit cannot
                // open the trade dialog for a unit under construction.
                mainLayout.setOnClickListener(null);
                trade_btn.setOnClickListener(null);
                businessImage.setOnClickListener(null);

            } else {

                trade_btn.setVisibility(View.VISIBLE);
                businessePrice_TV.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.business_text_color));
                businessePrice_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                finish_now_bt.setVisibility(View.GONE);
                i_have_TV.setVisibility(View.VISIBLE);
                own_label.setVisibility(View.VISIBLE);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppResources.playSound(context, "buy_sell_panel");

                        itemDialog(context, armyUnit, view, pos);
                    }
                };

                /*Is unlocked*/
                if (armyUnit.level_to_unlock <= AppResources.level && armyUnit.enabled) {
                    // Reached only when the player's level is at least level_to_unlock and the
                    // unit is enabled; for example level_to_unlock 5 passes at level 5 but not at
                    // level 4.
                    businessImage.setImageResource(AppResources.getArmyItemImageByType(armyUnit.id));

                    // Clears any grayscale left on the image by a recycled locked or building row.
                    setUnlocked(businessImage);

                    businessePrice_TV.setVisibility(View.VISIBLE);
                    i_have_TV.setVisibility(View.VISIBLE);
                    own_label.setVisibility(View.VISIBLE);
                    trade_btn.setVisibility(View.VISIBLE);
                    finish_now_bt.setVisibility(View.GONE);


                    nameTV.setText(armyUnit.name);
                    businessePrice_TV.setText("$" + AppResources.formatAsMoney(armyUnit.cost));
                    concession_type.setText(armyUnit.main_function);
                    i_have_TV.setText(String.valueOf(armyUnit.own));

                    // The same listener on image, whole row and trade button, so a tap on any of
                    // them opens the trade dialog for this position.
                    businessImage.setOnClickListener(onClickListener);
                    mainLayout.setOnClickListener(onClickListener);
                    trade_btn.setOnClickListener(onClickListener);
                    // Returns early with the fully bound row; the final return below gives the
                    // same object for the other branches.
                    return row;
                }
                else {
                    setLocked(businessImage);
                    businessePrice_TV.setVisibility(View.GONE);
                    i_have_TV.setVisibility(View.GONE);
                    own_label.setVisibility(View.GONE);
                    trade_btn.setVisibility(View.GONE);
                    finish_now_bt.setVisibility(View.GONE);
                    nameTV.setText(armyUnit.name);
                    businessImage.setOnClickListener(null);
                    mainLayout.setOnClickListener(null);
                    trade_btn.setOnClickListener(null);
                    // A level shortfall is reported first; if the level is high enough, the unit
                    // is locked only because enabled is false, and the premium research message is
                    // shown instead.
                    if (armyUnit.level_to_unlock > AppResources.level) {
                        concession_type.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level) + " " + armyUnit.level_to_unlock);
                    } else {
                        concession_type.setText(MyApplication.getAppContext().getResources().getString(R.string.premium_unit_research_at_rd));

                    }

                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed and whatever row exists is still returned,
            // possibly only partly filled.
            e.printStackTrace();
        }

        return row;
    }

    @Override
    public int getItemViewType(int i) {
        // Only one row layout is used, so every position has view type 0 and the count below is 1.
        return 0;

    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }


    private void deleteItem(int pos) {

    }


    /**
     * Builds and shows the buy and sell dialog for one unit; pos is stored on a new build order so
     * it can be tied back to this row.
     */
    public void itemDialog(final Context context, final ArmyUnit item_info, View view, final int pos) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.trade_army_item);

        final TextView curr_money_TV = (TextView) dialog.findViewById(R.id.curr_money_TV);
        ImageView close_btn = (ImageView) dialog.findViewById(R.id.close);
        TextView max_buy_tv = (TextView) dialog.findViewById(R.id.max_buy);
        ImageView image = (ImageView) dialog.findViewById(R.id.selected_image);
        TextView price_tv = (TextView) dialog.findViewById(R.id.price);
        TextView type_tv = (TextView) dialog.findViewById(R.id.subtitle);
        TextView i_have_tv = (TextView) dialog.findViewById(R.id.i_have_value_TV);
        TextView ground_attack = (TextView) dialog.findViewById(R.id.gtound_attackV);
        TextView ground_defence = (TextView) dialog.findViewById(R.id.ground_defenceV);
        TextView air_attack = (TextView) dialog.findViewById(R.id.air_attackV);
        TextView air_defence = (TextView) dialog.findViewById(R.id.air_defenceV);

        TextView item_name = (TextView) dialog.findViewById(R.id.name);
        final EditText amount = (EditText) dialog.findViewById(R.id.amount);
        Button buy_btn = (Button) dialog.findViewById(R.id.buy);
        Button sell_btn = (Button) dialog.findViewById(R.id.sell);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        item_name.setText(item_info.name);
        curr_money_TV.setText("$" + AppResources.formatAsMoney(AppResources.getMoney()));

        /*money / cost -> money is less than deal
         * deal / cost -> deal is less than money*/
        long max_buy = AppResources.getMoney() / item_info.cost;
        // Integer division floors both limits and the smaller one wins; e.g. money 1000, deal size
        // 500 and cost 300 give 3 and 1, so max_buy becomes 1.
        long max_buy_in_deal = AppResources.getMaxDealSize() / item_info.cost;

        if (max_buy_in_deal < max_buy) {
            max_buy = max_buy_in_deal;

        }

        // The per-unit cap limits further what can be bought; e.g. cap 10 with 7 owned leaves at
        // most 3 even if money allows more.
        int max_amount_able_to_buy = Army.getInstance().getMaxPurchaseByUnit(item_info.id);
        if (item_info.own < max_amount_able_to_buy) {
            long amount_left = max_amount_able_to_buy - item_info.own;
            if (max_buy > amount_left)
                max_buy = amount_left;
            // A negative result is shown as 0 rather than as a negative count.
            max_buy_tv.setText("" + Math.round(max_buy < 0 ? 0 : max_buy));

        } else {
            // At or past the cap a message replaces the number; the buy button stays enabled, and
            // the cap is passed again to validateTraBusBuy when it is tapped.
            max_buy_tv.setText("" + MyApplication.getAppContext().getResources().getString(R.string.max_amount_reached));

        }

        image.setImageResource(AppResources.getArmyItemImageByType(item_info.id));

        price_tv.setText("$" + AppResources.formatAsMoney(item_info.cost));
        type_tv.setText(item_info.main_function);
        i_have_tv.setText(String.valueOf(item_info.own));

        TextView maintance_TV = (TextView) dialog.findViewById(R.id.maintance_value);
        maintance_TV.setText("$" + AppResources.formatAsMoney(item_info.maintainanceCost));

        ground_attack.setText("" + item_info.power.g_attack);
        ground_defence.setText("" + item_info.power.g_defence);
        air_attack.setText("" + item_info.power.a_attack);
        air_defence.setText("" + item_info.power.a_defence);
        // With nothing owned, selling is blocked by disabling the button.
        if (item_info.own <= 0) {
            sell_btn.setEnabled(false);
        }


        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order, empty, longer than 18 characters, then
                // IsIntegeOverflow, and the input is parsed only after all three pass.
                if (amount.getText().toString().isEmpty()) {

                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), 2000);
                } else if (amount.getText().toString().length() > 18) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_a_valid_number), 0);
                } else if (AppResources.IsIntegeOverflow(amount.getText().toString())) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.max_sell_amount_allowed_is_20000000), 0);
                } else {
                    final long item_price = item_info.cost;

                    final int amount_value = Integer.valueOf(amount.getText().toString());

                    // item_price is a long, so the product is computed in long; e.g. cost
                    // 2,000,000 times 1,500 gives 3,000,000,000, beyond the int range.
                    long total_price = item_price * amount_value;

                    String validate_buy = AppResources.validateTraBusBuy(total_price, 5, 0, true, amount_value, item_info.name, item_info.own, Army.getInstance().getMaxPurchaseByUnit(item_info.id));
                    // An empty string from the validator means the purchase is allowed; any other
                    // string is the message shown to the user.
                    if (validate_buy.equals("")) {
                        // The new total reads the current count from Army rather than the value
                        // captured in item_info, and is checked against the int range before any
                        // money is taken.
                        long newAmount = Army.getInstance().getArmyUnitByType(item_info.id).own + (long) amount_value;
                        if (AppResources.IsIntegeOverflow(newAmount)) {
                            AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.max_amount_allowed_is) + " " + Integer.MAX_VALUE, 0);
                        } else {

                            AppResources.substractUser(total_price, 5, 0);

                            AppResources.playSound(context, "buy");
                            AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), 1500);
                            // Units are not added here; the order starts now and ends after
                            // getTimeForFinish(6, total_price) milliseconds of server time, and
                            // the row shows it as building until then.
                            TimedCompletion timedCompletion = new TimedCompletion(item_info.name, amount_value, ServerTimeManager.getInstance().getTime(), ServerTimeManager.getInstance().getTime() + TimedCompletionManager.getInstance().getTimeForFinish(6, total_price), 6, "");
                            TimedCompletionManager.getInstance().addTimedTask(timedCompletion);
                            timedCompletion.ui_index = pos;
                            timedCompletion.army_id = item_info.id;
                            timedCompletion.buildingAmount = amount_value;
                            timedCompletion.start();
                            // The host screen is told to refresh only when the dialog was opened
                            // from MyArmyMain.
                            if ((Activity) context instanceof MyArmyMain) {
                                ((MyArmyMain) context).onAssetPurchased();
                            }
                            dialog.dismiss();

                        }


                    } else {
                        AppResources.ShowToast(context, validate_buy, 2000);

                    }
                }

            }
        });
        sell_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (amount.getText().toString().isEmpty()) {

                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), 2000);
                } else if (amount.getText().toString().length() > 18) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_a_valid_number), 0);
                } else if (AppResources.IsIntegeOverflow(amount.getText().toString())) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.max_sell_amount_allowed_is_20000000), 0);
                } else if (Integer.parseInt(amount.getText().toString()) > item_info.own) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.can_sell_up_to) + " " + item_info.own, 2000);

                } else {
                    int toSell = Integer.parseInt(amount.getText().toString());
                    // Units sell back at their full cost; e.g. selling 3 units costing 250 credits
                    // 750.
                    long money = item_info.cost * (long) toSell;

                    AppResources.addToUser(money, false);
                    AppResources.substractUser(0L, 5, 0);
                    // The money above is credited in every case; the count change, save, sound,
                    // toast and dismissal below happen only when the host is MyArmyMain.
                    if ((Activity) context instanceof MyArmyMain) {
                        // Subtracts from Army's current count and then write stores the updated
                        // army.
                        Army.getInstance().setUnitAmountById(item_info.id, Army.getInstance().getUnitAmountById(item_info.id) - toSell);
                        Army.getInstance().write();
                        AppResources.playSound(context, "sell");
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully), 2000);
                        ((MyArmyMain) context).onAssetPurchased();
                        dialog.dismiss();
                    }

                }

            }
        });

        dialog.show();

    }

    /**
     * Marks a row as unavailable: saturation 0 turns the image gray, and alpha 128 of 255 draws it
     * at about half opacity.
     */
    private void setLocked(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);  //0 means grayscale

        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(cf);
        imageView.setImageAlpha(128);
    }

    /**
     * Undoes setLocked, which recycled rows need because the filter and alpha stay on the
     * ImageView between binds.
     */
    private void setUnlocked(ImageView imageView) {

        imageView.setColorFilter(null);
        imageView.setImageAlpha(255);

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Asks to end a running build early; the dialog uses the current activity from MyApplication
     * rather than the adapter's context.
     */
    private void finishNowdialog(final String name, final TimedCompletion timedCompletion, final int goldCoinsCost) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);
        ImageView yes_btn_x = (ImageView) dialog.findViewById(R.id.closeBT);
        TextView dialog_text = (TextView) dialog.findViewById(R.id.text);

        final Button yes = (Button) dialog.findViewById(R.id.yes);

        // A cost of -1 marks a free finish; the coin icon is removed from the button by clearing
        // its compound drawables.
        if (goldCoinsCost == -1) {

            dialog_text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_building) + " " + timedCompletion.buildingAmount + " " + timedCompletion.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_free) + "?");
            yes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
        } else {
            dialog_text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_building) + " " + timedCompletion.buildingAmount + " " + timedCompletion.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_str) + " " + goldCoinsCost + " coins?");
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + goldCoinsCost);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty result means the player can pay goldCoinsCost; otherwise the message is
                // shown and nothing changes.
                String validate = AppResources.validateBuy(0L, 0, goldCoinsCost, false);
                if (validate.equals("")) {
                    // The end time is set to now and the order flagged finished before
                    // onArmyFinish is called, so the manager receives it already completed.
                    timedCompletion.endTime = ServerTimeManager.getInstance().getTime();
                    timedCompletion.isFinished = true;
                    // Coins are taken by reading "gold_coins", subtracting and writing back; the >
                    // 0 test alone already leaves out the free -1 case.
                    if (goldCoinsCost > 0 && goldCoinsCost != -1) {
                        AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - goldCoinsCost).apply();
                    }
                    TimedCompletionManager.getInstance().onArmyFinish(timedCompletion);
                    // Free finishes are counted in "free_finish_now_used", while paid ones are
                    // reported to analytics as a coin spend.
                    if (goldCoinsCost == -1) {
                        int fin_now_used = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", fin_now_used + 1).apply();
                    } else {
                        VirtualCurrenySpend virtualCurrenySpend = new VirtualCurrenySpend("coins", goldCoinsCost, name, "hurry_finish", "army");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtualCurrenySpend);

                    }
                    // "fin_now_num" counts every finish-now, free or paid.
                    int finish_now_num = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num", finish_now_num + 1).apply();
                    dialog.dismiss();

                } else {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), validate, Toast.LENGTH_LONG);
                }
            }

        };
        yes.setOnClickListener(onClickListener);

        yes_btn_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
