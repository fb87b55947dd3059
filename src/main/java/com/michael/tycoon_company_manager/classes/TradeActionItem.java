package com.michael.tycoon_company_manager.classes;

/**
 * One buy or sell order of the daily trade: share price, total and number of shares.
 */
public class TradeActionItem {

    public int price;
    public int action_return;
    public boolean is_purchase;
    public int order_amount;

    public TradeActionItem(int price, int action_return, boolean is_purchase, int order_amount) {
        this.price = price;
        this.action_return = action_return;
        this.is_purchase = is_purchase;
        this.order_amount = order_amount;
    }
}
