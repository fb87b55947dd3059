/*
 * Shows the overall alliance rankings, the player's alliance standing in the alliance competition,
 * and a countdown to the current competition's end. onResume either reuses
 * AlliancesCompetitionManager's cached alliancesArray or asks the server for fresh rankings and
 * competition results. Replies arrive through AllianceReceived and
 * onAllianceCompetitionDataReceived, which stamp fetch times in shared preferences, update the
 * singleton manager and refresh the views. Competition results come as one delimited string;
 * parsing it yields the previous results list and the player's previous rank. A gold-coin reward
 * is paid when a competition id newer than the stored one arrives. CountDownTimerClass drives
 * onTick and onFinish once per second.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.AllianceRankingItemAdapter;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.AllianceCompetitionResult;
import com.michael.tycoon_company_manager.classes.AlliancesCompetitionManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.interfaces.IAllianceCompetitionReceived;
import com.michael.tycoon_company_manager.interfaces.IAlliancesRankingsListener;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class AllinaceRankings extends Activity implements IAlliancesRankingsListener, IAllianceCompetitionReceived, ITimedCompletionTaskListener {
	ListView investments_list;
	VideoView video;
	ListView alliances;
	Button trendBT;
	TextView title,curr_ranking,last_comp_tv,time_left,curr_compo_label,prev_compo_label;
	Button results_btn;
	RelativeLayout ranking_rl;
	LinearLayout last_comp_rl,current_comp_ll;
	Context con,m_context;
	CountDownTimerClass timerClass;
	/**
	 * These shared-preference keys hold the time of the last rankings fetch and of the last
	 * competition-results fetch. onResume uses them to decide whether to refetch.
	 */
	private static String ALLIANCE_RANKINGS_LAST_FETCH_KEY="alliance_rankings_last_fetch_key";
	private static String ALLIANCE_COMPETITION_RANKINGS_LAST_FETCH_KEY="alliance_competition_rankings_last_fetch_key";
	 /**
	  * Stores the id of the last competition result seen. A larger incoming id triggers the reward
	  * check.
	  */
	 public static final String LAST_ALLIANCE_COMPETITION_RECEIVED_NUM_KEY="last_alliance_competition_received_num_key";
	
	private long lastFetchTime=0;
	private final String last_fetch_time_key="last_alli_com_fet_time";
	private final long FETCH_INTERVAL=3*60*1000;//3 min

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // A custom title must be requested before setContentView, and setFeatureInt can only
	        // set its layout afterwards; Android throws if the request comes after the content is
	        // set.
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.alliance_rankings);
	        m_context=this;
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.icon_and_text_title_bar);

		    TextView titleTV=(TextView) findViewById(R.id.title_TV);
			ImageView titleBarText=(ImageView) findViewById(R.id.title_bar_text);
			ranking_rl=(RelativeLayout) findViewById(R.id.ranking_rl);
			last_comp_tv=(TextView) findViewById(R.id.last_comp_tv);
			curr_ranking=(TextView) findViewById(R.id.curr_ranking);
			time_left=(TextView) findViewById(R.id.time_left);
			results_btn=(Button) findViewById(R.id.results_btn);
			title=(TextView) findViewById(R.id.title);
			last_comp_rl=(LinearLayout) findViewById(R.id.last_comp_rl);
			current_comp_ll=(LinearLayout) findViewById(R.id.current_comp_ll);
			prev_compo_label=(TextView) findViewById(R.id.prev_compo_label);
			curr_compo_label=(TextView) findViewById(R.id.curr_compo_label);
			results_btn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					showPreviousAllianceCompetitionResults();
					
				}
				});
		    titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.alliance_rankings));
		    titleBarText.setVisibility(View.GONE);
			alliances=(ListView) findViewById(R.id.alliances);
			// Views about the player's own standing are filled in for alliance members and hidden
			// entirely otherwise.
			if(AppResources.my_alliance!=null)
			{
				curr_ranking.setText(""+AppResources.my_alliance.getRank());
				// A rank of -1 means the player's alliance was not found in the previous results,
				// so the label keeps its layout text.
				if(AlliancesCompetitionManager.getInstance().previous_competition_rank>-1){
					last_comp_tv.setText(""+AlliancesCompetitionManager.getInstance().previous_competition_rank);
				
				}
			}
			else{
				ranking_rl.setVisibility(View.GONE);
				curr_ranking.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				last_comp_rl.setVisibility(View.GONE);
				current_comp_ll.setVisibility(View.GONE);
				prev_compo_label.setVisibility(View.GONE);
				curr_compo_label.setVisibility(View.GONE);

			}
			
	    	
			
	    }
	   
	    /**
	     * Any running timer is cancelled first so only one countdown updates time_left. A new one
	     * starts only when time remains.
	     */
	    private void startCompetitionTimer(){
			if(timerClass!=null){
				timerClass.cancel();
				
			}
			if(AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition()>0){
			timerClass=new CountDownTimerClass(AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition(),1000,this);
			timerClass.start();
			}
	    }
	    @Override
		public void onResume(){
			super.onResume();
			MyApplication.setCurrentActivity(this);
			try {
				// The cached array is reused if the last rankings fetch was under 60000 ms ago.
				// Otherwise a request is sent and the reply lands in AllianceReceived.
				if(alliances!=null&&System.currentTimeMillis()-60000L<AppResources.getSharedPrefs().getLong(ALLIANCE_RANKINGS_LAST_FETCH_KEY, 0))
				{
					setAlliancesAdapter();
				}
				else{
					RestHttpClientUsage.getAllianceRankings(this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.error_fetching_rankings_please_try_later), 2000);
			}
			
			if(AppResources.my_alliance!=null){
				// Results are refetched when the competition time has run out (negative), when no
				// previous results are stored, or when the last results fetch is older than 180000
				// ms (3 minutes).
				if(AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition()<0||AlliancesCompetitionManager.getInstance().PreviousalliancesCompetitionResultsArray==null||AlliancesCompetitionManager.getInstance().PreviousalliancesCompetitionResultsArray.size()==0||System.currentTimeMillis()-AppResources.getSharedPrefs().getLong(ALLIANCE_COMPETITION_RANKINGS_LAST_FETCH_KEY, 0)>180000L)
				{
					try {
						RestHttpClientUsage.getAllianceCompetitionResults(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// A value of 0 also passes here, but startCompetitionTimer itself starts a timer
				// only for values above 0.
				if(AlliancesCompetitionManager.getInstance().getTimeLeftForAllianceCompetition()>-1){
					startCompetitionTimer();
				}
			}
		
		
		}
		private void setAlliancesAdapter() {
			AllianceRankingItemAdapter ad=new AllianceRankingItemAdapter(m_context, AlliancesCompetitionManager.getInstance().alliancesArray,true,true);
			alliances.setAdapter(ad);
		}
		@Override
		protected void onStop() {
			super.onStop();
			if(timerClass!=null){
				timerClass.cancel();
			}
		}
		
		@Override
		public void AllianceReceived(ArrayList<Alliance> alliancesArray) {
			// The time is stamped before the null check, so even a null reply counts as a fetch
			// for onResume's 60-second reuse window.
			AppResources.getSharedPrefs().edit().putLong(ALLIANCE_RANKINGS_LAST_FETCH_KEY, System.currentTimeMillis()).apply();

			if(alliancesArray!=null){
				if(AppResources.my_alliance!=null){
					boolean found=false;
					for(Alliance alli:alliancesArray)
					{
						if(alli.getId()==AppResources.my_alliance.getId()){
							curr_ranking.setText(""+alli.getRank());
							found=true;
							break;
						}
					}
					if(!found){						
						// If the alliance is not in the list, only an upper bound is shown; for
						// example, a 50-entry list displays "<50".
						curr_ranking.setText("<"+alliancesArray.size());

					}
				}
				AlliancesCompetitionManager.getInstance().alliancesArray=alliancesArray;
				setAlliancesAdapter();

			}
			else{
				AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.error_fetching_rankings_please_try_later), 2000);

			}
		}

		@Override
		public void onAllianceCompetitionDataReceived(ArrayList<AllianceCompetitionResult> result) {
			AppResources.getSharedPrefs().edit().putLong(ALLIANCE_COMPETITION_RANKINGS_LAST_FETCH_KEY, System.currentTimeMillis()).apply();

			if(result!=null&&result.size()>0){
				// Only the first element of the reply is used. Parsing its rankings string also
				// resets and recomputes previous_competition_rank, which the reward lookup below
				// reads.
				AlliancesCompetitionManager.getInstance().setPreviousalliancesCompetitionResultsArray(getPrevoiusCompetitionAlliancesResults(result.get(0).rankings));
				if(result.get(0).current_competition_end_time>0){
					AlliancesCompetitionManager.getInstance().SetAllianceCompetitionTimeLeft(result.get(0).current_competition_end_time);
					startCompetitionTimer();
				}
				if(result.get(0).id>0){
					// A reward is paid only if an id was stored before (non-zero) and the new id
					// is larger. With 12 stored and 13 received, the reward for the previous rank
					// is added. With nothing stored, 13 is just recorded and nothing is paid.
					if((AppResources.getSharedPrefs().getInt(LAST_ALLIANCE_COMPETITION_RECEIVED_NUM_KEY, 0)!=0)&&AppResources.getSharedPrefs().getInt(LAST_ALLIANCE_COMPETITION_RECEIVED_NUM_KEY, 0)<result.get(0).id){
						int amnt=AlliancesCompetitionManager.getInstance().getRewardByPosition(AlliancesCompetitionManager.getInstance().previous_competition_rank);
						if(amnt>0)
						{
							int a=AppResources.getSharedPrefs().getInt("gold_coins", 0);
							// The reward is added to the "gold_coins" count kept in shared
							// preferences.
							AppResources.getSharedPrefs().edit().putInt("gold_coins",a+amnt).apply();
							showRewardWon(amnt);

						}
					}
					
					
					// The new id is saved after the reward check, so the same competition cannot
					// pay out twice on later fetches.
					AppResources.getSharedPrefs().edit().putInt(LAST_ALLIANCE_COMPETITION_RECEIVED_NUM_KEY, result.get(0).id).apply();
				}
				}
			setUIAfterAllianceCompetitionDataReceived();

		}
		private ArrayList<Alliance> getPrevoiusCompetitionAlliancesResults(String resultString) {
			ArrayList<Alliance> result=new ArrayList<Alliance>();
			AlliancesCompetitionManager.getInstance().previous_competition_rank=-1;
			try
			{
				String[] alliances_string_array=resultString.split("##");
				int rank=1;
				for(String alliance:alliances_string_array){
					Alliance alli=new Alliance();
					int id=Integer.parseInt(alliance.substring(0, alliance.indexOf("@@")));
					String name=alliance.substring(alliance.indexOf("@@")+2, alliance.indexOf("++"));
					int score=Integer.parseInt(alliance.substring(alliance.indexOf("++")+2,alliance.length()));
					alli.setId(id);
					alli.setName(name);
					alli.setScore(score);
					alli.setRank(rank);
					if(AppResources.my_alliance!=null){
						if(id==AppResources.my_alliance.getId()){
							AlliancesCompetitionManager.getInstance().previous_competition_rank=rank;
						}
					}
					result.add(alli);
					rank++;


				}
				
			
			}catch(Exception ex){
				
			}
			return result;
			
		}
		
			
		private void setUIAfterAllianceCompetitionDataReceived(){
			
			// When the previous rank is -1, a fixed "<50" is shown whatever the list length.
			if(AlliancesCompetitionManager.getInstance().previous_competition_rank!=-1){
			last_comp_tv.setText(""+AlliancesCompetitionManager.getInstance().previous_competition_rank);
			}else{
				last_comp_tv.setText("<50");
				
			}
			
		}
		/**
		 * The remaining time is split into whole days, hours, minutes and seconds by subtracting
		 * each unit in turn. For example, 90061000 ms gives 1 day, 01:01:01. The days part is
		 * dropped from the text when it is zero.
		 */
		public void onTick(TimedCompletion task, long millisUntilFinished) {
			long millis = millisUntilFinished;
	        long days = TimeUnit.MILLISECONDS.toDays(millis);
	        millis -= TimeUnit.DAYS.toMillis(days);
	        long hours = TimeUnit.MILLISECONDS.toHours(millis);
	        millis -= TimeUnit.HOURS.toMillis(hours);
	        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
	        millis -= TimeUnit.MINUTES.toMillis(minutes);
	        long secconnds= TimeUnit.MILLISECONDS.toSeconds(millis);
	        if(days>0){

	        time_left.setText(""+String.format("%d days, %02d:%02d:%02d", 
					days,hours,
					minutes,
					secconnds));
	        }
	        else{
	        	time_left.setText(""+String.format("%02d:%02d:%02d", 
    					hours,
    					minutes,
    					secconnds));

	        }
		}

		@Override
		public void onFinish(TimedCompletion task) {
	        // Once the countdown reaches zero, this waiting text stays until new competition data
	        // restarts the timer.
	        time_left.setText(MyApplication.getAppContext().getResources().getString(R.string.waiting_results_ex));


		}
		private void showPreviousAllianceCompetitionResults(){
			// The dialog opens only when previous results exist; otherwise a toast is shown on the
			// current activity.
			if(AlliancesCompetitionManager.getInstance().PreviousalliancesCompetitionResultsArray!=null&&AlliancesCompetitionManager.getInstance().PreviousalliancesCompetitionResultsArray.size()!=0){
				final Dialog dialog=new Dialog(m_context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.alliances_rankings_dialog);
				ListView alliancesLV=(ListView) dialog.findViewById(R.id.alliances_lv);
				Button closeButton=(Button) dialog.findViewById(R.id.close_di_bt);
				if(AlliancesCompetitionManager.getInstance().PreviousalliancesCompetitionResultsArray!=null){
				AllianceRankingItemAdapter alliancesAdapter=new AllianceRankingItemAdapter(m_context, AlliancesCompetitionManager.getInstance().PreviousalliancesCompetitionResultsArray,false,false);
				alliancesLV.setAdapter(alliancesAdapter);
				}
				closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				dialog.show();
				
				
			}
			else{
				AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.no_results_found), Toast.LENGTH_SHORT);
				
			}
		}
		
		private void showRewardWon(int amnt) {
			final Dialog dialog=new Dialog(m_context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alliance_competition_reward_dialog);
			TextView alliance_name_and_rank=(TextView) dialog.findViewById(R.id.alliance_name_rank);
			TextView feedback_tv=(TextView) dialog.findViewById(R.id.alliance_reward);
			Button di_confirm=(Button) dialog.findViewById(R.id.di_confirm);
			
			// The message joins the alliance name, the "finished" string and the previous rank,
			// closing with "!".
			alliance_name_and_rank.setText(AppResources.my_alliance.getName() +" "+ MyApplication.getAppContext().getResources().getString(R.string.finished)+" "+AlliancesCompetitionManager.getInstance().previous_competition_rank+"!");

			feedback_tv.setText(amnt +" "+ MyApplication.getAppContext().getResources().getString(R.string.gold_coins_won_ex));
			
			di_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();

		}

}
