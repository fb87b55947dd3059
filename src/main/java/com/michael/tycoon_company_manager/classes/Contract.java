/*
 * Models one bidding contract in the game and carries it from a running countdown, through a
 * delayed server query for the outcome, to a result dialog that applies the reward. The
 * constructor starts a CountDownTimer while the contract is running, and each tick writes the
 * remaining milliseconds back into timeToEnd. When the timer finishes and the player has placed a
 * bid that is still unclaimed, a Handler waits 30 seconds and then asks RestHttpClientUsage for
 * the result, passing this object as the listener. onContractFinised shows the dialog, whose
 * buttons settle the contract, mark it claimed and save every contract through ContractsManager.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.interfaces.IContractListener;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own IContractListener, so the server result arrives at this same instance; only
 * onContractFinised does any work.
 */
public class Contract implements IContractListener{

    /**
     * Values stored in costType; this class only stores the field and never reads it.
     */
    public static final int COST_TYPE_MONEY = 0;
    public static final int COST_TYPE_COINS = 1;

    /**
     * Values stored in status; the constructor starts the timer only for STATUS_TYPE_RUNNING, and
     * the timer end and every dialog button set STATUS_TYPE_ENDED.
     */
    public static final int STATUS_TYPE_RUNNING = 0;
    public static final int STATUS_TYPE_ENDED = 1;

    public int id;
    public String issuer;
    public String desc;
    public int rewardAmount;
    public String rewardUnitName;
    public int costToEnter;
    public int costType;
    /**
     * Milliseconds left, not an absolute end time: it seeds the CountDownTimer, is overwritten on
     * each tick, and is set to 0 when the timer ends.
     */
    public long timeToEnd;
    public int amountOfWinners;
    /**
     * Together with currentBid > 0 and !isClaimed, this decides whether the end of the timer leads
     * to a server check for the result.
     */
    public boolean participating;
    public int status;
    public int drawableId;
    public long minBid;
    public long market_value;
    /**
     * The player's bid; on a claimed win it is subtracted from the player, and the dialog shows it
     * formatted as money.
     */
    public long currentBid;
    public int minLevel,maxLevel;
    /**
     * Starts at 0 in the full constructor; the result dialog shows it as the final ranking.
     */
    public int currentRank;

    /**
     * Marked transient, so serializers that honor the modifier skip it; an object rebuilt that way
     * has no timer until startTimer is called.
     */
    public transient CountDownTimer countDownTimer;

    public ArrayList<ContractBid> bids;

    /**
     * Becomes true once any dialog button is pressed, which stops a later timer finish from
     * querying the server again for this contract.
     */
    public boolean isClaimed=false;
    public int rankCheckCounter;
    /**
     * Set from the server result in onContractFinised and read by the dialog to choose between the
     * win layout and the loss layout.
     */
    public boolean isWin;

    /**
     * Transient like the timer; the full constructor points it at this object.
     */
    public transient IContractListener listener;
    /**
     * Leaves all fields at their Java defaults: bids and listener are null, isClaimed is false,
     * and no timer is started.
     */
    public Contract(){

    }

    /**
     * rewardUnitName must not be null, because getDrawableId calls equals on it. The bid list
     * starts empty and the rank starts at 0.
     */
    public Contract(int id,String issuer,String desc,int rewardAmount,String rewardUnitName,int costToEnter,int costType,long timeToEnd
            ,int amountOfWinners,boolean participating,int status,long minBid,int minLevel,long market_value,int maxLevel){
      this.id = id;
      this.issuer = issuer;
      this.desc = desc;
      this.rewardAmount = rewardAmount;
      this.rewardUnitName = rewardUnitName;
      this.costToEnter = costToEnter;
      this.costType = costType;
      this.timeToEnd = timeToEnd;
      this.amountOfWinners = amountOfWinners;
      this.participating = participating;
      this.status = status;
      this.minBid = minBid;
      this.minLevel = minLevel;
      this.market_value = market_value;
      this.maxLevel = maxLevel;
      bids = new ArrayList<>();
      // Caches the icon for the reward name; an unmatched name gives 0.
      this.drawableId = getDrawableId(rewardUnitName);
      rankCheckCounter  = 2;
      currentRank = 0;
      this.isClaimed= false;

      // A contract built as already ended, or with no time left, gets no timer, so it will never
      // trigger the server check on its own.
      if(timeToEnd > 0 &&status ==STATUS_TYPE_RUNNING) {
          startTimer();
      }
      // Set last, once every other field is assigned.
      listener = this;
    }

    /**
     * Callback for the server result. A win also stores a true "contract_won" flag in shared
     * preferences before the dialog opens.
     */
    @Override
    public void onContractFinised(boolean isWin) {
        this.isWin = isWin;
        if(isWin)
            AppResources.getSharedPrefs().edit().putBoolean("contract_won", true).apply();
        showContractResultDialog();
    }

    /**
     * Left empty, so rank updates sent to this listener change nothing here.
     */
    @Override
    public void onBidRankingReceived(int rank) {

    }

    /**
     * Also empty; a posted bid does not update currentBid or currentRank through this object.
     */
    @Override
    public void onBidPosted(int id, long amount, int rank) {

    }

    /**
     * Restarts the countdown from the current timeToEnd. Calling it again after some ticks
     * continues from the remaining time, not from the original length.
     */
    public void startTimer(){
        // Cancels any earlier timer first, so two timers never write timeToEnd or run onFinish for
        // the same contract.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks every 1000 ms, so timeToEnd is at most about one second stale. For example, 90000
        // left gives roughly 90 ticks and then onFinish.
        countDownTimer = new CountDownTimer(timeToEnd, 1000) {
            public  void onTick(long millisUntilFinished) {
                // Writing the remainder back lets the contract be saved and restored with roughly
                // the time still left.
                timeToEnd = millisUntilFinished;
            }

            public void onFinish() {
                // Ends the contract locally whether or not the player took part; the result itself
                // still comes from the server.
                status = STATUS_TYPE_ENDED;
                timeToEnd = 0;
               // Only an active, unclaimed bid above zero is checked. A player who never bid, or
               // whose result is already settled, gets no dialog.
               if(participating && currentBid >0 && !isClaimed){
                  checkIfContractWon();
               }
            }
        }.start();
    }


    // Asks the server for the result 30 seconds after the contract has ended
    public void checkIfContractWon(){
        // Exceptions are caught and dropped, so if the Handler cannot be created no check is
        // scheduled and no error shows.
        try{
            // new Handler() binds to the Looper of the calling thread and needs one to exist; here
            // the caller is the timer's onFinish.
            Handler handler = new Handler();

            Runnable runnable = new Runnable() {
            @Override
            public void run() {
                checkIfContractWonInner();
            }
        }; handler.postDelayed(runnable, 30000);
        }catch (Exception e){}

    }

    /**
     * Runs on the Handler's thread after the 30-second delay. A JSONException while building the
     * request is only printed, so no result is shown.
     */
    private void checkIfContractWonInner(){
        try{
            // Passes this object both as the contract to check and as the listener that will
            // receive onContractFinised.
            RestHttpClientUsage.checkIfContractWon(this,this);
        }catch (JSONException e){
        e.printStackTrace();
        }

    }


    /**
     * Builds the result dialog on the current activity. A win offers proceed, withdraw and share;
     * a loss offers only a full-width proceed. Each button marks the contract claimed and ended,
     * saves all contracts and closes the dialog.
     */
    private void showContractResultDialog(){
        AppResources.playSound(MyApplication.getAppContext(), "social");
        // Needs a foreground activity from MyApplication.getCurrentActivity(); the dialog is tied
        // to that activity's window.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.contract_result_dialog);

        ImageView selectedImage = (ImageView)dialog.findViewById(R.id.selected_image);
        TextView nameTV = (TextView) dialog.findViewById(R.id.name);
        TextView descTV= (TextView) dialog.findViewById(R.id.descTV);
        TextView bidTV= (TextView) dialog.findViewById(R.id.bidTV);
        TextView rewardTV= (TextView) dialog.findViewById(R.id.rewardTV);
        Button proceed= (Button) dialog.findViewById(R.id.proceed);
        Button withdraw= (Button) dialog.findViewById(R.id.withdraw);
        TextView titleTV= (TextView) dialog.findViewById(R.id.titleTV);
        TextView finalRankingTV= (TextView) dialog.findViewById(R.id.finalRanking);



        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getCurrentActivity());

        Button share = (Button) dialog.findViewById(R.id.share_bt);

        // Looks the icon up again from rewardUnitName instead of using the cached drawableId
        // field.
        selectedImage.setImageResource(getDrawableId(rewardUnitName));
        nameTV.setText(desc);
        bidTV.setText(MyApplication.getAppContext().getResources().getString(R.string.your_bid)+": "+AppResources.formatAsMoney(currentBid));
        finalRankingTV.setText(MyApplication.getAppContext().getResources().getString(R.string.final_ranking)+" "+currentRank);

        // The win branch shows the reward line and wires two choices: proceed pays the bid and
        // collects the reward, while withdraw settles the contract with neither.
        if(isWin){
            titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.congratulations));
            rewardTV.setText(MyApplication.getAppContext().getResources().getString(R.string.reward)+" "+AppResources.formatAsMoney(rewardAmount)+" "+rewardUnitName);
            descTV.setText(MyApplication.getAppContext().getResources().getString(R.string.you_won_the_contract));
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bid is charged only here, when a won contract is accepted; a lost or
                    // withdrawn contract charges nothing.
                    AppResources.substractUser(currentBid,0,0);
                    addRewardToUser();
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.contract_rewarded),4000);
                    // Marking the contract claimed before saving stores the settled state, so a
                    // later timer finish will not query the server for it again.
                    isClaimed=true;
                    status = STATUS_TYPE_ENDED;
                    // Saves through the ContractsManager singleton, which writes all contracts,
                    // not only this one.
                    ContractsManager.getInstance().saveContractsToSp();
                    dialog.dismiss();
                }
            });

            // Withdraw shows its own message but leaves the player's money and units unchanged.
            withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.contract_withdrawn),4000);
                    isClaimed=true;
                    status = STATUS_TYPE_ENDED;
                    ContractsManager.getInstance().saveContractsToSp();
                    dialog.dismiss();
                }
            });

            // Makes the description blink for as long as the dialog is open.
            startWonAnimation(descTV);
            Bundle params = new Bundle();
            params.putString("user_level", String.valueOf(AppResources.level));
            firebaseAnalytics.logEvent("contract_won",params);

            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Despite the variable name, the value is the store URL, which becomes the
                    // last %s of the share text.
                    String appName = MyApplication.getAppStoreURL();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("I just won a contract of %s from %s! check it out on Tycoon Business Game: %s",
                            AppResources.formatAsMoney(rewardAmount)+" "+rewardUnitName,issuer,appName));
                    sendIntent.setType("text/plain");
                    FireBaseAnalyticsManager.getInstance().logEvent("game_share_contrct_won");
                    // A null chooser title lets the system pick its default heading.
                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    MyApplication.getCurrentActivity().startActivity(shareIntent);
                }
            });

        }
        else{
            // The loss branch hides the reward line and the withdraw button, then stretches
            // proceed to fill the row.
            titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.contractr_ended));
            rewardTV.setVisibility(View.GONE);
            withdraw.setVisibility(View.GONE);
            descTV.setText(MyApplication.getAppContext().getResources().getString(R.string.you_lost_the_contract));
            // Width MATCH_PARENT with weight 1 lets proceed take the space left by the hidden
            // withdraw button in the LinearLayout.
            proceed.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A loss is settled without any charge or reward: the contract is only marked
                    // claimed and ended, then saved.
                    isClaimed=true;
                    status = STATUS_TYPE_ENDED;
                    ContractsManager.getInstance().saveContractsToSp();
                    dialog.dismiss();
                }
            });

            Bundle params = new Bundle();
            params.putString("user_level", String.valueOf(AppResources.level));
            firebaseAnalytics.logEvent("contract_lost",params);
        }
        // Reports 105 to the AllianceBattleManager singleton when the dialog is built for a win,
        // before the player picks proceed or withdraw.
        if(isWin)
            AllianceBattleManager.getInstance().onBattleScoreAchieved(105);
        // Back presses and outside touches cannot close the dialog, so the contract is only closed
        // through one of its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Routes the reward by exact, case-sensitive name: the 20 army unit names listed go to
     * addArmyUnit, and any other name goes on to the resource or business check. For example,
     * "BALISTIC MISSILE" is an army unit, while "Ballistic missiles" takes the business path.
     */
    private void addRewardToUser(){
        if(rewardUnitName.equals("SOLDIER")
                ||rewardUnitName.equals("NAVY SEAL")
                ||rewardUnitName.equals("SMALL TANK")
                ||rewardUnitName.equals("MEDIUM TANK")
                ||rewardUnitName.equals("HEAVY TANK")
                ||rewardUnitName.equals("CYBER SOLDIER")
                ||rewardUnitName.equals("LIGHT ARTILLERY")
                ||rewardUnitName.equals("HEAVY ARTILLERY")
                ||rewardUnitName.equals("INTELLIGENCE AIRCRAFT")
                ||rewardUnitName.equals("ANTI AIRCRAFT")
                ||rewardUnitName.equals("AIRCRAFT")
                ||rewardUnitName.equals("GUNSHIP")
                ||rewardUnitName.equals("BATTLE CRUISER")
                ||rewardUnitName.equals("ANTI SHIP TURRET")
                ||rewardUnitName.equals("BALISTIC MISSILE")
                ||rewardUnitName.equals("SUPER HEAVY TANK")
                ||rewardUnitName.equals("SPECIAL FORCES")
                ||rewardUnitName.equals("MLRS ARTILLERY")
                ||rewardUnitName.equals("AVENGER ANTI-AIRCRAFT")
                ||rewardUnitName.equals("F-117 NIGHTHAWK") ){
            addArmyUnit();
        }else{
            // A name that is neither an army unit nor a resource is treated as a business by
            // default.
            addBusinessOrResourcesUnits();
        }

    }


    /**
     * Nine resource names go to updateResourceAmount; every other name, including unknown ones,
     * goes to updateBusinessAmount.
     */
    private void addBusinessOrResourcesUnits(){
        if(rewardUnitName.equals("Salt")
                ||rewardUnitName.equals("Iron")
                ||rewardUnitName.equals("Aluminum")
                ||rewardUnitName.equals("Copper")
                ||rewardUnitName.equals("Silver")
                ||rewardUnitName.equals("Oil")
                ||rewardUnitName.equals("Gold")
                ||rewardUnitName.equals("Diamonds")
                ||rewardUnitName.equals("Gems"))
            updateResourceAmount();
            else
            updateBusinessAmount();
    }


    /**
     * Adds the reward to the business count stored under that business's shared-preferences key,
     * capped at Integer.MAX_VALUE.
     */
    private void updateBusinessAmount(){
        int amount =0;
        // Widening to long before adding stops the int from wrapping. For example, 2147483000 +
        // 1000 = 2147484000, which is above 2147483647, so the value is capped.
        long amountLong= (long) AppResources.getAmountByBusinessName(rewardUnitName)+rewardAmount;
        // Only the upper bound is checked; when it is not reached, the sum is read and added again
        // as an int.
        if(amountLong>Integer.MAX_VALUE)
            amount=Integer.MAX_VALUE;
        else
            amount=AppResources.getAmountByBusinessName(rewardUnitName)+rewardAmount;

        AppResources.setValueToShredPrefrences(AppResources.getKeyByBusinessName(rewardUnitName), amount);
    }

    /**
     * Same capped addition as updateBusinessAmount, but the current count comes from
     * ResourcesManager and the resource key is used to store it.
     */
    private void updateResourceAmount(){
        int amount =0;
        // Here a current 2147483600 plus a reward of 100 gives 2147483700 as a long, so the stored
        // value becomes 2147483647.
        long amountLong= (long) ResourcesManager.getInstance().getAmountByResourceName(rewardUnitName)+rewardAmount;
        if(amountLong>Integer.MAX_VALUE)
            amount=Integer.MAX_VALUE;
        else
            amount=ResourcesManager.getInstance().getAmountByResourceName(rewardUnitName)+rewardAmount;

        AppResources.setValueToShredPrefrences(AppResources.getKeyByResourceName(rewardUnitName), amount);

    }


    /**
     * Maps each army name to its Army id, adds the reward with a cap, and writes the Army once at
     * the end. Some names map to differently named ids, such as "SUPER HEAVY TANK" to
     * CONCEPT_TANK_ID and "F-117 NIGHTHAWK" to STEALTH_AIR_ID.
     */
    private void addArmyUnit(){
        // Each of the 20 names routed from addRewardToUser has its own branch here, so the chain
        // of else-ifs matches at most once.
        if(rewardUnitName.equals("SOLDIER"))
            Army.getInstance().setUnitAmountById(Army.SOLDIER_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.SOLDIER_ID),rewardAmount));
        else if(rewardUnitName.equals("NAVY SEAL"))
            Army.getInstance().setUnitAmountById(Army.NAVY_SEAL_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.NAVY_SEAL_ID),rewardAmount));
        else if(rewardUnitName.equals("SMALL TANK"))
            Army.getInstance().setUnitAmountById(Army.SMALL_TANK_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.SMALL_TANK_ID),rewardAmount));
        else if(rewardUnitName.equals("MEDIUM TANK"))
            Army.getInstance().setUnitAmountById(Army.MEDIUM_TANK_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.MEDIUM_TANK_ID),rewardAmount));
        else if(rewardUnitName.equals("HEAVY TANK"))
            Army.getInstance().setUnitAmountById(Army.HEAVY_TANK_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.HEAVY_TANK_ID),rewardAmount));
        else if(rewardUnitName.equals("SUPER HEAVY TANK"))
            Army.getInstance().setUnitAmountById(Army.CONCEPT_TANK_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.CONCEPT_TANK_ID),rewardAmount));
        else if(rewardUnitName.equals("CYBER SOLDIER"))
            Army.getInstance().setUnitAmountById(Army.CYBER_SOLDIER_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.CYBER_SOLDIER_ID),rewardAmount));
        else if(rewardUnitName.equals("LIGHT ARTILLERY"))
            Army.getInstance().setUnitAmountById(Army.LIGHT_ARTILLERY_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.LIGHT_ARTILLERY_ID),rewardAmount));
        else if(rewardUnitName.equals("SPECIAL FORCES"))
            Army.getInstance().setUnitAmountById(Army.SPECIAL_FORCES_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.SPECIAL_FORCES_ID),rewardAmount));
        else if(rewardUnitName.equals("HEAVY ARTILLERY"))
            Army.getInstance().setUnitAmountById(Army.HEAVY_ARTILLERY_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.HEAVY_ARTILLERY_ID),rewardAmount));
        else if(rewardUnitName.equals("MLRS ARTILLERY"))
            Army.getInstance().setUnitAmountById(Army.MLRS_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.MLRS_ID),rewardAmount));
        else if(rewardUnitName.equals("INTELLIGENCE AIRCRAFT"))
            Army.getInstance().setUnitAmountById(Army.INTELIGENCE_AIRCRAFT_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.INTELIGENCE_AIRCRAFT_ID),rewardAmount));
        else if(rewardUnitName.equals("ANTI AIRCRAFT"))
            Army.getInstance().setUnitAmountById(Army.ANTI_AIRCRAFT_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.ANTI_AIRCRAFT_ID),rewardAmount));
        else if(rewardUnitName.equals("AVENGER ANTI-AIRCRAFT"))
            Army.getInstance().setUnitAmountById(Army.AVENGER_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.AVENGER_ID),rewardAmount));
        else if(rewardUnitName.equals("AIRCRAFT"))
            Army.getInstance().setUnitAmountById(Army.AIRCRAFT_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.AIRCRAFT_ID),rewardAmount));
        else if(rewardUnitName.equals("F-117 NIGHTHAWK"))
            Army.getInstance().setUnitAmountById(Army.STEALTH_AIR_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.STEALTH_AIR_ID),rewardAmount));
        else if(rewardUnitName.equals("GUNSHIP"))
            Army.getInstance().setUnitAmountById(Army.GUNSHIP_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.GUNSHIP_ID),rewardAmount));
        else if(rewardUnitName.equals("BATTLE CRUISER"))
            Army.getInstance().setUnitAmountById(Army.BATTLE_CRUISER_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.BATTLE_CRUISER_ID),rewardAmount));
        else if(rewardUnitName.equals("ANTI SHIP TURRET"))
            Army.getInstance().setUnitAmountById(Army.ANTI_SHIP_TURRET_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.ANTI_SHIP_TURRET_ID),rewardAmount));
        else if(rewardUnitName.equals("BALISTIC MISSILE"))
            Army.getInstance().setUnitAmountById(Army.BALISTIC_MISSLE_ID, getAdditionWithNoOverflow(   Army.getInstance().getUnitAmountById(Army.BALISTIC_MISSLE_ID),rewardAmount));
        // Runs after whichever branch matched, so the updated amount is saved through Army.write.
        Army.getInstance().write();
    }

    /**
     * A fade from invisible to visible over 500 ms that repeats forever in reverse, so the text
     * pulses with a period of about one second.
     */
    private void startWonAnimation(TextView textView){
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setStartOffset(20);
        // REVERSE makes each repeat run 1.0 back to 0.0 rather than jumping back to transparent.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(animation);
    }


    /**
     * Cancels the countdown without setting the field to null; a later startTimer still cancels it
     * again and replaces it.
     */
    public void stopTimer(){
        if(countDownTimer != null)
            countDownTimer.cancel();
    }


    /**
     * Static lookup from a reward name to a drawable, using exact, case-sensitive matches for
     * business, transport, army and resource names. Names without an entry, such as "SOLDIER" or
     * "NAVY SEAL", fall through to the final return.
     */
    public static int getDrawableId(String itemName){
       if(itemName.equals("Taxi"))
           return R.drawable.transport_taxi;
        else if(itemName.equals("Bus"))
            return R.drawable.transport_bus;
        else if(itemName.equals("Train"))
           return R.drawable.transport_train;
        else if(itemName.equals("Passengers plane"))
            return R.drawable.transport_plane;
        else if(itemName.equals("Cargo plane"))
            return R.drawable.transport_cargo_plane;
        else if(itemName.equals("Passengers ship"))
            return R.drawable.transport_passengers_ship;
        else if(itemName.equals("Cargo ship"))
            return R.drawable.transport_cargo_ship;
        else if(itemName.equals("Luxury airplane"))
            return R.drawable.directors_air_plane_200_100;
        else if(itemName.equals("Ferries ship"))
            return R.drawable.research_leisure_fairies;
        else if(itemName.equals("Melee robot"))
            return R.drawable.melee_combat_robot_200_100;
        else if(itemName.equals("Space travelling"))
            return R.drawable.space_shuttle_200_100;
        else if(itemName.equals("Submarine"))
            return R.drawable.research_submarine;
        else if(itemName.equals("Super tank"))
            return R.drawable.super_tank_140_70;
        else if(itemName.equals("Fast food"))
            return R.drawable.business_fastfood;
        else if(itemName.equals("Shoes store"))
            return R.drawable.shoes_store_140_70;
        else if(itemName.equals("Supermarket"))
            return R.drawable.business_supermarket;
        else if(itemName.equals("Pub"))
            return R.drawable.business_pub;
        else if(itemName.equals("Coffee shop"))
            return R.drawable.business_cofee_shop;
        else if(itemName.equals("Clothes shop"))
            return R.drawable.business_clothes_shop;
        else if(itemName.equals("Movie theater"))
            return R.drawable.business_movie_theater;
        else if(itemName.equals("Mall"))
            return R.drawable.business_mall;
        else if(itemName.equals("Dance club"))
            return R.drawable.business_dance_club;
        else if(itemName.equals("Restaurant"))
            return R.drawable.business_restaruant;
        else if(itemName.equals("Living building"))
            return R.drawable.business_living_building;
        else if(itemName.equals("Office building"))
            return R.drawable.business_office_building;
        else if(itemName.equals("Tank"))
            return R.drawable.business_tank;
        else if(itemName.equals("Fighter plane"))
            return R.drawable.business_fighter_plane;
        else if(itemName.equals("Espionage Satellite"))
            return R.drawable.business_espionage_satellite;
        else if(itemName.equals("Communication Satellite"))
            return R.drawable.business_communication_sattelite;
        else if(itemName.equals("Defence Robot"))
            return R.drawable.business_defence_robot;
        else if(itemName.equals("Smart bombs"))
            return R.drawable.business_smart_bomb;
        else if(itemName.equals("Ballistic missiles"))
            return R.drawable.attack_units_balistic_missile;
        else if(itemName.equals("Industrial Bots"))
            return R.drawable.business_industrial_robot;
        else if(itemName.equals("ZTZ9600"))
            return R.drawable.business_ztz_9600;
        else if(itemName.equals("KTZ9000"))
            return R.drawable.business_ktz_9000;

        else if(itemName.equals("SMALL TANK"))
            return R.drawable.attack_units_small_tank;
        else if(itemName.equals("MEDIUM TANK"))
            return R.drawable.attack_units_medium_tank;
        else if(itemName.equals("HEAVY TANK"))
            return R.drawable.attack_units_heavy_tank;
        else if(itemName.equals("LIGHT ARTILLERY"))
            return R.drawable.attack_units_light_artilery;
        else if(itemName.equals("HEAVY ARTILLERY"))
            return R.drawable.attack_units_heavy_artilery;
        else if(itemName.equals("INTELLIGENCE AIRCRAFT"))
            return R.drawable.attack_units_inteligence_aircraft;
        else if(itemName.equals("ANTI AIRCRAFT"))
            return R.drawable.attack_units_anti_air;
        else if(itemName.equals("AIRCRAFT"))
            return R.drawable.attack_units_aircraft;
        else if(itemName.equals("GUNSHIP"))
            return R.drawable.congress_tech_gunship;
        else if(itemName.equals("BATTLE CRUISER"))
            return R.drawable.attack_units_battle_cruiser;
        else if(itemName.equals("ANTI SHIP TURRET"))
            return R.drawable.attack_units_anti_ship;
        else if(itemName.equals("BALISTIC MISSILE"))
            return R.drawable.attack_units_balistic_missile;
        else if(itemName.equals("Salt"))
            return R.drawable.resources_salt;
        else if(itemName.equals("Iron"))
            return R.drawable.resources_iron;
        else if(itemName.equals("Aluminum"))
            return R.drawable.resources_aluminium;
         else if(itemName.equals("Copper"))
            return R.drawable.resources_copper;
        else if(itemName.equals("Silver"))
            return R.drawable.resources_silver;
        else if(itemName.equals("Oil"))
            return R.drawable.resources_oil;
        else if(itemName.equals("Gold"))
            return R.drawable.resources_gold;
        else if(itemName.equals("Diamonds"))
            return R.drawable.resources_diamonds;
        else if(itemName.equals("Gems"))
            return R.drawable.resources_gems;
        // 0 is the result for any unmatched name; callers pass it to setImageResource or store it
        // in drawableId.
        return 0;
    }

    /**
     * Adds two ints as longs and caps the result at Integer.MAX_VALUE, so a large reward cannot
     * turn a unit count negative.
     */
    private int getAdditionWithNoOverflow(int a,int b){
        // For example, 2147483640 + 10 = 2147483650 as a long, which is above the cap, so
        // 2147483647 is returned; 5 + 3 returns 8 unchanged.
        long sum = (long) a + (long) b;
        if(sum > Integer.MAX_VALUE){
            return Integer.MAX_VALUE;
        } else{
           return (int) sum;
        }

    }
}
