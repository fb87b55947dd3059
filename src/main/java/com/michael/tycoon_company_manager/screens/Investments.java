/*
 * Shows the player's subsidiaries as a list screen whose rows come from
 * AppResources.getInvestments() through an InvestmentsItemAdapter. onCreate binds the header and
 * description views and sets their content, and it counts visits in shared preferences. onResume
 * registers this activity with TimedCompletionManager, rebuilds the list and, when
 * MyApplication.showSubsidiariesTut is set, opens a tutorial dialog with three steps. Timer
 * callbacks then rewrite the countdown text of one row, or reload the data when a timer ends. The
 * list view is found in onCreate but filled only in onResume, so the adapter stays null until the
 * first resume.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.InvestmentsItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

import java.util.concurrent.TimeUnit;

public class Investments extends Activity implements ITimedCompletionTaskListener {
    InvestmentsItemAdapter adapter;
    LinearLayout title_bar_rl;
    Context con;
    ListView investments_list;
    TextView field, income, desc_text;
    ImageView icon, banner_imv, close_bt, info_bt;
    LinearLayout income_ll;
    Context m_context;
    TextView trendTV;
    RelativeLayout text_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.new_lists_screen);
        // The custom title layout can only be installed after the content view exists, which fixes
        // the order of these two calls.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout
                .new_listst_screen_header);
        m_context = this;
        con = this;

        field = (TextView) findViewById(R.id.field);
        icon = (ImageView) findViewById(R.id.icon);
        income_ll = (LinearLayout) findViewById(R.id.income_ll);
        banner_imv = (ImageView) findViewById(R.id.banner_imv);
        desc_text = (TextView) findViewById(R.id.desc_text);
        close_bt = (ImageView) findViewById(R.id.close_bt);
        trendTV = (TextView) findViewById(R.id.trendTV);
        income = (TextView) findViewById(R.id.income);
        title_bar_rl = (LinearLayout) findViewById(R.id.title_bar_rl);
        info_bt = (ImageView) findViewById(R.id.info_bt);
        text_rl = (RelativeLayout) findViewById(R.id.text_rl);

        setHeader();
        setScreenMeta();

        investments_list = (ListView) findViewById(R.id.LV);
    }

    private void setScreenMeta() {
        banner_imv.setImageResource(R.drawable.subsidiaries_banner);
        desc_text.setText("Using Subsidiaries you can perform many various actions on the world map. For example mine for resources, trade on NYSE Stock market and much more");
        trendTV.setVisibility(View.GONE);
        income_ll.setVisibility(View.GONE);

        // The counter is read before this visit adds to it, so the info button first appears on
        // the ninth opening, when the stored count is 8. Until then the description stays visible
        // and the button is hidden.
        if (AppResources.getSharedPrefs().getInt("inve_scre_vis", 0) > 7) {
            info_bt.setVisibility(View.VISIBLE);
            text_rl.setVisibility(View.GONE);
            info_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the description panel, and the yellow icon shows that the
                    // panel is open.
                    if (text_rl.getVisibility() == View.GONE) {
                        info_bt.setImageResource(R.drawable.info_btn_features_yellow);
                        text_rl.setVisibility(View.VISIBLE);
                    } else {
                        info_bt.setImageResource(R.drawable.info_btn_features);
                        text_rl.setVisibility(View.GONE);
                    }
                }
            });
        } else
            info_bt.setVisibility(View.GONE);

        // The count rises on every onCreate, and apply writes it asynchronously.
        int times_visited = AppResources.getSharedPrefs().getInt("inve_scre_vis", 0);
        AppResources.getSharedPrefs().edit().putInt("inve_scre_vis", times_visited + 1).apply();
    }

    private void setHeader() {
        field.setText("SUBSIDIARIES");
        icon.setImageResource(R.drawable.subsidiaries_icon);
        title_bar_rl.setBackgroundColor(MyApplication.getAppContext().getResources().getColor(R.color.subsidiaries_heder_color));
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The data is rebuilt and a new adapter replaces the old one on every call, so each resume
     * starts from fresh rows.
     */
    private void fillInvesmtnets() {
        AppResources.fillInvestments();

        adapter = new InvestmentsItemAdapter(this, AppResources.getInvestments());
        investments_list.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here routes timer ticks and finishes to onTick and onFinish while this
        // screen is in front.
        TimedCompletionManager.getInstance().setListener(this, 4);
        MyApplication.setCurrentActivity(this);

        setUI();

        // The flag is cleared first so the tutorial opens only once per setting. The description
        // panel is hidden while the dialog is shown.
        if (MyApplication.showSubsidiariesTut) {
            MyApplication.showSubsidiariesTut = false;
            FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_12", "tut_"));
            text_rl.setVisibility(View.GONE);
            showTutorialDialog("Subsidiaries", "Subsidiaries allow you to purchase and invest in different kinds of companies\n\nUsing these companies you can perform various actions on the game world map", 0);
        }
    }


    /**
     * The dialog is built on MyApplication's current activity and is skipped when there is none.
     * mode picks the starting step. Each button press moves through steps 0, 1 and 2, and step 2
     * dismisses the dialog. Because the dialog can't be cancelled, the last step is the only way
     * to close it. The steps use adapter, which setUI has already created by the time onResume
     * calls this method.
     */
    public void showTutorialDialog(String title, String subtitle, int mode) {

        if (MyApplication.getCurrentActivity() == null)
            return;

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppResources.playSound(m_context,"social");

        TextView title_tv = (TextView) dialog.findViewById(R.id.title);
        final TextView subtitle_tv = (TextView) dialog.findViewById(R.id.subtitle);

        Button dialogButton = (Button) dialog.findViewById(R.id.next_bt);
        final TextView progress_tv = (TextView) dialog.findViewById(R.id.tut_progress);


        title_tv.setText(title);
        subtitle_tv.setText(subtitle);
        progress_tv.setVisibility(View.GONE);

        // A one-element array lets the anonymous listener change the current step, because a
        // captured local variable must stay effectively final.
        final int[] temp_mode = {mode};

        // each click advances the tutorial; the last step closes the dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context,"general_button_click");
                if (temp_mode[0] == 0) {

                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_13", "tut_"));

                    // Step 0 animates row 0 with true, and later steps call animateRow with false.
                    // This pairs the step text with the row it talks about.
                    adapter.animateRow(0, investments_list, true);
                    subtitle_tv.setText("Notice that you already own a mining company\n\nYou can purchase and upgrade your companies, upgrading them will increase their winnings");
                    temp_mode[0] = 1;
                } else if (temp_mode[0] == 1) {
                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_14", "tut_"));
                    subtitle_tv.setText("Let's see more details about your mining company and explore relevant sites in the world map");
                    temp_mode[0] = 2;
                    adapter.animateRow(1, investments_list, false);

                } else if (temp_mode[0] == 2) {
                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_15", "tut_"));
                    adapter.animateRow(0, investments_list, false);
                    // The last step opens the adapter's tutorial unit before the dialog goes away.
                    adapter.openTutorialUnit();
                    dialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public void setUI() {
        fillInvesmtnets();

    }

    /**
     * Reloads the data and redraws the rows that already exist, keeping the current adapter.
     */
    public void onAssetPurchase() {
        AppResources.fillInvestments();
        investments_list.invalidateViews();
    }


    @Override
    public void onTick(TimedCompletion timed_completion, long millisUntilFinished_temp) {
        // ui_index is the list position of the row that this timer belongs to.
        updateSingleRow(timed_completion.ui_index, millisUntilFinished_temp, timed_completion);
    }

    @Override
    public void onFinish(TimedCompletion timed_completion) {
        updateSingleRow(timed_completion.ui_index, 0, timed_completion);
    }

    /**
     * ListView children hold only the visible rows, so the position is shifted by the first
     * visible one. For example, index 5 with first visible position 3 gives child 2. A null child
     * means the row is off screen: a finished timer still reloads the data and redraws, while a
     * running one is skipped. For a visible row, 125000 ms gives 2 minutes and 125 − 120 = 5
     * seconds, shown as "2 min, 5 sec". When the time has run out, the adapter rebinds that row in
     * place, with rowView passed as the view to reuse.
     */
    public void updateSingleRow(int index, long millisUntilFinished_temp, TimedCompletion timed_completion) {

        // First get the view that represents the entry
        View rowView = investments_list.getChildAt(index - investments_list.getFirstVisiblePosition());
        if (rowView == null) {
            if (millisUntilFinished_temp <= 0) {
                AppResources.fillInvestments();
                investments_list.invalidateViews();
            }
            return;
        }
        TextView TimeTV = (TextView) rowView.findViewById(R.id.temp_val);

        // Update the view if visible
        if (millisUntilFinished_temp > 0) {
            try {
                long mins = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished_temp);
                long secs = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished_temp) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished_temp));
                TimeTV.setText("" + String.format("%d min, %d sec", mins, secs));
                investments_list.invalidateViews();
            } catch (NullPointerException exc) {
            }
        } else {// Otherwise call the adapter directly
            AppResources.fillInvestments();
            investments_list.getAdapter().getView(index, rowView, investments_list);
        }
    }
}
