/*
 * Lets the player look up a company by numeric ID or a country by name. A radio group switches
 * between the two modes and resets the result fields and input hints. The search button checks the
 * input and calls RestHttpClientUsage. Results come back as a local broadcast named
 * "UpdateMarketResearch", which is received only between onResume and onPause, and the "type"
 * extra decides which panel is filled. Views are looked up through the host activity in
 * onActivityCreated, so the inflated layout must already be attached by then.
 */
package com.michael.tycoon_company_manager.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.MyApplication;

import org.json.JSONException;

public class MarketResearchFragment extends Fragment {
    RadioButton Companies, Countries;
    RadioGroup radioGroup1;

    TextView Name_val, country_val, rank_val, level_val,
            rank, level, net_worth_val, alliance_idVal;
    Button search;
    RelativeLayout countriesRL, companiesRL;
    TextView companies_num_val, top_companies_val;
    Context m_context;
    LinearLayout name_country;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment manager
        // attaches it.
        return inflater.inflate(R.layout.market_research_new, container, false);
    }

    /**
     * Splits a comma-separated string into dropdown suggestions. Company mode passes an empty
     * string, and country mode passes the country list.
     */
    private void setOptionsForAutoComplete(AutoCompleteTextView id, String optionsStr) {
        String[] options = optionsStr.split(",");
        id.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1,
                options));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_context = getActivity();

        // These lookups go through the activity's view hierarchy rather than the fragment's own
        // view.
        Companies = (RadioButton)getActivity().findViewById(R.id.Companies);
        Countries = (RadioButton)getActivity().findViewById(R.id.Countries);

        radioGroup1 = (RadioGroup)getActivity().findViewById(R.id.radioGroup1);
        Name_val= (TextView)getActivity().findViewById(R.id.Name_val);
        country_val= (TextView)getActivity().findViewById(R.id.country_val);
        rank_val= (TextView)getActivity().findViewById(R.id.rank_val);
        level_val= (TextView)getActivity().findViewById(R.id.level_val);
        rank= (TextView)getActivity().findViewById(R.id.rank);
        level= (TextView)getActivity().findViewById(R.id.level);
        net_worth_val= (TextView)getActivity().findViewById(R.id.net_worth_val);
        alliance_idVal= (TextView)getActivity().findViewById(R.id.alliance_idVal);
        // The input field is final so that both listeners below can read and clear it.
        final AutoCompleteTextView id = (AutoCompleteTextView)getActivity().findViewById(R.id.id);

        search= (Button)getActivity().findViewById(R.id.search);
        countriesRL= (RelativeLayout)getActivity().findViewById(R.id.countriesRL);
        companies_num_val= (TextView)getActivity().findViewById(R.id.companies_num_val);
        top_companies_val= (TextView)getActivity().findViewById(R.id.top_companies_val);
        companiesRL= (RelativeLayout)getActivity().findViewById(R.id.companiesRL);
        rank_val= (TextView)getActivity().findViewById(R.id.rank_val);
        level_val= (TextView)getActivity().findViewById(R.id.level_val);
        net_worth_val= (TextView)getActivity().findViewById(R.id.net_worth_val);
        alliance_idVal= (TextView)getActivity().findViewById(R.id.alliance_idVal);
        name_country=(LinearLayout)getActivity().findViewById(R.id.name_country);


        ///////switch between company and country search
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppResources.playSound(m_context,"general");
                id.setText("");
                if(Companies.isChecked()){
                    countriesRL.setVisibility(View.GONE);
                    companiesRL.setVisibility(View.VISIBLE);
                    name_country.setVisibility(View.VISIBLE);
                    Name_val.setText("");
                    country_val.setText("");

                    rank_val.setText("");
                    level_val.setText("");

                    level.setVisibility(View.VISIBLE);
                    level_val.setVisibility(View.VISIBLE);
                    net_worth_val.setVisibility(View.VISIBLE);
                    alliance_idVal.setVisibility(View.VISIBLE);

                    id.setInputType(InputType.TYPE_CLASS_NUMBER);
                    id.setHint("Enter company ID");
                    setOptionsForAutoComplete(id, "");
                } else if(Countries.isChecked()){
                    countriesRL.setVisibility(View.VISIBLE);
                    companiesRL.setVisibility(View.GONE);
                    name_country.setVisibility(View.GONE);
                    id.setInputType(InputType.TYPE_CLASS_TEXT);
                    id.setHint("Enter country name");

                    setOptionsForAutoComplete(id, CountryCodes.countriesStr);

                    level.setVisibility(View.GONE);
                    level_val.setVisibility(View.GONE);
                    net_worth_val.setVisibility(View.GONE);
                    alliance_idVal.setVisibility(View.GONE);
                }
            }
        });

        //////click on search button
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppResources.playSound(m_context,"general");
                try {

                    // An empty query shows a toast and sends no request.
                    if(id.getText().toString().isEmpty()) {
                        AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_search_details), Toast.LENGTH_SHORT);
                        return;
                    }

                    if(Companies.isChecked()){
                        // Text that is not an integer, such as "12a", or that is beyond int range
                        // throws NumberFormatException, which shows a toast instead of a request.
                        int company_id = 0;
                        try{
                            company_id=Integer.valueOf(id.getText().toString());
                        }
                        catch (NumberFormatException e){
                            AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.company_id_must_be_a_valid_number), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The call returns no data; the result reaches this screen later through
                        // onNotice.
                        RestHttpClientUsage.getCompanyDataByID(getActivity(), company_id);
                    } else {
                        RestHttpClientUsage.getCountryData(getActivity(), id.getText().toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });




        // The company panel is the starting state, matching the radio button that setUI checks.
        countriesRL.setVisibility(View.GONE);
        companiesRL.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This registration is paired with the unregister call in onPause, so broadcasts update
        // the views only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("UpdateMarketResearch"));
        setUI();

    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onNotice);

    }

    private void setUI() {

        // Checking Companies fires the group listener when the checked state changes, which resets
        // the screen to company mode on each resume.
        Companies.setChecked(true);
    }

    private BroadcastReceiver onNotice=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the type "company" fills the company fields; any other type is treated as
            // country data.
            if(intent.getExtras().getString("type").equals("company")){
                Name_val.setText(intent.getExtras().getString("company_name"));
                country_val.setText(intent.getExtras().getString("country"));
                rank_val.setText(String.valueOf(intent.getExtras().getInt("world_rank")));
                level_val.setText(String.valueOf(intent.getExtras().getInt("level")));
                // Net worth arrives as a long, is formatted by AppResources.formatAsMoney and gets
                // a "$" in front.
                net_worth_val.setText(String.valueOf("$" + AppResources.formatAsMoney(
                        intent.getExtras().getLong("net_worth"))));
                // An alliance ID of 0 is shown as the no-alliance text instead of a number.
                if (intent.getExtras().getInt("alliance_id") == 0)
                    alliance_idVal.setText(MyApplication.getAppContext().getResources().getString(R.string.no_alliance));
                else
                    alliance_idVal.setText(""+intent.getExtras().getInt("alliance_id"));

                level.setVisibility(View.VISIBLE);
                level_val.setVisibility(View.VISIBLE);
                net_worth_val.setVisibility(View.VISIBLE);
                alliance_idVal.setVisibility(View.VISIBLE);
            } else {
                // A country result fills only the company count and the top companies text.
                companies_num_val.setText(String.valueOf(intent.getExtras().getInt("number_of_companies")));
                top_companies_val.setText(intent.getExtras().getString("top_companies"));

            }

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
