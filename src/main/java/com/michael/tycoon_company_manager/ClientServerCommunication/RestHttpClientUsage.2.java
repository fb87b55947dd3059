package com.michael.tycoon_company_manager.ClientServerCommunication;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.AllianceMember;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ArmyAttacksManager;
import com.michael.tycoon_company_manager.classes.Message;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewsItem;
import com.michael.tycoon_company_manager.classes.NewsManager;
import com.michael.tycoon_company_manager.classes.Payment;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.classes.WorldCompany;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RestHttpClientUsage {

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
                    if (jsonObject.get("server_time").asLong() != 0) {
                        MyApplication.is_server_time_obtained = true;
                        AppResources.getSharedPrefs().edit().putLong("ser_time", jsonObject.get("server_time").asLong()).apply();
                    }
                    // get ranking
                    int ranking = jsonObject.get("ranking").asInt();
                    int ranking_change = AppResources.ranking - ranking;
                    int total_companies = jsonObject.get("total_companies").asInt();
                    AppResources.setValueToShredPrefrences("ranking", ranking);
                    AppResources.setValueToShredPrefrences("ranking_change", ranking_change);
                    AppResources.setValueToShredPrefrences("total_companies", total_companies);
                    AppResources.marqueeText += "\tyour current world ranking is " + ranking;

                    // get patriotism points
                    if (AppResources.level >= 10 && WarsManager.getInstance().getPatriotisamPoints() == -1) {
                        int patriotism_points = jsonObject.get("patriotism_points").asInt();
                        // add here the points gained by mega project
                        int patriotism_points_mega_proj = (int) AppResources.getSharedPrefs().getLong("patriotisam_points_mega_proj", 0);
                        WarsManager.getInstance().setPatriotsmPoints(patriotism_points + patriotism_points_mega_proj);
                    }
                    // get all companies
                    JsonArray companiesResponseArray = jsonObject.get("companies").asArray();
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
                        if (companyObj.get("level").asInt() == AppResources.level || AppResources.level + 1 == companyObj.get("level").asInt())
                            AppResources.same_level_companies.add(worldCompany);
                    }
                    // Messages handling
                    Message msg;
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
                            String attack_results = AppResources.updateAttackResults(c.asObject());
                            // Add attack to the news
                            JsonObject obj = c.asObject();
                            String attackTitle = AppResources.getAttackNameByType(obj.get("attack_type").asInt()) + " attack performed on our company!";
                            String remark = "";
                            if (!c.asObject().get("attacking_company_name").asString().isEmpty())
                                remark = "ATTACKER: " + c.asObject().get("attacking_company_name").asString().trim() + " #" + obj.get("attacking_company_id").asInt();
                            String result = ArmyAttacksManager.getAttackResultStr(obj.get("attack_result").asInt());
                            String dateTime = obj.get("date_time").asString();
                            NewsItem newsItem = new NewsItem(104, "Attack news", attackTitle, remark, result, attack_results, dateTime);
                            newsItem.setAttacking_company_id(obj.get("attacking_company_id").asInt());
                            NewsManager.getInstance().addNews(newsItem, 0);
                            AppResources.is_attacked = true;
                            AppResources.marqueeText += "\tYou have been attacked! check out the \"foreign screen for more details!";

                        } catch (Exception e) {
                            // a malformed attack entry is skipped
                        }
                    }
                    // write my company log if got attacked
                   if(AppResources.is_attacked)
                        NewsManager.getInstance().write();

                    // get news from server
                    NewsItem newsItem;
                    JsonArray jNewsArray = jsonObject.get("news").asArray();
                    for (final JsonValue c : jNewsArray) {
                        JsonObject obj = c.asObject();
                        newsItem = new NewsItem(105, obj.get("type").asString(), obj.get("title").asString(), obj.get("description").asString(), obj.get("result").asString(), obj.get("effect").asString(), obj.get("date_time").asString());
                        AppResources.news_from_server.add(newsItem);
                    }

                    // Get alliance
                    if (jsonObject.get("is_in_alliance").asString().equals("yes")) {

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


    public static void sendMessage(final Context context, final Message message) throws JSONException {
        final ProgressDialog pd;
        pd = ProgressDialog.show(context, "Sending Message", "Please Wait..", true, false);

        RequestParams rp = new RequestParams();
        rp.put("company_name", message.company_name);
        rp.put("sending_company_id", message.Sending_company_id);
        rp.put("sending_company_name", message.Sending_company_name);
        rp.put("message_text", message.message_text);
        rp.put("date_time", message.date_time);

        RestHttpClient.get("?Operation=InsertToMessagesTable&company_id=" + message.company_id, rp, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                        JsonObject jsonObject = JsonObject.readFrom(response.toString());
                        String result = jsonObject.get("result").asString();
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
                        AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + 5);
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.thanks_you_for_referring), Toast.LENGTH_LONG);
                    } else if (result.equals("already_reffered")) {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sorry_this_companmy_was_already_reffered), Toast.LENGTH_LONG);

                    } else if (result.equals("faliure_validation")) {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sorry_the_details_you_enterend_are_incorrect), Toast.LENGTH_LONG);
                    } else {
                        AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_LONG);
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
                AppResources.ShowToast(context, MyApplication.getAppContext().getResources().getString(R.string.sending_failed_please_check_your_network_connection_or_try_later), Toast.LENGTH_SHORT);
            }

        });
    }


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
        rp.add("tank", String.valueOf(AppResources.business_office_building));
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

}
