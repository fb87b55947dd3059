/*
 * Backs a ListView of investment items, where each row shows the owned level, the price and a
 * state that depends on whether TimedCompletionManager holds a running purchase under the item's
 * name. A row that is not being bought opens showConcessionDialog, whose buy button charges the
 * player. It then creates and starts a TimedCompletion for the next level and writes the owned
 * flag and new level into shared preferences. A row being bought shows a countdown and opens
 * finishNowdialog, which ends the purchase at once for coins or for free. openTutorialUnit and
 * animateRow drive the tutorial by opening the dialog in a locked mode and blinking a row.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.InvestmentItem;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SubsidiariesUsageManager;
import com.michael.tycoon_company_manager.screens.GoogleMaps;
import com.michael.tycoon_company_manager.screens.Investments;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements ListAdapter directly rather than extending a base adapter, so every adapter method,
 * including the observer hooks at the end, is written out here.
 */
public class InvestmentsItemAdapter implements ListAdapter, View.OnClickListener {

	/**
	 * Used to inflate rows, play sounds and show toasts; the dialogs instead use MyApplication's
	 * current activity.
	 */
	Context context;
	/**
	 * May be null; getCount then reports 0, but getItem and getView index it directly and assume a
	 * position below getCount.
	 */
	List<InvestmentItem> concessions;


	public InvestmentsItemAdapter(Context context, List<InvestmentItem> concessions) {
		this.context = context;
		this.concessions = concessions;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		if(concessions != null)
			return concessions.size();

		return 0;
	}

	@Override
	public Object getItem(int pos) {
		return concessions.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		// Recycled rows are reused and only a null convertView is inflated; if inflation throws,
		// the null view is returned as is.
		if (view == null) {
			try {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.concession_item_content, viewGroup, false);
			} catch (Exception e) {
				e.printStackTrace();
				return view;
			}
		}
		// All binding sits in one try block, so an exception part way leaves the row partly bound
		// and still returns it.
		try {
			final InvestmentItem investment = concessions.get(pos);
			final ImageView image = (ImageView) view.findViewById(R.id.concession_image);
			image.setImageResource(AppResources.getInvestmentImage(investment.type));
			((TextView) view.findViewById(R.id.concession_title)).setText(investment.name);

			final TextView isOwnView = (TextView) view.findViewById(R.id.is_own);
			final Button finishNowButton = (Button) view.findViewById(R.id.finish_now_bt);
			final TextView tempView = (TextView) view.findViewById(R.id.temp_val);
			final LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainll);


			//Level
			int level = SubsidiariesUsageManager.getInstance().getLevelByType(investment.type);

			// Level 10 (level 5 for type 11) displays as max. Below 1 the item is not owned and the
			// label is blank.
			if (level >= 1) {
				// Type 11 caps at level 5 and other types at 10: type 11 at level 3 shows "Level
				// 3" and at 5 shows max; another type at 7 shows "Level 7" and at exactly 10 shows
				// max.
				if (investment.type == 11 ? level < 5 : level != 10) {
					isOwnView.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + level);
				} else {
					isOwnView.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
				}

			} else {
				//Not owned yet
				isOwnView.setText("");
			}


			final TextView pricetv = (TextView) view.findViewById(R.id.concession_price);

			// coins_site selects a gold coin price over a dollar amount; the same choice is made
			// again in the dialog.
			if(investment.coins_site){
				pricetv.setText(investment.cost + " gold coins");
			}else{
				pricetv.setText("$" + AppResources.formatAsMoney(investment.cost));
			}

			final ImageView tradeButton = (ImageView) view.findViewById(R.id.trade_btn);
			// These three click listeners are always replaced below: the in-progress branch clears
			// them and the idle branch sets equivalent ones again.
			tradeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AppResources.playSound(context, "buy_sell_panel");
					showConcessionDialog(context, investment, pos, false);
				}
			});


				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AppResources.playSound(context, "buy_sell_panel");
						showConcessionDialog(context, investment, pos, false);
					}
				});


			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AppResources.playSound(context, "buy_sell_panel");
					showConcessionDialog(context, investment, pos, false);
				}
			});

			// Looked up by name, so the row's state follows whatever construction the manager
			// holds for this item name.
			final TimedCompletion timedCompletion = TimedCompletionManager.getInstance().getActiveConstruction(investment.name);

			if (timedCompletion != null) {

				// In-progress layout: level label and trade button hidden, finish-now button and
				// countdown shown, and the row no longer opens the purchase dialog.
				isOwnView.setVisibility(View.GONE);
				tradeButton.setVisibility(View.GONE);
				finishNowButton.setVisibility(View.VISIBLE);
				tempView.setVisibility(View.VISIBLE);

				tradeButton.setOnClickListener(null);
				image.setOnClickListener(null);
				mainLayout.setOnClickListener(null);

				// The price field is reused as a red "Buying <buildingType>..." status at 15dp;
				// the idle branch resets colour and size.
				pricetv.setText(MyApplication.getAppContext().getResources().getString(R.string.buying) + " " + timedCompletion.buildingType + "...");
				pricetv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				pricetv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));

				// Remaining milliseconds are clamped at 0. Example: left = 125000 gives toMinutes
				// 2 and 125 − 120 = 5 seconds, "2 min, 5 sec". The text is computed once per bind,
				// so it only changes when the row is rebound.
				long left = Math.max(0L, timedCompletion.endTime - ServerTimeManager.getInstance().getTime());
				tempView.setText("" +
						String.format("%d min, %d sec",
								TimeUnit.MILLISECONDS.toMinutes(left),
								TimeUnit.MILLISECONDS.toSeconds(left) -
										TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));

				finishNowButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						AppResources.playSound(context, "buy_sell_panel");
						// The coin cost is asked for at click time, not bind time, so it reflects
						// the time left when the button is tapped.
						finishNowdialog(investment.name, timedCompletion, TimedCompletionManager.getInstance().getFinishNowCoinsCost(timedCompletion));

					}
				});

				// Greys and half-fades the image while the purchase runs.
				setLocked(image);

			} else {

				// Every view change made by the in-progress branch is undone here, because a
				// recycled view may come from a row that was in progress.
				isOwnView.setVisibility(View.VISIBLE);
				tradeButton.setVisibility(View.VISIBLE);
				finishNowButton.setVisibility(View.GONE);
				tempView.setVisibility(View.GONE);

				pricetv.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.business_text_color));
				pricetv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

				tradeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AppResources.playSound(context, "buy_sell_panel");
						showConcessionDialog(context, investment, pos, false);
					}
				});


				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AppResources.playSound(context, "buy_sell_panel");
						showConcessionDialog(context, investment, pos, false);
					}
				});


				mainLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AppResources.playSound(context, "buy_sell_panel");
						showConcessionDialog(context, investment, pos, false);
					}
				});

				// Restores full colour and opacity that setLocked may have removed on a recycled
				// view.
				setUnlocked(image);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Long toast on the adapter's context.
	 */
	public void showToast(String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds and shows the buy/upgrade dialog on the current activity. position is stored on the
	 * created TimedCompletion as ui_index, and tutorial locks the dialog so only the explore
	 * button works.
	 */
	public void showConcessionDialog(
		Context context, final InvestmentItem investment, final int position, boolean tutorial) {

		final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_dialog_investement);

		final ImageButton closedialog = (ImageButton) dialog.findViewById(R.id.close);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView concessiontitle = (TextView) dialog.findViewById(R.id.name);
		final TextView moneymoney = (TextView) dialog.findViewById(R.id.curr_money_TV);
		TextView income_label = (TextView) dialog.findViewById(R.id.income_label);
		TextView tax_label = (TextView) dialog.findViewById(R.id.tax_label);

		// For type 11 the income and tax rows are relabelled as current and next risk level.
		if (investment.type == 11) {
			income_label.setText(MyApplication.getAppContext().getResources().getString(R.string.current_allowed_risk_level));
			tax_label.setText(MyApplication.getAppContext().getResources().getString(R.string.next_risk_level));
		}
		TextView maxbuy = (TextView) dialog.findViewById(R.id.max_buy);
		final ImageView imageType = (ImageView) dialog.findViewById(R.id.selected_image);
		TextView concessiontype = (TextView) dialog.findViewById(R.id.concession_type);
		TextView income = (TextView) dialog.findViewById(R.id.income);
		TextView price = (TextView) dialog.findViewById(R.id.price);
		TextView tax_value = (TextView) dialog.findViewById(R.id.tax_value);
		TextView i_have_value_TV = (TextView) dialog.findViewById(R.id.i_have_value_TV);

		Button explorebt = (Button) dialog.findViewById(R.id.explorebt);

		closedialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// Shows the player's current money for comparison with the price.
		moneymoney.setText("" + AppResources.formatAsMoney(AppResources.getMoney()));
		title.setText(investment.name);
		concessiontitle.setText(investment.name);

		if(!investment.coins_site){
			price.setText("$" + AppResources.formatAsMoney(investment.cost));
		} else {
			price.setText(investment.cost + " gold coins");
		}

		concessiontype.setText(investment.desc);
		// Type 11 fills both fields with risk level text for the current and next level. Other
		// types show getTotalPrizeIncrease as a percentage, false for the current field and true
		// for the field type 11 labels as next.
		if (investment.type == 11) {
			income.setText(AppResources.getRiskLevelByBrockgrageCompany(investment.level));
			tax_value.setText(AppResources.getRiskLevelByBrockgrageCompany(investment.level + 1));
		} else {
			income.setText("" + SubsidiariesUsageManager.getInstance().getTotalPrizeIncrease(investment.type, investment.level, false) + "%");
			tax_value.setText("" + (SubsidiariesUsageManager.getInstance().getTotalPrizeIncrease(investment.type, investment.level, true)) + "%");
		}
		// The value shown comes from maintaince_per_action, formatted as dollars.
		i_have_value_TV.setText("$" + AppResources.formatAsMoney(investment.maintaince_per_action));
		imageType.setImageResource(AppResources.getInvestmentImage(investment.type));
		TextView level = (TextView) dialog.findViewById(R.id.level);
		final Button buy = (Button) dialog.findViewById(R.id.buy);
		// Level handling mirrors the row label: levels 1 to cap−1 show the level with Upgrade; at
		// or above the cap it shows the cap, max and a disabled button. Below 1 it shows BUY and
		// the level to be bought, e.g. level 0 shows "Level 1".
		if (investment.type == 11) {
			if ((investment.level >= 1) && (investment.level < 5)) {
				level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + investment.level);
				buy.setText(MyApplication.getAppContext().getResources().getString(R.string.upgrade_uc));
			} else if (investment.level >= 5) {
				level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + 5);
				buy.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
				tax_value.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
				concessiontype.setText(investment.desc);
				buy.setEnabled(false);
			} else {
				buy.setText("BUY");
				level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (investment.level + 1));
			}
		} else {
			if ((investment.level >= 1) && (investment.level < 10)) {
				level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + investment.level);
				buy.setText(MyApplication.getAppContext().getResources().getString(R.string.upgrade_uc));
			} else if (investment.level >= 10) {
				level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + 10);
				buy.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
				tax_value.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
				concessiontype.setText(investment.desc);
				buy.setEnabled(false);
			} else {
				buy.setText("BUY");
				level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (investment.level + 1));
			}
		}

		// An empty string means buying is allowed. Any other message disables the buy button,
		// replaces its label with the message and hides the explore button.
		String investmentBuyEnabledMessage = SubsidiariesUsageManager.isInvestmentBuyEnabled(investment.type);
		if(!investmentBuyEnabledMessage.equals("")){

			buy.setEnabled(false);
			buy.setText(investmentBuyEnabledMessage);
			explorebt.setVisibility(View.GONE);
		}

		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nn;
				if(!investment.coins_site){

					// Dollar purchases pass the cost as the first argument and coin purchases pass
					// it, cast to int, as the third; an empty result means the purchase is valid.
					nn = AppResources.validateBuy(investment.cost, 5, 0, true);
				}else{
					nn = AppResources.validateBuy(0, 5, (int) investment.cost, true);
				}

				if (nn.equals("")) {
					if(!investment.coins_site){
						AppResources.substractUser(investment.cost, 5, 0);
					}else{
						AppResources.substractUser(0, 5, (int) investment.cost);

						// Only coin purchases are logged as a virtual currency spend.
						int spentCoins = (int) investment.cost;
						String itemType = investment.name;
						VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", spentCoins, itemType, "subsidiaries_upgrade", "subsidiaries");
						FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
					}
					// The purchase runs from the server time now to now plus getTimeForFinish(4,
					// cost); the server time is read separately for start and end.
					TimedCompletion timedCompletion = new TimedCompletion(
							investment.name,
							0,
							ServerTimeManager.getInstance().getTime(),
							ServerTimeManager.getInstance().getTime() +
								TimedCompletionManager.getInstance().getTimeForFinish(
									4, investment.cost),
							4,
							AppResources.getKeyByInvestmentType(investment.type));

					//This is for building investment
					timedCompletion.investement_level_key = AppResources.getInvestmentLevelKeyByInvestmentType(investment.type);
					// The task carries the target level (current + 1) and the row index, so the
					// manager can tie it back to this investment and row.
					timedCompletion.investement_level = investment.level + 1;
					timedCompletion.ui_index = position;

					// The task is registered with the manager before it is started.
					TimedCompletionManager.getInstance().addTimedTask(timedCompletion);
					timedCompletion.start();

					// The owned flag and the new level are stored immediately at purchase, not
					// when the timer ends.
					AppResources.setValueToShredPrefrences(AppResources.getKeyByInvestmentType(investment.type), true);

					// The next statement casts the current activity to Investments, so this dialog
					// requires that screen to be in front when buying; onAssetPurchase lets it
					// react to the purchase.
					AppResources.setValueToShredPrefrences(AppResources.getInvestmentLevelKeyByInvestmentType(investment.type), investment.level + 1);
					((Investments) MyApplication.getCurrentActivity()).onAssetPurchase();

					AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), 0);

				} else {
					AppResources.ShowToast(MyApplication.getCurrentActivity(), nn, 0);
				}

				// The dialog closes after both a successful and a refused purchase.
				dialog.dismiss();
			}
		});

		explorebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tutorial path dismisses the dialog and finishes the current activity before
				// starting the map screen.
				if(tutorial){
					// Logs the tutorial step event "tut__lvl2_16" built by the format call.
					FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_16", "tut_"));
					explorebt.clearAnimation();
					dialog.dismiss();
					MyApplication.getCurrentActivity().finish();
					Intent intent = new Intent(MyApplication.getCurrentActivity(), GoogleMaps.class);
					intent.putExtra("show_tutorial","yes");
					MyApplication.getCurrentActivity().startActivity(intent);
				}else{
					// Outside the tutorial the map opens in explore mode for this investment type,
					// and the current activity stays open underneath.
					Intent intent = new Intent(MyApplication.getCurrentActivity(), GoogleMaps.class);
					intent.putExtra("explore", true);
					intent.putExtra("site_type", investment.type);
					MyApplication.getCurrentActivity().startActivity(intent);
					dialog.dismiss();
				}
			}
		});


		// Tutorial mode disables buying, blocks outside taps, back and the close button, and
		// blinks the explore button every 1500 ms, leaving Explore as the only way out.
		if(tutorial){
			buy.setEnabled(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			closedialog.setVisibility(View.GONE);
			MyApplication.startBlinkAnimation(explorebt, 1500);
		}

		dialog.show();

	}

	/**
	 * Saturation 0 turns the image grey, and alpha 128 of 255 makes it about half transparent.
	 */
	private void setLocked(ImageView image) {

		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		image.setColorFilter(filter);

		image.setImageAlpha(128);
	}

	/**
	 * Clears both effects of setLocked.
	 */
	private void setUnlocked(ImageView image) {
		image.setColorFilter(null);
		image.setImageAlpha(255);
	}

	@Override
	public void onClick(View view) {}

	/**
	 * Reports not empty even when the list is null or has no items.
	 */
	public boolean isEmpty() {
		return false;
	}

	private void deleteItem(int position) {}

	/**
	 * Every position reports disabled, matching areAllItemsEnabled, so rows do not act as
	 * selectable list items; taps reach the listeners set on the row's own views.
	 */
	@Override
	public boolean isEnabled(int arg0) {
		return false;
	}


	/**
	 * gold_coins_cost of -1 marks a free finish; any other value is the number of coins charged.
	 */
	private void finishNowdialog(String itemType, final TimedCompletion timedCompletion, final int gold_coins_cost) {

		final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.finish_now_dialog);

		final ImageView closedialog = (ImageView) dialog.findViewById(R.id.closeBT);
		TextView title = (TextView) dialog.findViewById(R.id.text);
		final Button yes = (Button) dialog.findViewById(R.id.yes);

		// A free finish uses the free wording and strips the button's compound drawables; a paid
		// finish names the coin cost in the title and the button.
		if (gold_coins_cost == -1) {
			title.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + timedCompletion.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_free_question_mark));

			yes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));
		} else {
			title.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + timedCompletion.buildingType + " " + MyApplication.getAppContext().getResources().getString(R.string.for_str) + " " + gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_question_mark));
			yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);
		}

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Validation runs with only the coin amount set, and the same check runs for a
				// free finish with -1 as that amount.
				String validationStatus = AppResources.validateBuy(0, 0, gold_coins_cost, false);
				if (validationStatus.equals("")) {

					// endTime is set to now and the task is marked finished before
					// onInvestementsFinish, so the manager receives it already complete.
					timedCompletion.endTime = ServerTimeManager.getInstance().getTime();
					timedCompletion.isFinished = true;

					// Coins are subtracted directly from the "gold_coins" preference only for a
					// positive cost, so 0 and -1 charge nothing.
					if ((gold_coins_cost > 0) && (gold_coins_cost != -1)) {
						AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - gold_coins_cost).apply();
					}
					TimedCompletionManager.getInstance().onInvestementsFinish(timedCompletion);

					// Free finishes increase the free-use counter; paid ones are logged as a coin
					// spend instead.
					if (gold_coins_cost == -1) {
						int usedFinishNow = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
						AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", usedFinishNow + 1).apply();
					}else{
						VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", gold_coins_cost, itemType, "hurry_finish", "subsidiaries");
						FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
					}
					// The total finish-now counter is increased for both free and paid finishes.
					int finNowNumber = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
					AppResources.getSharedPrefs().edit().putInt("fin_now_num", finNowNumber + 1).apply();

					dialog.dismiss();

				} else {
					// On a failed check the toast explains why and the dialog stays open.
					AppResources.ShowToast(MyApplication.getCurrentActivity(), validationStatus, 1);
				}
			}
		});
		closedialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Opens the tutorial dialog for each item named "Mining company", always passing position 1
	 * whatever its index in the list.
	 */
	public void openTutorialUnit() {

		if(concessions != null){
			for (InvestmentItem investment :
					concessions) {
				if(investment.name.equals("Mining company")){
					showConcessionDialog(MyApplication.getCurrentActivity(), investment, 1, true);
				}
			}
		}
	}

	/**
	 * Starts or stops a blink on the row at rowIndex. A visible row is found among the ListView's
	 * children; otherwise a fresh view is built through getView, and that view is not attached to
	 * the list.
	 */
	public void animateRow(int rowIndex, ListView listView,boolean enable) {

		if(concessions != null){
			int firstPosition = listView.getFirstVisiblePosition();
			int wantedChild = rowIndex - firstPosition;
			// Say, first visible position is 8, you want position 10, wantedChild will now be 2
			// So that means your view is child #2 in the ViewGroup:
			View view;
			if (wantedChild >= 0 && wantedChild <= (listView.getChildCount() - 1)) {
				// Logged whenever the row is found among the visible children, whatever rowIndex
				// is.
				Log.d(AppResources.TAG, "getViewByPosition returning position 2");
				view = listView.getChildAt(wantedChild);
			}
			else {
				view = listView.getAdapter().getView(rowIndex, null, listView);
			}
			// enable starts a 200 ms blink; otherwise any running animation on the view is
			// cleared.
			if(enable){
				MyApplication.startBlinkAnimation(view, 200);
			}else {
				view.clearAnimation();
			}
		}
	}

	/**
	 * A single view type means every recycled view given to getView uses the row layout inflated
	 * there.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

	}
}
