package com.michael.tycoon_company_manager.classes;

/**
 * One chat room message. The id is the server's and is set after construction.
 */
public class ChatMessage {

    public int id;
    public String text;
    public int sending_company_id;
    public String sending_company_name;
    public int chat_type;
    public String date_time;

    public ChatMessage(String text, int sending_company_id, String sending_company_name, int chat_type, String date_time) {
        this.text = text;
        this.sending_company_id = sending_company_id;
        this.sending_company_name = sending_company_name;
        this.chat_type = chat_type;
        this.date_time = date_time;
    }
}
