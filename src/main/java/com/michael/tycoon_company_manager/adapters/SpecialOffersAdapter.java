/*
 * Fills each list row with one special offer: an image, a name, an optional coin value, an action
 * label and a go button. getView first picks the row's look from the offer's type, then from its
 * userActionType, which decides whether the row invites a survey, a single rewarded video, a
 * multi-video offer with a cooldown, or a social action. The go button first hands the offer to
 * the ISpecialOffersListener and then runs the matching action: logging a survey click, showing a
 * rewarded video through AdsManager, or opening a Facebook page or share. Tapping the image or
 * text area opens a dialog with the offer's description instead.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.SpecialOffer;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ISpecialOffersListener;

import java.util.ArrayList;
import java.util.List;

public class SpecialOffersAdapter implements ListAdapter, View.OnClickListener {

	Context context;
	List<SpecialOffer> specialOffers = null;
	/**
	 * Used both for the survey-click event in getView and for the sharing error event in
	 * shareToFacebook.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Receives every offer whose go button is pressed, before the adapter runs its own action for
	 * that offer.
	 */
	ISpecialOffersListener specialOffersListener;

	public SpecialOffersAdapter(Context context, ArrayList<SpecialOffer> specialOffers, ISpecialOffersListener specialOffersListener) {

		this.context = context;
		this.specialOffers = specialOffers;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getAppContext());
		this.specialOffersListener = specialOffersListener;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than a crash.
		return specialOffers != null ? specialOffers.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Object getItem(int arg0) {
		return specialOffers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null if inflation throws, in which case the catch at the end lets getView return
		// null.
		View rowView = null;
		try {

			// A recycled row keeps whatever the previous offer set on it, which is why the
			// branches below set visibility, enabled state and the image filter again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.new_free_offer_row, parent, false);
			} else {
				rowView = convertView;
			}

			// The offer is final so the click listeners created below can capture it; an index
			// outside the list throws and leaves the row unfilled.
			final SpecialOffer specialOffer = specialOffers.get(position);

			ImageView image = (ImageView) rowView.findViewById(R.id.image);
			TextView name = (TextView) rowView.findViewById(R.id.nameTV);
			TextView type = (TextView) rowView.findViewById(R.id.type);
			TextView value = (TextView) rowView.findViewById(R.id.valueTV);
			Button go = (Button) rowView.findViewById(R.id.go);
			LinearLayout text_ll = (LinearLayout) rowView.findViewById(R.id.textLL);
			TextView left_tv = (TextView) rowView.findViewById(R.id.left_tv);
			RelativeLayout mainLayout = (RelativeLayout) rowView.findViewById(R.id.mainLayoutRL);


            // offer types 1, 3, 4 and 5 carry their own image
            if(specialOffer.type == 1
                    || specialOffer.type == 3
                    || specialOffer.type == 4
                    || specialOffer.type == 5){
                // Only these types take their picture from the offer itself; types 2 and 0 use
                // fixed drawables and clear the button text so the selector image carries the
                // label.
                image.setImageResource(specialOffer.image_resource_id);
                go.setBackgroundResource(R.drawable.mybutton);
            }
            else if(specialOffer.type == 2){
                image.setImageResource(R.drawable.free_coins);
                go.setText("");
                go.setBackgroundResource(R.drawable.start_survey_selector);
            }
            else if(specialOffer.type == 0){
                image.setImageResource(R.drawable.free_actions);
                go.setBackgroundResource(R.drawable.watch_rv_selector_new);
                go.setText("");
            }

            name.setText(specialOffer.name);
            // The coin value line appears only for type 1 and is hidden for every other type, so a
            // recycled type 1 row does not show a stale value.
            if(specialOffer.type == 1) {
                value.setVisibility(View.VISIBLE);
                value.setText(MyApplication.getAppContext().getResources().getString(R.string.coins_value) + ": " + specialOffer.orig_value);
            }
            else{
                value.setVisibility(View.GONE);
            }

            // survey
            if(specialOffer.userActionType == 0){
                type.setText(MyApplication.getAppContext().getResources().getString(R.string.complete_survey));
                go.setText("");
				go.setBackgroundResource(R.drawable.start_survey_selector);
                left_tv.setVisibility(View.GONE);
				left_tv.setVisibility(View.GONE);
				// Survey rows are never locked, so the button is enabled and any grey filter left
				// from a recycled locked row is removed.
				go.setEnabled(true);
                go.setText("");
                setUnlocked(image);

            }
            // single rewarded video
            else if(specialOffer.userActionType == 1){
                type.setText(MyApplication.getAppContext().getResources().getString(R.string.watch_video_ad_uc));
                go.setBackgroundResource(R.drawable.watch_rv_selector_new);
                left_tv.setVisibility(View.GONE);
                go.setEnabled(true);
                go.setText("");
                setUnlocked(image);
            }
            // several rewarded videos required, with a cooldown
            else if(specialOffer.userActionType == 3){
                type.setText(MyApplication.getAppContext().getResources().getString(R.string.watch_video_ad_uc));
                go.setText("");
                go.setBackgroundResource(R.drawable.watch_rv_selector_new);
                left_tv.setVisibility(View.VISIBLE);
                if(specialOffer.isEnabled) {
                    // Remaining videos are required minus watched; for example, 5 required and 2
                    // watched shows "3 videos left".
                    left_tv.setText((specialOffer.rv_required - specialOffer.rv_watced) + " " + MyApplication.getAppContext().getResources().getString(R.string.videos_left));
                    setUnlocked(image);
                    go.setEnabled(true);
                }
                else{
                    // While the offer is disabled, the button cannot be pressed and the icon is
                    // greyed. The label shows the time until the cooldown ends: the stored
                    // timestamp under "agg_giv_key" plus the remote "coins_special_off_cool" hours
                    // times 3,600,000 ms, so a value of 24 adds 86,400,000 ms. A non-numeric
                    // remote value makes Long.valueOf throw, which the catch at the end of getView
                    // absorbs, leaving the row partly filled.
                    go.setEnabled(false);
                    setLocked(image);
                    //set left time
                    left_tv.setText(AppResources.getTimesDiffrence(AppResources.getSharedPrefs().getLong("agg_giv_key", 0L)
                            + Long.valueOf(RemoteConfigManager.getInstance().getString("coins_special_off_cool")).longValue() * 3600000L,System.currentTimeMillis(),1) + " " + MyApplication.getAppContext().getResources().getString(R.string.minutes) + " left");
                }
            }
            // social
            else if(specialOffer.userActionType == 2){
                left_tv.setVisibility(View.GONE);
                go.setEnabled(true);
                setUnlocked(image);
                // Type 3 is the group-joining offer; any other type under this action shares a
                // store link instead.
                if(specialOffer.type == 3){
                    type.setText(MyApplication.getAppContext().getResources().getString(R.string.join_fb_group));
                    go.setText(MyApplication.getAppContext().getResources().getString(R.string.join_group));
                }
                else{
                    type.setText(MyApplication.getAppContext().getResources().getString(R.string.share_on_fb));
                    go.setText(MyApplication.getAppContext().getResources().getString(R.string.share_on_fb));
                }
            }

            // One listener serves both the image and the text block, so a tap on either opens the
            // same description dialog.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescDialog(specialOffer);
                }
            };

            image.setOnClickListener(listener);
            text_ll.setOnClickListener(listener);

			// Listeners are set again on every call because a recycled row would otherwise still
			// act on the offer it showed before.
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The listener is told first, for every action type, and only then does the
                    // adapter run its own action.
                    specialOffersListener.offerSelected(specialOffer);
					if(specialOffer.userActionType == 0){
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "clicked_start_survey");
                        bundle.putString("reward", specialOffer.name);
                        // Logs a "survey" event whose "reward" parameter is the offer name.
                        mFirebaseAnalytics.logEvent("survey", bundle);
                    }
                    else if(specialOffer.userActionType == 1){
                        // This check uses <, so with a limit of 10 no video is shown once the
                        // count reaches 10. Code in this click handler runs after getView
                        // has returned, so the try/catch in getView does not cover a non-numeric
                        // "max_rewarded_per_day".
                        if(AppResources.number_of_ads_seen_daily < Integer.valueOf(RemoteConfigManager.getInstance().getString("max_rewarded_per_day"))) {
                            if (AdsManager.getInstance().isRewardedReady(true)) {
                                FireBaseAnalyticsManager.getInstance().logEvent("rv_show_get_actions_get_coins");
                                AdsManager.getInstance().showRewardedVideo(true);
                            } else {
                                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.there_are_no_ads_to_play), Toast.LENGTH_LONG);
                            }
                        }
                        else{
                            AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.max_daily_rewarded_reached), Toast.LENGTH_LONG);
                        }
                    }
                    else if(specialOffer.userActionType == 2){
                        if(specialOffer.type == 3){
                            MyApplication.getCurrentActivity().startActivity(newFacebookIntent(MyApplication.getCurrentActivity().
                                    getPackageManager(), "https://www.facebook.com/groups/000000000000000/"));
                        }
                        else {
                            shareToFacebook();
                        }
                    }
                    else if(specialOffer.userActionType == 3){
                        // Unlike action type 1, this path checks only that a rewarded video is
                        // ready, not the daily count.
                        if(AdsManager.getInstance().isRewardedReady(true)){
                            FireBaseAnalyticsManager.getInstance().logEvent("rv_show_get_coins_for_rv");
                            AdsManager.getInstance().showRewardedVideo(true);
                        }
                        else{
                            AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.there_are_no_ads_to_play), Toast.LENGTH_LONG);
                        }
                    }
				}
			});
		} catch (Exception e) {
			// Any failure while binding is only printed, so the list keeps drawing other rows.
			e.printStackTrace();
		}
		return rowView;
	}

    /**
     * Drops saturation to zero so the icon turns grey, and halves its opacity with an alpha of 128
     * out of 255, marking an offer that is on cooldown.
     */
    private void setLocked(ImageView icon) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        icon.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        icon.setImageAlpha(128);
    }

    /**
     * Clearing the filter and restoring full alpha undoes setLocked; usable rows call this so a
     * recycled locked row looks normal again.
     */
    private void setUnlocked(ImageView icon) {
        icon.setColorFilter(null);
        icon.setImageAlpha(255);
    }

    private void shareToFacebook(){

        // Builds a plain-text send intent carrying the store link, then looks for a Facebook app
        // among the activities that can handle it.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.business_tycoon_money_rush");

        // See if official Facebook app is found
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = MyApplication.getCurrentActivity().getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : matches) {
            // The first matching activity whose package starts with the Facebook app's package
            // name pins the intent to that package, so no chooser is offered.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                share.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        // As fallback, launch sharer.php in a browser
        if (!facebookAppFound) {
            // Without that app, the share goes through the web sharer page, with the store link
            // appended as its u parameter and opened as a view intent.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + "https://play.google.com/store/apps/details?id=com.example.business_tycoon_money_rush";
            share = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        try {
            MyApplication.getCurrentActivity().startActivity(share);
        } catch (Exception e) {
            // If no activity can start the intent, the failure is recorded as an analytics event
            // and nothing is shown to the user.
            mFirebaseAnalytics.logEvent("error_sharing_to_fb", null);
        }
    }

    /**
     * Returns a view intent for the fixed group page, which the system hands to whichever app or
     * browser handles that link.
     */
    private Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse("https://www.facebook.com/groups/000000000000000/");
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Replaces the adapter's context field with the current activity, so later inflation in
     * getView also uses that activity; the dialog is built on it because a dialog needs an
     * activity window.
     */
    private void showDescDialog(SpecialOffer specialOffer){
        //show offer description dialog
        context = MyApplication.getCurrentActivity();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);
        Utills.setTransperentDialog(dialog);
        AppResources.playSound(context, "social");
        TextView text_title = (TextView) dialog.findViewById(R.id.address);
        TextView text = (TextView) dialog.findViewById(R.id.assistant_text);
        // The title drops the text "(FREE)" and surrounding spaces, so "Bonus Coins (FREE)"
        // becomes "Bonus Coins".
        text_title.setText(specialOffer.name.replace("(FREE)","").trim());
        text.setText(specialOffer.desc);
        Button build = (Button) dialog.findViewById(R.id.build_BT);
        // The layout's button only closes the dialog and takes no action on the offer.
        build.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	@Override
	public void onClick(View v) {

	}

	private void deleteItem(int position) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		// Returning false for every position makes the list treat rows as not selectable, so taps
		// reach only the image, text block and go button listeners.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

}
