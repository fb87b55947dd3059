/*
 * Binds each Property to a row by reading live state from PropertiesManager,
 * TimedCompletionManager, ServerTimeManager and AppResources on every getView call, then picks one
 * of four display states. Button handlers open dialogs that change money, coins and ownership
 * through those managers. Each then reports back to PropertiesMain through
 * updateAfterRevenuesClaim, onAssetTrade or onFinishNowPerformed so the screen can redraw. A
 * purchase becomes a TimedCompletion on the CHANNEL_PRO_PURCHASE channel, carrying the property
 * name, share count, start and end server times and the ownership key. Finishing it early goes
 * through the finish-now dialog, which ends it at the current server time.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Property;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.PropertiesMain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rows of the properties screen. Shares are bought through a deal that is signed when its timed
 * completion on the property channel ends, and sold back at the share price at once. A row with
 * pending revenues can claim them alone, without the market share bonus of the screen's claim.
 * Premium properties come from the store and are not traded here.
 */
public class PropertiesItemAdapter implements ListAdapter {

    Context context;
    List<Property> properties;
    /**
     * The screen is told about claims, trades and early finishes so it can refresh.
     */
    PropertiesMain screen;

    public PropertiesItemAdapter(Activity context, ArrayList<Property> properties, PropertiesMain screen) {
        this.context = context;
        this.properties = properties;
        this.screen = screen;
    }

    @Override
    public boolean areAllItemsEnabled() {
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
        return properties != null ? properties.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return properties.get(position);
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
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.property_row, parent, false);
        }
        final Property property = properties.get(position);

        ImageView image = (ImageView) row.findViewById(R.id.property_image);
        TextView name = (TextView) row.findViewById(R.id.property_name);
        TextView type = (TextView) row.findViewById(R.id.property_type);
        TextView price = (TextView) row.findViewById(R.id.property_share_price);
        TextView yield = (TextView) row.findViewById(R.id.property_yield);
        TextView ownership = (TextView) row.findViewById(R.id.property_ownership);
        TextView time_left = (TextView) row.findViewById(R.id.aqu_time_left);
        TextView pending = (TextView) row.findViewById(R.id.property_pending);
        Button trade = (Button) row.findViewById(R.id.property_trade_bt);
        Button finish_now = (Button) row.findViewById(R.id.property_finish_now_bt);
        Button claim = (Button) row.findViewById(R.id.property_claim_bt);

        // The icon is chosen from the property's type, not from the property itself.
        image.setImageResource(PropertiesManager.getInstance().getMapIconByType(property.getType()));
        // The title prefix is stripped wherever the name is shown, while the full name is still
        // what looks up the timed completion below.
        name.setText(property.getName().replace(PropertiesManager.PROPERTY_TITLE_PREFIX, ""));
        type.setText(property.getType());
        // Example: a yield of 6 with a trend of -1 shows 6% followed by the yield label and (-1%).
        yield.setText(property.getExpected_yield() + "% " + MyApplication.getAppContext().getResources().getString(R.string.yield) + " " + getTrendText(property.getYield_trend()));
        ownership.setText(property.getPlayer_ownership() + "%");

        // This is computed at bind time, and the claim handler pays exactly this captured amount.
        final long pending_revs = PropertiesManager.getInstance().getPendingRevs(property);
        if (pending_revs > 0) {
            pending.setVisibility(View.VISIBLE);
            claim.setVisibility(View.VISIBLE);
            pending.setText("$" + AppResources.formatAsMoney(pending_revs));
            claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PropertiesManager is told of the claim before the money is credited, and
                    // then the screen updates the row at this position.
                    PropertiesManager.getInstance().onPropertyRevenueClaimed(property);
                    AppResources.addToUser(pending_revs, false);
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "$" + AppResources.formatAsMoney(pending_revs) + " earned!", Toast.LENGTH_SHORT);
                    screen.updateAfterRevenuesClaim(position);
                }
            });
        } else {
            // The label and button are hidden when nothing is pending, so a recycled row does not
            // keep another property's claim button.
            pending.setVisibility(View.GONE);
            claim.setVisibility(View.GONE);
        }

        // Each branch sets what the others change, because rows are recycled.
        final TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction(property.getName());
        // Order matters: premium wins over a running deal, a running deal is shown even below the
        // level requirement, and only the last case allows trading.
        if (property.isPremium()) {
            price.setText("PREMIUM");
            time_left.setVisibility(View.GONE);
            finish_now.setVisibility(View.GONE);
            trade.setVisibility(View.GONE);
        } else if (tc != null) {
            // A running deal shows the share count it is buying, taken from the completion's
            // buildingAmount.
            price.setText(MyApplication.getAppContext().getResources().getString(R.string.buying) + " " + tc.buildingAmount + "%");
            // The value is clamped at 0, so a deal past its end time shows 0 min, 0 sec instead of
            // a negative time.
            long left = Math.max(0L, tc.endTime - ServerTimeManager.getInstance().getTime());
            time_left.setVisibility(View.VISIBLE);
            // Seconds are the remainder after whole minutes: 125,000 ms gives 2 min, and 125 minus
            // 120 gives 5 sec.
            time_left.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(left),
                    TimeUnit.MILLISECONDS.toSeconds(left) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));
            trade.setVisibility(View.GONE);
            finish_now.setVisibility(View.VISIBLE);
            finish_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(context, "buy_sell_panel");
                    // The coin cost is read from TimedCompletionManager when the button is tapped,
                    // not when the row is bound.
                    finishNowdialog(property, tc, TimedCompletionManager.getInstance().getFinishNowCoinsCost(tc));
                }
            });
        } else if (AppResources.level < property.getLevel_req()) {
            // Below the required player level, only the requirement is shown and no action is
            // offered.
            price.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level) + " " + property.getLevel_req());
            time_left.setVisibility(View.GONE);
            finish_now.setVisibility(View.GONE);
            trade.setVisibility(View.GONE);
        } else {
            // One share is one percent of ownership, so the price is shown per 1%; a price trend
            // of +3 adds (+3%).
            price.setText("$" + AppResources.formatAsMoney(property.getShare_price()) + " / 1% " + getTrendText(property.getPrice_trend()));
            time_left.setVisibility(View.GONE);
            finish_now.setVisibility(View.GONE);
            trade.setVisibility(View.VISIBLE);
            trade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(context, "buy_sell_panel");
                    tradeDialog(property, position);
                }
            });
        }
        return row;
    }

    /**
     * Formats a percentage trend with its sign: 3 gives (+3%), -2 gives (-2%), and 0 gives an
     * empty string, so a flat trend shows nothing.
     */
    private String getTrendText(int trend) {
        if (trend > 0)
            return "(+" + trend + "%)";
        if (trend < 0)
            return "(" + trend + "%)";
        return "";
    }

    /**
     * Buys or sells whole shares of one property. A purchase is paid at once and signed after its
     * timed completion; a sale pays the share price at once.
     */
    private void tradeDialog(final Property property, final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.property_trade_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.property_trade_title);
        TextView share_price = (TextView) dialog.findViewById(R.id.property_trade_share_price);
        TextView owned = (TextView) dialog.findViewById(R.id.property_trade_owned);
        TextView cash = (TextView) dialog.findViewById(R.id.property_trade_cash);
        final EditText amount = (EditText) dialog.findViewById(R.id.property_trade_amount);
        Button buy = (Button) dialog.findViewById(R.id.property_trade_buy);
        Button sell = (Button) dialog.findViewById(R.id.property_trade_sell);
        ImageView close = (ImageView) dialog.findViewById(R.id.property_trade_close);

        title.setText(property.getName().replace(PropertiesManager.PROPERTY_TITLE_PREFIX, ""));
        share_price.setText("$" + AppResources.formatAsMoney(property.getShare_price()));
        owned.setText(property.getPlayer_ownership() + "%");
        // This shows the player's money at the moment the dialog opens; it is not refreshed while
        // the dialog stays open.
        cash.setText("$" + AppResources.formatAsMoney(AppResources.getMoney()));

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shares = readShares(amount);
                // A typed 0 returns here silently, since readShares only warns about empty or
                // over-long text.
                if (shares <= 0) {
                    return;
                }
                // Ownership is capped at 100 percent: owning 70 and asking for 40 would make 110,
                // so the toast offers up to 30%.
                if (property.getPlayer_ownership() + shares > 100) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.can_buy_up_to) + " " + (100 - property.getPlayer_ownership()) + "%", Toast.LENGTH_SHORT);
                    return;
                }
                long cost = property.getShare_price() * shares;
                // The purchase is validated before any money is taken, and a non-empty message
                // cancels it.
                String message = AppResources.validateBuy(cost, 5, 0, true);
                if (!message.equals("")) {
                    AppResources.ShowToast(context, message, Toast.LENGTH_LONG);
                    return;
                }
                // Money is taken now, but ownership is not changed here; the deal is handed to
                // TimedCompletionManager with the share count it carries.
                AppResources.substractUser(cost, 5, 0);
                long now = ServerTimeManager.getInstance().getTime();
                // The end time is now plus a duration that TimedCompletionManager derives from
                // this channel and the cost. Both times are server times, matching the countdown
                // that getView computes from ServerTimeManager.
                TimedCompletion completion = new TimedCompletion(property.getName(), shares, now,
                        now + TimedCompletionManager.getInstance().getTimeForFinish(TimedCompletionManager.CHANNEL_PRO_PURCHASE, cost),
                        TimedCompletionManager.CHANNEL_PRO_PURCHASE, property.getOwnership_key());
                // ui_index records which row this deal belongs to.
                completion.ui_index = position;
                // The deal is registered with the manager, which getView queries by property name
                // through getActiveConstruction.
                TimedCompletionManager.getInstance().addTimedTask(completion);
                completion.start();
                AppResources.playSound(context, "buy");
                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), Toast.LENGTH_SHORT);
                dialog.dismiss();
                // onAssetTrade lets the screen redraw, and a rebind then finds the deal and shows
                // the buying state.
                screen.onAssetTrade();
            }
        });

        // With no shares owned, the sell button is dimmed and disabled; the listener below is
        // still attached, but a disabled button receives no clicks.
        if (property.getPlayer_ownership() <= 0) {
            sell.setEnabled(false);
            sell.setAlpha(0.5f);
        }
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shares = readShares(amount);
                if (shares <= 0) {
                    return;
                }
                // Example: when 25 percent is owned, a request for 30 is refused and the toast
                // names 25%.
                if (shares > property.getPlayer_ownership()) {
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.can_sell_up_to) + " " + property.getPlayer_ownership() + "%", Toast.LENGTH_SHORT);
                    return;
                }
                String message = AppResources.validateSell(5);
                if (!message.equals("")) {
                    AppResources.ShowToast(context, message, Toast.LENGTH_LONG);
                    return;
                }
                // Unlike buying, selling lowers ownership at once and credits share price times
                // shares without a timed completion.
                PropertiesManager.getInstance().addOwnershipAmount(property, -shares);
                AppResources.addToUser(property.getShare_price() * shares, false);
                // substractUser is called with the same 5 that validateSell was given and with no
                // money amount.
                AppResources.substractUser(0L, 5, 0);
                AppResources.playSound(context, "sell");
                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully), Toast.LENGTH_SHORT);
                dialog.dismiss();
                screen.onAssetTrade();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The whole number of shares typed, or 0 after telling the player what is wrong.
     */
    private int readShares(EditText amount) {
        String text = amount.getText().toString();
        // Up to three characters are accepted, which is enough for 100; larger counts are refused
        // later by the ownership checks.
        if (text.isEmpty() || text.length() > 3) {
            AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_amount), Toast.LENGTH_SHORT);
            return 0;
        }
        return Integer.parseInt(text);
    }

    /**
     * Finish-now dialog of a running deal. A cost of -1 is a free finish.
     */
    private void finishNowdialog(final Property property, final TimedCompletion timedCompletion, final int gold_coins_cost) {
        // The dialog is built on the current activity instead of the adapter's context.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);

        ImageView closeBT = (ImageView) dialog.findViewById(R.id.closeBT);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        // The deal text joins the share percentage with the property name without its prefix.
        String deal = timedCompletion.buildingAmount + "% " + property.getName().replace(PropertiesManager.PROPERTY_TITLE_PREFIX, "");
        // -1 marks a free finish: the button's drawables are cleared and the text offers the
        // finish for free.
        if (gold_coins_cost == -1) {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + deal + " " +
                    MyApplication.getAppContext().getResources().getString(R.string.for_free) + "?");
            yes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
        } else {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + deal + " " +
                    MyApplication.getAppContext().getResources().getString(R.string.for_str) + " " + gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc) + "?");
            // A paid finish names the coin cost both in the question and on the button.
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only coins are validated here; no money amount is passed.
                String message = AppResources.validateBuy(0L, 0, gold_coins_cost, false);
                if (message.equals("")) {
                    // The deal is ended at the current server time and marked finished before
                    // TimedCompletionManager is told that it has finished.
                    timedCompletion.endTime = ServerTimeManager.getInstance().getTime();
                    timedCompletion.isFinished = true;
                    // Coins are taken only for a positive cost, straight from the gold_coins
                    // preference, and the spend is logged to analytics; a free finish takes no
                    // coins.
                    if (gold_coins_cost > 0) {
                        AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - gold_coins_cost).apply();
                        VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", gold_coins_cost, property.getName(), "hurry_finish", "properties");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                    }
                    TimedCompletionManager.getInstance().onProPurchaseFinish(timedCompletion);
                    // A free finish is also counted in free_finish_now_used, on top of
                    // fin_now_num, which counts every finish.
                    if (gold_coins_cost == -1) {
                        int free_used = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", free_used + 1).apply();
                    }
                    int fin_now_num = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num", fin_now_num + 1).apply();
                    // The screen is told before the dialog closes; if the check fails, the dialog
                    // stays open and a toast is shown.
                    screen.onFinishNowPerformed();
                    dialog.dismiss();
                } else {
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
}
