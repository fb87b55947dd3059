/*
 * Lists four army technologies and lets the player unlock each one once a patriotism threshold is
 * met. The four parallel arrays are indexed by list position. newTechUnit builds the matching
 * ArmyUnit for that same index, both for row text and for adding to the army. Unlock state lives
 * only in shared preference booleans, so each bind reads the flag and each unlock writes it and
 * then refreshes the list. The tutorial hook fires from setUserVisibleHint when the parent pager
 * shows this tab.
 */
package com.michael.tycoon_company_manager.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ArmyPower;
import com.michael.tycoon_company_manager.classes.ArmyUnit;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.WarsManager;

/**
 * The congress's technologies tab: the four national army technologies. Each is unlocked once the
 * player's patriotism points reach its threshold; unlocking stores its flag (the keys the army
 * restore reads) and adds its unit (ids 21 to 24) to the army. Steps 4 and 5 of the congress
 * tutorial are shown here.
 */
public class CongressTechFragment extends Fragment {

    /**
     * The four arrays run in parallel: index i in each describes the same technology, and their
     * shared length of four sets the row count.
     */
    private static final String[] TECH_KEYS = {"apahce_gunship", "misslies_ship", "f_35_aircraft", "future_tank"};
    private static final int[] TECH_UNIT_IDS = {Army.APACHE_ID, Army.MISSILE_SHIP_ID, Army.F_35_ID, Army.FUTURE_TANK_ID};
    /**
     * Patriotism needed per index; for example, index 2 needs 3000 points.
     */
    private static final int[] TECH_PATRIOTISM = {500, 1500, 3000, 5000};
    private static final int[] TECH_IMAGES = {R.drawable.attack_units_gunship, R.drawable.attack_units_battle_cruiser,
            R.drawable.attack_units_f117, R.drawable.attack_units_super_heavy_tank};

    ListView tech_lv;
    TextView tech_patriotism;
    TechAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.congress_tech, container, false);
        tech_lv = (ListView) view.findViewById(R.id.tech_lv);
        tech_patriotism = (TextView) view.findViewById(R.id.tech_patriotism);
        adapter = new TechAdapter();
        tech_lv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Negative point totals are shown and compared as zero.
     */
    private int getPatriotism() {
        int points = WarsManager.getInstance().getPatriotisamPoints();
        return points < 0 ? 0 : points;
    }

    private void refresh() {
        tech_patriotism.setText(AppResources.formatAsMoney(getPatriotism()) + " " + getResources().getString(R.string.patriotism_points));
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new unit on every call; indexes 0 to 2 pick their own units, and any other index
     * yields the tank with id 24.
     */
    private ArmyUnit newTechUnit(int index) {
        if (index == 0)
            return new ArmyUnit(21, "APACHE GUNSHIP", "AIR ATTACK", new ArmyPower(0, 6, 3, 25), 1, R.drawable.attack_units_gunship, 0, 1500, 50000, 5, 100, true, false, getResources().getString(R.string.apache_gunship), getResources().getString(R.string.apache_gunship_desc));
        if (index == 1)
            return new ArmyUnit(22, "MISSILE SHIP", "SEA BOMBARDMENT", new ArmyPower(25, 3, 2, 0), 1, R.drawable.attack_units_battle_cruiser, 0, 2300, 50000, 5, 135, true, false, getResources().getString(R.string.missle_ship), getResources().getString(R.string.missle_ship_desc));
        if (index == 2)
            return new ArmyUnit(23, "F-35 STEALTH BOMBER", "AIR ATTACK", new ArmyPower(0, 8, 10, 50), 1, R.drawable.attack_units_f117, 0, 3500, 50000, 5, 184, true, false, getResources().getString(R.string.f_35_stealth_bomber), getResources().getString(R.string.f_35_stealth_bomber_desc));
        return new ArmyUnit(24, "EXPERIMENTAL MODERN TANK", "GROUND CONTROL", new ArmyPower(18, 18, 7, 0), 1, R.drawable.attack_units_super_heavy_tank, 0, 1500, 50000, 5, 60, true, true, getResources().getString(R.string.experimantal_modern_tank), getResources().getString(R.string.experimantal_modern_tank_desc));
    }

    private void unlock(int index) {
        // Checked again here because the button's enabled state was set when the row was last
        // bound, and the points may have changed since.
        if (getPatriotism() < TECH_PATRIOTISM[index]) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), getResources().getString(R.string.not_enough_patriotism), Toast.LENGTH_SHORT);
            return;
        }
        // apply writes the flag to disk asynchronously, but the in-memory preferences see it at
        // once, so the refresh below already shows the row as unlocked.
        AppResources.getSharedPrefs().edit().putBoolean(TECH_KEYS[index], true).apply();
        // If the army has no unit list, the flag is still set but no unit is added; a unit with
        // the same id already in the army is not added twice.
        if (Army.getInstance().units != null && !Army.getInstance().isArmyUnitExist(TECH_UNIT_IDS[index])) {
            Army.getInstance().units.add(newTechUnit(index));
            // Persists the army only when a unit was added.
            Army.getInstance().write();
        }
        AppResources.playSound(MyApplication.getCurrentActivity(), "buy");
        // A second unit is built here just to read its localized name for the toast.
        AppResources.ShowToast(MyApplication.getCurrentActivity(), newTechUnit(index).locName + " " + getResources().getString(R.string.tech_unlocked), Toast.LENGTH_SHORT);
        refresh();
    }

    private class TechAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return TECH_KEYS.length;
        }

        @Override
        public Object getItem(int position) {
            return TECH_KEYS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are not selectable; the unlock button inside each row takes the taps.
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null)
                row = LayoutInflater.from(getActivity()).inflate(R.layout.congress_tech_row, parent, false);

            ArmyUnit unit = newTechUnit(position);
            ((ImageView) row.findViewById(R.id.tech_image)).setImageResource(TECH_IMAGES[position]);
            ((TextView) row.findViewById(R.id.tech_name)).setText(unit.locName);
            ((TextView) row.findViewById(R.id.tech_desc)).setText(unit.locDesc);
            TextView tech_req = (TextView) row.findViewById(R.id.tech_req);
            Button unlock_bt = (Button) row.findViewById(R.id.tech_unlock_bt);

            // Unlocked rows hide the button. Locked rows show the requirement and enable the
            // button only when points suffice; for example, with 1200 points index 0 (500) is
            // enabled and index 1 (1500) is not.
            if (AppResources.getSharedPrefs().getBoolean(TECH_KEYS[position], false)) {
                tech_req.setText(getResources().getString(R.string.tech_unlocked));
                unlock_bt.setVisibility(View.GONE);
            } else {
                tech_req.setText(getResources().getString(R.string.requires) + " " + AppResources.formatAsMoney(TECH_PATRIOTISM[position]) + " " + getResources().getString(R.string.patriotism_points));
                unlock_bt.setVisibility(View.VISIBLE);
                unlock_bt.setEnabled(getPatriotism() >= TECH_PATRIOTISM[position]);
                // The listener is set on every bind so that a recycled row unlocks the position it
                // now shows.
                unlock_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlock(position);
                    }
                });
            }
            return row;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when this tab becomes visible while the congress tutorial mode equals 3, and
        // posts the dialog half a second later.
        if (isVisibleToUser && CountryCongress.mode_tutorial == 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorialDialog();
                }
            }, 500);
        }
    }

    /**
     * Steps 4 and 5 of 5; the last Next ends the tutorial on the chat tab.
     */
    private void showTutorialDialog() {
        // Starts at step 4 with two title and text pairs; the trailing 0 and TAB_CHAT are passed
        // to CountryCongress unchanged.
        CountryCongress.showTutorialSteps(this, 4, new int[]{R.string.congress_technologies, R.string.country_chat},
                new int[]{R.string.congress_tut_tech, R.string.congress_tut_chat}, 0, CountryCongress.TAB_CHAT);
    }
}
