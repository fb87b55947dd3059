/*
 * Adapts a list of country wars to recycled rows, each showing both countries' names, flags and
 * points plus a status line. An ongoing war shows the hours and minutes left. A finished war shows
 * a draw when the scores match, and otherwise names the country with the higher score as winner.
 * Row taps open WarScreen with the war's id.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.CountryWar;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.screens.WarScreen;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The wars of the player's country, ongoing ones first as WarsManager keeps them: both countries
 * with their flags and points, and the time left or the result. Tapping a row opens its war room.
 */
public class ForeighWarItemAdapter implements ListAdapter {

    Context context;
    ArrayList<CountryWar> wars;

    /**
     * The list is kept by reference, not copied.
     */
    public ForeighWarItemAdapter(Context context, ArrayList<CountryWar> wars) {
        this.context = context;
        this.wars = wars;
    }

    @Override
    public int getCount() {
        return wars != null ? wars.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return wars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, not tied to a war, as hasStableIds states.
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
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.foreign_war_row, parent, false);
        }

        // Final so the row's click listener opens this war even if the view is later recycled.
        final CountryWar war = wars.get(position);

        TextView attacking_name = (TextView) row.findViewById(R.id.war_attacking_name);
        TextView attacking_points = (TextView) row.findViewById(R.id.war_attacking_points);
        ImageView attacking_flag = (ImageView) row.findViewById(R.id.war_attacking_flag);
        TextView attacked_name = (TextView) row.findViewById(R.id.war_attacked_name);
        TextView attacked_points = (TextView) row.findViewById(R.id.war_attacked_points);
        ImageView attacked_flag = (ImageView) row.findViewById(R.id.war_attacked_flag);
        TextView status = (TextView) row.findViewById(R.id.war_status);

        // The points label is read once and appended after each score, e.g. 12 followed by that
        // label.
        String points = context.getResources().getString(R.string.points);
        attacking_name.setText(war.attacking_cou);
        attacking_points.setText(war.attacking_cou_score + " " + points);
        attacked_name.setText(war.attacked_cou);
        attacked_points.setText(war.attacked_cou_score + " " + points);
        Utills.setFlag(attacking_flag, war.attacking_cou);
        Utills.setFlag(attacked_flag, war.attacked_cou);

        if (war.status == CountryWar.STATUS_ON_GOING) {
            // Whole hours come first, then the remaining minutes, and seconds are dropped. With
            // 9,000,000 ms left, hours is 2 and minutes is 150 − 120 = 30, showing "2 h, 30 min"
            // and the left label.
            long hours = TimeUnit.MILLISECONDS.toHours(war.time_to_finish);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish) - TimeUnit.HOURS.toMinutes(hours);
            status.setText(String.format("%d h, %d min %s", hours, minutes, context.getResources().getString(R.string.left)));
        } else if (war.attacking_cou_score == war.attacked_cou_score) {
            status.setText(context.getResources().getString(R.string.war_ends_with_a_draw));
        } else {
            // The higher score wins; e.g. 40 to 25 names the attacking country.
            String winner = war.attacking_cou_score > war.attacked_cou_score ? war.attacking_cou : war.attacked_cou;
            status.setText(winner + " " + context.getResources().getString(R.string.won_the_war));
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WarScreen.class);
                // The war is passed by its id under the war_id extra, not by its position in this
                // list.
                intent.putExtra("war_id", war.id);
                context.startActivity(intent);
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
        // Follows the count, so a null or empty list reports empty.
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, so taps reach its click listener.
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
