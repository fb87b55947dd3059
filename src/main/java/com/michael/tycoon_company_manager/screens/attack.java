/*
 * Shows the list of army attacks the player can launch at one target company, optionally as part
 * of a war. onCreate loads the cached company lists if either is missing, binds the header views,
 * and reads the target and war details from the intent extras. It then passes them, with the
 * shared attack list from ArmyAttacksManager, to AttackItemAdapter. Each onResume runs
 * UpdateAttackNum, which compares the remote-config daily limit with the attacks already used.
 * Once the limit is reached, it shows the refill time and may offer a rewarded video that lowers
 * the stored used-attack counter. Shared preferences hold the visit count, the first-time flag,
 * the used-attack count and the number of rewarded claims.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.AttackItemAdapter;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ArmyAttacksManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class attack extends Activity {

    Context m_context;
    AttackItemAdapter adapter;
    ListView attack_2;
    /**
     * Target company id taken from the "company_id_str" extra; it stays "" when the intent carries
     * no extras.
     */
    String id = "";
    /**
     * Target name; a missing extra is replaced with "" so the adapter never receives null from
     * here.
     */
    String name =  "";

    /**
     * War mode is set only when the intent has both "is_from_war" and "war_id"; otherwise the
     * attack is not tied to a war and war_id stays -1.
     */
    boolean is_from_war = false;
    int war_id = -1;


    ImageView banner_imv;
    TextView desc_text;
    ImageView close_bt;



    /**
     * Number of attacks granted by one watched rewarded video, subtracted from the stored
     * "NUM_OF_DAILY_ATTACKS" counter.
     */
    private final int EXTRA_RV_REWARDED_AMOUNT = 4;
    /**
     * The rewarded offer is made only while the stored "rv_attacks_daily" count is below this
     * value, so at most two claims pass the check.
     */
    private final int MAX_EXTRA_ATTACK_PER_CYCLE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.new_lists_screen);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.new_listst_screen_header);
        m_context = this;
        // If either cached company list is null or empty, both are requested again; a
        // JSONException is only printed, so the screen still opens with whatever lists exist.
        if  ((AppResources.same_level_companies == null  ||  AppResources.same_level_companies.isEmpty()) ||
            (AppResources.world_companies == null  || AppResources.world_companies.isEmpty()))
        {
            try
            {
                RestHttpClientUsage.fillSameLevelCompanies( m_context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Views must be bound here, before setHeader, setScreenMeta and the later UpdateAttackNum
        // calls touch them; the fields are declared at the end of the class.
        attack_2 = (ListView) findViewById(R.id.LV);
        field = (TextView) findViewById(R.id.field);
        icon = (ImageView) findViewById(R.id.icon);

        income_ll = (LinearLayout) findViewById(R.id.income_ll);

        banner_imv = (ImageView) findViewById(R.id.banner_imv);
        desc_text = (TextView) findViewById(R.id.desc_text);
        close_bt = (ImageView) findViewById(R.id.close_bt);
        trendTV =  (TextView) findViewById(R.id.trendTV);
        income =  (TextView) findViewById(R.id.income);
        title_bar_rl = (LinearLayout)findViewById(R.id.title_bar_rl);
        info_bt = (ImageView) findViewById(R.id.info_bt);
        text_rl = (RelativeLayout) findViewById(R.id.text_rl);
        subtitle_one = (TextView) findViewById(R.id.subtitle_one);
        trendTV.setVisibility(View.GONE);

        // Tapping the title text or the icon reopens the same help dialog that first-time users
        // see automatically.
        View.OnClickListener introClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View FirstClick) {
                showFirstTimeIntro();
            }
        };
        field.setOnClickListener(introClickListener);
        icon.setOnClickListener(introClickListener);
        income.setVisibility(View.GONE);
        // The header's income shows the army's refill time here, which names itself.
        findViewById(R.id.income_label).setVisibility(View.GONE);
        icon.setImageResource(R.drawable.attack_icon);

        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("company_id_str");
            name = getIntent().getExtras().getString("name");
            if (name == null)
                name = "";
            // Both keys are required, so a war id without the flag (or the reverse) is ignored.
            if (getIntent().getExtras().containsKey("is_from_war") && getIntent().getExtras().containsKey("war_id"))
            {
                is_from_war = getIntent().getExtras().getBoolean("is_from_war");
                war_id =  getIntent().getExtras().getInt("war_id");
            }
        }

        // This activity is passed both as the context and as the attack-screen argument, together
        // with the target and war details read above.
        adapter = new AttackItemAdapter(this, ArmyAttacksManager.getInstance().attacks, id, name, this, is_from_war, war_id);
        attack_2.setAdapter(adapter);
        // The first-time dialog is shown before the header and banner are filled, so they are set
        // up behind the open dialog.
        checkFirstTimeIntroduction();
        setHeader();
        setScreenMeta();
    }

    private void setScreenMeta() {

        banner_imv.setImageResource(R.drawable.attack_center_banner);
        desc_text.setText("Attack other players. You can destroy or steal their assets");

            // After several visits the description is collapsed behind the info button
            if (AppResources.getSharedPrefs().getInt("att_cen_scre_vis",0) > 7)
            {
                // The info button toggles the description: it turns yellow while the text is shown
                // and reverts when the text is hidden.
                info_bt.setVisibility(View.VISIBLE);
                text_rl.setVisibility(View.GONE);
                info_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (text_rl.getVisibility() == View.GONE) {
                            info_bt.setImageResource(R.drawable.info_btn_features_yellow);
                            text_rl.setVisibility(View.VISIBLE);
                        } else {
                            info_bt.setImageResource(R.drawable.info_btn_features);
                            text_rl.setVisibility(View.GONE);
                        }
                    }
                });
            }
            else
                info_bt.setVisibility(View.GONE);

            // The counter is increased after the check, so visits with stored counts 0 to 7 (the
            // first eight) show the description expanded, and the info button appears from the
            // ninth visit.
            int visits = AppResources.getSharedPrefs().getInt("att_cen_scre_vis",0)  ;
            AppResources.getSharedPrefs().edit().putInt("att_cen_scre_vis", visits + 1).apply();

        trendTV.setVisibility(View.GONE);
    }

    private void setHeader() {
        field.setText("ATTACK CENTER");
        icon.setImageResource(R.drawable.army_attack_center_icon);
        title_bar_rl.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.my_army_header_color));

        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void checkFirstTimeIntroduction()
    {
        // The default of true makes a fresh install show the dialog; the flag is cleared right
        // after, so later visits see it only through the title or icon tap.
        if (AppResources.getSharedPrefs().getBoolean("first_time_attack", true))
        {
            showFirstTimeIntro();
            AppResources.getSharedPrefs().edit().putBoolean("first_time_attack", false).apply();
        }
    }

    private void showFirstTimeIntro()
    {
        showAttacksHelpDialog();
    }
    /**
     * The dialog sits at the bottom and ignores back and outside taps, so build_BT is the only way
     * to close it.
     */
    private void showAttacksHelpDialog() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);
        AppResources.playSound(m_context, "social");
        TextView address = (TextView) dialog.findViewById(R.id.address);
        address.setText(MyApplication.getAppContext().getResources().getString(R.string.attacks));
        TextView text = (TextView) dialog.findViewById(R.id.assistant_text);
        text.setText(MyApplication.getAppContext().getResources().getString(R.string.attack_desc));
        Button build_BT = (Button) dialog.findViewById(R.id.build_BT);
        build_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The counts are recalculated on every resume, because attacks may have been used or granted
     * while this screen was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        AppResources.stopallSounds(m_context);
        UpdateAttackNum();
    }

    public void UpdateAttackNum()
    {
        // TimeUnit truncates toward zero: 5,400,000 ms gives 1 hour, and any value under 3,600,000
        // ms gives 0, which triggers setAttackReplenishTime.
        long temp_houres_to_refill = TimeUnit.MILLISECONDS.toHours(ArmyAttacksManager.getInstance().getNextReplanishTime());
        Log.d(AppResources.TAG,"temp_houres_to_refill: " + temp_houres_to_refill);
        if (temp_houres_to_refill == 0)
        {
            ArmyAttacksManager.getInstance().setAttackReplenishTime();
        }

            // The remote value is parsed as an int, so a non-numeric value throws
            // NumberFormatException. For example, a limit of 10 with 7 used gives 3 remaining.
            int max_attacks = Integer.parseInt((RemoteConfigManager.getInstance().getString("attacks_per_day")));
            int temp = max_attacks - ArmyAttacksManager.getInstance().getDailyAttacksNum();

        if (temp > 0) {
            subtitle_one.setText(MyApplication.getAppContext().getResources().getString(R.string.daily_attacks_remaining) + " " + temp);
            income.setVisibility(View.GONE);
        }
        else
        {
            // At the limit the adapter is rebuilt so its rows use the current ArmyAttacksManager
            // state, and the refill time is read again after any reset made above.
            subtitle_one.setText(MyApplication.getAppContext().getResources().getString(R.string.max_daily_attacks_reached));
            if (attack_2 != null) {
                adapter = new AttackItemAdapter(this, ArmyAttacksManager.getInstance().attacks, id, name, this, is_from_war, war_id);
                attack_2.setAdapter(adapter);
                long temp_hours = TimeUnit.MILLISECONDS.toHours(ArmyAttacksManager.getInstance().getNextReplanishTime());
                // A result of 0 hours shows the under-an-hour text; a negative result matches
                // neither branch and leaves the income text as it was.
                if (temp_hours == 0) {
                    income.setText(MyApplication.getAppContext().getResources().getString(R.string.less_then_an_hour_to_refill));
                    income.setVisibility(View.VISIBLE);
                } else if (temp_hours > 0) {
                    // For example, 18,000,000 ms remaining is shown as "about 5" followed by the
                    // hours-for-refill text.
                    income.setText(MyApplication.getAppContext().getResources().getString(R.string.about) + " " + TimeUnit.MILLISECONDS.toHours(ArmyAttacksManager.getInstance().getNextReplanishTime()) + " " + MyApplication.getAppContext().getResources().getString(R.string.hours_for_refill));
                    income.setVisibility(View.VISIBLE);
                }

                // The offer is enabled only when the remote flag parses to exactly 1.
                Boolean enable_more_attacks_rv = (Integer.parseInt(RemoteConfigManager.getInstance().getString("enable_more_attacks_rv")) == 1);

                // All three conditions must hold, and the check runs on every resume at the limit,
                // so the offer can reappear until two claims are stored.
                if (AppResources.getSharedPrefs().getInt("rv_attacks_daily", 0) < MAX_EXTRA_ATTACK_PER_CYCLE &&  AdsManager.getInstance().isRewardedReady(false) && enable_more_attacks_rv)
                {
                    checkAndShowMoreAttackRV();
                }
            }
        }
    }

    private void checkAndShowMoreAttackRV ()
    {
        // The dialog is attached to the activity registered in onResume; if none is registered,
        // nothing is shown.
        if (MyApplication.getCurrentActivity() != null)
        {

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mission_rewarded);
        TextView top_titleTV = (TextView) dialog.findViewById(R.id.top_titleTV);
        Button no_bt = (Button) dialog.findViewById(R.id.no);
        Button yes_bt = (Button) dialog.findViewById(R.id.yes);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        top_titleTV.setText(EXTRA_RV_REWARDED_AMOUNT + " " +  MyApplication.getAppContext().getResources().getString(R.string.more_attacks));
        text.setText( "+"  + EXTRA_RV_REWARDED_AMOUNT + " " +  MyApplication.getAppContext().getResources().getString(R.string.extra_attacks));

        yes_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is installed before showRewardedVideo is called, so it is in place
                // when the ad reports that it was watched.
                AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                    @Override
                    public void onRewardedWatched() {
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.additional) + " "  + EXTRA_RV_REWARDED_AMOUNT + " " + MyApplication.getAppContext().getResources().getString(R.string.attacks_availalbe),Toast.LENGTH_LONG);
                        // Lowering the used-attacks counter grants the extra attacks
                        int temp =   AppResources.getSharedPrefs().getInt("NUM_OF_DAILY_ATTACKS", 0) - EXTRA_RV_REWARDED_AMOUNT;
                        // commit writes synchronously. For example, 10 used attacks become 6, and
                        // the claim counter is then raised by one with apply.
                        AppResources.getSharedPrefs().edit().putInt("NUM_OF_DAILY_ATTACKS",temp).commit();
                        temp =   AppResources.getSharedPrefs().getInt("rv_attacks_daily", 0) + 1;
                        AppResources.getSharedPrefs().edit().putInt("rv_attacks_daily",temp).apply();
                        // The adapter is rebuilt with the current activity, and m_context is cast
                        // back to this class for the attack-screen argument.
                        adapter = new AttackItemAdapter(MyApplication.getCurrentActivity(), ArmyAttacksManager.getInstance().attacks, id, name, (attack)m_context, is_from_war, war_id);
                        attack_2.setAdapter(adapter);
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                    }
                });
                AdsManager.getInstance().showRewardedVideo(false);
                // The event is logged as soon as the ad is requested, whether or not it is watched
                // to the end.
                FireBaseAnalyticsManager.getInstance().logEvent("rv_show_more_attacks_rv");
                dialog.dismiss();
            }
        });

        no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Neither back nor an outside tap closes the offer; the player must choose yes or no.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        }
    }
    /**
     * Header and layout views bound in onCreate and used by setHeader, setScreenMeta and
     * UpdateAttackNum.
     */
    ImageView icon;
    TextView field;
    TextView trendTV;
    LinearLayout income_ll;
    TextView income;
    LinearLayout title_bar_rl;
    ImageView info_bt;
    RelativeLayout text_rl;
    TextView subtitle_one;

}
