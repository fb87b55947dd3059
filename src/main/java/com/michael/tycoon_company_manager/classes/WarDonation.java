/*
 * Public fields for one war donation by a company, with shared limits and type codes.
 */
package com.michael.tycoon_company_manager.classes;

public class WarDonation {
    public int company_id, donation_type, war_id;
    public String donated_country, date, company_name;
    public long donation_sum;

    /**
     * Money donations range from 50,000,000 to 100,000,000,000, coins from 5 to 1000; type codes
     * are 0 money, 1 coins, 2 attack.
     */
    public static long
            COMPANY_ATTACK_SUM = 1,
            MAX_MONEY_DONATION = 100000000000L,
            min_money_donation = 50000000,
            min_coins_donation = 5;
    public static int MAX_COINS_DONATION = 1000,
            TYPE_ATTACK = 2,TYPE_COINS = 1,TYPE_MONEY = 0,
                points_per_attack = 1;
}
