package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

/**
 * One purchasable offer. reward_value is not taken by the constructor, so it stays 0 until
 * assigned afterwards.
 */
public class SpecialItemSale
{
    public int reward_value;
    public String name;
    public String desc;
    public int    type;
    public int    image_id;
    public String bought_str;
    public int price;
    public ArrayList<KeyValue> extras;
    public int min_level;
    public boolean is_one_time; //used if we want the item to be available just once for purchase
    public int discount_val;
    public String header_display_str; // used to display special offers
    public String sku;
    public String first_display_key; /*this key is used to remember which item was purchased and its not displayed anymore (applies to all items non one time)*/

    /**
     * Argument order differs from field order, with extras passed before price. The extras list is
     * stored as passed, so later changes the caller makes to it show here.
     */
    public SpecialItemSale(String name, String desc, int type, int image_id, String bought_str, ArrayList<KeyValue> extras, int price, int min_level, boolean is_one_time, int discount_val, String header_display_str, String sku, String first_display_key)
    {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.image_id = image_id;
        this.bought_str = bought_str;
        this.extras = extras;
        this.price = price;
        this.min_level = min_level;
        this.is_one_time = is_one_time;
        this.discount_val = discount_val;
        this.header_display_str = header_display_str;
        this.sku = sku;
        this.first_display_key = first_display_key;
    }
}
