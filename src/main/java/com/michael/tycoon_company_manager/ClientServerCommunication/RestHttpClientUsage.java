/*
 * Groups the game's server calls as static methods that fill loopj RequestParams, send an
 * asynchronous request through RestHttpClient (mostly its get method, naming the server operation
 * in an Operation query value) and handle the reply in an anonymous JsonHttpResponseHandler.
 * Handlers parse the body with org.json, minimal-json or Gson. They write results into shared
 * static state (AppResources fields, shared preferences, singleton managers), hand them to a
 * caller's listener, or broadcast them with LocalBroadcastManager. Many calls show a
 * non-cancelable ProgressDialog that the reply callbacks dismiss. Apart from one method with a
 * fixed return value, callers only see results through listeners, broadcasts or that shared state.
 */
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
import android.widget.Toast;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.AllianceMember;
import com.michael.tycoon_company_manager.classes.Message;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.NewsItem;
import com.michael.tycoon_company_manager.classes.NewsManager;
import com.michael.tycoon_company_manager.classes.Payment;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.classes.WorldCompany;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;
import com.michael.tycoon_company_manager.classes.AllianceMessage;
import com.michael.tycoon_company_manager.interfaces.IAllianceMemberrmoved;
import com.michael.tycoon_company_manager.interfaces.IAlliancesRankingsListener;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.ChatMessagesManager;
import com.michael.tycoon_company_manager.classes.Contract;
import com.michael.tycoon_company_manager.interfaces.IAllianceSearchListener;
import com.michael.tycoon_company_manager.interfaces.IContractListener;
import com.michael.tycoon_company_manager.interfaces.IContractsStatusListener;
import com.michael.tycoon_company_manager.classes.ArmyPower;
import com.michael.tycoon_company_manager.classes.ArmyUnit;
import com.michael.tycoon_company_manager.classes.CountryWar;
import com.michael.tycoon_company_manager.classes.Resolution;
import com.michael.tycoon_company_manager.interfaces.IResolutionListener;
import com.michael.tycoon_company_manager.interfaces.IWarListener;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import com.michael.tycoon_company_manager.classes.BackUpData;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.SiteProductsPrices;
import com.michael.tycoon_company_manager.interfaces.IBackUpListener;
import com.michael.tycoon_company_manager.interfaces.IBannedInformationReceived;
import com.michael.tycoon_company_manager.interfaces.IChatMessageListener;
import com.michael.tycoon_company_manager.interfaces.ICompanyToAttackListener;
import com.michael.tycoon_company_manager.interfaces.IDonationListener;
import com.michael.tycoon_company_manager.interfaces.OnSitesPricesreceived;
import com.michael.tycoon_company_manager.screens.CountryChatManager;
import com.google.gson.Gson;
import com.michael.tycoon_company_manager.classes.AllianceBattleContributer;
import com.michael.tycoon_company_manager.classes.AllianceBattleData;
import com.michael.tycoon_company_manager.classes.AllianceBattleTimeLeft;
import com.michael.tycoon_company_manager.classes.AllianceCompetitionResult;
import com.michael.tycoon_company_manager.classes.CeoInfo;
import com.michael.tycoon_company_manager.classes.CompanyUpdate;
import com.michael.tycoon_company_manager.classes.CountryRelationData;
import com.michael.tycoon_company_manager.classes.Property;
import com.michael.tycoon_company_manager.classes.WarContributor;
import com.michael.tycoon_company_manager.interfaces.IAllianceBattleListener;
import com.michael.tycoon_company_manager.interfaces.IAllianceCompetitionReceived;
import com.michael.tycoon_company_manager.interfaces.ICEODataReceived;
import com.michael.tycoon_company_manager.interfaces.ICountryTopCompanies;
import com.michael.tycoon_company_manager.interfaces.IWarContributer;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import java.util.Iterator;

/*
 * Static helpers that send requests to the game server and handle the responses.
 */
public class RestHttpClientUsage {

	/**
	 * Fetches the market price of the nine resources and stores each price, and its percentage
	 * change from a fixed base price, in shared preferences. The request carries no RequestParams,
	 * and failure only prints the status and body.
	 */
	public static void getResources() throws JSONException
	{
		RequestParams params = null;

		RestHttpClient.get("?Operation=GetResourcesPrices", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{				
				try {
					
					// The flag is set before any field is read, so it stays true even when a read
					// below throws and no price is stored.
					AppResources.is_resources_prices_updated = true;
					
					System.out.println(response.toString());
					
					// Re-parses the body into a new JSONObject. All nine getInt reads come before
					// the first preference write, so one missing or non-numeric key throws
					// JSONException and leaves every stored price as it was.
					JSONObject obj = new JSONObject(response.toString());
					
					int salt_price = obj.getInt("salt");
					int iron_price = obj.getInt("iron");
					int aluminum_price = obj.getInt("aluminum");
					int copper_price = obj.getInt("copper");
					int silver_price = obj.getInt("silver");
					int oil_price = obj.getInt("oil");
					int gold_price = obj.getInt("gold");
					int diamonds_price = obj.getInt("diamonds");
					int gems_price = obj.getInt("gems");
									
					// Prices are stored under resource_<name>_price keys; the percentage changes
					// below use the same keys with a _change suffix.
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
					// Each change passes the difference from a fixed base price, and that base, to
					// Utills.getPercentage: iron at 50 calls getPercentage(10, 40), and iron at 30
					// calls getPercentage(-10, 40). Every resource has its own base, from 25 for
					// salt up to 500 for gems.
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

			// A top-level JSON array is not read as prices; it is only printed.
			@Override
	        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
	      
				
				System.out.println(timeline.toString());
	        }
			
			// Failure leaves the stored prices unchanged; the updated flag also keeps its earlier
			// value, because it is only set on a JSONObject reply.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				System.out.println(	"statusCode: " + statusCode);
				System.out.println(	"responseString: " + responseString);
			}
			
		});
	}
	
	/**
	 * Looks up one company by id and broadcasts its profile as an UpdateMarketResearch intent with
	 * type "company"; a registered receiver shows it. A non-cancelable ProgressDialog stays up
	 * until one of the three callbacks runs, so the context has to be able to host a dialog
	 * window.
	 */
	public static void getCompanyDataByID(final Context con, int company_id) throws JSONException
	{
		final ProgressDialog pd = ProgressDialog.show(con, "Fetching data!", "Please Wait..",
				true, false);

		RequestParams params = new RequestParams();
		
		params.add("company_id", String.valueOf(company_id));
		
        
		RestHttpClient.get("?Operation=getUserData", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try {
		
					// Dismissed before anything is parsed, so the dialog closes even when a field
					// read below throws.
					pd.dismiss();
					// optString returns an empty string when result is absent, so only an explicit
					// "failed" skips the broadcast; any other reply is read as a profile.
					if(response.optString("result").equals("failed"))
					{
						// no company with this id, nothing to show
					}
					else
					{
						// All seven fields are read before the intent is built, so one missing
						// field means no broadcast and only a printed stack trace.
						String company_name = response.getString("company_name");
						String country = response.getString("country");
						int ranking = response.getInt("world_rank");
						int level = response.getInt("level");
						int offensive_level = response.getInt("offensive_level");
						long net_worth = response.getLong("net_worth");						
						int alliance_id = response.getInt("alliance_id");
					
						Intent i = new Intent("UpdateMarketResearch");
						i.putExtra("type", "company");
						i.putExtra("country", country);
						i.putExtra("company_name", company_name);
						i.putExtra("world_rank", ranking);
						i.putExtra("level", level);
						i.putExtra("offensive_level", offensive_level);
						i.putExtra("net_worth", net_worth);
						i.putExtra("alliance_id", alliance_id);
					
						// LocalBroadcastManager delivers only within this process, to receivers
						// registered for the UpdateMarketResearch action.
						LocalBroadcastManager.getInstance(con).sendBroadcast(i);
						

					}												
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			// An array reply is only printed, but the dialog is still dismissed so it cannot stay
			// on screen.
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
	 * Fetches a country's top companies and hands them to the listener as a CountryData instead of
	 * broadcasting. Each entry is formatted as name (#id) |||rank, so a company Alpha with id 12
	 * and rank 3 becomes "Alpha (#12) |||3", and a reader of top_companies has to split on the |||
	 * marker to get the rank back.
	 */
	public static void getCountryData(Context context, final String country, final ICountryDataListener listener) throws JSONException {
		RequestParams params = new RequestParams();
		params.add("country", country);

		RestHttpClient.get("?Operation=getCountryData", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					{
						// Re-reads the body with minimal-json, whose get returns null for an
						// absent key. A reply without companies therefore throws on asArray, and
						// the listener is never called.
						JsonObject responseJson = JsonObject.readFrom(response.toString());

						CountryData countryData = new CountryData();
						countryData.top_companies = new ArrayList<>();

						JsonArray companies = responseJson.get("companies").asArray();
						for (JsonValue compObj : companies)
						{
							JsonObject Obj = compObj.asObject();

							String entry = Obj.get("name").asString() + " (#" + Obj.get("company_id").asInt() + ")";

							entry+=" |||" + Obj.get("Rank").asInt();

							countryData.top_companies.add(entry);
						}

						// countries_num receives the number_of_companies value, read from the
						// original org.json object rather than the minimal-json copy.
						countryData.countries_num = response.getInt("number_of_companies");
						countryData.name = country;

						// The listener runs only after every entry has parsed. Any exception above
						// leaves it uncalled, and nothing else tells the caller.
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

			// Failure does not reach the listener either, so a caller waiting for
			// onCountryDataReceived gets no callback in that case.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Same getCountryData request, but it builds one display text and broadcasts it as
	 * UpdateMarketResearch with type "country", under a non-cancelable ProgressDialog.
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
					pd.dismiss();
					{
						JsonObject respJson = JsonObject.readFrom(response.toString());
											
						JsonArray companies = respJson.get("companies").asArray();

						// The text opens with two line breaks, and each entry ends with two more.
						// Companies Alpha (id 12, net worth 900, rank 1) and Beta give "\n\n1.
						// Alpha (#12) Net worth: 900 Rank: 1\n\n2. Beta ...", numbered from 1 in
						// reply order.
						String countries = "\n\n";
						int count = 1;

						for (JsonValue compObj : companies)
						{
							JsonObject Obj = compObj.asObject();
							countries += count + ". " + Obj.get("name").asString() + " (#" + Obj.get("company_id").asInt() + ") Net worth: " + Obj.get("net_worth").asLong();

							countries+=" Rank: " + Obj.get("Rank").asInt();

							countries += "\n\n";
							count++;
						}

						
						Intent i = new Intent("UpdateMarketResearch");
						i.putExtra("type", "country");
						// number_of_companies is read from the org.json object after the text is
						// built. A missing key throws here, and no broadcast is sent.
						i.putExtra("number_of_companies", response.getInt("number_of_companies"));
						i.putExtra("top_companies", countries);
						i.putExtra("country", country);
											
						LocalBroadcastManager.getInstance(con).sendBroadcast(i);
																
					}
					
										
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
	 * Closes the attacking dialog after the given delay and turns the ArmyAttack reply into a
	 * result dialog, cost deductions, counters and, for country-war attacks, a donation.
	 * armyAttack is the CompnayAttack that holds the attack type, attack is the ArmyAttack that
	 * holds costs, name and points, and att is the screen whose attack count is refreshed. new
	 * Handler() binds to the calling thread's looper, so the caller's thread needs one.
	 */
	private static void showAttackResultWithDelay(long delay, final CompnayAttack armyAttack, final ArmyAttack attack, final JSONObject response, 
			final Dialog d, final boolean is_from_country_war, final int country_war_id, final attack att)
	{
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// The dialog is closed before parsing and again in the catch, so it never
					// outlives this runnable.
					d.dismiss();
					
					JSONObject jObj = new JSONObject(response.toString());
										
					// result is the server's outcome code. Codes 10, 5 and 6 each return early
					// with the message shown in their dialog, and they charge nothing and count
					// nothing.
					int result = jObj.getInt("result");
				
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
						
					
					// Any code other than 0 and 7 takes this branch, which awards attack points,
					// raises the per-type counters and may donate to a war. Codes 0 and 7 take the
					// else branch, which charges the same costs but awards no points.
					if(result != 0 && result != 7)
					{
						// Both branches raise the attack counter, refresh the screen's count and
						// charge the action and coin costs, so the player pays the same whichever
						// branch the code selects.
						ArmyAttacksManager.getInstance().incrementAttacksNum();
						att.UpdateAttackNum();
						
						//substract user money according to attack costs
						AppResources.substractUser(0, attack.actions_cost, attack.coins_cost);
						
						// Only coin-paid attacks are logged as virtual currency spend; with
						// coins_cost at 0 nothing is logged.
						if(attack.coins_cost > 0)
						{
							VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", attack.coins_cost, attack.name, "premium_attacks", "attacks");
							FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
						}
						
						// attack_points is the static AppResources.attack_points plus this
						// attack's points: 120 stored and 15 earned writes 135.
						AppResources.setValueToShredPrefrences("attack_points", AppResources.attack_points + attack.attackPoints);
						
						// The title defaults to destroyed units. Attack types 6, 8, 9 and 7
						// replace it as the chain below shows, and any other type keeps the
						// default.
						String title = "DESTROYED UNITS";
						

						
						if(armyAttack.attack_type == 6)
							title = "CASH STOLEN";						
						else if(armyAttack.attack_type == 8)
							title = "RESOURCES STOLEN";
						else if(armyAttack.attack_type == 9)
							title = "FINDINGS";
						else if(armyAttack.attack_type == 7)
							title = "ENEMY ARMY";

						// Success counters by category: types 3, 4 and 5 share destroy_att_succ, 6
						// and 8 share steal_att_succ, and type 1 uses missile_att_succ. Other
						// types change none of them. SharedPreferences apply updates the in-memory
						// value at once, so each read-then-increment sees the previous write.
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
						

						// Result rows are built from the reply according to the attack type, and
						// the dialog then lists them under the chosen title.
						ArrayList<KeyValue> mList = AppResources.updateAttackResultStr(jObj, armyAttack.attack_type);						
						
						AppResources.showAttackResultDialog(AppResources.getDescByAttackResult(result), "", title , true, attack.attackPoints, is_from_country_war, mList);
			
						AppResources.calculateOffensiveRank();
						
						// A country-war attack also posts a donation of
						// WarDonation.points_per_attack for the player's country. The null
						// listener means only toasts report the donation reply, and TYPE_ATTACK
						// makes PostDonation close its progress dialog at once.
						if(is_from_country_war)
						{
							WarDonation war_donation = new WarDonation();
						
							war_donation.company_id = AppResources.company_id;
							war_donation.company_name = AppResources.company_name;	
							war_donation.donated_country = AppResources.player_country;						
							war_donation.donation_sum = WarDonation.points_per_attack;						
							war_donation.donation_type = WarDonation.TYPE_ATTACK;																	
							war_donation.war_id = country_war_id;
							
							// A synchronous error while sending the donation is logged, and the
							// attack, already charged above, is not undone.
							try {
								RestHttpClientUsage.PostDonation(war_donation, null, WarDonation.points_per_attack);
							} catch (Exception e) {
								Log.e(AppResources.TAG, "PostDonation failed: " + e.getMessage());								
								e.printStackTrace();								
							}
						}
						
						// tot_atta_num counts every attack that reaches either charging branch;
						// the early-return codes 10, 5 and 6 do not count.
						int total_attacks = AppResources.getSharedPrefs().getInt("tot_atta_num", 0);						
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
						
						// cas_per is the casualty percentage. Army.substractAmountByAttack
						// receives the attack type and that percentage and returns the rows listed
						// under UNITS LOST. Without cas_per, only a generic failure dialog naming
						// the attack appears and Army is not touched.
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
						
						int total_attacks = AppResources.getSharedPrefs().getInt("tot_atta_num", 0);						
						AppResources.getSharedPrefs().edit().putInt("tot_atta_num", total_attacks+1).apply();
					}
				
				} catch (Exception e) {
					// A parse error closes the dialog and shows a generic error. Counters and
					// charges already applied before the error stay applied.
					d.dismiss();
					e.printStackTrace();																	
					AppResources.showAttackResultDialog("Error occured please try again later", "", "", false, attack.attackPoints, false, null);
				}
			}
		}, delay);			
	}
	
	/**
	 * Starts an attack: shows the attacking dialog with the projected picture, sends attacker and
	 * target details to ArmyAttack, and passes the reply to showAttackResultWithDelay so the
	 * dialog stays up for at least two seconds. A failed request is logged to analytics with the
	 * fields sent and ends in an error dialog; nothing is charged in that case.
	 */
	public static void initiateAttack(final Context context, final CompnayAttack attack, String projectedPicture, final ArmyAttack att, final attack classs, final boolean is_from_country_war, final int country_war_id)
	{
						
		final RequestParams params = new RequestParams();

		// A plain Dialog built on the given context, so the context must be an Activity for show
		// to attach a window.
		final Dialog d = new Dialog(context);
		
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		d.setContentView(R.layout.dialog_attacking);
		
		ImageView image = (ImageView)d.findViewById(R.id.attackImage);
		
		// Glide loads with the application context, so the picture load is tied to the application
		// rather than to the screen that opened the dialog.
		Glide.with(MyApplication.getAppContext()).load(projectedPicture).into(image);
		
		d.show();
						
		// Start time of the request, used by the reply to hold the dialog for its minimum two
		// seconds.
		final long time = System.currentTimeMillis();
		
		params.add("company_id", String.valueOf(AppResources.company_id));
		params.add("company_name", String.valueOf(AppResources.company_name));
		params.add("attacked_company_id", String.valueOf(attack.attacked_company_id));
		params.add("attacked_company_name", attack.attacked_company_name);
		params.add("attack_type", String.valueOf(attack.attack_type));
		params.add("attack_strength", String.valueOf(attack.attack_strength));
		params.add("level", String.valueOf(AppResources.level));
		// date_time is the device clock formatted by Utills.getTimeDate with the "date time"
		// argument.
		params.add("date_time", Utills.getTimeDate(System.currentTimeMillis(), "date time"));
		
		RestHttpClient.get("?Operation=ArmyAttack", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// Example: a reply 800 ms after the start waits (start + 2000) - now = 1200 ms; a
				// reply after 2500 ms waits only 10 ms.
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
				
				// All fields sent with the attack are joined into one text under the url key of
				// the analytics event.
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
	 * Registers a new company with level, economy level and offensive level set to 1, plus its
	 * current money, net worth and location. The reply's ranking, company count, id and referral
	 * code go to shared preferences, and is_registered is set. The context must be an Activity
	 * whose layout has world_ranking_TV, because the handler casts it and looks up that view.
	 */
	public static void registerUser(final Context context) throws JSONException
	{
		long net_worth = AppResources.calculateNetWorth();
		
		RequestParams params = new RequestParams();
		
		// email is always the literal "deprecated"; every other field comes from AppResources
		// statics.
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
					
					// The id key is read as compnay_id. The three getInt reads, and the
					// referral_code read inside the first write, all happen before any other
					// preference is stored, so a missing key stores nothing.
					JSONObject jObj = new JSONObject(response.toString());
					
					int ranking = jObj.getInt("ranking");
					int total_companies = jObj.getInt("total_companies");
					int company_id = jObj.getInt("compnay_id");
					
					AppResources.setValueToShredPrefrences("referral_code", jObj.getString("referral_code"));
					AppResources.setValueToShredPrefrences("ranking", ranking);
					AppResources.setValueToShredPrefrences("total_companies", total_companies);
					AppResources.setValueToShredPrefrences("company_id", company_id);
					
					AppResources.setValueToShredPrefrences("is_registered", true);
					// The world ranking text shown next is "rank/total", built from
					// AppResources.ranking and total_companies.
					AppResources.is_in_registration_process = false;
										
					((TextView)((Activity)context).findViewById(R.id.world_ranking_TV)).setText(AppResources.ranking + "/" + AppResources.total_companies);
					
				} catch (Exception e) {
					
					e.printStackTrace();
															
					// Clearing the flag in the catch as well means the in-progress flag is cleared
					// after every reply, successful or not.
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

	/**
	 * Main sync with the server. It sends id, level and net worth, then uses one reply to update,
	 * in this order: server time, ranking, patriotism points, the world and same-level company
	 * lists, private messages, attacks on this company, server news and alliance data. It may also
	 * push user data and start an alliance battle fetch. Everything runs inside one try, so a
	 * missing key stops every later step while earlier writes stay; failure only prints.
	 */
	public static void getUpdates() throws JSONException {
        RequestParams rp = new RequestParams();
        rp.put("company_id", String.valueOf(AppResources.company_id));
        rp.put("level", String.valueOf(AppResources.level));
        rp.put("net_worth", String.valueOf(AppResources.calculateNetWorth()));

        RestHttpClient.get("?Operation=getUpdates", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers,
                                  JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());
                    // A server_time of 0 is treated as absent; the stored ser_time and the
                    // obtained flag are then left unchanged.
                    if (jsonObject.get("server_time").asLong() != 0) {
                        MyApplication.is_server_time_obtained = true;
                        AppResources.getSharedPrefs().edit().putLong("ser_time", jsonObject.get("server_time").asLong()).apply();
                    }
                    // get ranking
                    int ranking = jsonObject.get("ranking").asInt();
                    // No change before a first ranking (-99 until one is received)
                    int ranking_change = AppResources.ranking == -99 ? 0 : AppResources.ranking - ranking;
                    // Example: stored rank 50 and new rank 45 give ranking_change 5, while a drop
                    // to 60 gives -10.
                    int total_companies = jsonObject.get("total_companies").asInt();
                    AppResources.setValueToShredPrefrences("ranking", ranking);
                    AppResources.setValueToShredPrefrences("ranking_change", ranking_change);
                    AppResources.setValueToShredPrefrences("total_companies", total_companies);
                    // The ranking line is appended to the shared marquee text, not written over
                    // it.
                    AppResources.marqueeText += "\tyour current world ranking is " + ranking;

                    // get patriotism points
                    if (AppResources.level >= 10 && WarsManager.getInstance().getPatriotisamPoints() == -1) {
                        // Server points are taken only from level 10 and only while WarsManager
                        // still returns -1. The mega project points stored in preferences as a
                        // long are cast to int and added: 300 from the server plus 40 stored sets
                        // 340.
                        int patriotism_points = jsonObject.get("patriotism_points").asInt();
                        // add here the points gained by mega project
                        int patriotism_points_mega_proj = (int) AppResources.getSharedPrefs().getLong("patriotisam_points_mega_proj", 0);
                        WarsManager.getInstance().setPatriotsmPoints(patriotism_points + patriotism_points_mega_proj);
                    }
                    // get all companies
                    JsonArray companiesResponseArray = jsonObject.get("companies").asArray();
                    // Both lists are cleared before parsing, so a bad entry leaves them holding
                    // only the companies read before it.
                    AppResources.world_companies.clear();
                    AppResources.same_level_companies.clear();
                    WorldCompany worldCompany;
                    for (final JsonValue c : companiesResponseArray) {

                        JsonObject companyObj = c.asObject();

                        worldCompany = new WorldCompany(companyObj.get("Name").asString(),
                                companyObj.get("id").asInt(),
                                companyObj.get("latitude").asLong(),
                                companyObj.get("longtitude").asLong(),
                                companyObj.get("ranking").asInt(),
                                companyObj.get("level").asInt(),
                                companyObj.get("net_worth").asLong(),
                                companyObj.get("country").asString());

                        AppResources.world_companies.add(worldCompany);
                        // Same level means the player's level or one above: at level 7, companies
                        // at 7 and 8 are kept, and 6 and 9 are not.
                        if (companyObj.get("level").asInt() == AppResources.level || AppResources.level + 1 == companyObj.get("level").asInt())
                            AppResources.same_level_companies.add(worldCompany);
                    }
                    // Messages handling
                    Message msg;
                    // Each message is appended to AppResources.messages. An unread one also adds a
                    // marquee line and sets is_have_new_messages.
                    JsonArray jArray = jsonObject.get("messages").asArray();
                    for (final JsonValue c : jArray) {

                        JsonObject obj = c.asObject();

                        msg = new Message(obj.get("company_id").asInt(), obj.get("company_name").asString(),
                                obj.get("Sending_company_id").asString(), obj.get("Sending_company_name").asString(), obj.get("message_text").asString(),
                                obj.get("is_read").asBoolean(), obj.get("date_time").asString());
                        AppResources.messages.add(msg);
                        // If messages are unread then update marquee text and have new messages
                        if (!obj.get("is_read").asBoolean()) {
                            AppResources.marqueeText += "\t" + obj.get("Sending_company_name").asString() + " sent you a message - check the communication center for details";
                            AppResources.is_have_new_messages = true;
                        }

                    }


                    // Attacks handling
                    JsonArray jAttksArray = jsonObject.get("attacks").asArray();
                    for (final JsonValue c : jAttksArray) {


                        try {
                            // updateAttackResults receives the attack entry, and the text it
                            // returns fills the NewsItem slot that server news fill from effect.
                            String attack_results = AppResources.updateAttackResults(c.asObject());
                            // Add attack to the news
                            JsonObject obj = c.asObject();
                            String attackTitle = AppResources.getAttackNameByType(obj.get("attack_type").asInt()) + " attack performed on our company!";
                            String remark = "";
                            // The attacker remark is built only when the name is non-empty: the
                            // trimmed name, then " #" and the attacker's id.
                            if (!c.asObject().get("attacking_company_name").asString().isEmpty())
                                remark = "ATTACKER: " + c.asObject().get("attacking_company_name").asString().trim() + " #" + obj.get("attacking_company_id").asInt();
                            String result = ArmyAttacksManager.getAttackResultStr(obj.get("attack_result").asInt());
                            String dateTime = obj.get("date_time").asString();
                            NewsItem newsItem = new NewsItem(104, "Attack news", attackTitle, remark, result, attack_results, dateTime);
                            newsItem.setAttacking_company_id(obj.get("attacking_company_id").asInt());
                            NewsManager.getInstance().addNews(newsItem, 0);
                            // is_attacked is a static flag set here and read just after the loop
                            // to decide whether NewsManager writes its log.
                            AppResources.is_attacked = true;
                            AppResources.marqueeText += "\tYou have been attacked! check out the \"foreign screen for more details!";

                        } catch (Exception e) {
                            // a malformed attack entry is skipped
                        }
                    }
                    // write my company log if got attacked
                   if(AppResources.is_attacked)
                        NewsManager.getInstance().write();
                    // The company's money, assets and resources reach the server once a start, with the attacks' loot taken off.
                    if (AppResources.is_registered)
                        UpdateUserData(MyApplication.getAppContext());

                    // get news from server
                    NewsItem newsItem;
                    // Server news go to a separate list, news_from_server, with code 105, while
                    // attack news use 104.
                    JsonArray jNewsArray = jsonObject.get("news").asArray();
                    for (final JsonValue c : jNewsArray) {
                        JsonObject obj = c.asObject();
                        newsItem = new NewsItem(105, obj.get("type").asString(), obj.get("title").asString(), obj.get("description").asString(), obj.get("result").asString(), obj.get("effect").asString(), obj.get("date_time").asString());
                        AppResources.news_from_server.add(newsItem);
                    }

                    // Get alliance
                    if (jsonObject.get("is_in_alliance").asString().equals("yes")) {

                        // Alliance data are read only when is_in_alliance is "yes"; otherwise
                        // my_alliance is left as it was.
                        JsonObject allObj = jsonObject.get("alliance").asObject();
                        JsonObject allMembersObj = jsonObject.get("alliance_members").asObject();
                        JsonArray allMembersArray = allMembersObj.get("members").asArray();
                        ArrayList<AllianceMember> membersList = new ArrayList<>();
                        for (JsonValue member : allMembersArray) {
                            JsonObject memberObj = member.asObject();
                            membersList.add(new AllianceMember(memberObj.get("company_name").asString(),
                                    memberObj.get("company_id").asInt(),
                                    memberObj.get("world_rank").asInt(),
                                    memberObj.get("country").asString()));
                        }

                        //creating alliance
                        AppResources.my_alliance = new Alliance(allObj.get("alliance_id").asInt(), allObj.get("creator_id").asInt(),
                                "", allObj.get("alliance_name").asString(), allObj.get("slogan").asString(),
                                allObj.get("country").asString(), membersList, allObj.get("score").asLong(),
                                allObj.get("ranking").asInt(),"", membersList.size());
                        try { // Alliance code protection
                            // pass and same_country_only may be missing; if either read fails,
                            // both are set to their defaults, an empty pass and false.
                            AppResources.my_alliance.pass = allObj.get("pass").asString();
                            AppResources.my_alliance.same_country = AppResources.convertIntToB(allObj.get("same_country_only").asInt());

                        } catch (Exception e) {
                            AppResources.my_alliance.pass = "";
                            AppResources.my_alliance.same_country = false;
                        }
                        // get alliance battle if level >= 5
                        if (AppResources.level >= 5) {
                            // while on the splash screen, fetch the battle later
                            if(MyApplication.getCurrentActivity() == null || MyApplication.getCurrentActivity().getClass().getSimpleName().equals("SplashScreen")) {
                                // The fetch is delayed 7000 ms when there is no current activity
                                // or the current one is SplashScreen; otherwise it starts at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AllianceBattleManager.getInstance().fetchAllianceBattle();
                                    }
                                },7000);
                            }
                            else {
                                AllianceBattleManager.getInstance().fetchAllianceBattle();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers,
                                  String response,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + response);
            }
        });
    }


    /**
     * Sends a private message. The recipient id goes into the operation path, and the other fields
     * travel as params. On a "success" result it raises pri_mes_sent, runs the mission check,
     * plays the social sound and shows a toast; any other result only closes the dialog.
     */
    public static void sendMessage(final Context context, final Message message) throws JSONException {
        final ProgressDialog pd;
        pd = ProgressDialog.show(context, "Sending Message", "Please Wait..", true, false);

        RequestParams rp = new RequestParams();
        rp.put("company_name", message.company_name);
        rp.put("sending_company_id", message.Sending_company_id);
        rp.put("sending_company_name", message.Sending_company_name);
        rp.put("message_text", message.message_text);
        rp.put("date_time", message.date_time);

        // company_id is concatenated into the path text, so unlike the other fields it does not go
        // through RequestParams.
        RestHttpClient.get("?Operation=InsertToMessagesTable&company_id=" + message.company_id, rp, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                        JsonObject jsonObject = JsonObject.readFrom(response.toString());
                        String result = jsonObject.get("result").asString();
                        // The dialog closes only after result has been read. A missing result
                        // throws, and the catch closes it instead.
                        pd.dismiss();
                        if (result.equals("success")) {
                            // increase the private messages sent counter
                            int priv_mes_sent = AppResources.getSharedPrefs().getInt("pri_mes_sent", 0);
                            AppResources.getSharedPrefs().edit().putInt("pri_mes_sent", (priv_mes_sent + 1)).apply();

                            // check if mission completed
                            MissionsManager.getInstance().checkMissions(6);
                            // play sound
                            AppResources.playSound(context,"social");
                            // show message
                            AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.message_sent_successfully), Toast.LENGTH_SHORT);


                        }

                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + response);
                pd.dismiss();
                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sending_failed_please_check_your_network_connction), Toast.LENGTH_SHORT);
            }

        });
    }

    /**
     * Submits a referral, with the referring company id and code, for this company. Success adds 5
     * gold coins; already_reffered and faliure_validation each show their own toast, and any other
     * result shows a generic error. date_time uses the "date_time" argument, unlike the "date
     * time" used for attacks.
     */
    public static void UpdateRefferal(final Context context, String reffering_company_id, String reffering_code) throws JSONException {

        final ProgressDialog pd;
        pd = ProgressDialog.show(context, "Submitting referral", "Please Wait..", true, false);


        RequestParams rp = new RequestParams();
        rp.add("company_id", String.valueOf(AppResources.company_id));
        rp.add("refferingCompanyID", reffering_company_id);
        rp.add("referral_code", reffering_code);
        rp.add("is_read", "0");
        rp.add("date_time", Utills.getTimeDate(System.currentTimeMillis(), "date_time"));

        RestHttpClient.get("?Operation=InsertRefferal", rp, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());
                    String result = jsonObject.get("result").asString();
                    if (result.equals("success")) {
                        // Coins are added to the current amount: 20 become 25.
                        AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + 5);
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.thanks_you_for_referring), Toast.LENGTH_LONG);
                    } else if (result.equals("already_reffered")) {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sorry_this_companmy_was_already_reffered), Toast.LENGTH_LONG);

                    } else if (result.equals("faliure_validation")) {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sorry_the_details_you_enterend_are_incorrect), Toast.LENGTH_LONG);
                    } else {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_LONG);
                    }
                    // Dismissed after the toast in every result branch; the catch dismisses on
                    // parse errors.
                    pd.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + response);
                pd.dismiss();
                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sending_failed_please_check_your_network_connection_or_try_later), Toast.LENGTH_SHORT);
            }

        });
    }


    /**
     * Asks the server to rename this company. Only a "success" result shows the success toast;
     * AppResources.company_name is not changed here.
     */
    public static void UpdateUserName(final Context context, String new_name) throws JSONException {
        final ProgressDialog pd;
        pd = ProgressDialog.show(context, "Updating name", "Please Wait..", true, false);


        RequestParams rp = new RequestParams();
        rp.add("company_id", String.valueOf(AppResources.company_id));
        rp.add("company_name", new_name);

        RestHttpClient.get("?Operation=UpdateUserName", rp, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());

                    String result = jsonObject.get("result").asString();
                    if (result.equals("success")) {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.company_name_updated_successfully), Toast.LENGTH_LONG);
                    } else {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.updating_failed_please_try_again_later), Toast.LENGTH_LONG);

                    }
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + response);
                pd.dismiss();
            }

        });
    }
    /**
     * Records a purchase with the payment's company, email, package number as purcahse_type,
     * level, app counter and date. The reply is ignored, and the outer try only covers building
     * and sending the request.
     */
    public static void UpdatePaymentsTable(Payment payment) throws JSONException {
        try {
            RequestParams rp = new RequestParams();
            rp.add("company_id",String.valueOf(payment.getCompany_id()));
            rp.add("email", payment.getEmail());
            rp.add("purcahse_type",String.valueOf(payment.getPackage_num()));
            rp.add("level",String.valueOf(payment.getLevel()));
            rp.add("app_counter",String.valueOf(payment.getApp_counter_val()));

            rp.add("date",payment.getDate());

            RestHttpClient.get("?Operation=InsertIntoPayments",rp , new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    super.onFailure(statusCode, headers, response, throwable);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes the whole local company state: identity, money and net worth, ranks, location, share
     * price, security guards and cameras, transport, business and weapon counts, resource stocks,
     * the time manipulation counter and brand points. The reply is only logged.
     */
    public static void UpdateUserData(final Context context) throws JSONException {

        RequestParams rp = new RequestParams();
        rp.add("company_id", String.valueOf(AppResources.company_id));
        rp.add("company_name", String.valueOf(AppResources.company_name));
        rp.add("country", AppResources.player_country);
        rp.add("money", String.valueOf(AppResources.getMoney()));
        rp.add("net_worth", String.valueOf(AppResources.calculateNetWorth()));
        rp.add("level", String.valueOf(AppResources.level));
        rp.add("economy_rank", String.valueOf(AppResources.economy_rank));
        rp.add("offensive_rank", String.valueOf(AppResources.offensive_rank));
        rp.add("company_latitude", String.valueOf(AppResources.company_latitude));
        rp.add("company_longtitude", String.valueOf(AppResources.company_longtitude));
        rp.add("company_latitude", String.valueOf(AppResources.ranking));
        rp.add("update_time", Utills.getTimeDate(System.currentTimeMillis(), "date_time"));
        rp.add("world_rank", String.valueOf(AppResources.ranking));
        rp.put("latitude", String.valueOf(AppResources.company_latitude));
        rp.put("longtitude", String.valueOf(AppResources.company_longtitude));
        rp.put("app_entrance_counter", String.valueOf(AppResources.app_entrance_counter));
        rp.put("share_price", String.valueOf(AppResources.stock_price));
        rp.put("share_last_change", String.valueOf(AppResources.daily_change_in_percent));
        rp.add("guards_tranportaion", String.valueOf(AppResources.SECURITY_TRANSPORTAION_GUARD));
        rp.add("guards_business", String.valueOf(AppResources.SECURITY_BUSINESS_GUARD));
        rp.add("guards_resources", String.valueOf(AppResources.SECURITY_RESOURCES_GUARD));
        rp.add("camera_business", String.valueOf(AppResources.SECURITY_BUSINESS_CAMERA));
        rp.add("camera_transportaiont", String.valueOf(AppResources.SECURITY_TRANSPORTAION_CAMERA));
        rp.add("camera_resources", String.valueOf(AppResources.SECURITY_RESOURCES_CAMERA));
        rp.add("taxi", String.valueOf(AppResources.transportaion_taxi));
        rp.add("bus", String.valueOf(AppResources.transportaion_bus));
        rp.add("train", String.valueOf(AppResources.transportaion_train));
        rp.add("cargo_airplane", String.valueOf(AppResources.transportaion_cargo_airolane));
        rp.add("passangers_plane", String.valueOf(AppResources.transportaion_passangers_airplane));
        rp.add("cargo_ship", String.valueOf(AppResources.transportaion_cargo_ship));
        rp.add("passangers_ship", String.valueOf(AppResources.transportaion_passangers_ship));
        rp.add("mall", String.valueOf(AppResources.business_wall));
        rp.add("clothes_shop", String.valueOf(AppResources.business_clothes_shop));
        rp.add("supermarket", String.valueOf(AppResources.business_supermarket));
        rp.add("coffe_shop", String.valueOf(AppResources.business_coffehouse));
        rp.add("pub", String.valueOf(AppResources.business_pub));
        rp.add("movie_theater", String.valueOf(AppResources.business_movie_theatre));
        rp.add("fast_food", String.valueOf(AppResources.business_fast_food));
        rp.add("dance_club", String.valueOf(AppResources.business_danceclub));
        rp.add("restaurant", String.valueOf(AppResources.business_restaurant));
        rp.add("living_building", String.valueOf(AppResources.business_living_building));
        rp.add("office_building", String.valueOf(AppResources.business_office_building));
        // Tank is the only business count read through getAmountByBusinessName; all the others are
        // static fields.
        rp.add("tank", String.valueOf(AppResources.getAmountByBusinessName("Tank")));
        rp.add("fighter_plane", String.valueOf(AppResources.business_fighter_jet));
        rp.add("espionage_satellite", String.valueOf(AppResources.business_espinoage_satellite));
        rp.add("communication_satellite", String.valueOf(AppResources.business_communication_satellite));
        rp.add("defence_robot", String.valueOf(AppResources.business_robot_war));
        rp.add("smart_bombs", String.valueOf(AppResources.business_smart_bombs));
        rp.add("balistic_missiles", String.valueOf(AppResources.business_balistic_missiles));
        rp.add("industrial_Bots", String.valueOf(AppResources.business_industry_robots));
        rp.add("kTZ9000", String.valueOf(AppResources.business_KTZ9000));
        rp.add("zTZ9600", String.valueOf(AppResources.business_ZTZ9600));

        // resources
        if (ResourcesManager.getInstance().getAmountByResourceName("Salt") >= 0)
            rp.add("salt", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Salt")));
        else
            rp.add("salt", "0");
        // A resource amount below zero is sent as "0": Iron at -3 is sent as 0, and at 12 as 12.
        // Each amount is looked up twice, once for the test and once for the value.
        if (ResourcesManager.getInstance().getAmountByResourceName("Iron") >= 0)
            rp.add("iron", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Iron")));
        else
            rp.add("iron", "0");

        if (ResourcesManager.getInstance().getAmountByResourceName("Aluminum") >= 0)
            rp.add("aluminum", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Aluminum")));
        else
            rp.add("aluminum", "0");

        if (ResourcesManager.getInstance().getAmountByResourceName("Copper") >= 0)
            rp.add("copper", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Copper")));
        else
            rp.add("copper", "0");

        if (ResourcesManager.getInstance().getAmountByResourceName("Silver") >= 0)
            rp.add("silver", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Silver")));
        else
            rp.add("silver", "0");

        if (ResourcesManager.getInstance().getAmountByResourceName("Gold") >= 0)
            rp.add("gold", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Gold")));
        else
            rp.add("gold", "0");

        if (ResourcesManager.getInstance().getAmountByResourceName("Diamonds") >= 0)
            rp.add("diamonds", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Diamonds")));
        else
            rp.add("diamonds", "0");

        if (ResourcesManager.getInstance().getAmountByResourceName("Gems") >= 0)
            rp.add("gems", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Gems")));
        else
            rp.add("gems", "0");

        if (ResourcesManager.getInstance().getAmountByResourceName("Oil") >= 0)
            rp.add("oil", String.valueOf(ResourcesManager.getInstance().getAmountByResourceName("Oil")));
        else
            rp.add("oil", "0");
        rp.add("is_read", "0");
        rp.add("date_time", Utills.getTimeDate(System.currentTimeMillis(), "date_time"));
        // Both values come from preferences and default to 0 when never written; prestige_points
        // is sent under the brand_points key.
        rp.add("time_mani_num", String.valueOf(AppResources.getSharedPrefs().getInt("time_mani_foul", 0)));
        rp.add("brand_points", String.valueOf(AppResources.getSharedPrefs().getLong("prestige_points",0)));

        RestHttpClient.get("?Operation=updateUserData", rp, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.d(AppResources.TAG, "updateUserData suc");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                System.out.println("statusCode: " + statusCode);
                System.out.println("responseString: " + response);

            }

        });
    }
	    
	    /**
	     * Asks whether the server address changed. When is_changed is "1", the trimmed ip and port
	     * are stored in RestHttpClient's static server_ip and server_port and printed; any other
	     * value changes nothing.
	     */
	    public static void chcekForConfigurationChange(final Context context) throws JSONException {

	        RequestParams params = new RequestParams();
	        params.add("company_id", String.valueOf(AppResources.company_id));
	        
	        RestHttpClient.get("?Operation=checkForConfigurationUpdate", params ,new JsonHttpResponseHandler() {

	             @Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
	            	 try {
							if (response.getString("is_changed").trim().equals("1"))
							{
								 String new_server_ip   = response.getString("server_ip").trim();
								 String new_server_port   = response.getString("server_port").trim();
								 
								 RestHttpClient.server_ip = new_server_ip;
								 RestHttpClient.server_port = new_server_port;
								 
								 System.out.println(RestHttpClient.server_ip);
								 System.out.println(RestHttpClient.server_port);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
		              }
	            
	     
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
	           }
	         });
	    }
	    
	    
	/**
	 * Sends the stored latitude, longitude and country. Success shows a toast on the current
	 * activity rather than on the given context.
	 */
	public static void updateUserLocation(final Context context) throws JSONException {
		    
		final ProgressDialog pd = ProgressDialog.show(context, "Updating user country", "Please Wait..", true, false);
		 
	        RequestParams params = new RequestParams();
	        params.add("company_id", String.valueOf(AppResources.company_id));
	        params.put("latitude", String.valueOf(AppResources.company_latitude));
	        params.put("longtitude", String.valueOf(AppResources.company_longtitude));
	        params.put("country", AppResources.player_country);

	        
	        RestHttpClient.get("?Operation=UpdateUserLocation", params ,new JsonHttpResponseHandler() {

	             @Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
	            	 
	            	 pd.dismiss();
	            	 
	            	 try {
	            		
	            		String res = response.getString("result").trim();
	            		 
	            		 if (res.equals("success"))
	            		 {
	            			 AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.country_updated_successfully),Toast.LENGTH_SHORT);	 
	            		 }
	            		
					} catch (Exception e) {
						e.printStackTrace();
					}
		         
		              }
	            
	     
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 pd.dismiss();
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
	           }
	            
	         });
	    }
	    
	    
	/**
	 * Claims any pending gift: gold coins are added to gold_coins and set_money to the stored
	 * money. UpdateGoldCoins is then broadcast whether or not anything was added.
	 */
	public static void ChcekGoldCoinsReward(final Context context) throws JSONException {
		final ProgressDialog pd = ProgressDialog.show(context, "Checking for gold coins reward", "Please Wait..", true, false);

	        RequestParams params = new RequestParams();
	        params.add("company_id", String.valueOf(AppResources.company_id));
	        
	        
	        RestHttpClient.get("?Operation=CheckGoldCoinsGift", params ,new JsonHttpResponseHandler() {

	             @Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
	            	 
	            	 pd.dismiss();
	            	 
	            	 try {
	            		 
	            		  long set_money   = response.getLong("set_money");
	            	     int gold_coins   = response.getInt("gold_coins");
	      
	            		 // Example: 5 coins and 1000 money build "You have received 5 Gold coins!
	            		 // " followed by the added-money text and ": 1000". With both at zero or
	            		 // below, the no-reward toast shows.
	            		 String msg_to_show = "";
	            	     
	            	    if (gold_coins > 0)
	            	    {
	            	     AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + gold_coins);
	            	     msg_to_show = "You have received " + gold_coins + " Gold coins!";

	            	    }
	            	    
	            	    if (set_money > 0)
	            	    {
	            	    
		            	     // Money is added to the value stored in preferences, defaulting to 0,
		            	     // rather than to a static field.
		            	     AppResources.setValueToShredPrefrences("money", AppResources.getSharedPrefs().getLong("money", 0) + set_money);
		            	     msg_to_show = msg_to_show + " " + MyApplication.getAppContext().getResources().getString(R.string.added_money) + ": " + set_money;
		            	     
	            	    }
	         
	            	     Intent intent = new Intent("UpdateGoldCoins");
	            	     LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	            	     
	            	     if (!msg_to_show.equals(""))
	                 	    {
	                	     AppResources.ShowToast(context, msg_to_show,Toast.LENGTH_SHORT);
	                 	     
	                 	    }
	                 	     else
	                 	     {
	                 	    	AppResources.ShowToast(context,MyApplication.getAppContext().getResources().getString(R.string.no_gold_coins_reward_found),Toast.LENGTH_SHORT);  
	                 	     }
	                                
					} catch (Exception e) {
						e.printStackTrace();
					}
      
		              }
	            
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 pd.dismiss();
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
		                
		                AppResources.ShowToast(context, "Error occured please try again later", Toast.LENGTH_SHORT);
	           }
	            
	         });
	    }
	    
	    
/**
 * Searches one alliance by id and broadcasts its details on searchResults with is_exist "yes"; a
 * reply with a status key shows the no-alliance toast instead.
 */
public static void getAllianceDetails(final Context context,final String alliance_id) throws JSONException {
	
	final ProgressDialog pd = ProgressDialog.show(context, "Searching", "Please Wait..", true, false);

        RequestParams params = new RequestParams();
        params.add("alliance_id", alliance_id);
        
        RestHttpClient.get("?Operation=getAllianceDetails", params ,new JsonHttpResponseHandler() {

             @Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                 
            	 pd.dismiss();
            	 
            	 try {
            		 // a "status" key means no alliance was found
            		 if (response.has("status") == false)
                	 {
		            	 Intent intent  = new Intent("searchResults");
		            	 intent.putExtra("alliance_name", response.getString("alliance_name"));
		            	 intent.putExtra("slogan", response.getString("slogan"));
		            	 intent.putExtra("country", response.getString("country"));
		            	 intent.putExtra("alliance_id", response.getString("alliance_id"));
		            	 intent.putExtra("members_num", response.getInt("members_num"));
		            	 intent.putExtra("score", response.getInt("score"));
		            	 intent.putExtra("ranking", response.getString("ranking"));
		            	 intent.putExtra("type", "searchResults");
		            	 // same_country_only is optional. When it is absent the extra is not set,
		            	 // and receivers read their own default.
		            	 if (response.has("same_country_only"))
		            	 {
		            		 intent.putExtra("same_country_only", response.getInt("same_country_only"));
		            	 }
		            	 
		            	 try {
		            		 
			            	// A JSON null pass reads as the text "null" through getString and is
			            	// sent as empty; a missing pass throws and is also sent as empty.
			            	if (response.getString("pass").equals("null"))
			            	{
			            		intent.putExtra("pass", "");
			            	}
			            	 else
			            	 {
			            		intent.putExtra("pass", response.getString("pass"));
			            	 }

						} catch (Exception e) {
			            	intent.putExtra("pass", "");
						}
		            	 
		            	 intent.putExtra("is_exist", "yes");
		            	 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                	 }
                	 else
                	 {
                		 AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.no_alliance_found),Toast.LENGTH_SHORT);
                	 }

					} catch (Exception e) {
						e.printStackTrace();
					}
      
	              }
            
	     
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 pd.dismiss();
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
		                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
	           }
	            
	         });
	    }
	    
/**
 * Invites a company to my_alliance, sending the alliance id and name, the inviting company and the
 * password. my_alliance must be set, since its fields are read before the request is sent. Only
 * status "SUC" gives feedback; other statuses just close the dialog.
 */
public static void inviteToAlliance(final Context context,final String user_id_to_invite,final String pass) throws JSONException {

		final ProgressDialog pd = ProgressDialog.show(context, MyApplication.getAppContext().getResources().getString(R.string.inviting_friend) + "...", MyApplication.getAppContext().getResources().getString(R.string.please_wait) + "..", true, false);
		
	        RequestParams params = new RequestParams();
	        params.add("alliance_id", String.valueOf(AppResources.my_alliance.getId()));
	        params.add("alliance_name", AppResources.my_alliance.getName());
	        params.add("inviting_user_id", String.valueOf(AppResources.company_id));
	        params.add("inviting_user_name", String.valueOf(AppResources.company_name));
	        params.add("invited_user_id", String.valueOf(user_id_to_invite));
	        params.add("pass", pass);
	        
	        RestHttpClient.get("?Operation=InviteToAlliance",params, new JsonHttpResponseHandler() {

	             @Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
	            	 
	            	 pd.dismiss();
	            	 
	            	 try {
	            		 
	            		 if (response.getString("status").equals("SUC"))
	     				{
	 	            		AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.invited_successfully) ,Toast.LENGTH_SHORT);			
	     				} 
						
					} catch (Exception e) {
						e.printStackTrace();
					}
      
		              }
	            
	     
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 pd.dismiss();
	            	 
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
		                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
	           }
	            
	         });
	    
}	

/**
 * Leaves my_alliance. On "SUC", setInAlliance(false) is called; my_alliance itself is not cleared
 * here. my_alliance must be set before the call.
 */
public static void leaveAlliance(final Context context) throws JSONException {
	
	final ProgressDialog pd = ProgressDialog.show(context, "Leaving the alliance...", "Please Wait..", true, false);
	 
        RequestParams params = new RequestParams();
        params.add("alliance_id", String.valueOf(AppResources.my_alliance.getId()));
        params.add("company_id", String.valueOf(AppResources.company_id));
        
        RestHttpClient.get("?Operation=leaveAlliance", params ,new JsonHttpResponseHandler() {

             @Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
            
            	 pd.dismiss();
            	 
            	 try {
            		 
            		 if (response.getString("status").equals("SUC"))
     				{
 	            		AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.you_have_successfully_left_the_alliance) ,Toast.LENGTH_SHORT);			
 	            		AppResources.setInAlliance(false);
     				}
     				else
     				{
     					AppResources.ShowToast(context, "Error leaving alliance, please try later" ,Toast.LENGTH_SHORT);
     				} 
						
					} catch (Exception e) {
						e.printStackTrace();
					}
      
		              }
	            
	     
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 pd.dismiss();
	            	 
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
		                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
	           }
	            
	         });
	    }


	/**
	 * Removes a member from my_alliance on the server, then from the local member list by
	 * position. itemIndex must still point at that member when the reply arrives, or a different
	 * entry is removed. The dialog and toasts use the current activity, and the listener may be
	 * null.
	 */
	public static void throwFromAlliance(final int company_id,final String company_name,final int itemIndex,final IAllianceMemberrmoved iAllianceMemberrmoved) throws JSONException {

		final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Removing " + company_name + " from alliance", "Please Wait..", true, false);
		
        RequestParams params = new RequestParams();
        params.add("alliance_id", String.valueOf(AppResources.my_alliance.getId()));
        params.add("company_id", String.valueOf(company_id));
        
        RestHttpClient.get("?Operation=removeFromAlliance", params ,new JsonHttpResponseHandler() {

             @Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                 
            	 pd.dismiss();
            	 
            	 try {
            		 
            		 if (response.getString("status").equals("SUC"))
  					{
            			 AppResources.my_alliance.getMembers().remove(itemIndex);
            			 
            			 if (iAllianceMemberrmoved != null)
            			 {
            				 iAllianceMemberrmoved.onMemberRemoved();
            			 }
            			 
	            		 AppResources.ShowToast(MyApplication.getCurrentActivity(), company_name + " " + MyApplication.getAppContext().getResources().getString(R.string.removed_from_alliance) ,Toast.LENGTH_SHORT);	 		
  					} 
            		 else
            		 {
            			 // FLD gets a version hint; any other non-SUC status shows nothing.
            			 if (response.getString("status").equals("FLD"))
            			 {
            				 AppResources.ShowToast(MyApplication.getCurrentActivity(), "Failed to remove player - make sure you have the latest app version" ,Toast.LENGTH_LONG);
            			 }
            		 }

					} catch (Exception e) {
						e.printStackTrace();
					}
      
		              }
	            
	     
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 pd.dismiss();
	            	 
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
		                
		                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
	           }
	            
	         });
	    }
	    
/**
 * Creates an alliance led by this company. On "SUC" it charges the creation cost and builds
 * my_alliance locally, with this company as its only member and score and ranking 0. It then logs
 * two analytics events, marks the player in an alliance and broadcasts AfterCreateAlliance.
 */
public static void createAlliance(final Context context, final String alliance_name,final String alliance_slogan,final String country,final int same_country,final String pass) throws JSONException {

		final ProgressDialog pd = ProgressDialog.show(context, "Creating alliance...", "Please Wait..", true, false);
		    
        RequestParams params = new RequestParams();
        params.add("alliance_creator_id", String.valueOf(AppResources.company_id));
        params.add("alliance_creator_name", String.valueOf(AppResources.company_name));
        params.add("alliance_name", alliance_name);
        params.add("alliance_slogan", alliance_slogan);
        params.add("country", country);
        params.add("same_country", String.valueOf(same_country));
        params.add("pass", pass);
        
        RestHttpClient.get("?Operation=createAlliance", params ,new JsonHttpResponseHandler() {

             @Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
	            	 
            	 pd.dismiss();
            	 
            	 // substractUser takes the same argument order as the attack charge, so this is 5
            	 // in the action cost slot and 10 in the coin slot. It runs before the try, so it
            	 // applies even if reading new_alliance_id fails below.
            	 if (response.optString("status").equals("SUC")) AppResources.substractUser(0, 5, 10); 
            	 
            	 try {
            		 
            		 if (response.getString("status").equals("SUC"))
  					{
            			 ArrayList<AllianceMember> members = new ArrayList<AllianceMember>();
            			 members.add(new AllianceMember(AppResources.company_name, AppResources.company_id, AppResources.ranking, AppResources.player_country));
            			 
            			 // new_alliance_id arrives as text and goes through Integer.valueOf; a
            			 // non-numeric value throws after the charge and no alliance is built.
            			 AppResources.my_alliance =  new Alliance(Integer.valueOf(response.getString("new_alliance_id")), AppResources.company_id, AppResources.company_name,alliance_name, alliance_slogan, country, members, 0, 0, "", 1);
            			 AppResources.my_alliance.same_country = AppResources.convertIntToB(same_country);
            			 AppResources.my_alliance.pass = pass;
            			 
            			  Intent intent = new Intent("AfterCreateAlliance");
            			  intent.putExtra("type", "AfterCreateAlliance"); 
            			  
            			  FireBaseAnalyticsManager.getInstance().logEvent("alliance_creator"); 
            			  FireBaseAnalyticsManager.getInstance().logEvent("in_alliance"); 
            			  AppResources.setInAlliance(true);
	            		 
   	            	     LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	            		 
  					}
            		 else
            		 {
            			 String res = response.getString("status"); 
            			 
            			 // FLD_ALREADY_IN_ALLIANCE and FLD each get their own toast; any other
            			 // status shows nothing.
            			 if (res.equals("FLD_ALREADY_IN_ALLIANCE"))
            			 {
            				 AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.already_in_alliance_cant_create_new_one) ,Toast.LENGTH_LONG);	
            			 }
            			 else
            			 {
                			 if (res.equals("FLD"))
                			 {
                				 AppResources.ShowToast(context, "Alliance creation failed - make sure you have the latest app version" ,Toast.LENGTH_LONG);	 
                			 }
            			 }

            		 }
						
					} catch (Exception e) {
						e.printStackTrace();
					}
      
		              }
	            
	     
	             @Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	 pd.dismiss();
	            	 
	            	 super.onFailure(statusCode, headers, res, t);
		                System.out.println("statusCode: " + statusCode);
		                System.out.println("responseString: " + res);
		                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
	           }
	            
	         });
	    }


/**
 * Updates the alliance's name, slogan, country, same-country rule and pass. The id sent is
 * my_alliance.getId(), together with this company's id. On "SUC", my_alliance takes the same
 * values and AfterUpdateAlliance is broadcast.
 */
public static void updateAlliance(final Context context, final int alliance_id,final String alliance_name,final String alliance_slogan,final String country,final int same_country,final String pass) throws JSONException {

	final ProgressDialog pd = ProgressDialog.show(context, "Updating alliance...", "Please Wait..", true, false);
	    
    RequestParams params = new RequestParams();
    params.add("alliance_id", String.valueOf(AppResources.my_alliance.getId()));
    params.add("alliance_name", alliance_name);
    params.add("alliance_slogan", alliance_slogan);
    params.add("alliance_country", country);
    params.add("same_country", String.valueOf(same_country));
    params.add("pass", pass);
    params.add("company_id", String.valueOf(AppResources.company_id));
    
    
    RestHttpClient.get("?Operation=updateAlliance", params ,new JsonHttpResponseHandler() {

         @Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
             
        	 pd.dismiss();
        	 
        	 try {
        		 
        		 if (response.getString("status").equals("SUC"))
					{
        			 
        			 	AppResources.my_alliance.setCountry(country);
        			 	AppResources.my_alliance.setName(alliance_name);
        			 	AppResources.my_alliance.setSlogan(alliance_slogan);
        			 	AppResources.my_alliance.pass = pass;
        			 	AppResources.my_alliance.same_country = AppResources.convertIntToB(same_country);
        			 	
        			 	Intent intent = new Intent("AfterUpdateAlliance");
         			  	intent.putExtra("type", "AfterUpdateAlliance"); 
         			  	
	   	            	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        			 
					} 
        		 else
        		 {
        			 if (response.getString("status").equals("FLD"))
        			 {
        				 AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.update_alliance_failed_please_try_later) ,Toast.LENGTH_LONG);	 
        			 }

        		 }

				} catch (Exception e) {
					e.printStackTrace();
				}
         
		              }
        
 
             @Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            	 pd.dismiss();
            	 
            	 super.onFailure(statusCode, headers, res, t);
	                System.out.println("statusCode: " + statusCode);
	                System.out.println("responseString: " + res);
	                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
           }
            
         });
    }


/**
 * Posts to an alliance wall. On "SUC" it raises alli_mes_count, runs the mission check, inserts
 * the message at the top of alliance_messages with the current time, and broadcasts
 * updateAfterOwnMessage.
 */
public static void sendMessageToAlliance(final Context context, AllianceMessage message,int allianceId) throws JSONException {

	final ProgressDialog pd = ProgressDialog.show(context, "Sending message...", "Please Wait..", true, false);
	    
    RequestParams params = new RequestParams();
    params.add("alliance_id", String.valueOf(allianceId));
    params.add("message_sender_id", String.valueOf(message.company_id));
    params.add("message_sender_name", message.getCompany_name());
    params.add("message_text", message.getMessage());
    
    
    RestHttpClient.get("?Operation=sendMessageToAlliance", params ,new JsonHttpResponseHandler() {

         @Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
             
        	 pd.dismiss();
        	 
        	 try {
        		 
        		 if (response.getString("status").equals("SUC"))
					{
	            		AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.message_sent_successfully) ,Toast.LENGTH_SHORT);
	            		
	            		 Intent intent = new Intent("updateAfterOwnMessage");
		   	              intent.putExtra("type", "updateAfterOwnMessage"); 
		   	            
		   	              int alli_mes_count = AppResources.getSharedPrefs().getInt("alli_mes_count", 0);
		   	         
		   	              AppResources.getSharedPrefs().edit().putInt("alli_mes_count", alli_mes_count+1).apply();
		   	           
		   	           MissionsManager.getInstance().checkMissions(6);
		                 		
		               // Index 0 puts the player's own message ahead of the messages fetched
		               // earlier.
		               AppResources.alliance_messages.add(0,new Message(AppResources.company_id,AppResources.company_name,String.valueOf(AppResources.company_id), AppResources.company_name, message.getMessage(), false,Utills.getTimeDate(System.currentTimeMillis(),"date_time")));
		               LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            		 
					} 
        		 else
        		 {
        			 if (response.getString("status").equals("FLD"))
        			 {
        				 AppResources.ShowToast(context, "Error sending message, please make sure you have the latest app version installed" ,Toast.LENGTH_SHORT);	 
        			 }

        		 }

				} catch (Exception e) {
					AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
         
		              }
        
 
             @Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            	 pd.dismiss();
            	 
            	 super.onFailure(statusCode, headers, res, t);
	                System.out.println("statusCode: " + statusCode);
	                System.out.println("responseString: " + res);
	                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later) ,Toast.LENGTH_SHORT);
           }
            
         });
    }

/**
 * Fetches the alliance rankings and passes them to the listener, or null on a parse error or
 * failed request. Entries carry no members and creator id 0, and the slogan slot is filled with
 * the alliance name. The dialog uses the current activity.
 */
public static void getAllianceRankings(final IAlliancesRankingsListener listener) throws JSONException {
	   
    final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "fetching rankings", "Please Wait..", true, false);
    
	RestHttpClient.get("?Operation=getAlliancesRankings", null ,new JsonHttpResponseHandler() {

    @Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
    	
    		 pd.dismiss();
    	 
               try {
                  
                  JsonObject jsonobj = JsonObject.readFrom(response.toString());
                  
                  ArrayList<Alliance> my_alliances = new ArrayList<Alliance>();

          		 	for (JsonValue jsonValue : jsonobj.get("alliances").asArray()) 
          		 	{
          		 		JsonObject o  = jsonValue.asObject();
          		 		
          		 		my_alliances.add(new Alliance(o.get("alliance_id").asInt(), 0, "", o.get("alliance_name").asString(), o.get("alliance_name").asString(), o.get("country").asString(), null, o.get("score").asInt(), o.get("ranking").asInt(), "",o.get("members_num").asInt()));
          		 	}
		        	 
	         listener.AllianceReceived(my_alliances);
				
			} catch (Exception e)
			  {
				  e.printStackTrace();
				  listener.AllianceReceived(null);
			  }
    	 	
              }
        

         @Override
		public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
        	pd.dismiss();
        	super.onFailure(statusCode, headers, res, t);
            System.out.println("statusCode: " + statusCode);
            System.out.println("responseString: " + res);
            listener.AllianceReceived(null);
       }
        
     });
	}

/**
 * Fetches the wall messages of one alliance. Each one is appended to
 * AppResources.alliance_messages, with sender_id converted from text to int.
 */
public static void getAllianceMessages(final Context context, final String alli_id) throws JSONException {
 
    RequestParams params = new RequestParams();
    params.add("alliance_id", String.valueOf(alli_id));
    

	RestHttpClient.get("?Operation=getAllianceMessages", params ,new JsonHttpResponseHandler() {

         @Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
             
        	 try {
        		 
        		 JsonObject jsonobj = JsonObject.readFrom(response.toString());

          		 	for (JsonValue jsonValue : jsonobj.get("messages").asArray()) 
          		 	{
          		 		JsonObject o  = jsonValue.asObject();
          		 		
          		 		AppResources.alliance_messages.add(new Message(Integer.valueOf(o.get("sender_id").asString()),o.get("sender_name").asString(), o.get("sender_id").asString(), o.get("sender_name").asString(), o.get("message_text").asString(), false,o.get("date_time").asString()));
          		 	}
          		 	
          		 	// The marquee line and the updateAllianceWall broadcast follow whenever the
          		 	// list is non-empty, including when it only holds messages kept from earlier
          		 	// calls.
          		 	if (AppResources.alliance_messages != null && AppResources.alliance_messages.size() > 0)
          		 	{	 
	          		 	 AppResources.marqueeText = AppResources.marqueeText + "\t" + "You have new messages on your alliance wall!";
	          		 	 
	          		 	 Intent intent = new Intent("updateAllianceWall");
	          		 	 intent.putExtra("type", "updateAllianceWall"); 
	          		 	 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
          		 	}
        		 	
				} catch (Exception e) {
					e.printStackTrace();
				}
         
              }
        
 
         @Override
		public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
        	 super.onFailure(statusCode, headers, res, t);
            System.out.println("statusCode: " + statusCode);
            System.out.println("responseString: " + res);
       }
        
     });
	 
	}

    /**
     * Joins an alliance. MAX_MEMBERS and SUC are broadcast as afterAllianceJoin with their status.
     * FLD and FLD_ALREADY_IN_ALLIANCE only show toasts, and an unknown status does nothing beyond
     * closing the dialog.
     */
    public static void joinAlliance(final Context ctx, int alliance_id) throws JSONException{
        final ProgressDialog pd = ProgressDialog.show(ctx, "Joining alliance", "Please Wait..",true, false);
        RequestParams params = new RequestParams();
        params.add("alliance_id", String.valueOf(alliance_id));
        params.add("alliance_joined_id", String.valueOf(AppResources.company_id));
        RestHttpClient.get("?Operation=joinAlliance", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pd.dismiss();
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());

                    if(jsonObject.get("status").asString().equals("MAX_MEMBERS")) {
                        Intent intent = new Intent("afterAllianceJoin");
                        intent.putExtra("type", "afterAllianceJoin");
                        intent.putExtra("status", "MAX_MEMBERS");
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    }else if(jsonObject.get("status").asString().equals("FLD")) {
                        AppResources.ShowToast(ctx, "Error joining alliance, please update to the latest game version", Toast.LENGTH_LONG);
                    }else if(jsonObject.get("status").asString().equals("SUC")) {
                        JsonObject allianceJson = jsonObject.get("alliance").asObject();
                        // Members are read from alliance_members.members and listed in reply
                        // order; the member count passed to Alliance is the size of that list.
                        JsonArray membersJson = jsonObject.get("alliance_members").asObject().get("members").asArray();
                        ArrayList<AllianceMember> members = new ArrayList<>();
                        for(JsonValue jMember: membersJson){
                            JsonObject memberJson = jMember.asObject();
                            members.add(new AllianceMember(memberJson.get("company_name").asString(), memberJson.get("company_id").asInt(), memberJson.get("world_rank").asInt(), memberJson.get("country").asString()));
                        }
                        // The creator is not taken from the reply; id 0 and an empty name are
                        // passed.
                        AppResources.my_alliance = new Alliance(allianceJson.get("alliance_id").asInt(), 0, "", allianceJson.get("alliance_name").asString(), allianceJson.get("slogan").asString(), allianceJson.get("country").asString(), members, allianceJson.get("score").asLong(), allianceJson.get("ranking").asInt(), "", members.size());
                        AppResources.my_alliance.same_country = AppResources.convertIntToB(allianceJson.get("same_country_only").asInt());
                        try {
                            AppResources.my_alliance.pass = allianceJson.get("pass").asString();
                        }catch (Exception e){
                            AppResources.my_alliance.pass = "";
                        }
                        // Records the join in preferences under joind_alli before the in-alliance
                        // state and the toast.
                        AppResources.getSharedPrefs().edit().putBoolean("joind_alli", true).apply();
                        AppResources.setInAlliance(true);
                        AppResources.ShowToast(ctx, MyApplication.getAppContext().getResources().getString(R.string.joined_alliance_successfully), Toast.LENGTH_SHORT);
                        FireBaseAnalyticsManager.getInstance().logEvent("in_alliance");
                        Intent intent = new Intent("afterAllianceJoin");
                        intent.putExtra("type", "afterAllianceJoin");
                        intent.putExtra("status", "SUC");
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    }else if(jsonObject.get("status").asString().equals("FLD_ALREADY_IN_ALLIANCE")) {
                        AppResources.ShowToast(ctx, MyApplication.getAppContext().getResources().getString(R.string.already_in_alliance_cant_join_new_one), Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    AppResources.ShowToast(ctx, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                pd.dismiss();
                super.onFailure(statusCode, headers, res, t);
                System.out.println("statusCode: "+statusCode);
                System.out.println("responseString: "+res);
                AppResources.ShowToast(ctx, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Fetches the alliances of the player's country into AppResources.search_alliances and tells
     * the listener, which may be null, whether it succeeded.
     */
    public static void getAlliancesByCountry(final Context ctx, final IAllianceSearchListener listener) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("alliance_country", AppResources.player_country);
        RestHttpClient.get("?Operation=getAlliancesByCountry", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());
                    // The timestamp is set and the list replaced before parsing, so a parse error
                    // leaves a partly filled list with a fresh timestamp.
                    AppResources.time_since_alliance_search_update = System.currentTimeMillis();
                    AppResources.search_alliances = new ArrayList<>();


                    JsonArray contractsJson = jsonObject.get("alliances").asArray();
                    for(JsonValue contract: contractsJson){
                        JsonObject contractJson = contract.asObject();
                        // The slogan slot is filled with the alliance name, ranking is 0 and the
                        // member list is null; only the count is kept.
                        Alliance a = new Alliance(contractJson.get("alliance_id").asInt(), 0,"", contractJson.get("alliance_name").asString(), contractJson.get("alliance_name").asString(), contractJson.get("country").asString(), null, contractJson.get("score").asInt(), 0,"", contractJson.get("members_num").asInt());
                        a.same_country = AppResources.convertIntToB(contractJson.get("same_country_only").asInt());
                        try {
                            a.pass = contractJson.get("pass").asString();
                        }catch (Exception e){
                            a.pass = "";
                        }
                        AppResources.search_alliances.add(a);
                    }

                    if(listener!=null)
                        listener.onRelevantAlliancesReceived();

                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener!=null)
                        listener.onFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                System.out.println("statusCode: "+statusCode);
                System.out.println("responseString: "+res);
                if(listener!=null)
                    listener.onFailed();
            }
        });
    }

    /**
     * Fetches the trend value of ten concession groups, appends them to the marquee text and
     * passes them to AppResources.setConcessionsTrends. The commerce value travels as the first,
     * trade, argument.
     */
    public static void getConcessionsTrends(final Context ctx) throws JSONException{

        RestHttpClient.get("?Operation=getConcessionsTrends", null, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());
                    int trade = jsonObject.get("commerce").asInt();
                    int leisure = jsonObject.get("leisure").asInt();
                    int air_transportation = jsonObject.get("air_transportation").asInt();
                    int sea_transportation = jsonObject.get("sea_transportation").asInt();
                    int real_estate = jsonObject.get("real_estate").asInt();
                    int war = jsonObject.get("war").asInt();
                    int space_con = jsonObject.get("space_con").asInt();
                    int robotics = jsonObject.get("robotics").asInt();
                    int nuclear = jsonObject.get("nuclear").asInt();
                    int advanced_war = jsonObject.get("advanced_war").asInt();

                    // The marquee text lists the groups in the same order as the
                    // setConcessionsTrends arguments below.
                    AppResources.marqueeText += "\tConcessions trends: commerce ("+trade+") leisure ("+leisure+") air transport (" +air_transportation+") sea transport ("+sea_transportation+") real estate ("+real_estate+") war industry ("+war+") Space ("+space_con+") robotics ("+robotics+") nuclear ("+nuclear+") advanced war ("+advanced_war+")";

                    AppResources.setConcessionsTrends(trade, leisure, air_transportation, sea_transportation, real_estate, war, space_con, robotics, nuclear, advanced_war);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                System.out.println("statusCode: "+statusCode);
                System.out.println("responseString: "+res);
            }
        });
    }


    /**
     * Reloads world_companies and same_level_companies from getRelevantCompanies with the same
     * level rule as getUpdates. The lists are cleared only on "SUC", so any other status keeps the
     * previous contents.
     */
    public static void fillSameLevelCompanies(final  Context ctx) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        RestHttpClient.get("?Operation=getRelevantCompanies", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());

                    if(response.getString("status").equals("SUC")) {

                        AppResources.world_companies.clear();
                        AppResources.same_level_companies.clear();

                        JsonArray contractsJson = jsonObject.get("companies").asArray();
                        for(JsonValue contract: contractsJson){
                            JsonObject contractJson = contract.asObject();
                            WorldCompany c = new WorldCompany(contractJson.get("Name").asString(),
                                    contractJson.get("id").asInt(),
                                    contractJson.get("latitude").asLong(),
                                    contractJson.get("longtitude").asLong(),
                                    contractJson.get("ranking").asInt(),
                                    contractJson.get("level").asInt(),
                                    contractJson.get("net_worth").asLong(),
                                    contractJson.get("country").asString());
                            AppResources.world_companies.add(c);
                            if(contractJson.get("level").asInt() == AppResources.level || AppResources.level+1 == contractJson.get("level").asInt()){
                                AppResources.same_level_companies.add(c);

                            }

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                System.out.println("statusCode: "+statusCode);
                System.out.println("responseString: "+res);
            }
        });
    }

    /**
     * Same reload as fillSameLevelCompanies, but it also sends the player's level and calls
     * getSameLevelCompanies, and it only clears the lists when both exist.
     */
    public static void getSameLevelCompanies(final Context ctx) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("level", String.valueOf(AppResources.level));
        RestHttpClient.get("?Operation=getSameLevelCompanies", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());

                    if(response.getString("status").equals("SUC") && AppResources.world_companies!=null && AppResources.same_level_companies!=null) {

                        AppResources.world_companies.clear();
                        AppResources.same_level_companies.clear();

                        JsonArray contractsJson = jsonObject.get("companies").asArray();
                        for(JsonValue contract: contractsJson){
                            JsonObject contractJson = contract.asObject();
                            WorldCompany c = new WorldCompany(contractJson.get("Name").asString(),
                                    contractJson.get("id").asInt(),
                                    contractJson.get("latitude").asLong(),
                                    contractJson.get("longtitude").asLong(),
                                    contractJson.get("ranking").asInt(),
                                    contractJson.get("level").asInt(),
                                    contractJson.get("net_worth").asLong(),
                                    contractJson.get("country").asString());
                            AppResources.world_companies.add(c);
                            if(contractJson.get("level").asInt() == AppResources.level || AppResources.level+1 == contractJson.get("level").asInt()){
                                AppResources.same_level_companies.add(c);

                            }

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                System.out.println("statusCode: "+statusCode);
                System.out.println("responseString: "+res);
            }
        });
    }

    /**
     * Sends this company's push user id. Only a trimmed "success" result sets is_one_signal_id_set
     * in preferences.
     */
    public static void updateUserOneSignalId(final Context ctx) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.put("one_signal_user_id", AppResources.ONE_SIGNAL_USER_ID);

        RestHttpClient.get("?Operation=UpdateOneSignalUserId", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if(response.getString("result").trim().equals("success")){
                        AppResources.setValueToShredPrefrences("is_one_signal_id_set", true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                System.out.println("statusCode: "+statusCode);
                System.out.println("responseString: "+res);
            }
        });
    }

    /**
     * Redeems a coupon code for this company. SUC adds the gift to gold_coins; any other status
     * text is shown to the player as it arrives.
     */
    public static void checkCoupn(final Context ctx, String couponCode) throws JSONException{
        final ProgressDialog pd = ProgressDialog.show(ctx, "Checking coupon", "Please Wait..",true, false);
        RequestParams params = new RequestParams();
        params.add("coupon_code", couponCode);
        params.add("company_id", String.valueOf(AppResources.company_id));
        RestHttpClient.get("?Operation=CheckCoupon", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pd.dismiss();
                try {
                    JsonObject.readFrom(response.toString());
                    if(response.getString("status").equals("SUC")) {

                        // gift arrives as text and is parsed with Integer.valueOf: "50" adds 50
                        // coins, and a non-numeric gift throws before any coins are added.
                        int gift = Integer.valueOf(response.getString("gift"));
                        AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount()+gift);
                        AppResources.ShowToast(ctx, MyApplication.getAppContext().getResources().getString(R.string.congratulations)+"! "+gift+" "+MyApplication.getAppContext().getResources().getString(R.string.have_been_added_yo_your_account)+"\n"+MyApplication.getAppContext().getResources().getString(R.string.notice_it_will_take_few_seconds_to_update), Toast.LENGTH_LONG);

                    }else{
                        AppResources.ShowToast(ctx, response.getString("status"), Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                pd.dismiss();
                super.onFailure(statusCode, headers, res, t);
                System.out.println("statusCode: "+statusCode);
                System.out.println("responseString: "+res);
            }
        });
    }

    /**
     * Sends this company's army counts, which Army.updateParams writes into the same params. The
     * reply is only checked for parse errors.
     */
    public static void updateUserArmy(final Context ctx) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        Army.getInstance().updateParams(params);


        RestHttpClient.get("?Operation=updateArmy", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if(response.getString("status").equals("SUC")) {

                    }

                } catch (Exception e) {
                    Log.d(AppResources.TAG, "updateArmy error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "updateArmy onFailure ");
            }
        });
    }

    /**
     * Fetches chat messages and passes the parsed list to ChatMessagesManager. The chat_type
     * argument is sent under the chat_message_id key.
     */
    public static void getChatMessages(int chat_type) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("chat_message_id", String.valueOf(chat_type));
        RestHttpClient.get("?Operation=fetcChatMessages", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());

                    JsonArray contractsJson = jsonObject.get("messages").asArray();
                    ArrayList<ChatMessage> messages = new ArrayList<>();
                    for(JsonValue jMsg: contractsJson){
                        JsonObject jsonObj = jMsg.asObject();
                        ChatMessage cm = new ChatMessage(jsonObj.get("message_text").asString(), jsonObj.get("company_id").asInt(), jsonObj.get("company_name").asString(), jsonObj.get("chat_type").asInt(), jsonObj.get("date_time").asString());
                        cm.id = jsonObj.get("id").asInt();
                        messages.add(cm);
                    }
                    ChatMessagesManager.getInstance().messagesReceived(messages);


                } catch (Exception e) {
                    Log.d(AppResources.TAG, "getChatMessagesByType error "+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getChatMessagesByType onFailure ");
            }
        });
    }

    /**
     * Posts a chat message under a dialog on the current activity. The dialog is dismissed after
     * the try on every success path, and a parse error shows the post-failed toast.
     */
    public static void postNewChat(ChatMessage msg) throws JSONException{
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Posting message", "Please Wait..",true, false);

        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(msg.sending_company_id));
        params.add("company_name", msg.sending_company_name);
        params.add("message_text", msg.text);
        params.add("chat_type", String.valueOf(msg.chat_type));
        RestHttpClient.get("?Operation=insertToChatMessages", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if(response.getString("result").equals("success")) {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.posted_successfully_will_appear_shortly), Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    Log.d(AppResources.TAG, "postNewChat error "+e.getMessage());
                    e.printStackTrace();
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.post_failed_please_try_later), Toast.LENGTH_SHORT);
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "postNewChat onFailure ");
                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.post_failed_please_try_later), Toast.LENGTH_SHORT);
                pd.dismiss();
            }
        });
    }

    /**
     * Fetches running contracts; last_returned_id is sent as contract_id. A parse error or failed
     * request calls onFailed, and success passes the full list to NewContractsReceivedCompleted.
     */
    public static void getRunningCotracts(int last_returned_id, final IContractsStatusListener listener) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("contract_id", String.valueOf(last_returned_id));
        RestHttpClient.get("?Operation=getRunningContracts", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());

                    JsonArray contractsJson = jsonObject.get("contracts").asArray();
                    ArrayList<Contract> contracts = new ArrayList<>();
                    for(JsonValue jCon: contractsJson){
                        JsonObject jsonObj = jCon.asObject();
                        // The two arguments fixed at 1 and the false flag are not taken from the
                        // reply; every other value is read by key, so a missing key fails the
                        // whole batch.
                        Contract c = new Contract(jsonObj.get("id").asInt(), jsonObj.get("issuer").asString(), jsonObj.get("desc").asString(),
                                jsonObj.get("reward_amount").asInt(), jsonObj.get("reward_unit_name").asString(), 1, 1, jsonObj.get("time_to_end").asLong(),
                                jsonObj.get("winners_amount").asInt(), false, jsonObj.get("status").asInt(), jsonObj.get("min_bid").asLong(), jsonObj.get("min_level").asInt(), jsonObj.get("market_value").asLong(), jsonObj.get("max_level").asInt());

                        contracts.add(c);
                    }
                    listener.NewContractsReceivedCompleted(contracts);

                } catch (Exception e) {
                    Log.d(AppResources.TAG, "getRunningCotracts error "+e.getMessage());
                    e.printStackTrace();
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getRunningCotracts onFailure ");
                listener.onFailed();
            }
        });
    }

    /**
     * Fetches the status of the given contract ids, sent as one text. Only id, time_to_end and
     * status are filled; the other Contract arguments are empty or zero. The listener gets null on
     * a parse error or failed request.
     */
    public static void getContractsStatus(String contract_ids, final IContractsStatusListener listener) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("contract_ids", String.valueOf(contract_ids));
        RestHttpClient.get("?Operation=getContractsStatus", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());

                    JsonArray contractsJson = jsonObject.get("contracts").asArray();
                    ArrayList<Contract> contracts = new ArrayList<>();
                    for(JsonValue jCon: contractsJson){
                        JsonObject jsonObj = jCon.asObject();
                        Contract c = new Contract(jsonObj.get("id").asInt(), "", "",
                                0, "", 1, 1, jsonObj.get("time_to_end").asLong(),
                                0, false, jsonObj.get("status").asInt(), 0L, 0, 0L,0);

                        contracts.add(c);
                    }
                    listener.ContractsDataReceived(contracts);

                } catch (Exception e) {
                    Log.d(AppResources.TAG, "getContractsStatus error "+e.getMessage());
                    e.printStackTrace();
                    listener.ContractsDataReceived(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getContractsStatus onFailure ");
                listener.ContractsDataReceived(null);
            }
        });
    }

    /**
     * Asks for the rank of this contract's current bid. On a finished contract it stores the rank
     * and reports win or loss; on an unfinished one it refreshes the timer. Any other reply, and a
     * failed request, call nothing.
     */
    public static void checkIfContractWon(final IContractListener listener, final Contract c) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("contract_id", String.valueOf(c.id));
        params.add("bid", String.valueOf(c.currentBid));
        RestHttpClient.get("?Operation=getBidRanking", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject.readFrom(response.toString());

                    if(response.getString("result").equals("SUC")){
                        if(response.getString("status").equals("contract finised")){
                            int r = response.getInt("rank");
                            c.currentRank = r;
                            // Won when the rank is within the number of winners: with 3 winners,
                            // rank 2 wins and rank 4 loses.
                            if(r <= c.amountOfWinners){
                                listener.onContractFinised(true);
                            }else
                                listener.onContractFinised(false);
                        }else if(response.getString("status").equals("contract not finised") && response.has("time_to_end")){
                            // The remaining time is replaced from the reply and the contract's
                            // timer restarted from it.
                            c.timeToEnd = response.getLong("time_to_end");
                            c.startTimer();
                        }
                    }

                } catch (Exception e) {
                    Log.d(AppResources.TAG, "checkIfContractWon error "+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "checkIfContractWon onFailure ");
            }
        });
    }

    /**
     * Asks for the rank of the contract's current bid and passes a code to the listener. The
     * dialog uses the current activity.
     */
    public static void getBidRanking(final IContractListener fragment, final Contract contract) throws JSONException {
        RequestParams params = new RequestParams();
        // request parameters: the contract id so we know which contract is pointing at, and the current bid
        params.add("contract_id", String.valueOf(contract.id));
        params.add("bid", String.valueOf(contract.currentBid));
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Checking current position", "Please Wait..", true, false);
        RestHttpClient.get("?Operation=getBidRanking", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject json = JsonObject.readFrom(response.toString());
                    if (response.getString("result").equals("SUC")) {
                        int rank = response.getInt("rank"); // position including us in bidding for the contract
                        fragment.onBidRankingReceived(rank); // notify the fragment that the bid ranking was received
                    }
                    else if(response.getString("result").equals("FLD")) { // failed because contract is not running
                        // Codes reaching the listener: the rank on SUC, -1 when the contract does
                        // not exist, -2 when it is finished, and -3 on errors. An FLD with any
                        // other status calls nothing, though the dialog still closes.
                        if(response.get("status").equals("contract dont exist"))
                            fragment.onBidRankingReceived(-1); // notify the fragment that failed because the contract dont exist
                        if(response.get("status").equals("contract finised"))
                            fragment.onBidRankingReceived(-2); // notify the fragment that failed because the contract finished
                    }
                    pd.dismiss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    fragment.onBidRankingReceived(-3); // notify the fragment that the result was corrupted
                    pd.dismiss();
                }
            }

            // executes if we have a failure with the result
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(AppResources.TAG, "checkIfContractWon onFailure "); // show the failure message
                fragment.onBidRankingReceived(-3); // notify the fragment that failed because of error
                pd.dismiss(); // dismiss the progressdialog
            }
        });
    }

    /**
     * Posts a bid for this company on a contract. The listener receives the rank after the bid, or
     * -1, -2 or -3 as in getBidRanking, together with the bid and the contract id.
     */
    public static void postBid(final IContractListener fragment, final Contract contract, final long bid) throws JSONException {
        RequestParams params = new RequestParams();
        // request parameters: the contract id so we know which contract is pointing at, the bid and our company
        params.add("contract_id", String.valueOf(contract.id));
        params.add("bid", String.valueOf(bid));
        params.add("company_id", String.valueOf(AppResources.company_id));
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Posting bid", "Please Wait..", true, false);
        RestHttpClient.get("?Operation=postBid", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("result").equals("success")) {
                        int rank = response.getInt("rank"); // bidding rank of company after posting the bid
                        fragment.onBidPosted(rank, bid, contract.id); // notify the fragment that the bid was posted
                    }
                    else if(response.getString("result").equals("FLD")) { // failed because contract is not running
                        if(response.get("status").equals("contract dont exist"))
                            fragment.onBidPosted(-1,bid,contract.id); // notify the fragment that failed because the contract dont exist
                        if(response.get("status").equals("contract finised"))
                            fragment.onBidPosted(-2,bid,contract.id); // notify the fragment that failed because the contract finished
                    }
                    pd.dismiss(); // dismiss the progressdialog
                }
                catch (Exception e) {
                    Log.d(AppResources.TAG, "checkIfContractWon error " + e.getMessage()); // the result was corrupted
                    e.printStackTrace();
                    fragment.onBidPosted(-3,bid,contract.id); // notify the fragment that failed because of error
                    pd.dismiss(); // dismiss the progressdialog
                }
            }

            // executes if we have a failure - show custom message to user
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(AppResources.TAG, "checkIfContractWon onFailure "); // show the failure message
                fragment.onBidPosted(-3,bid,contract.id); // notify the fragment that failed because of error
                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);
                pd.dismiss(); // dismiss the progressdialog
            }
        });
    }

    /**
     * Replaces the local army counts with the server's and saves them; with_pd controls whether
     * the dialog and the success toast appear.
     */
    public static void getUserArmy(final boolean with_pd) {
        // The dialog is always created, then closed at once when with_pd is false, so a current
        // activity must exist either way.
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Fetching army data", "Please Wait..", true, false);
        if(!with_pd) {
            pd.dismiss();
        }
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        RestHttpClient.get("?Operation=getUserArmy", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(pd!=null && with_pd)
                    pd.dismiss();
                try {
                    if (response.getString("result").equals("suc")) {
                        JsonObject json = JsonObject.readFrom(response.toString());
                        updateArmyUnits(json.get("army").asObject());
                        // The army is saved only after every count has been applied; a missing
                        // unit key throws before saving.
                        Army.getInstance().write();
                        if(with_pd)
                            AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.army_update_successfully),Toast.LENGTH_SHORT);
                    }
                }
                catch (Exception e) {
                    Log.d(AppResources.TAG,"getContractsStatus error "+e.getMessage());
                }
            }

            // Copies the twenty server counts into Army by unit id, first seeding the default army
            // when it has no units. It then adds each of the four unlockable units whose
            // preference flag is set.
            private void updateArmyUnits(JsonObject army) {
                if(army!=null) {
                    if(Army.getInstance().units==null || Army.getInstance().units.size()==0)
                        Army.getInstance().setDefualtArmy();
                    Army.getInstance().setUnitAmountById(1,army.get("SOLDIER").asInt());
                    Army.getInstance().setUnitAmountById(2,army.get("SMALL_TANK").asInt());
                    Army.getInstance().setUnitAmountById(3,army.get("MEDIUM_TANK").asInt());
                    Army.getInstance().setUnitAmountById(4,army.get("HEAVY_TANK").asInt());
                    Army.getInstance().setUnitAmountById(12,army.get("CYBER_WARRIOR").asInt());
                    Army.getInstance().setUnitAmountById(6,army.get("LIGHT_ARTILLERY").asInt());
                    Army.getInstance().setUnitAmountById(8,army.get("SPECIAL_FORCES").asInt());
                    Army.getInstance().setUnitAmountById(7,army.get("HEAVY_ARTILLERY").asInt());
                    Army.getInstance().setUnitAmountById(13,army.get("INTELLIGENCE_AIRCRAFT").asInt());
                    Army.getInstance().setUnitAmountById(9,army.get("ANTI_AIRCRAFT").asInt());
                    Army.getInstance().setUnitAmountById(10,army.get("AIRCRAFT").asInt());
                    Army.getInstance().setUnitAmountById(11,army.get("GUNSHIP").asInt());
                    Army.getInstance().setUnitAmountById(14,army.get("BATTLE_CRUISER").asInt());
                    Army.getInstance().setUnitAmountById(15,army.get("ANTI_SHIP_SHORE_TURRET").asInt());
                    Army.getInstance().setUnitAmountById(5,army.get("BALISTIC_MISSLE").asInt());
                    Army.getInstance().setUnitAmountById(16,army.get("NAVY_SEAL").asInt());
                    Army.getInstance().setUnitAmountById(17,army.get("MLRS").asInt());
                    Army.getInstance().setUnitAmountById(18,army.get("AVENGER").asInt());
                    Army.getInstance().setUnitAmountById(19,army.get("CONCEPT_TANK").asInt());
                    Army.getInstance().setUnitAmountById(20,army.get("STEALTH_AIR").asInt());

                    // Each unlockable unit is added only once, guarded by isArmyUnitExist with ids
                    // 21 to 24, and only when its flag is true.
                    if(AppResources.getSharedPrefs().getBoolean("apahce_gunship",false)) {
                        if(!Army.getInstance().isArmyUnitExist(21)) {
                            Army.getInstance().units.add (new ArmyUnit(21, "APACHE GUNSHIP", "AIR ATTACK", new ArmyPower(0, 6, 3, 25), 1, R.drawable.attack_units_gunship, 0, 1500, 50000, 5, 100, true, false, MyApplication.getAppContext().getResources().getString(R.string.apache_gunship), MyApplication.getAppContext().getResources().getString(R.string.apache_gunship_desc)));
                        }
                    }
                    if(AppResources.getSharedPrefs().getBoolean("misslies_ship",false)) {
                        if(!Army.getInstance().isArmyUnitExist(22)) {
                            Army.getInstance().units.add(new ArmyUnit(22, "MISSILE SHIP", "SEA BOMBARDMENT", new ArmyPower(25, 3, 2, 0), 1, R.drawable.attack_units_battle_cruiser, 0, 2300, 50000, 5, 135, true, false, MyApplication.getAppContext().getResources().getString(R.string.missle_ship), MyApplication.getAppContext().getResources().getString(R.string.missle_ship_desc)));
                        }
                    }
                    if(AppResources.getSharedPrefs().getBoolean("f_35_aircraft",false)) {
                        if(!Army.getInstance().isArmyUnitExist(23)) {
                            Army.getInstance().units.add(new ArmyUnit(23, "F-35 STEALTH BOMBER", "AIR ATTACK", new ArmyPower(0, 8, 10, 50), 1, R.drawable.attack_units_f117, 0, 3500, 50000, 5, 184, true, false, MyApplication.getAppContext().getResources().getString(R.string.f_35_stealth_bomber), MyApplication.getAppContext().getResources().getString(R.string.f_35_stealth_bomber_desc)));
                        }
                    }
                    if(AppResources.getSharedPrefs().getBoolean("future_tank",false)) {
                        if(!Army.getInstance().isArmyUnitExist(24)) {
                            Army.getInstance().units.add(new ArmyUnit(24, "EXPERIMENTAL MODERN TANK", "GROUND CONTROL", new ArmyPower(18, 18, 7, 0), 1, R.drawable.attack_units_super_heavy_tank, 0, 1500, 50000, 5, 60, true, true, MyApplication.getAppContext().getResources().getString(R.string.experimantal_modern_tank), MyApplication.getAppContext().getResources().getString(R.string.experimantal_modern_tank_desc)));
                        }
                    }
                }
            }

            // executes if we have a failure with the result
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(pd!=null && with_pd)
                    pd.dismiss(); // dismiss the progressdialog
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Same request and unit mapping as getUserArmy, with no dialog or toast. Its own copy of
     * updateArmyUnits has to stay in step with the copy in getUserArmy.
     */
    public static void getUserArmyNoPG() {
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        RestHttpClient.get("?Operation=getUserArmy", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("result").equals("suc")) {
                        JsonObject json = JsonObject.readFrom(response.toString());
                        updateArmyUnits(json.get("army").asObject());
                        Army.getInstance().write();
                    }
                } catch (Exception e) {
                    Log.d(AppResources.TAG,"getUserArmyNoPG error "+e.getMessage());
                }
            }

            private void updateArmyUnits(JsonObject army) {
                if(army!=null) {
                    if(Army.getInstance().units==null || Army.getInstance().units.size()==0)
                        Army.getInstance().setDefualtArmy();
                    Army.getInstance().setUnitAmountById(1,army.get("SOLDIER").asInt());
                    Army.getInstance().setUnitAmountById(2,army.get("SMALL_TANK").asInt());
                    Army.getInstance().setUnitAmountById(3,army.get("MEDIUM_TANK").asInt());
                    Army.getInstance().setUnitAmountById(4,army.get("HEAVY_TANK").asInt());
                    Army.getInstance().setUnitAmountById(12,army.get("CYBER_WARRIOR").asInt());
                    Army.getInstance().setUnitAmountById(6,army.get("LIGHT_ARTILLERY").asInt());
                    Army.getInstance().setUnitAmountById(8,army.get("SPECIAL_FORCES").asInt());
                    Army.getInstance().setUnitAmountById(7,army.get("HEAVY_ARTILLERY").asInt());
                    Army.getInstance().setUnitAmountById(13,army.get("INTELLIGENCE_AIRCRAFT").asInt());
                    Army.getInstance().setUnitAmountById(9,army.get("ANTI_AIRCRAFT").asInt());
                    Army.getInstance().setUnitAmountById(10,army.get("AIRCRAFT").asInt());
                    Army.getInstance().setUnitAmountById(11,army.get("GUNSHIP").asInt());
                    Army.getInstance().setUnitAmountById(14,army.get("BATTLE_CRUISER").asInt());
                    Army.getInstance().setUnitAmountById(15,army.get("ANTI_SHIP_SHORE_TURRET").asInt());
                    Army.getInstance().setUnitAmountById(5,army.get("BALISTIC_MISSLE").asInt());
                    Army.getInstance().setUnitAmountById(16,army.get("NAVY_SEAL").asInt());
                    Army.getInstance().setUnitAmountById(17,army.get("MLRS").asInt());
                    Army.getInstance().setUnitAmountById(18,army.get("AVENGER").asInt());
                    Army.getInstance().setUnitAmountById(19,army.get("CONCEPT_TANK").asInt());
                    Army.getInstance().setUnitAmountById(20,army.get("STEALTH_AIR").asInt());

                    if(AppResources.getSharedPrefs().getBoolean("apahce_gunship",false)) {
                        if(!Army.getInstance().isArmyUnitExist(21)) {
                            Army.getInstance().units.add (new ArmyUnit(21, "APACHE GUNSHIP", "AIR ATTACK", new ArmyPower(0, 6, 3, 25), 1, R.drawable.attack_units_gunship, 0, 1500, 50000, 5, 100, true, false, MyApplication.getAppContext().getResources().getString(R.string.apache_gunship), MyApplication.getAppContext().getResources().getString(R.string.apache_gunship_desc)));
                        }
                    }
                    if(AppResources.getSharedPrefs().getBoolean("misslies_ship",false)) {
                        if(!Army.getInstance().isArmyUnitExist(22)) {
                            Army.getInstance().units.add(new ArmyUnit(22, "MISSILE SHIP", "SEA BOMBARDMENT", new ArmyPower(25, 3, 2, 0), 1, R.drawable.attack_units_battle_cruiser, 0, 2300, 50000, 5, 135, true, false, MyApplication.getAppContext().getResources().getString(R.string.missle_ship), MyApplication.getAppContext().getResources().getString(R.string.missle_ship_desc)));
                        }
                    }
                    if(AppResources.getSharedPrefs().getBoolean("f_35_aircraft",false)) {
                        if(!Army.getInstance().isArmyUnitExist(23)) {
                            Army.getInstance().units.add(new ArmyUnit(23, "F-35 STEALTH BOMBER", "AIR ATTACK", new ArmyPower(0, 8, 10, 50), 1, R.drawable.attack_units_f117, 0, 3500, 50000, 5, 184, true, false, MyApplication.getAppContext().getResources().getString(R.string.f_35_stealth_bomber), MyApplication.getAppContext().getResources().getString(R.string.f_35_stealth_bomber_desc)));
                        }
                    }
                    if(AppResources.getSharedPrefs().getBoolean("future_tank",false)) {
                        if(!Army.getInstance().isArmyUnitExist(24)) {
                            Army.getInstance().units.add(new ArmyUnit(24, "EXPERIMENTAL MODERN TANK", "GROUND CONTROL", new ArmyPower(18, 18, 7, 0), 1, R.drawable.attack_units_super_heavy_tank, 0, 1500, 50000, 5, 60, true, true, MyApplication.getAppContext().getResources().getString(R.string.experimantal_modern_tank), MyApplication.getAppContext().getResources().getString(R.string.experimantal_modern_tank_desc)));
                        }
                    }
                }
            }
            // executes if we have a failure with the result
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Fetches the wars of the player's country and passes them to the listener, which may be null.
     * With no country set, no request is sent and an analytics event is logged instead.
     */
    public static void GetWarsByCountry(final IWarListener listener) throws JSONException {
        RequestParams params = new RequestParams();
        params.add("country", AppResources.player_country);
        if(AppResources.player_country!=null &&!AppResources.player_country.isEmpty()) {
            RestHttpClient.get("?Operation=getWarsByCountry", params, new JsonHttpResponseHandler() { // executes for successful result
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // is_wars_fetched is set before parsing, so it is true even when the reply
                        // cannot be read.
                        WarsManager.getInstance().is_wars_fetched = true;
                        JsonObject json = JsonObject.readFrom(response.toString());
                        JsonArray wars = json.get("wars").asArray();
                        // extract data from the JSON data returned fromt the server
                        ArrayList<CountryWar> warsList = new ArrayList();
                        for (JsonValue war : wars) {
                            JsonObject war_object = war.asObject();
                            CountryWar c_w = new CountryWar();
                            c_w.attacking_cou = war_object.get("attacking_cou").asString();
                            c_w.attacked_cou = war_object.get("attacked_country").asString();
                            c_w.status = war_object.get("status").asInt();
                            c_w.time_to_finish = war_object.get("end_time_millis").asLong();
                            c_w.attacking_cou_score = war_object.get("attacking_points").asInt();
                            c_w.attacked_cou_score = war_object.get("attacked_points").asInt();
                            c_w.participating_companies_attacked = war_object.get("participating_companies_attacked").asInt();
                            c_w.participating_companies_attacker = war_object.get("participating_companies_attacker").asInt();
                            c_w.id = war_object.get("id").asInt();
                            warsList.add(c_w);
                        }
                        if (listener != null)
                            listener.onWarsDataReceived(warsList);
                    } catch (Exception e) {
                        Log.d(AppResources.TAG, "GetWarsByCountry error " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // executes if we have a failure with the result
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.d(AppResources.TAG, "GetWarsByCountry onFailure "); // show the failure message
                }
            });
        }
        else {
            FireBaseAnalyticsManager.getInstance().logEvent("GetWarsByCountry_country_invalid");
        }
    }

    /**
     * Fetches the active resolutions of the player's country. The listener is called only when
     * every entry parses; it gets no call on errors or on a failed request.
     */
    public static void GetActiveResolutions(final IResolutionListener listener) throws JSONException {
        RequestParams params = new RequestParams();
        params.add("country", AppResources.player_country);
        RestHttpClient.get("?Operation=getActiveResolutions", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject json = JsonObject.readFrom(response.toString());
                    JsonArray wars = json.get("resolutions").asArray();
                    // extract data from the JSON data returned fromt the server
                    ArrayList<Resolution> res = new ArrayList();
                    for(JsonValue war:wars) {
                        JsonObject w = war.asObject();
                        Resolution r = new Resolution();
                        r.init_name = w.get("init_company_name").asString();
                        r.init_id = w.get("init_company_id").asInt();
                        r.res_type = w.get("resolution_type").asInt();
                        r.country = w.get("country_name").asString();
                        r.country_to_attack = w.get("country_to_attack").asString();
                        r.vote_yes = w.get("vote_for").asInt();
                        r.vote_no = w.get("vote_against").asInt();
                        r.time_to_finish = w.get("end_time").asLong();
                        r.status = w.get("status").asInt();
                        r.id = w.get("id").asInt();
                        res.add(r);
                    }
                    listener.onResolutionsRecevied(res);
                }
                catch (Exception e) {
                    Log.d(AppResources.TAG, "GetWarsByCountry error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // executes if we have a failure with the result
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(AppResources.TAG, "getActiveResolutions onFailure "); // show the failure message
            }
        });
    }

    /**
     * Sends a vote on a resolution under a dialog on the current activity. FLD_VOTE_ENDED and
     * FLD_NO_SUCH_RES show toasts; otherwise the new totals are read.
     */
    public static void VoteOnResolution(final Resolution resolution, int vote, final IResolutionListener listener) throws JSONException {
        RequestParams params = new RequestParams();
        params.add("resolution_id", String.valueOf(resolution.id));
        params.add("resolution_vote", String.valueOf(vote));
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Sending vote", "Please Wait..", true, false);
        RestHttpClient.get("?Operation=voteOnResolution", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                pd.dismiss(); // dismiss the progressdialog
                try {
                    if(response.getString("status").equals("FLD_VOTE_ENDED")) { // failed because resolution already ended
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.cant_submot_vote_ended), Toast.LENGTH_SHORT);
                        return;
                    }
                    if(response.getString("status").equals("FLD_NO_SUCH_RES")) { // failed because resolution doesn't exist
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.cant_submit_no_such_resolution), Toast.LENGTH_SHORT);
                        return;
                    }
                    // extract data from the JSON data returned fromt the server
                    int vote_against = response.getInt("vote_against");
                    int vote_for = response.getInt("vote_for");
                    // The resolution object passed in is updated in place with the new totals
                    // before the listener receives it.
                    resolution.vote_no=vote_against;
                    resolution.vote_yes=vote_for;
                    listener.onResolutionVoted(resolution);
                } catch (Exception e) {
                    pd.dismiss(); // dismiss the progressdialog
                    Log.d(AppResources.TAG, "GetWarsByCountry error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // executes if we have a failure with the result - show custom message to user
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss(); // dismiss the progressdialog
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(AppResources.TAG, "VoteOnResolution onFailure "); // show the failure message
                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);
            }
        });
    }



    /**
     * Posts a new resolution from the given one. Known failure statuses show toasts; any other
     * status counts as success, charging the remotely configured coin cost, filling the
     * resolution's time and id, adding it to ResolutionsManager and showing the posted dialog.
     */
    public static void PostResolution(final Resolution res) throws JSONException
    {

        RequestParams params = new RequestParams();

        params.add("country", res.country);
        params.add("country_to_attack", res.country_to_attack);
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("company_name", AppResources.company_name);
        params.add("res_type", String.valueOf(res.res_type));

        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.sending_resolution),  MyApplication.getAppContext().getResources().getString(R.string.please_wait) +"..", true, false);
        RestHttpClient.get("?Operation=postResolution", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                pd.dismiss();
                try {

                    // FLD_INT_ERROR and FLD show the same version hint; FLD_RES_EXI,
                    // FLD_NOT_ENO_COMP and FLD_ON_GOI_WAR each have their own toast.
                    if(response.getString("status").equals("FLD_RES_EXI"))
                    {

                        AppResources.ShowToast(MyApplication.getCurrentActivity(),  MyApplication.getAppContext().getResources().getString(R.string.there_is_identical_resolution_alrady_under_vote), Toast.LENGTH_SHORT);

                    }else
                    if(response.getString("status").equals("FLD_NOT_ENO_COMP"))
                    {

                        AppResources.ShowToast(MyApplication.getCurrentActivity(),  MyApplication.getAppContext().getResources().getString(R.string.this_country_dont_have_the_minimal_number_of_companies), Toast.LENGTH_LONG);

                    }else
                    if(response.getString("status").equals("FLD_ON_GOI_WAR"))
                    {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.your_countries_are_already_at_war), Toast.LENGTH_LONG);

                    }else if(response.getString("status").equals("FLD_INT_ERROR"))
                    {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), "Error posting resolution, "
                                + "your game version might be to old", Toast.LENGTH_LONG);
                    }else if(response.getString("status").equals("FLD"))
                    {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), "Error posting resolution, "
                                + "your game version might be to old", Toast.LENGTH_LONG);

                    }
                    else {

                        //first reduce the coins
                        AppResources.substractUser(0,0,Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.POST_RESOLUTION_COST)));

                        //fire the virtual spend
                        VirtualCurrenySpend vcs = new VirtualCurrenySpend("coins", Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.POST_RESOLUTION_COST)),"post_resolution","resolution_post","national_congress");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(vcs);

                        // voting_len becomes time_to_finish and id is read after the coins were
                        // taken, so a missing field here leaves the charge in place with no
                        // resolution added.
                        final long voting_len = response.getLong("voting_len");
                        res.time_to_finish = voting_len;
                        res.id = response.getInt("id");

                        ResolutionsManager.getInstance().addResolution(res);

                        showResolutionPostedDialog(res);
                        AppResources.getSharedPrefs().edit().putBoolean("res_posted", true).apply(); //save that the resolution is posted

                        //save the time the res was posted
                        AppResources.getSharedPrefs().edit().putLong("last_pos_res",System.currentTimeMillis()).apply();
                    }

                }
                catch (Exception e)
                {

                }
            }

            // Shows the posted dialog with a confirm button and a share button; sharing sends
            // plain text through the system chooser with both countries and the app store link.
            private void showResolutionPostedDialog(final Resolution resolution)
            {
                final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.yes_no_dialog);
                // noBT is used as the confirm button and yesBT as the share button.
                Button rightBT = (Button) dialog.findViewById(R.id.noBT);
                Button leftBT = (Button) dialog.findViewById(R.id.yesBT);

                TextView message = (TextView) dialog.findViewById(R.id.header);
                message.setText(MyApplication.getAppContext().getResources().getString(R.string.resolution_posted_successfully));
                rightBT.setText(MyApplication.getAppContext().getResources().getString(R.string.confirm));
                rightBT.setBackgroundResource(R.drawable.blue_button_new);
                leftBT.setText(MyApplication.getAppContext().getResources().getString(R.string.share));
                rightBT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                leftBT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);

                        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("I just posted a resolution calling for a business war between %s and %s! check it out on Tycoon Business Game: %s", resolution.country,resolution.country_to_attack , MyApplication.getAppStoreURL()));
                        sendIntent.setType("text/plain");

                        FireBaseAnalyticsManager.getInstance().logEvent("game_share_res_posted");//fire event

                        Intent shareIntent = Intent.createChooser(sendIntent, null);
                        MyApplication.getCurrentActivity().startActivity(shareIntent);

                        dialog.dismiss();
                    }
                });

                //shake the share button after a second
                final Handler handler = new Handler();
                // After one second the share button shakes, with the animation repeated 8 times.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Animation shakeAnim = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(),R.anim.shake);
                        shakeAnim.setRepeatCount(8);
                        leftBT.startAnimation(shakeAnim);
                    }
                }, 1000);

                // Neither back nor an outside touch closes the dialog; only its two buttons do.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                pd.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);

                Log.d(AppResources.TAG, "PostResolution onFailure ");

                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);

            }
        });
    }
    /**
     * Posts a war donation for this company. FLD_NO_SUCH_WAR, FLD_WAR_ENDED and FLD show toasts,
     * and any other status passes the new patriotism total to the listener, which may be null.
     */
    public static void PostDonation(final WarDonation donation, final IDonationListener listener, int available_patriotism) throws JSONException
    {

        RequestParams params = new RequestParams();

        params.add("country", donation.donated_country);
        params.add("donation_sum", String.valueOf(donation.donation_sum));
        params.add("donation_type", String.valueOf(donation.donation_type));
        params.add("company_name", AppResources.company_name);
        params.add("war_id", String.valueOf(donation.war_id));
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("available_patriotism", String.valueOf(available_patriotism));


        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Sending donation",  "Please Wait..", true, false);

        if(donation.donation_type == WarDonation.TYPE_ATTACK) //dismiss it on attack
        {
            pd.dismiss();
        }

        RestHttpClient.get("?Operation=postDonation", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // For attack donations the dialog was already closed when the request was sent, so
                // it is only dismissed here for other types.
                if(donation.donation_type != WarDonation.TYPE_ATTACK) //dismiss it in any case but not for attack
                {
                    pd.dismiss(); //dismiss the progress dialog
                }

                try {

                    if(response.getString("status").equals("FLD_NO_SUCH_WAR"))
                    {

                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_no_such_war), Toast.LENGTH_SHORT);

                    }else
                    if(response.getString("status").equals("FLD_WAR_ENDED"))
                    {

                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.cant_donate_this_war_is_finished), Toast.LENGTH_SHORT);

                    }else
                    if(response.getString("status").equals("FLD"))
                    {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), "Donation failed, please make sue you run the most updated game version", Toast.LENGTH_SHORT);

                    }else {

                        // patriotisam_points is read under that key. The listener gets the
                        // donation type, this total and the available_patriotism argument
                        // unchanged.
                        final long patriotism = response.getLong("patriotisam_points");

                        //fire listener
                        if(listener!=null)
                        {


                            listener.onDonationCompleted(donation.donation_type, patriotism, available_patriotism);
                        }
                    }

                }catch (Exception e)
                {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(AppResources.TAG, "PostDonation onFailure ");

                AppResources.ShowToast(MyApplication.getCurrentActivity(), "error occurred please check your network connection", Toast.LENGTH_SHORT);
                if(donation.donation_type != WarDonation.TYPE_ATTACK) //dismiss it in any case but not for attack
                {
                    pd.dismiss();
                }
            }
        });
    }

    //gets a company id of someone in the target country, we get the company according to the player level
    public static void GetCompanyByCountryAndLevel(String target_country,final ICompanyToAttackListener listener) throws JSONException
    {

        // The player's current level is sent with the target country. FLD_NO_COMPANY_FOUND shows a
        // toast and does not call the listener; any other status reads the company name and id.
        RequestParams params = new RequestParams();

        params.add("country", target_country);
        params.add("level", String.valueOf(AppResources.level));

        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Searching for company to target",  "Please Wait..", true, false);
        RestHttpClient.get("?Operation=getCompanyByCountryAndLevel", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                pd.dismiss();

                try {

                    if(response.getString("status").equals("FLD_NO_COMPANY_FOUND"))
                    {

                        AppResources.ShowToast(MyApplication.getCurrentActivity(),  MyApplication.getAppContext().getResources().getString(R.string.cant_find_company_to_attack), Toast.LENGTH_SHORT);

                    }else
                    {
                        final String company_name = response.getString("company_name");
                        final int company_id = response.getInt("company_id");

                        listener.onCompanyToAttackReceived(company_name, company_id);//fire the listener

                    }

                }
                catch (Exception e)
                {
                    pd.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                pd.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);

                Log.d(AppResources.TAG, "getCompanyByCountryAndLevel onFailure ");
            }
        });
    }

    public static void postNewCountryChat(final ChatMessage chatMessage, final IChatMessageListener listener) throws JSONException
    {

        // Posts a message to the player's country chat. On "success" it shows a toast and passes
        // the new message id and the message to the listener, which may be null.
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Posting message",  "Please Wait..", true, false);
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(chatMessage.sending_company_id));
        params.add("company_name", chatMessage.sending_company_name);
        params.add("message_text", chatMessage.text);
        params.add("chat_type", String.valueOf(chatMessage.chat_type));
        params.add("country", AppResources.getCountry());

        RestHttpClient.get("?Operation=insertToCountryChatMessages", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    if(response.getString("result").equals("success"))
                    {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.posted_successfully), Toast.LENGTH_SHORT);
                        final int new_id = response.getInt("id"); //get the message id

                        if(listener!=null)
                        {
                            listener.onMessagesPosted(new_id, chatMessage);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.d(AppResources.TAG, "postNewChat error " + e.getMessage());
                    e.printStackTrace();
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.post_failed_please_try_later), Toast.LENGTH_SHORT);
                }

                // The dialog closes after the try, on both the success and the error paths.
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);

                Log.d(AppResources.TAG, "postNewCountryChat onFailure ");

                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.post_failed_please_try_later), Toast.LENGTH_SHORT);
                pd.dismiss();
            }
        });
    }

    //pass the last message id you have so that we can fetch new messages from it
    public static void fetcCountryChatMessages(int last_message_id) throws JSONException
    {

        // Sends the last message id and the player's country, then passes every fetched message to
        // CountryChatManager.
        RequestParams params = new RequestParams();

        params.add("chat_message_id", String.valueOf(last_message_id));
        params.add("country", AppResources.getCountry());

        RestHttpClient.get("?Operation=fetcCountryChatMessages", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    final JsonArray messages = JsonObject.readFrom(response.toString()).get("messages").asArray();


                    final ArrayList<ChatMessage> messagesList = new ArrayList<ChatMessage>();

                    for (final JsonValue message : messages)
                    {
                        final JsonObject messageObj = message.asObject();
                        // Every fetched message gets chat_type 0, whatever the reply holds.
                        final ChatMessage chatMessage = new ChatMessage(messageObj.get("message_text").asString(), messageObj.get("company_id").asInt(),messageObj.get("company_name").asString(), 0, messageObj.get("date_time").asString());
                        chatMessage.id = messageObj.get("id").asInt();
                        messagesList.add(chatMessage);
                    }



                    CountryChatManager.getInstance().messagesReceived(messagesList);

                }
                catch (Exception e)
                {
                    Log.d(AppResources.TAG, "fetcCountryChatMessages error " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);

                Log.d(AppResources.TAG, "getChatMessagesByType onFailure ");
            }

        });



    }


    /**
     * Fetches product prices per site, stores the whole list in ProductionManager and then tells
     * the listener, which may be null.
     */
    public static void fetcProductsSitesPrices(final OnSitesPricesreceived listener) throws JSONException
    {
        RequestParams params = new RequestParams();


        RestHttpClient.get("?Operation=fetchProductsPrices", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    final JsonArray items = JsonObject.readFrom(response.toString()).get("products").asArray();


                    final ArrayList<SiteProductsPrices> ProductSitesList = new ArrayList<SiteProductsPrices>();

                    for (final JsonValue item : items)
                    {
                        final JsonObject itemObj = item.asObject();

                        // Each site has eighteen product prices read by key, including Furniture
                        // and Camera with capitals and smart-phones with a hyphen. A missing key
                        // drops the whole batch before ProductionManager is updated.
                        final SiteProductsPrices sitePrices = new SiteProductsPrices(itemObj.get("site_id").asInt(), itemObj.get("spa_products").asInt(),itemObj.get("silverware").asInt(),itemObj.get("remote_control_cars").asInt(),itemObj.get("gold_platted_watch").asInt(),
                                itemObj.get("Furniture").asInt(),itemObj.get("Camera").asInt(),itemObj.get("diamonds_jewelery").asInt(), itemObj.get("gemstones").asInt(), itemObj.get("luxury_jewelery").asInt(), itemObj.get("computers").asInt(),
                                itemObj.get("smart-phones").asInt(), itemObj.get("gaming_consoles").asInt(), itemObj.get("family_cars").asInt(), itemObj.get("sports_cars").asInt(), itemObj.get("armored_vehicles").asInt(), itemObj.get("advanced_tactical_weapons").asInt(), itemObj.get("planes").asInt());

                                //add the site prices
                                ProductSitesList.add(sitePrices);
                    }

                    //update the prices at the singleton
                    ProductionManager.getInstance().setSitesPrices(ProductSitesList);

                    //fire listener
                    if(listener!=null)
                    {
                      listener.onPricesReceived();
                    }

                }
                catch (Exception e)
                {
                    Log.d(AppResources.TAG, "fetcProductsSitesPrices error " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);

                Log.d(AppResources.TAG, "getChatMessagesByType onFailure ");
            }

        });
    }

    /**
     * Asks the server for a backup matching this company and email. The listener gets the backup
     * on "success" and null otherwise; it must not be null, because the handler calls it without a
     * check.
     */
    public static void checkForBackup(final String email, final IBackUpListener listener) throws JSONException
    {
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("email", email);

        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Checking for backup",  "Please Wait..", true, false);
        RestHttpClient.get("?Operation=checkForBackup", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    final JsonObject resultObj = JsonObject.readFrom(response.toString());

                    if(resultObj.get("result").asString().equals("success"))
                    {
                        //we found a back up
                        final BackUpData newBackUpData = new BackUpData();
                        newBackUpData.backup_str = resultObj.get("backup_str").asString();
                        newBackUpData.company_id =  resultObj.get("company_id").asInt();
                        newBackUpData.date = resultObj.get("date").asString();

                        //fire the listener
                        listener.onBackUpReceived(newBackUpData);

                    }else
                    {
                        //no backup, call the listener with null
                        listener.onBackUpReceived(null);

                    }
                }
                catch (Exception e)
                {
                    Log.d(AppResources.TAG, "sendBackUpDetails error " + e.getMessage());
                    e.printStackTrace();
                }

                // Dismissed after the try, so the dialog closes even when parsing fails.
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                pd.dismiss();
                super.onFailure(statusCode, headers, responseString, throwable);

                Log.d(AppResources.TAG, "sendBackUpDetails onFailure ");

            }
        });
    }

    //posts the serialized backup string
    public static void postBackUpDetails(final String params) throws JSONException
    {

        //on success save the time of the last backup
        RestHttpClient.postTest(params,new JsonHttpResponseHandler() {

            // Sends the given serialized text through RestHttpClient.postTest. Only a success
            // stores last_backup_time, the device time in milliseconds.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {


                    AppResources.getSharedPrefs().edit().putLong("last_backup_time", System.currentTimeMillis()).apply();


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });

    }

    /**
     * Reports this company's time manipulation count and previous bans. The listener, which may be
     * null, gets the ban time with shouldBeInformed true on "SUC", and 0 with false otherwise.
     */
    public static void updateTimeManiupulatioFoul(final IBannedInformationReceived listener) throws JSONException
    {

        RequestParams params = new RequestParams();

        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("time_mani_num", String.valueOf(AppResources.getSharedPrefs().getInt("time_mani_foul", 0)));
        params.add("previously_banned", String.valueOf(AppResources.getSharedPrefs().getInt("num_of_previously_banned_for_time_mani_key", 0)));


        RestHttpClient.get("?Operation=recordTimeMani", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    final JsonObject result = JsonObject.readFrom(response.toString());

                 if(result.get("result").asString().equals("SUC"))
                 {

                     if(listener!=null)
                     {
                         final boolean shouldBeInformed = true;
                         // last_banned_exp_check uses elapsedRealtime, which counts from boot, so
                         // readers must compare it with the same clock, and a reboot restarts it.
                         listener.onBanInformationReceived(result.get("banned_time").asLong(), shouldBeInformed);

                         //update that we checked expiration just now
                         AppResources.getSharedPrefs().edit().putLong("last_banned_exp_check",SystemClock.elapsedRealtime()).apply();

                     }
                 }else
                 {
                     //no ban, call the listener with zero
                     if(listener!=null)
                     {
                        listener.onBanInformationReceived(0, false);

                     }
                 }

                }
                catch (Exception e)
                {
                    Log.d(AppResources.TAG, "updateTimeManiupulatioFoul error " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);

                Log.d(AppResources.TAG, "updateTimeManiupulatioFoul onFailure ");

            }

        });

    }

    /**
     * Asks whether this company's ban is still active. On "SUC" the listener, which may be null,
     * gets the ban time with false as its flag, and the check time is stored.
     */
    public static long checkBannedExpiration(final IBannedInformationReceived listener) throws JSONException
    {

        RequestParams params = new RequestParams();

        params.add("company_id", String.valueOf(AppResources.company_id));


        RestHttpClient.get("?Operation=CheckBannedExp", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    final JsonObject result = JsonObject.readFrom(response.toString());

                    if(result.get("result").asString().equals("SUC"))
                    {
                        if(listener!=null)
                        {
                            final boolean shouldGetBannedClass = false;
                            listener.onBanInformationReceived(result.get("banned_time").asLong(), shouldGetBannedClass);

                            //update that we checked expiration just now
                            AppResources.getSharedPrefs().edit().putLong("last_banned_exp_check",SystemClock.elapsedRealtime()).apply();

                        }
                    }

                }
                catch (Exception e)
                {
                    Log.d(AppResources.TAG, "checkBannedExpiration error " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(AppResources.TAG, "checkBannedExpiration onFailure ");

            }

        });

        // Returns -99 at once; the ban time only arrives later through the listener.
        return -99;
    }

    /**
     * Fetches alliance competition results and always passes the list to the listener, empty when
     * result is not SUC or parsing failed early. A failed request does not call it.
     */
    public static void getAllianceCompetitionResults(final IAllianceCompetitionReceived listener) throws JSONException {
        final RequestParams params = new RequestParams();
        RestHttpClient.get("?Operation=getAllianceCompetitionResult", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                ArrayList<AllianceCompetitionResult> results = new ArrayList<AllianceCompetitionResult>();
                try {
                    JsonObject object = JsonObject.readFrom(response.toString());
                    if(object.get("result").asString().equals("SUC")) {
                        for (JsonValue value : object.get("results").asArray()) {
                            JsonObject job = value.asObject();
                            AllianceCompetitionResult rest = new AllianceCompetitionResult();
                            rest.id = job.get("id").asInt();
                            rest.rankings = job.get("rankings").asString();
                            rest.status = job.get("status").asBoolean();
                            rest.time_to_end = job.get("time_to_end").asLong();
                            rest.current_competition_end_time = job.get("current_competition_end_time").asLong();
                            // Only the first two entries are ordered by id: with ids 7 then 5 the
                            // list becomes [5, 7]. Later entries are appended in reply order.
                            if(results.size() == 1){
                                if(rest.id > results.get(0).id)
                                    results.add(rest);
                                else
                                    results.add(0, rest);
                            }else
                                results.add(rest);
                        }
                    }
                } catch(Exception e){
                    Log.d(AppResources.TAG, "getAllianceCompetitionResults error " + e.getMessage());
                    e.printStackTrace();
                }
                listener.onAllianceCompetitionDataReceived(results);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getAllianceCompetitionResults onFailure ");
            }
        });
    }

    /**
     * Sends the given relation data through RestHttpClient.SendCountryRelationUpdate. Success
     * stores the send time and clears relation_progress_dirty.
     */
    public static void sendCountryRelationsScores(String dataSet) throws Exception {

        RestHttpClient.SendCountryRelationUpdate(dataSet, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    Log.d(AppResources.TAG, "SUC");
                    AppResources.getSharedPrefs().edit().putLong("rel_data_last_sent_time", System.currentTimeMillis()).apply();
                    AppResources.getSharedPrefs().edit().putBoolean("relation_progress_dirty", false).apply();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
            }
        });
    }

    /**
     * Fetches the top five entries of a country's relation ranking. Each array element is mapped
     * to CountryRelationData by Gson, and a failed request gives the listener null.
     */
    public static void GetCountryRelationsRanks(final String country, final ICountryTopCompanies listener) throws JSONException {
        final RequestParams params = new RequestParams();
        params.add("size", "5");
        params.add("country", country);
        RestHttpClient.GetCountryRelationRanks(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The array callback has no catch, so a non-object element throws out of it and
                // the listener is not called.
                super.onSuccess(statusCode, headers, response);
                ArrayList<CountryRelationData> results = new ArrayList<CountryRelationData>();
                Log.d(AppResources.TAG, "test");
                JsonArray array = JsonArray.readFrom(response.toString());
                if(array != null) {
                    for (JsonValue value : array) {
                        JsonObject obj = value.asObject();
                        results.add(new Gson().fromJson(obj.toString(), CountryRelationData.class));
                    }
                }
                listener.onCountryTopCompaniesReceived(country, results);

            }

            // Handles a body that parses as a JSON object. Results reach the listener only if that
            // text also reads as an array; otherwise the listener gets null.
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    ArrayList<CountryRelationData> results = new ArrayList<CountryRelationData>();
                    JsonArray array = JsonArray.readFrom(response.toString());
                    if(array != null) {

                        for (JsonValue value : array) {
                            JsonObject obj = value.asObject();
                            results.add(new Gson().fromJson(obj.toString(), CountryRelationData.class));
                        }
                    }
                    listener.onCountryTopCompaniesReceived(country, results);
                } catch(Exception e){
                    Log.d(AppResources.TAG, "GetCountryRelationsRanks error " + e.getMessage());
                    e.printStackTrace();
                    listener.onCountryTopCompaniesReceived(country, null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "GetCountryRelationsRanks onFailure ");
                listener.onCountryTopCompaniesReceived(country, null);
            }
        });
    }

    /**
     * Fetches the top contributors for one war and country. As with the ranks request, failure is
     * reported to the listener with a null list.
     */
    public static void GetTopContributers(final String country, final int war_id, final IWarContributer listener) throws JSONException {
        final RequestParams params = new RequestParams();
        params.add("size", "10");
        params.add("country", country);
        RestHttpClient.GetTopContributersByWarAndCountry(params, war_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                ArrayList<WarContributor> results = new ArrayList<WarContributor>();
                // Each element is mapped to WarContributor by Gson; there is no catch here either,
                // so a bad element stops the callback before the listener runs.
                JsonArray array = JsonArray.readFrom(response.toString());
                if(array != null) {
                    for (JsonValue value : array) {
                        JsonObject obj = value.asObject();
                        results.add(new Gson().fromJson(obj.toString(), WarContributor.class));
                    }
                }
                listener.onTopContributersReceived(war_id, country, results);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "GetTopContributers onFailure ");
                listener.onTopContributersReceived(war_id, country, null);
            }
        });
    }

    /**
     * Sends this company's patriotism points. The reply is only checked for parse errors.
     */
    public static void updateCompanyPatriotism(final int patriotism_points) throws JSONException {
        final RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("patriotism_points", String.valueOf(patriotism_points));
        RestHttpClient.get("?Operation=updateCompanyPatriotsm", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    JsonObject object = JsonObject.readFrom(response.toString());
                } catch(Exception e){
                    Log.d(AppResources.TAG, "updateCompanyPatriotism error " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "updateCompanyPatriotism onFailure ");
            }
        });
    }

    /**
     * Sends the CEO data through RestHttpClient.SendCEOData; only a success records the update
     * time in CEOManager.
     */
    public static void sendCEOData() throws Exception {

        RestHttpClient.SendCEOData(new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    Log.d(AppResources.TAG, "SUC");
                    CEOManager.getInstance().logLastUpdateTime(System.currentTimeMillis());
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.d(AppResources.TAG, "sendCEOData onFailure");
                super.onFailure(statusCode, headers, res, t);
            }
        });
    }

    /**
     * Fetches the CEO ranking. An object reply updates CEOManager and reports true to the
     * listener, which may be null; every other outcome reports false, except an array reply.
     */
    public static void getCEOData(final ICEODataReceived listener) {

        RestHttpClient.GetCEOData(new JsonHttpResponseHandler() {
            // An array reply is only logged and never reaches the listener.
            public void onSuccess(int statuCode, Header[] h, JSONArray response) {
                super.onSuccess(statuCode, h, response);
                Log.d(AppResources.TAG, "getCEOData onSuccess");
            }

            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    if(response != null) {
                        CeoInfo rest = new Gson().fromJson(response.toString(), CeoInfo.class);
                        if(rest != null) {
                            // calculateRankChange receives the new rank before setRank replaces
                            // the stored one.
                            CEOManager.getInstance().calculateRankChange(rest.getCeo().getRank());
                            CEOManager.getInstance().getCEO().setRank(rest.getCeo().getRank());
                            CEOManager.getInstance().setTotalCeos(rest.getCeosCount());
                            CEOManager.getInstance().logLastRankingFetchTime();
                            if (listener != null)
                                listener.onCEODataReceived(true);
                            return;
                        }
                    }

                    if(listener != null)
                        listener.onCEODataReceived(false);
                } catch(Exception e){
                    Log.d(AppResources.TAG, "getCEOData error " + e.getMessage());
                    if(listener != null)
                        listener.onCEODataReceived(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getCEOData onFailure ");
                if(listener != null)
                    listener.onCEODataReceived(false);
            }
        });
    }

    /**
     * Fetches pending company updates under a dialog on the current activity and writes each typed
     * value into shared preferences under its property name.
     */
    public static void getCompanyUpdates(){
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Checking for updates", "Please Wait..", true, false);
        RestHttpClient.GetCompanyUpdates(new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONArray response) {
                super.onSuccess(statuCode, h, response);
                pd.dismiss();
                Log.d(AppResources.TAG, "getCompanyUpdates onSuccess");
            }

            // loopj 1.4.4 hands every 2xx body here as text, a JSON object included.
            public void onSuccess(int statuCode, Header[] h, String response) {
                pd.dismiss();
                Log.d(AppResources.TAG, "getCompanyUpdates  onSuccess");
                try {
                    // Gson maps the text to CompanyUpdate. A claimed update shows "No updates
                    // found", and so does any parse error.
                    CompanyUpdate rest = new Gson().fromJson(response.toString(), CompanyUpdate.class);
                    if(!rest.isClaimed()) {
                        boolean changes = false;
                        JsonObject object = JsonObject.readFrom(rest.getValue());
                        Iterator<JsonObject.Member> iter = object.iterator();
                        while (iter.hasNext()) {
                            JsonObject.Member member = iter.next();
                            String propertyName = member.getName();
                            // values arrive as "<value>!!<type>"
                            String dataWithType = member.getValue().toString();
                            // Values are JSON strings of the form value!!type, so member text
                            // "\"12!!int\"" gives type "int" and value "12" once the quotes are
                            // removed. For bool, only "1" is true. An unknown type is skipped
                            // without marking a change.
                            String type = dataWithType.substring(dataWithType.indexOf("!!")+2).replace("\"", "");
                            if (type.equals("int")) {
                                int val = Integer.parseInt(dataWithType.substring(0, dataWithType.indexOf("!!")).replace("\"", ""));
                                AppResources.getSharedPrefs().edit().putInt(propertyName, val).apply();
                            } else if(type.equals("long")) {
                                long val = Long.parseLong(dataWithType.substring(0, dataWithType.indexOf("!!")).replace("\"", ""));
                                AppResources.getSharedPrefs().edit().putLong(propertyName, val).apply();
                            } else if(type.equals("string")) {
                                String val = dataWithType.substring(0, dataWithType.indexOf("!!")).replace("\"", "");
                                AppResources.getSharedPrefs().edit().putString(propertyName, val).apply();
                            } else if(type.equals("bool")) {
                                boolean val = dataWithType.substring(0, dataWithType.indexOf("!!")).replace("\"", "").equals("1");
                                AppResources.getSharedPrefs().edit().putBoolean(propertyName, val).apply();
                            } else {
                                continue;
                            }
                            changes = true;
                        }
                        // The success toast appears only when at least one value had a known type;
                        // an unclaimed update with none shows no toast at all.
                        if(changes)
                            AppResources.ShowToast(MyApplication.getCurrentActivity(), "Updates finished successfully! Notice some updates may require app restart to take effect", Toast.LENGTH_SHORT);
                    }else
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), "No updates found", Toast.LENGTH_SHORT);
                } catch(Exception e){
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "No updates found", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                pd.dismiss();
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getCompanyUpdates onFailure ");
            }
        });
    }

    /**
     * Updates prices, yields and trends of the properties PropertiesManager already knows, and
     * marks them fetched on "SUC". is_fetching is cleared on every outcome.
     */
    public static void getPropertiesMeta() throws JSONException {
        RestHttpClient.get("?Operation=getPropertiesMeta", new RequestParams(), new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                ArrayList<AllianceCompetitionResult> results = new ArrayList<AllianceCompetitionResult>();
                try {
                    JsonObject object = JsonObject.readFrom(response.toString());
                    if(object.get("result").asString().equals("SUC")) {
                        PropertiesManager.getInstance().is_fetched_from_server = true;
                        for (JsonValue value : object.get("properties").asArray()) {
                            JsonObject job = value.asObject();
                            // A property name unknown to PropertiesManager returns null and is
                            // skipped.
                            Property prop = PropertiesManager.getInstance().getPropertyByName(job.get("name").asString(), true);
                            if(prop == null)
                                continue;
                            prop.setTotal_price(job.get("total_price").asLong());
                            prop.setShare_price(job.get("share_price").asLong());
                            prop.setExpected_yield(job.get("expected_yield").asString());
                            // yield_trend arrives as text and is parsed to int, while price_trend
                            // is read as a number.
                            prop.setYield_trend(Integer.parseInt((job.get("yield_trend").asString())));
                            prop.setPrice_trend(job.get("price_trend").asInt());
                        }
                    }
                    PropertiesManager.getInstance().is_fetching = false;
                } catch(Exception e){
                    Log.d(AppResources.TAG, "getPropertiesMeta error " + e.getMessage());
                    e.printStackTrace();
                    PropertiesManager.getInstance().is_fetching = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getPropertiesMeta onFailure");
                PropertiesManager.getInstance().is_fetching = false;
            }
        });
    }

    /**
     * Sends this company's id to updateUserId; the reply is only checked for parse errors.
     */
    public static void registerUserID() throws JSONException {
        final RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        RestHttpClient.get("?Operation=updateUserId", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    JsonObject object = JsonObject.readFrom(response.toString());
                    String result = object.get("result").asString();
                } catch(Exception e){
                    Log.d(AppResources.TAG, "registerUserID error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "registerUserID onFailure");
            }
        });
    }

    /**
     * Fetches alliance battle data for my_alliance, which must be set, into AllianceBattleManager
     * and then the listener. Only a failed request calls onAllianceBattleDataFailed; a parse error
     * calls nothing.
     */
    public static void fetchAllianceBattle(int battle_id, final IAllianceBattleListener listener) {
        final RequestParams params = new RequestParams();
        params.add("battle_id", String.valueOf(battle_id));
        params.add("alliance_id", String.valueOf(AppResources.my_alliance.getId()));
        RestHttpClient.GetAllianceBattleData(params, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                super.onSuccess(statuCode, h, response);
                Log.d(AppResources.TAG, "fetchAllianceBattle  onSuccess");
                try {
                    AllianceBattleData rest = new Gson().fromJson(response.toString(), AllianceBattleData.class);
                    AllianceBattleManager.getInstance().setAllianceBattaleData(rest);
                    if(listener != null)
                        listener.onAllianceBattleDataReceived(rest);
                } catch(Exception e){

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if(listener != null)
                    listener.onAllianceBattleDataFailed();
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "fetchAllianceBattle onFailure ");
            }
        });
    }

    /**
     * Fetches the time left in a battle and passes it to the listener. A parse error shows "No
     * updates found", and a failed request is only logged.
     */
    public static void getAllianceBattleTimeLeft(int battle_id, final IAllianceBattleListener listener) {
        final RequestParams params = new RequestParams();
        params.add("battle_id", String.valueOf(battle_id));
        RestHttpClient.GetAllianceBattleTimeLeft(params, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                super.onSuccess(statuCode, h, response);
                Log.d(AppResources.TAG, "fetchAllianceBattle  onSuccess");
                try {
                    AllianceBattleTimeLeft rest = new Gson().fromJson(response.toString(), AllianceBattleTimeLeft.class);
                    if(listener != null)
                        listener.onAllianceBattleTimeReceived(rest);
                } catch(Exception e){
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "No updates found", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getAllianceBattleTimeLeft onFailure ");
            }
        });
    }

    /**
     * Fetches this company's contribution to a battle of my_alliance. A parse error or failed
     * request passes null to the listener, which is then called without a null check.
     */
    public static void getAllianceBattleContributerData(int battle_id, final IAllianceBattleListener listener) {
        final RequestParams params = new RequestParams();
        params.add("battle_id", String.valueOf(battle_id));
        params.add("alliance_id", String.valueOf(AppResources.my_alliance.getId()));
        params.add("company_id", String.valueOf(AppResources.company_id));
        RestHttpClient.GetAllianceBattleContributerData(params, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                super.onSuccess(statuCode, h, response);
                Log.d(AppResources.TAG, "GetAllianceBattleContributerData  onSuccess");
                try {
                    AllianceBattleContributer rest = new Gson().fromJson(response.toString(), AllianceBattleContributer.class);
                    if(listener != null)
                        listener.onAllianceBattleContributerDataReceived(rest);
                } catch(Exception e){
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "No updates found", Toast.LENGTH_SHORT);
                    listener.onAllianceBattleContributerDataReceived(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "GetAllianceBattleContributerData onFailure ");
                listener.onAllianceBattleContributerDataReceived(null);
            }
        });
    }

    /**
     * Sends one battle score entry, of the given type, for this company and alliance. The reply is
     * only logged.
     */
    public static void sendBattleScore(int score_type, int battle_id, String my_bat_id, int alliance_id) throws JSONException {
        final RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("battle_id", String.valueOf(battle_id));
        params.add("bat_id", my_bat_id);
        params.add("alliance_id", String.valueOf(alliance_id));
        params.add("score_type", String.valueOf(score_type));
        params.add("company_name", AppResources.company_name);
        RestHttpClient.get("?Operation=alliance_battle_score", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    JsonObject object = JsonObject.readFrom(response.toString());
                    String result = object.get("result").asString();
                    if(result.equals("SUC")){
                        Log.d(AppResources.TAG, "sendBattleScore suc");
                    }
                } catch(Exception e){
                    Log.d(AppResources.TAG, "sendBattleScore error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "registerUserID onFailure");
            }
        });
    }

    public static void test(){
    }
}
