package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;

import org.json.JSONException;

/**
 * The launcher, and the screen every notification opens. It counts the entrance and starts the
 * start-up sync (whose reply, once applied, sends the company's data) and the concessions' trends
 * (the server time is fetched on the app's first resume, by ForegroundLifecycleObserver), then opens
 * the map for a player who has not placed a company yet, else the home screen with the extras of the
 * notification that opened it.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        MyApplication.setCurrentActivity(this);

        // One entrance into the game per start.
        AppResources.setValueToShredPrefrences("app_entrance_counter", AppResources.app_entrance_counter + 1);

        try {
            RestHttpClientUsage.getUpdates();
            RestHttpClientUsage.getConcessionsTrends(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent;
        if (!AppResources.is_company_chosen) {
            intent = new Intent(this, GoogleMaps.class);
        } else {
            intent = new Intent(this, NewHomeActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }
        startActivity(intent);
        finish();
    }
}
