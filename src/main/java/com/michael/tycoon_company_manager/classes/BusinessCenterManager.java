package com.michael.tycoon_company_manager.classes;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.screens.BusinessCenter;

import java.util.ArrayList;

/**
 * The World Business Center's tickets and prizes. Every challenge played costs a ticket. The
 * tickets are filled back to the daily amount once the replenish interval has passed; the CEO's
 * daily ticket purchases and ticket videos are counted afresh from then on.
 */
public class BusinessCenterManager {

    private static BusinessCenterManager instance;

    private final static String TICKETS_KEY = "bc_tickets";
    /**
     * The time of the next refill, on the device clock.
     */
    private final static String NEXT_REPLENISH_KEY = "bc_next_repl";

    ArrayList<ChallengeReward> rewards;

    public static BusinessCenterManager getInstance() {
        if (instance == null) {
            instance = new BusinessCenterManager();
        }
        return instance;
    }

    private BusinessCenterManager() {
    }

    private int getDailyTickets() {
        return Integer.parseInt(RemoteConfigManager.getInstance().getString(RemoteConfigManager.DAILY_TICKETS_NUM));
    }

    /**
     * The remote interval is in hours.
     */
    private long getReplenishInterval() {
        return Long.parseLong(RemoteConfigManager.getInstance().getString(RemoteConfigManager.TICKETS_REPLENISH_INTERVAL)) * 60 * 60 * 1000;
    }

    /**
     * The first call only schedules the first refill; until a ticket count is stored the player
     * holds the daily amount. A refill never takes away tickets bought above it.
     */
    private void checkTicketsReplenish() {
        long next_replenish = AppResources.getSharedPrefs().getLong(NEXT_REPLENISH_KEY, -1);
        if (next_replenish == -1) {
            AppResources.getSharedPrefs().edit().putLong(NEXT_REPLENISH_KEY, System.currentTimeMillis() + getReplenishInterval()).apply();
        } else if (System.currentTimeMillis() > next_replenish) {
            int tickets = AppResources.getSharedPrefs().getInt(TICKETS_KEY, getDailyTickets());
            AppResources.getSharedPrefs().edit().putInt(TICKETS_KEY, Math.max(tickets, getDailyTickets())).apply();
            AppResources.getSharedPrefs().edit().putInt(BusinessCenter.CEO_BUY_TICKETS_PURCHASED_AMOUNT_KEY, 0).apply();
            AppResources.getSharedPrefs().edit().putInt(BusinessCenter.CEO_RV_WATCHED_AMOUNT_KEY, 0).apply();
            AppResources.getSharedPrefs().edit().putLong(NEXT_REPLENISH_KEY, System.currentTimeMillis() + getReplenishInterval()).apply();
        }
    }

    public int getRemainingTickets() {
        checkTicketsReplenish();
        return AppResources.getSharedPrefs().getInt(TICKETS_KEY, getDailyTickets());
    }

    /**
     * Milliseconds until the next refill, 0 once it is due.
     */
    public long getTimeForReplenish() {
        checkTicketsReplenish();
        long left = AppResources.getSharedPrefs().getLong(NEXT_REPLENISH_KEY, 0) - System.currentTimeMillis();
        return left > 0 ? left : 0;
    }

    public void addTickets(int amount) {
        AppResources.getSharedPrefs().edit().putInt(TICKETS_KEY, getRemainingTickets() + amount).apply();
    }

    /**
     * The count stops at 0.
     */
    public void consumeTickets(int amount) {
        int left = getRemainingTickets() - amount;
        AppResources.getSharedPrefs().edit().putInt(TICKETS_KEY, left > 0 ? left : 0).apply();
    }

    /**
     * The trade challenge prizes from the highest required yield down: the first pays gold coins,
     * the others cash that grows with the player's maximal deal size.
     */
    private void fillRewards() {
        if (rewards == null)
            rewards = new ArrayList<>();

        rewards.clear();

        long max_deal = AppResources.getMaxDealSize();

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.ultimate_trader),
                1, 220, 0, 5));

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.master_trader),
                0, 150, max_deal, 0));

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.experienced_trader),
                0, 50, max_deal / 2, 0));

        rewards.add(new ChallengeReward(MyApplication.getAppContext().getResources().getString(R.string.decent_trader),
                0, 10, max_deal / 5, 0));
    }

    public ArrayList<ChallengeReward> getRewards() {
        fillRewards();
        return rewards;
    }

    /**
     * The first prize whose required yield is met, or null when none is.
     */
    public ChallengeReward getDailyTradeWonChallenge(int yield_percent) {
        fillRewards();

        for (ChallengeReward reward : rewards) {
            if (yield_percent >= reward.req)
                return reward;
        }
        return null;
    }

    /**
     * A quarter of the maximal deal size, kept within int.
     */
    public int getBusinessQuestionMoneyReward() {
        long reward = AppResources.getMaxDealSize() / 4;
        return reward > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) reward;
    }
}
