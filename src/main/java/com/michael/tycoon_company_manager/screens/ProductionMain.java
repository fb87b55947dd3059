/*
 * Hosts the production screens as a swipeable pager whose pages are mirrored by action bar tabs,
 * one tab per entry in tabs. Swiping selects the matching tab, and selecting a tab moves the
 * pager, so the two listeners keep page and tab in step. The static fields are state shared with
 * the pages. mode_tutorial is set here from the launching intent or the showMegaProjects flag, and
 * ProductionScreen sets it again. tabToShow is reset on each resume.
 */
package com.michael.tycoon_company_manager.screens;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ProductionAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ZoomOutPageTransformer;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ProductionMain extends FragmentActivity implements ActionBar.TabListener {

	public static int TAB_MANUFACTURING = 0;
	public static int TAB_PRODUCTION_RESEARCH = 1;
	public static int TAB_RESEARCH = 2;
	public static int TAB_MEGA_PROJECTS = 3;
	
	private ViewPager viewPager;
	private ProductionAdapter mAdapter;
	private ActionBar actionBar;
	// Tab titles
	private String[] tabs = { "Manufacturing", "Production Tech", "Research","Mega Projects" };
	private View mCustomView;
	private LayoutInflater mInflater;
	public static int tabToShow = -1;
	Context m_context;
	/**
	 * Shared tutorial step: 1 when the intent asks for the tutorial, 99 when opened for mega
	 * projects, and 2 after the manufacturing tutorial's button in ProductionScreen is pressed.
	 */
	public static int mode_tutorial = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.chat_room);
		m_context = this;
		

		// Initilization
		viewPager = (ViewPager) findViewById(R.id.chat_room_pager);
		mAdapter = new ProductionAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		
		// Must follow setAdapter, because adding the first tab selects it, which calls
		// onTabSelected and so needs viewPager.
		initActionBar();

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// on changing the page
				// make respected tab selected
				AppResources.playSound(m_context, "screen_slide");
				// A tab tap moves the pager, which lands here again. Reselecting the already
				// selected tab goes to the empty onTabReselected, so the two listeners do not
				// loop. The sound plays on each page change either way.
				actionBar.setSelectedNavigationItem(arg0);
			}
		});
		
		// getStringExtra gives null when the extra is absent, hence the null test before equals.
		if(getIntent().getStringExtra("show_tutorial") != null && getIntent().getStringExtra("show_tutorial").equals("yes")){
			mode_tutorial = 1;
		}else if(MyApplication.showMegaProjects){
			// The flag is cleared so the mega projects jump happens once. Index 3 is
			// TAB_MEGA_PROJECTS, and selecting it moves the pager through onTabSelected.
			MyApplication.showMegaProjects = false;
			mode_tutorial = 99;
			actionBar.setSelectedNavigationItem(3);
		}
		
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	private void setHomeEnab(boolean ene) {
		// setHomeButtonEnabled exists only from API level 14, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= 14)
			actionBar.setHomeButtonEnabled(ene);

	}

	
	private void initActionBar(){

		// Initilization
		actionBar = getActionBar();
		actionBar
				.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		
		mInflater = LayoutInflater.from(this);
		 
		// A failure in any of these display calls is printed and ignored, so the custom view and
		// the tabs are still set up.
		try {
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		mCustomView = mInflater.inflate(R.layout.lists_screens_titel, null);
		LayoutParams p_tile = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(mCustomView, p_tile);
		View customView = getActionBar().getCustomView();
		((TextView) customView.findViewById(R.id.field)).setText(MyApplication
				.getAppContext().getResources().getString(R.string.production));
		ImageView icon = (ImageView) customView.findViewById(R.id.icon);
		// Sizes the icon to 40 density-independent pixels using the system density; at density 2.0
		// it becomes 80 by 80 pixels.
		icon.getLayoutParams().height = (int) (40 * Resources.getSystem()
				.getDisplayMetrics().density);
		icon.getLayoutParams().width = (int) (40 * Resources.getSystem()
				.getDisplayMetrics().density);
		icon.setImageResource(R.drawable.marketplace_icon);
		LinearLayout main_ll = (LinearLayout) customView
				.findViewById(R.id.main_layout);
		main_ll.setBackgroundResource(R.drawable.tranportation_bg);

		((TextView) customView.findViewById(R.id.income_label))
				.setVisibility(View.GONE);
		((TextView) customView.findViewById(R.id.income))
				.setVisibility(View.GONE);
		((Button) customView.findViewById(R.id.trendBT))
				.setVisibility(View.GONE);

		// Adding Tabs
		for (String tab_name : tabs) {
			// Each tab's position in this loop is the index that the TAB_ constants and the pager
			// pages use.
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}
		
	}

	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
       return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this activity as current, which ProductionScreen needs to build its tutorial
		// dialog.
		MyApplication.setCurrentActivity(this);
		tabToShow = -1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	
}
