/*
 * Lists the missions from the MissionsManager singleton, reusing a generic list-screen layout with
 * its trend button, video and income views hidden. Each onResume registers the activity as the
 * manager's listener, records it as MyApplication's current activity, asks the manager to update
 * mission progress and builds the adapter. The manager can then call ListViewUpdated to rebuild
 * the list until onPause removes the listener. On creation, a one-time intro dialog appears while
 * a shared-preferences flag is still unset.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.MissionsAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IListViewUpdated;
import com.michael.tycoon_company_manager.managers.SoundUtills;

public class MissionsActivity extends Activity implements IListViewUpdated {
    TextView income;
    Button trendBT;
    VideoView video;
    MissionsAdapter adapter;
    Context m_context;
    ListView missions_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the title layout
        // holding field and icon is installed only after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.lists_screens);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.lists_screens_titel);
        m_context = this;

        TextView field = findViewById(R.id.field);
        field.setText(MyApplication.getAppContext().getResources().getString(R.string.missions_uc));
        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.missions_icon);

        trendBT = findViewById(R.id.trendBT);
        trendBT.setVisibility(View.GONE);
        video = findViewById(R.id.VideoView);
        video.setVisibility(View.GONE);
        TextView incomeView = findViewById(R.id.income);
        incomeView.setVisibility(View.GONE);
        TextView income_label = findViewById(R.id.income_label);
        income_label.setVisibility(View.GONE);
        missions_list = findViewById(R.id.LV);

        // Setting the background is wrapped so that a failure is printed and the rest of the
        // screen still loads.
        try {
            LinearLayout lay = findViewById(R.id.main_layout);
            lay.setBackgroundResource(R.drawable.business_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag defaults to true, so the intro shows on every creation until the dialog's next
        // button stores false.
        boolean firstTime = AppResources.getSharedPrefs().getBoolean("miss_fir_tim_act", true);
        if (firstTime)
            showBuyIntroDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applying the transition after super.onBackPressed gives the closing screen the
        // slide-down animation.
        overridePendingTransition(R.anim.slide_down, R.anim.slide_out_down);
    }

    private void showBuyIntroDialog() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);
        final Window win = dialog.getWindow();
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        AppResources.playSound(m_context, "social");

        TextView title = dialog.findViewById(R.id.title);
        title.setText(MyApplication.getAppContext().getResources().getString(R.string.missions_uc));
        TextView subtitle = dialog.findViewById(R.id.subtitle);
        subtitle.setText(MyApplication.getAppContext().getResources().getString(R.string.missions_tut));

        TextView progress = dialog.findViewById(R.id.tut_progress);
        progress.setVisibility(View.GONE);
        Button next = dialog.findViewById(R.id.next_bt);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.getSharedPrefs().edit().putBoolean("miss_fir_tim_act", false).apply();
                dialog.dismiss();
            }
        });
        // The voice clip starts 500 ms after the call rather than immediately.
        SoundUtills.playSoundWithDelay(R.raw.completing_missions_will_earn_you, 500L);
        // Because the dialog can be dismissed neither by outside touch nor by back, the next
        // button is the only way out, and it always clears the first-time flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        win.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MissionsManager.getInstance().setListener(this);
        MyApplication.setCurrentActivity(this);
        // Progress is updated before the adapter is built from getMissions.
        MissionsManager.getInstance().updateMissionsProgress();
        setAdapter();
    }

    private void setAdapter() {
        // Each call replaces the adapter with a new one over the manager's current missions list,
        // rather than notifying the existing adapter.
        adapter = new MissionsAdapter(this, MissionsManager.getInstance().getMissions());
        missions_list.setAdapter(adapter);
    }

    @Override
    public void ListViewUpdated() {
        setAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This clears the listener set in onResume, so the manager stops calling ListViewUpdated
        // while the screen is paused.
        MissionsManager.getInstance().removeListener();
    }
}
