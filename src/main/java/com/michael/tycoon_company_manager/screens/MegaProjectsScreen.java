/*
 * Shows the mega projects list as a tab of the production screen, using an adapter built from
 * ProductionManager's mega projects. While the tab is resumed it listens on the mega project
 * channel of TimedCompletionManager. Each tick rebinds the one visible row named by the task's
 * ui_index, and a finish rebuilds the whole list. When ProductionMain sets tutorial mode 99, the
 * tab's first visible moment shows a tutorial dialog after a delay. Its Next button clears the
 * mode and finishes the host activity with RESULT_OK.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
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
import com.michael.tycoon_company_manager.adapters.MegaProjectsItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;

/**
 * The Mega Projects tab of the production screen. Projects under construction count down on the
 * mega project channel. Opened for the mega projects tutorial, it explains the projects and then
 * reports the tutorial done.
 */
public class MegaProjectsScreen extends Fragment implements ITimedCompletionTaskListener {

    ListView mega_projects_lv;
    /**
     * Replaced with a new adapter each time the list is rebuilt, so it always reflects
     * ProductionManager's current projects.
     */
    MegaProjectsItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mega_projects_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mega_projects_lv = (ListView) getView().findViewById(R.id.mega_projects_lv);
        setProjectsList();
    }

    private void setProjectsList() {
        adapter = new MegaProjectsItemAdapter(ProductionManager.getInstance().getMegaProjects(), this);
        mega_projects_lv.setAdapter(adapter);
    }

    /**
     * Called after a project is started or its offer is taken.
     */
    public void onAssetPurchased() {
        // Before onActivityCreated the list view has not been looked up, so calls made that early
        // are ignored.
        if (mega_projects_lv != null) {
            setProjectsList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TimedCompletionManager.getInstance().setListener(this, TimedCompletionManager.CHANNEL_MEGA_PROJECT);
        // The list is rebuilt on every resume, so projects that changed while the tab was away are
        // shown fresh.
        onAssetPurchased();
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long millisUntilFinished) {
        updateSingleRow(timedCompletion.ui_index);
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion) {
        onAssetPurchased();
    }

    /**
     * Rebinds an on-screen row, which redraws its countdown.
     */
    public void updateSingleRow(int index) {
        // Ticks can arrive before the view is created; they are dropped until then.
        if (mega_projects_lv == null) {
            return;
        }
        // Converts the adapter position into a child index among the visible rows. For example,
        // index 7 with the first visible position at 5 gives child 2. A row that is scrolled off
        // screen gives null and is skipped.
        View view = mega_projects_lv.getChildAt(index - mega_projects_lv.getFirstVisiblePosition());
        if (view != null) {
            // The view returned by getView is ignored, so the redraw relies on the adapter binding
            // into the view it is handed.
            mega_projects_lv.getAdapter().getView(index, view, mega_projects_lv);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ProductionMain sets mode 99 when it opens straight on this tab for the tutorial.
        if (isVisibleToUser && ProductionMain.mode_tutorial == 99) {
            // The 500 ms delay lets the tab settle before the dialog opens. The Handler is created
            // on the thread that delivers the visibility change.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorialDialog(MyApplication.getAppContext().getResources().getString(R.string.mega_projects_tut_title),
                            MyApplication.getAppContext().getResources().getString(R.string.mega_projects_tut));
                }
            }, 500);
        }
    }

    /**
     * Next ends the tutorial: the production screen closes with RESULT_OK for its opener, and the
     * home screen goes on to the next step.
     */
    public void showTutorialDialog(String title_text, String text) {
        // The dialog needs a live activity to attach to, so without one nothing is shown.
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
                // Resetting the mode stops the dialog from appearing again when the tab becomes
                // visible later.
                ProductionMain.mode_tutorial = 0;
                MyApplication.after_mega_projects_tut = true;
                dialog.dismiss();
                // After the dialog is dismissed the fragment may be detached, and getActivity()
                // would then be null, so the finish is skipped in that case.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }
}
