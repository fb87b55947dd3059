/*
 * Shows the concessions list and keeps it current. On each resume it rebuilds the concession data
 * and a new ConcessionItemAdapter, then registers with TimedCompletionManager, whose onTick and
 * onFinish callbacks rewrite one visible row's countdown or refresh the list when a task ends. A
 * tutorial flag copied from MyApplication in onCreate opens a bottom dialog in onResume; its
 * button steps through modes. A mode-10 dialog from afterCommercePurchase opens BusinessMain. The
 * adapter field is shared by the list and the tutorial dialog, so the dialog must run only after
 * setUI has built it.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ConcessionItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.SoundUtills;

import java.util.concurrent.TimeUnit;

public class Consessions extends Activity implements
		ITimedCompletionTaskListener {
	/**
	 * Replaced with a new adapter on every onResume by fillConcessionsList. The tutorial button
	 * calls whichever adapter is current, so it is null until the first resume.
	 */
	ConcessionItemAdapter adapter;
	TextView field;
	ImageView icon;
	ImageView close_bt;
	TextView trendTV;
	TextView income;
	RelativeLayout text_rl;
	LinearLayout title_bar_rl;
	ImageView info_bt;
	ListView concessions_list_view;

	LinearLayout income_ll;
	Context m_context;
	ImageView banner_imv;
	TextView desc_text;

	/**
	 * True only between onCreate and the first onResume when MyApplication.showConcessionsTut was
	 * set, so the tutorial shows once per raised flag.
	 */
	private boolean is_tut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its header layout
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.new_lists_screen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.new_listst_screen_header);

		field = (TextView) findViewById(R.id.field);
		icon = (ImageView) findViewById(R.id.icon);
		income_ll = (LinearLayout) findViewById(R.id.income_ll);
		banner_imv = (ImageView) findViewById(R.id.banner_imv);
		desc_text = (TextView) findViewById(R.id.desc_text);
		close_bt = (ImageView) findViewById(R.id.close_bt);
		trendTV = (TextView) findViewById(R.id.trendTV);
		income = (TextView) findViewById(R.id.income);
		title_bar_rl = (LinearLayout) findViewById(R.id.title_bar_rl);
		info_bt = (ImageView) findViewById(R.id.info_bt);
		text_rl = (RelativeLayout) findViewById(R.id.text_rl);
		// setHeader and setScreenMeta use the views found just above, so they must run after those
		// lookups.
		setHeader();
		setScreenMeta();
		concessions_list_view = (ListView) findViewById(R.id.LV);
		m_context = this;
		// Clearing the static flag at once stops later launches of this screen from showing the
		// tutorial, while is_tut keeps it for this instance.
		if (MyApplication.showConcessionsTut) {
			is_tut = true;
			MyApplication.showConcessionsTut = false;
		}
	}

	private void setScreenMeta() {
		banner_imv.setImageResource(R.drawable.concession_banner);
		desc_text
				.setText("Concessions open new assets available for purchase. Click on a concession to see the assets it unlocks");
		trendTV.setVisibility(View.GONE);
		income_ll.setVisibility(View.GONE);
		// Counts how often this screen is created. The count is read before it is bumped, so the
		// first visit reads 0 and the ninth reads 8, the first to pass the > 7 test.
		int conc_ver_count = AppResources.getSharedPrefs().getInt(
				"conn_scre_vis", 0);
		// From the ninth visit the description starts collapsed behind the info button; earlier
		// visits show it open with no button.
		if (conc_ver_count > 7) {
			info_bt.setVisibility(View.VISIBLE);
			text_rl.setVisibility(View.GONE);

			info_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Toggles the description and swaps the button image, so the yellow icon marks
					// the open state.
					if (text_rl.getVisibility() == View.GONE) {
						info_bt.setImageResource(R.drawable.info_btn_features_yellow);
						text_rl.setVisibility(View.VISIBLE);
					} else {
						info_bt.setImageResource(R.drawable.info_btn_features);
						text_rl.setVisibility(View.GONE);
					}
				}
			});

		} else {
			info_bt.setVisibility(View.GONE);
		}
		AppResources.getSharedPrefs().edit()
				.putInt("conn_scre_vis", conc_ver_count + 1).apply();
	}

	private void setHeader() {
		field.setText("CONCESSIONS");
		icon.setImageResource(R.drawable.concessions_icon);
		title_bar_rl.setBackgroundColor(MyApplication.getAppContext()
				.getResources().getColor(R.color.concessions_header_color));
		close_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the bottom tutorial dialog on MyApplication.getCurrentActivity() and does nothing if
	 * that is null; onResume sets it to this screen first. The mode picks what Next does. Mode 0
	 * changes the text and highlights row 1. Mode 1 calls adapter.openTutorialUnit and closes.
	 * Mode 10 opens BusinessMain and finishes this screen. Any other mode leaves the button with
	 * no effect.
	 */
	public void showTutorialDialog(String title, String subtitle, int mode) {
		if (MyApplication.getCurrentActivity() != null) {
			final Dialog dialog = new Dialog(
					MyApplication.getCurrentActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.new_assistant_help);

			Utills.setTransperentDialog(dialog);
			// Removes dimming so the list behind stays visible while the tutorial points at its
			// rows.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			AppResources.playSound(m_context, "social");
			TextView titleTV = (TextView) dialog.findViewById(R.id.title);
			final TextView subtitleTV = (TextView) dialog
					.findViewById(R.id.subtitle);
			Button button = (Button) dialog.findViewById(R.id.next_bt);
			TextView progressTV = (TextView) dialog
					.findViewById(R.id.tut_progress);

			titleTV.setText(title);
			subtitleTV.setText(subtitle);
			progressTV.setVisibility(View.GONE);

			// A one-element array lets the anonymous listener change the mode between clicks,
			// since captured locals must be effectively final.
			final int[] temp_mode = { mode };

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppResources.playSound(m_context,
							"general_button_click");

					if (temp_mode[0] == 0) {
						FireBaseAnalyticsManager.getInstance().logEvent(
								String.format("%s_lvl2_4", "tut_"));
						subtitleTV
								.setText("Let's buy a Commerce concession - that will allow us to operate Commerce businesses");
						// Highlights list position 1 for this step; the next click turns the same
						// highlight off.
						adapter.animateRow(1, concessions_list_view, true);
						temp_mode[0] = 1;
					} else if (temp_mode[0] == 1) {
						FireBaseAnalyticsManager.getInstance().logEvent(
								String.format("%s_lvl2_5", "tut_"));
						adapter.openTutorialUnit();
						adapter.animateRow(1, concessions_list_view, false);
						dialog.dismiss();
					} else if (temp_mode[0] == 10) {
						FireBaseAnalyticsManager.getInstance().logEvent(
								String.format("%s_lvl2_6", "tut_"));
						Intent intent = new Intent(m_context,
								BusinessMain.class);
						intent.putExtra("after_con_pur", "yes");
						startActivity(intent);
						dialog.dismiss();
						finish();

					}
				}
			});

			// Both cancel paths are off, so the tutorial closes only through its button.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Refills AppResources' concession data before creating the adapter, so the new list reflects
	 * current state. The flag goes to the adapter unchanged.
	 */
	private void fillConcessionsList(boolean doAnimateLastElement) {
		AppResources.fillConcessions();
		adapter = new ConcessionItemAdapter(this, AppResources.getConcessions(),
				doAnimateLastElement, this);
		concessions_list_view.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);

		// Makes this screen the TimedCompletionManager listener, so onTick and onFinish arrive
		// here while it is resumed.
		TimedCompletionManager.getInstance().setListener(this, 3);
		// setUI must run before the tutorial check, because the tutorial button uses the adapter
		// created there.
		setUI();

		if (is_tut) {
			FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_3", "tut_"));
			SoundUtills.playSoundWithDelay(R.raw.concessions_unlock_new_assets,
					500L);
			showTutorialDialog(
					"Concessions",
					"Buying a concession unlock additional assets available for purchase",
					0);
			is_tut = false;
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	public void setUI() {
		fillConcessionsList(false);
	}

	/**
	 * Refreshes the shared concession data and redraws the existing rows without replacing the
	 * adapter.
	 */
	public void onAssetPurchase() {
		AppResources.fillConcessions();
		concessions_list_view.invalidateViews();

	}

	/**
	 * One-page introduction; its button stores "is_concession_help_shown" as the string "true" in
	 * shared preferences, then closes.
	 */
	public void showConcessionsIntroduction() {
		final Dialog dialog = new Dialog(m_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_assistant_help);

		Utills.setTransperentDialog(dialog);
		Utills.setDialogFullWidth(dialog);
		AppResources.playSound(m_context, "social");
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
		Button button = (Button) dialog.findViewById(R.id.next_bt);
		TextView progressTV = (TextView) dialog.findViewById(R.id.tut_progress);
		title.setText(MyApplication.getAppContext().getResources()
				.getString(R.string.welcome_to_concessions_screen));
		subtitle.setText(MyApplication.getAppContext().getResources()
				.getString(R.string.concessions_screen_tut));
		progressTV.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppResources.playSound(m_context, "general_button_click");
				AppResources.getSharedPrefs().edit()
						.putString("is_concession_help_shown", "true").apply();
				dialog.dismiss();

			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	@Override
	public void onTick(TimedCompletion timedTask, long timeLeft) {
		// ui_index is used as the list position of the row to update.
		updateSingleRow(timedTask.ui_index, timeLeft, timedTask);

	}

	@Override
	public void onFinish(TimedCompletion timedTask) {
		// Passing 0 sends updateSingleRow down its finished branch.
		updateSingleRow(timedTask.ui_index, 0, timedTask);

	}

	public void updateSingleRow(int index, long timeLeft,
			TimedCompletion timedTask) {
		// Turns an adapter position into a child index among on-screen rows: position 5 with first
		// visible position 3 gives child 2. A row scrolled out of view yields null.
		View v = concessions_list_view.getChildAt(index
				- concessions_list_view.getFirstVisiblePosition());

		// Row is off screen: refresh the whole list only when the task is done
		if (v == null)
			if (timeLeft <= 0) {

				AppResources.fillConcessions();
				concessions_list_view.invalidateViews();
				return;
			} else
				return;
		TextView tempValTV = (TextView) v.findViewById(R.id.temp_val);
		if (timeLeft > 0) {
			try {
				// Splits milliseconds into whole minutes and leftover seconds: 125000 ms gives 2
				// minutes and 125 − 120 = 5 seconds, shown as "2 min, 5 sec".
				tempValTV
						.setText(""
								+ String.format(
										"%d min, %d sec",
										TimeUnit.MILLISECONDS
												.toMinutes(timeLeft),
										TimeUnit.MILLISECONDS.toSeconds(timeLeft)
												- TimeUnit.MINUTES
														.toSeconds(TimeUnit.MILLISECONDS
																.toMinutes(timeLeft))));
				concessions_list_view.invalidateViews();
			} catch (NullPointerException e) {

			}

		} else {
			// When time runs out, the data is refreshed and the adapter rebinds this row's
			// existing view in place through getView.
			AppResources.fillConcessions();
			concessions_list_view.getAdapter().getView(index, v,
					concessions_list_view);

		}
	}

	/**
	 * Plays the commerce sound and opens the tutorial in mode 10, whose button opens BusinessMain
	 * with the "after_con_pur" extra.
	 */
	public void afterCommercePurchase() {
		SoundUtills.playSound(R.raw.congrats_you_can_now_purchase_comm);
		showTutorialDialog("Congratulations!",
				"Now you can purchase \"Commerce\" businesses\n"
						+ "Let's see the new unlocked assets at the \"Business\" screen",
				10);
	}
}
