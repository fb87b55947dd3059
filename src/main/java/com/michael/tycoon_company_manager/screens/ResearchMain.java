/*
 * Runs the research screen: a header and banner, then a list of research items that
 * ResearchItemAdapter builds from AppResources.getR_D() after AppResources.fillR_D() fills it.
 * onCreate finds the views and builds the list, and onResume rebuilds it, registers the activity
 * with TimedCompletionManager and, for a "yes" launch extra, schedules a scroll to a fixed row.
 * Timer callbacks go to updateSingleRow, which rewrites the countdown of a visible row in place
 * and reloads the data once a timer reaches zero. When MyApplication.showResearchTutorial is set,
 * a three-step tutorial dialog opens and ends the activity at its last step.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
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

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ResearchItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.SoundUtills;

import java.util.concurrent.TimeUnit;

public class ResearchMain extends Activity implements ITimedCompletionTaskListener {

	TextView field;
	ImageView icon;
	LinearLayout income_ll;
	ImageView banner_imv;
	TextView desc_text;
	TextView trendTV;
	TextView income;
	LinearLayout title_bar_rl;
	ImageView close_bt;
	ImageView info_bt;
	RelativeLayout text_rl;
	
	Button explore,marketplace;
	boolean from_countries=false;
	boolean from_media=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
        // The custom title feature has to be requested before setContentView, and setFeatureInt
        // can only supply the header layout after the content is set, so these three calls must
        // stay in this order.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.new_lists_screen);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.new_listst_screen_header);
                // The header views found here live in the custom title layout, so these lookups
                // only work after setFeatureInt above.
                field=(TextView) findViewById(R.id.field);
        icon=(ImageView) findViewById(R.id.icon);
        income_ll=(LinearLayout) findViewById(R.id.income_ll);
        banner_imv=(ImageView) findViewById(R.id.banner_imv);
        desc_text=(TextView) findViewById(R.id.desc_text);
        close_bt=(ImageView) findViewById(R.id.close_bt);
        trendTV=(TextView) findViewById(R.id.trendTV);
        income=(TextView) findViewById(R.id.income);    
        title_bar_rl=(LinearLayout) findViewById(R.id.title_bar_rl);
        info_bt=(ImageView) findViewById(R.id.info_bt);
        text_rl=(RelativeLayout) findViewById(R.id.text_rl);
        
        // setHeader and setScreenMeta use the views found above, and setResearchList needs
        // research_list, which is assigned on the next line, so that call has to come after it.
        setHeader();
        setScreenMeta(); 
        research_list=(ListView) findViewById(R.id.LV);
       
		setResearchList(-1);
		AppResources.getSharedPrefs().edit().putBoolean("research_visited", true).apply();
	}
	private void setScreenMeta() {
		    	
    	banner_imv.setImageResource(R.drawable.research_banner);
    	desc_text.setText("You can make various researches and improvements starting from financial, new assets and even military units");
    	trendTV.setVisibility(View.GONE);
    	income_ll.setVisibility(View.GONE);
    	// The visit counter is read before it is incremented at the end of this method. Stored
    	// values 0 to 7 show the description on the first eight opens. From the ninth open on, the
    	// description starts collapsed behind the info button.
    	if(AppResources.getSharedPrefs().getInt("rese_scre_vis", 0)>7)
    	{
    		info_bt.setVisibility(View.VISIBLE);
    		text_rl.setVisibility(View.GONE);
    		info_bt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Each tap flips the description panel and swaps the button image between its
					// plain and yellow forms, so the image always matches the panel state.
					if(text_rl.getVisibility()==View.GONE)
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
    		info_bt.setVisibility(View.GONE);
    	
    	// The counter is read again here rather than reused from above, and it is incremented on
    	// every open, whichever branch ran.
    	int count=AppResources.getSharedPrefs().getInt("rese_scre_vis", 0);
    	AppResources.getSharedPrefs().edit().putInt("rese_scre_vis", count+1).apply();;
	}
	private void setHeader() {
    	field.setText("RESEARCH");
    	icon.setImageResource(R.drawable.resea_icon);
       title_bar_rl.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.research_header_color));
       close_bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
			finish();				
			}		
		});		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// This must run before showtutorialDialog, because that method builds its Dialog on
		// MyApplication.getCurrentActivity().
		MyApplication.setCurrentActivity(this);
		
		// Registers this activity for onTick and onFinish callbacks while it is in the foreground.
		TimedCompletionManager.getInstance().setListener(this,5);		
		// The adapter is rebuilt on every resume, so the list reflects data changed while the
		// screen was hidden. The launch extras below may rebuild it once more with a scroll
		// target.
		setUI();
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			// Extras are read from the launch intent on every resume, so the scroll to the target
			// row repeats each time the user comes back to this screen.
			if(bundle.containsKey("from_country"))
			{
				String country=bundle.getString("from_country");
				if(country.equals("yes"))
				{
					from_countries=true;
					setResearchList(17);
				}
			}
			if(bundle.containsKey("from_media"))
			{
				String media=bundle.getString("from_media");
				if(media.equals("yes"))
				{
					from_media=true;
					setResearchList(21);
				}
			}
		}
		if(MyApplication.showResearchTutorial)
		{
			showtutorialDialog("Research", "You can upgrade your company in various fields", 0);
		}
	}
	/**
	 * Steps through three tutorial pages with one reused dialog: each tap on next_bt changes the
	 * text and progress label, and the tap after the third page ends the tutorial.
	 */
	public void showtutorialDialog(String title, String text, int mode)
	{
		Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_assistant_help);	
		Utills.setTransperentDialog(dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		AppResources.playSound(MyApplication.getAppContext(), "social");	
		TextView address=(TextView) dialog.findViewById(R.id.title);
		final TextView tut_progress=(TextView) dialog.findViewById(R.id.tut_progress);
		
		final TextView assistant_text=(TextView) dialog.findViewById(R.id.subtitle);
		tut_progress.setText("1/3");
		address.setText(title);
		assistant_text.setText(text);
		final Button button = (Button)dialog.findViewById(R.id.next_bt);
		// The flag is cleared as soon as the dialog is built, so a later onResume will not open
		// the tutorial again.
		MyApplication.showResearchTutorial=false;
		SoundUtills.playSoundWithDelay(R.raw.research_is_essntial_for,500);
		// current tutorial step, advanced on each click
		final int[] modeHolder = {mode};
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {				
				if(modeHolder[0] == 0){
					tut_progress.setText("2/3");
					address.setText("Business Expansion");
					assistant_text.setText("you can upgrade your accountants to make larger deal sizes, Your CO-CEO which will " +
							"increase your online earnings and much more");
					modeHolder[0] = 1;
				}else if(modeHolder[0] == 1){					
					tut_progress.setText("3/3");
					address.setText("Technological Edge");

					assistant_text.setText("You can also research one time premium assets which will give you an edge on" +
							" your competitors like premium business, transport and later army units");
					modeHolder[0]= 2;
				}else if(modeHolder[0] == 2){
					// The last tap sets afterResearchTut, then closes the dialog and the whole
					// activity.
					MyApplication.afterResearchTut =true;
					
					dialog.dismiss();
					finish();
				}				
			}
		});				
		// The dialog cannot be dismissed by touching outside it or by pressing back, so the next
		// button is the only way to leave the tutorial.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.show();		
	}
	@Override
	protected void onStop()
	{
		super.onStop();
	}
		
	ListView research_list;
	public void setUI(){	
		setResearchList(-1);
		
	}
	
	
	/**
	 * Refills the research data and redraws the visible rows with the current adapter, without
	 * rebuilding it or losing the scroll position.
	 */
	public void onAssetPurchase()
	{
		AppResources.fillR_D();
		research_list.invalidateViews();
	}
	/**
	 * Always replaces the adapter with a new one. A positive scroll_to_index then scrolls, but a
	 * value of -1 or 0 only builds the list.
	 */
	private void setResearchList(int scroll_to_index) {
        AppResources.fillR_D();
		final ResearchItemAdapter adapter= new ResearchItemAdapter(this, AppResources.getR_D());
		research_list.setAdapter(adapter);
		if(scroll_to_index>0)
		{
			if(AppResources.getR_D()!=null)
			{
				// Lists with fewer than 16 items are not scrolled, so the row indexes 17 and 21
				// passed from onResume only take effect on a long list.
				if(AppResources.getR_D().size()<16)
					return;
				// The Handler is created on the UI thread, so the scroll runs there 500 ms after
				// the new adapter has been set.
				Handler h = new Handler();
				int delay = 500; //milliseconds
				 
				h.postDelayed(new Runnable(){
				public void run(){
					research_list.smoothScrollToPosition(scroll_to_index);
				}
				}, delay);	
			}		
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public void onTick(TimedCompletion timedCompletion, long ticked_value) {
		updateSingleRow(timedCompletion.ui_index,ticked_value,timedCompletion);
		
	}

	@Override
	public void onFinish(TimedCompletion timedCompletion) {
		// Passing 0 sends a finished timer down the refresh branch of updateSingleRow.
		updateSingleRow(timedCompletion.ui_index,0,timedCompletion);
		
	}
	
	/**
	 * index is an adapter position, so it is shifted by the first visible position to find the
	 * on-screen child. Only visible rows are touched directly.
	 */
	public void updateSingleRow(int index, long total_time_left,TimedCompletion tc)
	{
		int first_item = this.research_list.getFirstVisiblePosition(); 
		
		// Example: index 12 with first visible position 9 gives child 3, which is updated only if
		// fewer than 4 rows would make it out of range.
		int index_relative = index  - first_item ;
		
		if(index_relative >= 0 && index_relative < research_list.getChildCount())
		{
			View v1 = research_list.getChildAt(index_relative);
			TextView concession_type = (TextView) v1.findViewById(R.id.concession_type);
			
			if(total_time_left >0){
				try
				{
					// Example: 125000 ms gives toMinutes 2 and 125 - 120 = 5 seconds, shown as "2
					// min, 5 sec".
					concession_type.setText(""+String.format("%d min, %d sec", 
						    TimeUnit.MILLISECONDS.toMinutes(total_time_left),
						   
						    TimeUnit.MILLISECONDS.toSeconds(total_time_left) - 
						    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_time_left)))); 
				}catch(NullPointerException e){}
					    		

				
			}else
			{
			// The data is refilled, and then the adapter's getView is called with the existing
			// child as convertView. This redraws just that row in its finished state.
			AppResources.fillR_D();
			this.research_list.getAdapter().getView(index, v1, research_list); 			
			}
		}else{

			// Ticks for rows that are off screen are ignored, and only a finished timer causes a
			// full redraw of the visible rows.
			if(total_time_left <= 0)
			{				
				
				AppResources.fillR_D();
				this.research_list.invalidateViews();
			}
		}
	
	}

	
}
