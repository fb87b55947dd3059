/*
 * Shows one bidding contract, picked from ContractsManager's list by the "cont_ind" extra. The
 * player can place bids and spend limited rank checks through RestHttpClientUsage, which answers
 * via onBidRankingReceived and onBidPosted. A Handler loop in startTimeUpdate redraws the time
 * left each second from the contract's timeToEnd and hides the send control at zero. onResume
 * restarts the loop and onPause cancels it, so one loop runs while the screen is in front. Both
 * callbacks update the rank and check views; the ranking callback also saves the contract through
 * ContractsManager.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Contract;
import com.michael.tycoon_company_manager.classes.ContractsManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.interfaces.IContractListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class ContractScreen extends Activity implements IContractListener {

	Context m_context;
	/**
	 * The contract object taken from ContractsManager's list. Callbacks change its
	 * rankCheckCounter and currentRank directly, and saveContractsToSp then stores the list.
	 */
	Contract item = null;
	TextView curret_bid;
	TextView last_checked_rank;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Shared by every timer post, so removeCallbacksAndMessages(null) in onPause and onResume
	 * cancels all pending updates at once.
	 */
	final Handler handler = new Handler();
	ImageView check_now;
	TextView check_now_attempts;
	RelativeLayout send;
	Button set_min;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_contract_screen);
		m_context = this;

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// A missing extra falls back to position 0.
		int index = getIntent().getIntExtra("cont_ind", 0);

		// The list must exist and the index must be non-negative; otherwise finish is called.
		if (ContractsManager.getInstance().getContracts() != null
				&& index > -1) {
			item = ContractsManager.getInstance().getContracts().get(index);
		} else
			finish();
		if (item == null)
			finish();

		TextView name = (TextView) findViewById(R.id.name);

		TextView amount = (TextView) findViewById(R.id.reward);
		TextView num_of_winners = (TextView) findViewById(R.id.num_of_winners);
		check_now_attempts = (TextView) findViewById(R.id.check_now_attempts);
		ImageView close_iv = (ImageView) findViewById(R.id.close_iv);
		TextView place_bid = (TextView) findViewById(R.id.place_bid_tv);
		TextView min_bid = (TextView) findViewById(R.id.min_bid);
		curret_bid = (TextView) findViewById(R.id.curret_bid);
		last_checked_rank = (TextView) findViewById(R.id.last_checked_rank);
		check_now = (ImageView) findViewById(R.id.check_now);
		final EditText bid_et = (EditText) findViewById(R.id.bid_et);
		send = (RelativeLayout) findViewById(R.id.send);
		final TextView time_to_end = (TextView) findViewById(R.id.timeLeft);
		ImageView selected_image = (ImageView) findViewById(R.id.selected_image);
		TextView market_value = (TextView) findViewById(R.id.market_value_val);
		TextView unit_name_tv = (TextView) findViewById(R.id.unit_name_tv);
		set_min = (Button) findViewById(R.id.set_min);

		place_bid.setText("PLACE BID  \u00d7");
		set_min.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Fills the field with the minimum bid cast to int, so any fraction is dropped.
				bid_et.setText(""+(int) item.minBid);

			}
		});
		try {

			selected_image
					.setImageResource(Contract.getDrawableId(item.rewardUnitName));
			if (item.issuer != null)
				name.setText(item.issuer);

			unit_name_tv.setText(item.rewardUnitName);

			amount.setText(AppResources.formatAsMoney(item.rewardAmount));
			num_of_winners.setText(item.amountOfWinners
					+ " "
					+ MyApplication.getAppContext().getResources()
							.getString(R.string.winners));
			min_bid.setText(MyApplication
					.getAppContext()
					.getResources()
					.getString(R.string.min_bid_with_dollar)
					+ (AppResources.formatAsMoney(item.minBid)));
			curret_bid.setText("$" + AppResources.formatAsMoney(item.currentBid));
			last_checked_rank.setText(item.currentRank + "");
			market_value.setText("$"
					+ AppResources.formatAsMoney(item.market_value));
			final Contract temp = item;
			// The icon and the attempts label send the same ranking request. The answer arrives in
			// onBidRankingReceived, which spends one check.
			check_now.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					try {
						RestHttpClientUsage.getBidRanking(
								(IContractListener) m_context, temp);

						Bundle bundle = new Bundle();
						bundle.putString("user_level", String.valueOf(AppResources.level));
						mFirebaseAnalytics.logEvent("get_bid_ranking", bundle);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			check_now_attempts.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					try {
						RestHttpClientUsage.getBidRanking(
								(IContractListener) m_context, temp);
						Bundle bundle = new Bundle();
						bundle.putString("user_level", String.valueOf(AppResources.level));
						mFirebaseAnalytics.logEvent("get_bid_ranking", bundle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Rank checks are offered only while checks remain and a bid exists. The currentBid
			// test below runs last, so with no bid both controls stay hidden even when checks
			// remain.
			if (item.rankCheckCounter <= 0) {
				check_now.setVisibility(View.GONE);
				check_now_attempts.setVisibility(View.GONE);
			} else {
				check_now.setVisibility(View.VISIBLE);
				check_now_attempts.setText("check rank " + item.rankCheckCounter
						+ " "
						+ MyApplication.getAppContext().getResources()
								.getString(R.string.left));
			}
			if (item.currentBid == 0) {
				check_now.setVisibility(View.GONE);
				check_now_attempts.setVisibility(View.GONE);

			}

			// Validates the typed bid in order: not empty, not below minBid, below current money,
			// then AppResources.validateBuy(0, 0, 1, false), whose non-empty result is shown as
			// the message. It posts only if all pass. A bid equal to the player's money is
			// refused, e.g. 1000 with 1000 in hand.
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (bid_et.getText().toString().isEmpty()) {
							AppResources
									.ShowToast(
											MyApplication.getCurrentActivity(),
											MyApplication
													.getAppContext()
													.getResources()
													.getString(
															R.string.please_enter_bid),
											Toast.LENGTH_SHORT);
							return;
						}
						// Long.valueOf throws on text that is not a whole number; the outer catch
						// turns that into the "valid number" toast.
						if (Long.valueOf(bid_et.getText().toString()) < temp.minBid) {
							AppResources.ShowToast(
									MyApplication.getCurrentActivity(),
									MyApplication
											.getAppContext()
											.getResources()
											.getString(
													R.string.min_bid_with_dollar)
											+ AppResources
													.formatAsMoney(temp.minBid),
									Toast.LENGTH_SHORT);
							return;
						}
						if (Long.valueOf(bid_et.getText().toString()) >= AppResources
								.getMoney()) {
							AppResources
									.ShowToast(
											MyApplication.getCurrentActivity(),
											MyApplication
													.getAppContext()
													.getResources()
													.getString(
															R.string.you_dont_have_enough_money_for_this_bid),
											Toast.LENGTH_SHORT);
							return;
						}
						String temp_res = AppResources.validateBuy(0, 0, 1,
								false);
						if (!temp_res.isEmpty()) {
							AppResources.ShowToast(
									MyApplication.getCurrentActivity(),
									temp_res, Toast.LENGTH_SHORT);
							return;
						}
						try {
							// The result arrives later in onBidPosted; the field is cleared right
							// after sending.
							RestHttpClientUsage.postBid(
									(IContractListener) m_context, temp,
									Long.valueOf(bid_et.getText().toString()));
							Bundle bundle = new Bundle();
							bundle.putString("user_level", String.valueOf(AppResources.level));
							mFirebaseAnalytics.logEvent("post_bid", bundle);
							bid_et.setText("");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						AppResources.ShowToast(
								MyApplication.getCurrentActivity(),
								"Please enter a valid number",
								Toast.LENGTH_SHORT);
					}
				}
			});
			// Starts the one-second countdown loop. onResume clears pending posts and starts it
			// again, so this loop is replaced on the first resume.
			startTimeUpdate(item, time_to_end, send);

			// Writes the time once at once, so the label is filled during the first second; e.g.
			// 90000 ms shows "1 min, 30 sec".
			time_to_end.setText(""
					+ String.format(
							"%d min, %d sec",
							TimeUnit.MILLISECONDS.toMinutes(item.timeToEnd),
							TimeUnit.MILLISECONDS.toSeconds(item.timeToEnd)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(item.timeToEnd))));
		} catch (Exception e) {

		}
		close_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
		if (item != null) {
			// Clearing first stops a second loop from stacking on one still pending.
			handler.removeCallbacksAndMessages(null);
			startTimeUpdate(item, (TextView) findViewById(R.id.timeLeft), send);
		}
	}
	
	/**
	 * Each run reads item.timeToEnd afresh rather than counting down itself, so the label moves
	 * only as that field changes. While it is positive the runnable reposts itself after one
	 * second. At zero or below it shows the ended text, disables and hides send, and stops
	 * reposting.
	 */
	private void startTimeUpdate(final Contract item,
			final TextView time_to_end, final RelativeLayout send) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (item.timeToEnd > 0) {
					Log.d("contract", "contracts screen time update");
					time_to_end.setText(""
							+ String.format(
									"%d min, %d sec",
									TimeUnit.MILLISECONDS.toMinutes(item.timeToEnd),
									TimeUnit.MILLISECONDS.toSeconds(item.timeToEnd)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(item.timeToEnd))));
					handler.postDelayed(this, 1 * 1000);
				} else {
					time_to_end.setText(MyApplication.getAppContext()
							.getResources().getString(R.string.ended));
					send.setEnabled(false);
					send.setVisibility(View.GONE);
					send.invalidate();
				}
				time_to_end.invalidate();
			}
		}, 1 * 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer loop while the screen is not in front; onResume starts it again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBidRankingReceived(int rank) {
		if (rank == -1)
			AppResources.ShowToast(MyApplication.getCurrentActivity(),
					MyApplication.getAppContext().getResources()
							.getString(R.string.sorry_contract_dont_exist),
					Toast.LENGTH_SHORT);
		else if (rank == -2)
			AppResources.ShowToast(MyApplication.getCurrentActivity(),
					MyApplication.getAppContext().getResources()
							.getString(R.string.sorry_contract_is_finished),
					Toast.LENGTH_SHORT);
		else if (rank == -3)
			AppResources
					.ShowToast(
							MyApplication.getCurrentActivity(),
							MyApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.sorry_error_occured_try_again_later),
							Toast.LENGTH_SHORT);
		else {
			AppResources.ShowToast(
					MyApplication.getCurrentActivity(),
					MyApplication.getAppContext().getResources()
							.getString(R.string.you_are_currently_on)
							+ " "
							+ rank
							+ " "
							+ MyApplication.getAppContext().getResources()
									.getString(R.string.place),
					Toast.LENGTH_LONG);

			last_checked_rank.setText(rank + "");
			// Example: 3 checks left becomes 2 and both controls stay visible; with 1 left, the
			// next success leaves 0 and hides them.
			item.rankCheckCounter--;
			check_now_attempts.setText("check rank " + item.rankCheckCounter
					+ " "
					+ MyApplication.getAppContext().getResources()
							.getString(R.string.left));
			if (item.rankCheckCounter > 0) {
				check_now.setVisibility(View.VISIBLE);
				check_now_attempts.setVisibility(View.VISIBLE);
			} else {
				check_now.setVisibility(View.GONE);
				check_now_attempts.setVisibility(View.GONE);
			}
			item.currentRank = rank;
			ContractsManager.getInstance().saveContractsToSp();

		}

	}

	@Override
	public void onBidPosted(int rank,long new_bid, int cont_ind) {
		if (rank == -1)
			AppResources.ShowToast(MyApplication.getCurrentActivity(),
					MyApplication.getAppContext().getResources()
							.getString(R.string.sorry_contract_dont_exist),
					Toast.LENGTH_SHORT);
		else if (rank == -2)
			AppResources.ShowToast(MyApplication.getCurrentActivity(),
					MyApplication.getAppContext().getResources()
							.getString(R.string.sorry_contract_is_finished),
					Toast.LENGTH_SHORT);
		else if (rank == -3)
			AppResources
					.ShowToast(
							MyApplication.getCurrentActivity(),
							MyApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.error_posting_please_check_your_internet_connection),
							Toast.LENGTH_SHORT);
		else {
			AppResources.ShowToast(
					MyApplication.getCurrentActivity(),
					MyApplication.getAppContext().getResources()
							.getString(R.string.you_are_currently_on)
							+ " "
							+ rank
							+ " "
							+ MyApplication.getAppContext().getResources()
									.getString(R.string.place) + "!",
					Toast.LENGTH_LONG);
			last_checked_rank.setText(rank + "");
			curret_bid.setText("$" + AppResources.formatAsMoney(new_bid));

			if (item.rankCheckCounter > 0) {
				check_now.setVisibility(View.VISIBLE);
				check_now_attempts.setVisibility(View.VISIBLE);
			} else {
				check_now.setVisibility(View.GONE);
				check_now_attempts.setVisibility(View.GONE);
			}
			AppResources.substractUser(0,0, 1);
			ContractsManager.getInstance().updateContractAfterBidPosting(
					cont_ind,new_bid,rank);
			// Running count of successful bids, kept in shared preferences.
			int contract_bid = AppResources.getSharedPrefs().getInt(
					"contract_bid", 0);
			AppResources.getSharedPrefs().edit()
					.putInt("contract_bid", contract_bid + 1).apply();
			// Logged to analytics as one coin spent on contracts.
			VirtualCurrenySpend vcs=new VirtualCurrenySpend("coins", 1, "contracts", "contract_bid", "contracts");
			FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(vcs);
		}

	}

	@Override
	public void onContractFinised(boolean flag) {

	}

}
