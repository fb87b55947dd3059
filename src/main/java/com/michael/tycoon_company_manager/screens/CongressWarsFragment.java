/*
 * Fills the congress wars tab from WarsManager and keeps it current while the tab is in the
 * foreground. onResume sets this fragment as wars listener and country-data listener, asks
 * WarsManager for the country data, and fills the header, country data and war list at once from
 * what WarsManager already holds. The listener callbacks refill the same views when new data
 * arrives, and onPause removes both listeners. When the tab becomes visible in tutorial mode 1, it
 * opens the first two tutorial steps.
 */
package com.michael.tycoon_company_manager.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ForeighWarItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryData;
import com.michael.tycoon_company_manager.classes.CountryWar;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.ICountryDataListener;
import com.michael.tycoon_company_manager.interfaces.IWarListener;

import java.util.ArrayList;

/**
 * The congress's wars tab: the player's country (flag, number of companies, top companies), the
 * player's patriotism points and what is left of today's, and the country's wars through
 * ForeighWarItemAdapter (a row opens the war room). Steps 1 and 2 of the congress tutorial start
 * here.
 */
public class CongressWarsFragment extends Fragment implements IWarListener, ICountryDataListener {

    /**
     * Bound in onCreateView and read by every setter below, so the setters must run only after the
     * view exists.
     */
    ImageView country_flag;
    TextView country_name, country_companies, top_companies, patriotism_points, daily_patriotism, no_wars_label;
    ListView wars_lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.congress_wars, container, false);
        country_flag = (ImageView) view.findViewById(R.id.congress_country_flag);
        country_name = (TextView) view.findViewById(R.id.congress_country_name);
        country_companies = (TextView) view.findViewById(R.id.congress_country_companies);
        top_companies = (TextView) view.findViewById(R.id.congress_top_companies);
        patriotism_points = (TextView) view.findViewById(R.id.congress_patriotism_points);
        daily_patriotism = (TextView) view.findViewById(R.id.congress_daily_patriotism);
        no_wars_label = (TextView) view.findViewById(R.id.no_wars_label);
        wars_lv = (ListView) view.findViewById(R.id.congress_wars_lv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both listeners are set before getcountryData, so a reply to that request finds this
        // fragment ready to take it.
        WarsManager.getInstance().registerListenerEvents(this);
        WarsManager.getInstance().setCountryDataListener(this);
        WarsManager.getInstance().getcountryData();
        setCountry();
        // The static countryData may still be null before any fetch has answered; setCountryData
        // then blanks the two labels.
        setCountryData(WarsManager.countryData);
        setWars(WarsManager.getInstance().getWars());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping both listeners here keeps callbacks from updating this tab's views while it is
        // paused.
        WarsManager.getInstance().unRegisterListenerEvents(this);
        WarsManager.getInstance().removeCountryDataListener();
    }

    private void setCountry() {
        String country = AppResources.getCountry();
        country_name.setText(country);
        Utills.setFlag(country_flag, country);

        int points = WarsManager.getInstance().getPatriotisamPoints();
        // A negative balance is shown as zero, for example -20 shows as "0" followed by the
        // patriotism label.
        patriotism_points.setText(AppResources.formatAsMoney(points < 0 ? 0 : points) + " " + getResources().getString(R.string.patriotism_points));
        daily_patriotism.setText(getResources().getString(R.string.daily_patriotism_left) + " " + WarsManager.getInstance().getAvailableDailyPatriotisamPoints());
    }

    private void setCountryData(CountryData countryData) {
        // With no data or no top list, both labels are emptied so values from an earlier fetch do
        // not stay on screen.
        if (countryData == null || countryData.top_companies == null) {
            country_companies.setText("");
            top_companies.setText("");
            return;
        }
        country_companies.setText(AppResources.formatAsMoney(countryData.countries_num) + " " + getResources().getString(R.string.companies));
        String top = "";
        for (String entry : countryData.top_companies) {
            // An entry reads "Name (#id) |||rank".
            String[] parts = entry.split(" \\|\\|\\|");
            top += (parts.length > 1 ? parts[1] + ". " : "") + parts[0] + "\n";
        }
        // trim drops the newline after the last entry.
        top_companies.setText(top.trim());
    }

    /**
     * The rows are a copy, so a later fetch that refills WarsManager's list does not change them
     * under the list view.
     */
    private void setWars(ArrayList<CountryWar> wars) {
        ArrayList<CountryWar> rows = wars != null ? new ArrayList<>(wars) : new ArrayList<CountryWar>();
        // A null list becomes an empty one, so the "no wars" label shows in that case too.
        no_wars_label.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        wars_lv.setAdapter(new ForeighWarItemAdapter(getActivity(), rows));
    }

    @Override
    public void onWarsDataReceived(ArrayList<CountryWar> wars) {
        setWars(wars);
        // setCountry reads the patriotism counts from WarsManager again each time wars arrive.
        setCountry();
    }

    @Override
    public void NewWarsReceivedCompleted(ArrayList<CountryWar> wars) {
    }

    @Override
    public void OnWarsChanged() {
    }

    @Override
    public void onCountryDataReceived(CountryData countryData) {
        setCountryData(countryData);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tutorial opens only while mode_tutorial is 1, and 500 ms after the tab becomes the
        // shown page, through a Handler on the calling thread's looper.
        if (isVisibleToUser && CountryCongress.mode_tutorial == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorialDialog();
                }
            }, 500);
        }
    }

    /**
     * Steps 1 and 2 of 5; the second step's Next moves the tutorial to the resolutions tab.
     */
    private void showTutorialDialog() {
        // The dialog shows step 1/5 and then 2/5; Next on step 2 sets mode_tutorial to 2 and
        // selects the resolutions tab, which carries the tutorial on.
        CountryCongress.showTutorialSteps(this, 1, new int[]{R.string.national_congress, R.string.wars},
                new int[]{R.string.congress_tut_welcome, R.string.congress_tut_wars}, 2, CountryCongress.TAB_RESOLUTIONS);
    }
}
