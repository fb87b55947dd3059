/*
 * Shows each in-app package as a row with its title, amount, description and a buy button labelled
 * with the store's localized price. A tap on buy plays a sound, starts the store purchase for the
 * SKU that matches the package's type, and then closes the dialog passed in. The purchase carries
 * the source fixed at construction. Rows are recycled, and each call binds every row field and the
 * click listener again.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app packages: TCoins and CEO cash in the CEO shop, gold coins in the store. Buy starts the
 * purchase flow for the package's SKU with the given purchase source; whatever is bought is granted
 * when the store answers paid. The hosting dialog, if any, closes.
 */
public class BuyTcoinsAdapter implements ListAdapter {

    Context context;
    List<Package> packages;
    /**
     * Purchase source handed unchanged to every purchase flow started from these rows.
     */
    int source;
    /**
     * May be null; a buy tap then leaves any window open.
     */
    Dialog dialog;

    public BuyTcoinsAdapter(Context context, ArrayList<Package> packages, int source, Dialog dialog) {
        this.context = context;
        this.packages = packages;
        this.source = source;
        this.dialog = dialog;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows take no selection of their own; only the buy button inside each row reacts to taps.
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
        // A null list shows no rows instead of failing.
        return packages != null ? packages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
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
            row = LayoutInflater.from(context).inflate(R.layout.coins_package_row, parent, false);
        }
        // Final so the button listener keeps this row's package, even after the row view is
        // recycled for another position.
        final Package pack = packages.get(position);

        TextView title = (TextView) row.findViewById(R.id.package_title);
        TextView amount = (TextView) row.findViewById(R.id.package_amount);
        TextView desc = (TextView) row.findViewById(R.id.package_desc);
        Button buy = (Button) row.findViewById(R.id.package_buy_bt);

        title.setText(pack.title);
        amount.setText(pack.amount);
        desc.setText(pack.desc);
        // The store's price, or a plain buy label while the store has not priced it.
        if (pack.localized_price != null && !pack.localized_price.isEmpty()) {
            buy.setText(pack.localized_price);
        } else {
            buy.setText(MyApplication.getAppContext().getResources().getString(R.string.buy));
        }
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(context, "buy_sell_panel");
                // The SKU is looked up from the package type rather than read from the package,
                // and nothing is granted at this point.
                MyApplication.startInAppPurchaseFlow(MyApplication.getSKUByType(pack.type), source);
                // Dismissed only after the flow has been started.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return row;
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
