/*
 * Shows the CEO's education fields from CEOManager in a private BaseAdapter and lets the player
 * study the next degree of each. onResume registers on the CEO-assets channel and fills the
 * balances, and refresh reloads the fields and the total education prestige. A study validates and
 * pays through CEOManager, then adds and starts a TimedCompletion; onTick moves the matching row's
 * progress bar and onFinish refreshes. Each row picks one of four states: studying with Finish
 * Now, completed, locked by level, or ready to study.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CEOAsset;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The CEO's business education, opened from CEOMainScreen: for each of the six fields the next
 * degree (Bachelor, Master, Doctor), its price in CEO cash or TCoins, the effect it brings and its
 * prestige per cycle. STUDY pays the price and starts a timed completion of
 * CEOManager.TIME_FOR_EDUCATION_DEGREE on the CEO-assets channel; when it ends
 * TimedCompletionManager raises the degree level stored under the field's own key.
 */
public class CEOEducationScreen extends Activity implements ITimedCompletionTaskListener {

    /**
     * A field whose stored level is this or more counts as fully studied.
     */
    private static final int MAX_DEGREE_LEVEL = 3;

    TextView cash_balance, tcoin_balance, education_prestige;
    ImageView exit_iv;
    ListView education_lv;
    /**
     * Reloaded by every refresh; row positions, onTick's matching and the task's ui_index all use
     * its indices.
     */
    ArrayList<CEOAsset> fields;
    EducationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ceo_education_screen);

        cash_balance = (TextView) findViewById(R.id.cash_balance);
        tcoin_balance = (TextView) findViewById(R.id.tcoin_balance);
        education_prestige = (TextView) findViewById(R.id.education_prestige);
        exit_iv = (ImageView) findViewById(R.id.exit_iv);
        education_lv = (ListView) findViewById(R.id.education_lv);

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
        MyApplication.setCurrentActivity(this);
        TimedCompletionManager.getInstance().setListener(this, TimedCompletionManager.CHANNEL_CEO_ASSETS);
        // Set only here; after a purchase CEOManager updates these views itself.
        cash_balance.setText(String.format("$%s", AppResources.formatAsMoney(CEOManager.getInstance().getCashBalance())));
        tcoin_balance.setText(AppResources.formatAsMoney(CEOManager.getInstance().getTcoinsBalance()));
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimedCompletionManager.getInstance().removeListener(TimedCompletionManager.CHANNEL_CEO_ASSETS);
    }

    /**
     * Prices depend on the stored degree levels, so the fields are read again from CEOManager.
     */
    private void refresh() {
        fields = CEOManager.getInstance().getAssets(CEOManager.ASSET_CATEGORY_EDUCATION);
        education_prestige.setText(String.format("%d/cyc", CEOManager.getInstance().calculateAssetsPrestigePerCycleByCategory(CEOManager.ASSET_CATEGORY_EDUCATION)));
        // The adapter reads the fields member directly, so once the list is replaced a notify is
        // enough.
        if (adapter == null) {
            adapter = new EducationAdapter();
            education_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void study(CEOAsset field) {
        // An empty string means the purchase is allowed.
        String error = CEOManager.getInstance().validateAssetPurchase(field);
        if (!error.isEmpty()) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), error, Toast.LENGTH_SHORT);
            return;
        }

        // Takes the cash or the TCoins and animates the balance views of this screen.
        CEOManager.getInstance().onAssetPurchased(field);
        AppResources.playSound(MyApplication.getCurrentActivity(), "buy");

        // Start and end both come from server time, so the end is the start plus
        // TIME_FOR_EDUCATION_DEGREE.
        long start = ServerTimeManager.getInstance().getTime();
        TimedCompletion tc = new TimedCompletion(field.getName(), 1, start, start + CEOManager.TIME_FOR_EDUCATION_DEGREE,
                TimedCompletionManager.CHANNEL_CEO_ASSETS, field.getOwnStr());
        tc.total_build_time = CEOManager.TIME_FOR_EDUCATION_DEGREE;
        // The finish stores the next degree level (an int) instead of an owned flag.
        tc.is_ceo_pregressive = true;
        // indexOf gives -1 if the field is not in the current list.
        tc.ui_index = fields.indexOf(field);
        TimedCompletionManager.getInstance().addTimedTask(tc);
        tc.start();

        AppResources.ShowToast(MyApplication.getCurrentActivity(), getResources().getString(R.string.studying_started), Toast.LENGTH_SHORT);
        // Rebinds the rows so this field's row can switch to the running-study state.
        refresh();
    }

    /**
     * Whole hours, then leftover minutes and seconds: 3,725,000 ms is 62 minutes and 5 seconds,
     * shown as "1 h, 2 min, 5 sec".
     */
    private static String formatTimeLeft(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
        return String.format("%d h, %d min, %d sec", hours, minutes, seconds);
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
        if (fields == null)
            return;
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(timedCompletion.buildingType)) {
                // As in the asset screens, a row scrolled out of view gives null and the tick is
                // skipped.
                View row = education_lv.getChildAt(i - education_lv.getFirstVisiblePosition());
                if (row == null)
                    return;
                ProgressBar progress = (ProgressBar) row.findViewById(R.id.study_progress);
                TextView time_left = (TextView) row.findViewById(R.id.time_left);
                progress.setMax((int) timedCompletion.total_build_time);
                progress.setProgress((int) (timedCompletion.total_build_time - millisUntilFinished));
                time_left.setText(formatTimeLeft(millisUntilFinished));
                return;
            }
        }
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        // The finished degree changes the level, price, effect and prestige, so the fields are
        // read again.
        refresh();
    }

    private class EducationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero before the first refresh, when fields is still null.
            return fields != null ? fields.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return fields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are not clickable as list items; the buttons inside handle their own clicks.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every visibility and listener a state may change is reset
            // below.
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.ceo_education_row, parent, false);
            }

            final CEOAsset field = fields.get(position);
            CEOManager ceoManager = CEOManager.getInstance();

            ImageView image = (ImageView) row.findViewById(R.id.field_image);
            TextView name = (TextView) row.findViewById(R.id.field_name);
            TextView degree = (TextView) row.findViewById(R.id.next_degree);
            TextView effect = (TextView) row.findViewById(R.id.degree_effect);
            TextView prestige = (TextView) row.findViewById(R.id.degree_prestige);
            TextView cost = (TextView) row.findViewById(R.id.degree_cost);
            ImageView cost_icon = (ImageView) row.findViewById(R.id.cost_icon);
            TextView lvl_req = (TextView) row.findViewById(R.id.lvl_req);
            View study_rl = row.findViewById(R.id.study_rl);
            ProgressBar progress = (ProgressBar) row.findViewById(R.id.study_progress);
            TextView time_left = (TextView) row.findViewById(R.id.time_left);
            Button study_bt = (Button) row.findViewById(R.id.study_bt);

            image.setImageResource(field.getImage_id());
            name.setText(field.getName());

            int level = ceoManager.getAssetEducationLevel(field);
            final TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction(field.getName());

            // A completed field shows its current degree and reward without a plus; otherwise the
            // next degree, its effect and the prestige it would add.
            if (level >= MAX_DEGREE_LEVEL) {
                degree.setText(ceoManager.getEducationDegreeByLevel(level) + " " + getResources().getString(R.string.degree_completed));
                effect.setText("");
                prestige.setText(String.format("%d P/Cyc", ceoManager.getEductaionDegreePrestigePerCycleReward(field, false)));
            } else {
                degree.setText(ceoManager.getAssetEducationDegreeDesc(field));
                effect.setText(ceoManager.getEducationUpgradeByName(field.getName()));
                prestige.setText(String.format("+%d P/Cyc", ceoManager.getEductaionDegreePrestigePerCycleReward(field, true)));
            }

            // Premium fields are priced in TCoins with the coin icon, the others in CEO cash with
            // the wallet icon.
            if (field.is_premium_t_coin) {
                cost_icon.setImageResource(R.drawable.t_coin_icon);
                cost.setText(AppResources.formatAsMoney(field.getT_coins_cost()));
            } else {
                cost_icon.setImageResource(R.drawable.ceo_wallet_icon);
                cost.setText("$" + AppResources.formatAsMoney(field.getCash_cost()));
            }

            // The defaults for the plain study state, undoing anything a recycled row kept.
            lvl_req.setVisibility(View.GONE);
            study_rl.setVisibility(View.GONE);
            study_bt.setVisibility(View.VISIBLE);

            // A running study takes precedence, then a completed field, then the level lock, so a
            // field under study always offers Finish Now.
            if (tc != null) {
                study_rl.setVisibility(View.VISIBLE);
                progress.setMax((int) tc.total_build_time);
                // Progress is elapsed time: a total of 3,600,000 ms with 600,000 left gives
                // 3,000,000.
                progress.setProgress((int) (tc.total_build_time - (tc.endTime - ServerTimeManager.getInstance().getTime())));
                // Clamped at zero, so a task past its end shows "0 h, 0 min, 0 sec" until it
                // finishes.
                time_left.setText(formatTimeLeft(Math.max(0, tc.endTime - ServerTimeManager.getInstance().getTime())));
                study_bt.setText(getResources().getString(R.string.finish_now));
                study_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CEOManager.getInstance().finishNowdialog(field, tc, TimedCompletionManager.getInstance().getFinishNowCoinsCost(tc));
                    }
                });
            } else if (level >= MAX_DEGREE_LEVEL) {
                study_bt.setVisibility(View.GONE);
                cost.setText("");
                cost_icon.setVisibility(View.GONE);
            } else if (field.getMin_level() > AppResources.level) {
                study_bt.setVisibility(View.GONE);
                lvl_req.setVisibility(View.VISIBLE);
                // For example, a field with minimum level 10 shows "Require LVL 10".
                lvl_req.setText("Require LVL " + field.getMin_level());
            } else {
                study_bt.setText(getResources().getString(R.string.study));
                study_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        study(field);
                    }
                });
            }
            // Shows the icon again on any field not completed, in case a recycled completed row
            // hid it.
            if (level < MAX_DEGREE_LEVEL)
                cost_icon.setVisibility(View.VISIBLE);

            return row;
        }
    }
}
