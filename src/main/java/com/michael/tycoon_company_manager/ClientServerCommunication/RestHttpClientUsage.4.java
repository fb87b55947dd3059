package com.michael.tycoon_company_manager.ClientServerCommunication;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.AllianceMember;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.ChatMessagesManager;
import com.michael.tycoon_company_manager.classes.Contract;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.WorldCompany;
import com.michael.tycoon_company_manager.interfaces.IAllianceSearchListener;
import com.michael.tycoon_company_manager.interfaces.IContractListener;
import com.michael.tycoon_company_manager.interfaces.IContractsStatusListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RestHttpClientUsage {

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
                        JsonArray membersJson = jsonObject.get("alliance_members").asObject().get("members").asArray();
                        ArrayList<AllianceMember> members = new ArrayList<>();
                        for(JsonValue jMember: membersJson){
                            JsonObject memberJson = jMember.asObject();
                            members.add(new AllianceMember(memberJson.get("company_name").asString(), memberJson.get("company_id").asInt(), memberJson.get("world_rank").asInt(), memberJson.get("country").asString()));
                        }
                        AppResources.my_alliance = new Alliance(allianceJson.get("alliance_id").asInt(), 0, "", allianceJson.get("alliance_name").asString(), allianceJson.get("slogan").asString(), allianceJson.get("country").asString(), members, allianceJson.get("score").asLong(), allianceJson.get("ranking").asInt(), "", members.size());
                        AppResources.my_alliance.same_country = AppResources.convertIntToB(allianceJson.get("same_country_only").asInt());
                        try {
                            AppResources.my_alliance.pass = allianceJson.get("pass").asString();
                        }catch (Exception e){
                            AppResources.my_alliance.pass = "";
                        }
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

    public static void getAlliancesByCountry(final Context ctx, final IAllianceSearchListener listener) throws JSONException{
        RequestParams params = new RequestParams();
        params.add("alliance_country", AppResources.player_country);
        RestHttpClient.get("?Operation=getAlliancesByCountry", params, new com.loopj.android.http.JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject jsonObject = JsonObject.readFrom(response.toString());
                    AppResources.time_since_alliance_search_update = System.currentTimeMillis();
                    AppResources.search_alliances = new ArrayList<>();


                    JsonArray contractsJson = jsonObject.get("alliances").asArray();
                    for(JsonValue contract: contractsJson){
                        JsonObject contractJson = contract.asObject();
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
                            if(r <= c.amountOfWinners){
                                listener.onContractFinised(true);
                            }else
                                listener.onContractFinised(false);
                        }else if(response.getString("status").equals("contract not finised") && response.has("time_to_end")){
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

}
