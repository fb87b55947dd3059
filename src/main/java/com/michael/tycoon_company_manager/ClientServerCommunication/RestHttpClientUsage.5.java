package com.michael.tycoon_company_manager.ClientServerCommunication;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ArmyPower;
import com.michael.tycoon_company_manager.classes.ArmyUnit;
import com.michael.tycoon_company_manager.classes.Contract;
import com.michael.tycoon_company_manager.classes.CountryWar;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Resolution;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.IContractListener;
import com.michael.tycoon_company_manager.interfaces.IResolutionListener;
import com.michael.tycoon_company_manager.interfaces.IWarListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// REST calls that place and read bids, load and update the army, fetch wars and resolutions,
// and vote on resolutions.
public class RestHttpClientUsage {

    /**
     * Asks the server where contract.currentBid stands on the contract and reports it through
     * onBidRankingReceived. A rank of -1 means the contract does not exist, -2 means it has
     * finished, and -3 means the reply could not be read or the request failed.
     */
    public static void getBidRanking(final IContractListener fragment, final Contract contract) throws JSONException {
        RequestParams params = new RequestParams();
        // request parameters: the contract id so we know which contract is pointing at, and the current bid
        params.add("contract_id", String.valueOf(contract.id));
        params.add("bid", String.valueOf(contract.currentBid));
        // The dialog is indeterminate and cannot be cancelled (the last two arguments), so each
        // handler below has to dismiss it itself.
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Checking current position", "Please Wait..", true, false);
        RestHttpClient.get("?Operation=getBidRanking", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JsonObject json = JsonObject.readFrom(response.toString());
                    // Only "SUC" counts as success for this operation. postBid expects "success"
                    // instead, so the two result strings are not interchangeable.
                    if (response.getString("result").equals("SUC")) {
                        int rank = response.getInt("rank"); // position including us in bidding for the contract
                        fragment.onBidRankingReceived(rank); // notify the fragment that the bid ranking was received
                    }
                    else if(response.getString("result").equals("FLD")) { // failed because contract is not running
                        // Any other FLD status matches neither branch. In that case the fragment
                        // gets no callback, but the dialog is still dismissed.
                        if(response.get("status").equals("contract dont exist"))
                            fragment.onBidRankingReceived(-1); // notify the fragment that failed because the contract dont exist
                        if(response.get("status").equals("contract finised"))
                            fragment.onBidRankingReceived(-2); // notify the fragment that failed because the contract finished
                    }
                    // The dialog is dismissed after the callback. If the callback throws, the
                    // catch runs and the fragment is called a second time, with -3.
                    pd.dismiss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // A missing "result", "rank" or "status" key makes the JSON getters throw, and
                    // that ends here as -3.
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
     * Posts bid on the contract for AppResources.company_id and reports the resulting rank through
     * onBidPosted. The bid and contract id are passed back so the fragment can match the answer to
     * its request. It uses the same -1, -2 and -3 codes as getBidRanking.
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
                    // Success for this operation is "success", not the "SUC" used by
                    // getBidRanking.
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
                // Only the network failure path shows a toast. A reply that cannot be read reports
                // -3 with no message to the user.
                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);
                pd.dismiss(); // dismiss the progressdialog
            }
        });
    }

    /**
     * Loads the company's army from the server, copies the unit counts into the Army singleton,
     * adds any unlocked extra units and saves the result. When with_pd is false the dialog is
     * still created and then dismissed at once, so a current activity is needed either way.
     */
    public static void getUserArmy(final boolean with_pd) {
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Fetching army data", "Please Wait..", true, false);
        if(!with_pd) {
            pd.dismiss();
        }
        RequestParams params = new RequestParams();
        params.add("company_id", String.valueOf(AppResources.company_id));
        RestHttpClient.get("?Operation=getUserArmy", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // When with_pd is false the dialog was already dismissed above. This check keeps
                // it from being dismissed a second time, and it also suppresses the toast.
                if(pd!=null && with_pd)
                    pd.dismiss();
                try {
                    // The success marker for this operation is the lowercase "suc".
                    if (response.getString("result").equals("suc")) {
                        JsonObject json = JsonObject.readFrom(response.toString());
                        updateArmyUnits(json.get("army").asObject());
                        // write runs after updateArmyUnits, so the stored army holds both the
                        // server counts and the locally unlocked units.
                        Army.getInstance().write();
                        if(with_pd)
                            AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.army_update_successfully),Toast.LENGTH_SHORT);
                    }
                }
                catch (Exception e) {
                    Log.d(AppResources.TAG,"getContractsStatus error "+e.getMessage());
                }
            }

            // Maps each server key to a fixed unit id. The ids do not follow the key order
            // (BALISTIC_MISSLE is 5, CYBER_WARRIOR is 12), so adding a unit means adding both its
            // key and its id. A key missing from the object makes get return null and asInt throw.
            // The caller's catch then logs it, counts already set stay in memory, and write is
            // skipped.
            private void updateArmyUnits(JsonObject army) {
                if(army!=null) {
                    // Defaults are filled in first so that setUnitAmountById has units to update
                    // when nothing has been loaded yet.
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

                    // Units 21 to 24 are not part of the server reply; they are added from local
                    // preference flags. The isArmyUnitExist check stops repeated fetches from
                    // adding the same unit twice. The flag keys, spelled as they are
                    // ("apahce_gunship", "misslies_ship"), must match the keys used where the
                    // flags are stored.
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
     * Does the same fetch and update as getUserArmy but shows no dialog or toast, so it does not
     * touch the current activity. Failures are only logged.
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

            // This is a copy of the mapping and the unlocked units in getUserArmy, and both copies
            // have to be kept in step.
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
     * Fetches the wars of AppResources.player_country and passes them to the listener. When no
     * country is set, nothing is requested and only an analytics event is logged, so the listener
     * is never called.
     */
    public static void GetWarsByCountry(final IWarListener listener) throws JSONException {
        RequestParams params = new RequestParams();
        params.add("country", AppResources.player_country);
        if(AppResources.player_country!=null &&!AppResources.player_country.isEmpty()) {
            RestHttpClient.get("?Operation=getWarsByCountry", params, new JsonHttpResponseHandler() { // executes for successful result
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // The flag is set before parsing, so it stays true even when the reply
                        // cannot be read and the listener receives nothing.
                        WarsManager.getInstance().is_wars_fetched = true;
                        JsonObject json = JsonObject.readFrom(response.toString());
                        JsonArray wars = json.get("wars").asArray();
                        // extract data from the JSON data returned fromt the server
                        ArrayList<CountryWar> warsList = new ArrayList();
                        for (JsonValue war : wars) {
                            JsonObject war_object = war.asObject();
                            CountryWar c_w = new CountryWar();
                            // Several server keys differ from the field names: "attacked_country"
                            // fills attacked_cou, "end_time_millis" fills time_to_finish, and
                            // "attacking_points" and "attacked_points" fill the score fields. Any
                            // missing key throws, and the whole list is dropped.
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
                        // A null listener is accepted. The fetch then only marks the wars as
                        // fetched.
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
     * Fetches the active resolutions of AppResources.player_country and passes them to the
     * listener. Unlike GetWarsByCountry, the country is sent without being checked. The listener
     * is called without a null check, so a null listener ends in the catch and is only logged.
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
                        // The server's company, country and vote keys are renamed here: "vote_for"
                        // becomes vote_yes, "vote_against" becomes vote_no, and "end_time" becomes
                        // time_to_finish. A missing key drops the whole list.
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
     * Sends vote for resolution.id. On success it overwrites the resolution's vote counts in place
     * with the server totals and hands the same object to the listener.
     */
    public static void VoteOnResolution(final Resolution resolution, int vote, final IResolutionListener listener) throws JSONException {
        RequestParams params = new RequestParams();
        params.add("resolution_id", String.valueOf(resolution.id));
        params.add("resolution_vote", String.valueOf(vote));
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Sending vote", "Please Wait..", true, false);
        RestHttpClient.get("?Operation=voteOnResolution", params, new JsonHttpResponseHandler() { // executes for successful result
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is dismissed before any check, so the early returns below never leave
                // it open.
                pd.dismiss(); // dismiss the progressdialog
                try {
                    // These failure statuses are checked before the counts are read. A reply
                    // without "status" throws here and is only logged, with no message to the
                    // user.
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
                    // vote_against maps to vote_no and vote_for maps to vote_yes. The local object
                    // now holds the server's totals, not the old counts plus this vote.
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
                // Unlike a parse error, a network failure always shows the user a retry message.
                pd.dismiss(); // dismiss the progressdialog
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d(AppResources.TAG, "VoteOnResolution onFailure "); // show the failure message
                AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.error_occured_please_try_again_later), Toast.LENGTH_SHORT);
            }
        });
    }
}
