/*
 * Base screen for one CEO asset category, whose subclasses supply only the category and the title.
 * onResume registers the screen on the CEO-assets channel of TimedCompletionManager and rebuilds
 * balances, prestige and the CEOAssetAdapter list. The adapter calls ListViewUpdated after a
 * change; onTick and onFinish from the timer redraw the running row or all rows. Registration is
 * removed in onPause, so timer callbacks reach the screen only while it is in front.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.CEOAssetAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CEOAsset;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.interfaces.IListViewUpdated;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * One category of the CEO's assets (houses, cars, planes or yachts), opened from CEOMainScreen. It
 * lists CEOManager's assets of the category through CEOAssetAdapter, shows the CEO's cash and
 * TCoins (the cash_balance and tcoin_balance views CEOManager animates on a purchase, sale or
 * finish) and the category's prestige per cycle, and follows the CEO-assets timed completions.
 */
public abstract class CEOAssetsScreen extends Activity implements IListViewUpdated, ITimedCompletionTaskListener {

    TextView title, cash_balance, tcoin_balance, category_prestige;
    ImageView exit_iv;
    ListView assets_lv;
    /**
     * Read again on each setUI; onTick relies on its indices matching the list's rows.
     */
    ArrayList<CEOAsset> assets;
    CEOAssetAdapter adapter;

    /**
     * One of the CEOManager.ASSET_CATEGORY values.
     */
    protected abstract int getAssetCategory();

    /**
     * Set once into category_title in onCreate.
     */
    protected abstract String getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ceo_assets_screen);

        title = (TextView) findViewById(R.id.category_title);
        cash_balance = (TextView) findViewById(R.id.cash_balance);
        tcoin_balance = (TextView) findViewById(R.id.tcoin_balance);
        category_prestige = (TextView) findViewById(R.id.category_prestige);
        exit_iv = (ImageView) findViewById(R.id.exit_iv);
        assets_lv = (ListView) findViewById(R.id.assets_lv);

        title.setText(getScreenTitle());
        exit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter's dialogs and CEOManager's balance animations work on the current activity.
        MyApplication.setCurrentActivity(this);
        TimedCompletionManager.getInstance().setListener(this, TimedCompletionManager.CHANNEL_CEO_ASSETS);
        // Rebuilt on every resume, so changes made while the screen was paused show up.
        setUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimedCompletionManager.getInstance().removeListener(TimedCompletionManager.CHANNEL_CEO_ASSETS);
    }

    private void setUI() {
        cash_balance.setText(String.format("$%s", AppResources.formatAsMoney(CEOManager.getInstance().getCashBalance())));
        tcoin_balance.setText(AppResources.formatAsMoney(CEOManager.getInstance().getTcoinsBalance()));
        setPrestige();

        assets = CEOManager.getInstance().getAssets(getAssetCategory());
        // This screen is passed as the adapter's IListViewUpdated, which leads back to
        // ListViewUpdated.
        adapter = new CEOAssetAdapter(this, assets, this);
        assets_lv.setAdapter(adapter);
    }

    private void setPrestige() {
        // The count is formatted with %d, e.g. 120 shows as "120/cyc".
        category_prestige.setText(String.format("%d/cyc", CEOManager.getInstance().calculateAssetsPrestigePerCycleByCategory(getAssetCategory())));
    }

    /**
     * A row was bought, sold or finished: the rows are bound again.
     */
    @Override
    public void ListViewUpdated() {
        setPrestige();
        // Rebinds the visible rows through the existing adapter, without a new one.
        assets_lv.invalidateViews();
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
        if (assets == null)
            return;
        for (int i = 0; i < assets.size(); i++) {
            // Rows are matched to the timer by asset name; only the first match is updated.
            if (assets.get(i).getName().equals(timedCompletion.buildingType)) {
                // Child views cover only visible rows: with the first visible position 3, asset 5
                // is child 2, and a row scrolled out of view gives null.
                View row = assets_lv.getChildAt(i - assets_lv.getFirstVisiblePosition());
                if (row == null)
                    return;
                ProgressBar building_progress = (ProgressBar) row.findViewById(R.id.building_progress);
                TextView time_left = (TextView) row.findViewById(R.id.time_left);
                building_progress.setMax((int) timedCompletion.total_build_time);
                // The bar shows elapsed time: total 60,000 ms with 15,000 left gives progress
                // 45,000.
                building_progress.setProgress((int) (timedCompletion.total_build_time - millisUntilFinished));
                // Seconds are what is left after whole minutes: 125,000 ms shows "2 min, 5 sec".
                time_left.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                return;
            }
        }
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        // A finished task changes the category's prestige and the row's state, so both are
        // redrawn.
        setPrestige();
        assets_lv.invalidateViews();
    }
}
