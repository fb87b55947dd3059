/*
 * onCreate resolves the country once, binds the header views and fills the screen through
 * updateUI. updateUI builds a new adapter on every call from the country's startups and the
 * current cycle revenues, and shows the country's total investment from CountriesManager. The
 * country stays fixed for the life of the activity, and the close button only finishes it.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.StartUpItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;

/**
 * The startups of one country, extra "countryName" (the player's country when missing). The
 * player invests cash in them and sells out again; investing opens at STARTUPS_ALLOWED_LEVEL.
 */
public class StartUpActivity extends Activity {

    /**
     * It is public, static and not final, so any class can read or change the level at run time.
     */
    public static int STARTUPS_ALLOWED_LEVEL = 5;

    ListView startups_lv;
    TextView country_tv, invested_val;
    ImageView flag_iv, close_bt;
    /**
     * Set in onCreate before the first updateUI, which uses it for the list, the adapter and the
     * invested total.
     */
    String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.startups_screen);

        country = getIntent().getStringExtra("countryName");
        // getStringExtra returns null when the activity was started without the extra.
        if (country == null) {
            country = AppResources.getCountry();
        }

        startups_lv = (ListView) findViewById(R.id.startups_lv);
        country_tv = (TextView) findViewById(R.id.startups_country);
        invested_val = (TextView) findViewById(R.id.startups_invested_val);
        flag_iv = (ImageView) findViewById(R.id.startups_flag);
        close_bt = (ImageView) findViewById(R.id.startups_close);

        country_tv.setText(country);
        Utills.setFlag(flag_iv, country);
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Code that shows dialogs through MyApplication.getCurrentActivity() then uses this
        // screen.
        MyApplication.setCurrentActivity(this);
    }

    /**
     * Rebuilds the list and the country's invested total. The adapter calls it after each trade.
     * The investing cap follows the cycle revenues.
     */
    public void updateUI() {
        // A new adapter on each call makes the list show the latest holdings, and the revenues are
        // calculated again each time.
        StartUpItemAdapter adapter = new StartUpItemAdapter(this, AppResources.getStartups(country), AppResources.calculateCycleRevenues(), country);
        startups_lv.setAdapter(adapter);
        // The total covers every startup in this country, read from CountriesManager rather than
        // summed from the list.
        invested_val.setText("$" + AppResources.formatAsMoney(CountriesManager.getInstance().getStartUpsInvestementByCountry(country)));
    }
}
