/*
 * Shows the player's transportation assets in a list, with a header showing net income (income
 * minus outcome) and a dialog that breaks the income trend down into air and sea. onCreate binds
 * the views, sets up the header and the info toggle. onResume registers this activity for
 * timed-completion callbacks, rebuilds the list through setUI and may start the first-visit
 * tutorial. Timer callbacks rewrite one row's countdown text in place. A rewarded-video flow
 * counts the videos watched for a special unit in shared preferences until that unit unlocks. The
 * mode given to showNewTutorialDialog decides whether Next opens a tutorial unit or hands a result
 * back and closes the screen.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.michael.tycoon_company_manager.managers.SoundUtills;

import java.util.concurrent.TimeUnit;

/**
 * Receives ticks and finishes from TimedCompletionManager, and rewarded-video callbacks from
 * AdsManager, which the special-offer button points at this instance.
 */
public class TransportaionMain extends Activity implements  ITimedCompletionTaskListener, IRewardedListener{
    /**
     * Passed to AppResources.calculateTransportationsTrendsbyType to choose air (0) or sea (1) in
     * the trends dialog.
     */
    public static final int TRANSPORTATION_TYPE_SEA = 1;   public static final int TRANSPORTATION_TYPE_AIR = 0;
    /**
     * Modes for showNewTutorialDialog; each picks what the Next button does, the progress label
     * and whether the highlighted row animates.
     */
    private final int MODE_TUT =0; 			private final int MODE_FIRST_BUY = 1;
    TextView field ,income; 				ImageView icon; 					Context m_context;
    ImageView close_bt; 					LinearLayout title_bar_rl;
    ImageView info_bt;                      RelativeLayout text_rl ;            TextView trendTV;
    ImageView close_item_rv;                ImageView s_o_im;                   Button rv_button;
    TextView s_o_name,s_o_desc;             BusinessItemAdapter adapter;        ListView transportaion_list;
    /**
     * The unit currently offered for rewarded videos; onRewardedVideoAdClosed reads its preference
     * keys, so checkSpecialRvUnit must have assigned it first.
     */
    RelativeLayout special_offer_rl; 		UnitForRV temp;

    LinearLayout income_ll; 			    ImageView banner_imv;              TextView desc_text;

    /**
     * Set when a rewarded video reports it was watched, then read and cleared when the ad closes,
     * so only a finished video counts.
     */
    boolean is_rv_watched = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and its layout is
        // applied with setFeatureInt only after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.new_lists_screen);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.new_listst_screen_header);
        m_context=this;

        // init must run first because setScreenMeta uses views that init looks up.
        init();
        setScreenMeta();

    }

    private void setScreenMeta() {
            banner_imv.setImageResource(R.drawable.transportation_banner);
            desc_text.setText("Buy transportation assets. You will earn cash from your assets on each earning cycle");
            // Counts how many times this screen has been set up. The first setup reads 0 and
            // stores 1, so uf is greater than 7 only from the ninth setup on; until then the info
            // button stays hidden.
            int uf = AppResources.getSharedPrefs().getInt("tran_scre_vis" , 0 ) ;
            if (uf >7)
            {
                info_bt.setVisibility(View.VISIBLE);
                // Once the info button shows, the description panel starts collapsed and only the
                // button opens it.
                text_rl.setVisibility(View.GONE);
                info_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the description panel and swaps the button to the yellow icon
                        // while the panel is open.
                        if (text_rl.getVisibility() == View.GONE)
                        {
                            info_bt.setImageResource(R.drawable.info_btn_features_yellow);
                            text_rl.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            info_bt.setImageResource(R.drawable.info_btn_features);
                            text_rl.setVisibility(View.GONE);
                        }
                    }
                });
            }
            else
            {
                info_bt.setVisibility(View.GONE);
            }
            // Written on every setup, whichever branch ran, so the count keeps rising across
            // visits.
            AppResources.getSharedPrefs().edit().putInt("tran_scre_vis", uf + 1).apply();


            trendTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap, so the figures are read fresh each time
                    // it opens.
                    final Dialog dialog = new Dialog(m_context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_transportation_trends);
                    TextView changeValue = (TextView) dialog.findViewById(R.id.changeValueTV);
                    TextView effectValue = (TextView) dialog.findViewById(R.id.effectValueTV);
                    TextView seaChangeValue = (TextView) dialog.findViewById(R.id.seachangeValueTV);
                    TextView seaEffectValue = (TextView) dialog.findViewById(R.id.SeaeffectValueTV);
                    TextView overallEffectIncome= (TextView) dialog.findViewById(R.id.overaaeffectIncome);

                    Button confirmBt = (Button) dialog.findViewById(R.id.confirmBT);

                    // Only a strictly positive total is green with a plus sign; zero or a loss
                    // shows red with a bare dollar sign.
                    if (AppResources.calculateTransportationsTrends() >0)
                    {
                        overallEffectIncome.setTextColor(Color.GREEN);
                        overallEffectIncome.setText(  "+$"+AppResources.formatAsMoney(AppResources.calculateTransportationsTrends()));

                    }
                    else
                    {
                        overallEffectIncome.setTextColor(Color.RED);
                        overallEffectIncome.setText( "$"+AppResources.formatAsMoney(AppResources.calculateTransportationsTrends()));

                    }

                    // Without a concessions trend only the overall line is filled in, and the air
                    // and sea fields keep their layout text.
                    if (AppResources.concessionsTrend != null )
                    {
                        changeValue.setText( AppResources.concessionsTrend.getAir_transportation()+"%");
                        effectValue.setText("$"+AppResources.formatAsMoney(AppResources.calculateTransportationsTrendsbyType(TRANSPORTATION_TYPE_AIR)));
                        // A change of exactly 0 percent falls into the red branch, the same as a
                        // drop.
                        if (AppResources.concessionsTrend.getAir_transportation() > 0)
                        {
                            changeValue.setTextColor(Color.GREEN);
                            effectValue.setTextColor(Color.GREEN);
                        }
                        else {
                            changeValue.setTextColor(Color.RED);
                            effectValue.setTextColor(Color.RED);
                        }
                        seaChangeValue.setText(  AppResources.concessionsTrend.getSea_transportation()+"%");
                        seaEffectValue.setText("$"+AppResources.formatAsMoney(AppResources.calculateTransportationsTrendsbyType(TRANSPORTATION_TYPE_SEA)));

                        if (AppResources.concessionsTrend.getSea_transportation() > 0)
                        {
                            seaChangeValue.setTextColor(Color.GREEN);
                            seaEffectValue.setTextColor(Color.GREEN);
                        }
                        else {
                            seaChangeValue.setTextColor(Color.RED);
                            seaEffectValue.setTextColor(Color.RED);
                        }
                    }

                    confirmBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });

    }

    private void init() {
        field=(TextView) findViewById(R.id.field);  			icon=(ImageView) findViewById(R.id.icon);
        income_ll=(LinearLayout) findViewById(R.id.income_ll); 				banner_imv=(ImageView) findViewById(R.id.banner_imv);
        desc_text=(TextView) findViewById(R.id.desc_text);
        close_bt=(ImageView)findViewById(R.id.close_bt);  		  trendTV = (TextView) findViewById(R.id.trendTV);
        income=(TextView)findViewById(R.id.income);  			  title_bar_rl=(LinearLayout)findViewById(R.id.title_bar_rl);
        info_bt=(ImageView) findViewById(R.id.info_bt);           text_rl = (RelativeLayout)findViewById(R.id.text_rl);

        setHeader();
        special_offer_rl=(RelativeLayout) findViewById(R.id.special_offer_rl);
        transportaion_list=(ListView)findViewById(R.id.LV);

    }

    private void setHeader() {
        field.setText("TRANSPORTATION");  			icon.setImageResource(R.drawable.transportations_icon);
        title_bar_rl.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.transportation_header_color));
        close_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void checkSpecialRvUnit() {
        // Asks for an unlockable unit on the transport channel; with none the special-offer panel
        // is hidden and its inner views are never looked up.
        temp =UnitForRVManager.getInstance().getAvailableUnit(UnitForRV.CHANNEL_TRANSPORT);
        if (temp==null) 	special_offer_rl.setVisibility(View.GONE);
        else
        {
            s_o_im=(ImageView) findViewById(R.id.s_o_im);     			s_o_name=(TextView) findViewById(R.id.s_o_name);
            s_o_desc=(TextView) findViewById(R.id.s_o_desc);   			rv_button=(Button) findViewById(R.id.rv_button);
            close_item_rv=(ImageView) findViewById(R.id.close_item_rv);

            special_offer_rl.setVisibility(View.VISIBLE);
            s_o_im.setImageResource(temp.image_id);
            s_o_name.setText(temp.name);
            // Videos still needed is the requirement minus the count stored under the unit's key;
            // for example, req_rv 3 with 1 stored shows 2.
            int  left = temp.req_rv - AppResources.getSharedPrefs().getInt(temp.rv_watched_key, 0);
            s_o_desc.setText(MyApplication.getAppContext().getResources().getString(R.string.unlock_for)+ " "+left+" "+ MyApplication.getAppContext().getResources().getString(R.string.video_ads));
            rv_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is set just before showing, so this activity receives the
                    // watched and closed callbacks for this video.
                    if (AdsManager.getInstance().isRewardedReady(false))
                    {
                        AdsManager.getInstance().setRewardedVideoListener((TransportaionMain) m_context);
                        AdsManager.getInstance().showRewardedVideo(false);
                        FireBaseAnalyticsManager.getInstance().logEvent("rv_show_rv_unit_unlock");
                    }
                    else
                        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.no_video_available_please_try_later), Toast.LENGTH_SHORT);
                }
            });



            close_item_rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the app-wide flag as well as hiding the panel here.
                    MyApplication.show_unit_for_rv = false;
                    special_offer_rl.setVisibility(View.GONE);
                }
            });
        }


    }


    private void checkFirstTimeIntroduction() {

        // The preference defaults to true, so this runs on first use. It is cleared only inside
        // the delayed runnable, after the dialog has been shown.
        if(AppResources.getSharedPrefs().getBoolean("first_time_transportation", true))
        {
            // Hides the description and the trends link so the tutorial dialog is the only prompt.
            text_rl.setVisibility(View.GONE);      trendTV.setVisibility(View.GONE);
            // delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_8", "tut_"));
                    SoundUtills.playSound(R.raw.transportation_gerate);
                    showNewTutorialDialog(MyApplication.getAppContext().getResources().getString(R.string.transportation_uc),MyApplication.getAppContext().getResources().getString(R.string.transportation_tut), MODE_TUT);
                    AppResources.getSharedPrefs().edit().putBoolean("first_time_transportation",false).apply();
                }
            }, 500);
        }
    }

    /**
     * Does nothing when no current activity is registered. The dialog cannot be cancelled by Back
     * or an outside touch, so the Next button is the only way to leave it.
     */
    public void showNewTutorialDialog(String title, String subtitle, final int mode)
    {
		if (null != MyApplication.getCurrentActivity()) {
			final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.new_assistant_help);
			Utills.setTransperentDialog(dialog);
			// The dimming is removed so the list behind stays visible while animateRow highlights
			// a row.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			AppResources.playSound(m_context, "social");
			TextView titleTv = (TextView) dialog.findViewById(R.id.title), subtitleTv = (TextView) dialog.findViewById(R.id.subtitle);
			final Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
			TextView  progressTv = (TextView) dialog.findViewById(R.id.tut_progress);
			
			titleTv.setText(title);	subtitleTv.setText(subtitle);
			
	
			next_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppResources.playSound(m_context, "general_button_click");
                    if (mode == MODE_TUT)
                    {
                        // open unit for edit
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_9", "tut_"));
                        // Relies on adapter having been created by setUI in onResume before this
                        // dialog appeared.
                        adapter.openTutorialUnit();
                        dialog.dismiss();
                    }
                    else if (mode == MODE_FIRST_BUY)
                    {
                        // send to finance
                        MyApplication.showFinance = true;
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_10", "tut_"));
                        // Clearing is_first_b here means the first-buy dialog keeps appearing
                        // until the user presses Next in this mode.
                        AppResources.getSharedPrefs().edit().putBoolean("is_first_b", false).apply();
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("suc"));
                        // The caller receives RESULT_OK with the data URI "suc" before this screen
                        // finishes.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        dialog.dismiss();
                    }
				}
			});

			
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.show();

            // If Next has not been pressed, the button shakes after 4 seconds; a repeat count of 3
            // plays the animation four times.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    Animation shake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                    shake.setRepeatCount(3);
                    next_bt.startAnimation(shake);
                }
            }, 4000);

            if (mode == MODE_TUT)
            {
                FireBaseAnalyticsManager.getInstance().logEvent("tutorial_transportation_main");
                progressTv.setText("7/9");
                // Row 2 is animated in both modes; the boolean flag differs between the tutorial
                // and the first buy.
                adapter.animateRow(2, transportaion_list,true);
            }
            else if (mode == MODE_FIRST_BUY)
            {
                adapter.animateRow(2, transportaion_list,false);
                FireBaseAnalyticsManager.getInstance().logEvent("transportation_made_first_buy");
                progressTv.setText("8/9");
            }
		}
    }



    private void setTransportaionList() {
        // The data is refilled before a new adapter is built, so each call replaces the list
        // contents and the adapter instance.
        AppResources.fillTransportaion();
        adapter=new BusinessItemAdapter(this, AppResources.getTransportaion());
        transportaion_list.setAdapter(adapter);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Registers for onTick and onFinish again on every resume, so the row countdowns keep
        // updating while this screen is in front.
        TimedCompletionManager.getInstance().setListener(this, 1);
        MyApplication.setCurrentActivity(this);
        // setUI runs before the tutorial check so the adapter exists by the time the tutorial
        // dialog uses it.
        setUI();
        checkFirstTimeIntroduction();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	/**
	 * Refreshes the data and redraws the visible rows with the existing adapter instead of
	 * building a new one, then recomputes net income.
	 */
	public void onAssetPurchase() {
		AppResources.fillTransportaion();
		transportaion_list.invalidateViews();
		long tot_income = AppResources.calculateTransportationIncome();
		long tot_outcome = AppResources.calculateTransportationOutcome();
		// Net income can be negative; for example, income 500 and outcome 700 give net_value -200,
		// which is formatted after the dollar sign.
		long net_value = tot_income-tot_outcome;
		income.setText( "$"+AppResources.formatAsMoney(net_value));
		checkSpecialRvUnit();
	}

	public void setUI() {
		setTransportaionList();
		long tot_income = AppResources.calculateTransportationIncome();
		long tot_outcome = AppResources.calculateTransportationOutcome();
		long net_value = tot_income - tot_outcome;
		income.setText( "$"+AppResources.formatAsMoney(net_value));
		checkSpecialRvUnit();
	}



	/**
	 * Rebuilds the whole screen, including a new adapter and the special-offer panel.
	 */
	public void onDismiss(DialogInterface dialog) {
			setUI();
	}

	public void chcekFirstBuyDialog() {
		// Runs only while is_first_b is still true (the default). The dialog is posted 500 ms
		// later, and the sound has its own 500 ms delay.
		if(AppResources.getSharedPrefs().getBoolean("is_first_b", true))
		 {
		// delay
		new Handler().postDelayed(new Runnable() {
	   @Override
		 public void run() {
			 // show dialog
		   SoundUtills.playSoundWithDelay(R.raw.congratulations_first_asset,500);

           showNewTutorialDialog(MyApplication.getAppContext().getResources().getString(R.string.you_just_made_your_first_buy),
                   MyApplication.getAppContext().getResources().getString(R.string.your_business_assets_will_earn_you_money), MODE_FIRST_BUY);
			 }
		 }, 500);
		 }
	}
	

public void onTick(TimedCompletion list_item, long timeLeft_in_ms)
{
	// ui_index is the row's absolute position in the list, and the countdown is in milliseconds.
	updateSingleRow(list_item.ui_index, timeLeft_in_ms , list_item);

}
public void onFinish(TimedCompletion list_item) {
	
	
	// A finish is passed on as a time of 0, which makes updateSingleRow refresh the data and the
	// row instead of writing a countdown.
	updateSingleRow(list_item.ui_index, 0 , list_item);
	
	
}
	public void updateSingleRow(int startIndex, long time, TimedCompletion ac) {


		// Turns the absolute position into a child index among the visible rows; for example, item
		// 5 with first visible position 3 is child 2.
		final int pos = startIndex - transportaion_list.getFirstVisiblePosition();
		View view = transportaion_list.getChildAt(pos);
		// Rows scrolled off screen have no child view. Their ticks are dropped, but a finish still
		// refreshes the data and redraws the visible rows.
		if (view == null)
		{
			if (time <=0)
			{
				AppResources.fillTransportaion();
				transportaion_list.invalidateViews();
			}
			return;
		}
		TextView con_type_tv = (TextView) view.findViewById(R.id.concession_type);
		if (time >0)
		{
			try {
				// Remaining whole minutes and leftover seconds; for example, 125000 ms gives "2
				// min, 5 sec".
				con_type_tv.setText(
						"" + String.format("%d min, %d sec",
								TimeUnit.MILLISECONDS.toMinutes(time),
								TimeUnit.MILLISECONDS.toSeconds(time) -
										TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
						));
			}
			catch (NullPointerException e){}
		}
		else
		{
			AppResources.fillTransportaion();

			// Passing the existing row view to the adapter's getView rebinds that row in place
			// with the refreshed data.
			transportaion_list.getAdapter().getView(startIndex, view, transportaion_list);
		}
	}

	@Override
	public void onRewardedWatched() {
		// Only marks the video as watched and refreshes the panel; the count is stored when the ad
		// closes.
		is_rv_watched =true;
		checkSpecialRvUnit();
	}

	@Override
	public void onRewardedVideoAdClosed() {

		if (is_rv_watched)
		{
			// left is computed with the new count; for example, req_rv 3 with 2 already stored
			// gives left 0, which unlocks the unit.
			int left = temp.req_rv - (AppResources.getSharedPrefs().getInt(temp.rv_watched_key, 0)+1);
			// Stores the count plus one under the unit's key; the close handler is the only place
			// here that raises it.
			AppResources.getSharedPrefs().edit().putInt(temp.rv_watched_key, (AppResources.getSharedPrefs().getInt(temp.rv_watched_key, 0)+1)).apply();
			if (left <= 0)
			{
				// unlock
				AppResources.getSharedPrefs().edit().putBoolean(temp.unit_enabled_key,true).apply();
				// The list is rebuilt so the newly enabled unit appears.
				setTransportaionList();
				AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.congratulations)+" "+temp.name+" "+MyApplication.getAppContext().getResources().getString(R.string.is_unlocked)+"!", Toast.LENGTH_LONG);
			}
			else
			{
				AppResources.ShowToast(MyApplication.getCurrentActivity(), left+" "+MyApplication.getAppContext().getResources().getString(R.string.videos_left_to_unlock), Toast.LENGTH_LONG);

			}
		}
		else
		{
			AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.video_not_completed), Toast.LENGTH_SHORT);

		}

		// Reset after each close so the next ad starts out not watched.
		is_rv_watched = false;
	}
}
