/*
 * Holds one startup: name, description, image resource id, country code and the amounts invested
 * and earned. Only invested can change after construction, through setInvested or its public
 * field.
 */
package com.michael.tycoon_company_manager.classes;

public class StartUp {

    private String name;
    private String desc;
    private int imageId;
    private String countryCode;
    /**
     * Public and settable, unlike the other fields; the field and getInvested read the same value.
     */
    public long invested;
    private long earned;

    public StartUp(String name, String desc, int imageId, String countryCode, long invested, long earned) {
        this.name = name;
        this.desc = desc;
        this.imageId = imageId;
        this.countryCode = countryCode;
        this.invested = invested;
        this.earned = earned;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getImageId() {
        return imageId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getInvested() {
        return invested;
    }

    public void setInvested(long invested) {
        this.invested = invested;
    }

    public long getEarned() {
        return earned;
    }
}
