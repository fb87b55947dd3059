/*
 * Backs a grid of action cells with an array of labels and a fixed table of screen classes,
 * matched by position. getView inflates or reuses a cell, writes its label and binds its button. A
 * click plays a sound, starts the screen at the same index in ACTION_SCREENS and then dismisses
 * the dialog passed to the constructor when it is not null. The adapter keeps no state besides the
 * three values the constructor receives.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.screens.BusinessMain;
import com.michael.tycoon_company_manager.screens.Communication;
import com.michael.tycoon_company_manager.screens.Consessions;
import com.michael.tycoon_company_manager.screens.Investments;
import com.michael.tycoon_company_manager.screens.MyStock;
import com.michael.tycoon_company_manager.screens.NaturalResourcesMarket;
import com.michael.tycoon_company_manager.screens.ProductionMain;
import com.michael.tycoon_company_manager.screens.ProductsMarket;
import com.michael.tycoon_company_manager.screens.PropertiesMain;
import com.michael.tycoon_company_manager.screens.ResearchMain;
import com.michael.tycoon_company_manager.screens.SpaceLandsActivity;
import com.michael.tycoon_company_manager.screens.TransportaionMain;

/**
 * The Actions grid: one cell per entry of R.array.actions, in this order: business,
 * transportation, concessions, natural resources, subsidiaries, research, communication,
 * production, marketplace, stock market, properties, space lands. A cell's button opens its screen and closes
 * the hosting dialog, if there is one.
 */
public class ActionsAdapter extends BaseAdapter {

    /**
     * Indexed by the cell's position, so its order must match the labels array entry for entry.
     * With a labels array longer than these twelve classes, a click on an extra cell would index
     * past the end.
     */
    private static final Class<?>[] ACTION_SCREENS = {
            BusinessMain.class,
            TransportaionMain.class,
            Consessions.class,
            NaturalResourcesMarket.class,
            Investments.class,
            ResearchMain.class,
            Communication.class,
            ProductionMain.class,
            ProductsMarket.class,
            MyStock.class,
            PropertiesMain.class,
            SpaceLandsActivity.class
    };

    /**
     * Used to inflate cells, to play the click sound and to start the chosen screen.
     */
    Context m_context;
    String[] actions;
    /**
     * May be null, for a grid that is not shown inside a dialog; the click handler checks for that
     * before dismissing.
     */
    Dialog dialog;

    public ActionsAdapter(Context context, String[] actions, Dialog dialog) {
        this.m_context = context;
        this.actions = actions;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return actions.length;
    }

    @Override
    public Object getItem(int position) {
        return actions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are reused, and a recycled view keeps its old label and listener until the
            // lines below overwrite both.
            convertView = LayoutInflater.from(m_context).inflate(R.layout.actions_cell, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.action_name)).setText(actions[position]);

        ImageButton action_button = (ImageButton) convertView.findViewById(R.id.action_button);
        // A new listener replaces the one a recycled cell carried, so the captured position always
        // matches the label being shown.
        action_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context, "general_button_click");
                // Position 0 opens BusinessMain and position 11 opens SpaceLandsActivity; the
                // dialog is dismissed only after the screen has been started.
                m_context.startActivity(new Intent(m_context, ACTION_SCREENS[position]));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        return convertView;
    }
}
