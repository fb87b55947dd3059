/*
 * A plain data holder pairing a site id with one int price per product, all public and set once by
 * the constructor. The constants name the site ids 0 to 5 and a separate marker, 99, kept apart
 * from every site id.
 */
package com.michael.tycoon_company_manager.classes;

public class SiteProductsPrices
{
    public static final int GENERAL_MARKER_ID_FOR_PRICE = 99; //means its the default price
    /**
     * Site ids run 0 to 5 with no gaps, so none of them collides with the 99 marker above.
     */
    public static final int SAHNGAI_DOCK_SITE_ID_FOR_PRICES = 0;
    public static final int CARS_SALE_SITE_ID_FOR_PRICES = 1;
    public static final int CHADSTONE_MALL_SITE_ID_FOR_PRICES = 2;
    public static final int JEWEWLERY_SHOP_SITE_ID_FOR_PRICES = 3;
    public static final int MALL_OF_AMERICA_SITE_ID_FOR_PRICES = 4;
    public static final int LUITPOLDBLOCK_MALL_SITE_ID_FOR_PRICES = 5;

    /**
     * Any int is stored as given; nothing here checks that it equals one of the constants above.
     */
    public int site_id;
    /**
     * Prices are plain ints with no range check, and the public fields can be changed after
     * construction.
     */
    public int spa_products_price;
    public int silverware_price;
    public int remote_control_price;
    public int gold_platted_watch_price;
    public int furniture_price;
    public int camera_price;
    public int diamonds_jewlery_price;
    public int gemstones_price;
    public int lxury_jewlery_price;
    public int computers_price;
    public int smarthphone_price;
    public int gaming_consols_price;
    public int family_cars_price;
    public int sport_cars_price;
    public int armored_cars_price;
    public int advanced_weapons_price;
    public int planes_price;


    /**
     * Takes 18 ints in exactly the field order. Since every parameter is an int, two swapped
     * arguments still compile, so keep call sites aligned with this order when adding or removing
     * a product.
     */
    public SiteProductsPrices(int site_id, int spa_products_price, int silverware_price, int remote_control_price, int gold_platted_watch_price,
                              int furniture_price, int camera_price,
                              int diamonds_jewlery_price, int gemstones_price, int lxury_jewlery_price,
                              int computers_price, int smarthphone_price, int gaming_consols_price, int family_cars_price,
                              int sport_cars_price, int armored_cars_price, int advanced_weapons_price, int planes_price)
    {
        this.site_id = site_id;
        this.spa_products_price = spa_products_price;
        this.silverware_price = silverware_price;
        this.remote_control_price = remote_control_price;
        this.gold_platted_watch_price = gold_platted_watch_price;
        this.furniture_price = furniture_price;
        this.camera_price = camera_price;
        this.diamonds_jewlery_price = diamonds_jewlery_price;
        this.gemstones_price = gemstones_price;
        this.lxury_jewlery_price = lxury_jewlery_price;
        this.computers_price = computers_price;
        this.smarthphone_price = smarthphone_price;
        this.gaming_consols_price = gaming_consols_price;
        this.family_cars_price = family_cars_price;
        this.sport_cars_price = sport_cars_price;
        this.armored_cars_price = armored_cars_price;
        this.advanced_weapons_price = advanced_weapons_price;
        this.planes_price = planes_price;
    }


}
