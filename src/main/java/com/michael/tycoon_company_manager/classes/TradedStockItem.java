/*
 * Describes one tradable stock: its name, starting price, risk mode, trade cap, image and the
 * brokerage-company and level requirements, all stored by the constructor.
 */
package com.michael.tycoon_company_manager.classes;

public class TradedStockItem
{
    /**
     * Risk modes run 0 to 5 in order of rising severity.
     */
    public static final int RISK_MODE_LOW= 0;
    public static final int RISK_MODE_MEDIUM=1;
    public static final int RISK_MODE_HIGH=2;
    public static final int RISK_MODE_VERY_HIGH=3;
    public static final int RISK_MODE_CRAZY=4;
    public static final int RISK_MODE_SUPER_CRAZY=5;

    public int risk_mode; //each risk mode represents a percentage of possible stock fluctuation
    public String name;
    public int start_price;
    public int max_trade;
    public int image_id;
    public int brockrage_company_req;
    public int level_req;

    /**
     * The argument order differs from the field order: risk_mode comes third, after start_price,
     * not first.
     */
    public TradedStockItem(String name,int start_price,int risk_mode,int max_trade,int image_id,int brockrage_company_req,int level_req)
    {
        this.name=name;
        this.start_price=start_price;
        this.risk_mode=risk_mode;
        this.max_trade=max_trade;
        this.image_id=image_id;
        this.brockrage_company_req=brockrage_company_req;
        this.level_req=level_req;
    }
}
