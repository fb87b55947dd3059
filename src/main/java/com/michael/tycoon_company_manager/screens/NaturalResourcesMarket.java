/*
 * Runs the natural resources market. It builds the rows from ResourcesManager through
 * ResourceItemAdapter and, while resumed, listens on the resources channel of
 * TimedCompletionManager. A tick writes "X min, Y sec" into the row named by the task's ui_index,
 * and a finish redraws every row. onCreate asks the server for prices once per run, and decides
 * whether the tutorial should open. onResume then opens the adapter's tutorial unit after a short
 * delay. showTutorialDialog is public so callers can show tutorial steps on this screen, and mode
 * 10 closes the market.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ResourceItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

import org.json.JSONException;

import java.util.concurrent.TimeUnit;

/**
 * The natural resources market: buy at the market price, sell, or go mining. Purchases tick on the
 * resources channel. With extra "tut"="yes" it opens the tutorial's oil sale.
 */
public class NaturalResourcesMarket extends Activity implements ITimedCompletionTaskListener {

    ListView resources_lv;
    ResourceItemAdapter adapter;
    ImageView close_bt;
    /**
     * Set in onCreate and consumed in the first onResume, so the tutorial unit opens only once per
     * screen instance.
     */
    boolean tut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.natural_resources_market);

        resources_lv = (ListView) findViewById(R.id.resources_lv);
        close_bt = (ImageView) findViewById(R.id.resources_close);
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The home's resources step raises showResourcesTut and opens this screen from the grid.
        tut = "yes".equals(getIntent().getStringExtra("tut")) || MyApplication.showResourcesTut;
        // The global flag is cleared as soon as it has been read, so a later, ordinary opening of
        // the market does not start the tutorial.
        MyApplication.showResourcesTut = false;

        // The prices are asked of the server once per run; until they arrive the stored ones show.
        if (!AppResources.is_resources_prices_updated) {
            try {
                // Only the request is made here. The flag is not set in this file, so whether a
                // reopening asks again depends on who sets is_resources_prices_updated.
                RestHttpClientUsage.getResources();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        TimedCompletionManager.getInstance().setListener(this, TimedCompletionManager.CHANNEL_RESOURCES);
        // The adapter is rebuilt on each resume, so prices or holdings that changed while the
        // screen was away are shown.
        setResourcesList();

        if (tut) {
            // Cleared before posting, so a second resume does not open the tutorial unit again.
            tut = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs after setResourcesList, so it uses the adapter from this resume.
                    adapter.openTutorialUnit();
                }
            }, 500);
        }
    }

    private void setResourcesList() {
        adapter = new ResourceItemAdapter(this, ResourcesManager.getInstance().getResources(), this);
        resources_lv.setAdapter(adapter);
    }

    /**
     * Redraws the rows after a purchase or a sale.
     */
    public void onAssetPurchase() {
        resources_lv.invalidateViews();
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
        updateSingleRow(timedCompletion.ui_index, millisUntilFinished);
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        // A finish is sent as zero milliseconds, which updateSingleRow treats as a full redraw.
        updateSingleRow(timedCompletion.ui_index, 0);
    }

    /**
     * A tick writes the time left into an on-screen row; a finish redraws the rows.
     */
    public void updateSingleRow(int index, long millis) {
        // Zero or negative time means the purchase is finished. All visible rows are redrawn so
        // the row shows its new state instead of a countdown.
        if (millis <= 0) {
            resources_lv.invalidateViews();
            return;
        }
        // Maps the adapter position to a visible child, the same way as position minus first
        // visible. A row that is scrolled off screen gives null, and the tick is dropped.
        View view = resources_lv.getChildAt(index - resources_lv.getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        TextView time_tv = (TextView) view.findViewById(R.id.change);
        // The seconds are the total seconds minus the whole minutes. For example, 125,000 ms gives
        // 2 minutes and 125 − 120 = 5 seconds, which shows as "2 min, 5 sec".
        time_tv.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    /**
     * Mode 10 is the end of the resources tutorial, after the oil is sold: Next closes the market
     * and the home screen finishes the tutorial.
     */
    public void showTutorialDialog(String title_text, String text, final int mode) {
        // Without a live activity there is nothing to attach the dialog to, so the call does
        // nothing.
        if (MyApplication.getCurrentActivity() == null) {
            return;
        }
        final Dialog dialog = Utills.newTutorialDialog(MyApplication.getCurrentActivity());

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
        Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
        TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
        ImageView sec_icon = (ImageView) dialog.findViewById(R.id.sec_image);
        sec_icon.setVisibility(View.GONE);
        tut_progress.setVisibility(View.GONE);
        title.setText(title_text);
        subtitle.setText(text);

        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(MyApplication.getAppContext(), "general_button_click");
                dialog.dismiss();
                // Every other mode only dismisses the dialog, so the caller can chain further
                // steps.
                if (mode == 10) {
                    MyApplication.resources_tut_finished = true;
                    finish();
                }
            }
        });
        dialog.show();
    }
}
