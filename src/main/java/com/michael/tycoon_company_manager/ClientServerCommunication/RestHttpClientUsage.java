package com.michael.tycoon_company_manager.ClientServerCommunication;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ArmyAttack;
import com.michael.tycoon_company_manager.classes.ArmyAttacksManager;
import com.michael.tycoon_company_manager.classes.CompnayAttack;
import com.michael.tycoon_company_manager.classes.CountryData;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.KeyValue;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.classes.WarDonation;
import com.michael.tycoon_company_manager.interfaces.ICountryDataListener;
import com.michael.tycoon_company_manager.screens.attack;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static helpers that send requests to the game server and handle the responses.
 */
public class RestHttpClientUsage {

	/**
	 * Fetches the current resource prices and caches each price and its change from the base price
	 * in shared preferences.
	 */
	public static void getResources() throws JSONException
	{
		RequestParams params = null;

		RestHttpClient.get("?Operation=GetResourcesPrices", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{				
				try {
					
					// Set as soon as a JSON object arrives, before any key is read.
					AppResources.is_resources_prices_updated = true;
					
					System.out.println(response.toString());
					
					JSONObject obj = new JSONObject(response.toString());
					
					// getInt throws when a key is missing or not numeric. All nine reads come
					// before any store, so a missing key stores no prices at all.
					int salt_price = obj.getInt("salt");
					int iron_price = obj.getInt("iron");
					int aluminum_price = obj.getInt("aluminum");
					int copper_price = obj.getInt("copper");
					int silver_price = obj.getInt("silver");
					int oil_price = obj.getInt("oil");
					int gold_price = obj.getInt("gold");
					int diamonds_price = obj.getInt("diamonds");
					int gems_price = obj.getInt("gems");
									
					AppResources.setValueToShredPrefrences("resource_salt_price", salt_price);
					AppResources.setValueToShredPrefrences("resource_iron_price", iron_price);
					AppResources.setValueToShredPrefrences("resource_aluminum_price", aluminum_price);
					AppResources.setValueToShredPrefrences("resource_copper_price", copper_price);
					AppResources.setValueToShredPrefrences("resource_silver_price", silver_price);
					AppResources.setValueToShredPrefrences("resource_oil_price", oil_price);
					AppResources.setValueToShredPrefrences("resource_gold_price", gold_price);
					AppResources.setValueToShredPrefrences("resource_diamonds_price", diamonds_price);
					AppResources.setValueToShredPrefrences("resource_gems_price", gems_price);
					
					//calculate price change
					int salt_price_change = Utills.getPercentage(salt_price - 25, 25);
					int iron_price_change = Utills.getPercentage(iron_price - 40, 40);
					int aluminum_price_change = Utills.getPercentage(aluminum_price - 55, 55);
					int copper_price_change = Utills.getPercentage(copper_price - 70, 70);
					int silver_price_change = Utills.getPercentage(silver_price - 100, 100);
					int oil_price_change = Utills.getPercentage(oil_price - 150, 150);
					int gold_price_change = Utills.getPercentage(gold_price - 200, 200);
					int diamond_price_change = Utills.getPercentage(diamonds_price - 300, 300);
					int gems_price_change = Utills.getPercentage(gems_price - 500, 500);
					
					AppResources.setValueToShredPrefrences("resource_salt_price_change", salt_price_change);
					AppResources.setValueToShredPrefrences("resource_iron_price_change", iron_price_change);
					AppResources.setValueToShredPrefrences("resource_aluminum_price_change", aluminum_price_change);
					AppResources.setValueToShredPrefrences("resource_copper_price_change", copper_price_change);
					AppResources.setValueToShredPrefrences("resource_silver_price_change", silver_price_change);
					AppResources.setValueToShredPrefrences("resource_oil_price_change", oil_price_change);
					AppResources.setValueToShredPrefrences("resource_gold_price_change", gold_price_change);
					AppResources.setValueToShredPrefrences("resource_diamonds_price_change", diamond_price_change);
					AppResources.setValueToShredPrefrences("resource_gems_price_change", gems_price_change);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}				
				
			}

			// Array responses are only printed; no price is stored.
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
	      
				
				System.out.println(timeline.toString());
	        }
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println(	"statusCode: " + statusCode);
				System.out.println(	"responseString: " + responseString);
			}
			
		});
	}
	
	/**
	 * Asks the server for one company's public data and broadcasts it to the market research
	 * screen. The progress dialog cannot be cancelled by the user.
	 */
	public static void getCompanyDataByID(final Context con, int company_id) throws JSONException
	{
		final ProgressDialog pd = ProgressDialog.show(con, "Fetching data!", "Please Wait..",
				true, false);

		// The company id is sent as a string query parameter.
		RequestParams params = new RequestParams();
		
		params.add("company_id", String.valueOf(company_id));
		
        
		RestHttpClient.get("?Operation=getUserData", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try {
		
					// A "failed" result means the id matched no company; no broadcast is sent.
					if(response.getString("result") != null && response.getString("result").equals("failed"))
					{
						// no company with this id, nothing to show
					}
					else
					{
						String company_name = response.getString("company_name");
						String country = response.getString("country");
						int ranking = response.getInt("world_rank");
						int level = response.getInt("level");
						int offensive_level = response.getInt("offensive_level");
						long net_worth = response.getLong("net_worth");						
						int alliance_id = response.getInt("alliance_id");
					
						// Receivers of "UpdateMarketResearch" tell company and country data apart
						// by the "type" extra.
						Intent i = new Intent("UpdateMarketResearch");
						i.putExtra("type", "company");
						i.putExtra("country", country);
						i.putExtra("company_name", company_name);
						i.putExtra("world_rank", ranking);
						i.putExtra("level", level);
						i.putExtra("offensive_level", offensive_level);
						i.putExtra("net_worth", net_worth);
						i.putExtra("alliance_id", alliance_id);
					
						LocalBroadcastManager.getInstance(con).sendBroadcast(i);
						

					}												
					pd.dismiss();										
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			// An array response still closes the progress dialog so the screen does not stay
			// blocked.
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
				pd.dismiss();
	        			
				System.out.println(timeline.toString());
	        }
			
			// Network or server failure closes the progress dialog without broadcasting.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println(	"statusCode: " + statusCode);
				System.out.println(	"responseString: " + responseString);
				pd.dismiss();
			}
			
		});
	}

	/**
	 * Fetches a country's top companies and passes them to the listener. The listener is only
	 * called for a JSON object response that parses fully.
	 */
	public static void getCountryData(Context context, final String country, final ICountryDataListener listener) throws JSONException {
		RequestParams params = new RequestParams();
		params.add("country", country);

		RestHttpClient.get("?Operation=getCountryData", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					{
						JsonObject responseJson = JsonObject.readFrom(response.toString());

						CountryData countryData = new CountryData();
						countryData.top_companies = new ArrayList<>();

						JsonArray companies = responseJson.get("companies").asArray();
						for (JsonValue compObj : companies)
						{
							JsonObject Obj = compObj.asObject();

							// Each entry reads like "Name (#12) |||3"; the "|||" separator comes
							// before the rank.
							String entry = Obj.get("name").asString() + " (#" + Obj.get("company_id").asInt() + ")";

							entry+=" |||" + Obj.get("Rank").asInt();

							countryData.top_companies.add(entry);
						}

						// The count comes from the org.json object, while the list itself is read
						// through the minimal-json copy of the same response.
						countryData.countries_num = response.getInt("number_of_companies");
						countryData.name = country;

						listener.onCountryDataReceived(countryData);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

				System.out.println(timeline.toString());
			}

			// On failure the listener is never called.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Same request as the listener version, but the top companies are sent as one display string
	 * in a broadcast under a blocking progress dialog.
	 */
	public static void getCountryData(final Context con, final String country) throws JSONException
	{
		final ProgressDialog pd = ProgressDialog.show(con, "Fetching data!", "Please Wait..",
				true, false);

		RequestParams params = new RequestParams();
		params.add("country", country);

		RestHttpClient.get("?Operation=getCountryData", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try {
					
					{
						JsonObject respJson = JsonObject.readFrom(response.toString());
											
						JsonArray companies = respJson.get("companies").asArray();

						String countries = "\n\n";
						int count = 1;

						for (JsonValue compObj : companies)
						{
							JsonObject Obj = compObj.asObject();
							// Example line: "1. Name (#12) Net worth: 5000 Rank: 3", with a blank
							// line between entries. Numbering starts at 1 in response order.
							countries += count + ". " + Obj.get("name").asString() + " (#" + Obj.get("company_id").asInt() + ") Net worth: " + Obj.get("net_worth").asLong();

							countries+=" Rank: " + Obj.get("Rank").asInt();

							countries += "\n\n";
							count++;
						}

						
						Intent i = new Intent("UpdateMarketResearch");
						i.putExtra("type", "country");
						i.putExtra("number_of_companies", response.getInt("number_of_companies"));
						i.putExtra("top_companies", countries);
						i.putExtra("country", country);
											
						LocalBroadcastManager.getInstance(con).sendBroadcast(i);
																
					}
					
					pd.dismiss();
										
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
				pd.dismiss();
				
				System.out.println(timeline.toString());
	        }
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println(	"statusCode: " + statusCode);
				System.out.println(	"responseString: " + responseString);
				pd.dismiss();
			}
			
		});
	}
	
	/**
	 * Closes the attacking dialog and shows the outcome of an army attack after delay
	 * milliseconds. A new Handler binds to the calling thread's Looper, so the runnable is posted
	 * back to that thread.
	 */
	private static void showAttackResultWithDelay(long delay, final CompnayAttack armyAttack, final ArmyAttack attack, final JSONObject response, 
			final Dialog d, final boolean is_from_country_war, final int country_war_id, final attack att)
	{
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					d.dismiss();
					
					JSONObject jObj = new JSONObject(response.toString());
										
					int result = jObj.getInt("result");
				
					// Result codes 10, 5 and 6 only show an error and return before the attack
					// counter, costs or statistics are touched, so the player is not charged for
					// them.
					if(result == 10)
					{
						AppResources.showAttackResultDialog("Error while performing attack", "Please make sure you run the latest game version", "", false, 0, false, null);		
						return;	
					}
					
					if(result == 5)
					{
						AppResources.showAttackResultDialog("No such company", "There is no company with specified company id!", "", false, 0, false, null);		
						return;
					}
					
					if(result == 6)
					{
						AppResources.showAttackResultDialog("Different level company", "You can only attack companies which are the same level as you!", "", false, 0, false, null);		
						return;
					}
						
					
					// Codes 0 and 7 take the failure branch below; every other code is treated as
					// a success. Both branches count the attack and charge its action and coin
					// costs.
					if(result != 0 && result != 7)
					{
						ArmyAttacksManager.getInstance().incrementAttacksNum();
						att.UpdateAttackNum();
						
						//substract user money according to attack costs
						AppResources.substractUser(0, attack.actions_cost, attack.coins_cost);
						
						if(attack.coins_cost > 0)
						{
							VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", attack.coins_cost, attack.name, "premium_attacks", "attacks");
							FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
						}
						
						// Attack points are only added on success.
						AppResources.setValueToShredPrefrences("attack_points", AppResources.attack_points + attack.attackPoints);
						
						String title = "DESTROYED UNITS";
						

						
						// Only types 6, 8, 9 and 7 have their own title; all other types keep
						// "DESTROYED UNITS".
						if(armyAttack.attack_type == 6)
							title = "CASH STOLEN";						
						else if(armyAttack.attack_type == 8)
							title = "RESOURCES STOLEN";
						else if(armyAttack.attack_type == 9)
							title = "FINDINGS";
						else if(armyAttack.attack_type == 7)
							title = "ENEMY ARMY";

						// Per-category success counters: types 3, 4 and 5 count as destroy, 6 and
						// 8 as steal, 1 as missile. Other types update no counter.
						if(armyAttack.attack_type == 4 || armyAttack.attack_type == 5 || armyAttack.attack_type == 3)
						{
							int destroy_succ = AppResources.getSharedPrefs().getInt("destroy_att_succ", 0);
							
							AppResources.getSharedPrefs().edit().putInt("destroy_att_succ", destroy_succ+1).apply();
						}
						else if(armyAttack.attack_type == 6 || armyAttack.attack_type == 8)
						{
							int steal_succ = AppResources.getSharedPrefs().getInt("steal_att_succ", 0);
							
							AppResources.getSharedPrefs().edit().putInt("steal_att_succ", steal_succ+1).apply();
						}
						else if(armyAttack.attack_type == 1)
						{							
							int missile_succ = AppResources.getSharedPrefs().getInt("missile_att_succ", 0);
							
							AppResources.getSharedPrefs().edit().putInt("missile_att_succ", missile_succ+1).apply();
						}
						

						ArrayList<KeyValue> mList = AppResources.updateAttackResultStr(jObj, armyAttack.attack_type);						
						
						AppResources.showAttackResultDialog(AppResources.getDescByAttackResult(result), "", title , true, attack.attackPoints, is_from_country_war, mList);
			
						AppResources.calculateOffensiveRank();
						
						// The donation is posted after the result dialog is shown. A thrown
						// exception is logged here so that it cannot reach the outer catch and
						// replace the result with the generic error dialog.
						if(is_from_country_war)
						{
							WarDonation war_donation = new WarDonation();
						
							// The donation is credited to the player's own country with the fixed
							// per-attack points.
							war_donation.company_id = AppResources.company_id;
							war_donation.company_name = AppResources.company_name;	
							war_donation.donated_country = AppResources.player_country;						
							war_donation.donation_sum = WarDonation.points_per_attack;						
							war_donation.donation_type = WarDonation.TYPE_ATTACK;																	
							war_donation.war_id = country_war_id;
							
							try {
								RestHttpClientUsage.PostDonation(war_donation, null, WarDonation.points_per_attack);
							} catch (Exception e) {
								Log.e(AppResources.TAG, "PostDonation failed: " + e.getMessage());								
								e.printStackTrace();								
							}
						}
						
						int total_attacks = AppResources.getSharedPrefs().getInt("prev_attack_num", 0);						
						AppResources.getSharedPrefs().edit().putInt("tot_atta_num", total_attacks+1).apply();
					}
					else
					{
						ArmyAttacksManager.getInstance().incrementAttacksNum();
						att.UpdateAttackNum();
						
						//substract user money according to attack costs
						AppResources.substractUser(0, attack.actions_cost, attack.coins_cost);
						
						if(attack.coins_cost > 0)
						{
							VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", attack.coins_cost, attack.name, "premium_attacks", "attacks");
							FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
						}
						
						// Without "cas_per" no units are removed and only a generic failure dialog
						// is shown.
						if(jObj.has("cas_per"))
						{
							//get casulties percentage
							int cas_per = jObj.getInt("cas_per");
							
							//calculate number of casulties according to percentage
							ArrayList<KeyValue> mlist = Army.getInstance().substractAmountByAttack(armyAttack.attack_type, cas_per);
							
							AppResources.showAttackResultDialog(ArmyAttacksManager.getAttackResultStr(result), "", "UNITS LOST", false, 0, false, mlist);									
						}
						else
						{
							AppResources.showAttackResultDialog("Faliure!", AppResources.getAttackNameByType(armyAttack.attack_type) + " Failed!", "", false, 0, false, null);
						}
						
						int total_attacks = AppResources.getSharedPrefs().getInt("prev_attack_num", 0);						
						AppResources.getSharedPrefs().edit().putInt("tot_atta_num", total_attacks+1).apply();
					}
				
				} catch (Exception e) {
					d.dismiss();
					e.printStackTrace();																	
					AppResources.showAttackResultDialog("Error occured please try again later", "", "", false, attack.attackPoints, false, null);
				}
			}
		}, delay);			
	}
	
	/**
	 * Sends an army attack request and shows the attacking dialog with the projected picture until
	 * the result is shown. The success path hands off to showAttackResultWithDelay.
	 */
	public static void initiateAttack(final Context context, final CompnayAttack attack, String projectedPicture, final ArmyAttack att, final attack classs, final boolean is_from_country_war, final int country_war_id)
	{
						
		final RequestParams params = new RequestParams();

		final Dialog d = new Dialog(context);
		
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		d.setContentView(R.layout.dialog_attacking);
		
		ImageView image = (ImageView)d.findViewById(R.id.attackImage);
		
		Glide.with(MyApplication.getAppContext()).load(projectedPicture).into(image);
		
		d.show();
						
		// Taken after the dialog is shown, so the two-second minimum counts from when the player
		// sees it.
		final long time = System.currentTimeMillis();
		
		// The attacker's own id, name and level come from AppResources, the target from the
		// CompnayAttack.
		params.add("company_id", String.valueOf(AppResources.company_id));
		params.add("company_name", String.valueOf(AppResources.company_name));
		params.add("attacked_company_id", String.valueOf(attack.attacked_company_id));
		params.add("attacked_company_name", attack.attacked_company_name);
		params.add("attack_type", String.valueOf(attack.attack_type));
		params.add("attack_strength", String.valueOf(attack.attack_strength));
		params.add("level", String.valueOf(AppResources.level));
		// date_time is sent in the "date time" format produced by Utills.getTimeDate.
		params.add("date_time", Utills.getTimeDate(System.currentTimeMillis(), "date time"));
		
		RestHttpClient.get("?Operation=ArmyAttack", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				final long current_time = System.currentTimeMillis();
				
				// keep the attacking dialog on screen for at least two seconds
				if(current_time > time + 2000)
				{					
					showAttackResultWithDelay(10, attack, att, response, d, is_from_country_war, country_war_id, classs);
				}
				else
				{
					showAttackResultWithDelay((time + 2000) - current_time, attack, att, response, d, is_from_country_war, country_war_id, classs);								
				}
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
				// The failed request is reported to analytics with the same values that were sent,
				// joined into one "url" string.
				Bundle b = new Bundle();
				b.putString("url", "company_id: " + String.valueOf(AppResources.company_id) + " company_name: " + AppResources.company_name + " attacked_company_id: " + String.valueOf(attack.attacked_company_id) + " attack_type: " + String.valueOf(attack.attack_type) + " attack_strength: " + String.valueOf(attack.attack_strength) + " level: " + String.valueOf(AppResources.level));				

				FireBaseAnalyticsManager.getInstance().logEvent("army_attack_failed", b);
				
				d.dismiss();
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println(	"statusCode: " + statusCode);
				System.out.println(	"responseString: " + responseString);									
				
				AppResources.showAttackResultDialog("Error occurred please try again later", "", "", false, 0, false, null);
			}
			
			
		});	
	}

	/**
	 * Registers a new company on the server. Level, economy level and offensive level are always
	 * sent as 1.
	 */
	public static void registerUser(final Context context) throws JSONException
	{
		long net_worth = AppResources.calculateNetWorth();
		
		RequestParams params = new RequestParams();
		
		params.put("email", "deprecated");
		params.put("company_name",AppResources.company_name);
		params.put("country",AppResources.player_country);
		params.put("money",String.valueOf(AppResources.getMoney()));
		params.put("net_worth",String.valueOf(net_worth));
		
		params.put("level",String.valueOf(1));
		params.put("economy_level",String.valueOf(1));
		params.put("offensive_level",String.valueOf(1));
		params.put("date_time", Utills.getTimeDate(System.currentTimeMillis(), "date time"));
		params.put("latitude", String.valueOf(AppResources.company_latitude));
		params.put("longtitude", String.valueOf(AppResources.company_longtitude));
		
		RestHttpClient.get("?Operation=RegisterUser", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try {
					
					JSONObject jObj = new JSONObject(response.toString());
					
					int ranking = jObj.getInt("ranking");
					int total_companies = jObj.getInt("total_companies");
					// The key is read with the spelling "compnay_id".
					int company_id = jObj.getInt("compnay_id");
					
					AppResources.setValueToShredPrefrences("referral_code", jObj.getString("referral_code"));
					AppResources.setValueToShredPrefrences("ranking", ranking);
					AppResources.setValueToShredPrefrences("total_companies", total_companies);
					AppResources.setValueToShredPrefrences("company_id", company_id);
					
					AppResources.setValueToShredPrefrences("is_registered", true);
					AppResources.is_in_registration_process = false;
										
					((TextView)((Activity)context).findViewById(R.id.world_ranking_TV)).setText(AppResources.ranking + "/" + AppResources.total_companies);
					
				} catch (Exception e) {
					
					e.printStackTrace();
															
					// The registration flag is cleared on every outcome: success, exception and
					// request failure.
					AppResources.is_in_registration_process = false;
				}
			}	

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println(	"statusCode: " + statusCode);
				System.out.println(	"responseString: " + responseString);
				AppResources.is_in_registration_process = false;				
			}
		});
	}
	
	
}
