package com.michael.tycoon_company_manager.classes;

/**
 * Pending preference updates for the company, mapped by Gson from /company_update/. value is the
 * text of a JSON object whose members are "<value>!!<type>".
 */
public class CompanyUpdate {

    private boolean claimed;
    private String value;

    public boolean isClaimed() {
        return claimed;
    }

    public String getValue() {
        return value;
    }
}
