package com.michael.tycoon_company_manager.classes;

/**
 * The outcome of a daily trade. yield_percent is unsigned; the sign is in yield_money.
 */
public class TradeResults {

    public int yield_money;
    public int yield_percent;
}
