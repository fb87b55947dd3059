/*
 * Builds one row per space land in onCreate, tagged with the land's key; setUI later refills every
 * row from SpaceLandsManager and from the active timed completions. A purchase is looked up by the
 * land's name and an expedition by getExpeditionName(). Both buttons charge through pay before
 * they create and start a timed completion that carries the land key. While resumed, the activity
 * listens on the purchase and expedition channels: a tick writes the time left into the matching
 * row and a finish redraws every row. onPause removes both listeners.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SpaceLandsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Space lands: buy a land (a timed completion of type 12), then send expeditions to it (type 13).
 * Opened by the level tutorial, whose space step (MyApplication.showSpaceTut) it shows.
 */
public class SpaceLandsActivity extends Activity implements ITimedCompletionTaskListener {

    /**
     * Rows are found again by tag, so every land key must be unique, or findViewWithTag returns
     * only the first matching row.
     */
    LinearLayout lands_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_lands);
        lands_ll = (LinearLayout) findViewById(R.id.space_lands_ll);

        for (final SpaceLandsManager.SpaceLand land : SpaceLandsManager.getInstance().getLands()) {
            View row = getLayoutInflater().inflate(R.layout.space_land_row, lands_ll, false);
            // The land key as tag is how setUI and onTick find this row later.
            row.setTag(land.key);
            row.findViewById(R.id.space_land_buy_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyLand(land);
                }
            });
            row.findViewById(R.id.space_land_expedition_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendExpedition(land);
                }
            });
            lands_ll.addView(row);
        }

        // The flag is cleared before the dialog is shown, so onCreate running again does not
        // repeat the tutorial.
        if (MyApplication.showSpaceTut) {
            MyApplication.showSpaceTut = false;
            showSpaceTutorial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // Registered here and removed in onPause, so ticks only reach the visible screen; setUI
        // then catches up on time that passed while paused.
        TimedCompletionManager.getInstance().setListeners(this, new ArrayList<Integer>(Arrays.asList(
                TimedCompletionManager.CHANNEL_SPACE_PURCHASE, TimedCompletionManager.CHANNEL_SPACE_EXPEDITION)));
        setUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimedCompletionManager.getInstance().removeListener(TimedCompletionManager.CHANNEL_SPACE_PURCHASE);
        TimedCompletionManager.getInstance().removeListener(TimedCompletionManager.CHANNEL_SPACE_EXPEDITION);
    }

    private void setUI() {
        for (SpaceLandsManager.SpaceLand land : SpaceLandsManager.getInstance().getLands()) {
            // This relies on getLands returning the same lands that onCreate made rows for.
            View row = lands_ll.findViewWithTag(land.key);
            ((TextView) row.findViewById(R.id.space_land_name_tv)).setText(land.name);
            ((TextView) row.findViewById(R.id.space_land_price_tv)).setText("$" + AppResources.formatAsMoney(land.price));
            TextView status_tv = (TextView) row.findViewById(R.id.space_land_status_tv);
            Button buy_bt = (Button) row.findViewById(R.id.space_land_buy_bt);
            Button expedition_bt = (Button) row.findViewById(R.id.space_land_expedition_bt);
            // Both lookups go by name: land.name for a purchase, getExpeditionName() for an
            // expedition, matching the names buyLand and sendExpedition give their tasks.
            TimedCompletion buying = TimedCompletionManager.getInstance().getActiveConstruction(land.name);
            TimedCompletion expedition = TimedCompletionManager.getInstance().getActiveConstruction(land.getExpeditionName());

            // Buy shows until the land is owned and is disabled while a purchase runs, so the land
            // cannot be paid for twice. The expedition button shows only for owned lands and
            // allows one expedition at a time.
            buy_bt.setVisibility(land.isOwned() ? View.GONE : View.VISIBLE);
            buy_bt.setEnabled(buying == null);
            expedition_bt.setVisibility(land.isOwned() ? View.VISIBLE : View.GONE);
            expedition_bt.setEnabled(expedition == null);
            expedition_bt.setText(getString(R.string.space_send_expedition) + " ($" + AppResources.formatAsMoney(land.expedition_cost) + ")");
            // A running purchase takes priority over an expedition. The time left is endTime minus
            // server time: an endTime 90,500 ms ahead gives 00:01:30.
            if (buying != null) {
                setTimeLeft(status_tv, buying.endTime - ServerTimeManager.getInstance().getTime());
            } else if (expedition != null) {
                setTimeLeft(status_tv, expedition.endTime - ServerTimeManager.getInstance().getTime());
            } else {
                status_tv.setText(land.isOwned() ? getString(R.string.space_land_owned) : "");
            }
        }
    }

    /**
     * Hours are not capped: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
     * seconds, shown as "01:02:05".
     */
    private void setTimeLeft(TextView status_tv, long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        status_tv.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    private boolean pay(long cost) {
        // validateBuy returns an empty string when the buy is allowed, else a message shown as a
        // toast; only the cash cost is non-zero here.
        String price = AppResources.validateBuy(cost, 0, 0, false);
        if (!price.isEmpty()) {
            AppResources.ShowToast(this, price, Toast.LENGTH_SHORT);
            return false;
        }
        // Money is taken before the task is created, so a purchase that returns early never starts
        // a timer.
        AppResources.substractUser(cost, 0, 0);
        AppResources.playSound(this, "general_button_click");
        return true;
    }

    private void buyLand(SpaceLandsManager.SpaceLand land) {
        if (!pay(land.price)) {
            return;
        }
        long now = ServerTimeManager.getInstance().getTime();
        // The task runs from now to now plus buy_time; its last argument, the land key, is read
        // back as business_key in onTick.
        TimedCompletion tc = new TimedCompletion(land.name, 1, now, now + land.buy_time, TimedCompletionManager.CHANNEL_SPACE_PURCHASE, land.key);
        TimedCompletionManager.getInstance().addTimedTask(tc);
        tc.start();
        setUI();
    }

    private void sendExpedition(SpaceLandsManager.SpaceLand land) {
        if (!pay(land.expedition_cost)) {
            return;
        }
        long now = ServerTimeManager.getInstance().getTime();
        TimedCompletion tc = new TimedCompletion(land.getExpeditionName(), 1, now, now + land.expedition_time, TimedCompletionManager.CHANNEL_SPACE_EXPEDITION, land.key);
        // onTick reads expedition_land instead of business_key for tasks on the expedition
        // channel.
        tc.expedition_land = land.key;
        tc.expedition_type = SpaceLandsManager.EXPEDITION_TYPE_EXPLORATION;
        TimedCompletionManager.getInstance().addTimedTask(tc);
        tc.start();
        setUI();
    }

    @Override
    public void onTick(TimedCompletion task, long millisUntilFinished) {
        // The key field is chosen by the task's channel, matching how buyLand and sendExpedition
        // store the land key.
        View row = lands_ll.findViewWithTag(task.industryType == TimedCompletionManager.CHANNEL_SPACE_EXPEDITION ? task.expedition_land : task.business_key);
        if (row != null) {
            setTimeLeft((TextView) row.findViewById(R.id.space_land_status_tv), millisUntilFinished);
        }
    }

    @Override
    public void onFinish(TimedCompletion task) {
        // The task is removed right after this call, so the screen is redrawn after it.
        lands_ll.post(new Runnable() {
            @Override
            public void run() {
                setUI();
            }
        });
    }

    /**
     * The space step of the level tutorial. Next hands it back to the company tab through
     * MyApplication.afterSpaceTut.
     */
    private void showSpaceTutorial() {
        // Only the title, subtitle and Next are used; the progress text is hidden.
        final Dialog dialog = Utills.newTutorialDialog(this);

        ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.space_title));
        ((TextView) dialog.findViewById(R.id.subtitle)).setText(getString(R.string.space_tutorial));
        dialog.findViewById(R.id.tut_progress).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.next_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the dialog closes; this screen does not read it itself.
                MyApplication.afterSpaceTut = true;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
