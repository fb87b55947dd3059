package com.michael.tycoon_company_manager.ClientServerCommunication;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BackUpData;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Resolution;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.SiteProductsPrices;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.classes.WarDonation;
import com.michael.tycoon_company_manager.interfaces.IBackUpListener;
import com.michael.tycoon_company_manager.interfaces.IBannedInformationReceived;
import com.michael.tycoon_company_manager.interfaces.IChatMessageListener;
import com.michael.tycoon_company_manager.interfaces.ICompanyToAttackListener;
import com.michael.tycoon_company_manager.interfaces.IDonationListener;
import com.michael.tycoon_company_manager.interfaces.OnSitesPricesreceived;
import com.michael.tycoon_company_manager.screens.CountryChatManager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static helpers that send requests to the server for resolutions, donations,
 * chat, product prices, backups and ban checks, and handle the replies.
 */
public class RestHttpClientUsage {



    public static void PostResolution(final Resolution res) throws JSONException
    {

        RequestParams params = new RequestParams();

        params.add("country", res.country);
        params.add("country_to_attack", res.country_to_attack);
        params.add("company_id", String.valueOf(AppResources.company_id));
        params.add("company_name", AppResources.company_name);
        params.add("res_type", String.valueOf(res.res_type));

        // The dialog is indeterminate and not cancelable, so the user cannot close it. Each
        // callback path below has to dismiss it.
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.sending_resolution),  MyApplication.getAppContext().getResources().getString(R.string.please_wait) +"..", true, false);
        RestHttpClient.get("?Operation=postResolution", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Dismissed before the reply is read so the dialog closes on every branch, even
                // when parsing throws into the empty catch.
                pd.dismiss();
                try {

                    // Only the statuses listed here count as failures. Any other status, including
                    // one not listed, goes to the success branch, charges the cost and reads
                    // voting_len and id. Comparisons are exact and case-sensitive.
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

                        // By this point the coins have been taken and the spend event logged. If
                        // voting_len or id is missing, the empty catch ends the handler and the
                        // resolution is never added to ResolutionsManager.
                        final long voting_len = response.getLong("voting_len");
                        res.time_to_finish = voting_len;
                        res.id = response.getInt("id");

                        ResolutionsManager.getInstance().addResolution(res);

                        showResolutionPostedDialog(res);
                        // Both values are written only after the resolution is added and the
                        // dialog shown. last_pos_res holds wall-clock milliseconds.
                        AppResources.getSharedPrefs().edit().putBoolean("res_posted", true).apply(); //save that the resolution is posted

                        //save the time the res was posted
                        AppResources.getSharedPrefs().edit().putLong("last_pos_res",System.currentTimeMillis()).apply();
                    }

                }
                catch (Exception e)
                {

                }
            }

            // The layout's noBT serves as the confirm button and yesBT as the share button. The
            // dialog can't be cancelled by back or an outside touch, so only these two buttons
            // close it.
            private void showResolutionPostedDialog(final Resolution resolution)
            {
                final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.yes_no_dialog);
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

                        // The text is English only and fills in both country names plus the store
                        // URL.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("I just posted a resolution calling for a business war between %s and %s! check it out on Tycoon Business Game: %s", resolution.country,resolution.country_to_attack , MyApplication.getAppStoreURL()));
                        sendIntent.setType("text/plain");

                        FireBaseAnalyticsManager.getInstance().logEvent("game_share_res_posted");//fire event

                        // A null title leaves the chooser heading to the system default.
                        Intent shareIntent = Intent.createChooser(sendIntent, null);
                        MyApplication.getCurrentActivity().startActivity(shareIntent);

                        dialog.dismiss();
                    }
                });

                //shake the share button after a second
                final Handler handler = new Handler();
                // Runs 1000 ms after this point, even if the dialog has already closed. A repeat
                // count of 8 plays the shake 9 times in all.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Animation shakeAnim = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(),R.anim.shake);
                        shakeAnim.setRepeatCount(8);
                        leftBT.startAnimation(shakeAnim);
                    }
                }, 1000);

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
     * Sends a donation to a war. available_patriotism goes to the server and is also handed to the
     * listener unchanged, next to the patriotism value from the reply.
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

        // Attack donations show no progress dialog: it is closed right after it opens, and both
        // callbacks skip dismissing it for the same type. These three type checks have to stay in
        // step.
        if(donation.donation_type == WarDonation.TYPE_ATTACK) //dismiss it on attack
        {
            pd.dismiss();
        }

        RestHttpClient.get("?Operation=postDonation", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if(donation.donation_type != WarDonation.TYPE_ATTACK) //dismiss it in any case but not for attack
                {
                    pd.dismiss(); //dismiss the progress dialog
                }

                try {

                    // Only these three statuses are failures. Any other status is treated as
                    // success and must carry patriotisam_points, otherwise the catch swallows the
                    // error and the listener is not called.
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

                        // The key is read exactly as written and has to match the field name in
                        // the server reply.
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

        RequestParams params = new RequestParams();

        params.add("country", target_country);
        params.add("level", String.valueOf(AppResources.level));

        // The dialog is not cancelable, so the success path, the catch and onFailure each dismiss
        // it.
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

                        // The listener is called without a null check, so callers must pass one. A
                        // missing company_name or company_id throws into the catch before this
                        // call.
                        listener.onCompanyToAttackReceived(company_name, company_id);//fire the listener

                    }

                }
                catch (Exception e)
                {
                    // Covers exceptions thrown after the dismiss above, including one thrown by
                    // the listener.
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

                    // Any other result closes the dialog without a toast or a listener call. A
                    // missing result key throws and shows the failure toast instead.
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

                // Placed after the try so the dialog closes on both the success path and the
                // exception path.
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

        // The server uses this id to return only messages newer than it, for the player's country.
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
                        // The fourth constructor argument is always 0 for fetched messages. The id
                        // is set separately because the constructor does not take it.
                        final ChatMessage chatMessage = new ChatMessage(messageObj.get("message_text").asString(), messageObj.get("company_id").asInt(),messageObj.get("company_name").asString(), 0, messageObj.get("date_time").asString());
                        chatMessage.id = messageObj.get("id").asInt();
                        messagesList.add(chatMessage);
                    }



                    // There is no per-item catch, so one malformed message drops the whole batch
                    // and this call is skipped. An empty array still calls it with an empty list.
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
     * Fetches per-site product prices. The request carries no parameters besides the operation.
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

                        // Arguments follow the constructor's order. Keys are matched exactly as
                        // written, including case and punctuation, for example Furniture, Camera
                        // and smart-phones.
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
                      // Reached only when every item parsed and the prices were stored. A bad item
                      // leaves the manager's previous prices in place and the listener uncalled.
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
     * Looks up a stored backup matching both this company id and the given email.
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

                    // Any result other than success reports null to the listener, so callers must
                    // handle null. The listener itself must be non-null.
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

                // Placed after the try so the dialog closes even when parsing throws, in which
                // case the listener is never called.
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

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {


                    // Saved as wall-clock milliseconds, and only on a successful reply. A failure
                    // leaves the previous backup time unchanged.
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
     * Reports the locally stored time-manipulation foul count and previous ban count. A SUC reply
     * is passed to the listener with true.
     */
    public static void updateTimeManiupulatioFoul(final IBannedInformationReceived listener) throws JSONException
    {

        RequestParams params = new RequestParams();

        params.add("company_id", String.valueOf(AppResources.company_id));
        // Both counters are sent as 0 when they were never stored.
        params.add("time_mani_num", String.valueOf(AppResources.getSharedPrefs().getInt("time_mani_foul", 0)));
        params.add("previously_banned", String.valueOf(AppResources.getSharedPrefs().getInt("num_of_previously_banned_for_time_mani_key", 0)));


        RestHttpClient.get("?Operation=recordTimeMani", params,new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    final JsonObject result = JsonObject.readFrom(response.toString());

                 // Only SUC means a ban. Any other result reports 0 and false, and in that case no
                 // check time is saved.
                 if(result.get("result").asString().equals("SUC"))
                 {

                     if(listener!=null)
                     {
                         final boolean shouldBeInformed = true;
                         // The check time is saved as SystemClock.elapsedRealtime(), which counts
                         // milliseconds since boot. It can only be compared with other
                         // elapsedRealtime values from the same boot. It is written only when a
                         // listener is present.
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
     * Asks whether the ban for this company has expired. Only a SUC reply calls the listener; any
     * other result calls nothing.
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
                            // Same as the foul report: elapsedRealtime is stored, and only when
                            // the listener is non-null. Here the ban time is passed with false
                            // instead of true.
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

        // The request runs asynchronously, so this line is reached before any reply arrives and
        // the method always returns -99. The ban time reaches the caller only through the
        // listener.
        return -99;
    }



}
