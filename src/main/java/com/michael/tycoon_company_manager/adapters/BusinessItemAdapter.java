/*
 * Draws each BusinessItem row in one of three states, checked in order: a purchase still running
 * in TimedCompletionManager, an asset locked by a missing concession or too low a level, and a
 * buyable asset. In itemDialog, buying checks the total price and 5 actions with validateBuy and
 * subtracts them. It then records a TimedCompletion on the adapter's channel, whose duration
 * TimedCompletionManager derives from the channel and the total. Selling writes the new count
 * straight to shared preferences and pays out, and after either trade onTrade tells the host
 * screen. finishNowdialog ends a running purchase at once, and animateRow and openTutorialUnit let
 * the host drive the tutorial.
 */
package com.michael.tycoon_company_manager.adapters;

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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BusinessItem;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.BusinessMain;
import com.michael.tycoon_company_manager.screens.TransportaionMain;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rows of business or transportation assets. An asset is bought in units, which arrive when their
 * timed completion ends (business channel for BusinessMain, transportation channel for
 * TransportaionMain), and sold back for half its price. Rows report themselves disabled, so all
 * clicks come through the listeners set on each row's views.
 */
public class BusinessItemAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    List<BusinessItem> businesses;
    /**
     * Chosen once in the constructor: CHANNEL_TRANS when the context is a TransportaionMain,
     * CHANNEL_BUSINESS for any other context. It tags new purchases, sets their duration and names
     * the category in the analytics spend.
     */
    int channel;

    public BusinessItemAdapter(Context context, List<BusinessItem> businesses) {
        this.context = context;
        this.businesses = businesses;
        this.channel = context instanceof TransportaionMain ? TimedCompletionManager.CHANNEL_TRANS : TimedCompletionManager.CHANNEL_BUSINESS;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows report themselves disabled; taps reach the listeners set on the image, the trade
        // button and the row layout.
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
        return businesses != null ? businesses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return businesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            if (row == null) {
                // A recycled row keeps the previous item's state until one of the branches below
                // resets it.
                row = LayoutInflater.from(context).inflate(R.layout.new_business_item_row, parent, false);
            }
            final BusinessItem item = businesses.get(position);

            ImageView image = (ImageView) row.findViewById(R.id.businessImage);
            TextView name = (TextView) row.findViewById(R.id.business_nameTV);
            TextView type_tv = (TextView) row.findViewById(R.id.concession_type);
            TextView price_tv = (TextView) row.findViewById(R.id.businessePrice_TV);
            ImageView trade_btn = (ImageView) row.findViewById(R.id.trade_btn);
            Button finish_now_bt = (Button) row.findViewById(R.id.finish_now_bt);
            RelativeLayout main_layout = (RelativeLayout) row.findViewById(R.id.mainLayoutRL);
            TextView own_label = (TextView) row.findViewById(R.id.own_label);
            TextView i_have = (TextView) row.findViewById(R.id.i_have);

            image.setImageResource(item.image_id);
            name.setText(item.name);

            // One listener shared by the three tappable views of a buyable row.
            View.OnClickListener open_dialog = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(context, "buy_sell_panel");
                    itemDialog(context, item, position, false);
                }
            };

            // Each branch sets the visibility, colours, filter and listeners the others change,
            // because rows are recycled.
            final TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction(item.name);
            // A running purchase is checked before the lock, so an asset with a purchase in
            // progress shows its countdown whatever its lock state.
            if (tc != null) {
                setLocked(image);
                trade_btn.setVisibility(View.INVISIBLE);
                own_label.setVisibility(View.GONE);
                i_have.setVisibility(View.GONE);
                finish_now_bt.setVisibility(View.VISIBLE);
                price_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                price_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                price_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.buying) + " " + tc.buildingAmount + "...");
                // Example: 125000 ms left gives 2 min and 125 - 120 = 5 sec. Once the end time has
                // passed, Math.max keeps the display at 0 min, 0 sec instead of negative values.
                long left = Math.max(0L, tc.endTime - ServerTimeManager.getInstance().getTime());
                type_tv.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(left),
                        TimeUnit.MILLISECONDS.toSeconds(left) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));
                finish_now_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppResources.playSound(context, "buy_sell_panel");
                        // The coin cost is computed when the button is pressed, not when the row
                        // was drawn.
                        finishNowdialog(item.name, tc, TimedCompletionManager.getInstance().getFinishNowCoinsCost(tc));
                    }
                });
                // Clearing these stops a recycled row from keeping the buy listener of an earlier
                // buyable state.
                trade_btn.setOnClickListener(null);
                image.setOnClickListener(null);
                main_layout.setOnClickListener(null);
            } else if (getLockReason(item) != null) {
                setLocked(image);
                trade_btn.setVisibility(View.INVISIBLE);
                own_label.setVisibility(View.GONE);
                i_have.setVisibility(View.GONE);
                finish_now_bt.setVisibility(View.GONE);
                price_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                price_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.business_text_color));
                price_tv.setText(getLockReason(item));
                // Net income per cycle is income minus outcome; income 500 and outcome 200 show
                // "+$" followed by 300 formatted as money.
                type_tv.setText("+$" + AppResources.formatAsMoney(item.income - item.outcome) + " " + MyApplication.getAppContext().getResources().getString(R.string.per_cycle));
                trade_btn.setOnClickListener(null);
                image.setOnClickListener(null);
                main_layout.setOnClickListener(null);
            } else {
                setUnlocked(image);
                trade_btn.setVisibility(View.VISIBLE);
                own_label.setVisibility(View.VISIBLE);
                i_have.setVisibility(View.VISIBLE);
                finish_now_bt.setVisibility(View.GONE);
                price_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                price_tv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.business_text_color));
                price_tv.setText("$" + AppResources.formatAsMoney(item.price));
                type_tv.setText("+$" + AppResources.formatAsMoney(item.income - item.outcome) + " " + MyApplication.getAppContext().getResources().getString(R.string.per_cycle));
                // The owned count comes from AppResources by asset name; units still being bought
                // are not included.
                i_have.setText(String.valueOf(AppResources.getAmountByBusinessName(item.name)));
                trade_btn.setOnClickListener(open_dialog);
                image.setOnClickListener(open_dialog);
                main_layout.setOnClickListener(open_dialog);
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, and the row is returned in whatever state
            // it had reached.
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Why the asset cannot be bought yet, or null when it can: the concession it needs is not
     * owned, or the company level is too low.
     */
    private String getLockReason(BusinessItem item) {
        // The concession is checked first, so an asset missing both gets only the concession
        // message. Ownership is a boolean preference under the key AppResources derives from the
        // concession name, and it counts as not owned when absent.
        if (item.concession != null && !item.concession.isEmpty()
                && !AppResources.getSharedPrefs().getBoolean(AppResources.getKeyByConcessionName(item.concession), false)) {
            return MyApplication.getAppContext().getResources().getString(R.string.require_uc) + " " + item.concession.toUpperCase() + " "
                    + MyApplication.getAppContext().getResources().getString(R.string.concession).toUpperCase();
        }
        // Strictly below the requirement locks the asset, so a level equal to level_req is enough.
        if (AppResources.level < item.level_req) {
            return MyApplication.getAppContext().getResources().getString(R.string.require_level) + " " + item.level_req;
        }
        return null;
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
    public void onClick(View v) {

    }

    /**
     * Buy and sell dialog of one asset. In the tutorial only buying is offered, one unit, and only
     * buying or the close button end the dialog.
     */
    public void itemDialog(final Context con, final BusinessItem item, final int position, final boolean is_tut) {
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.business_trade_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.trade_title);
        ImageView image = (ImageView) dialog.findViewById(R.id.trade_image);
        TextView price_tv = (TextView) dialog.findViewById(R.id.trade_unit_price);
        TextView income_tv = (TextView) dialog.findViewById(R.id.trade_unit_income);
        TextView outcome_tv = (TextView) dialog.findViewById(R.id.trade_unit_outcome);
        TextView owned_tv = (TextView) dialog.findViewById(R.id.trade_owned);
        TextView cash_tv = (TextView) dialog.findViewById(R.id.trade_cash);
        final EditText amount = (EditText) dialog.findViewById(R.id.trade_amount);
        Button max_bt = (Button) dialog.findViewById(R.id.trade_max_bt);
        final Button buy = (Button) dialog.findViewById(R.id.trade_buy);
        Button sell = (Button) dialog.findViewById(R.id.trade_sell);
        ImageView close = (ImageView) dialog.findViewById(R.id.trade_close);

        // Read once when the dialog opens; the sell check, the sell button state and the new count
        // after a sale all use this snapshot.
        final int owned = AppResources.getAmountByBusinessName(item.name);
        title.setText(item.name);
        image.setImageResource(item.image_id);
        price_tv.setText("$" + AppResources.formatAsMoney(item.price));
        income_tv.setText("+$" + AppResources.formatAsMoney(item.income));
        outcome_tv.setText("-$" + AppResources.formatAsMoney(item.outcome));
        owned_tv.setText(String.valueOf(owned));
        cash_tv.setText("$" + AppResources.formatAsMoney(AppResources.getMoney()));

        // The most units the cash and the maximal deal size allow.
        final long max_units = item.price > 0 ? AppResources.getMinimum(AppResources.getMoney() / item.price, AppResources.getMaxDealSize() / item.price, Integer.MAX_VALUE - (long) owned) : 0;
        // The third bound is the room left below Integer.MAX_VALUE after the owned units, and a
        // price of 0 gives 0 instead of dividing by zero. Example bounds: price 200 with $1000
        // cash and a deal size of 600 give 5 and 3. MAX only fills the field; buy still validates.
        max_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount.setText(String.valueOf(max_units));
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readAmount has already shown its message when it returns 0.
                int units = readAmount(con, amount);
                if (units <= 0) {
                    return;
                }
                // Example: price 1500 and 4 units give a total of 6000.
                long total = item.price * units;
                // An empty message means the purchase passes; 5 is the action cost of any trade,
                // the same 5 that the sell path takes.
                String message = AppResources.validateBuy(total, 5, 0, true);
                if (!message.equals("")) {
                    AppResources.ShowToast(con, message, Toast.LENGTH_LONG);
                    return;
                }
                // Paid now, while the units arrive only when the completion ends; the owned count
                // is not changed here.
                AppResources.substractUser(total, 5, 0);
                long now = ServerTimeManager.getInstance().getTime();
                // The task starts now and ends after the duration TimedCompletionManager gives for
                // this channel and total, both measured on server time.
                TimedCompletion completion = new TimedCompletion(item.name, units, now,
                        now + TimedCompletionManager.getInstance().getTimeForFinish(channel, total), channel, item.key);
                // The task keeps the index of the row it was bought from.
                completion.ui_index = position;
                TimedCompletionManager.getInstance().addTimedTask(completion);
                completion.start();
                AppResources.playSound(con, "buy");
                AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), Toast.LENGTH_SHORT);
                dialog.dismiss();
                // Runs after the dialog is dismissed, with bought true so a transportation host
                // can check the tutorial step.
                onTrade(true);
            }
        });

        // Sell is disabled and dimmed when nothing is owned, judged from the snapshot above.
        if (owned <= 0) {
            sell.setEnabled(false);
            sell.setAlpha(0.5f);
        }
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int units = readAmount(con, amount);
                if (units <= 0) {
                    return;
                }
                // Selling more than is owned is refused; with 3 owned and 5 typed, the message
                // names 3 as the limit.
                if (units > owned) {
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.can_sell_up_to) + " " + owned, Toast.LENGTH_SHORT);
                    return;
                }
                String message = AppResources.validateSell(5);
                if (!message.equals("")) {
                    AppResources.ShowToast(con, message, Toast.LENGTH_LONG);
                    return;
                }
                // The new count is written straight to the asset's preference key, unlike buying,
                // which goes through a timed completion.
                AppResources.setValueToShredPrefrences(item.key, owned - units);
                // Halving happens before multiplying, in whole numbers: price 7 and 4 units pay 7
                // / 2 = 3 per unit, 12 in all.
                AppResources.addToUser(item.price / 2 * units, false);
                // Takes the 5 actions that validateSell checked, with no money charged.
                AppResources.substractUser(0L, 5, 0);
                AppResources.playSound(con, "sell");
                AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully), Toast.LENGTH_SHORT);
                dialog.dismiss();
                onTrade(false);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back and outside taps are blocked, and the buy button blinks every 500 ms.
        if (is_tut) {
            amount.setText("1");
            sell.setVisibility(View.GONE);
            max_bt.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            MyApplication.startBlinkAnimation(buy, 500L);
        }
        dialog.show();
    }

    /**
     * The whole number of units typed, or 0 after telling the player what is wrong.
     */
    private int readAmount(Context con, EditText amount) {
        String text = amount.getText().toString();
        // An empty field is refused with a prompt to enter an amount.
        if (text.isEmpty()) {
            AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), Toast.LENGTH_SHORT);
            return 0;
        }
        // Ten or more characters are refused, so parseInt gets at most 9 characters; nine digits
        // always fit in an int, since 999,999,999 is below 2,147,483,647.
        if (text.length() > 9) {
            AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_enter_a_valid_number), Toast.LENGTH_SHORT);
            return 0;
        }
        // A typed 0 or a negative number is returned as is, and both callers then stop without a
        // message.
        return Integer.parseInt(text);
    }

    /**
     * Tells the host screen. After a transportation purchase the host also checks for the first-buy
     * step of the tutorial.
     */
    private void onTrade(boolean bought) {
        // Only these two host types are told; any other context gets no callback.
        if (context instanceof BusinessMain) {
            ((BusinessMain) context).onAssetPurchase();
        } else if (context instanceof TransportaionMain) {
            ((TransportaionMain) context).onAssetPurchase();
            if (bought) {
                ((TransportaionMain) context).chcekFirstBuyDialog();
            }
        }
    }

    /**
     * Finish-now dialog of a running purchase. A cost of -1 is a free finish.
     */
    private void finishNowdialog(final String name, final TimedCompletion timedCompletion, final int gold_coins_cost) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);

        ImageView closeBT = (ImageView) dialog.findViewById(R.id.closeBT);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        // The free case shows no coin amount and removes the button's coin icon.
        if (gold_coins_cost == -1) {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + timedCompletion.buildingAmount + " " + timedCompletion.buildingType + " " +
                    MyApplication.getAppContext().getResources().getString(R.string.for_free) + "?");
            // Clears all four compound drawables; the paid path keeps whatever the layout sets.
            yes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
        } else {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + timedCompletion.buildingAmount + " " + timedCompletion.buildingType + " " +
                    MyApplication.getAppContext().getResources().getString(R.string.for_str) + " " + gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc) + "?");
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks 0 money, 0 actions and the coin cost; in the free case the cost passed is
                // -1.
                String message = AppResources.validateBuy(0L, 0, gold_coins_cost, false);
                if (message.equals("")) {
                    // Ends the task now, on server time, and marks it finished before the
                    // manager's finish handling runs.
                    timedCompletion.endTime = ServerTimeManager.getInstance().getTime();
                    timedCompletion.isFinished = true;
                    // Coins are deducted by rewriting the gold_coins preference and logged as a
                    // spend only when the cost is positive; a free finish changes neither.
                    if (gold_coins_cost > 0) {
                        AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - gold_coins_cost).apply();
                        VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", gold_coins_cost, name, "hurry_finish",
                                channel == TimedCompletionManager.CHANNEL_TRANS ? "transportation" : "business");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                    }
                    // Hands the finished purchase to the manager on this adapter's channel.
                    TimedCompletionManager.getInstance().onTransportBusinessFinish(timedCompletion, channel);
                    // Counts free finishes used; fin_now_num below counts every finish, paid or
                    // free.
                    if (gold_coins_cost == -1) {
                        int free_used = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", free_used + 1).apply();
                    }
                    int fin_now_num = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num", fin_now_num + 1).apply();
                    dialog.dismiss();
                } else {
                    // On a failed check the dialog stays open, so the player can close it or try
                    // again.
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), message, Toast.LENGTH_LONG);
                }
            }
        });
        closeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saturation 0 turns the image grey, and alpha 128 makes it about half transparent.
     */
    private void setLocked(ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        image.setColorFilter(new ColorMatrixColorFilter(matrix));
        image.setImageAlpha(128);
    }

    /**
     * Resets both the filter and the alpha, so a recycled row that was locked shows its image
     * normally.
     */
    private void setUnlocked(ImageView image) {
        image.setColorFilter(null);
        image.setImageAlpha(255);
    }

    /**
     * Starts or stops a 200 ms blink on the row at index. A row that is off screen gets a new view
     * that is not attached to the list.
     */
    public void animateRow(int index, ListView lv, boolean start) {
        // An index at or past the end, or a null list, does nothing.
        if (businesses == null || index >= businesses.size()) {
            return;
        }
        // Example: first visible 3 with 5 children gives last 7, so index 5 uses child 5 - 3 = 2.
        int first = lv.getFirstVisiblePosition();
        int last = first + lv.getChildCount() - 1;
        View view;
        if (index < first || index > last) {
            // An off-screen row gets a freshly built view from the adapter instead of one of the
            // list's children.
            view = lv.getAdapter().getView(index, null, lv);
        } else {
            view = lv.getChildAt(index - first);
        }
        if (start) {
            MyApplication.startBlinkAnimation(view, 200);
        } else {
            // Stopping clears any running animation on the chosen view.
            view.clearAnimation();
        }
    }

    /**
     * Opens the tutorial's purchase of the asset on row 2, the one the tutorial points at.
     */
    public void openTutorialUnit() {
        // Needs at least three assets; with fewer, nothing opens.
        if (businesses != null && businesses.size() > 2) {
            itemDialog(MyApplication.getCurrentActivity(), businesses.get(2), 2, true);
        }
    }
}
