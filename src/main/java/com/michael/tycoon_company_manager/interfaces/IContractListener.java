/*
 * Contract callbacks: a finish with a win flag, a bid rank, and a posted bid.
 */
package com.michael.tycoon_company_manager.interfaces;

public interface IContractListener {

    void onContractFinised(boolean isWin);

    void onBidRankingReceived(int rank);

    void onBidPosted(int rank, long bid, int contractId);
}
