/*
 * A wall message between two companies, filled by its constructor with each of its seven arguments
 * unchanged.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * A private or alliance wall message. company_id is the recipient; the Sending_ fields name the
 * sender.
 */
public class Message {

    public int company_id;
    public String company_name;
    /**
     * The sender's id is held as a String, while the recipient's company_id is an int.
     */
    public String Sending_company_id;
    public String Sending_company_name;
    public String message_text;
    /**
     * Stored as given; nothing here changes it after construction.
     */
    public boolean is_read;
    public String date_time;

    public Message(int company_id, String company_name, String Sending_company_id, String Sending_company_name, String message_text, boolean is_read, String date_time) {
        this.company_id = company_id;
        this.company_name = company_name;
        this.Sending_company_id = Sending_company_id;
        this.Sending_company_name = Sending_company_name;
        this.message_text = message_text;
        this.is_read = is_read;
        this.date_time = date_time;
    }
}
