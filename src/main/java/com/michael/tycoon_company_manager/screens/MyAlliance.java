/*
 * Shows the player's alliance screen in one of three states, chosen from the shared AppResources
 * state: a join or create panel (locked below the level limit), a panel for a player marked as in
 * an alliance whose data is missing, or the full alliance details with flag, rank, score and
 * members. onActivityCreated looks up the views in the host activity and calls setUI. onResume
 * registers a local broadcast receiver for create and update results and calls setUI again, and
 * onPause unregisters it. Dialogs for creating or editing, inviting and leaving send their request
 * through RestHttpClientUsage. A four-step tutorial dialog runs once after joining, driven by a
 * static flag on Alliances.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.AllianceMemberItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.classes.WorldCompany;
import com.michael.tycoon_company_manager.interfaces.IAllianceMemberrmoved;
import com.michael.tycoon_company_manager.managers.SoundUtills;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

/**
 * The fragment passes itself to the member adapter as the IAllianceMemberrmoved callback. The view
 * fields are found through getActivity().findViewById, so their ids must be unique in the whole
 * host activity's hierarchy, not just in this fragment's layout.
 */
public class MyAlliance extends Fragment implements IAllianceMemberrmoved {
    TextView allianceNameTV,allianceSloganTV,allianceScoreTV,allianceMembersNumTV,rankingTV,noAllianceTV;
    RelativeLayout join_create_alliance,my_alliance_rl,myAllianceRL,fetch_fld_rl,buttom_panelLL;
    Button create_alliance;
    /**
     * Holds the create button's label from the layout, so setUI can put it back after the level
     * lock has replaced it with the "REQUIRE LEVEL" text.
     */
    CharSequence createAllianceLabel;
    ImageView allianceFlagIV,leave_alliance_iv,edit_alliance;
    ListView membersLV;
    LinearLayout allianceMembersLL;
    AllianceMemberItemAdapter adapter;
    Context m_context;
    /**
     * This is the minimum player level for alliances and is public. When AppResources.level is
     * below it, setUI disables and dims the create button and hides the bottom panel.
     */
    public static final int LEVEL_FOR_ALLIANCES = 5;
    /**
     * These are the tutorial step numbers for showtutorialDialog: 0 is the first step and 1 the
     * second. Steps 2 and 3 are written as bare numbers in the click handler.
     */
    private static final int MODE_BATTLE_STARTED = 0;
    private static final int MODE_BATTLE_FINISHED = 1;

    RelativeLayout inviteFriendsRL;
    RelativeLayout allianceRankingsRL;
    RelativeLayout battle_rl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The views are looked up later in onActivityCreated, once the
        // fragment's view is part of the activity's hierarchy.
        View view = inflater.inflate(R.layout.new_my_alliance, container,  false);
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // This context is used by the dialogs, toasts, the member adapter and the battle screen
         // intent. It stays null until this method runs.
         m_context = this.getActivity()  ;

        inviteFriendsRL = (RelativeLayout)getActivity().findViewById( R.id.inviteFriendsRL);
        allianceNameTV = (TextView)getActivity().findViewById( R.id.allianceNameTV);
        allianceRankingsRL = (RelativeLayout)getActivity().findViewById( R.id.allianceRankingsRL);
        allianceSloganTV = (TextView)getActivity().findViewById( R.id.allianceSloganTV);
        allianceMembersNumTV = (TextView)getActivity().findViewById( R.id.allianceMembersNumTV);
        allianceScoreTV = (TextView)getActivity().findViewById( R.id.allianceScoreTV);
        rankingTV = (TextView)getActivity().findViewById( R.id.rankingTV);
        membersLV = (ListView)getActivity().findViewById( R.id.membersLV);
        myAllianceRL = (RelativeLayout)getActivity().findViewById( R.id.myAllianceRL);
        allianceMembersLL = (LinearLayout)getActivity().findViewById( R.id.allianceMembersLL);
        noAllianceTV = (TextView)getActivity().findViewById( R.id.noAllianceTV);
        allianceFlagIV = (ImageView)getActivity().findViewById( R.id.allianceFlagIV);
        leave_alliance_iv = (ImageView)getActivity().findViewById( R.id.leave_alliance_iv);
        join_create_alliance = (RelativeLayout)getActivity().findViewById( R.id.join_create_alliance);
        my_alliance_rl = (RelativeLayout)getActivity().findViewById( R.id.my_alliance_rl);
        fetch_fld_rl = (RelativeLayout)getActivity().findViewById( R.id.fetch_fld_rl);

        create_alliance = (Button)getActivity().findViewById( R.id.create_alliance);
        // Must be read before setUI runs, because setUI may overwrite the button text with the
        // level requirement.
        createAllianceLabel = create_alliance.getText();
        edit_alliance = (ImageView)getActivity().findViewById( R.id.edit_alliance);
        battle_rl = (RelativeLayout)getActivity().findViewById( R.id.battle_rl);

         buttom_panelLL = (RelativeLayout)getActivity().findViewById( R.id.buttom_panelLL);

        // Only the rankings entry is null-checked. The other views here are used later without a
        // check, so they must exist in the layout.
        if(allianceRankingsRL!=null) {
            allianceRankingsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), AllinaceRankings.class);
                    startActivity(i);
                }
            });
        }

        // On first display this runs before onResume, which calls setUI again, so the screen state
        // is worked out twice.
        setUI();
    }

    /**
     * Used when the "in_alliance" preference is true but AppResources.my_alliance is null: it
     * shows the fetch-failed panel and hides the other two panels. Any exception, such as a
     * missing view, is swallowed and leaves the screen as it was.
     */
    private void setInAllianceWithFetchIssue(){
        try{
            fetch_fld_rl.setVisibility(View.VISIBLE);
            join_create_alliance.setVisibility(View.GONE);
            my_alliance_rl.setVisibility(View.GONE);
        }catch (Exception e){

        }
    }

    /**
     * Requires AppResources.my_alliance to be non-null, because every field is read from it
     * without a check. It is called from setUI and, through updateUserAlliance, from the broadcast
     * receiver, so it must be safe to run again; each call overwrites the text and replaces the
     * click listeners.
     */
    private void setAllianceGUI(){
        if(fetch_fld_rl!=null) fetch_fld_rl.setVisibility(View.GONE);
        join_create_alliance.setVisibility(View.GONE);
        my_alliance_rl.setVisibility(View.VISIBLE);
        // The title combines name and id; for example, name "Titans" with id 42 shows "Titans
        // #42".
        allianceNameTV.setText(AppResources.my_alliance.getName()+" #"+AppResources.my_alliance.getId());
        allianceSloganTV.setText(AppResources.my_alliance.getSlogan());

        // Concatenating with "" turns the value into text. An int passed straight to setText would
        // be read as a string resource id.
        rankingTV.setText(""+AppResources.my_alliance.getRank());
        allianceScoreTV.setText(""+AppResources.my_alliance.getScore());
        CountryCodes c = new CountryCodes();
        String countryCode = c.getCode(AppResources.my_alliance.getCountry());
        // CountryCodes.getCode returns the literal "Not found" for an unknown country, and that
        // case gets the general flag.
        if(countryCode.equals("Not found")){
            allianceFlagIV.setImageResource(R.drawable.general_flag);
        }else{
            // The flag drawable is looked up by the lowercased code; for example, "US" looks for a
            // drawable named "us". getIdentifier returns 0 when no such drawable exists, which
            // falls back to the general flag.
            int id = getActivity().getApplicationContext().getResources().getIdentifier(countryCode.toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
            if(id==0){
                allianceFlagIV.setImageResource(R.drawable.general_flag);
            }else{
                allianceFlagIV.setImageResource(id);
            }
        }
        // A null member list shows "0" members, and setMembersList then leaves the list's previous
        // adapter in place.
        if(AppResources.my_alliance.getMembers()!=null){
            allianceMembersNumTV.setText(""+AppResources.my_alliance.getMembers().size());
        }else{
            allianceMembersNumTV.setText("0");
        }
        myAllianceRL.setVisibility(View.VISIBLE);
        allianceMembersLL.setVisibility(View.VISIBLE);
        inviteFriendsRL.setVisibility(View.VISIBLE);
        noAllianceTV.setVisibility(View.GONE);
        setMembersList();
        membersLV.setVisibility(View.VISIBLE);

        // setOnClickListener replaces any earlier listener, so calling this method again does not
        // stack handlers.
        inviteFriendsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteToalliance();
            }
        });

        leave_alliance_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveAllinace();
            }
        });

        // Only the alliance's creator sees the edit icon, which opens the same dialog as create
        // but in update mode.
        if(AppResources.my_alliance.getCreator_id() == AppResources.company_id){
            edit_alliance.setVisibility(View.VISIBLE);
            edit_alliance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCreateAllianceDialog(true);
                }
            });
        }else{
            edit_alliance.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new adapter on each call over the alliance's current member list, with this
     * fragment as the removal callback. When members is null, nothing changes.
     */
    private void setMembersList(){
        if(AppResources.my_alliance.getMembers()!=null){
            adapter = new AllianceMemberItemAdapter(m_context,AppResources.my_alliance.getMembers(),this);
            membersLV.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both actions go to the same receiver, and onNotice tells them apart by the "type" extra,
        // not by the action. Registering here and unregistering in onPause means results only
        // update the screen while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("AfterCreateAlliance"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("AfterUpdateAlliance"));
        setUI();

        // The static flag is cleared before the dialog is shown, so the join tutorial appears only
        // once per time the flag is set.
        if(Alliances.showFirstJoinTut){
            Alliances.showFirstJoinTut = false;
            SoundUtills.playSoundWithDelay(R.raw.congrats_we_have_joined_an_alliance,500);
            showtutorialDialog("My Alliance","Congratulations for joining an alliance!\n\nHere you can see general details of your alliance like members and ranking",MODE_BATTLE_STARTED);
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and walks through four steps. Each Next click
     * changes the text and moves a blink animation to the section being described. The mode
     * argument picks the starting step, but the progress label always starts at "1/4".
     */
    public void showtutorialDialog(String title,String msg_body,int mode) {
        // Falls back to the current activity when m_context is not set yet.
        Context context = m_context;
        if(context == null) {
            if(MyApplication.getCurrentActivity() != null )
                context = MyApplication.getCurrentActivity();
            else
                context = null;

        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog( dialog);
        // Clearing the dim flag keeps the blinking sections behind the dialog at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        AppResources.playSound(m_context, "social");
        final TextView address = (TextView) dialog.findViewById(R.id.title);
        final TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
        final TextView assistant_text = (TextView) dialog.findViewById(R.id.subtitle);
        tut_progress.setText("1/4");
        address.setText(title);

        assistant_text.setText(msg_body);

        Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
        // tutorial step, advanced on each click
        final int [] mode_n = {mode};

        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step trace: 0 blinks the battle section and moves to 1; 1 stops that blink,
                // blinks rankings and moves to 2; 2 stops that, blinks invite and moves to 3; 3
                // stops the last blink, requests battle data and dismisses the dialog.
                if(mode_n[0] == 0) {
                    MyApplication.startBlinkAnimation(battle_rl , 500);
                    address.setText("Alliances Battles");
                    assistant_text.setText("Each week your alliance will engage in battle with another alliance\nPoints are earned by making various actions");
                    tut_progress.setText("2/4");
                    mode_n[0] = MODE_BATTLE_FINISHED;
                }
                else if(mode_n[0] == MODE_BATTLE_FINISHED) {
                    battle_rl.clearAnimation();
                    MyApplication.startBlinkAnimation(allianceRankingsRL , 500);
                    address.setText("Alliances Competition");
                    assistant_text.setText("Each week an alliance competition will be held and the top alliances will receive rewards\nAlliances score is set according to the members level and financial state");
                    tut_progress.setText("3/4");
                    mode_n[0] = 2;
                }else if(mode_n[0] == 2) {
                    allianceRankingsRL.clearAnimation();
                    MyApplication.startBlinkAnimation(inviteFriendsRL , 500);
                    address.setText("INVITE PLAYERS");
                    assistant_text.setText("Use the invite button to invite other players to your alliance\n\nGOOD LUCK");
                    tut_progress.setText("4/4");
                    mode_n[0] = 3;
                }
                else if(mode_n[0] == 3) {
                    inviteFriendsRL.clearAnimation();
                    // The final Next click requests the alliance battle data before the dialog
                    // closes.
                    RestHttpClientUsage.fetchAllianceBattle(0,null);
                    dialog.dismiss();
                }
            }
        });//next_bt



        // The dialog can only be closed by stepping through to the last Next click.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // One unregister call removes the receiver for both filters registered in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onNotice);
    }

    /**
     * Picks the screen state. For example, at level 3 the join panel shows a disabled "REQUIRE
     * LEVEL 5" button and the bottom panel is hidden. At level 7 the details show when my_alliance
     * is set; otherwise the "in_alliance" preference chooses between the fetch-failed panel and
     * the join or create panel.
     */
    private void setUI() {

        if(AppResources.level < LEVEL_FOR_ALLIANCES){
            // In the locked branch the visibility of my_alliance_rl and fetch_fld_rl is left as it
            // was, and no click listener is set on the create button.
            join_create_alliance.setVisibility(View.VISIBLE);
            create_alliance.setText("REQUIRE LEVEL "+LEVEL_FOR_ALLIANCES);
            create_alliance.setEnabled(false);
            create_alliance.setAlpha(0.3f);
            buttom_panelLL.setVisibility(View.GONE);
        } else {
            // Puts back the label captured in onActivityCreated, in case an earlier call replaced
            // it with the level requirement.
            create_alliance.setText(createAllianceLabel);
            create_alliance.setEnabled(true);
            create_alliance.setAlpha(1f);
            buttom_panelLL.setVisibility(View.VISIBLE);
            if(AppResources.my_alliance != null){
                setAllianceGUI();
            } else {
               // This preference marks membership when the alliance object has not been loaded.
               if( AppResources.getSharedPrefs().getBoolean("in_alliance",false))
                   setInAllianceWithFetchIssue();
               else
                updateGuiToNoAlliance();
            }
        }

        // The battle entry is wired in every branch, including the locked one.
        battle_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(m_context, AllianceBattleScreen.class);
                startActivity(i);
            }
        });
    }


    /**
     * This is the comma-separated country list used as autocomplete options in the create dialog.
     * Because it is split on commas, an entry must never contain a comma itself.
     */
    public String countriesStr = "Afghanistan," +
            "Albania," +
            "Algeria," +
            "American Samoa," +
            "Andorra," +
            "Angola," +
            "Anguilla," +
            "Antarctica," +
            "Antigua & Barbuda," +
            "Argentina," +
            "Armenia," +
            "Aruba," +
            "Ascension Island," +
            "Australia," +
            "Austria," +
            "Azerbaijan," +
            "Bahamas," +
            "Bahrain," +
            "Bangladesh," +
            "Barbados," +
            "Belarus," +
            "Belgium," +
            "Belize," +
            "Benin," +
            "Bermuda," +
            "Bhutan," +
            "Bolivia," +
            "Bosnia & Herzegovina," +
            "Botswana," +
            "Bouvet Island," +
            "Brazil," +
            "British Indian Ocean Territory," +
            "British Virgin Islands," +
            "Brunei," +
            "Bulgaria," +
            "Burkina Faso," +
            "Burundi," +
            "Cambodia," +
            "Cameroon," +
            "Canada," +
            "Canary Islands," +
            "Cape Verde," +
            "Caribbean Netherlands," +
            "Cayman Islands," +
            "Central African Republic," +
            "Ceuta & Melilla," +
            "Chad," +
            "Chile," +
            "China," +
            "Christmas Island," +
            "Clipperton Island," +
            "Cocos (Keeling) Islands," +
            "Colombia," +
            "Comoros," +
            "Congo - Brazzaville," +
            "Congo - Kinshasa," +
            "Cook Islands," +
            "Costa Rica," +
            "Croatia," +
            "Cuba," +
            "Curaçao," +
            "Cyprus," +
            "Czechia," +
            "Côte d’Ivoire," +
            "Denmark," +
            "Diego Garcia," +
            "Djibouti," +
            "Dominica," +
            "Dominican Republic," +
            "Ecuador," +
            "Egypt," +
            "El Salvador," +
            "Equatorial Guinea," +
            "Eritrea," +
            "Estonia," +
            "Eswatini," +
            "Ethiopia," +
            "Falkland Islands (Islas Malvinas)," +
            "Faroe Islands," +
            "Fiji," +
            "Finland," +
            "France," +
            "French Guiana," +
            "French Polynesia," +
            "French Southern Territories," +
            "Gabon," +
            "Gambia," +
            "Georgia," +
            "Germany," +
            "Ghana," +
            "Gibraltar," +
            "Greece," +
            "Greenland," +
            "Grenada," +
            "Guadeloupe," +
            "Guam," +
            "Guatemala," +
            "Guernsey," +
            "Guinea," +
            "Guinea-Bissau," +
            "Guyana," +
            "Haiti," +
            "Heard & McDonald Islands," +
            "Honduras," +
            "Hong Kong," +
            "Hungary," +
            "Iceland," +
            "India," +
            "Indonesia," +
            "Iran," +
            "Iraq," +
            "Ireland," +
            "Isle of Man," +
            "Israel," +
            "Italy," +
            "Jamaica," +
            "Japan," +
            "Jersey," +
            "Jordan," +
            "Kazakhstan," +
            "Kenya," +
            "Kiribati," +
            "Kosovo," +
            "Kuwait," +
            "Kyrgyzstan," +
            "Laos," +
            "Latvia," +
            "Lebanon," +
            "Lesotho," +
            "Liberia," +
            "Libya," +
            "Liechtenstein," +
            "Lithuania," +
            "Luxembourg," +
            "Macao," +
            "Madagascar," +
            "Malawi," +
            "Malaysia," +
            "Maldives," +
            "Mali," +
            "Malta," +
            "Marshall Islands," +
            "Martinique," +
            "Mauritania," +
            "Mauritius," +
            "Mayotte," +
            "Mexico," +
            "Micronesia," +
            "Moldova," +
            "Monaco," +
            "Mongolia," +
            "Montenegro," +
            "Montserrat," +
            "Morocco," +
            "Mozambique," +
            "Myanmar (Burma)," +
            "Namibia," +
            "Nauru," +
            "Nepal," +
            "Netherlands," +
            "New Caledonia," +
            "New Zealand," +
            "Nicaragua," +
            "Niger," +
            "Nigeria," +
            "Niue," +
            "Norfolk Island," +
            "North Korea," +
            "North Macedonia," +
            "Northern Mariana Islands," +
            "Norway," +
            "Oman," +
            "Pakistan," +
            "Palau," +
            "Palestine," +
            "Panama," +
            "Papua New Guinea," +
            "Paraguay," +
            "Peru," +
            "Philippines," +
            "Pitcairn Islands," +
            "Poland," +
            "Portugal," +
            "Puerto Rico," +
            "Qatar," +
            "Romania," +
            "Russia," +
            "Rwanda," +
            "Réunion," +
            "Samoa," +
            "San Marino," +
            "Saudi Arabia," +
            "Senegal," +
            "Serbia," +
            "Seychelles," +
            "Sierra Leone," +
            "Singapore," +
            "Sint Maarten," +
            "Slovakia," +
            "Slovenia," +
            "Solomon Islands," +
            "Somalia," +
            "South Africa," +
            "South Georgia & South Sandwich Islands," +
            "South Korea," +
            "South Sudan," +
            "Spain," +
            "Sri Lanka," +
            "St. Barthélemy," +
            "St. Helena," +
            "St. Kitts & Nevis," +
            "St. Lucia," +
            "St. Martin," +
            "St. Pierre & Miquelon," +
            "St. Vincent & Grenadines," +
            "Sudan," +
            "Suriname," +
            "Svalbard & Jan Mayen," +
            "Sweden," +
            "Switzerland," +
            "Syria," +
            "São Tomé & Príncipe," +
            "Taiwan," +
            "Tajikistan," +
            "Tanzania," +
            "Thailand," +
            "Timor-Leste," +
            "Togo,Tokelau,Tonga,Trinidad & Tobago,Tristan da Cunha,Tunisia,Turkey,Turkmenistan,Turks & Caicos Islands,Tuvalu,U.S. Outlying Islands,U.S. Virgin Islands,Uganda,Ukraine,United Arab Emirates,United Kingdom,United States,Uruguay,Uzbekistan,Vanuatu,Vatican City,Venezuela,Vietnam,Wallis & Futuna,Western Sahara,Yemen,Zambia,Zimbabwe,Åland Islands";

    /**
     * Splits the string on commas and sets each piece as an autocomplete option, using the
     * platform's one-line list item layout.
     */
    private void setOptionsForAutoComplete(AutoCompleteTextView autoCompleteTextView, String archivments) {
        String[] items= archivments.split(",");
        ArrayAdapter<String> searchAdapter= new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        autoCompleteTextView.setAdapter(searchAdapter);
    }

    /**
     * Create or update dialog. Update mode requires my_alliance to be non-null: it hides the cost
     * row and pre-fills name, slogan, country, password and same-country box from the alliance.
     * The country is locked to the player's country when that is known. Otherwise it is free text
     * with autocomplete. In update mode, the alliance's country then overwrites that text.
     */
    private void showCreateAllianceDialog(boolean isForUpdate) {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alliance_create_dialog);

        final EditText nameET = (EditText) dialog.findViewById(R.id.nameET);
        final EditText sloganET = (EditText) dialog.findViewById(R.id.sloganET);
        final EditText passwordET = (EditText) dialog.findViewById(R.id.passwordET);
        final AutoCompleteTextView countryET = (AutoCompleteTextView) dialog.findViewById(R.id.countryET);
        final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.costLL);
        final LinearLayout passwordLL = (LinearLayout) dialog.findViewById(R.id.passwordLL);
        final CheckBox r_pass_cb = (CheckBox) dialog.findViewById(R.id.r_pass_cb);
        final CheckBox same_country_cb = (CheckBox) dialog.findViewById(R.id.same_country_cb);
        final ImageView rPassIcon = (ImageView) dialog.findViewById(R.id.r_pass_in);
        final ImageView sameCountryIcon = (ImageView) dialog.findViewById(R.id.same_country_i);
        final ImageView closeButton =(ImageView) dialog.findViewById(R.id.close_bt);
        final TextView headerTV =(TextView) dialog.findViewById(R.id.header_tv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rPassIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog("Require pass to join","enable this option if you only allow players who enter a password to join your alliance");
            }
        });
        sameCountryIcon .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog("Allow players from your country only","enable this option if you only allow players from your country to join the alliance");
            }
        });

        // The password row is visible only while the require-password box is ticked.
        r_pass_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(r_pass_cb.isChecked()){
                    passwordLL.setVisibility(View.VISIBLE);
                }else{
                    passwordLL.setVisibility(View.GONE);
                }
            }
        });
        // A known player country is filled in and locked. Otherwise the field gets a hint and the
        // country autocomplete options.
        if(AppResources.player_country!=null &&  !AppResources.player_country.isEmpty()){
            countryET.setText(AppResources.player_country);
            countryET.setEnabled(false);
        }else{
            countryET.setHint("enter country name");
            setOptionsForAutoComplete(countryET, countriesStr);
        }

        Button button  = (Button) dialog.findViewById(R.id.createBT);
        if(isForUpdate){
            button.setText(MyApplication.getAppContext().getResources().getString(R.string.update) );
            headerTV.setText("Update Alliance" );
            layout.setVisibility(View.GONE);
            nameET.setText(AppResources.my_alliance.getName());
            sloganET.setText(AppResources.my_alliance.getSlogan());
            countryET.setText(AppResources.my_alliance.getCountry());
            // The box is ticked when the alliance has a non-empty password. setChecked does not
            // fire the click listener, so the password row's visibility is set by hand on the next
            // lines.
            r_pass_cb.setChecked(AppResources.my_alliance.pass != null && !AppResources.my_alliance.pass.isEmpty());
            passwordET.setText(AppResources.my_alliance.pass);
            passwordLL.setVisibility(r_pass_cb.isChecked() ? View.VISIBLE : View.GONE);
            same_country_cb.setChecked(AppResources.my_alliance.same_country);

        }

        // The checks run in order. The first failure shows a toast and returns, leaving the dialog
        // open.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }

            private void validateInput() {
                if(nameET.getText()==null || nameET.getText().toString().isEmpty()){
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_alliance_name),0);
                    return;
                }
                if(sloganET.getText()==null || sloganET.getText().toString().isEmpty()){
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_alliance_slogan),0);
                    return;
                }
                // Besides an empty field, this also rejects the literal hint text "enter country
                // name" as typed input.
                if(countryET.getText()==null || countryET.getText().toString().isEmpty() || countryET.getText().toString().equals("enter country name")){
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_country),0);
                    return;
                }
                if(r_pass_cb.isChecked() && passwordET.getText().toString().isEmpty()){
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_required_password),0);
                    return;
                }
                // Passwords up to 15 characters pass; 16 or more are rejected.
                if(r_pass_cb.isChecked() && passwordET.getText().toString().length()>15){
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.please_enter_password_less_than),0);
                    return;
                }
                if(isForUpdate){
                    try{
                        // Uses the typed country and falls back to AppResources.player_country
                        // when the text is empty.
                        String country = (countryET.getText().toString()!=null && !countryET.getText().toString().isEmpty())? countryET.getText().toString() : AppResources.player_country ;
                        String pass = passwordET.getText().toString();
                        if(!r_pass_cb.isChecked()){
                            // An unticked box sends an empty password even if text remains in the
                            // field.
                            pass = "";
                        }
                        // The same-country box is sent as 1 for ticked and 0 for unticked.
                        int only_same_country = same_country_cb.isChecked()  ? 1 : 0;
                        // The dialog is dismissed only when the request call returns without
                        // throwing. On an exception, the stack trace is logged and the dialog
                        // stays open.
                        RestHttpClientUsage.updateAlliance(m_context,AppResources.my_alliance.getId(),nameET.getText().toString(),sloganET.getText().toString(),country,only_same_country,pass);
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    // validateBuy returns an empty string when the purchase can go ahead;
                    // otherwise the returned text is shown as a toast and nothing is sent. The
                    // receiver logs a spend of 10 coins after a create result.
                    String price = AppResources.validateBuy(0L,5,10,false);
                    if(price.isEmpty()){
                        try{
                            String pass = passwordET.getText().toString();
                            if(!r_pass_cb.isChecked()){
                                pass = "";
                            }
                            int only_same_country = same_country_cb.isChecked()  ? 1 : 0;
                            // onNotice refreshes the screen when an "AfterCreateAlliance"
                            // broadcast arrives.
                            RestHttpClientUsage.createAlliance(m_context,nameET.getText().toString(),sloganET.getText().toString(),countryET.getText().toString(),only_same_country,pass);
                            dialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        AppResources.ShowToast(m_context, price,0);
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Uses the current activity rather than m_context for the dialog and its sound. It shows a
     * title and explanation that can only be closed with its button.
     */
    private void showInfoDialog(String title,String argument) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);

        Utills.setTransperentDialog( dialog);

        AppResources.playSound(MyApplication.getCurrentActivity(), "social" );

        final TextView header = (TextView) dialog.findViewById(R.id.address);
        final TextView statement = (TextView) dialog.findViewById(R.id.assistant_text);

        header.setText(title);
        statement.setText(argument);

        Button build_BT= (Button) dialog.findViewById(R.id.build_BT);
        build_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping outside or pressing back does not close it; only the button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Every broadcast must carry a "type" string extra, because equals is called on it directly.
     * The action registered in onResume is not checked.
     */
    private BroadcastReceiver onNotice= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras().getString("type").equals("AfterCreateAlliance")){
                 // The create path posts the screen refresh and help dialog to the main looper.
                 // setUI runs after updateUserAlliance, so the level and preference branch is
                 // applied last.
                 new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateUserAlliance();
                        AppResources.showHelpDailog(m_context,"Alliance", Help.new_alliance);
                        setUI();
                    }
                });
                // The analytics spend of 10 coins is logged right away, outside the posted
                // runnable.
                VirtualCurrenySpend vc = new VirtualCurrenySpend("coins",10,"alliances","alliance_creation","alliances");
                FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(vc);

            }
            else if(intent.getExtras().getString("type").equals("AfterUpdateAlliance")){
                // The update path redraws directly. Local broadcasts are delivered on the main
                // thread, so the views are touched on it.
                updateUserAlliance();
            }
        }
    };

    /**
     * Only redraws from AppResources.my_alliance and fetches nothing, so the alliance must already
     * be set.
     */
    private void updateUserAlliance() {
        setAllianceGUI();
    }


    /**
     * The invite target comes either from a spinner of known world companies or from a typed
     * company id, chosen by the id checkbox.
     */
    private void showInviteToalliance(){
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invite_friend_to_alliance);
        final Spinner idET   = (Spinner) dialog.findViewById(R.id.idET);
        final CheckBox id_pass_cb   = (CheckBox) dialog.findViewById(R.id.id_pass_cb);
        final EditText player_id   = (EditText) dialog.findViewById(R.id.player_id);

        // The typed-id field starts hidden. Ticking the box shows it and disables the spinner;
        // unticking reverses this.
        player_id.setVisibility(View.GONE);
        id_pass_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(id_pass_cb.isChecked()) {
                    player_id.setVisibility(View.VISIBLE);
                    idET.setEnabled(false);
                }
                else{
                    player_id.setVisibility(View.GONE);
                    idET.setEnabled(true);
                }
            }
        });


        // Each spinner entry is "name(id) country", for example "Alpha(17) France".
        // AppResources.world_companies must be non-null here.
        ArrayList<WorldCompany> world_companies = AppResources.world_companies;
        final ArrayList<String> st_world_companies = new ArrayList<String>();
        Iterator<WorldCompany> iterator = world_companies.iterator();
        while(iterator.hasNext()) {
            WorldCompany itime = iterator.next();
            st_world_companies.add(itime.name + "(" + itime.id + ") " + itime.country);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, st_world_companies);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idET.setAdapter(dataAdapter);

        final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.include_pass_rl);
        final CheckBox r_pass_cb = (CheckBox) dialog.findViewById(R.id.r_pass_cb);

        ImageView close_bt = (ImageView) dialog.findViewById(R.id.close_bt);
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The include-password option shows only when the alliance has a non-empty password.
        if(AppResources.my_alliance.pass!=null  && !AppResources.my_alliance.pass.isEmpty()){
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.GONE);
        }

        Button button  = (Button) dialog.findViewById(R.id.inviteBT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception here ends the click with no message.
                try {
                    String idValue = "";
                    // A typed id is sent as entered, without any parsing.
                    if(id_pass_cb.isChecked()) {
                        if (player_id.getText() != null) {
                            idValue = "" + player_id.getText().toString();
                        }
                    }
                    else{
                        // spinner entries look like "name(id) country"
                        Object selected = idET.getSelectedItem();
                        String p = selected != null ? selected.toString() : null;
                        // Takes the text between the first "(" and the first ")". For "Alpha(17)
                        // France", "(" is at 5 and ")" at 8, so substring(6, 8) gives "17".
                        // Requiring indexOf("(") > 0 means a name must come before the
                        // parenthesis.
                        if(p!=null && p.indexOf("(")>0 && p.indexOf(")")>0){
                            idValue = p.substring(p.indexOf("(")+1,p.indexOf(")"));
                        }
                    }
                    // Any exception in reading the id or sending the invite ends the click with no
                    // message.
                    validateInput(idValue);
                } catch (Exception e) {

                }
            }

            // An empty id shows a toast and sends nothing. When the include-password box is
            // ticked, the alliance's own password is sent with the invite; otherwise an empty one
            // is sent.
            private void validateInput(String idValue) {
                if(idValue.isEmpty()){
                    AppResources.ShowToast(m_context, "Please enter company id",0);
                    return;
                }
                try{
                    String pass = "" ;
                    if(r_pass_cb.isChecked()){
                       pass = AppResources.my_alliance.pass;
                    }else{
                        pass = "";
                    }
                    RestHttpClientUsage.inviteToAlliance(m_context,idValue,pass);
                    // The dialog closes only after inviteToAlliance returns without a
                    // JSONException.
                    dialog.dismiss();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * Confirms leaving the alliance. On proceed it sends the request and clears the local alliance
     * state at once, without waiting for any answer.
     */
    private void showLeaveAllinace(){
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_title_and_text);
        Utills.setTransperentDialog( dialog);
        Utills.setDialogFullWidth( dialog);

        TextView greetingTextView = (TextView) dialog.findViewById(R.id.greetingTextView);
        TextView dailyStatusTextView = (TextView) dialog.findViewById(R.id.dailyStatusTextView);
        TextView title = (TextView) dialog.findViewById(R.id.top_titleTV);
        greetingTextView.setText(MyApplication.getAppContext().getResources().getString(R.string.leave_alliance)+"?");
        dailyStatusTextView.setText( MyApplication.getAppContext().getResources().getString(R.string.are_you_sure_you_want_to_leave_the_alliance)+"?");

        Button proceed_BT = (Button) dialog.findViewById(R.id.proceed_BT);
        proceed_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    RestHttpClientUsage.leaveAlliance(m_context);
                    // With my_alliance null, later setUI calls skip the details branch and fall to
                    // the "in_alliance" preference check.
                    AppResources.my_alliance = null;
                    AppResources.alliance_messages = null;
                    updateGuiToNoAlliance();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }
    /**
     * Shows the join or create panel and points the create button at the create dialog. An
     * exception while wiring the button is swallowed.
     */
    private void updateGuiToNoAlliance(){
        if(fetch_fld_rl!=null) fetch_fld_rl.setVisibility(View.GONE);
        join_create_alliance.setVisibility(View.VISIBLE);
        my_alliance_rl.setVisibility(View.GONE);
        try{
            create_alliance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCreateAllianceDialog(false);
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * This is the IAllianceMemberrmoved callback; the adapter receives this fragment in
     * setMembersList. Setting the same adapter again makes the ListView rebuild its rows from the
     * adapter's current data.
     */
    @Override
    public void onMemberRemoved() {
        membersLV.setAdapter( adapter );
    }
}
