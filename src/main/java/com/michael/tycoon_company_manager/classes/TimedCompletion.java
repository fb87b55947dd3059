package com.michael.tycoon_company_manager.classes;

import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

/**
 * Countdown for one timed action, identified by industryType. On expiry it routes itself to the
 * matching TimedCompletionManager handler.
 */
public class TimedCompletion implements ITimedCompletionTaskListener
{
    public int ui_index;
    public String  buildingType;
    public int    buildingAmount;
    public long    startTime;
    public long    endTime;//when building action is complete.
    public int    industryType; //type of industry, resource, real estate etc.
    public long currentTime;  //used when saving status for offline time
    public boolean isFinished; //set the true when finished
    /**
     * Transient, so it is left out of serialization. After loading, start() has to be called again
     * to get a running timer.
     */
    transient TimedCompletionDownTimer timedCompletionDownTimer;
    public String business_key; //used to identify type of transport - whe sending to finish action - only used if its transport business
    public int research_type;
    public int research_mode;//rush or regular for research
    public int research_item_level; //used for research. If it's -1 then it's a new research, if not new then it's the research number... FOR RESEARCH
    public long total_build_time; //rush
    public long timeForEarlyfinish; //when adding time to rush - this is kept.
    public int production_id;
    public boolean is_ceo_pregressive;
    public int investement_level;
    public String investement_level_key;
    public int army_id;
    public String expedition_land;
    public int expedition_type;
    public int 			media_cost;
    public String 		media_targeting_country;
    public int media_uid;

    public transient ITimedCompletionTaskListener listener;

    public void setListener(ITimedCompletionTaskListener listener)
    {
        this.listener = null;   //make sure not double creating a listener
        this.listener = listener;
    }

    public void removeListener()
    {
        this.listener = null;
    }

    /**
     * Only these six fields are set. Research, investment, army, expedition and media fields keep
     * their defaults (0, null, false) until assigned afterwards.
     */
    public TimedCompletion(String buildingType, int buildingAmount, long startTime, long endTime, int industryType, String business_key)
    {
        this.buildingType = buildingType;
        this.buildingAmount = buildingAmount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.industryType = industryType;
        this.business_key = business_key;
    }

    public void start()
    {
        // Cancel any running timer first, so calling start() twice never leaves two timers
        // delivering ticks and a second finish.
        if (this.timedCompletionDownTimer != null)
        {
            this.timedCompletionDownTimer.cancel();
            this.timedCompletionDownTimer = null;
        }
        // Measured against server time. Example: endTime 10000 and server time 7000 give a 3000 ms
        // countdown that ticks every second.
        long timeFrame = (this.endTime - ServerTimeManager.getInstance().getTime()); //time for this timed completion to end.
        if (timeFrame > 0)
        {
            // The timer reports back to this object itself, not to the listener field.
            this.timedCompletionDownTimer = new TimedCompletionDownTimer(timeFrame,1000,this,this);
            this.timedCompletionDownTimer.start();
        }
        else
        { // it means that time is over !
            // endTime has already passed, e.g. after offline time. The action completes at once
            // and synchronously, and no timer is created.
            this.isFinished = true; //move to completed state.
            this.onActionCompleted();
        }
    }

    @Override
    public void onTick(TimedCompletion timedCompletion, long milisTillCompletion)
    {
        this.currentTime = ServerTimeManager.getInstance().getTime();//when running updated with the current time. That way just before pausing we get to the last time state.
        TimedCompletionManager.getInstance().onTick(this, milisTillCompletion,this.industryType);
    }

    @Override
    public void onFinish(TimedCompletion timedCompletion)
    {
        this.isFinished = true;
        this.onActionCompleted();
    }

    /**
     * Dispatch on industryType. Types 0 and 1 both go to the transport handler, which also
     * receives the type. A value with no branch does nothing, although isFinished is already set.
     */
    private void onActionCompleted(){
        if (industryType==1 || industryType==0) {
            TimedCompletionManager.getInstance().onTransportBusinessFinish(this, industryType);
            return;
        }
        if (industryType== 2)
        {
            TimedCompletionManager.getInstance().onResourcesFinish(this);
            return;
        }
        if (industryType== 5)
        {
            TimedCompletionManager.getInstance().onResearchFinish(this);
            return;
        }
        if (industryType==3)
        {
            TimedCompletionManager.getInstance().onConceFinish(this);
            return;
        }
        if (industryType== 6)
        {
            TimedCompletionManager.getInstance().onArmyFinish(this);
            return;
        }
        if (industryType== 4)
        {
            TimedCompletionManager.getInstance().onInvestementsFinish(this);
            return;
        }
        if (industryType== 7)
        {
            TimedCompletionManager.getInstance().onProductionFinish(this);
            return;
        }
        if (industryType== 8)
        {
            TimedCompletionManager.getInstance().onMegaProjectFinish(this);
            return;
        }

        if (industryType== 9)
        {
            TimedCompletionManager.getInstance().onMediaFinish(this,false);
            return;
        }

        if (industryType== 10)
        {
            TimedCompletionManager.getInstance().onCEOAssetFinish(this, false);
            return;
        }

        if (industryType== 11)
        {
            TimedCompletionManager.getInstance().onProPurchaseFinish(this);
            return;
        }

        if (industryType== 12)
        {
            TimedCompletionManager.getInstance().onSpacePurchaseFinish(this);
            return;
        }

        if (industryType== 13)
        {
            TimedCompletionManager.getInstance().onSpaceExpeditionFinished(this);
            return;
        }
    }
}
