/*
 * Shows the manufacturing page, a list of ProductionManager's production units with a label giving
 * the current production tech power. While resumed, the fragment is the timed-completion listener
 * under key 7. Each tick or finish updates only the on-screen row at the task's ui_index. The
 * views are looked up in onActivityCreated, which also sets is_activity_created, so
 * setUserVisibleHint runs setUI only after that. On resume a one-time tutorial dialog can appear,
 * and its button moves the activity to the production research tab.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ProductionItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

import java.util.concurrent.TimeUnit;

public class ProductionScreen extends Fragment implements ITimedCompletionTaskListener{

	
	ListView production_lv;
	TextView tech_label;
	
	
	/**
	 * Set once the views exist. It guards setUserVisibleHint, which can be called before
	 * onActivityCreated.
	 */
	boolean is_activity_created = false;
	private int tut_mode = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.production_screen,
				container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		production_lv = (ListView)getActivity().findViewById(R.id.production_lv);
		tech_label = (TextView)getActivity().findViewById(R.id.tech_label);
		tech_label.setText(MyApplication
				.getAppContext().getResources().getString(R.string.production_tech_cl)+ ": " + ProductionManager.getInstance().getTechPower());
		setProducts();
		

		is_activity_created = true;
	}
	
	public void setProducts(){
		// A new adapter is built on every call, so the list is rebound from the current
		// production_units.
		ProductionItemAdapter adp = new ProductionItemAdapter(getActivity(), ProductionManager.getInstance().production_units,this);
		production_lv.setAdapter(adp);
		
	}

	@Override
	public void onTick(TimedCompletion task, long millisUntilFinished) {
		updateSingleRow(task.ui_index, millisUntilFinished,task);
	}
	
	@Override
	public void onFinish(TimedCompletion task) {
		// A finished task is passed as zero milliseconds, which updateSingleRow treats as the
		// finish case.
		updateSingleRow(task.ui_index, 0,task);

	}
	
    public void updateSingleRow(int index, long millis,TimedCompletion task) {
    	// Converts the adapter position into a child index among the visible rows: with index 5
    	// and first visible position 3 it reads child 2. A row that is off screen gives null.
    	final View view = production_lv.getChildAt(index - production_lv.getFirstVisiblePosition());

        if (view == null) {
        	// Off-screen rows get no text update, but on finish all visible rows are redrawn so
        	// they show the new state.
        	if(millis<= 0)
        		production_lv.invalidateViews();
            return;
        }

    	TextView time_tv = (TextView)view.findViewById(R.id.prod_time_left);
       if(millis>0){
          
           try {
            	// Splits the remaining time into whole minutes and leftover seconds: 125000 ms
            	// gives 2 minutes and 125 - 120 = 5 seconds.
            	String timer = (""+String.format("%d min, %d sec", 
        	    
        		TimeUnit.MILLISECONDS.toMinutes(millis),
        	    TimeUnit.MILLISECONDS.toSeconds(millis) - 
        	    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
        	    
        	    time_tv.setText(timer);
        	    production_lv.invalidateViews();
			} catch (NullPointerException e) {
				
			}
       }else{
           // On finish the adapter rebinds this row through getView, with the existing view as
           // convertView. The returned view is not used.
           production_lv.getAdapter().getView(index, view, production_lv);
       }
    }

	@Override
	public void onResume() {
		super.onResume();
		// The registration under key 7 is undone in onStop, so ticks reach the list only between
		// resume and stop.
		TimedCompletionManager.getInstance().setListener(this,7);
		// No finish reached the rows while stopped, so they are redrawn from the current tasks.
		production_lv.invalidateViews();
		
		if(MyApplication.showProductionTut){
			// The flag is cleared before posting, so the tutorial shows once, after a 500 ms
			// delay.
			MyApplication.showProductionTut = false;
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showTutorialDialog("Manufacturing", "You can now manufacture products!\n\nProducts manufacturing require natural resources and production technology",1);
					
				}
			}, 500);
		}
	}
	
	public void showTutorialDialog(String title,String sub,int mode){
		
		
		// The dialog is built on the activity registered by ProductionMain.onResume. With none
		// registered, nothing is shown and tut_mode stays unchanged.
		if(MyApplication.getCurrentActivity() != null){
			tut_mode = mode;
			final Dialog my_dialog = new Dialog(MyApplication.getCurrentActivity());
			my_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			my_dialog.setContentView(R.layout.new_assistant_help);
			Utills.setTransperentDialog(my_dialog);
		    my_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    my_dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		    AppResources.playSound(MyApplication.getAppContext(),"social");

			TextView title_tv = (TextView)my_dialog.findViewById(R.id.title);
			TextView subtitle = (TextView)my_dialog.findViewById(R.id.subtitle);
			final Button next_bt = (Button)my_dialog.findViewById(R.id.next_bt);
			TextView progress = (TextView)my_dialog.findViewById(R.id.tut_progress);
			ImageView sec_image = (ImageView)my_dialog.findViewById(R.id.sec_image);
			sec_image.setVisibility(View.GONE);
			title_tv.setText(title);
			subtitle.setText(sub);
			progress.setText("1/3");
			progress.setVisibility(View.GONE);

			
			next_bt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AppResources.playSound(MyApplication.getAppContext(),"general_button_click");
					// Advances the shared tutorial step to 2 and moves to the production research
					// tab, whose tab listener turns the pager.
					ProductionMain.mode_tutorial = 2;
					my_dialog.dismiss();
					getActivity().getActionBar().setSelectedNavigationItem(ProductionMain.TAB_PRODUCTION_RESEARCH);
				}
			});
		
			// The dialog can be closed only through the next button.
			my_dialog.setCanceledOnTouchOutside(false);
			my_dialog.setCancelable(false);
			my_dialog.getWindow().setGravity(Gravity.BOTTOM);
			my_dialog.show();
			
			Handler h = new Handler();
			// Four seconds after showing, the next button shakes, and the animation repeats three
			// more times.
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Animation shake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
					shake.setRepeatCount(3);
					next_bt.startAnimation(shake);
					
				}
			}, 4000);
		
		}
	
	}
	

	@Override
	public void onStop() {
		// Clears the same key 7 registration, so ticks stop reaching this fragment's views.
		TimedCompletionManager.getInstance().setListener(null,7);
		super.onStop();
	}

	/**
	 * Full refresh of the label plus a new adapter, run when the page becomes visible.
	 */
	public void setUI(){
		tech_label.setText(MyApplication
				.getAppContext().getResources().getString(R.string.production_tech_cl)+ ": " + ProductionManager.getInstance().getTechPower());
		setProducts();
	}
	
	/**
	 * A lighter refresh than setUI: the label is updated and the rows are redrawn with the
	 * existing adapter.
	 */
	public void onAssetPurchase(){
		tech_label.setText(MyApplication
				.getAppContext().getResources().getString(R.string.production_tech_cl)+ ": " + ProductionManager.getInstance().getTechPower());
		production_lv.invalidateViews();
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Views are null until onActivityCreated, so the refresh needs both visibility and
	    // is_activity_created.
	    if(isVisibleToUser && is_activity_created){
	    	setUI();
	    }
	}

}
