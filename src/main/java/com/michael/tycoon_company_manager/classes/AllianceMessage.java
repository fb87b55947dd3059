/*
 * Carries one wall post's company, sender id, text and date; all are set only by the constructor,
 * and the date has no getter in this class.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * A post to the alliance wall, as sent to the server.
 */
public class AllianceMessage {

    private String company_name;
    public int company_id;
    private String message;
    private String date;

    public AllianceMessage(String company_name, int company_id, String message, String date) {
        this.company_name = company_name;
        this.company_id = company_id;
        this.message = message;
        this.date = date;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getMessage() {
        return message;
    }
}
