/*
 * Holds one purchase's six values. The constructor sets them and only getters read them back,
 * since no method here changes a field after creation.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * A purchase, as reported to the server's payments table.
 */
public class Payment {

    private int company_id;
    private String email;
    private int package_num;
    private int level;
    private int app_counter_val;
    private String date;

    /**
     * Stores each argument as given, with no checks, so date and email stay whatever strings the
     * caller passes.
     */
    public Payment(int company_id, String email, int package_num, int level, int app_counter_val, String date) {
        this.company_id = company_id;
        this.email = email;
        this.package_num = package_num;
        this.level = level;
        this.app_counter_val = app_counter_val;
        this.date = date;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getEmail() {
        return email;
    }

    public int getPackage_num() {
        return package_num;
    }

    public int getLevel() {
        return level;
    }

    public int getApp_counter_val() {
        return app_counter_val;
    }

    public String getDate() {
        return date;
    }
}
