/*
 * Lists upgrades with a name, effect text and a buy button, and carries out a coin purchase on
 * tap. In-app upgrades are handed to the store's purchase flow and left there. Coin upgrades are
 * checked with AppResources.validateBuy, paid for with substractUser, and then applied by type
 * through shared preferences or a cash credit. Each coin purchase then logs an analytics spend
 * event, plays a sound, shows a toast and reports the cash gained and the coins spent to the
 * listener.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Upgrade;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.interfaces.IOnUpgradePerformedListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's upgrades, bought with gold coins, or through the store's purchase flow when an
 * upgrade is an in-app item. After a coin purchase the listener is told the cash gained and the
 * coins spent.
 */
public class BuyUpgradesItemAdapter implements ListAdapter {

    /**
     * The purchase source the store's in-app upgrades are reported with.
     */
    public static final int PURCHASE_SOURCE_UPGRADES = 2;

    Context context;
    List<Upgrade> upgrades;
    /**
     * Optional; when null a purchase still completes but nothing is told of it.
     */
    IOnUpgradePerformedListener listener;

    public BuyUpgradesItemAdapter(Context context, ArrayList<Upgrade> upgrades, IOnUpgradePerformedListener listener) {
        this.context = context;
        this.upgrades = upgrades;
        this.listener = listener;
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
        return upgrades != null ? upgrades.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return upgrades.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.upgrade_row, parent, false);
        }
        final Upgrade upgrade = upgrades.get(position);

        TextView name = (TextView) row.findViewById(R.id.upgrade_name);
        TextView effect = (TextView) row.findViewById(R.id.upgrade_effect);
        Button buy = (Button) row.findViewById(R.id.upgrade_buy_bt);

        name.setText(upgrade.name);
        effect.setText(upgrade.effect);
        if (upgrade.is_iap) {
            // In-app rows show the store's price for the upgrade's SKU; coin rows show the cost
            // followed by the coins_lc label, such as 50 and then that word.
            buy.setText(MyApplication.getLocalizedPriceBySKU(upgrade.sku));
        } else {
            buy.setText(upgrade.gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc));
        }
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(context, "buy_sell_panel");
                // Uses the upgrade captured for this row, not the position, so a recycled row buys
                // the item it currently shows.
                buyUpgrade(upgrade);
            }
        });
        return row;
    }

    private void buyUpgrade(Upgrade upgrade) {
        if (upgrade.is_iap) {
            // Returns before any coins are checked or deducted, so in-app upgrades cost no coins
            // here.
            MyApplication.startInAppPurchaseFlow(upgrade.sku, PURCHASE_SOURCE_UPGRADES);
            return;
        }
        // Only the coin cost is passed as non-zero. A non-empty result is the reason the buy is
        // refused, and it is shown to the player as it is.
        String message = AppResources.validateBuy(0L, 0, upgrade.gold_coins_cost, false);
        if (!message.equals("")) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), message, Toast.LENGTH_LONG);
            return;
        }
        // Coins are taken before the effect is applied, using the same amounts that were just
        // validated.
        AppResources.substractUser(0L, 0, upgrade.gold_coins_cost);

        // Stays 0 for every type except the money bags, so only they credit cash, and the listener
        // gets 0 for any other type.
        long cash_gained = 0;
        String feature = "";
        if (upgrade.type == Upgrade.FILL_ACTIONS_TYPE) {
            // Sets the action count to 200 outright rather than adding to the current count.
            AppResources.setValueToShredPrefrences("actions", 200);
            feature = "fill_actions";
        } else if (upgrade.type == Upgrade.SMALL_MONEY_TYPE) {
            cash_gained = upgrade.reward_amount;
            feature = FireBaseAnalyticsManager.COINS_SPENT_SMALL_MONEY_BAG;
        } else if (upgrade.type == Upgrade.MEDIUM_MONEY_TYPE) {
            cash_gained = upgrade.reward_amount;
            feature = FireBaseAnalyticsManager.COINS_SPENT_MEDIUM_MONEY_BAG;
        } else if (upgrade.type == Upgrade.BIG_MONEY_TYPE || upgrade.type == Upgrade.VERY_BIG_MONEY_BAG) {
            cash_gained = upgrade.reward_amount;
            feature = FireBaseAnalyticsManager.COINS_SPENT_LARGE_MONEY_BAG;
        } else if (upgrade.type == Upgrade.ADDS_REMOVEL_TYPE) {
            AppResources.setValueToShredPrefrences("show_adds", false);
            feature = FireBaseAnalyticsManager.COINS_SPENT_ADS_REMOVAL;
        } else if (upgrade.type == Upgrade.REVENUE_BOOST) {
            // reward_amount is the boost length in minutes.
            AppResources.getSharedPrefs().edit().putLong("revenue_boost_finish_time", ServerTimeManager.getInstance().getTime() + upgrade.reward_amount * 60 * 1000).apply();
            // The finish time written just above is server time plus reward_amount × 60 × 1000 ms;
            // for 30 minutes that is 1,800,000 ms ahead.
            AppResources.getSharedPrefs().edit().putBoolean("rev_boost", true).apply();
            feature = FireBaseAnalyticsManager.COINS_SPENT_REV_BOOST;
        }
        if (cash_gained > 0) {
            AppResources.addToUser(cash_gained, false);
        }

        // feature stays empty for any type not matched above, and the spend is still logged.
        VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", upgrade.gold_coins_cost, upgrade.name, feature, "upgrades");
        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
        AppResources.playSound(context, "buy");
        AppResources.ShowToast(MyApplication.getCurrentActivity(), AppResources.getPurchaseMessageByUpgradeType(upgrade.type, upgrade.reward_amount), Toast.LENGTH_SHORT);
        if (listener != null) {
            listener.onUpgradeMade(cash_gained, upgrade.gold_coins_cost);
        }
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
