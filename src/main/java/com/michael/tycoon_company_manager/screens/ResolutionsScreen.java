/*
 * Lists country resolutions held by ResolutionsManager and lets the player post a new one. The
 * fragment registers as an IResolutionListener in onResume and unregisters in onStop. In between,
 * both listener callbacks rebuild the list through fillResolutions, which also keeps the loading
 * panel, the empty label and the scroll position in step. Tapping the ll container opens a dialog
 * that checks the target country, the gold balance and a once-a-day limit before passing a
 * Resolution to RestHttpClientUsage.PostResolution. When the tab becomes visible while
 * CountryCongress.mode_tutorial is 2, it shows step 3 of the congress tutorial and moves to the
 * tech tab.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ResolutionsItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Resolution;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IResolutionListener;

import java.util.ArrayList;

import org.json.JSONException;

public class ResolutionsScreen extends Fragment implements IResolutionListener  {
	LinearLayout ll;
	ResolutionsItemAdapter adapter;
	ListView resolutions_lv;
	RelativeLayout load_rl;
	Context m_context;
	TextView no_res_label;
	/**
	 * Copied into every posted Resolution as res_type.
	 */
	int resolution_type=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        return inflater.inflate(R.layout.resolutions_screen, container, false);
    } 
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	m_context=getActivity();
    	ll=(LinearLayout)getActivity().findViewById(R.id.ll);
    	resolutions_lv=(ListView)getActivity().findViewById(R.id.resolutions_lv);
    	load_rl=(RelativeLayout)getActivity().findViewById(R.id.load_rl);
    	no_res_label=(TextView)getActivity().findViewById(R.id.no_res_label);
    	no_res_label.setVisibility(View.GONE);
    	ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				showNewResolutionDialog();				
			}   		
    	});
    	resolutions_lv.setOnScrollListener(new AbsListView.OnScrollListener()
		{				
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {						
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
						 // Tracks the first visible row on every scroll, so fillResolutions can
						 // restore it after rebuilding the adapter.
						 current_cursor_selection=firstVisibleItem;	
						
			
			}
		});
    } 
    /**
     * Builds the post dialog and validates the input in its submit handler. The dialog stays open
     * on every failed check and closes only after PostResolution returns without a JSONException.
     */
    private void showNewResolutionDialog() {
    	Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_new_resolution);	
		AutoCompleteTextView country_name =(AutoCompleteTextView)dialog.findViewById(R.id.country_name);
		Button submit=(Button)dialog.findViewById(R.id.submit);
		TextView info=(TextView)dialog.findViewById(R.id.info);
		TextView cost=(TextView)dialog.findViewById(R.id.cost);
		
		// The cost comes from remote config as a string and is parsed here. The cost line is
		// filled in only when the cost is above zero.
		if(Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.POST_RESOLUTION_COST))>0)
			cost.setText(MyApplication.getAppContext().getResources().getString(R.string.cost)+" "+
					RemoteConfigManager.getInstance().getString(RemoteConfigManager.POST_RESOLUTION_COST)+" "+MyApplication.getAppContext().getResources().getString(R.string.gold_coins));
		info.setText(MyApplication.getAppContext().getResources().getString(R.string.if_the_resolution_will_be_accepted));
		setOptionsForAutoComplete(country_name,CountryCodes.countriesStr);
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				
				// The checks run in this order: a non-empty name, not the player's own country,
				// enough gold, the daily limit, and finally whether the name is in the list. The
				// first failed check shows a toast and stops.
				if(country_name.getText()!=null && country_name.getText().toString().isEmpty()==false)
				{
					// This comparison ignores case, unlike checkCountryExist, so "france" and
					// "France" are both rejected when the player's country is France.
					if(country_name.getText().toString().toLowerCase().equals(AppResources.getCountry().toLowerCase()))
					{
						AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.you_cant_attack_your_own_company)+"!", 0);
						return;
					}
					// Example: with 40 gold coins and a cost of 50, the toast is shown and nothing
					// is posted. A balance equal to the cost passes.
					if(AppResources.getSharedPrefs().getInt("gold_coins", 0)<Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.POST_RESOLUTION_COST)))
					{
						AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.not_enough_gold_coins),0);
						return;
					}
					
					// one resolution per 24 hours
					if(System.currentTimeMillis()<AppResources.getSharedPrefs().getLong("last_pos_res", 0)+86400000L)
					{						
						AppResources.ShowToast(MyApplication.getCurrentActivity(),"You can only post one resolution per day. Please wait before posting another one", 1);
						return;
					}
					
					// Runs after the cheaper checks. The match is a case-sensitive exact test
					// against each entry of the comma-separated country string.
					boolean countryExist = checkCountryExist(country_name.getText().toString());
					if(countryExist == false)
					{
					AppResources.ShowToast(MyApplication.getCurrentActivity(), "Please select an option from the list", 1);
					return;
					}
				
					// The resolution carries both the posting country and the target country, plus
					// the company id and name that identify who started it.
					Resolution r=new Resolution();
					r.country=AppResources.getCountry();
					r.country_to_attack=country_name.getText().toString();
					r.res_type=resolution_type;
					r.init_id=AppResources.company_id;
					r.init_name=AppResources.company_name;
					try {
						RestHttpClientUsage.PostResolution(r);
						dialog.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
					AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.please_choose_country), 0);
			}					
		});
		dialog.show();
	}
    /**
     * Both the dropdown options and this check come from splitting the same countriesStr on
     * commas, so any suggestion the user picks from the list passes.
     */
    private boolean checkCountryExist(String resCountry) {
		// check if this country exists
		for(String country : CountryCodes.countriesStr.split(","))
		{
			if(country.equals(resCountry))
				return true;
		}
		
		return false;
		
	}
	/**
	 * Fills the given spinner with the two resolution type labels, in list order.
	 */
	private void setSpinner(Spinner type)
	{
		ArrayList<String> list = new ArrayList<String>();
	    list.add("Economic War");
	    list.add("Financial support");
	   
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
	            android.R.layout.simple_spinner_item, list);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    type.setAdapter(dataAdapter);
	}
	private void setOptionsForAutoComplete(AutoCompleteTextView acv,String countries) {
				
		   // Each comma-separated entry becomes one suggestion, exactly as written.
		   final String[] countriesArray=countries.split(",");
		   ArrayAdapter<String> atAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, countriesArray);
	 
		   acv.setAdapter(atAdapter);		    
		
	}
	
    @Override
	public void onResume()
	{
		super.onResume();
	
		// The listener is registered before the first fill, so results that arrive while this
		// screen is showing trigger fillResolutions again.
		ResolutionsManager.getInstance().registerListenerEvents(this);
		fillResolutions();
	}
    /**
     * Rebuilds the adapter from the manager's current list and then decides which placeholder to
     * show.
     */
    private void fillResolutions() {
    	
    	// The loading panel is hidden once a fetch has finished or some resolutions are already
    	// cached.
    	if(ResolutionsManager.getInstance().is_resolutions_fetched || (ResolutionsManager.getInstance().getResolutions()!=null &&ResolutionsManager.getInstance().getResolutions().size()>0))
			load_rl.setVisibility(View.GONE);    	
    	// The empty label is shown for a finished fetch with no list, or for an empty list. The
    	// next check hides it again before any fetch finishes. For example, an empty list that has
    	// not been fetched yet keeps the loading panel and hides the label.
    	if((ResolutionsManager.getInstance().is_resolutions_fetched && ResolutionsManager.getInstance().getResolutions()==null) ||(ResolutionsManager.getInstance().getResolutions().size()<=0) )
    		no_res_label.setVisibility(View.VISIBLE);
    	else
    		no_res_label.setVisibility(View.GONE);
    	if(ResolutionsManager.getInstance().is_resolutions_fetched==false)
    		no_res_label.setVisibility(View.GONE);
    	
    	adapter = new ResolutionsItemAdapter(MyApplication.getCurrentActivity(), ResolutionsManager.getInstance().getResolutions(),this);
		resolutions_lv.setAdapter(adapter);
		// The saved position is restored only when it is past the first row and still inside the
		// new list. For example, position 8 with 5 resolutions is dropped.
		if(current_cursor_selection>0)
		if(current_cursor_selection<ResolutionsManager.getInstance().getResolutions().size())
		{
			resolutions_lv.setSelection(current_cursor_selection);
		}
		
	}

    @Override
	public void onPause()
	{
		super.onPause();
		
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}
	@Override
	public void onStop()
	{
		super.onStop();		
		// Unregistering here pairs with the registration in onResume, so callbacks stop while the
		// fragment is not visible.
		ResolutionsManager.getInstance().unRegisterListenerEvents(this);
	}
	@Override
	public void onResolutionsRecevied(ArrayList<Resolution> resolutions) {
		fillResolutions();
		
	}
	int current_cursor_selection=0;
	@Override
	public void onResolutionVoted(Resolution resolution) {
		if(ResolutionsManager.getInstance().getResolutions()!=null)
		for(Resolution r: ResolutionsManager.getInstance().getResolutions())
		{
			// Matching is by id, because the voted object and the list entry can be different
			// instances. The vote counts are copied into the list entry before the redraw.
			if(resolution.id==r.id)
			{
				// i_voted is set on the incoming resolution, while the id is also saved through
				// addToVotedResolutions.
				resolution.i_voted=true;
				
				ResolutionsManager.getInstance().addToVotedResolutions(resolution.id);	
				r.vote_yes=resolution.vote_yes;
				r.vote_no=resolution.vote_no;
				fillResolutions();
				break;			
			}
		}
		// The res_voted counter goes up on every callback, even when no resolution in the list
		// matches.
		int count=AppResources.getSharedPrefs().getInt("res_voted", 0);
    	AppResources.getSharedPrefs().edit().putInt("res_voted", ++count).apply();
	}
	 
	  @Override
	  public void setUserVisibleHint(boolean isVisibleToUser) {
		  super.setUserVisibleHint(isVisibleToUser);
		  if (isVisibleToUser){// If we are becoming visible, then...
			  // Only tutorial step 2 triggers this. The dialog opens 500 ms after the tab becomes
			  // visible.
			  if(CountryCongress.mode_tutorial==2) {  
				  
				  new Handler().postDelayed(new Runnable() {
			  			@Override
			  			public void run() {
			  				showTutorialDialog(MyApplication.getAppContext().getResources().getString(R.string.resolutions_screen), MyApplication.getAppContext().getResources().getString(R.string.resolutions_screen_tut),0);		
			  			}
			  		}, 500);				  		
			        
			        }
		  }
	  		 
	  }
    /**
     * Shows tutorial step 3 of 5. Its next button advances mode_tutorial to 3 and switches the
     * host's action bar to the tech tab, which carries the tutorial on there.
     */
    public void showTutorialDialog(String title, String text, int mode)
	{
    	// Without a current activity, there is no window to attach the dialog to, so nothing is
    	// shown.
    	if(MyApplication.getCurrentActivity()==null)
    		return;		
			final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.new_assistant_help);		
			Utills.setTransperentDialog(dialog);
			// The dim is removed, so the resolutions list stays fully visible behind the tutorial.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			AppResources.playSound(m_context, "social");			
			
			TextView address=(TextView) dialog.findViewById(R.id.title);
			TextView assistant_text=(TextView) dialog.findViewById(R.id.subtitle);
			final Button next_bt = (Button)dialog.findViewById(R.id.next_bt);		
			TextView tut_progress=(TextView) dialog.findViewById(R.id.tut_progress);
			ImageView img=(ImageView)dialog.findViewById(R.id.sec_image);
			img.setVisibility(View.GONE);
			address.setText(title);
			assistant_text.setText(text);
			tut_progress.setText("3/5");
			next_bt.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v) {	
					AppResources.playSound(m_context, "general_button_click");
					CountryCongress.mode_tutorial=3;
					getActivity().getActionBar().setSelectedNavigationItem(CountryCongress.TAB_TECH);
					dialog.dismiss();
				}			
			});			
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			dialog.show();
			
			new Handler().postDelayed(new Runnable() {			
				@Override
				public void run() {
					Animation anim1=AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
					// After 4 seconds the next button shakes. A repeat count of 3 plays the shake
					// four times in total.
					anim1.setRepeatCount(3);
					next_bt.startAnimation(anim1);					
				}
			}, 4000);	
		
	}
	
}
