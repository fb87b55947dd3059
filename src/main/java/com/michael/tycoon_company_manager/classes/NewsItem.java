/*
 * Holds one log entry as plain public fields. The constructor fills all but isRead and
 * attacking_company_id, which start as false and 0 until setAsRead or setAttacking_company_id
 * changes them.
 */
package com.michael.tycoon_company_manager.classes;

/**
 * One entry of the company's updates log.
 */
public class NewsItem {

    public int id;
    public String type;
    public String title;
    public String remark;
    public String result;
    public String effect;
    public String date;
    /**
     * setAsRead only ever sets this to true; nothing here clears it.
     */
    public boolean isRead;
    public int attacking_company_id;

    public NewsItem(int id, String type, String title, String remark, String result, String effect, String date) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.remark = remark;
        this.result = result;
        this.effect = effect;
        this.date = date;
    }

    public void setAttacking_company_id(int attacking_company_id) {
        this.attacking_company_id = attacking_company_id;
    }

    public void setAsRead() {
        this.isRead = true;
    }
}
