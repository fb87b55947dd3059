/*
 * Runs the Business screen, which lists purchasable business assets, shows their combined net
 * income, and offers a special unit that is unlocked by watching rewarded videos. onCreate binds
 * the views, fills the header and description and may show a one-time intro. onResume registers
 * this activity for timer callbacks, rebuilds the list and income, and may start a three-step
 * tutorial when launched with the "after_con_pur" extra. Timer ticks rewrite the countdown text of
 * single rows. The rewarded-video flow is split across a button click, onRewardedWatched and
 * onRewardedVideoAdClosed, which share the fields temp and is_rv_watched.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.BusinessItemAdapter;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.UnitForRV;
import com.michael.tycoon_company_manager.classes.UnitForRVManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

import java.util.concurrent.TimeUnit;

/**
 * Receives countdown callbacks as an ITimedCompletionTaskListener and rewarded-ad results as an
 * IRewardedListener, so several entry points here run outside the normal lifecycle order.
 */
public class BusinessMain extends Activity implements ITimedCompletionTaskListener,IRewardedListener {
    /**
     * Holds this activity; dialogs and the rewarded-listener cast use it, and con is set to the
     * same object.
     */
    Context m_context;
    /**
     * Business category ids passed to AppResources.calculateBusinessTrendsbyType, one per row of
     * the trends dialog, numbered 0 through 7.
     */
    public static final int BUSINESS_TYPE_COMMERCE=0;
    public static final int BUSINESS_TYPE_LEISURE=1;
    public static final int BUSINESS_TYPE_REAL_ESTATE=2;
    public static final int BUSINESS_TYPE_WAR=3;
    public static final int BUSINESS_TYPE_SPACE=4;
    public static final int BUSINESS_TYPE_ROBOTICS=5;
    public static final int BUSINESS_TYPE_NUCLEAR=6;
    public static final int BUSINESS_TYPE_ADVANCED_WAR=7;

    TextView field,desc_text,income,trendTV;
    ImageView info_bt;
    BusinessItemAdapter adapter;
    ListView business_list;
    ImageView icon,banner_imv,close_bt;
    Context con;
    LinearLayout title_bar_rl,income_ll;
    RelativeLayout text_rl;
    VideoView video;

    //special offer
    RelativeLayout special_offer_rl;
    ImageView s_o_im;
    TextView s_o_name,s_o_desc;
    Button rv_button;
    ImageView close_item_rv;
    /**
     * The special unit found by the most recent checkSpecialRvUnit call, or null;
     * onRewardedVideoAdClosed reads its keys and counts, so it must describe the unit whose video
     * was just shown.
     */
    UnitForRV temp;

    /**
     * Set by onRewardedWatched and cleared at the end of onRewardedVideoAdClosed, so closing an ad
     * counts as progress only if a reward arrived first.
     */
    boolean is_rv_watched = false;
    /**
     * Set in onResume when the "after_con_pur" extra equals "yes"; while true, setBusinessList
     * scrolls the list to position 4.
     */
    boolean is_after_con_purchase=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        // A custom title feature must be requested before setContentView, or the platform throws
        // when the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.new_lists_screen);
        // The custom header layout can only be installed after setContentView, and the header
        // views found below live in it.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.new_listst_screen_header);

        con = this;
        //header
        field = (TextView) findViewById(R.id.field);
        icon = (ImageView) findViewById(R.id.icon);

        income_ll = (LinearLayout) findViewById(R.id.income_ll);
        banner_imv = (ImageView) findViewById(R.id.banner_imv);
        desc_text=(TextView)findViewById(R.id.desc_text);
        close_bt = (ImageView) findViewById(R.id.close_bt);
        trendTV=(TextView)findViewById(R.id.trendTV);
        income = (TextView) findViewById(R.id.income);
        title_bar_rl= (LinearLayout) findViewById(R.id.title_bar_rl);
        info_bt=(ImageView)findViewById(R.id.info_bt);
        text_rl=(RelativeLayout)findViewById(R.id.text_rl);

        // Both calls dereference the header and description views, so they must come after the
        // findViewById lookups above.
        setHeader();
        setScreenMeta();

        business_list= (ListView) findViewById(R.id.LV);

        special_offer_rl= (RelativeLayout) findViewById(R.id.special_offer_rl);

        video=(VideoView)findViewById(R.id.VideoView);
        video.setVisibility(View.GONE);

        // Runs last so the intro dialog opens over a fully bound screen.
        checkFirstTimeIntroduction();
    }

    /**
     * Sets the banner and description and counts visits in shared preferences; from the ninth
     * opening on, the description is folded behind an info button.
     */
    private void setScreenMeta() {
        banner_imv.setImageResource(R.drawable.businesses_banner);
        desc_text.setText("Buy business assets. You will earn cash from your assets on each earning cycle");
        // The count is read before this visit is added, so the first opening sees 0 and the ninth
        // sees 8, which is the first value above 7.
        if(AppResources.getSharedPrefs().getInt("buss_scre_vis",0)>7){
            info_bt.setVisibility(View.VISIBLE);
            text_rl.setVisibility(View.GONE);
            info_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap toggles the description panel and swaps the button image to match
                    // its state.
                    if(text_rl.getVisibility()==View.GONE){
                        info_bt.setImageResource(R.drawable.info_btn_features_yellow);
                        text_rl.setVisibility(View.VISIBLE);
                    }else{
                        info_bt.setImageResource(R.drawable.info_btn_features);
                        text_rl.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            info_bt.setVisibility(View.GONE);
        }
        int visits=AppResources.getSharedPrefs().getInt("buss_scre_vis",0);
        // Stores visits+1 after the check above, so the current visit only affects the next
        // opening.
        AppResources.getSharedPrefs().edit().putInt("buss_scre_vis",(visits+1)).apply();

        trendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTrendsDialog();
            }
            // Builds the trends dialog, with one row per business category plus an overall effect
            // line.
            private void showTrendsDialog() {
                final Dialog dialog = new Dialog(m_context);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_business_trends);

                // When no trend data exists yet, the click creates the dialog but never shows it,
                // so nothing appears.
                if (AppResources.concessionsTrend != null) {
                    dialog.show();

                    // Setup effect over all TextView
                    TextView overaaEffectTV = (TextView) dialog.findViewById(R.id.overaaeffectIncome);
                    // A positive total is shown green with "+$"; zero or a negative total is shown
                    // red with "$" only, since the formatted negative value carries its own sign.
                    if (AppResources.calculateBusinessTrends() > 0) {
                        overaaEffectTV.setTextColor(Color.GREEN);
                        overaaEffectTV.setText("+$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrends()));
                    } else {
                        overaaEffectTV.setTextColor(Color.RED);
                        overaaEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrends()));
                    }

                    // Each category row shows the trend percentage and its money effect; both
                    // texts are colored by the sign of the percentage, so 0% is red.
                    TextView commerceChangeTV = (TextView) dialog.findViewById(R.id.CommercechangeValueTV);
                    TextView commerceEffectTV = (TextView) dialog.findViewById(R.id.CommerceeffectValueTV);
                    commerceChangeTV.setText(AppResources.concessionsTrend.getCommerce() + "%");
                    commerceEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_COMMERCE)));
                    if (AppResources.concessionsTrend.getCommerce() > 0) {
                        commerceChangeTV.setTextColor(Color.GREEN);
                        commerceEffectTV.setTextColor(Color.GREEN);

                    } else {
                        commerceChangeTV.setTextColor(Color.RED);
                        commerceEffectTV.setTextColor(Color.RED);
                    }

                    TextView leisureChangeTV = (TextView) dialog.findViewById(R.id.leisurechangeValueTV);
                    TextView leisureEffectTV = (TextView) dialog.findViewById(R.id.leisureeffectValueTV);
                    leisureChangeTV.setText(AppResources.concessionsTrend.getLeisure() + "%");
                    leisureEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_LEISURE)));
                    if (AppResources.concessionsTrend.getLeisure() > 0) {
                        leisureChangeTV.setTextColor(Color.GREEN);
                        leisureEffectTV.setTextColor(Color.GREEN);

                    } else {
                        leisureChangeTV.setTextColor(Color.RED);
                        leisureEffectTV.setTextColor(Color.RED);
                    }

                    TextView realEstateChangeTV = (TextView) dialog.findViewById(R.id.realEstatechangeValueTV);
                    TextView realEstateEffectTV = (TextView) dialog.findViewById(R.id.realEstateeffectValueTV);
                    realEstateChangeTV.setText(AppResources.concessionsTrend.getReal_estate() + "%");
                    realEstateEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_REAL_ESTATE)));
                    if (AppResources.concessionsTrend.getReal_estate() > 0) {
                        realEstateChangeTV.setTextColor(Color.GREEN);
                        realEstateEffectTV.setTextColor(Color.GREEN);
                    } else {
                        realEstateChangeTV.setTextColor(Color.RED);
                        realEstateEffectTV.setTextColor(Color.RED);
                    }
                    TextView warChangeTV = (TextView) dialog.findViewById(R.id.warchangeValueTV);
                    TextView warEffectTV = (TextView) dialog.findViewById(R.id.wareffectValueTV);
                    warChangeTV.setText(AppResources.concessionsTrend.getWar() + "%");
                    warEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_WAR)));

                    if (AppResources.concessionsTrend.getWar() > 0) {
                        warChangeTV.setTextColor(Color.GREEN);
                        warEffectTV.setTextColor(Color.GREEN);
                    } else {
                        warChangeTV.setTextColor(Color.RED);
                        warEffectTV.setTextColor(Color.RED);
                    }

                    TextView spaceChangeTV = (TextView) dialog.findViewById(R.id.spacechangeValueTV);
                    TextView spaceEffectTV = (TextView) dialog.findViewById(R.id.spaceeffectValueTV);
                    spaceChangeTV.setText(AppResources.concessionsTrend.getSpace_con() + "%");
                    spaceEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_SPACE)));
                    if (AppResources.concessionsTrend.getSpace_con() > 0) {
                        spaceChangeTV.setTextColor(Color.GREEN);
                        spaceEffectTV.setTextColor(Color.GREEN);
                    } else {
                        spaceChangeTV.setTextColor(Color.RED);
                        spaceEffectTV.setTextColor(Color.RED);
                    }

                    TextView roboticsChangeTV = (TextView) dialog.findViewById(R.id.roboticschangeValueTV);
                    TextView roboticsEffectTV = (TextView) dialog.findViewById(R.id.roboticseffectValueTV);
                    roboticsChangeTV.setText(AppResources.concessionsTrend.getRobotics() + "%");
                    roboticsEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_ROBOTICS)));
                    if (AppResources.concessionsTrend.getRobotics() > 0) {
                        roboticsChangeTV.setTextColor(Color.GREEN);
                        roboticsEffectTV.setTextColor(Color.GREEN);
                    } else {
                        roboticsChangeTV.setTextColor(Color.RED);
                        roboticsEffectTV.setTextColor(Color.RED);
                    }

                    TextView nuclearChangeTV = (TextView) dialog.findViewById(R.id.nuclearchangeValueTV);
                    TextView nuclearEffectTV = (TextView) dialog.findViewById(R.id.nucleareffectValueTV);
                    nuclearChangeTV.setText(AppResources.concessionsTrend.getNuclear() + "%");
                    nuclearEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_NUCLEAR)));
                    if (AppResources.concessionsTrend.getNuclear() > 0) {
                        nuclearChangeTV.setTextColor(Color.GREEN);
                        nuclearEffectTV.setTextColor(Color.GREEN);
                    } else {
                        nuclearChangeTV.setTextColor(Color.RED);
                        nuclearEffectTV.setTextColor(Color.RED);
                    }

                    // The last row uses id 7, matching BUSINESS_TYPE_ADVANCED_WAR, and follows the
                    // same coloring rule as the rows above.
                    TextView advancedWarChangeTV = (TextView) dialog.findViewById(R.id.advancedWarchangeValueTV);
                    TextView advancedWarEffectTV = (TextView) dialog.findViewById(R.id.advancedWareffectValueTV);
                    advancedWarChangeTV.setText(AppResources.concessionsTrend.getAdvanced_war() + "%");
                    advancedWarEffectTV.setText("$" + AppResources.formatAsMoney(AppResources.calculateBusinessTrendsbyType(BUSINESS_TYPE_ADVANCED_WAR)));
                    if (AppResources.concessionsTrend.getAdvanced_war() > 0) {
                        advancedWarChangeTV.setTextColor(Color.GREEN);
                        advancedWarEffectTV.setTextColor(Color.GREEN);
                    } else {
                        advancedWarChangeTV.setTextColor(Color.RED);
                        advancedWarEffectTV.setTextColor(Color.RED);
                    }

                    dialog.show();
                }
            }

        });

    }


    /**
     * Fills the custom header with the business title, icon and color; the close button simply
     * finishes the activity.
     */
    private void setHeader() {
        field.setText("BUSINESS");
        icon.setImageResource(R.drawable.businesses_icon);
        title_bar_rl.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.business_header_color));

        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows a non-cancelable assistant dialog whose button steps through a small tutorial,
     * starting at step time. From 0 it highlights rows 5–7 and blinks the trends button; from 1 it
     * stops the blink; from 2 it sets MyApplication.showResearchTutorial and finishes this screen.
     * If there is no current activity, nothing is shown.
     */
    public void showTutorialDialog(String first_line, String second_line, final int time) {
        if (MyApplication.getCurrentActivity()!=null) {
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            // Clears the dim so the rows and trends button highlighted behind the dialog stay
            // visible.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(m_context, "social");

            final TextView titleTV = (TextView) dialog.findViewById(R.id.title);
            final TextView subtitleTV = (TextView) dialog.findViewById(R.id.subtitle);

            final Button button = (Button) dialog.findViewById(R.id.next_bt);
            TextView progressTV=(TextView) dialog.findViewById(R.id.tut_progress);

            titleTV.setText(first_line);
            subtitleTV.setText(second_line);
            progressTV.setVisibility(View.GONE);
            // A one-element array lets the anonymous click listener change the step, because
            // captured locals must be effectively final.
            final int[] temp_mode = {time};
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppResources.playSound(m_context, "general_button_click");
                    if (temp_mode[0] == 0) {
                        // Rows 5–7 are animated with false here, while onResume animates the same
                        // rows with true before opening this dialog.
                        adapter.animateRow(5, business_list, false);
                        adapter.animateRow(6, business_list, false);
                        adapter.animateRow(7, business_list, false);
                        subtitleTV.setText("Notice that all assets revenue change dynamically. Occasionally check the \"trends\" button to see latest revenue changes");
                        MyApplication.startBlinkAnimation(trendTV, 200);
                        temp_mode[0] = 1;
                    } else if (temp_mode[0] == 1) {
                        trendTV.clearAnimation();
                        subtitleTV.setText("Let's check out the \"Research\" screen");
                        temp_mode[0] = 2;
                    } else if (temp_mode[0] == 2) {
                        dialog.dismiss();
                        MyApplication.showResearchTutorial = true;
                        finish();
                    }
                }
            });

            // Outside taps and the back key are blocked, so the only way forward is the button,
            // and step 2 is the only exit.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * Shows the business intro once, at level 1 only; a missing preference counts as true, and the
     * flag is cleared right after showing, whether or not the dialog is read.
     */
    private void checkFirstTimeIntroduction() {
        if (AppResources.getSharedPrefs().getBoolean("first_time_business", true)&&AppResources.level==1) {
            showDialog(MyApplication.getAppContext().getResources().getString(R.string.business));
            AppResources.getSharedPrefs().edit().putBoolean("first_time_business", false).apply();
        }

    }

    /**
     * Single-step assistant dialog with fixed subtitle text; its button only dismisses it.
     */
    private void showDialog(String first_line) {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);
        AppResources.playSound(m_context, "social");

        TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        titleTV.setText(first_line);
        TextView subtitleTV = (TextView) dialog.findViewById(R.id.subtitle);
        TextView progressTV=(TextView) dialog.findViewById(R.id.tut_progress);
        subtitleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.business_tut));
        Button button = (Button) dialog.findViewById(R.id.next_bt);
        progressTV.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

    }

    /**
     * Refills the business data and attaches a new adapter, which resets the list; it is used on
     * resume and after a unit is unlocked.
     */
    private void setBusinessList() {

        AppResources.fillBusiness();
        adapter = new BusinessItemAdapter(this, AppResources.getBusiness());
        business_list.setAdapter(adapter);

        if(is_after_con_purchase){
            // Runs after setAdapter, so the scroll applies to the new adapter's rows.
            business_list.setSelection(4);
        }
    }

    /**
     * Registers for timer callbacks and records this as the current activity before setUI, because
     * toasts and the tutorial dialog look up MyApplication.getCurrentActivity().
     */
    @Override
    public void onResume() {
        super.onResume();
        TimedCompletionManager.getInstance().setListener(this,0);
        MyApplication.setCurrentActivity(this);
        setUI();
        // The null check comes first because getStringExtra returns null when the extra is absent.
        if(getIntent().getStringExtra("after_con_pur")!=null&&getIntent().getStringExtra("after_con_pur").equals("yes")){
            is_after_con_purchase=true;
            // Rebuilds the list a second time, now with the flag set, so it scrolls to position 4;
            // the description panel is hidden during the tutorial.
            setBusinessList();
            text_rl.setVisibility(View.GONE);
            // Waits 500 ms, then highlights rows 5–7 and opens the tutorial at step 0; adapter is
            // already set by setUI at this point.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    //first commerce business

                    adapter.animateRow(5, business_list, true);
                    adapter.animateRow(6, business_list, true);
                    adapter.animateRow(7, business_list, true);
                    // Formats to the event name "tut__lvl2_7", with a double underscore from the
                    // "tut_" argument.
                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_7", "tut_"));
                    showTutorialDialog("Commerce business","Notice that you can now purchase \"Commerce\" businesses like mall, Supermarket and more",0);
                }
            }, 500);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Refreshes the data in place and redraws visible rows without a new adapter, so the scroll
     * position is kept; then recomputes net income and the special offer.
     */
    public void onAssetPurchase() {
        AppResources.fillBusiness();
        business_list.invalidateViews();

        long in=AppResources.calculateBusinessIncome();
        long out=AppResources.calculateBusinessOutcome();
        // Net income is income minus outcome and can be negative; for example, 5000 − 1200 shows
        // "$" followed by 3800 formatted.
        long b=in-out;

        income.setText("$" + AppResources.formatAsMoney(b));

        checkSpecialRvUnit();
    }

    /**
     * Full refresh used on resume: a new list adapter, net income, and the special-offer banner.
     */
    public void setUI(){
        setBusinessList();
        long in=AppResources.calculateBusinessIncome();
        long out=AppResources.calculateBusinessOutcome();
        long b=in-out;

        income.setText("$" + AppResources.formatAsMoney(b));
        checkSpecialRvUnit();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Pasue");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
        // Each tick redraws only the row tied to this completion, through its ui_index.
        updateSingleRow(timedCompletion.ui_index,millisUntilFinished,timedCompletion );
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        // A finish is passed as 0 ms left, which makes updateSingleRow rebind the row instead of
        // printing a countdown.
        updateSingleRow(timedCompletion.ui_index,0,timedCompletion );
    }
    /**
     * getChildAt indexes visible children only, so the adapter position is shifted by the first
     * visible position; with ui_index 7 and first visible 4, child 3 is used. An off-screen row
     * gives null: ticks are dropped, and a finish refills the data and redraws all visible rows.
     */
    public void updateSingleRow(int u_i_id, long millis,TimedCompletion timedCom) {
        ListView lv=business_list;
        View view = lv.getChildAt(u_i_id - lv.getFirstVisiblePosition());
        if(view == null) {
            if(millis<=0){
                AppResources.fillBusiness();
                business_list.invalidateViews();
            }
            return;
        }

        TextView concessionTV = (TextView) view.findViewById(R.id.concession_type);



        if(millis>0){
            try{
                // Minutes plus leftover seconds; for 125000 ms this gives 2 minutes and 125 − 120
                // = 5 seconds, shown as "2 min, 5 sec".
                concessionTV.setText(""+String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            }catch (NullPointerException e){

            }
        }else{
            AppResources.fillBusiness();
            // Passing the existing row view as convertView makes the adapter rebind that row in
            // place with the refreshed data.
            lv.getAdapter().getView(u_i_id, view, lv);
        }
    }

    /**
     * Looks up an available special unit for the business channel, hides the banner when there is
     * none, and otherwise fills it with the unit's image, name and remaining video count.
     */
    private void checkSpecialRvUnit() {
        temp=UnitForRVManager.getInstance().getAvailableUnit(UnitForRV.CHANNEL_BUSINESS);
        if(temp==null){
            special_offer_rl.setVisibility(View.GONE);
        }else{
            s_o_im = (ImageView) findViewById(R.id.s_o_im);
            s_o_name = (TextView) findViewById(R.id.s_o_name);
            s_o_desc = (TextView) findViewById(R.id.s_o_desc);
            rv_button = (Button) findViewById(R.id.rv_button);
            close_item_rv = (ImageView) findViewById(R.id.close_item_rv);

            special_offer_rl.setVisibility(View.VISIBLE);
            s_o_im.setImageResource(temp.image_id);
            s_o_name.setText(temp.name);

            int req_rv=temp.req_rv;
            int temp_int=AppResources.getSharedPrefs().getInt(temp.rv_watched_key,0);
            // Videos still needed is the required count minus the count stored under the unit's
            // key; with 3 required and 1 watched, it shows 2.
            int rv_left=req_rv-temp_int;
            s_o_desc.setText(MyApplication.getAppContext().getResources().getString(R.string.unlock_for)+" "+rv_left+" "+MyApplication.getAppContext().getResources().getString(R.string.video_ads));
            rv_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(AdsManager.getInstance().isRewardedReady(false)){
                        // This activity is set as the rewarded listener before the ad is shown, so
                        // onRewardedWatched and onRewardedVideoAdClosed come back here.
                        AdsManager.getInstance().setRewardedVideoListener((BusinessMain)m_context);
                        AdsManager.getInstance().showRewardedVideo(false);
                        FireBaseAnalyticsManager.getInstance().logEvent("rv_show_rv_unit_unlock");
                    }else{
                        AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.no_video_available_please_try_later),Toast.LENGTH_SHORT);
                    }
                }
            });
            close_item_rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing hides the banner and clears the global
                    // MyApplication.show_unit_for_rv flag, not just this view.
                    MyApplication.show_unit_for_rv = false;
                    special_offer_rl.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onRewardedWatched() {
        Log.d(AppResources.TAG, "onRewardedWatched");
        is_rv_watched=true;
        checkSpecialRvUnit();
    }


    @Override
    public void onRewardedVideoAdClosed() {
        // Without a prior reward, the close only shows the "not completed" toast.
        if(is_rv_watched){
            int temp_int=AppResources.getSharedPrefs().getInt(temp.rv_watched_key,0);
            temp_int++;
            AppResources.getSharedPrefs().edit().putInt(temp.rv_watched_key,temp_int).apply();
            // With 3 required, the first two closes show 2 and then 1 left; the third stores the
            // enabled flag and rebuilds the list so the unit appears.
            if(temp_int>=temp.req_rv){
                //unlock unit
                AppResources.getSharedPrefs().edit().putBoolean(temp.unit_enabled_key,true).apply();
                setBusinessList();
                AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.congratulations)+" "+temp.name+" "+MyApplication.getAppContext().getResources().getString(R.string.is_unlocked)+"!",Toast.LENGTH_LONG);
            }else{
                int videos_left=(temp.req_rv-temp_int);
                AppResources.ShowToast(MyApplication.getCurrentActivity(),videos_left+" "+MyApplication.getAppContext().getResources().getString(R.string.videos_left_to_unlock),Toast.LENGTH_LONG);
            }
        }else{
            AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.video_not_completed),Toast.LENGTH_SHORT);
        }
        // Cleared on every close, so one reward counts once and the next video must earn its own.
        is_rv_watched=false;
    }
}
