/*
 * Binds a list of natural-resource market entries to list rows and opens the dialogs used to trade
 * them. getView puts each row in one of two states. If TimedCompletionManager reports no active
 * purchase for that resource name, the row is tradable and its clicks open itemDialog. Otherwise
 * the row is greyed and locked, and its finish button opens finishNowdialog. itemDialog checks the
 * typed amount, then either queues a timed purchase or sells at once, updating money, amounts and
 * counters through AppResources and shared preferences before calling back into the host
 * NaturalResourcesMarket. openTutorialUnit and animateRow let the host open a sell-only Oil
 * tutorial dialog and blink a row.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ResourceItem;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.GoogleMaps;
import com.michael.tycoon_company_manager.screens.NaturalResourcesMarket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements ListAdapter directly instead of extending a base adapter, so each interface method,
 * including the observer and view-type methods, is written out here.
 */
public class ResourceItemAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    /**
     * Holds the caller's list reference itself, so changes the caller makes to that list show up
     * in getCount and getView.
     */
    List<ResourceItem> resorch_items;
    /**
     * Used only to show the tutorial follow-up message after a sell click in tutorial mode.
     */
    NaturalResourcesMarket activity;
    /**
     * Reassigned on every getView call, so it points at the label of the most recently bound row,
     * not at a fixed row.
     */
    TextView own_label;

    public ResourceItemAdapter(Context context, ArrayList<ResourceItem> array_list, NaturalResourcesMarket natural_resources) {

        this.context = context;
        this.resorch_items = array_list;

        activity = natural_resources;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows report as not enabled, so the ListView does not handle item clicks itself; getView
        // instead attaches click listeners to each row's image, trade button and layout.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        if (resorch_items != null)
            return resorch_items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return resorch_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, which is why hasStableIds answers false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView passes one in; a new row is inflated only when
        // convertView is null.
        View view = convertView;
        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.new_row_item, parent, false);
            }

            final ResourceItem temp_item = resorch_items.get(position);
            ImageView resourceImage = view.findViewById(R.id.resourceImage);
            resourceImage.setImageResource(AppResources.getResourceImage(temp_item.Name));
            final TextView resource_nameTV = (TextView) view.findViewById(R.id.resource_nameTV);
            final Button finish_now_bt = (Button) view.findViewById(R.id.finish_now_bt);
            final TextView ResourcePrice_TV = view.findViewById(R.id.ResourcePrice_TV);
            final TextView change = view.findViewById(R.id.change);
            TextView change_label = view.findViewById(R.id.change_label);
            ImageView trade_btn = view.findViewById(R.id.trade_btn);
            final TextView i_have = view.findViewById(R.id.i_have);
            LinearLayout mainLayout = view.findViewById(R.id.mainll);
            own_label = view.findViewById(R.id.own_label);
            ResourcePrice_TV.getTextColors();
            resource_nameTV.setText(temp_item.Name);
            // This price text is for the tradable state; the active-purchase branch below
            // overwrites it with a "buying" message.
            ResourcePrice_TV.setText(String.valueOf("$" + AppResources.formatAsMoney(temp_item.price)));
            change.setText(String.valueOf(temp_item.change) + "%");
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppResources.playSound(context, "buy_sell_panel");
                    itemDialog(context, temp_item, position, false);
                }
            };
            // The branch below depends on this lookup by resource name: null means no purchase of
            // this resource is running, so the row is tradable. Rows are recycled, so each branch
            // sets the visibility, listeners and colour filter that the other branch changes.
            // Dropping one of those lines would let a previous row's state carry over into this
            // one.
            final TimedCompletion finishedItem = TimedCompletionManager.getInstance().getActiveConstruction(temp_item.Name);

            if (finishedItem == null) {
                finish_now_bt.setVisibility(View.GONE);
                change_label.setText(R.string.new_row_item_change_label);
                i_have.setVisibility(View.VISIBLE);
                own_label.setVisibility(View.VISIBLE);
                trade_btn.setVisibility(View.VISIBLE);
                int amount = ResourcesManager.getInstance().getAmountByResourceName(temp_item.Name);
                // Zero and negative owned amounts both display as "0".
                if (amount > 0)
                    i_have.setText("" + amount);
                else
                    i_have.setText("0");

                // A change of exactly 0 counts as non-negative and is shown in green.
                if (temp_item.change >= 0)
                    change.setTextColor(context.getResources().getColor(R.color.green_apple));
                else
                    change.setTextColor(context.getResources().getColor(R.color.red));
                setUnlocked(resourceImage);
                trade_btn.setOnClickListener(listener);
                resourceImage.setOnClickListener(listener);
                mainLayout.setOnClickListener(listener);

            } else {
                //The resource is being bought, disable the row
                View.OnClickListener finishNowListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppResources.playSound(context, "buy_sell_panel");
                        finishNowdialog(temp_item.Name, finishedItem, TimedCompletionManager.getInstance().getFinishNowCoinsCost(finishedItem));
                    }
                };
                finish_now_bt.setVisibility(View.VISIBLE);
                finish_now_bt.setOnClickListener(finishNowListener);
                ResourcePrice_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.buying) + " " + finishedItem.buildingAmount + "...");
                change.setTextColor(context.getResources().getColor(R.color.black));
                change_label.setText(R.string.new_row_item_time_left_label);
                // Clamped at zero, so an end time already passed on the server clock shows 0 min,
                // 0 sec instead of negative values.
                long left = Math.max(0L, finishedItem.endTime - ServerTimeManager.getInstance().getTime());
                // Seconds are the remainder after whole minutes. For example, left = 125,000 ms
                // gives 2 minutes, then 125 - 120 = 5 seconds, shown as "2 min, 5 sec".
                change.setText("" + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(left), TimeUnit.MILLISECONDS.toSeconds(left) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));
                trade_btn.setVisibility(View.GONE);
                i_have.setVisibility(View.GONE);
                own_label.setVisibility(View.GONE);
                resourceImage.setOnClickListener(null);
                trade_btn.setOnClickListener(null);
                mainLayout.setOnClickListener(null);
                setLocked(resourceImage);

            }
        } catch (Exception e) {
            // A failure while binding is printed, and the view is returned as far as it got, so
            // the list still gets a row back.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Offers to complete a running purchase at once. A gold_coins_cost of -1 means free; any other
     * value is the coin price that is shown and charged.
     */
    private void finishNowdialog(final String resName, final TimedCompletion finishedItem, final int gold_coins_cost) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);
        ImageView close = (ImageView) dialog.findViewById(R.id.closeBT);
        TextView textView = dialog.findViewById(R.id.text);
        Button buyButton = (Button) dialog.findViewById(R.id.yes);
        if (gold_coins_cost == -1) {//finish now for free
            textView.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + finishedItem.buildingAmount + " " + finishedItem.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_free) + "?");
            buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            buyButton.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
        } else {//finish now for "gold_coins_cost" coins
            textView.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + finishedItem.buildingAmount + " " + finishedItem.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_str) + " " + gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc) + "?");
            buyButton.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin cost goes to validateBuy unchanged, including -1 for a free finish. An
                // empty result string lets the finish go ahead; any other string is shown as a
                // toast.
                String res = AppResources.validateBuy(0, 0, gold_coins_cost, false);
                if (res.equals("")) {
                    // The task is marked finished and its end moved to the current server time
                    // before it is handed to onResourcesFinish.
                    finishedItem.endTime = ServerTimeManager.getInstance().getTime();
                    finishedItem.isFinished = true;
                    // -1 marks a free finish, which costs no coins
                    int coins_to_pay = gold_coins_cost == -1 ? 0 : gold_coins_cost;
                    // Coins are deducted by reading and rewriting the "gold_coins" preference. For
                    // example, a cost of 12 with 50 stored leaves 38, and a free finish subtracts
                    // 0.
                    AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - coins_to_pay).apply();
                    TimedCompletionManager.getInstance().onResourcesFinish(finishedItem);
                    if (gold_coins_cost == -1) {//finish now was for free - save a value
                        int freeFinishUsed = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", freeFinishUsed + 1).apply();

                    } else {//Firebase analytics
                        VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", gold_coins_cost, resName, "hurry_finish", "resources");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                    }
                    // "fin_now_num" counts every finish, paid or free, while
                    // "free_finish_now_used" above counts only free ones.
                    int fin_now_num = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num", fin_now_num + 1).apply();

                    dialog.dismiss();
                } else {
                    // On a failed check the dialog stays open, so the player can retry or close
                    // it.
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), res, 1);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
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

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Builds the buy/sell dialog for one resource. position is stored on a queued purchase as its
     * ui_index, and is_tut switches to the sell-only tutorial layout. The buy and sell handlers
     * cast con to NaturalResourcesMarket, so con must be that activity.
     */
    public void itemDialog(final Context con, final ResourceItem m_item, final int position, final boolean is_tut) {

        final Dialog alertDialog;
        alertDialog = new Dialog(con);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.new_dialog_buy_sell_item);
        LinearLayout m_layout = (LinearLayout) alertDialog.findViewById(R.id.main_ll);
        m_layout.setBackgroundResource(0);
        final Button buy = (Button) alertDialog.findViewById(R.id.buy);
        final Button sell = (Button) alertDialog.findViewById(R.id.sell);
        final Button mine_bt = alertDialog.findViewById(R.id.mine_bt);
        LinearLayout income_layout = (LinearLayout) alertDialog.findViewById(R.id.income_layout);
        income_layout.setVisibility(View.GONE);
        final LinearLayout text_layout = (LinearLayout) alertDialog.findViewById(R.id.text);
        LinearLayout tax_layout = (LinearLayout) alertDialog.findViewById(R.id.tax_layout);
        LinearLayout max_buy_ll = (LinearLayout) alertDialog.findViewById(R.id.max_buyll);
        TextView tax_label = (TextView) alertDialog.findViewById(R.id.tax_label);
        TextView tax_value = (TextView) alertDialog.findViewById(R.id.tax_value);
        TextView curr_money_tv = alertDialog.findViewById(R.id.curr_money_TV);
        curr_money_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.cash_uc) + ":$" + AppResources.formatAsMoney(AppResources.getMoney()));
        TextView curr_actions_tv = alertDialog.findViewById(R.id.curr_actions_TV);
        curr_actions_tv.setText(String.valueOf(AppResources.actions));
        final TextView max_buy = alertDialog.findViewById(R.id.max_buy);
        final TextView additional_desc_tv = alertDialog.findViewById(R.id.additional_desc_tv);
        Button setMaxBtn = (Button) alertDialog.findViewById(R.id.btnSetMax);
        final EditText amount = (EditText) alertDialog.findViewById(R.id.amount);
        tax_label.setText(MyApplication.getAppContext().getResources().getString(R.string.unit_buy_price_uc) + ":");
        // The buy price is the sell price plus 20 percent, with the markup truncated to an int.
        // Price 250 gives 50.0 and a buy price of 300; price 7 gives 1.4, so the buy price is 8.
        double double_buy_price = (m_item.price / 100.00) * 20;
        int buy_price = m_item.price + (int) double_buy_price;
        int price_helper = buy_price;
        // If the marked-up price is not positive, the plain price is used for display, the maximum
        // and charging.
        if (buy_price <= 0)
            price_helper = m_item.price;
        tax_value.setText("$" + AppResources.formatAsMoney(price_helper));//The price of the resource
        // Three bounds go to getMinimum: units the cash affords, units the deal-size cap allows,
        // and room left below Integer.MAX_VALUE for the owned amount. For example, cash of 9,000
        // at a unit price of 300 gives 30 for the first bound.
        long maxNumThatCanBuy = AppResources.getMinimum(AppResources.getMoney() / price_helper, AppResources.getMaxDealSize() / price_helper,
                2147483647 - (long) ResourcesManager.getInstance().getAmountByResourceName(m_item.Name));
        max_buy.setText("" + AppResources.formatAsMoney(maxNumThatCanBuy));
        // When the maximum is zero or less, the Set Max button is dimmed, disabled and gets no
        // listener.
        if (maxNumThatCanBuy <= 0) {//disable the set max button
            setMaxBtn.setEnabled(false);
            setMaxBtn.setAlpha(.5f);
        } else {//Enable the set max button
            final long finalMax_buy_value = Math.round((double) maxNumThatCanBuy);
            setMaxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalMax_buy_value > 0)
                        amount.setText(String.valueOf(Math.round(finalMax_buy_value)));
                }
            });
        }
        TextView title = (TextView) alertDialog.findViewById(R.id.title);
        title.setText(m_item.Name);
        TextView item_name = (TextView) alertDialog.findViewById(R.id.name);
        item_name.setText(m_item.Name);
        final int final_price_helper = price_helper;

        // Below level 3 the buy button and the text layout are hidden with INVISIBLE, so they keep
        // their space, and selling stays available.
        if (AppResources.level < 3) {
            additional_desc_tv.setVisibility(View.VISIBLE);
            additional_desc_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.buying_allowed_from_level_3));
            buy.setVisibility(View.INVISIBLE);
            text_layout.setVisibility(View.INVISIBLE);
        }


        ImageButton close = (ImageButton) alertDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        TextView i_have = (TextView) alertDialog.findViewById(R.id.i_have_value_TV);
        i_have.setTextSize(12);
        i_have.setText(String.valueOf(ResourcesManager.getInstance().getAmountByResourceName(m_item.Name)));
        ImageView selectedImage = (ImageView) alertDialog.findViewById(R.id.selected_image);
        selectedImage.setImageResource(AppResources.getResourceImage(m_item.Name));
        TextView price = (TextView) alertDialog.findViewById(R.id.price);
        price.setText(MyApplication.getAppContext().getResources().getString(R.string.unit_sell_price_uc) + " - $" + AppResources.formatAsMoney(m_item.price));
        TextView concession_type = alertDialog.findViewById(R.id.concession_type);
        concession_type.setText(MyApplication.getAppContext().getResources().getString(R.string.natural_resources));

        // Overrides the GONE set earlier, so the income layout keeps its space in the dialog.
        income_layout.setVisibility(View.INVISIBLE);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int unit_buy_price = final_price_helper;
                // The input checks run in order: empty, more than 18 characters, then
                // IsIntegeOverflow. Only text that passes all three reaches Integer.valueOf.
                if (amount.getText().toString().isEmpty()) {
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), 0);
                    return;
                } else if (amount.getText().toString().length() > 18) {
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_enter_a_valid_number), 0);
                    return;
                } else if (AppResources.IsIntegeOverflow(amount.getText().toString())) {
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.max_resource_amount_allowed_is) + " 2147483647", 0);
                    return;
                }

                int buy_amount = Integer.valueOf(amount.getText().toString());
                // The total is computed as a long because an int product can overflow. For
                // example, 300 × 10,000,000 is 3,000,000,000, which is above Integer.MAX_VALUE.
                long price = unit_buy_price * (long) buy_amount;
                String res = AppResources.validateBuy(price, 5, 0, true);
                if (res.equals("")) {

                    // After the purchase is allowed, the owned amount plus the new amount is
                    // checked against the int limit before any money is taken. A purchase rejected
                    // here therefore charges nothing.
                    if (AppResources.IsIntegeOverflow((ResourcesManager.getInstance().getAmountByResourceName(m_item.Name) + (long) buy_amount))) {
                        AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.max_resource_amount_allowed_is) + " 2147483647", 0);
                        return;
                    }
                    // Money is taken now, but the resource arrives later. The TimedCompletion runs
                    // from the current server time to that time plus getTimeForFinish for this
                    // price. It is registered with the manager before it is started.
                    AppResources.substractUser(price, 5, 0);
                    String key = AppResources.getKeyByResourceName(m_item.Name);
                    TimedCompletion buy_resource_completion = new TimedCompletion(m_item.Name, buy_amount, ServerTimeManager.getInstance().getTime(), ServerTimeManager.getInstance().getTime() + TimedCompletionManager.getInstance().getTimeForFinish(2, price), 2, key);
                    // Records which list row this purchase belongs to.
                    buy_resource_completion.ui_index = position;
                    TimedCompletionManager.getInstance().addTimedTask(buy_resource_completion);
                    buy_resource_completion.start();
                    AppResources.playSound(con, "buy");
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), 0);
                    NaturalResourcesMarket act = (NaturalResourcesMarket) con;
                    act.onAssetPurchase();
                    alertDialog.dismiss();
                } else {
                    AppResources.ShowToast(con, res, 0);
                }
            }
        });

        // A resource the player owns none of cannot be sold.
        int num = ResourcesManager.getInstance().getAmountByResourceName(m_item.Name);
        if (num == 0)
            sell.setEnabled(false);

        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateSell runs before the input checks, but its result is used only after the
                // amount is known to be no more than what is owned.
                String res = AppResources.validateSell(5);
                if (amount.getText().toString().isEmpty()) {
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), 0);
                } else if (amount.getText().toString().length() > 18) {
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_enter_a_valid_number), 0);
                } else if (AppResources.IsIntegeOverflow(amount.getText().toString())) {
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.max_sell_amount_allowed_is_20000000), 0);
                } else {
                    int sell_amount = Integer.parseInt(amount.getText().toString());
                    if (sell_amount > ResourcesManager.getInstance().getAmountByResourceName(m_item.Name)) {
                        AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.can_sell_up_to) + " " + ResourcesManager.getInstance().getAmountByResourceName(m_item.Name), 0);
                    } else if (res.equals("")) {
                        String key = AppResources.getKeyByResourceName(m_item.Name);
                        int temp_val = ResourcesManager.getInstance().getAmountByResourceName(m_item.Name);
                        // The sale writes the reduced amount under the resource's key and pays the
                        // unmarked price, so buying and then selling the same units loses the 20
                        // percent markup. For example, selling 40 at price 250 adds 10,000 in
                        // cash. Both products are taken as long.
                        int new_val = temp_val - sell_amount;
                        // "resources_sold" is a running total of units sold across all resources.
                        int resources_sold = AppResources.getSharedPrefs().getInt("resources_sold", 0);
                        AppResources.getSharedPrefs().edit().putInt("resources_sold", resources_sold + sell_amount).apply();
                        AppResources.setValueToShredPrefrences(key, new_val);
                        AppResources.addToUser((long) m_item.price * (long) sell_amount, false);
                        AppResources.substractUser(0, 5, 0);
                        AppResources.playSound(con, "sell");
                        AppResources.ShowToast(con, String.format("%s\n$%s earned!", MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully), AppResources.formatAsMoney((long) sell_amount * (long) m_item.price)), 1);
                        NaturalResourcesMarket act = (NaturalResourcesMarket) con;
                        act.onAssetPurchase();
                        alertDialog.dismiss();
                    } else {
                        AppResources.ShowToast(con, res, 0);

                    }
                }
                // In tutorial mode the follow-up message appears after any sell click, whether or
                // not the sale went through.
                if (is_tut) {
                    activity.showTutorialDialog("Congratulations", "The cash earned is added to your account", 10);

                }
            }
        });

        // Tutorial mode fills in the whole owned Oil amount, hides buying and the max controls,
        // and blinks the sell button. It also stops the dialog from closing on an outside touch or
        // the back key, leaving the player to sell.
        if (is_tut) {

            amount.setText("" + ResourcesManager.getInstance().getAmountByResourceName("Oil"));
            buy.setVisibility(View.GONE);
            MyApplication.startBlinkAnimation(sell, 500);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            setMaxBtn.setVisibility(View.GONE);
            max_buy.setVisibility(View.GONE);
            max_buy_ll.setVisibility(View.GONE);
            mine_bt.setVisibility(View.GONE);
        }

        // The tutorial keeps the mine button hidden.
        if (!is_tut) mine_bt.setVisibility(View.VISIBLE);
        // Opens GoogleMaps with a from_mine flag and the resource name as extras.
        mine_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyApplication.getCurrentActivity(),
                        GoogleMaps.class);
                intent.putExtra("from_mine", true);
                intent.putExtra("resource", m_item.Name);
                MyApplication.getCurrentActivity().startActivity(intent);
            }
        });


        alertDialog.show();
    }

    /**
     * Greys the image by setting saturation to 0 and draws it at alpha 128, about half opacity.
     */
    private void setLocked(ImageView toColor) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        toColor.setColorFilter(filter);
        toColor.setImageAlpha(128);
    }

    /**
     * Undoes setLocked; this is needed because a recycled row may still carry the grey filter.
     */
    private void setUnlocked(ImageView toColor) {
        toColor.setColorFilter(null);
        toColor.setImageAlpha(255);
    }

    /**
     * Starts or stops a blink on the row at index. If the first visible position is 3 and there
     * are 5 children, rows 3 to 7 are on screen, and index 5 maps to child 2. An index outside
     * that range gets a new, detached view from getView, so its animation is not seen on screen.
     */
    public void animateRow(int index, ListView lv, boolean start) {
        if (resorch_items != null) {
            int firstListItemPosition = lv.getFirstVisiblePosition();
            int lastListItemPosition = firstListItemPosition + lv.getChildCount() - 1;
            View view = null;
            if (index < firstListItemPosition || index > lastListItemPosition) {
                view = lv.getAdapter().getView(index, null, lv);

            } else {
                final int childIndex = index - firstListItemPosition;
                view = lv.getChildAt(childIndex);
            }
            if (start) {
                MyApplication.startBlinkAnimation(view, 200);
            } else {
                view.clearAnimation();
            }

        }
    }

    private void deleteItem(int position) {

    }

    /**
     * Opens the tutorial sell dialog for each item named exactly "Oil", using the current activity
     * as context. That activity must be the NaturalResourcesMarket for the sell handler's cast.
     */
    public void openTutorialUnit() {

        if (resorch_items != null) {
            for (ResourceItem res_item : resorch_items) {
                if (res_item.Name.equals("Oil")) {
                    itemDialog(MyApplication.getCurrentActivity(), res_item, 6, true);

                }
            }

        }
    }
}
