/*
 * Shows war contributors as rows with a 1-based place, the company's name and id, and its points,
 * highlighting rows whose company id equals the player's. A recycled row is reused when offered;
 * rows share one view type, cannot be selected, and no observers are kept.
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
import com.michael.tycoon_company_manager.classes.WarContributor;

import java.util.ArrayList;

/**
 * A war's top contributors of the player's country, in the server's order: place, company and
 * patriotism points given. The player's own company is highlighted.
 */
public class WarContributersItemAdapter implements ListAdapter {

    Context context;
    ArrayList<WarContributor> contributers;

    public WarContributersItemAdapter(Context context, ArrayList<WarContributor> contributers) {
        this.context = context;
        this.contributers = contributers;
    }

    @Override
    public int getCount() {
        return contributers != null ? contributers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contributers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds answers false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The inflater and the points label both use the adapter's own context.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.war_contributer_row, parent, false);
        }

        WarContributor item = contributers.get(position);

        TextView place = (TextView) row.findViewById(R.id.contributer_place);
        TextView name = (TextView) row.findViewById(R.id.contributer_name);
        TextView points = (TextView) row.findViewById(R.id.contributer_points);

        // The place comes from the row position, not the item, so the list must already be in rank
        // order; position 0 shows "1.".
        place.setText((position + 1) + ".");
        // A company X with id 42 reads "X #42".
        name.setText(item.company_name + " #" + item.company_id);
        points.setText(AppResources.formatAsMoney(item.points) + " " + context.getResources().getString(R.string.points));

        // The color is set on both branches, so a recycled row never keeps the highlight for
        // another company; the place label keeps its layout color.
        int color = item.company_id == AppResources.company_id ? 0xFF2E7D32 : 0xFF000000;
        name.setTextColor(color);
        points.setTextColor(color);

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
        return getCount() == 0;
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
}
