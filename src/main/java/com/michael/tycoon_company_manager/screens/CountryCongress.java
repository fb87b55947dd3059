package com.michael.tycoon_company_manager.screens;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.ActionBar.Tab;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WarsManager;

/**
 * The national congress of the player's country, from level 10: action-bar tabs over a ViewPager
 * with the country's wars (its data and the player's patriotism), the resolutions, the congress
 * technologies and the country chat. Opened from the home's congress icon, the map's congress
 * button and a war line on the map; the extra "tutorial" = "1" starts the five-step congress
 * tutorial, which the tabs carry on through mode_tutorial.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class CountryCongress extends FragmentActivity implements ActionBar.TabListener {

    /**
     * These indices follow the order of the tabs array; each tab's position is its pager page.
     */
    public static int TAB_WARS = 0;
    public static int TAB_RESOLUTIONS = 1;
    public static int TAB_TECH = 2;
    public static int TAB_CHAT = 3;

    /**
     * The congress tutorial step the next tab shows: 0 none, 1 wars, 2 resolutions, 3 technologies.
     */
    public static int mode_tutorial = 0;

    private String[] tabs = {"Wars", "Resolutions", "Technologies", "Chat"};
    private ViewPager viewPager;
    private ActionBar actionBar;
    Context m_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.chat_room);
        m_context = this;

        if ("1".equals(getIntent().getStringExtra("tutorial")))
            mode_tutorial = 1;
        else
            mode_tutorial = 0;

        // The congress screens read the managers' data, so they are started here too.
        WarsManager.getInstance().init();
        ResolutionsManager.getInstance().init();

        viewPager = (ViewPager) findViewById(R.id.chat_room_pager);
        viewPager.setAdapter(new CongressAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(tabs.length - 1);

        initActionBar();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                AppResources.playSound(m_context, "screen_slide");
                actionBar.setSelectedNavigationItem(position);
            }
        });
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        View customView = LayoutInflater.from(this).inflate(R.layout.lists_screens_titel, null);
        actionBar.setCustomView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((TextView) customView.findViewById(R.id.field)).setText(getResources().getString(R.string.national_congress));
        ImageView icon = (ImageView) customView.findViewById(R.id.icon);
        icon.getLayoutParams().height = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
        icon.getLayoutParams().width = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
        icon.setImageResource(R.drawable.war_room_icon);
        ((TextView) customView.findViewById(R.id.income_label)).setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.income)).setVisibility(View.GONE);
        ((Button) customView.findViewById(R.id.trendBT)).setVisibility(View.GONE);

        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onBackPressed() {
        mode_tutorial = 0;
        finish();
    }

    /**
     * The four congress tabs. The default behaviour is kept, because the tabs act in
     * setUserVisibleHint when they become the shown page.
     */
    private static class CongressAdapter extends FragmentPagerAdapter {

        CongressAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == TAB_WARS)
                return new CongressWarsFragment();
            if (position == TAB_RESOLUTIONS)
                return new ResolutionsScreen();
            if (position == TAB_TECH)
                return new CongressTechFragment();
            return new CountryChatRoom();
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Two steps of the five-step tutorial, shown on a tab: first_step with the first title and text,
     * then the next; the second step's Next sets mode_tutorial to next_mode and selects next_tab.
     */
    static void showTutorialSteps(final Fragment tab, final int first_step, final int[] titles, final int[] texts,
                                  final int next_mode, final int next_tab) {
        if (MyApplication.getCurrentActivity() == null || tab.getActivity() == null)
            return;
        final Dialog dialog = Utills.newTutorialDialog(MyApplication.getCurrentActivity());

        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final TextView text = (TextView) dialog.findViewById(R.id.subtitle);
        final TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
        Button next_bt = (Button) dialog.findViewById(R.id.next_bt);

        title.setText(tab.getResources().getString(titles[0]));
        text.setText(tab.getResources().getString(texts[0]));
        tut_progress.setText(first_step + "/5");

        final int[] step = {first_step};
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(MyApplication.getCurrentActivity(), "general_button_click");
                if (step[0] == first_step) {
                    step[0] = first_step + 1;
                    tut_progress.setText(step[0] + "/5");
                    title.setText(tab.getResources().getString(titles[1]));
                    text.setText(tab.getResources().getString(texts[1]));
                } else {
                    dialog.dismiss();
                    mode_tutorial = next_mode;
                    tab.getActivity().getActionBar().setSelectedNavigationItem(next_tab);
                }
            }
        });

        dialog.show();
    }
}
