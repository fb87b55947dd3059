/*
 * Builds one list row per Resolution, each a proposed war against a country, and handles voting on
 * it. getView fills a row with the description, remaining time, issuer and flag. It then asks
 * ResolutionsManager whether the resolution was already voted on, and shows either the vote-result
 * bars or the vote buttons. A vote button opens a confirm dialog that sends the vote through
 * RestHttpClientUsage, passing on the listener given to the constructor. The list passed in is
 * kept by reference and read again on every getView.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Resolution;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IResolutionListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class ResolutionsItemAdapter implements ListAdapter, OnClickListener {
	Context context;
	List<Resolution> resolutions;
	IResolutionListener listener;
	/**
	 * Static, so it counts getView calls across every instance of this adapter.
	 */
	static int counter = 0;
	/**
	 * Replaced with a new Handler on each getView call.
	 */
	Handler handler;

	public ResolutionsItemAdapter(Context context, List<Resolution> resolutions, IResolutionListener listener) {
		this.context = context;
		this.resolutions = resolutions;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, but getItem and getView still index the list directly.
		return (resolutions != null) ? resolutions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return resolutions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		counter++;
		View row = null;
		try {
			// A recycled row keeps its old listeners and visibility, so every field below is set
			// again for the current item.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.resolution_item_row, parent, false);
			} else {
				row = convertView;
			}

			// The click listeners below capture this item, so a recycled row votes on the
			// resolution it now shows.
			final Resolution item = resolutions.get(position);

			TextView desc = (TextView) row.findViewById(R.id.desc);
			final ImageView opponent_flag = (ImageView) row.findViewById(R.id.opponent_flag);
			TextView time_left = (TextView) row.findViewById(R.id.time_left);
			TextView issuer = (TextView) row.findViewById(R.id.issuer);
			TextView voted_yes = (TextView) row.findViewById(R.id.voted_yes);
			TextView voted_no = (TextView) row.findViewById(R.id.voted_no);
			ImageView info_btn = (ImageView) row.findViewById(R.id.info);

			final LinearLayout vote_btns_layout = (LinearLayout) row.findViewById(R.id.vote_btns);
			Button vote_for_btn = (Button) row.findViewById(R.id.vote_for);
			Button vote_against_btn = (Button) row.findViewById(R.id.vote_against);
			final LinearLayout status_layout = (LinearLayout) row.findViewById(R.id.statusLL);
			final TextView status_text = (TextView) row.findViewById(R.id.vote_status);

			// vote for listener
			vote_for_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAreYouSureDialog(item, true);
				}
			});

			// vote against listener
			vote_against_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAreYouSureDialog(item, false);
				}
			});

			desc.setText(MyApplication.getAppContext().getResources().getString(R.string.war_against) + " " + item.country_to_attack);
			setTimeLeft(item.time_to_finish, time_left);
			issuer.setText(item.init_name + " #" + item.init_id);
			handler = new Handler();
			// set elements accordingly
			if (ResolutionsManager.getInstance().isResolutionVotedOn(item.id)) {
				// show the votes
				status_layout.setVisibility(View.VISIBLE);
				vote_btns_layout.setVisibility(View.GONE);
				// size the vote bars
				fillVotes(item, voted_yes, voted_no);

				status_text.setText(MyApplication.getAppContext().getResources().getString(R.string.voted));
				status_text.setTextColor(context.getResources().getColor(R.color.grey));

			} else {
				status_layout.setVisibility(View.GONE);
				vote_btns_layout.setVisibility(View.VISIBLE);
				// show the vote buttons
				status_text.setText(MyApplication.getAppContext().getResources().getString(R.string.vote_now) + "!");
				status_text.setTextColor(context.getResources().getColor(R.color.green));
			}

			setFlag(item.country_to_attack, opponent_flag);

			info_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppResources.showHelpDailog(MyApplication.getCurrentActivity(),
							MyApplication.getAppContext().getResources().getString(R.string.initiate_economic_war), 
							MyApplication.getAppContext().getResources().getString(R.string.when_your_country_is_at_war));
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If inflating fails before row is assigned, the catch leaves row null and null is
		// returned.
		return row;
	}

	/**
	 * hours, minutes and seconds are each the remainder inside the next larger unit. For example,
	 * 5,400,000 ms gives 1 hour and 30 minutes.
	 */
	private void setTimeLeft(long time_to_finish, TextView time_left) {

		long hours = TimeUnit.MILLISECONDS.toHours(time_to_finish)
				- TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(time_to_finish));
		long minutes = TimeUnit.MILLISECONDS.toMinutes(time_to_finish)
				- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time_to_finish));
		long seconds = TimeUnit.MILLISECONDS.toSeconds(time_to_finish)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time_to_finish));
		
		// Whole days left.
		int days = (int) (time_to_finish / Utills.DAY_MILLIS);
		
		// more than a day left
		if (days >= 1){
			time_left.setText(MyApplication.getAppContext().getResources().getString(R.string.more_than_a_day_to_vote));
		} else {
			// less than a day but more than an hour -> show only hours
			if (hours >= 1) {
				time_left.setText(MyApplication.getAppContext().getResources().getString(R.string.about) + " " + hours + " "
						+ MyApplication.getAppContext().getResources().getString(R.string.hours_to_vote));
			} else {
				// show minutes only
				if(minutes > 1){
					time_left.setText(MyApplication.getAppContext().getResources().getString(R.string.about) + " " + minutes + " "
							+ MyApplication.getAppContext().getResources().getString(R.string.minutes_left_to_vote));
				} else {
					time_left.setText(MyApplication.getAppContext().getResources().getString(R.string.vote_about_to_end)+"!");
				}
			}
		}
	}

	private void showAreYouSureDialog(final Resolution item, final boolean voteYes) {
		// custom dialog
		final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirm_resolution_vote_dialog); 

		TextView text = (TextView) dialog.findViewById(R.id.text);
		Button confirm_btn = (Button) dialog.findViewById(R.id.confirm);

		if (voteYes)
			text.setText(MyApplication.getAppContext().getResources().getString(R.string.vote_yes_are_you_sure));
		else
			text.setText(MyApplication.getAppContext().getResources().getString(R.string.vote_no_are_you_sure) + "?");

		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The server gets Resolution.VOTE_YES or VOTE_NO. The dialog closes only if the
					// request was sent without a JSONException. Otherwise it stays open.
					RestHttpClientUsage.VoteOnResolution(item, (voteYes ? Resolution.VOTE_YES : Resolution.VOTE_NO), listener);
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		dialog.show();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Returns false even when getCount is 0.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows as a whole are not clickable list items. The buttons and info icon inside them
		// still take their own clicks.
		return false;
	}

	private void setFlag(String country, ImageView flag) {
		CountryCodes cd = new CountryCodes();
		String code = cd.getCode(country);

		// getIdentifier returns 0 when no drawable is named after the lower-cased country code,
		// and in that case the generic flag is used.
		int resID = MyApplication.getAppContext().getResources().getIdentifier(code.toLowerCase(), "drawable", MyApplication.getAppContext().getPackageName());
		if (resID == 0) {
			flag.setImageResource(R.drawable.general_flag);
		} else {
			flag.setImageResource(resID);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void deleteItem(int position) {
	}

	private float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The standard density scale against a 160 dpi baseline. For example, at 480 dpi, 40 dp
		// becomes 120 px.
		return dp * (metrics.densityDpi / 160f);
	}

	private void fillVotes(Resolution item, TextView yesText, TextView noText) {
		LinearLayout.LayoutParams layoutParams;

		// no votes at all or equal
		if (item.vote_no == item.vote_yes) {
			// Both bars get weight 0.5 and a height of 40 dp.
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) convertDpToPixel(40F, MyApplication.getAppContext()), 0.5f);
			yesText.setLayoutParams(layoutParams);

			layoutParams.rightMargin = (int) convertDpToPixel(5F, MyApplication.getAppContext());
			noText.setLayoutParams(layoutParams);

			yesText.setText("" + item.vote_yes);
			noText.setText("" + item.vote_no);

		} else {// only yes OR no votes or a bit of both
		
			double totalVotes = item.vote_no + item.vote_yes;
			// For example, with 3 no and 1 yes votes, noWeight is 0.75 and yesWeight is 0.25.
			// Neither is below 0.2, so they stay as they are.
			double noWeight = (double) item.vote_no / totalVotes;
			double yesWeight = 1 - noWeight;

			//we make sure both diplay at least one bar
			if (noWeight < 0.2){
				noWeight = 0.2f;
				yesWeight = 0.8f;
			}else{
				if (yesWeight < 0.2){
					yesWeight = 0.2f;
					noWeight = 0.8f;
				}
			}
			// The no bar is given yesWeight and the yes bar below is given noWeight. Only the yes
			// bar gets the 5 dp right margin in this branch.
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) convertDpToPixel(40F, MyApplication.getAppContext()), (float) yesWeight);
			noText.setLayoutParams(layoutParams);
			
			noText.setText("" + item.vote_no);
			
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) convertDpToPixel(40F, MyApplication.getAppContext()), (float) noWeight);
			layoutParams.rightMargin = (int) convertDpToPixel(5F, MyApplication.getAppContext());
			yesText.setLayoutParams(layoutParams);
			yesText.setText("" + item.vote_yes);
		}
	}

	public double calculatePercentage(double obtained, double total) {
		// For example, 3 out of 4 gives 75.0. A total of 0 gives infinity or NaN under double
		// arithmetic rather than an exception.
		return obtained * 100 / total;
	}
}
