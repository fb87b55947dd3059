package com.michael.tycoon_company_manager.ClientServerCommunication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.AllianceMember;
import com.michael.tycoon_company_manager.classes.AllianceMessage;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.Message;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IAllianceMemberrmoved;
import com.michael.tycoon_company_manager.interfaces.IAlliancesRankingsListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RestHttpClientUsage {
	    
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
	      
	            		 String msg_to_show = "";
	            	     
	            	    if (gold_coins > 0)
	            	    {
	            	     AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + gold_coins);
	            	     msg_to_show = "You have received " + gold_coins + " Gold coins!";

	            	    }
	            	    
	            	    if (set_money > 0)
	            	    {
	            	    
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
		            	 if (response.has("same_country_only"))
		            	 {
		            		 intent.putExtra("same_country_only", response.getInt("same_country_only"));
		            	 }
		            	 
		            	 try {
		            		 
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
            	 
            	 AppResources.substractUser(0, 5, 10); 
            	 
            	 try {
            		 
            		 if (response.getString("status").equals("SUC"))
  					{
            			 ArrayList<AllianceMember> members = new ArrayList<AllianceMember>();
            			 members.add(new AllianceMember(AppResources.company_name, AppResources.company_id, AppResources.ranking, AppResources.player_country));
            			 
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
}
