/*
 * Draws one battle and counts its remaining time down. Every redraw goes through showBattle, which
 * is called from onCreate with the manager's cached battle and again from
 * onAllianceBattleDataReceived when the resume fetch replies. The screen is its own
 * ITimedCompletionTaskListener, so the CountDownTimerClass it creates calls back into onTick and
 * onFinish, and both write time_left_tv. One timer field is shared. showBattle and onStop each
 * cancel it before anything else, so at most one countdown writes to the views.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AllianceBattleContributer;
import com.michael.tycoon_company_manager.classes.AllianceBattleData;
import com.michael.tycoon_company_manager.classes.AllianceBattleTimeLeft;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IAllianceBattleListener;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;

import java.util.concurrent.TimeUnit;

/**
 * The alliance's current battle: both alliances (flag, name, world rank, score) and the time left.
 * It shows AllianceBattleManager's battle at once and refreshes it from the server on resume.
 */
public class AllianceBattleScreen extends Activity implements IAllianceBattleListener, ITimedCompletionTaskListener {

    LinearLayout battle_ll;
    TextView status_tv, time_left_tv;
    /**
     * The running countdown, replaced by every showBattle that has time left; null until such a
     * battle is shown.
     */
    CountDownTimerClass timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alliance_battle_screen);
        battle_ll = (LinearLayout) findViewById(R.id.battle_ll);
        status_tv = (TextView) findViewById(R.id.battle_status_tv);
        time_left_tv = (TextView) findViewById(R.id.battle_time_left_tv);
        showBattle(AllianceBattleManager.getInstance().getBattleDetails());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        // The battle is the alliance's, so there is nothing to ask for without one.
        if (AppResources.my_alliance != null) {
            // The reply comes back through onAllianceBattleDataReceived, which redraws through
            // showBattle and restarts the countdown that onStop cancelled.
            RestHttpClientUsage.fetchAllianceBattle(0, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ticks once the screen is hidden. Only a later showBattle, such as the one the
        // resume fetch's reply triggers, starts a countdown again.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * A null battle or battle_id -99 means there is none.
     */
    private void showBattle(AllianceBattleData battle) {
        // Cancelled first, so a refreshed battle never leaves two timers writing to time_left_tv.
        if (timer != null) {
            timer.cancel();
        }
        if (battle == null || battle.battle_id == -99) {
            battle_ll.setVisibility(View.GONE);
            status_tv.setVisibility(View.VISIBLE);
            // The status tells a player with no alliance apart from an alliance that has no battle
            // running.
            status_tv.setText(getString(AppResources.my_alliance == null ? R.string.battle_join_an_alliance : R.string.battle_no_battle));
            return;
        }
        status_tv.setVisibility(View.GONE);
        battle_ll.setVisibility(View.VISIBLE);
        showAlliance(battle.alliance_1, R.id.battle_flag_1, R.id.battle_name_1, R.id.battle_rank_1, R.id.battle_score_1);
        showAlliance(battle.alliance_2, R.id.battle_flag_2, R.id.battle_name_2, R.id.battle_rank_2, R.id.battle_score_2);
        // A time_to_end of zero or less shows the over text at once. onFinish gets null because no
        // TimedCompletion belongs to this countdown.
        if (battle.time_to_end > 0) {
            timer = new CountDownTimerClass(battle.time_to_end, 1000, this);
            timer.start();
        } else {
            onFinish(null);
        }
    }

    private void showAlliance(AllianceBattleData.BattleAlliance alliance, int flag_id, int name_id, int rank_id, int score_id) {
        Utills.setFlag((ImageView) findViewById(flag_id), alliance.country);
        ((TextView) findViewById(name_id)).setText(alliance.name);
        ((TextView) findViewById(rank_id)).setText("WR: " + alliance.world_rank);
        ((TextView) findViewById(score_id)).setText("" + alliance.getTotalScroe());
    }

    @Override
    public void onAllianceBattleDataReceived(AllianceBattleData battleDetails) {
        showBattle(battleDetails);
    }

    @Override
    public void onAllianceBattleContributerDataReceived(AllianceBattleContributer battleContributers) {
    }

    @Override
    public void onAllianceBattleDataFailed() {
    }

    @Override
    public void onAllianceBattleTimeReceived(AllianceBattleTimeLeft time_left) {
    }

    @Override
    public void onTick(TimedCompletion task, long millisUntilFinished) {
        // Hours are not wrapped, so they can pass 24. For example, 3725000 ms gives 1 hour, 62 %
        // 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05.
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
        time_left_tv.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    @Override
    public void onFinish(TimedCompletion task) {
        time_left_tv.setText(getString(R.string.battle_over));
    }
}
