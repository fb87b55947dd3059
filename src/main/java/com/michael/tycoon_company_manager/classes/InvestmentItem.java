/*
 * Describes one investment the player can buy: its display name and text, its price, the company
 * level it needs and its type code from the constants below. It also holds the upkeep per action
 * and whether its site uses coins. The constructor copies each argument into a public field
 * without checks.
 */
package com.michael.tycoon_company_manager.classes;

public class InvestmentItem {
   /**
    * Type codes run from 0 to 12, and each value is used once. Code 4 belongs to
    * INVESTMENT_ROBOTS_CENTER_TYPE, which is declared further down.
    */
   public static final  int INVESTMENT_TRAVEL_COMPANY_TYPE= 0;
    public static final  int INVESTMENT_MINING_COMPANY_TYPE= 1;
    public static final  int INVESTMENT_SOCCER_TEAM_TYPE= 2;
   public static final  int INVESTMENT_ARMY_EXPERIMENTS_TYPE= 3;
    public static final int INVESTMENT_NUCLEAR_FACILLITY_TYPE=5;
    public static final int INVESTMENT_BETTING_TYPE=6;
    public static final int INVESTMENT_MEDICAL_CENTER_TYPE=7;
    public static final int INVESTMENT_SPACE_CENTER_TYPE=8;
    public static final int INVESTMENT_BANK_TYPE=9;
    public static final int INVESTMENT_PRODUCTS_MARKET=10;
    public static final int INVESTMENT_STOCK_MARKET_TYPE=11;
    public static final int INVESTMENT_BUSINESS_CENTER_TYPE=12;
    public static final int INVESTMENT_ROBOTS_CENTER_TYPE=4;
    /**
     * A level threshold, not a type code, even though it shares the value 4 with
     * INVESTMENT_ROBOTS_CENTER_TYPE.
     */
    public static final  int NYSE_OPEN_LEVEL=4;


   public String name;
   public String desc;
   public long cost;
   public int level;
   public int type;
    /**
     * Filled from the constructor parameter maintaince.
     */
    public int maintaince_per_action;
    public boolean coins_site;

    public InvestmentItem(String name, String desc, long cost, int level,int type,int maintaince,boolean coins_site) {
        this.name = name;
        this.desc = desc;
        this.cost = cost;
        this.level = level;
        this.type=  type;
        this.maintaince_per_action=maintaince;
        this.coins_site=coins_site;
    }
}
