/*
 * Runs the media campaigns screen. onCreate builds one row per campaign and tags it with the
 * campaign's name, so setUI and onTick can find the row again. Each start button calls
 * startCampaign, which pays the cost and queues a countdown on the media channel of
 * TimedCompletionManager. While the screen is resumed it is that channel's listener: ticks write
 * the time left into the matching row, and a finish redraws the whole screen. setUI works out each
 * row's state (running, locked or available) and rebuilds the list of completed campaigns.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CompletedCampaignItem;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.MediaSitesManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The media sites' campaigns. Starting one pays its cost and runs it as a timed completion of
 * type 9 for TimedCompletionManager's media time; the finished ones are listed below. The extra
 * "tut"="yes" (the level tutorial, through the map) shows the media tutorial step.
 */
public class MediaSitesMain extends Activity implements ITimedCompletionTaskListener {

    /**
     * Holds one inflated row per campaign; each row is tagged with its campaign's name.
     */
    LinearLayout campaigns_ll;
    AutoCompleteTextView country_et;
    ListView completed_lv;
    TextView no_completed_tv;
    /**
     * Read once in onCreate; the row building, setUI and startCampaign all index into this same
     * list.
     */
    ArrayList<MediaSitesManager.MediaCampaign> campaigns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_sites_main);
        campaigns_ll = (LinearLayout) findViewById(R.id.media_campaigns_ll);
        country_et = (AutoCompleteTextView) findViewById(R.id.media_country_et);
        completed_lv = (ListView) findViewById(R.id.media_completed_lv);
        no_completed_tv = (TextView) findViewById(R.id.media_no_completed_tv);

        // The field starts with the player's country, and the suggestions come from the
        // comma-separated country list. Typed text that is not on the list is still accepted,
        // because startCampaign only rejects an empty field.
        country_et.setText(AppResources.player_country);
        country_et.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CountryCodes.countriesStr.split(",")));

        campaigns = MediaSitesManager.getCampaigns();
        for (int i = 0; i < campaigns.size(); i++) {
            // The index is copied into a final local so the click listener keeps the position of
            // its own row.
            final int index = i;
            View row = getLayoutInflater().inflate(R.layout.media_campaign_row, campaigns_ll, false);
            // The name tag is the only link between a campaign and its row; setUI and onTick look
            // rows up by it.
            row.setTag(campaigns.get(i).name);
            row.findViewById(R.id.media_campaign_start_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCampaign(index);
                }
            });
            campaigns_ll.addView(row);
        }

        if ("yes".equals(getIntent().getStringExtra("tut"))) {
            showMediaTutorial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so ticks and finishes reach this
        // screen only while it is in the foreground.
        MyApplication.setCurrentActivity(this);
        TimedCompletionManager.getInstance().setListener(this, TimedCompletionManager.CHANNEL_MEDIA);
        // Campaigns that ended while the screen was away are settled before setUI, so the
        // completed list is up to date when it is drawn.
        MediaSitesManager.checkForFinishedMediaCampaigns();
        setUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimedCompletionManager.getInstance().removeListener(TimedCompletionManager.CHANNEL_MEDIA);
    }

    private void setUI() {
        for (MediaSitesManager.MediaCampaign campaign : campaigns) {
            // Every campaign has a row from onCreate, so this lookup by name finds one.
            View row = campaigns_ll.findViewWithTag(campaign.name);
            ((TextView) row.findViewById(R.id.media_campaign_name_tv)).setText(campaign.name + " (" + campaign.site + ")");
            ((TextView) row.findViewById(R.id.media_campaign_cost_tv)).setText("$" + AppResources.formatAsMoney(campaign.cost)
                    + ", +" + campaign.brand_points + " " + getString(R.string.media_brand_points));
            TextView status_tv = (TextView) row.findViewById(R.id.media_campaign_status_tv);
            Button start_bt = (Button) row.findViewById(R.id.media_campaign_start_bt);
            // A running countdown takes priority over the lock check, so a campaign that is in
            // progress shows its time left rather than the locked text.
            TimedCompletion running = TimedCompletionManager.getInstance().getActiveConstruction(campaign.name);
            if (running != null) {
                setTimeLeft(status_tv, running.endTime - ServerTimeManager.getInstance().getTime());
                start_bt.setEnabled(false);
            } else if (!campaign.isUnlocked()) {
                status_tv.setText(getString(R.string.media_premium_locked));
                start_bt.setEnabled(false);
            } else {
                status_tv.setText("");
                start_bt.setEnabled(true);
            }
        }

        // The completed list is rebuilt from scratch on every call, with one line per item: "name
        // - country - $cost".
        ArrayList<String> completed = new ArrayList<>();
        for (CompletedCampaignItem item : MediaSitesManager.getCompletedCampaignItems(this)) {
            completed.add(item.name + " - " + item.target_country + " - $" + AppResources.formatAsMoney(item.cost));
        }
        completed_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, completed));
        // The empty-state text shows only when no campaign has finished yet.
        no_completed_tv.setVisibility(completed.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Splits the remaining milliseconds into hh:mm:ss. For example, 3,725,000 ms gives 1 hour, 62
     * % 60 = 2 minutes and 3725 % 60 = 5 seconds, which shows as "01:02:05". The hours are not
     * wrapped, so 25 hours shows as "25".
     */
    private void setTimeLeft(TextView status_tv, long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        status_tv.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    private void startCampaign(int index) {
        MediaSitesManager.MediaCampaign campaign = campaigns.get(index);
        String country = country_et.getText().toString().trim();
        // Only an empty field is rejected; the country text is stored on the task as it was typed.
        if (country.isEmpty()) {
            AppResources.ShowToast(this, getString(R.string.media_enter_target_country), Toast.LENGTH_SHORT);
            return;
        }
        // validateBuy returns an empty string when the player can afford the cost. Anything else
        // is an error message, which is shown as the toast.
        String price = AppResources.validateBuy(campaign.cost, 0, 0, false);
        if (!price.isEmpty()) {
            AppResources.ShowToast(this, price, Toast.LENGTH_SHORT);
            return;
        }
        // The money is taken before the task is created, and only after both checks have passed.
        AppResources.substractUser(campaign.cost, 0, 0);
        long now = ServerTimeManager.getInstance().getTime();
        // The length of the run comes from TimedCompletionManager for the media channel, based on
        // the campaign's cost.
        long end = now + TimedCompletionManager.getInstance().getTimeForFinish(TimedCompletionManager.CHANNEL_MEDIA, campaign.cost);
        TimedCompletion tc = new TimedCompletion(campaign.name, 1, now, end, TimedCompletionManager.CHANNEL_MEDIA, campaign.name);
        tc.media_cost = (int) campaign.cost;
        tc.media_targeting_country = country;
        // ui_index records the position of this campaign in campaigns.
        tc.ui_index = index;
        // The task is registered with the manager before start() is called, and setUI then finds
        // it through getActiveConstruction and disables the start button.
        TimedCompletionManager.getInstance().addTimedTask(tc);
        tc.start();
        AppResources.playSound(this, "general_button_click");
        setUI();
    }

    @Override
    public void onTick(TimedCompletion task, long millisUntilFinished) {
        // Looks up the row by the task's buildingType, which is matched against the campaign-name
        // tags set in onCreate. A null result means no row matched, and the tick is skipped.
        View row = campaigns_ll.findViewWithTag(task.buildingType);
        if (row != null) {
            setTimeLeft((TextView) row.findViewById(R.id.media_campaign_status_tv), millisUntilFinished);
        }
    }

    @Override
    public void onFinish(TimedCompletion task) {
        // Called before onMediaFinish records the campaign, so the screen is redrawn after it.
        campaigns_ll.post(new Runnable() {
            @Override
            public void run() {
                MediaSitesManager.checkForFinishedMediaCampaigns();
                setUI();
            }
        });
    }

    /**
     * The media step of the level tutorial. Next hands it back to the company tab, which ends the
     * tutorial (MyApplication.showGoodLuck).
     */
    private void showMediaTutorial() {
        final Dialog dialog = Utills.newTutorialDialog(this);

        ((TextView) dialog.findViewById(R.id.title)).setText(getString(R.string.media_title));
        ((TextView) dialog.findViewById(R.id.subtitle)).setText(getString(R.string.media_tutorial));
        // The tutorial has a single step here, so the progress counter is hidden.
        dialog.findViewById(R.id.tut_progress).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.next_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.after_media = true;
                MyApplication.showGoodLuck = true;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
