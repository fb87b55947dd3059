package com.michael.tycoon_company_manager.classes;

/**
 * Which way of paying for an expansion costs least. Option C, paying cash up front, is offered only
 * when option_three_cost is above 0.
 */
public class BusinessLoanQuestion extends BusinessQuestion {

    public long option_three_cost;
}
