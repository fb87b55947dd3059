/*
 * Binds each mission to a recycled row with its title, capped progress as text and as a bar,
 * reward text, and a claim button. The button's label and enabled state follow whether the mission
 * is claimed and completed. Claiming goes through MissionsManager.claimMission. Only when that
 * reports success does the row play a sound, toast the reward and redraw the list.
 */
package com.michael.tycoon_company_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Mission;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;

import java.util.ArrayList;

/**
 * Rows of the missions screen: the mission, its progress, its reward and a claim button that is
 * enabled once the mission is completed and not yet claimed.
 */
public class MissionsAdapter extends BaseAdapter {

    Context m_context;
    ArrayList<Mission> missions;

    public MissionsAdapter(Context context, ArrayList<Mission> missions) {
        this.m_context = context;
        this.missions = missions;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return missions.size();
    }

    @Override
    public Object getItem(int position) {
        return missions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.mission_row, parent, false);
        }
        final Mission mission = missions.get(position);

        ((TextView) convertView.findViewById(R.id.mission_title)).setText(mission.title);

        // Progress above target is shown as the target, e.g. progress 12 of 10 shows "10/10" and a
        // full bar.
        long shown_progress = Math.min(mission.progress, mission.target);
        ((TextView) convertView.findViewById(R.id.mission_progress_tv)).setText(shown_progress + "/" + mission.target);
        ProgressBar progress_pb = (ProgressBar) convertView.findViewById(R.id.mission_progress_pb);
        // The bar's max and progress are the int casts of the target and the capped progress.
        progress_pb.setMax((int) mission.target);
        progress_pb.setProgress((int) shown_progress);

        ((TextView) convertView.findViewById(R.id.mission_reward)).setText(getRewardText(mission));

        Button claim = (Button) convertView.findViewById(R.id.mission_claim_bt);
        // A claimed mission is always disabled; an unclaimed one is enabled only once isCompleted
        // is true.
        if (mission.is_claimed) {
            claim.setText(MyApplication.getAppContext().getResources().getString(R.string.mission_claimed));
            claim.setEnabled(false);
        } else {
            claim.setText(MyApplication.getAppContext().getResources().getString(R.string.mission_claim));
            claim.setEnabled(mission.isCompleted());
        }
        claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound, toast and redraw happen only when the manager reports that the claim
                // succeeded.
                if (MissionsManager.getInstance().claimMission(mission)) {
                    AppResources.playSound(m_context, "social");
                    AppResources.ShowToast(m_context, MyApplication.getAppContext().getResources().getString(R.string.rewarded) + " " + getRewardText(mission) + "!", Toast.LENGTH_SHORT);
                    // Redraws every row from the missions' current state, so the button label and
                    // enabled state are bound again.
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    private String getRewardText(Mission mission) {
        // Cash rewards show as "$" and the formatted amount; every other reward type is shown as
        // gold coins, e.g. 5 followed by the gold_coins label.
        if (mission.reward_type == MissionsManager.REWARD_TYPE_CASH) {
            return "$" + AppResources.formatAsMoney(mission.reward);
        }
        return mission.reward + " " + MyApplication.getAppContext().getResources().getString(R.string.gold_coins);
    }
}
