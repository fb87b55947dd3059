package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ProductionResearchItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

import java.util.concurrent.TimeUnit;

/**
 * The Research tab of the production screen: larger factories, manufacturing managers and the
 * premium production technologies. Running researches tick on the research channel. It is also
 * the third and last step of the production tutorial.
 */
public class ProductionGeneralTechScreen extends Fragment implements ITimedCompletionTaskListener {

    ListView research_lv;
    boolean is_activity_created = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.production_general_tech, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        research_lv = (ListView) getView().findViewById(R.id.general_research_lv);
        setUI();
        is_activity_created = true;
    }

    /**
     * Rebuilds the list from the current research levels. The adapter calls it after a purchase.
     */
    public void setUI() {
        // A finish can still arrive after the production screen is gone.
        if (getActivity() == null) {
            return;
        }
        ProductionResearchItemAdapter adapter = new ProductionResearchItemAdapter(getActivity(), ProductionManager.getInstance().getGeneralResearch(), this);
        research_lv.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        TimedCompletionManager.getInstance().setListener(this, TimedCompletionManager.CHANNEL_RESEARCH);
        setUI();
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
        updateSingleRow(timedCompletion.ui_index, millisUntilFinished);
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        updateSingleRow(timedCompletion.ui_index, 0);
    }

    /**
     * A tick writes the time left into the row when it is on screen. A finish rebuilds the list,
     * since the research changed a level or an unlock.
     */
    public void updateSingleRow(int index, long millis) {
        if (research_lv == null) {
            return;
        }
        if (millis <= 0) {
            setUI();
            return;
        }
        View view = research_lv.getChildAt(index - research_lv.getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        TextView time_tv = (TextView) view.findViewById(R.id.concession_type);
        time_tv.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Step 3 of the production tutorial, set by the production tech tab's Next.
        if (isVisibleToUser && ProductionMain.mode_tutorial == 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorialDialog(MyApplication.getAppContext().getResources().getString(R.string.production_research_tut_title),
                            MyApplication.getAppContext().getResources().getString(R.string.production_research_tut));
                }
            }, 500);
        }
    }

    /**
     * Next ends the production tutorial: the home screen goes on to the marketplace step and the
     * production screen closes.
     */
    public void showTutorialDialog(String title_text, String text) {
        if (MyApplication.getCurrentActivity() == null) {
            return;
        }
        final Dialog dialog = Utills.newTutorialDialog(MyApplication.getCurrentActivity());

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
        Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
        TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
        ImageView sec_icon = (ImageView) dialog.findViewById(R.id.sec_image);
        sec_icon.setVisibility(View.GONE);
        tut_progress.setVisibility(View.GONE);
        title.setText(title_text);
        subtitle.setText(text);

        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(MyApplication.getAppContext(), "general_button_click");
                ProductionMain.mode_tutorial = 0;
                MyApplication.isAfterProductionTutorial = true;
                dialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }
}
