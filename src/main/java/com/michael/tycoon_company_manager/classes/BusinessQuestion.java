package com.michael.tycoon_company_manager.classes;

import java.util.List;

/**
 * One business challenge question. additional_data holds the texts of options A and B, and
 * correct_option is 1 for A, 2 for B and 3 for C. q_type is also the id its correct answers are
 * counted under. A q_time of 0 or less means no time limit.
 */
public class BusinessQuestion {

    public static final int Q_TYPE_LOAN = 0;
    public static final int Q_TYPE_PRODUCTION_PROFITABILITY = 1;
    public static final int Q_TYPE_CYCLES_VALUE = 2;

    public String question_text;
    public List<String> additional_data;
    public String hint;
    public int correct_option;
    public String outcome_str;
    public int q_type;
    public long q_time;
}
