package com.michael.tycoon_company_manager.ClientServerCommunication;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.classes.AllianceBattleContributer;
import com.michael.tycoon_company_manager.classes.AllianceBattleData;
import com.michael.tycoon_company_manager.classes.AllianceBattleTimeLeft;
import com.michael.tycoon_company_manager.classes.AllianceCompetitionResult;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CeoInfo;
import com.michael.tycoon_company_manager.classes.CompanyUpdate;
import com.michael.tycoon_company_manager.classes.CountryRelationData;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Property;
import com.michael.tycoon_company_manager.classes.WarContributor;
import com.michael.tycoon_company_manager.interfaces.IAllianceBattleListener;
import com.michael.tycoon_company_manager.interfaces.IAllianceCompetitionReceived;
import com.michael.tycoon_company_manager.interfaces.ICEODataReceived;
import com.michael.tycoon_company_manager.interfaces.ICountryTopCompanies;
import com.michael.tycoon_company_manager.interfaces.IWarContributer;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.PropertiesManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that call the server over REST and hand the parsed results to listeners,
 * covering alliance competitions, country relations, CEO data, company updates,
 * properties, user registration and alliance battles.
 */
public class RestHttpClientUsage
{

    /**
     * Fetches the alliance competition results and passes them to the listener as a list.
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
                            // Only the first two results are put in id order: while the list holds
                            // exactly one entry, the next one goes after it if its id is higher
                            // and before it otherwise. Every later entry is appended in arrival
                            // order.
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
                // The listener is always called on success, even with an empty list when result is
                // not "SUC", or with the entries read so far when a field fails to parse.
                // onFailure does not call it.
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
     * Sends the relation data set. Only a successful response stores the send time and clears
     * relation_progress_dirty, so after a failure the flag stays set.
     */
    public static void sendCountryRelationsScores(String dataSet) throws Exception {

        RestHttpClient.SendCountryRelationUpdate(dataSet, new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    Log.d(AppResources.TAG, "SUC");
                    // The send time is stored before the dirty flag is cleared. Each edit is
                    // applied on its own, not as one transaction.
                    AppResources.getSharedPrefs().edit().putLong("rel_data_last_sent_time", (long)System.currentTimeMillis()).apply();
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
     * Fetches the top country relation entries for one country. The country is echoed back to the
     * listener so callers can tell replies apart.
     */
    public static void GetCountryRelationsRanks(final String country, final ICountryTopCompanies listener) throws JSONException {
        final RequestParams params = new RequestParams();
        params.add("size", "5");
        params.add("country", country);
        RestHttpClient.GetCountryRelationRanks(params, new JsonHttpResponseHandler() {
            // Handles a body that parses as a JSON array. Each element is mapped to
            // CountryRelationData with Gson, one object at a time.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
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
            // text also reads as an array; otherwise the catch just logs and the listener is not
            // called.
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
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // No listener call here, so a failed request leaves the caller without a reply.
                Log.d(AppResources.TAG, "GetCountryRelationsRanks onFailure ");
            }
        });
    }

    /**
     * Fetches the top contributors for one war and country. Unlike the ranks request, failure is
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
                // The listener must accept null and tell it apart from an empty list.
                listener.onTopContributersReceived(war_id, country, null);
            }
        });
    }

    /**
     * Sends the patriotism points for the current company_id. The reply is parsed but not used.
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
     * Sends CEO data. The last update time is recorded only after a successful response.
     */
    public static void sendCEOData() throws Exception {

        RestHttpClient.SendCEOData(new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    Log.d(AppResources.TAG, "SUC");
                    CEOManager.getInstance().logLastUpdateTime((long)System.currentTimeMillis());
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
     * Refreshes the CEO rank and total CEO count. The listener may be null; when present it gets
     * true only if the body maps to CeoInfo, and false on every other path.
     */
    public static void getCEOData(final ICEODataReceived listener) {

        RestHttpClient.GetCEOData(new JsonHttpResponseHandler() {
            // An array body is only logged, and the listener is not called for it.
            public void onSuccess(int statuCode, Header[] h, JSONArray response) {
                super.onSuccess(statuCode, h, response);
                Log.d(AppResources.TAG, "getCEOData onSuccess");
            }

            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                try {
                    if(response != null) {
                        CeoInfo rest = new Gson().fromJson(response.toString(), CeoInfo.class);
                        if(rest != null) {
                            // This must run before setRank below, because setRank replaces the
                            // stored rank that the change is measured against.
                            CEOManager.getInstance().calculateRankChange(rest.getCeo().getRank());
                            CEOManager.getInstance().getCEO().setRank(rest.getCeo().getRank());
                            CEOManager.getInstance().setTotalCeos(rest.getCeosCount());
                            CEOManager.getInstance().logLastRankingFetchTime();
                            if (listener != null)
                                listener.onCEODataReceived(true);
                            // Returning here keeps the false callback below from running after a
                            // success.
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
     * Asks the server for pending preference updates and writes them into shared preferences. It
     * shows a progress dialog on the current activity, so it needs a live activity and a thread
     * that may touch the UI.
     */
    public static void getCompanyUpdates(){
        // The dialog is indeterminate and cannot be cancelled, so every callback path must dismiss
        // it.
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Checking for updates", "Please Wait..", true, false);
        RestHttpClient.GetCompanyUpdates(new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONArray response) {
                super.onSuccess(statuCode, h, response);
                pd.dismiss();
                Log.d(AppResources.TAG, "getCompanyUpdates onSuccess");
            }

            // Receives the body when it is plain text rather than a JSON object or array.
            public void onSuccess(int statuCode, Header[] h, String response) {
                pd.dismiss();
                Log.d(AppResources.TAG, "getCompanyUpdates  onSuccess");
                try {
                    CompanyUpdate rest = new Gson().fromJson(response.toString(), CompanyUpdate.class);
                    // Updates are applied only while the update is not marked as claimed.
                    if(!rest.isClaimed()) {
                        boolean changes = false;
                        JsonObject object = JsonObject.readFrom(rest.getValue());
                        Iterator<JsonObject.Member> iter = object.iterator();
                        while (iter.hasNext()) {
                            JsonObject.Member member = iter.next();
                            // The server's member name is used directly as the preference key, so
                            // it replaces any existing preference of that name.
                            String propertyName = member.getName();
                            // values arrive as "<value>!!<type>"
                            String dataWithType = member.getValue().toString();
                            // For a member holding "42!!int", toString gives "\"42!!int\"". The
                            // text after "!!" is int" and becomes int once the quote is stripped.
                            // The text before it is "42 and becomes 42.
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
                                // Only "1" maps to true; any other value stores false.
                                boolean val = dataWithType.substring(0, dataWithType.indexOf("!!")).replace("\"", "").equals("1");
                                AppResources.getSharedPrefs().edit().putBoolean(propertyName, val).apply();
                            } else {
                                // Unknown types are skipped and do not count as a change.
                                continue;
                            }
                            changes = true;
                        }
                        // The success toast appears only if at least one key was written. If
                        // parsing throws partway through, keys already written stay written, but
                        // the user sees "No updates found".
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
     * Loads price and trend data for properties the manager already knows about. Entries with an
     * unknown name are skipped.
     */
    public static void getPropertiesMeta() throws JSONException {
        RestHttpClient.get("?Operation=getPropertiesMeta", new RequestParams(), new JsonHttpResponseHandler() {
            public void onSuccess(int statuCode, Header[] h, JSONObject response) {
                ArrayList<AllianceCompetitionResult> results = new ArrayList<AllianceCompetitionResult>();
                try {
                    JsonObject object = JsonObject.readFrom(response.toString());
                    if(object.get("result").asString().equals("SUC")) {
                        // This is set before the loop, so it stays true even if a later property
                        // fails to parse.
                        PropertiesManager.getInstance().is_fetched_from_server = true;
                        for (JsonValue value : object.get("properties").asArray()) {
                            JsonObject job = value.asObject();
                            Property prop = PropertiesManager.getInstance().getPropertyByName(job.get("name").asString(), true);
                            if(prop == null)
                                continue;
                            prop.setTotal_price(job.get("total_price").asLong());
                            prop.setShare_price(job.get("share_price").asLong());
                            prop.setExpected_yield(job.get("expected_yield").asString());
                            // yield_trend arrives as a string and is parsed to int. price_trend
                            // arrives as a number.
                            prop.setYield_trend(Integer.parseInt((job.get("yield_trend").asString())));
                            prop.setPrice_trend(job.get("price_trend").asInt());
                        }
                    }
                    // is_fetching is reset only here. The catch and onFailure leave it unchanged.
                    PropertiesManager.getInstance().is_fetching = false;
                } catch(Exception e){
                    Log.d(AppResources.TAG, "getPropertiesMeta error " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "getPropertiesMeta onFailure");
            }
        });
    }

    /**
     * Sends the current company_id with the updateUserId operation. The result is read but not
     * acted on.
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
     * Loads one battle's data for this alliance. AppResources.my_alliance must be set before
     * calling.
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
                    // The manager is updated before the listener, so a listener reading from
                    // AllianceBattleManager sees the new data.
                    AllianceBattleManager.getInstance().setAllianceBattaleData(rest);
                    if(listener != null)
                        listener.onAllianceBattleDataReceived(rest);
                } catch(Exception e){

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // The listener is told about the failure before the base handler runs.
                if(listener != null)
                    listener.onAllianceBattleDataFailed();
                super.onFailure(statusCode, headers, res, t);
                Log.d(AppResources.TAG, "fetchAllianceBattle onFailure ");
            }
        });
    }

    /**
     * Fetches the time left in a battle. Parse errors show a toast, and failures are only logged,
     * so the listener hears only about success.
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
     * Fetches this company's contribution to a battle. It needs my_alliance to be set. The catch
     * and onFailure call the listener without a null check, so callers must pass one; both report
     * null.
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
     * Reports a battle score for the current company and name. my_bat_id is sent exactly as given,
     * and the result is only logged.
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
