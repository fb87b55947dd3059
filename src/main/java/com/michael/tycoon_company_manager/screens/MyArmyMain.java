/*
 * Shows the player's army units in a list and adds a help dialog, a description toggle, live
 * countdown text for timed tasks, and a rewarded-video offer that can unlock a special unit.
 * onCreate finds the views, hides the income widgets, shows the intro on the first visit, and sets
 * the header and banner. Each onResume registers this activity for timer callbacks, rebuilds the
 * list adapter and rechecks the video offer. onTick and onFinish redraw one row. The rewarded
 * callbacks share is_rv_watched and temp: the watch callback sets the flag, and the close callback
 * reads it, counts the video, unlocks the unit when enough have been watched, then clears it.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ArmyUnitItemAdapter;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ArmyPower;
import com.michael.tycoon_company_manager.classes.ArmyUnit;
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

public class MyArmyMain extends Activity implements ITimedCompletionTaskListener, IRewardedListener
{
          ListView business_list; 
          LinearLayout title_bar_rl;
          RelativeLayout text_rl;
          RelativeLayout special_offer_rl;
          TextView field;
          /**
           * Holds this activity; the video button's listener casts it back to MyArmyMain to
           * register for rewarded callbacks.
           */
          Context m_context;
          TextView income;
          LinearLayout income_ll;
          TextView trendTV;
          Context con;
          ImageView icon;
          ImageView close_bt;
          ImageView banner_imv;
          TextView desc_text;
          ImageView info_bt;
          /**
           * Set only by onRewardedWatched and cleared at the end of onRewardedVideoAdClosed, so
           * the close callback can tell a fully watched video from one closed early.
           */
          boolean is_rv_watched = false;
          
          //IN HERE SPECIAL OFFER CONTENT (UNITS)
          ImageView s_o_im;
          TextView s_o_name;
          TextView s_o_desc;
          Button rv_button;
          ImageView close_item_rv;
          /**
           * The offered unit from the last checkSpecialRvUnit call, or null when there is none;
           * onRewardedVideoAdClosed reads its counters and keys.
           */
          UnitForRV temp;
          
          @Override
          protected void onCreate(Bundle savedInstanceState) 
          {
              super.onCreate(savedInstanceState);
              m_context = this;
              // Android requires requestWindowFeature before content is set, and setFeatureInt
              // must follow setContentView for the custom title layout to apply.
              requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
              setContentView(R.layout.new_lists_screen); 
              getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.new_listst_screen_header); 
                                
              con = this;
              business_list = (ListView) findViewById(R.id.LV);
              field = (TextView)findViewById(R.id.field);
              icon = (ImageView)findViewById(R.id.icon);
              income_ll = (LinearLayout)findViewById(R.id.income_ll);
              banner_imv = (ImageView)findViewById(R.id.banner_imv);
              desc_text = (TextView)findViewById(R.id.desc_text);
              close_bt = (ImageView)findViewById(R.id.close_bt);
              trendTV = (TextView)findViewById(R.id.trendTV);
              income = (TextView)findViewById(R.id.income);
              title_bar_rl = (LinearLayout)findViewById(R.id.title_bar_rl);
              info_bt = (ImageView)findViewById(R.id.info_bt);
              text_rl = (RelativeLayout)findViewById(R.id.text_rl);
              special_offer_rl = (RelativeLayout)findViewById(R.id.special_offer_rl);
              
              // The shared list layout has income widgets that this screen does not use.
              income.setVisibility(View.GONE);
              income_ll.setVisibility(View.GONE);
              
          	  OnClickListener introClickListener = new OnClickListener()
          	  {
          		@Override
          		public void onClick(View v)
          		{
              		showFirstTimeIntro();
          		}
          	};
          	
              // setHeader later replaces this text with "MY ARMY"; the click listener that reopens
              // the intro stays attached.
              field.setText(MyApplication.getAppContext().getResources().getString(R.string.my_army_cl));
              field.setOnClickListener(introClickListener);
              
              // The intro dialog is built before the list is set; the list is filled in onResume.
              checkFirstTimeIntroduction();
              
              setHeader();
              setScreenMeta();
          }
	
          private void setScreenMeta()
          {
        	  banner_imv.setImageResource(R.drawable.my_army_banner);
        	  desc_text.setText("Recruit an army to defend your assets and allow attacks on other players");
    		// The stored count is read before this visit is added, so the first eight visits
    		// (stored 0 to 7) show the description with no info button. From the ninth visit
    		// (stored 8) the description starts hidden behind the info toggle.
    		if (AppResources.getSharedPrefs().getInt("my_army_scre_vis", 0)>7)
    		  {
    			  info_bt.setVisibility(View.VISIBLE);
    			  text_rl.setVisibility(View.GONE);
    			  info_bt.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// Each tap flips the description's visibility; the yellow icon marks the
						// expanded state.
						if (text_rl.getVisibility()==View.GONE)
						{
							info_bt.setImageResource(R.drawable.info_btn_features_yellow);
							text_rl.setVisibility(View.VISIBLE);
						}
						else
						{
							info_bt.setImageResource(R.drawable.info_btn_features);
							text_rl.setVisibility(View.GONE);
						}
					}});
    		  }
    		  else
    			  info_bt.setVisibility(View.GONE);
    		  
    		  // Incremented after the check above, so each visit is judged by the count of earlier
    		  // visits.
    		  int st_vis_pr = AppResources.getSharedPrefs().getInt("my_army_scre_vis", 0);
    		  AppResources.getSharedPrefs().edit().putInt("my_army_scre_vis", st_vis_pr+1).apply();
        	  
        	  trendTV.setVisibility(View.GONE);
          }
          
          private void setHeader()
          {
              field.setText("MY ARMY");
              icon.setImageResource(R.drawable.army_my_army_icon);
              title_bar_rl.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.my_army_header_color));
              close_bt.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      finish();   
                  }
              });
          }
          
          private void checkSpecialRvUnit()
          {
        	  // Asks for an offer on the army channel; a null result hides the whole offer panel.
        	  temp = UnitForRVManager.getInstance().getAvailableUnit(UnitForRV.CHANNEL_ARMY);
        	  if (temp==null)
        		  special_offer_rl.setVisibility(View.GONE);
        	  else
        	  {
    			// These views are looked up only when an offer exists.
    			s_o_im = (ImageView)findViewById(R.id.s_o_im);
    			s_o_name = (TextView)findViewById(R.id.s_o_name);
    			s_o_desc = (TextView)findViewById(R.id.s_o_desc);
    			rv_button = (Button)findViewById(R.id.rv_button);
    			close_item_rv = (ImageView)findViewById(R.id.close_item_rv);
    			
    		  	  special_offer_rl.setVisibility(View.VISIBLE);
        		  s_o_im.setImageResource(temp.image_id);
        		  s_o_name.setText(temp.name);
        		  // Videos still needed = required minus watched so far. For example, req_rv 5
        		  // with 2 recorded shows 3.
        		  int temp_req_video_to_unclock = temp.req_rv - AppResources.getSharedPrefs().getInt(temp.rv_watched_key, 0);
        		  s_o_desc.setText(MyApplication.getAppContext().getResources().getString(R.string.unlock_for) + " " +temp_req_video_to_unclock + " " + MyApplication.getAppContext().getResources().getString(R.string.video_ads));
        		  
        		  
        		  rv_button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (AdsManager.getInstance().isRewardedReady(false))
						{
				       		   // Registers this activity to receive onRewardedWatched and
				       		   // onRewardedVideoAdClosed for this video.
				       		   AdsManager.getInstance().setRewardedVideoListener((MyArmyMain)m_context);
				       		   AdsManager.getInstance().showRewardedVideo(false);
				       		   FireBaseAnalyticsManager.getInstance().logEvent("rv_show_rv_unit_unlock");
						}
						else
				        	  AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.no_video_available_please_try_later), 0);
					}
				});
        		  
        		  close_item_rv.setOnClickListener(new OnClickListener() 
        		  {
					@Override
					public void onClick(View v) 
					{
						// Hides the panel and clears the app-wide flag; checkSpecialRvUnit does
						// not read that flag, so the next onResume can show the panel again.
						MyApplication.show_unit_for_rv = false;
						special_offer_rl.setVisibility(View.GONE);
					}
				});
        	  }
          }
          
          private void checkFirstTimeIntroduction()
          {
        	  // A missing key defaults to true, so a new install counts as a first visit; the key
        	  // is set to false right away.
        	  if (AppResources.getSharedPrefs().getBoolean("first_time_my_army", true))
        	  {
        		  showFirstTimeIntro();
        		  AppResources.getSharedPrefs().edit().putBoolean("first_time_my_army", false).apply();
        	  }
          }
          
          private void showFirstTimeIntro() {
              showArmyHelpDialog(
            		  );
          }
          
          private void showArmyHelpDialog()
          {
  		    	// A one-element array lets the anonymous click listener change the step counter,
  		    	// since captured locals must be final.
  		    	final int[] step = {0};
  		    	

               final Dialog dialog = new Dialog(m_context);
               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               dialog.setContentView(R.layout.new_assistant_help);
               
               Utills.setTransperentDialog(dialog);
               
               dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  		     AppResources.playSound(m_context,"social");


               final TextView titleText = (TextView) dialog.findViewById(R.id.title);  
               titleText.setText(MyApplication.getAppContext().getResources().getString(R.string.army));
               
               final TextView assistant_text = (TextView) dialog.findViewById(R.id.subtitle); 
               assistant_text.setText("You can train soldiers and buy army units that will defend your assets\nEach unit have its ground and air power");
               
               TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress); 
               tut_progress.setVisibility(View.GONE);

               Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
               
     		    next_bt.setOnClickListener(new OnClickListener()
     		    {
         		@Override
         		public void onClick(View v) 
         		{
         		    // The first Next tap switches to the maintenance page and the second dismisses
         		    // the dialog. The counter rises after each tap.
         		    if (step[0]==0)
         		    { 
         			    titleText.setText("Units Maintenance");
         			    assistant_text.setText ("Notice that army units in addition to purchase cost, have maintenance cost"); 
         		    }
         		    else if (step[0]==1)  
         		    {
         		    	dialog.dismiss(); 
         		    }
         		    step[0] = step[0] + 1;
         		}
     		    });
             // Outside taps and the back key are both disabled, so only the second Next tap closes
             // the dialog.
             dialog.setCanceledOnTouchOutside(false);   
             dialog.setCancelable(false);                      
             dialog.getWindow().setGravity(Gravity.BOTTOM);
             dialog.show();
          }
          
          private void setArmyList()
          {
       	   // A new adapter over the shared Army units list is built on every resume, so units
       	   // added elsewhere appear here.
       	   ArmyUnitItemAdapter adapter = new ArmyUnitItemAdapter(this,Army.getInstance().units);
              business_list.setAdapter(adapter);
          }
  	    
          @Override
          public void onResume() 
          {
              super.onResume();
              MyApplication.setCurrentActivity(this); 
              // Registers this activity as the timer listener under id 6; ticks then arrive at
              // onTick and onFinish below.
              TimedCompletionManager.getInstance().setListener(this, 6);
             setUI(); 
             checkSpecialRvUnit(); //IF TO SHOW UNIT FOR RV IN UI
          }
  	  	
          @Override
          protected void onStop()
          {
              super.onStop();
          }
  
          public void onAssetPurchased() 
          {
              // Redraws the visible rows with the existing adapter instead of building a new one.
              business_list.invalidateViews();
          }
          
          public void setUI()
          { 
        	  setArmyList();
          }
  
          @Override
          public void onPause()
          {
              super.onPause();
          }
  
          @Override
          public boolean onCreateOptionsMenu(Menu menu)
          {
              getMenuInflater().inflate(R.menu.activity_main, menu);
              return true;
          }
          
          @Override
          public void onTick(TimedCompletion incident, long millisUntilFinished)
          {
        	  // The incident's ui_index is used as its absolute list position.
        	  updateSingleRow(incident.ui_index,millisUntilFinished,incident);
          }
  
          @Override
          public void onFinish(TimedCompletion incident)
          {
        	  updateSingleRow(incident.ui_index,0,incident);
          }
          
          public void updateSingleRow(int index, long left, TimedCompletion incident) 
          {
              // getChildAt counts only visible rows. For example, position 12 with first visible
              // position 10 gives child 2. Rows scrolled off screen give null.
              View tempview = business_list.getChildAt(index - business_list.getFirstVisiblePosition());
              
              if (tempview==null)
              {
              	// For an off-screen row only a finished timer matters; redrawing the visible rows
              	// lets the list pick up the new state.
              	if (left <=0)
              	{
                      business_list.invalidateViews();
              	}
                  return;
              }
              
              TextView line3 = (TextView)tempview.findViewById(R.id.concession_type);
              
              if (left>0)
         	     {
            		 try
            		 {
              	 // Minutes and leftover seconds. For example, 125000 ms gives 2 minutes and 125 −
              	 // 120 = 5 seconds, shown as "2 min, 5 sec".
              	 line3.setText(""+String.format("%d min, %d sec", 
              			    TimeUnit.MILLISECONDS.toMinutes( left),
              			    TimeUnit.MILLISECONDS.toSeconds( left) - 
              			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( left))
					
              			));
            		 }
            		 catch (NullPointerException e){ }
         	     }
              else
              {
                  // At zero the adapter rebinds the existing row view in place, passing it as
                  // convertView, so the row shows its finished state.
                  business_list.getAdapter().getView(index,tempview,business_list);
              }
          }

          @Override
          public void onRewardedWatched() 
          {
          	is_rv_watched = true;
        	  // Refreshes the offer panel; the watched count is saved only when the video closes.
        	  checkSpecialRvUnit();
          }

		@Override
		public void onRewardedVideoAdClosed() 
		{
			if (is_rv_watched)
			{
				//increase the counter of the rv 
				//check if video is enough
				int og_rv_rq = temp.req_rv;
				// The per-unit count is saved on every completed video. For example, with req_rv 3
				// and 2 saved, the new count is 3, so the unit unlocks. With 0 saved it becomes 1,
				// and the toast reports 2 left.
				int rv_watched = AppResources.getSharedPrefs().getInt(temp.rv_watched_key, 0) + 1;
				AppResources.getSharedPrefs().edit().putInt(temp.rv_watched_key, rv_watched).apply();
				if (rv_watched>=og_rv_rq)
				{
					//unlock unit
					AppResources.getSharedPrefs().edit().putBoolean(temp.unit_enabled_key, true).apply();
	        		  // The unit to add is chosen by its display name. Only these two names append
	        		  // a unit; any other name only sets the enabled flag.
	        		  if (temp.name.equals("Sabotage Squad"))
	        			  Army.getInstance().units.add(new ArmyUnit(25,"SABOTAGE SQUAD", "SPECIAL OPS", new ArmyPower(15, 0, 1, 1), 1, R.drawable.attack_units_sabotage_suqad, 0,400,50000,10,12,true,false,"",""));
	        		  else if (temp.name.equals("Radar"))
	        			  Army.getInstance().units.add(new ArmyUnit(26,"ARMY RADAR", "PERIMETER DEFENSE", new ArmyPower( 0, 8, 8, 0), 1, R.drawable.attack_units_army_radar, 0,1300,50000,11, 65,true,false,"",""));
	        		  // Saves the army so the added unit persists.
	        		  Army.getInstance().write();
	        		  
	              	  AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.congratulations) + " " + temp.name + " " +MyApplication.getAppContext().getResources().getString(R.string.is_unlocked) + "!", 1);
				}
				else
				{
			        int videos_left = og_rv_rq-rv_watched;
	              	  AppResources.ShowToast(MyApplication.getCurrentActivity(), videos_left + " " +MyApplication.getAppContext().getResources().getString(R.string.videos_left_to_unlock), 1);
				}
			}
			else
             	  AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.video_not_completed), 0);
			
			// Cleared on every close so the next video starts as not yet watched.
			is_rv_watched = false;
		}

      }
