package com.michael.tycoon_company_manager.screens;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.ChatMessagesManager;
import com.michael.tycoon_company_manager.classes.MyApplication;

/**
 * The chat rooms, one swiped page each: tips and tricks (chat type 1), misc (type 2) and the
 * country chat. The chat fragments refresh only while this class, by its simple name "ChatRoom",
 * is the current activity. The world chat is polled while this screen is started.
 */
public class ChatRoom extends FragmentActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room);
        pager = (ViewPager) findViewById(R.id.chat_room_pager);
        // Built with the one-argument constructor, so CountryChatRoom hears setUserVisibleHint.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new TipsAndTricksFragment();
                }
                if (position == 1) {
                    return new MiscFragment();
                }
                return new CountryChatRoom();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // The fragments look their views up through this activity, so all three are kept alive.
        pager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChatMessagesManager.getInstance().startMessagesFetch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChatMessagesManager.getInstance().stopFetch();
    }
}
