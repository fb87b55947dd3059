/*
 * Data for one unit offered per channel: display texts, the required count req_rv, the preference
 * keys for its watched count and enabled state, an image, the level at which it becomes available,
 * and its channel.
 */
package com.michael.tycoon_company_manager.classes;

public class UnitForRV {

    /**
     * Chained by +1, the channels come out as 0 to 4, matching the numbering noted on the channel
     * field.
     */
    public static int CHANNEL_TRANSPORT=0;
    public static int CHANNEL_BUSINESS=CHANNEL_TRANSPORT+1;
    public static int CHANNEL_COUNTRY_INVESTEMENT=CHANNEL_BUSINESS+1;
    public static int CHANNEL_MEGA_PROJECTS=CHANNEL_COUNTRY_INVESTEMENT+1;
    public static int CHANNEL_ARMY=CHANNEL_MEGA_PROJECTS+1;


    public String name;
    public String desc;
    public int req_rv;
    public String rv_watched_key;
    public int image_id;
    /**
     * Package-private, so UnitForRVManager in the same package reads level_available and channel
     * directly.
     */
    int level_available;
    public String unit_enabled_key;
    int channel; //0-transport,1-business,2-country investement,3-mega projects,4-army
    String locName;
    String locDesc;


    /**
     * unit_enabled_key comes before level_available here, unlike the field order.
     */
    public UnitForRV(String name,String desc,int req_rv,String rv_watched_key,int image_id,String unit_enabled_key,int level_available,int channel,String locName,String locDesc)
    {
        this.name=name;
        this.desc=desc;
        this.req_rv=req_rv;
        this.rv_watched_key=rv_watched_key;
        this.image_id=image_id;
        this.unit_enabled_key=unit_enabled_key;
        this.level_available=level_available;
        this.channel=channel;
        this.locName=locName;
        this.locDesc=locDesc;
    }
}
