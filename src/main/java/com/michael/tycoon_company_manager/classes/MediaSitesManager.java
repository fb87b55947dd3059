package com.michael.tycoon_company_manager.classes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;
import com.michael.tycoon_company_manager.screens.MediaSitesMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Media campaigns, run at the two media world sites. A campaign is a timed completion of type 9
 * (TimedCompletionManager.CHANNEL_MEDIA) named after the campaign, with the campaign's name as its
 * key: when it ends, onMediaFinish sets that key and records a CompletedCampaignItem, and
 * checkForFinishedMediaCampaigns pays the campaign's brand points once and clears the key.
 */
public class MediaSitesManager {

    /**
     * Today's count of rewarded videos watched to shorten media campaigns; reset daily by the home
     * screen.
     */
    public static String MEDIA_SITES_TIME_REDUCE_RV_KEY = "media_sites_time_reduce_rv";
    public static final int LEVEL_FOR_MEDIA = 13;
    public static final String ABC_SITE = "American Broadcasting Company";
    public static final String OMNICOM_SITE = "Omnicom Group United States";
    private static final String COMPLETED_CAMPAIGNS_KEY = "completed_campaigns";

    /**
     * One campaign a media site offers. A premium campaign is unlocked by its store item, whose
     * bought flag is unlock_key; the others are open to everyone.
     */
    public static class MediaCampaign {
        public String name;
        public String site;
        public long cost;
        public long brand_points;
        public String unlock_key;

        MediaCampaign(String name, String site, long cost, long brand_points, String unlock_key) {
            this.name = name;
            this.site = site;
            this.cost = cost;
            this.brand_points = brand_points;
            this.unlock_key = unlock_key;
        }

        public boolean isUnlocked() {
            return unlock_key == null || AppResources.getSharedPrefs().getBoolean(unlock_key, false);
        }
    }

    /**
     * The premium campaigns carry the names and cost the store starts them with, and win 50% more
     * brand points.
     */
    public static ArrayList<MediaCampaign> getCampaigns() {
        ArrayList<MediaCampaign> campaigns = new ArrayList<>();
        campaigns.add(new MediaCampaign("National TV Campaign", ABC_SITE, 100000000L, 50, null));
        campaigns.add(new MediaCampaign("Prime Time National TV Campaign", ABC_SITE, 2000000000L, 75, SpecialItmesManager.PRIME_TIME_CAMPAIGN_KEY));
        campaigns.add(new MediaCampaign("Global Talent Campaign", OMNICOM_SITE, 100000000L, 50, null));
        campaigns.add(new MediaCampaign("Global Celebrity Talent Campaign", OMNICOM_SITE, 2000000000L, 75, SpecialItmesManager.GLOBAL_CELEBRITY_CAMPAIGN_KEY));
        return campaigns;
    }

    /**
     * The dialog of a media site's map marker. Its enter button opens the media campaigns screen
     * from LEVEL_FOR_MEDIA on.
     */
    public static void showMarkerDialog(final Context context, Marker marker) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.media_site_dialog);
        ((TextView) dialog.findViewById(R.id.media_site_name_tv)).setText(marker.getTitle());
        TextView desc_tv = (TextView) dialog.findViewById(R.id.media_site_desc_tv);
        Button enter_bt = (Button) dialog.findViewById(R.id.media_site_enter_bt);
        if (AppResources.level < LEVEL_FOR_MEDIA) {
            desc_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.media_requires_level) + " " + LEVEL_FOR_MEDIA);
            enter_bt.setEnabled(false);
        } else {
            desc_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.media_site_desc));
            enter_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MediaSitesMain.class));
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * The finished campaigns, oldest first; kept in the app's preferences, so no context is
     * needed (callers may pass none).
     */
    public static List<CompletedCampaignItem> getCompletedCampaignItems(Context context) {
        String json = AppResources.getSharedPrefs().getString(COMPLETED_CAMPAIGNS_KEY, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<CompletedCampaignItem>>() {}.getType());
    }

    public static void saveCompletedCampaignItems(Context context, List<CompletedCampaignItem> items) {
        AppResources.getSharedPrefs().edit().putString(COMPLETED_CAMPAIGNS_KEY, new Gson().toJson(items)).apply();
    }

    /**
     * Pays the brand points of every campaign that has finished since the last check and tells
     * the player.
     */
    public static void checkForFinishedMediaCampaigns() {
        for (MediaCampaign campaign : getCampaigns()) {
            if (AppResources.getSharedPrefs().getBoolean(campaign.name, false)) {
                AppResources.getSharedPrefs().edit().putBoolean(campaign.name, false).apply();
                AppResources.setValueToShredPrefrences("prestige_points", AppResources.getSharedPrefs().getLong("prestige_points", 0) + campaign.brand_points);
                if (MyApplication.getCurrentActivity() != null) {
                    Utills.showInfoDialog(campaign.name, MyApplication.getAppContext().getResources().getString(R.string.media_campaign_finished)
                            + " " + campaign.brand_points + " " + MyApplication.getAppContext().getResources().getString(R.string.brand_poinst_won));
                }
            }
        }
    }
}
