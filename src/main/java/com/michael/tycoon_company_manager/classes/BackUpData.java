package com.michael.tycoon_company_manager.classes;

/**
 * A saved game found on the server.
 */
public class BackUpData {

    public String backup_str;
    public int company_id;
    public String date;
}
