package com.michael.tycoon_company_manager.classes;

/**
 * The assistant bubble's tip: its text, its code, and whether tapping the bubble does something.
 */
public class AssistantTip {

    public String text;
    public int code;
    public boolean is_clickable;

    public AssistantTip(String text, int code, boolean is_clickable) {
        this.text = text;
        this.code = code;
        this.is_clickable = is_clickable;
    }
}
