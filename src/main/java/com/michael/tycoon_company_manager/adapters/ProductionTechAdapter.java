/*
 * Renders each ProductionUnit as a row and works out its locked state on every bind, comparing the
 * unit's tech requirement with ProductionManager's current tech power. Because of this, rebinding
 * the rows after the tech level changes is enough to update them. The adapter implements
 * ListAdapter directly, has a single view type and keeps a reference to the list it was given.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ProductionUnit;
import com.michael.tycoon_company_manager.screens.ProductionTechTree;

import java.util.ArrayList;
import java.util.List;

/**
 * The production tech tree: every product with the tech level it needs. Products the current tech
 * level reaches show as unlocked, the others greyed with their required level. The rows take no
 * clicks.
 */
public class ProductionTechAdapter implements ListAdapter {

    Context context;
    List<ProductionUnit> units;
    ProductionTechTree tech_tree;

    public ProductionTechAdapter(Activity context, ArrayList<ProductionUnit> units, ProductionTechTree tech_tree) {
        this.context = context;
        this.units = units;
        this.tech_tree = tech_tree;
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
        // A null list is treated as empty instead of failing.
        return units != null ? units.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return units.get(position);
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
            // The row is inflated from the parent's context; a reused row skips this and is fully
            // rewritten below.
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.production_tech_row, parent, false);
        }

        ProductionUnit unit = units.get(position);
        ImageView image = (ImageView) row.findViewById(R.id.tech_unit_image);
        TextView name = (TextView) row.findViewById(R.id.tech_unit_name);
        TextView requirement = (TextView) row.findViewById(R.id.tech_unit_req);

        image.setImageResource(unit.image_resource_id);
        name.setText(unit.name);
        // Both branches set the image filter, because rows are recycled.
        if (unit.tech_req <= ProductionManager.getInstance().getTechPower()) {
            // This branch is reached when tech power meets or exceeds the requirement. The filter
            // is cleared and full opacity restored, so a recycled greyed row looks normal again.
            requirement.setText(MyApplication.getAppContext().getResources().getString(R.string.unlocked));
            image.setColorFilter(null);
            image.setImageAlpha(255);
        } else {
            // Example: with tech power 3 and a unit that needs 4, the row shows the
            // require-tech-level text followed by 4.
            requirement.setText(MyApplication.getAppContext().getResources().getString(R.string.require_tech_level) + " " + unit.tech_req);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the matrix into a greyscale filter for the locked image.
            matrix.setSaturation(0);
            image.setColorFilter(new ColorMatrixColorFilter(matrix));
            // Alpha 128 out of 255 draws the locked image at about half opacity.
            image.setImageAlpha(128);
        }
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
        // This follows getCount, so a null or empty list reports empty.
        return getCount() == 0;
    }
}
