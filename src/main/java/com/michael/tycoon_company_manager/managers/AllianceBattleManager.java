/*
 * Tracks the player's current alliance battle through one lazily created instance. The latest
 * battle data stays in memory, while the battle id, credential, active flag, fetch time and
 * acknowledged result id go to shared preferences. fetchAllianceBattle asks the server at most
 * once per interval. setAllianceBattaleData stores what arrives and opens a start or result dialog
 * when a newer battle id appears. From the result dialog, claimAllianceBattleReward fetches the
 * player's contribution, turns it into a tier and reward, and the reward dialog credits cash and
 * gold coins. onBattleScoreAchieved reports scores while a battle is flagged active.
 */
package com.michael.tycoon_company_manager.managers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AllianceBattleContributer;
import com.michael.tycoon_company_manager.classes.AllianceBattleData;
import com.michael.tycoon_company_manager.classes.AllianceBattleReward;
import com.michael.tycoon_company_manager.classes.AllianceBattleTimeLeft;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IAllianceBattleListener;

public class AllianceBattleManager {
    /**
     * Created on the first getInstance call; the private constructor keeps other classes from
     * making a second copy.
     */
    private static AllianceBattleManager instance;
    /**
     * Shared preference keys, so the battle state survives after the in-memory battleDetails is
     * lost, for example when the process restarts.
     */
    private static final String IS_ACTIVE_BATTLE = "all_bat_act";
    private static final String CUR_BATTLE_ID_KEY = "all_bat_l_id";
    private static final String LAST_BATTLE_FETCHED_TIME_KEY = "alli_bat_l_fet";
    private static final String CUR_BATTLE_CRED_KEY = "cur_alli_bat_cred";
    /**
     * Compared with differences of ServerTimeManager times, so its unit is whatever that clock
     * reports.
     */
    private static final long INTERVAL_FOR_FETCHING_ALLIANCE_BATTLE = 1000;
    private static final int MODE_BATTLE_STARTED = 0;
    private static final int MODE_BATTLE_RESULTS = 1;
    IAllianceBattleListener listener;
    /**
     * Latest battle data. It is null until setAllianceBattaleData receives a battle and null again
     * after a -99 reply. The dialog and reward code read it without a null check, so they must run
     * only after it is set.
     */
    AllianceBattleData battleDetails;
    /**
     * Highest battle id whose result dialog has been shown, so each battle's result appears once.
     */
    private static final String LAST_ACK_BATTLE_RESULTS_ID = "ack_batt_res_id";
    /**
     * Tiers returned by getContributerType, ordered from no score to high score.
     */
    private static final int NO_CONTRIBUTION = 0;
    private static final int LOW_CONTRIBUTION = 1;
    private static final int MEDIUM_CONTRIBUTION = 2;
    private static final int HIGH_CONTRIBUTION = 3;
    /**
     * Coin amounts passed as the first reward argument. For both a win and a loss, these three
     * pairs serve the low, medium and high tiers in that order.
     */
    private static final int BATTLE_WIN_COINS_BASE = 5;
    private static final int BATTLE_LOSE_COINS_BASE = 2;
    private static final int BATTLE_WIN_BASE_CONTRIBUTER = 10;
    private static final int BATTLE_LOSE_BASE_CONTRIBUTER = 5;
    private static final int BATTLE_WIN_ADVANCED_CONTRIBUTER = 20;
    private static final int BATTLE_LOSE_ADVANCED_CONTRIBUTER = 10;

    public static AllianceBattleManager getInstance() {
        if (instance == null) {
            instance = new AllianceBattleManager();
        }
        return instance;
    }

    public void setAllianceBattleListener(IAllianceBattleListener listener) {
        this.listener = listener;
    }

    public AllianceBattleData getBattleDetails() {
        return battleDetails;
    }

    private AllianceBattleManager() {

    }

    /**
     * Returns the same field as getBattleDetails.
     */
    public AllianceBattleData getAllianceBattleData() {
        return battleDetails;
    }

    public void fetchAllianceBattle() {
        Log.d(AppResources.TAG, "fetchAllianceBattle called");
        // The request is skipped only when data is already held and no more than the interval has
        // passed since the last stored fetch. For example, a last fetch at 5000 and a current time
        // of 5800 give 800, which is not above 1000, so nothing is sent. With battleDetails null
        // the check always falls through, so a cleared battle is fetched again at once.
        if (battleDetails!=null && (ServerTimeManager.getInstance().getTime() - AppResources.getSharedPrefs().getLong(LAST_BATTLE_FETCHED_TIME_KEY, 0) <= INTERVAL_FOR_FETCHING_ALLIANCE_BATTLE)) {
            Log.d(AppResources.TAG, "fetchAllianceBattle not enough time passed");
            // not enough time passed
        } else {
            Log.d(AppResources.TAG, "fetchAllianceBattle called 2");
            // The two reads return 0 and false when their keys have never been written.
            int battleId = AppResources.getSharedPrefs().getInt(CUR_BATTLE_ID_KEY, 0);
            boolean isActiveBattle = AppResources.getSharedPrefs().getBoolean(IS_ACTIVE_BATTLE, false);


            if (isActiveBattle && battleId>0) {
                Log.d(AppResources.TAG, "fetchAllianceBattle called 3");

                // A known active battle is requested by its id; otherwise id 0 is sent. No
                // listener is passed in either case.
                RestHttpClientUsage.fetchAllianceBattle(battleId, null);
            } else {
                Log.d(AppResources.TAG, "fetchAllianceBattle called 4");

                RestHttpClientUsage.fetchAllianceBattle(0, null);
            }
        }
    }

    /**
     * A null argument only logs. Any non-null reply is stored and stamps the fetch time before the
     * branches, so even a -99 reply restarts the throttle window.
     */
    public void setAllianceBattaleData(AllianceBattleData battle_details) {
        if (battle_details != null) {
            this.battleDetails = battle_details;
            AppResources.getSharedPrefs().edit().putLong(LAST_BATTLE_FETCHED_TIME_KEY, ServerTimeManager.getInstance().getTime()).apply();
            // -99 marks that no battle is running. The active flag is cleared and the in-memory
            // data dropped, which also lets the next fetchAllianceBattle go through without
            // waiting.
            if (battle_details.battle_id == -99) {
                AppResources.getSharedPrefs().edit().putBoolean(IS_ACTIVE_BATTLE, false).apply();
                this.battleDetails = null;
            } else {
                // A battle id above the stored one means a new battle. The field was assigned
                // first because showBattleDialog reads battleDetails; only after the dialog opens
                // are the credential, id and active flag saved.
                if (battle_details.battle_id>AppResources.getSharedPrefs().getInt(CUR_BATTLE_ID_KEY, 0)) {
                    showBattleDialog(MODE_BATTLE_STARTED);
                    AppResources.getSharedPrefs().edit().putString(CUR_BATTLE_CRED_KEY, battle_details.getBattle_cred()).apply();
                    AppResources.getSharedPrefs().edit().putInt(CUR_BATTLE_ID_KEY, battle_details.battle_id).apply();
                    AppResources.getSharedPrefs().edit().putBoolean(IS_ACTIVE_BATTLE, true).apply();
                }

                // A new battle that arrives already ended opens both dialogs in turn. With stored
                // id 4 and last acknowledged id 4, battle 5 with time_to_end -10 shows the start
                // dialog and then the result dialog.
                if (battle_details.time_to_end<0) {
                    // battle is over
                    if (battle_details.battle_id>AppResources.getSharedPrefs().getInt(LAST_ACK_BATTLE_RESULTS_ID, 0)) {
                        showBattleDialog(MODE_BATTLE_RESULTS);
                        // Recording the acknowledged id and clearing the active flag keeps the
                        // result dialog from reopening and stops onBattleScoreAchieved from
                        // sending more scores.
                        AppResources.getSharedPrefs().edit().putInt(LAST_ACK_BATTLE_RESULTS_ID, battle_details.battle_id).apply();
                        AppResources.getSharedPrefs().edit().putInt(CUR_BATTLE_ID_KEY, battle_details.battle_id).apply();
                        AppResources.getSharedPrefs().edit().putBoolean(IS_ACTIVE_BATTLE, false).apply();
                    }
                }
            }


        } else {
            Log.d(AppResources.TAG,"AllianceBattleData is null");
        }
    }

    /**
     * Builds one shared layout for both modes over the current activity. Flags and names come from
     * battleDetails.alliance_1 and alliance_2 before the mode-specific part.
     */
    private void showBattleDialog(final int mode) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.battle_started_dialog);

        Utills.setTransperentDialog(dialog);

        AppResources.playSound(MyApplication.getCurrentActivity(), "social");

        TextView top_title = (TextView) dialog.findViewById(R.id.top_titleTV);
        ImageView close_iv = (ImageView) dialog.findViewById(R.id.close_iv);
        ImageView vs_iv = (ImageView) dialog.findViewById(R.id.vs_iv);
        ImageView win_icon_1 = (ImageView) dialog.findViewById(R.id.win_icon_1);
        ImageView win_icon_2 = (ImageView) dialog.findViewById(R.id.win_icon_2);
        ImageView flag_1 = (ImageView) dialog.findViewById(R.id.flag_1);
        ImageView flag_2 = (ImageView) dialog.findViewById(R.id.flag_2);
        TextView name_tv_1 = (TextView) dialog.findViewById(R.id.name_tv1);
        TextView name_tv_2 = (TextView) dialog.findViewById(R.id.name_tv2);
        TextView result_str = (TextView) dialog.findViewById(R.id.result_str);
        RelativeLayout rank_ll_1 = (RelativeLayout) dialog.findViewById(R.id.rank_ll_1);
        RelativeLayout rank_ll_2 = (RelativeLayout) dialog.findViewById(R.id.rank_ll_2);
        RelativeLayout score_ll_1 = (RelativeLayout) dialog.findViewById(R.id.score_ll_1);
        RelativeLayout score_ll_2 = (RelativeLayout) dialog.findViewById(R.id.score_ll_2);

        Button button = (Button) dialog.findViewById(R.id.confirm);
        Utills.setFlag(flag_1, battleDetails.alliance_1.country);
        Utills.setFlag(flag_2, battleDetails.alliance_2.country);
        name_tv_1.setText(battleDetails.alliance_1.name);
        name_tv_2.setText(battleDetails.alliance_2.name);

        // Start mode hides the scores, win icons and result text, and shows each alliance's world
        // rank instead.
        if (mode == MODE_BATTLE_STARTED) {
            top_title.setText("ALLIANCE BATTLE STARTED");
            score_ll_1.setVisibility(View.GONE);
            score_ll_2.setVisibility(View.GONE);
            win_icon_1.setVisibility(View.GONE);
            win_icon_2.setVisibility(View.GONE);
            result_str.setVisibility(View.GONE);

            TextView world_rank1 = (TextView) dialog.findViewById(R.id.world_rank);
            TextView world_rank2 = (TextView) dialog.findViewById(R.id.world_rank_2);
            world_rank1.setText("WR: " + battleDetails.alliance_1.world_rank);
            world_rank2.setText("WR: " + battleDetails.alliance_2.world_rank);

            button.setText("CONFIRM");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // Result mode hides the rank rows and shows the scores. The vs image gets a 35 dp top
            // margin, and requestLayout makes the changed layout params take effect.
            top_title.setText("ALLIANCE BATTLE RESULT");
            rank_ll_1.setVisibility(View.GONE);
            rank_ll_2.setVisibility(View.GONE);
            result_str.setVisibility(View.VISIBLE);
            score_ll_1.setVisibility(View.VISIBLE);
            score_ll_2.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)vs_iv.getLayoutParams();
            marginParams.setMargins(0, (int)Utills.dpToPx(MyApplication.getAppContext(), 35) , 0, 0);
            vs_iv.requestLayout();

            TextView score_tv_1 = (TextView) dialog.findViewById(R.id.score_1);
            TextView score_tv_2 = (TextView) dialog.findViewById(R.id.score_2);
            score_tv_1.setText("" + battleDetails.alliance_1.getTotalScroe());
            score_tv_2.setText("" + battleDetails.alliance_2.getTotalScroe());


            boolean is_win;
            // The higher score wins. is_win is true only if the player has an alliance whose id
            // matches the winner's, and a tie counts as a loss. For example, 120 against 90 with
            // the player in alliance_2 shows DEFEAT!
            if (battleDetails.alliance_1.getTotalScroe() > battleDetails.alliance_2.getTotalScroe()) {
                is_win = (AppResources.my_alliance == null) ? false : AppResources.my_alliance.getId() == battleDetails.alliance_1.getAlliance_id();
                win_icon_1.setVisibility(View.VISIBLE);
                win_icon_2.setVisibility(View.INVISIBLE);
            } else if (battleDetails.alliance_1.getTotalScroe() < battleDetails.alliance_2.getTotalScroe()) {
                is_win = (AppResources.my_alliance == null) ? false : AppResources.my_alliance.getId() == battleDetails.alliance_2.getAlliance_id();
                win_icon_2.setVisibility(View.VISIBLE);
                win_icon_1.setVisibility(View.INVISIBLE);
            } else {
                is_win = false;
                win_icon_1.setVisibility(View.INVISIBLE);
                win_icon_2.setVisibility(View.INVISIBLE);
            }

            // A final copy is needed because the anonymous click listener captures it.
            final boolean finalIs_win = is_win;
            if (is_win) {
                result_str.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));
                result_str.setText("VICTORY!");

            } else {
                result_str.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                result_str.setText("DEFEAT!");
            }

            button.setText("CLAIM REWARD");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claimAllianceBattleReward(finalIs_win, dialog);
                }
            });
        }

        // Neither touching outside nor pressing back closes the dialog, so the only way out is its
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows a blocking progress dialog, then requests the player's contribution for the current
     * battle id. Only the contributor callback acts; the other three are empty.
     */
    public void claimAllianceBattleReward(final boolean is_win, final Dialog dialog) {
        final ProgressDialog pd = ProgressDialog.show(MyApplication.getCurrentActivity(), "Calculating battle reward data", "Please Wait..", true, false);
        RestHttpClientUsage.getAllianceBattleContributerData(battleDetails.battle_id, new IAllianceBattleListener() {
            @Override
            public void onAllianceBattleDataReceived(AllianceBattleData battleDetails) {

            }

            @Override
            public void onAllianceBattleContributerDataReceived(AllianceBattleContributer battleContributers) {
                pd.dismiss();

                // On a null result the battle dialog stays open, so the claim button can be
                // pressed again.
                if (battleContributers==null) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), "Error getting reward data", 0);
                } else {
                    dialog.dismiss();
                    int contributer_type = getContributerType(battleContributers);
                    // The tier and the win flag decide the reward, which goes straight to the
                    // reward dialog.
                    AllianceBattleReward reward = getRewardByContibuterAndResult(is_win, contributer_type);
                    showAllianceRewardDialog(reward, battleContributers);
                }
            }

            @Override
            public void onAllianceBattleDataFailed() {

            }

            @Override
            public void onAllianceBattleTimeReceived(AllianceBattleTimeLeft time_left) {

            }
        });
    }

    /**
     * Shows the player's points and the reward. Cash and coins are added only inside the confirm
     * handler, so closing the dialog any other way grants nothing.
     */
    private void showAllianceRewardDialog(final AllianceBattleReward reward, AllianceBattleContributer battleContributers) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alliance_battle_reward_dialog);
        Utills.setTransperentDialog(dialog);
        AppResources.playSound(MyApplication.getCurrentActivity(), "social");

        TextView points_contr_tv = (TextView) dialog.findViewById(R.id.points_contr);
        TextView gold_coins_reward_value = (TextView) dialog.findViewById(R.id.gold_coins_reward_value);
        TextView cash_reward_value = (TextView) dialog.findViewById(R.id.cash_reward_value);

        points_contr_tv.setText(battleContributers.score + " Pts");

        gold_coins_reward_value.setText(reward.coins + " gold coins");
        cash_reward_value.setText("$" + AppResources.formatAsMoney(reward.cash) + " Cash");

        Button button = (Button) dialog.findViewById(R.id.confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.addToUser(reward.cash, false);
                // Coins are added by reading the current amount and writing the sum back under the
                // gold_coins key.
                AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount()+reward.coins);

                // Matches the activity by simple class name before the cast, so the home screen is
                // told of the prize only when it is the current activity.
                if (MyApplication.getCurrentActivity().getClass().getSimpleName().equals("NewHomeActivity")) {
                    ((NewHomeActivity)MyApplication.getCurrentActivity()).onPrizeGranted();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Score bands: 0 or less is none, above 0 and below 70 is low, 70 up to 449 is medium, and 450
     * and up is high. For example, 70 gives MEDIUM_CONTRIBUTION.
     */
    public int getContributerType(AllianceBattleContributer battleContributers) {
        if (battleContributers.score<=0) {
            return NO_CONTRIBUTION;
        } else if (battleContributers.score<70) {
            return LOW_CONTRIBUTION;
        } else if (battleContributers.score<450) {
            return MEDIUM_CONTRIBUTION;
        } else {
            return HIGH_CONTRIBUTION;
        }
    }

    /**
     * No contribution gives all zeros. Otherwise the first argument is a coin constant and the
     * second a share of AppResources.getMoney(): a hundredth for every tier except winning at
     * medium or high, which get a fiftieth. With 1,000,000 money, winning at medium gives 10 and
     * 20,000, and losing at high gives 10 and 10,000.
     */
    private AllianceBattleReward getRewardByContibuterAndResult(final boolean is_win, int contributer_type) {
        if (contributer_type==NO_CONTRIBUTION) {
            return new AllianceBattleReward(0,0,0);
        } else if (is_win) {
            if (contributer_type==LOW_CONTRIBUTION) {
                return new AllianceBattleReward(BATTLE_WIN_COINS_BASE, ((AppResources.getMoney()/100)), 0);
            } else if (contributer_type==MEDIUM_CONTRIBUTION){
                return new AllianceBattleReward(BATTLE_WIN_BASE_CONTRIBUTER, ((AppResources.getMoney()/50)), 0);
            } else if (contributer_type==HIGH_CONTRIBUTION) {
                return new AllianceBattleReward(BATTLE_WIN_ADVANCED_CONTRIBUTER, ((AppResources.getMoney()/50)), 0);
            }
        } else { // lose
            if (contributer_type==LOW_CONTRIBUTION) {
                return new AllianceBattleReward(BATTLE_LOSE_COINS_BASE, ((AppResources.getMoney()/100)), 0);
            } else if (contributer_type==MEDIUM_CONTRIBUTION){
                return new AllianceBattleReward(BATTLE_LOSE_BASE_CONTRIBUTER, ((AppResources.getMoney()/100)), 0);
            } else if (contributer_type==HIGH_CONTRIBUTION) {
                return new AllianceBattleReward(BATTLE_LOSE_ADVANCED_CONTRIBUTER, ((AppResources.getMoney()/100)), 0);
            }
        }

        // Reached only for a tier outside the four constants, which getContributerType never
        // returns.
        return null;
    }

    /**
     * Sends a score only while the active flag is set and the player has an alliance. The
     * in-memory battle id and credential are preferred; otherwise the saved ones are used, falling
     * back to 0 and an empty string. Any exception is logged and dropped, so a failed send never
     * reaches the caller.
     */
    public void onBattleScoreAchieved(int score) {
        if (AppResources.getSharedPrefs().getBoolean(IS_ACTIVE_BATTLE, false)) {
            if (AppResources.my_alliance != null) {
                try {
                    if (battleDetails!=null) {
                        RestHttpClientUsage.sendBattleScore(score, battleDetails.battle_id, battleDetails.getBattle_cred(), AppResources.my_alliance.getId());
                    } else if (AppResources.my_alliance != null) {
                        RestHttpClientUsage.sendBattleScore(score, AppResources.getSharedPrefs().getInt(CUR_BATTLE_ID_KEY,0), AppResources.getSharedPrefs().getString(CUR_BATTLE_CRED_KEY, ""), AppResources.my_alliance.getId());
                    }
                } catch (Exception ex) {
                    Log.d(AppResources.TAG, "Exception onBattleScoreAchived " + ex.getMessage());
                }
            }
        }
    }
}
