/*
 * Records what one in-app purchase granted, in gold coins and cash, and which screen it came from,
 * as one of the SOURCE_ codes 1 to 6.
 */
package com.michael.tycoon_company_manager.classes;

public class IAPPurchaseData {
    public static final int SOURCE_GET_COINS = 1;
    public static final int SOURCE_NO_COINS = 2;
    public static final int SOURCE_MAIN_SCREEN_SALE = 3;
    public static final int SOURCE_T_COINS_PURCHASE = 4;
    public static final int SOURCE_PREMIUM_OFFERS = 5;
    public static final int  SOURCE_NO_ADS= 6;
   public  int gold_coins_earned;
    public long cash_earned;
    /**
     * Holds one of the SOURCE_ constants; the constructor stores whatever int it gets without
     * checking it.
     */
    public int source;

    public IAPPurchaseData(int gold_coins_earned, long cash_earned, int source) {
        this.gold_coins_earned = gold_coins_earned;
        this.cash_earned = cash_earned;
        this.source = source;
    }
}
