/*
 * Shows one war between two countries, looked up in WarsManager by the "war_id" intent extra, with
 * flags, scores, company counts, a countdown to the war's end and a top-contributors list. Players
 * donate money or coins through a dialog that validates the amount, deducts it locally and posts
 * it to the server. When onDonationCompleted is called, donations are hidden for a ten-minute
 * cooldown tracked by a CountDownTimer and by WarsManager per war id. The target button asks the
 * server for a company in the opposing country and opens the attack screen with it. The activity
 * registers with WarsManager in onResume and unregisters in onStop, and receives war updates and
 * contributor lists through its listener callbacks.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ForeighWarItemAdapter;
import com.michael.tycoon_company_manager.adapters.WarContributersItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.CountryWar;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.classes.WarContributor;
import com.michael.tycoon_company_manager.classes.WarDonation;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.ICompanyToAttackListener;
import com.michael.tycoon_company_manager.interfaces.IDonationListener;
import com.michael.tycoon_company_manager.interfaces.IWarContributer;
import com.michael.tycoon_company_manager.interfaces.IWarListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Implements four listener interfaces so WarsManager and RestHttpClientUsage can call back into
 * this screen; the war field is the shared state that all callbacks, timers and click handlers
 * read.
 */
public class WarScreen extends Activity implements IDonationListener , IWarListener,
		ICompanyToAttackListener,IWarContributer
{
	Context context;
	/**
	 * Current war; onWarsDataReceived replaces it with a newer object of the same id, and handlers
	 * and timers read it through this field rather than holding their own copy.
	 */
	CountryWar war;
	ForeighWarItemAdapter adapter;
	/**
	 * Counts down to the war's end; startTimeUpdate cancels and recreates it, and onDestroy
	 * cancels it.
	 */
	CountDownTimer timer;
	/**
	 * Counts down the donation cooldown; startCoolDownTimerUpdate cancels any previous one so only
	 * one runs.
	 */
	CountDownTimer donation_timer;

	private final int DONATE_MONEY = 0;
	private final	int DONATE_GOLD = 0;
	TextView time_left;
	TextView donation_cooldown;
	ListView contributers_lv;
	ProgressBar ranking_pb;
	TextView attacking_country_name;
	TextView attacking_country_points;
	
	TextView att_country_name;
	TextView att_country_points;
	
	ImageView attacking_country_flag;
	ImageView att_country_flag;
	int war_id;
	TextView attacking_companies_num;
	TextView att_companies_num;
	
	Button donate_money_bt;
	Button donate_gold_bt;
	Button target_bt;
	/**
	 * Preference flag set once the intro help dialog has been shown, so the dialog appears only on
	 * the first visit.
	 */
	private final String WAR_SCREEN_INTRO_KEY = "war_screen_intro_key";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.war_screen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.lists_screens_titel);
		// getExtras() is null when the intent carries no extras, so callers must supply "war_id";
		// an absent key reads as 0.
		war = WarsManager.getInstance().getWarById(getIntent().getExtras().getInt("war_id"));
		
		
		// Kept so the anonymous target listener can cast it back to WarScreen when passing it as
		// the REST listener.
		context = this;
		// finish() only schedules closing; the rest of onCreate still runs, which is why the
		// cooldown and timer blocks below test war for null.
		if(war == null)
			finish();
		
		((Button)findViewById(R.id.trendBT)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.field)).setText(MyApplication.getAppContext().getResources().getString(R.string.war_room));
		((ImageView)findViewById(R.id.icon)).setImageResource(R.drawable.war_room_icon);
		((TextView)findViewById(R.id.income_label)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.income)).setVisibility(View.GONE);
		contributers_lv = (ListView)findViewById(R.id.contributers_lv);
		ranking_pb = (ProgressBar)findViewById(R.id.ranking_pb);
		attacking_country_name = (TextView)findViewById(R.id.attacking_country_name);
		 attacking_country_points = (TextView)findViewById(R.id.attacking_country_points);
		
		 att_country_name = (TextView)findViewById(R.id.att_country_name);
		 
		 att_country_points = (TextView)findViewById(R.id.att_country_points);
		 time_left = (TextView)findViewById(R.id.time_left);
		 
		 
		 attacking_country_flag = (ImageView)findViewById(R.id.attacking_country_flag);
		 att_country_flag = (ImageView)findViewById(R.id.att_country_flag);
		 attacking_companies_num = (TextView)findViewById(R.id.attacking_companies_num);
		 att_companies_num = (TextView)findViewById(R.id.att_companies_num);
		 
		 donate_money_bt = (Button)findViewById(R.id.donate_money_bt);
		 donate_gold_bt = (Button)findViewById(R.id.donate_gold_bt);
		 target_bt= (Button)findViewById(R.id.target_bt);
		 donation_cooldown = (TextView)findViewById(R.id.donation_cooldown);
		 
		 
		 donate_money_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showDonateDialog(war, WarDonation.TYPE_MONEY);
				
			}
		});
		 
		 
		 donate_gold_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showDonateDialog(war,WarDonation.TYPE_COINS);
			}
		});
		 
		 target_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// Targets the opposing side: defaults to the attacked country and switches to
					// the attacker when the attacked country is the player's, compared
					// case-insensitively. E.g. attacker "France", attacked "Spain", player "spain"
					// gives "France".
					String country = war.attacked_cou;
					
					if(war.attacked_cou.toLowerCase().equals(AppResources.player_country.toLowerCase()))
						country = war.attacking_cou;
					
					
					// Passes this screen, which implements ICompanyToAttackListener, so the chosen
					// company can be delivered back to onCompanyToAttackReceived.
					RestHttpClientUsage.GetCompanyByCountryAndLevel(country,(WarScreen)context);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				
			}
		});
		 
		 
		 
		 
		// A cooldown from an earlier donation is kept by WarsManager per war id, so reopening the
		// screen resumes it with the donate buttons hidden.
		if (war != null && WarsManager.getInstance().getDonationCoolDown(war.id) > 0)
		{
			long cool_down_ms = WarsManager.getInstance().getDonationCoolDown(war.id);

			donation_cooldown.setVisibility(View.VISIBLE);
			// Zero-padded minutes within the hour and seconds within the minute: 125000 ms gives 2
			// minus 0 minutes and 125 minus 120 seconds, shown as "02:05"; whole hours are
			// dropped.
			donation_cooldown.setText(MyApplication.getAppContext().getResources().getString(R.string.donate_enabled_in)
					+ " "
					+ String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(cool_down_ms)
									- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(cool_down_ms)),
							TimeUnit.MILLISECONDS.toSeconds(cool_down_ms)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(cool_down_ms))));

			DisableDonations();
			startCoolDownTimerUpdate(donation_cooldown, cool_down_ms);

		} else
		{
			donation_cooldown.setVisibility(View.GONE);

		}

		// Starts the end-of-war countdown from the war's current time_to_finish.
		if (war != null)
			startTimeUpdate(time_left, war.time_to_finish);
		
	}

	/**
	 * Builds a money or coin donation dialog showing the player's balance from shared preferences
	 * and the type's minimum; on confirm, checks run in order and only the first failing one shows
	 * a toast.
	 */
	public void showDonateDialog(final CountryWar war,final int donation_type)
	{
		try
		{
			// The dialog is owned by the activity MyApplication tracks, which onResume sets to
			// this screen.
			final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.donate_dialog);

			TextView curr_money_TV = (TextView)dialog.findViewById(R.id.curr_money_TV);
			final EditText nameET = (EditText)dialog.findViewById(R.id.nameET);
			TextView min_donation_TV = (TextView)dialog.findViewById(R.id.min_donation);

			// Stays 0 for a type that is neither money nor coins, leaving the minimum check with
			// no lower bound above zero.
			long miniimum_donation = 0;
			if(donation_type == WarDonation.TYPE_MONEY)
			{
				curr_money_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.current_money_and_dollar)
						+ ""
						+ AppResources.formatAsMoney(AppResources.getSharedPrefs().getLong(
								"money", 0)));
				miniimum_donation =  WarDonation.min_money_donation;
				min_donation_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.minimum_donation_is)+" $"+AppResources.formatAsMoney(miniimum_donation));

			}

			
			if(donation_type == WarDonation.TYPE_COINS)
			{
				curr_money_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.current_coins)+": "+AppResources.formatAsMoney(AppResources.getSharedPrefs().getInt(
							"gold_coins", 0)));
				miniimum_donation =  WarDonation.min_coins_donation;
				min_donation_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.minimum_donation_is)+" "+miniimum_donation);

			}
			
			
			// Copied to a final local so the click listener can read it.
			final long final_min_donation = miniimum_donation;
			Button confirm_bt = (Button)dialog.findViewById(R.id.confirm);
			confirm_bt.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Order of checks: empty, non-numeric, affordability, minimum, per-type
					// maximum; only when all pass is the balance deducted, the donation posted and
					// the dialog closed.
					if (nameET.getText() == null || nameET.getText().toString().isEmpty())
					{
						AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources()
								.getString(R.string.please_enter_amount), Toast.LENGTH_SHORT);
						return;
					}

					try
					{
						// Parsed only to reject non-numeric or out-of-range text; the later
						// branches parse the same text again.
						Long.parseLong(nameET.getText().toString());
					} catch (NumberFormatException e)
					{
						AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources()
								.getString(R.string.please_enter_amount), Toast.LENGTH_SHORT);
						return;
					}

					// Called first with is_buy false as a test, then again with true only to
					// obtain the message shown to the player.
					if(!validateDonationSum(donation_type, Long.parseLong(nameET.getText().toString()), false).isEmpty())
					{
						AppResources.ShowToast(
								MyApplication.getCurrentActivity(),
								validateDonationSum(donation_type,Long.parseLong(nameET.getText().toString()), true),
								Toast.LENGTH_SHORT);
					
					}else
					if(Long.parseLong(nameET.getText().toString())< final_min_donation)
					{
						AppResources.ShowToast(
								MyApplication.getCurrentActivity(),
								MyApplication.getAppContext().getResources().getString(R.string.minimum_amount_for_donation_is)+" " + final_min_donation,
								Toast.LENGTH_SHORT);
					
					}else
						if(donation_type == WarDonation.TYPE_COINS && Long.parseLong(nameET.getText().toString())> WarDonation.MAX_COINS_DONATION)
						{
							AppResources.ShowToast(
									MyApplication.getCurrentActivity(),
									MyApplication.getAppContext().getResources().getString(R.string.max_single_coins_donation_is)+": " + AppResources.formatAsMoney(WarDonation.MAX_COINS_DONATION), Toast.LENGTH_SHORT);
						
						
					}else
						if(donation_type == WarDonation.TYPE_MONEY && Long.parseLong(nameET.getText().toString())> WarDonation.MAX_MONEY_DONATION)
						{
							AppResources.ShowToast(
									MyApplication.getCurrentActivity(),
									MyApplication.getAppContext().getResources().getString(R.string.max_single_money_donation_is)+": " + AppResources.formatAsMoney(WarDonation.MAX_MONEY_DONATION), Toast.LENGTH_SHORT);
						
						}else
					{

						if (donation_type == WarDonation.TYPE_COINS) 
						{
							// Coins go in the third argument and money in the first;
							// Integer.valueOf stays in range because validateDonationSum already
							// rejected coin sums above Integer.MAX_VALUE.
							AppResources.substractUser(0, 0, Integer.valueOf(nameET.getText().toString()));
							// Records the coin spend for analytics; money donations are not logged
							// at this point.
							VirtualCurrenySpend vs = new VirtualCurrenySpend(
									"coins",
									Integer.valueOf(nameET.getText().toString()),"donate_coins", "war_donation","national_congress");
							FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(vs);
							
						} else if (donation_type == WarDonation.TYPE_MONEY) 
						{
							AppResources.substractUser(Long.parseLong(nameET.getText().toString()), 0, 0);
						}

						WarDonation donation = new WarDonation();
						donation.company_id = AppResources.company_id;
						donation.company_name = AppResources.company_name;
						donation.donated_country = AppResources.player_country;
						donation.donation_sum = Long.valueOf(nameET.getText().toString());
						donation.donation_type = donation_type;
						donation.war_id = war.id;
						// The player's remaining daily patriotism allowance is sent along with the
						// donation.
						int remaining_points = WarsManager.getInstance().getAvailableDailyPatriotisamPoints();
						// The balance has already been deducted locally before this post is
						// started.
						postDonation(donation, remaining_points);
						dialog.dismiss();
					}

				}
				
			});

			// Exceptions thrown while building the dialog are caught below, so such a failure
			// leaves the screen without a dialog.
			dialog.show();

		} catch (Exception e)
		{

		}

	}


	/**
	 * Checks whether the player can afford the donation.
	 * @return an error message, or an empty string if the donation is allowed
	 */
	private String validateDonationSum(int type, long sum,boolean is_buy)
	{
		
		String validate_str = "";
		// Coin sums are cast to int for validateBuyWithCoinsShop, so anything above
		// Integer.MAX_VALUE is rejected first; e.g. 3000000000 cast to int would become
		// -1294967296.
		if(type == WarDonation.TYPE_COINS)
		{
			if(sum >Integer.MAX_VALUE)
				{
					
					validate_str = "Exceeded max coins donation";
				}
			else
				validate_str = AppResources.validateBuyWithCoinsShop(0, 0,(int) sum, false,is_buy);
		}
		else
			validate_str = AppResources.validateBuyWithCoinsShop(sum, 0, 0, false,is_buy);
		
		
		return validate_str;
	}
	

	/**
	 * Sends the donation with this screen as the IDonationListener; any exception while starting
	 * the request is logged and otherwise ignored.
	 */
	private void postDonation(WarDonation donation, int rem_points)
	{
		try
		{
			RestHttpClientUsage.PostDonation(donation,WarScreen.this,rem_points);
		} catch (Exception e)
		{
			Log.e(AppResources.TAG, "PostDonation failed: " + e.getMessage());
			e.printStackTrace();
		}

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Set first, because the dialogs and toasts created here and in callbacks use
		// MyApplication.getCurrentActivity().
		MyApplication.setCurrentActivity(WarScreen.this);
		// Paired with unRegisterListenerEvents in onStop.
		WarsManager.getInstance().registerListenerEvents(WarScreen.this);
		
		 // Full fill on every resume: flags, names, end time, scores and counts.
		 populateData(false);
		 

		   if(!AppResources.getSharedPrefs().getBoolean(WAR_SCREEN_INTRO_KEY, false))
	       {
				AppResources.showHelpDailog(MyApplication.getCurrentActivity(),
						MyApplication.getAppContext().getResources().getString(R.string.war_room) + "!",
						MyApplication.getAppContext().getResources().getString(R.string.welcome_to_war_room) + "!"
								+ MyApplication.getAppContext().getResources().getString(R.string.war_room_tut));
			
				AppResources.getSharedPrefs().edit().putBoolean(WAR_SCREEN_INTRO_KEY, true).apply();
				
	       }
			
		   
		   WarsManager.getInstance().setContributersListener(WarScreen.this);
		   // The list arrives in onTopContributersReceived, which ignores results for any other
		   // war id.
		   WarsManager.getInstance().fetchWarsTopContributers(war.id,AppResources.getCountry());
	}


	/**
	 * With is_update false fills everything; with true, as used for refreshed war data, only the
	 * finished state, scores and company counts are redrawn, leaving flags, names and the time
	 * text alone.
	 */
	private void populateData(boolean is_update)
	{
		if(!is_update)
		{
			fillFlags();
		attacking_country_name.setText(war.attacking_cou);
		att_country_name.setText(war.attacked_cou);
		String time_to_end = "";
		
		
		// Days appear only when at least one full day (86400000 ms) remains, and fields are not
		// padded: 90061000 ms is 1 day, 1 h, 1 min, 1 s, giving "1 Day/s 1:1:1", while 3661000 ms
		// gives "1:1:1".
		if((int)war.time_to_finish /86400000 >0)
		{
			time_to_end = TimeUnit.MILLISECONDS.toDays(war.time_to_finish) +"" +
					" Day/s "+
					(TimeUnit.MILLISECONDS.toHours(war.time_to_finish) - 
							TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(war.time_to_finish)))+":"+
			       (TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish) - 
			    		   TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(war.time_to_finish)))+":"+
			       (TimeUnit.MILLISECONDS.toSeconds(war.time_to_finish) - 
			    		   TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish)));
		}else
		{
			time_to_end = (TimeUnit.MILLISECONDS.toHours(war.time_to_finish) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(war.time_to_finish)))+":"+
				       (TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish) - 
				    		   TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(war.time_to_finish)))+":"+
				       (TimeUnit.MILLISECONDS.toSeconds(war.time_to_finish) - 
				    		   TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish)));
		}
		time_left.setText(time_to_end);
			
			
			fillContributers();
		}

		// A non-zero status counts as finished: donations and the target button are hidden, the
		// time label shows the finished text and the cooldown label is hidden; this also runs on
		// updates.
		if (war.status != 0)
		{
			
			
			DisableDonations();
			target_bt.setVisibility(View.GONE);
			time_left.setText(MyApplication.getAppContext().getResources().getString(R.string.war_finished));
			donation_cooldown.setVisibility(View.GONE);

		}

		
		att_country_points.setText("" + AppResources.formatAsMoney(war.attacked_cou_score));
		 att_companies_num.setText(war.participating_companies_attacked+" "+MyApplication.getAppContext().getResources().getString(R.string.companies));
		 attacking_companies_num.setText(war.participating_companies_attacker+" "+MyApplication.getAppContext().getResources().getString(R.string.companies));
		attacking_country_points.setText("" + AppResources.formatAsMoney(war.attacking_cou_score));
	}
	
	
	
	/**
	 * Each country's code from CountryCodes, lowercased, is used as a drawable name; getIdentifier
	 * returns 0 when no such drawable exists, which falls back to general_flag.
	 */
	private void fillFlags()
	{
		   CountryCodes codes = new CountryCodes();
		   String code = codes.getCode(war.attacking_cou);
		   
		   int resId = getApplicationContext().getResources().getIdentifier(code.toLowerCase(),
		                                                                    "drawable", 
		                                                                     getApplicationContext().getPackageName());
		   if(resId == 0)
			   resId = R.drawable.general_flag;
		   attacking_country_flag.setImageResource(resId);
		   
		   
		   
		    code = codes.getCode(war.attacked_cou);
		   resId = getApplicationContext().getResources().getIdentifier(code.toLowerCase(),
                   "drawable", 
                    getApplicationContext().getPackageName());
		   
		   if(resId == 0)
			   resId = R.drawable.general_flag;
		   att_country_flag.setImageResource(resId);
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Stops WarsManager callbacks once the screen is no longer visible; onResume registers
		// again.
		WarsManager.getInstance().unRegisterListenerEvents(WarScreen.this);
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling both timers keeps their callbacks from touching this activity's views after
		// it is destroyed.
		if(timer != null)
			timer.cancel();
		if(donation_timer != null)
			donation_timer.cancel();
		super.onDestroy();
	}

	/**
	 * Credits the donated sum to the daily and total patriotism counters, hides donations for
	 * 600000 ms (ten minutes), records the cooldown start in WarsManager so a reopened screen can
	 * resume it, shows the points dialog and increments a persisted donation count.
	 */
	@Override
	public void onDonationCompleted(int type,long sum, int patritism_points_won)
	{
		Bundle params = new Bundle();
		params.putInt("type",type);
		params.putLong("sum",sum);
		FireBaseAnalyticsManager.getInstance().logEvent("DonationMade", params);
		
		
		
		WarsManager.getInstance().incrementDailyPatriotisamPoints((int) sum);
		WarsManager.getInstance().addToPatriotsmPoints((int) sum);
		DisableDonations();
		startCoolDownTimerUpdate(donation_cooldown, 600000);
		// Keyed by war id, with the current wall-clock time as the start of the cooldown.
		WarsManager.getInstance().addDonationCoolDown(war.id, System.currentTimeMillis());
		showPatriotisamPointsWon(sum, patritism_points_won);
		
		int war_donation_made = AppResources.getSharedPrefs().getInt("war_donation_made", 0);
		AppResources.getSharedPrefs().edit().putInt("war_donation_made",war_donation_made+1).apply();
		
	}

	private void DisableDonations()
	{
		donate_money_bt.setVisibility(View.GONE);
		donate_gold_bt.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the donated sum as points won when it is positive; when both the sum and the points
	 * won are zero or less, the label shows the daily-maximum message instead.
	 */
	private void showPatriotisamPointsWon(long sum, int patritism_points_won)
	{
		final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.patrio_win);
		
		TextView points_won = (TextView)dialog.findViewById(R.id.points_won);
		
		if(sum >0)
		points_won.setText(sum+" "+MyApplication.getAppContext().getResources().getString(R.string.patritism_points_won)+"!");
		else
			points_won.setVisibility(View.GONE);
		Button confirm_bt = (Button)dialog.findViewById(R.id.confirm);
		
		confirm_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		// Runs after the sum branch, so it re-shows the label hidden there to carry this message.
		if(patritism_points_won <=0 && sum <=0)
			{
				points_won.setVisibility(View.VISIBLE);
				points_won.setText(MyApplication.getAppContext().getResources().getString(R.string.max_daily_patriotism_reached));
			}
		
		dialog.show();
	}

	@Override
	public void onWarsDataReceived(ArrayList<CountryWar> wars)
	{

		    // Only a war with the same id is taken, and populateData(true) then redraws just
		    // scores, counts and finished state.
		    for(CountryWar tmp : wars)
			{
				if(war.id == tmp.id)
				{
					war = tmp;
					populateData(true);
				}
			}
	}

	
	/**
	 * Cancels any previous end-of-war timer so only one ticks, then runs for tts ms with one tick
	 * per second.
	 */
	private void startTimeUpdate(final TextView time_to_end, long tts)
	{
		if(timer != null)
			timer.cancel();
		
		timer = new CountDownTimer(tts, DateUtils.SECOND_IN_MILLIS)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				String time_to_end_str = "";
				
				
				
				// Each tick formats war.time_to_finish using the same day and hour rules as
				// populateData.
				if((int)war.time_to_finish /86400000 >0)
				{
					time_to_end_str = TimeUnit.MILLISECONDS.toDays(war.time_to_finish) +"" +
							" Day/s "+
							(TimeUnit.MILLISECONDS.toHours(war.time_to_finish) - 
							TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(war.time_to_finish)))+":"+
					       (TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish) - 
					    		   TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(war.time_to_finish)))+":"+
					       (TimeUnit.MILLISECONDS.toSeconds(war.time_to_finish) - 
					    		   TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish)));
				}else
				{
					 time_to_end_str = (TimeUnit.MILLISECONDS.toHours(war.time_to_finish) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(war.time_to_finish)))+":"+
					       (TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish) - 
					    		   TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(war.time_to_finish)))+":"+
					       (TimeUnit.MILLISECONDS.toSeconds(war.time_to_finish) - 
					    		   TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(war.time_to_finish)));
				}
				time_to_end.setText(time_to_end_str);
			}

			@Override
			public void onFinish()
			{
				// At the end the screen shows the war as finished and hides donating and
				// targeting, as the status check in populateData does.
				time_to_end.setText(MyApplication.getAppContext().getResources().getString(R.string.war_finished));
				
				
					DisableDonations();
					target_bt.setVisibility(View.GONE);
					
				
			}
		}.start();
	}

	
	/**
	 * Shows the label and counts down tts ms in minutes:seconds; 600000 ms first reads "10:00".
	 */
	private void startCoolDownTimerUpdate(final TextView time_to_end, long tts)
	{
		if(donation_timer != null)
			donation_timer.cancel();
		
		time_to_end.setVisibility(View.VISIBLE);
		donation_timer = new CountDownTimer(tts, DateUtils.SECOND_IN_MILLIS)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				
				
				time_to_end.setText(MyApplication.getAppContext().getResources().getString(R.string.donate_enabled_in)+": "+
						 String.format(
								"%02d:%02d",
								TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
										- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
								TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
										- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
			}

			@Override
			public void onFinish()
			{
				// Re-enables both donation buttons and hides the cooldown label through the field;
				// this screen only passes that same view as time_to_end.
				donate_gold_bt.setVisibility(View.VISIBLE);
				donate_money_bt.setVisibility(View.VISIBLE);
				donation_cooldown.setVisibility(View.GONE);
					
				
			}
		}.start();
	}

	@Override
	public void onCompanyToAttackReceived(String company_name, int company_id)
	{
		// Opens the attack screen for the chosen company, passing its id as a string under
		// "company_id_str" and marking the attack as part of this war with its id.
		AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.initiating_attack_against)+" "+company_name+" #"+company_id, Toast.LENGTH_SHORT);
		
		Intent i = new Intent(context,attack.class);
		i.putExtra("company_id_str", String.valueOf(company_id));
		i.putExtra("name", company_name);
		i.putExtra("is_from_war",true);
		i.putExtra("war_id", war.id);
		startActivity(i);
	}

	private void setTopContributers(ArrayList<WarContributor> contributers)
	{
		// Replaces the progress bar with the list once contributors are available.
		WarContributersItemAdapter adapter = new WarContributersItemAdapter(WarScreen.this,contributers);
		contributers_lv.setAdapter(adapter);
		ranking_pb.setVisibility(View.GONE);
		contributers_lv.setVisibility(View.VISIBLE);
	}
	@Override
	public void onTopContributersReceived(int war_id, String prefCountry,
			ArrayList<WarContributor> topThree)
	{
		// A result for another war, or a null or empty list, hides both the progress bar and the
		// list.
		if(war_id != war.id || topThree == null || topThree.size() <=0)
			
			{
					ranking_pb.setVisibility(View.GONE);
					contributers_lv.setVisibility(View.GONE);
			}
			else
				setTopContributers(topThree);
	}

	@Override
	public void NewWarsReceivedCompleted(ArrayList<CountryWar> wars)
	{
		
	}
	
	
	/**
	 * Empty; contributors arrive through onTopContributersReceived instead.
	 */
	private void fillContributers()
	{
	}
	@Override
	public void OnWarsChanged() {
		
	}
}
