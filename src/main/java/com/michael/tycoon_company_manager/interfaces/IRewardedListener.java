package com.michael.tycoon_company_manager.interfaces;

/**
 * Rewarded video callbacks, set through AdsManager.setRewardedVideoListener.
 */
public interface IRewardedListener {

    void onRewardedWatched();

    void onRewardedVideoAdClosed();
}
