/*
 * Shows the global CEO leaderboard from a single fetch. onCreate fills the header with the
 * player's own rank and the total CEO count from CEOManager, shows a loading status, then requests
 * the list. The network callback parses each array element into a CEO and stores the list in the
 * shared CEOManager.ranks. Only then does it build the adapter, which reads that shared list on
 * every call instead of holding its own copy. Any parse exception or HTTP failure switches the
 * status text to a generic error, and the player's own company row is tinted by comparing company
 * ids.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CEO;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.managers.CEOManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The world CEO ranking, opened from CEOMainScreen's rank icon. It asks the server's /ceos/rank for
 * the top CEOs (a JSON array of CEOs, best first, each with its rank), keeps them in
 * CEOManager.ranks and lists them: rank, avatar, name, company and country, prestige. The
 * player's own CEO is highlighted.
 */
public class CEORanksScreen extends Activity {

    /**
     * Sent as the size request parameter; the length of the server's reply, not this value,
     * decides how many rows appear.
     */
    private static final int RANKS_SIZE = 100;

    ListView ranks_lv;
    TextView ranks_status, my_rank;
    ImageView exit_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ceo_ranks_screen);

        ranks_lv = (ListView) findViewById(R.id.ranks_lv);
        ranks_status = (TextView) findViewById(R.id.ranks_status);
        my_rank = (TextView) findViewById(R.id.my_rank);
        exit_iv = (ImageView) findViewById(R.id.exit_iv);

        exit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses the rank and total already held by CEOManager, so the header shows before the fetch
        // returns; for example, rank 12 of 340 reads RANK 12/340.
        my_rank.setText("RANK " + CEOManager.getInstance().getRank() + "/" + CEOManager.getInstance().getTotalCEOS());
        ranks_status.setVisibility(View.VISIBLE);
        ranks_status.setText(getResources().getString(R.string.loading_ranks));
        fetchRanks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }

    private void fetchRanks() {
        RequestParams params = new RequestParams();
        params.add("size", String.valueOf(RANKS_SIZE));
        RestHttpClient.GetCEORanks(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    // Built in a local list and assigned only after every element parses, so a
                    // failure part way through leaves the previous ranks untouched.
                    ArrayList<CEO> ranks = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        ranks.add(new Gson().fromJson(response.getJSONObject(i).toString(), CEO.class));
                    }
                    // Must be set before showRanks, because the adapter counts and binds from this
                    // shared field.
                    CEOManager.getInstance().ranks = ranks;
                    showRanks();
                } catch (Exception e) {
                    Log.d(AppResources.TAG, "GetCEORanks error " + e.getMessage());
                    showError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both failure overloads are overridden because the library picks one according to
                // whether the error body parsed as JSON.
                super.onFailure(statusCode, headers, responseString, throwable);
                showError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showError();
            }
        });
    }

    private void showError() {
        ranks_status.setVisibility(View.VISIBLE);
        ranks_status.setText(getResources().getString(R.string.error_occured_please_try_again_later));
    }

    private void showRanks() {
        // On an empty list the status stays visible, since onCreate made it visible, and only its
        // text changes.
        if (CEOManager.getInstance().ranks.isEmpty()) {
            ranks_status.setText(getResources().getString(R.string.no_ranked_ceos));
        } else {
            ranks_status.setVisibility(View.GONE);
        }
        ranks_lv.setAdapter(new RanksAdapter());
    }

    private class RanksAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CEOManager.getInstance().ranks.size();
        }

        @Override
        public Object getItem(int position) {
            return CEOManager.getInstance().ranks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are display only and cannot be tapped or selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Inflates only when the list has no recycled row to reuse.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.ceo_rank_row, parent, false);
            }

            CEO ceo = CEOManager.getInstance().ranks.get(position);

            TextView rank = (TextView) row.findViewById(R.id.ceo_rank);
            ImageView avatar = (ImageView) row.findViewById(R.id.ceo_avatar);
            TextView name = (TextView) row.findViewById(R.id.ceo_name);
            TextView company = (TextView) row.findViewById(R.id.ceo_company);
            TextView prestige = (TextView) row.findViewById(R.id.ceo_prestige);

            rank.setText(String.valueOf(ceo.getRank()));
            // The avatar value and the true flag go straight to CEOManager's lookup, which returns
            // the drawable resource id that is shown.
            avatar.setImageResource(CEOManager.getInstance().getAvatarById(ceo.getAvatarUrl(), true));
            name.setText(ceo.getName());
            company.setText(ceo.getCompanyName() + ", " + ceo.getCountry());
            prestige.setText(AppResources.formatAsMoney(ceo.getPrestige()) + " PRESTIGE");

            // Sets the background on every bind, including transparent, so a recycled row that was
            // the player's does not keep the highlight.
            row.setBackgroundColor(ceo.getCompanyId() == AppResources.company_id ? 0xFFFFF3C4 : 0x00000000);
            return row;
        }
    }
}
