/*
 * Shows the player's properties as a list, alongside a market share panel and a panel for claiming
 * pending property revenues. Every figure is read from the PropertiesManager singleton: the list
 * adapter is built from its properties, and the panels from its pending totals and market share
 * data. In onResume the activity registers itself as listener for property cycles and timed
 * completions, then refreshes everything, may scroll to a property passed in the intent, and may
 * open a four-step tutorial dialog. Timer ticks redraw only the affected row while it is on
 * screen, while completions, trades and cycles refresh the panels too.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.PropertiesItemAdapter;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.PropertiesMarketShare;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IPropertiesCyclePassed;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.PropertiesManager;

import java.util.concurrent.TimeUnit;

/**
 * Acts as listener for both timed completion ticks and property cycles, so either source can drive
 * the refreshes below.
 */
public class PropertiesMain extends Activity implements ITimedCompletionTaskListener, IPropertiesCyclePassed {
    TextView field;
    ImageView icon;
    TextView desc_text;
    LinearLayout income_ll;
    ImageView close_bt;
    TextView income;
    LinearLayout title_bar_rl;
    ImageView info_bt;
    RelativeLayout text_rl;
    PropertiesItemAdapter adapter;
    ListView listView;
    TextView revenues_bonus;
    TextView market_share_desc;
    TextView proerties_amount_val;
    SeekBar market_share_seek_bar;
    LinearLayout claim_revs_rl;
    TextView share_market_bonus_revenues;
    TextView claim_revs;
    TextView claim_revs_rv;

    TextView pending_rvs_val;
    /**
     * Property name taken from the "prop" extra. An empty string means no pending scroll, and
     * onResume clears it after scrolling once.
     */
    String scroll_to_site = "";
    RelativeLayout market_share_rl;

    /**
     * Set from the "tut" extra when it equals "yes", and read and cleared in onResume.
     */
    private boolean tut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and its layout can
        // only be set after it, so these three calls must keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.properties_navigation);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.new_listst_screen_header);

        listView = (ListView) findViewById(R.id.LV);

        field = (TextView) findViewById(R.id.field);
        icon = (ImageView) findViewById(R.id.icon);
        income_ll = (LinearLayout) findViewById(R.id.income_ll);

        desc_text = (TextView) findViewById(R.id.desc_text);
        close_bt = (ImageView) findViewById(R.id.close_bt);
        income = (TextView) findViewById(R.id.income);
        title_bar_rl = (LinearLayout)findViewById(R.id.title_bar_rl);
        info_bt=(ImageView)findViewById(R.id.info_bt);
        text_rl = (RelativeLayout)findViewById(R.id.text_rl);
        revenues_bonus=(TextView)findViewById(R.id.revenues_bonus);
        market_share_desc=(TextView)findViewById(R.id.market_share_desc);
        proerties_amount_val=(TextView)findViewById(R.id.proerties_amount_val);
        market_share_seek_bar = (SeekBar)findViewById(R.id.market_share_seek_bar);
        claim_revs_rl = (LinearLayout)findViewById(R.id.claim_revs_rl);
        share_market_bonus_revenues=(TextView)findViewById(R.id.share_market_bonus_revenues);
        claim_revs =(TextView)findViewById(R.id.claim_revs);
        claim_revs_rv=(TextView)findViewById(R.id.claim_revs_rv);

        pending_rvs_val=(TextView)findViewById(R.id.pending_rvs_val);
        market_share_rl=(RelativeLayout)findViewById(R.id.market_share_rl);

        // seek bar is display only
        market_share_seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the SeekBar's own dragging never runs
                // and only setProgress changes the bar.
                return true;
            }
        });

        setHeader();
        setScreenMeta();




        // The extra is null when absent, so scroll_to_site keeps its empty default and no scroll
        // happens.
        if(getIntent().getStringExtra("prop")!=null){
            scroll_to_site = getIntent().getStringExtra("prop");
        }

        // Fills the screen once here, although onResume runs updateUI again right after.
        updateUI();

        // Only recorded here; the tutorial itself opens from onResume.
        if(getIntent().getStringExtra("tut")!=null&&getIntent().getStringExtra("tut").equals("yes")) {
            tut =true;
        }
    }

    private void setHeader() {
        income_ll.setVisibility(View.GONE);
        field.setText("PROPERTIES");
        icon.setImageResource(R.drawable.properties_icon);
        title_bar_rl.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.properties_header_color));
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });

    }

    private void setScreenMeta(){

        desc_text.setText("Buy properties. Properties give a solid yield and is a great place to put large amounts of cash with low risk");
        text_rl.setVisibility(View.GONE);
        info_bt.setVisibility(View.VISIBLE);
        info_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button both opens and closes the description, swapping its icon to
                // match the current state.
                if(text_rl.getVisibility()==View.GONE){
                    info_bt.setImageResource(R.drawable.info_btn_features_yellow);
                    text_rl.setVisibility(View.VISIBLE);
                }
                else{
                    info_bt.setImageResource(R.drawable.info_btn_features);
                    text_rl.setVisibility(View.GONE);
                }
            }
        });



    }



    /**
     * Does a full refresh: it replaces the adapter, then redraws both panels from the manager's
     * current numbers.
     */
    public void updateUI(){
        setAdapter();
        updateMarketSharePanel();
        setRevenuesPanel();


    }

    /**
     * Unlike updateUI, this keeps the existing adapter: the manager refills its property data and
     * invalidateViews redraws the visible rows from it.
     */
    public void onAssetTrade(){
        updateMarketSharePanel();
        setRevenuesPanel();
        PropertiesManager.getInstance().fillProperties();


        listView.invalidateViews();
    }

    /**
     * The pending total and bonus are read once and captured as finals, so both click handlers
     * credit the amounts shown when the panel was last built. If the pending total is 0, the claim
     * row is hidden and no handlers are set.
     */
    private void setRevenuesPanel(){

        final long total_pending_revs = PropertiesManager.getInstance().getTotalPendingRevs();
        final long bonus = PropertiesManager.getInstance().getMarketShareBonus(total_pending_revs);

        pending_rvs_val.setText("$"+AppResources.formatAsMoney(total_pending_revs));
        share_market_bonus_revenues.setText("+$"+AppResources.formatAsMoney(bonus)+" MS");
        if(total_pending_revs>0){
            claim_revs_rl.setVisibility(View.VISIBLE);
            // The handler is set again on every refresh, so it always holds the latest captured
            // amounts.
            claim_revs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tells the manager the revenue is claimed before the player is credited, so
                    // the updateUI below reads the new pending total when it rebuilds the panel.
                    PropertiesManager.getInstance().onPropertiesRevenueClaimed();

                    AppResources.addToUser(total_pending_revs+bonus,false);
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),"$"+AppResources.formatAsMoney(total_pending_revs+bonus)+" earned!",Toast.LENGTH_SHORT);
                    updateUI();
                }
            });

            // watching a rewarded video adds 20% on top of the claim
            final long extra_revs_rv = (long)(total_pending_revs * 0.2);
            // Readiness is checked when the panel is drawn; if no ad is ready, the video claim
            // button is hidden.
            if(AdsManager.getInstance().isRewardedReady(false)) {

            	claim_revs_rv.setVisibility(View.VISIBLE);
                claim_revs_rv.setText("+$" + AppResources.formatAsMoney(extra_revs_rv));

                final View.OnClickListener rewarded_click_listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Readiness is checked again on click, because the ad may have stopped
                        // being ready since the panel was drawn; in that case a toast is shown
                        // instead.
                        if(AdsManager.getInstance().isRewardedReady(false)) {

                                // The listener is set before showRewardedVideo so the reward
                                // callback reaches this handler.
                                AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
                                    @Override
                                    public void onRewardedWatched() {
                                        
                                        PropertiesManager.getInstance().onPropertiesRevenueClaimed();

                                        // Example: pending 1000 plus the manager's bonus B plus
                                        // extra 200 credits 1200 + B in a single addToUser call.
                                        long total_revs = total_pending_revs + bonus + extra_revs_rv;
                                        AppResources.addToUser(total_revs, false);
                                        AppResources.ShowToast(MyApplication.getCurrentActivity(), "$" + AppResources.formatAsMoney(total_revs) + " earned!", Toast.LENGTH_SHORT);
                                        updateUI();
                                    }


                                    @Override
                                    public void onRewardedVideoAdClosed() {

                                    }

                                });



                                AdsManager.getInstance().showRewardedVideo(false);
                                FireBaseAnalyticsManager.getInstance().logEvent("rv_show_rv_properties_extra_rev");

                        }
                        else{
                            AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.no_video_available_please_try_later),Toast.LENGTH_SHORT);

                        }
                    }
                };

                claim_revs_rv.setOnClickListener(rewarded_click_listener);


            }
            else {
                claim_revs_rv.setVisibility(View.GONE);
            }

        }
        else{
            claim_revs_rl.setVisibility(View.GONE);
        }

    }

    /**
     * The bar's maximum is the total number of properties and its progress is the count from the
     * market share description, so 3 of 10 fills the bar to 30% and reads "3/10 properties".
     */
    private void updateMarketSharePanel(){


        PropertiesMarketShare desc = PropertiesManager.getInstance().getMarketShareDesc();

        market_share_seek_bar.setMax(PropertiesManager.getInstance().getPropertiesNum());
        market_share_seek_bar.setProgress(desc.getProperties_num());
        proerties_amount_val.setText(desc.getProperties_num()+"/"+PropertiesManager.getInstance().getPropertiesNum()+" properties");
        market_share_desc.setText(desc.getMarket_share_desc());
        revenues_bonus.setText("+"+desc.getRevenues_bonus()+"% revenues");
        setSeekBarcolor(desc);

    }

    private void setSeekBarcolor(PropertiesMarketShare share){

        // setProgressTintList exists only from API 21, so older devices keep the default bar
        // color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The color depends on exact, case-sensitive matches against the description text from
            // the manager. Red and yellow each need an exact match, and any other text gives
            // green.
            if (share.getMarket_share_desc().equals("negligible market share"))
                market_share_seek_bar.setProgressTintList(ColorStateList.valueOf(Color.RED));
            else if (share.getMarket_share_desc().equals("small market share")||share.getMarket_share_desc().equals("Medium market share"))
                market_share_seek_bar.setProgressTintList(ColorStateList.valueOf(Color.YELLOW));
            else
                market_share_seek_bar.setProgressTintList(ColorStateList.valueOf(Color.GREEN));
        }

    }

    /**
     * Saves the first visible position and the pixel offset of the top child, then restores both
     * after the adapter is replaced, so the list keeps its scroll position. With no children the
     * offset defaults to 0.
     */
    public void setAdapter(){
        int first_pos = listView.getFirstVisiblePosition();
        View first_child = listView.getChildAt(0);
        int first_top = first_child == null ? 0 : first_child.getTop();
        adapter = new PropertiesItemAdapter(PropertiesMain.this,PropertiesManager.getInstance().getProperties(),this);
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(first_pos, first_top);
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Detaches from the manager so no cycle updates arrive while the screen is stopped;
        // onResume attaches again.
        PropertiesManager.getInstance().removeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PropertiesManager.getInstance().setListener(this);
        // Toasts and the tutorial dialog take their context from getCurrentActivity, so this
        // screen must be set as current before updateUI or the dialog run.
        MyApplication.setCurrentActivity(this);
        TimedCompletionManager.getInstance().setListener(this, 11); // set new listeners


        updateUI();

        if(!scroll_to_site.equals("")){
            // The jump waits 250 ms after the adapter was replaced by updateUI. Clearing
            // scroll_to_site afterwards stops later resumes from scrolling again.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            listView.setSelection(PropertiesManager.getInstance().getIndexByName(scroll_to_site));
                            scroll_to_site = "";
                        }
                    },250); // scroll to right position

        }

        // Both the global flag and tut are cleared so the tutorial fires once.
        if(tut||MyApplication.show_properties_tut) {
            MyApplication.show_properties_tut = false;
            tut = false;
            showtutorialDialog("Properties", "Buying properties is a great way to utilize large amounts of cash\nIn return for your cash investment your properties will give you a solid revenue with very low risk", 0);
        }

    }

    /**
     * Builds a bottom-anchored help dialog that the Next button steps through, from mode 0 to mode
     * 3. The mode is held in a one-element array so the anonymous listener can change it, since
     * Java lambdas and inner classes capture only effectively final locals. The progress label
     * always starts at "1/4", whatever start_mode is.
     */
    private void showtutorialDialog(String title , String subtitle , final int start_mode){

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);



        Utills.setTransperentDialog(dialog);


        // Clearing the dim flag leaves the screen behind fully visible, so the blinking market
        // share panel can be seen while the tutorial runs.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        AppResources.playSound(MyApplication.getAppContext(),"social");

        final TextView title_text = (TextView)dialog.findViewById(R.id.title);
        final TextView tut_progress = (TextView)dialog.findViewById(R.id.tut_progress);
        final TextView assistant_text = (TextView)dialog.findViewById(R.id.subtitle);

        tut_progress.setText("1/4");
        title_text.setText(title);
        assistant_text.setText(subtitle);

        Button button = (Button) dialog.findViewById(R.id.next_bt);
        final int[] mode = {start_mode};

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(mode[0] ==0){
                    mode[0] = 1;
                    tut_progress.setText("2/4");
                    title_text.setText("Claim Revenues");
                    assistant_text.setText("Each 5 revenue cycles your properties will yield revenues\n\nTo collect the revenues you will need to actively click on the \"CLAIM\" button");

                }
                else if(mode[0] ==1) {

                    mode[0] = 2;
                    tut_progress.setText("3/4");
                    title_text.setText("Market Share");
                    assistant_text.setText("When purchasing at least 51% of a property your market share will increase\nAs your market share increase you will receive additional revenues bonus");
                    // The blink begins at step 3, which describes market share, and is cleared
                    // when step 4 begins.
                    MyApplication.startBlinkAnimation(market_share_rl,500);



                }
                else if(mode[0]==2) {
                    market_share_rl.clearAnimation();
                    mode[0] = 3;
                    tut_progress.setText("4/4");
                    title_text.setText("Properties Types");
                    assistant_text.setText("There are 3 types of properties: Residential, Commercial and Industrial\n\nPay attention to trends of each property as market changes effect their revenue yield");



                }
                else if(mode[0]==3){
                    // The final Next press sets the application flag, closes this activity and
                    // dismisses the dialog.
                    MyApplication.afterPropertiesTut = true;
                    finish();
                    dialog.dismiss();



                }


            }
        });

        // With both cancel paths off, the dialog can only be closed through the last Next press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

    }

    @Override
    public void onTick(TimedCompletion task, long time_left) {

        // The task's ui_index is the adapter position of the row to update.
        updateSingleRow(task.ui_index,time_left,task);


    }

    @Override
    public void onFinish(TimedCompletion task) {

        updateSingleRow(task.ui_index,0,task);

    }


    public void updateSingleRow(int index,long time_left,TimedCompletion task){

        // getChildAt counts only visible children, so the first visible position is subtracted:
        // item 12 with item 10 at the top becomes child 2. Off-screen rows give null.
        View v = listView.getChildAt(index - listView.getFirstVisiblePosition());

        if(v == null){ // not on visible screen
            // When a task finishes off-screen, the list and market share are still refreshed, so
            // the completed purchase shows once scrolled into view.
            if(time_left<=0) {
                listView.invalidateViews();
                updateMarketSharePanel();
            }
            return;
        }
        TextView time_view = (TextView)v.findViewById(R.id.aqu_time_left);

        if( time_left > 0 ) {
            try {
            // Example: 125000 ms gives 2 minutes, and 125 - 120 = 5 seconds, so the row reads "2
            // min, 5 sec".
            time_view.setText("" + String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes( time_left) ,
                    TimeUnit.MILLISECONDS.toSeconds( time_left) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( time_left)) ));

            // Every tick also invalidates all visible rows, not only the timer text.
            listView.invalidateViews();

            }
            catch (NullPointerException e){}
        }

        else {

            // Passing the existing row as convertView rebinds it in place to its finished state;
            // the panels are then refreshed.
            listView.getAdapter().getView(index,v,listView);
            onFinishNowPerformed();
        }



    }

    /**
     * Applies the same refresh as onAssetTrade after a task completes.
     */
    public void onFinishNowPerformed(){
        updateMarketSharePanel();
        setRevenuesPanel();
        PropertiesManager.getInstance().fillProperties();
        listView.invalidateViews();
    }

    /**
     * Only runs while the claimed row is visible; otherwise it returns without touching the
     * pending label.
     */
    public void updateAfterRevenuesClaim(int index){

        View v = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (v == null)
            return;
        if(pending_rvs_val!=null) {
            pending_rvs_val.setText("0$");
            listView.invalidateViews();
        }


    }

    @Override
    public void onCyclePassed() {
        updateUI();
    }

        /**
         * The dialog text appends the manager's list of market share levels and rewards to the
         * fixed explanation.
         */
        public void showHelpDialog(View v)
        {
            Utills.showInfoDialog("Properties Market Share", "When you own at least 51% of a property your market share will increase\n\n" +
                    "Increased market share result in less competition from your rivals and you will receive bonus earnings from your properties\n\n" +
                    PropertiesManager.getInstance().getMarketShareLevelsAndRewardsString());
        }

}
