/*
 * Fills one trade_action_row per TradeActionItem with the order's side, its shares times share
 * price, and its total, reusing a row the list view offers when it has one. The list is held by
 * reference and no observers are kept, so this adapter sends no change notices. Every row has one
 * view type and none can be selected.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TradeActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders panel of the daily trade: each buy or sell with its shares, share price and total.
 */
public class TradeActionsAdapter implements ListAdapter {

    Context context;
    /**
     * Held as passed in; a null list shows no rows because getCount then reports 0.
     */
    List<TradeActionItem> actions;

    public TradeActionsAdapter(Context context, ArrayList<TradeActionItem> actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // With areAllItemsEnabled also false, no row reacts to clicks or takes selection.
        return false;
    }

    /**
     * Observers are not stored, so none is ever told of a change.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return actions != null ? actions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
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
        // Inflated only when there is no recycled row; every field is set again below, so nothing
        // from an earlier order stays.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.trade_action_row, parent, false);
        }
        TradeActionItem action = actions.get(position);

        TextView type = (TextView) row.findViewById(R.id.trade_action_type);
        TextView shares = (TextView) row.findViewById(R.id.trade_action_shares);
        TextView total = (TextView) row.findViewById(R.id.trade_action_total);

        // Both branches set text and color, so a row reused from a sell does not keep red on a
        // buy; strings and colors come from the application context, not the adapter's.
        if (action.is_purchase) {
            type.setText(MyApplication.getAppContext().getResources().getString(R.string.buy));
            type.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));
        } else {
            type.setText(MyApplication.getAppContext().getResources().getString(R.string.sell));
            type.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
        }
        // For 10 shares at 1,200 the row reads "10 x $1,200"; formatAsMoney picks its long or
        // double form from the field's type.
        shares.setText(action.order_amount + " x $" + AppResources.formatAsMoney(action.price));
        total.setText("$" + AppResources.formatAsMoney(action.action_return));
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
