/*
 * Shows the news items in a list, using a shared list layout with its income, trend button and
 * video views hidden. onCreate marks low-numbered news items as read and sets a session flag.
 * onResume builds a new adapter each time, so the list and the empty message reflect the current
 * news. Pressing Back adds a slide-down transition.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.NewsItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewsItem;

public class UpdatesActivity extends Activity{
    VideoView video;					    TextView field, income;  			    ImageView icon;
    Context m_context; 					    ListView news_list;                     TextView no_lines;
    Button trendBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.lists_screens);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.lists_screens_titel);
        m_context=this;
        field=(TextView) findViewById(R.id.field); 	             no_lines=(TextView) findViewById(R.id.no_lines);
        field.setText( MyApplication.getAppContext().getResources().getString(R.string.updates));        icon=(ImageView) findViewById(R.id.icon); 			 icon.setImageResource(R.drawable.concesion_icon);
        trendBT=(Button) findViewById(R.id.trendBT) ;	       trendBT.setVisibility(View.GONE);          video=(VideoView)findViewById(R.id.VideoView) ;		video.setVisibility(View.GONE);
        income=(TextView)findViewById(R.id.income); 	           income.setVisibility(View.GONE);  	      ((TextView)findViewById(R.id.income_label)).setVisibility(View.GONE);
        news_list=(ListView)findViewById(R.id.LV);
        // Any exception while looking up or styling the main layout is printed and the screen
        // still opens, only without the background.
        try {
            LinearLayout lay = (LinearLayout)findViewById(R.id.main_layout);
            lay.setBackgroundResource(R.drawable.business_bg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // App-wide marker that the updates screen has been opened during this session.
        MyApplication.is_updates_opened_in_sess = true;
        updateUpdatesAsRead();

    }


    private void setNewsList() {
        NewsItemAdapter adapter=new NewsItemAdapter(m_context,AppResources.getNews());
        news_list.setAdapter(adapter);
        // The adapter is set before this check, so even a null or empty news list gets an adapter,
        // alongside the "no updates" label.
        if (AppResources.getNews() == null || AppResources.getNews().size() == 0)
        {
            no_lines.setText( MyApplication.getAppContext().getResources().getString(R.string.no_updates));
            no_lines.setVisibility(View.VISIBLE);
        }
        else no_lines.setVisibility(View.GONE);
    }


    private void updateUpdatesAsRead() {
            if (AppResources.getNews() != null)
            for (NewsItem i : AppResources.getNews())
            {
                // Only items with an id below 100 are marked read here; higher ids keep their
                // state.
                if (i.id<100)
                    i.setAsRead();
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-down animation applies to the closing
        // activity.
        overridePendingTransition (R.anim.slide_down,R.anim.slide_out_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        setNewsList();

    }




    @Override
    protected void onStart() {

        super.onStart();

    }


    @Override
    protected void onPause() {

        super.onPause();

    }

}
