/*
 * A data holder for one purchasable property: its name, location, type, required level, total and
 * share prices, player ownership, expected yield, trend values, a premium flag and four String key
 * fields. Values are fixed by the single constructor and read or replaced through getter and
 * setter pairs. The fields are package-private, so code in the same package can also read and
 * write them directly, bypassing the accessors. None of the setters check their input.
 */
package com.michael.tycoon_company_manager.classes;

public class Property
{
    String name;
    LatLan latLan;

    public boolean isPremium()
    {
        return premium;
    }

    public void setPremium(boolean premium)
    {
        this.premium = premium;
    }

    /**
     * Declared below its accessors; Java lets methods use a field declared later in the class.
     */
    boolean premium;// is this property premium
    String type;
    int level_req;// commercial headquarter level required
    /**
     * Neither price is derived from the other here, and nothing checks that they are consistent.
     */
    long total_price;//normal price
    long share_price;//price if one wise to buy a share
    /**
     * Plain int with no range check in the constructor or setter, so any value, including a
     * negative one, is stored as given.
     */
    int player_ownership;

    public String getPassed_cycles_key()
    {
        return passed_cycles_key;
    }

    public void setPassed_cycles_key(String passed_cycles_key)
    {
        this.passed_cycles_key = passed_cycles_key;
    }

    /**
     * The three key strings share one declaration and stay null until the constructor sets them.
     */
    String ownership_key,
            revs_key,
            passed_cycles_key;

    public String getLast_yield_val_key()
    {
        return last_yield_val_key;
    }

    public void setLast_yield_val_key(String last_yield_val_key)
    {
        this.last_yield_val_key = last_yield_val_key;
    }

    String last_yield_val_key;

    public String getOwnership_key()
    {
        return ownership_key;
    }

    public void setOwnership_key(String ownership_key)
    {
        this.ownership_key = ownership_key;
    }

    public String getRevs_key()
    {
        return revs_key;
    }

    public void setRevs_key(String revs_key)
    {
        this.revs_key = revs_key;
    }

    /**
     * Stored as text rather than a number, so callers must parse it before doing arithmetic, and a
     * malformed value only fails at that point.
     */
    String expected_yield;// the percent of the return money
    int yield_trend;
    int price_trend;


    /**
     * The constructor has no defaults; the caller supplies every value, and the strings and latLan
     * may be null.
     */
    public Property( String name, LatLan latLan, String type, int level_req, long total_price, long share_price, int player_ownership, String expected_yield, int yield_trend, int price_trend, long daily_income,String ownership_key,String revs_key,String passed_cycles_key,String last_yield_val_key,boolean premium)
    {

        this.name = name;
        this.latLan = latLan;
        this.type = type;
        this.level_req = level_req;
        this.total_price = total_price;
        this.share_price = share_price;
        this.player_ownership = player_ownership;
        this.expected_yield = expected_yield;
        this.yield_trend = yield_trend;
        this.price_trend = price_trend;
        this.ownership_key=ownership_key;
        this.revs_key=revs_key;
        this.passed_cycles_key=passed_cycles_key;
        this.last_yield_val_key=last_yield_val_key;
        this.premium=premium;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public LatLan getLatLan()
    {
        return latLan;
    }

    public void setLatLan(LatLan latLan)
    {
        this.latLan = latLan;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getLevel_req()
    {
        return level_req;
    }

    public void setLevel_req(int level_req)
    {
        this.level_req = level_req;
    }

    public long getTotal_price()
    {
        return total_price;
    }

    public void setTotal_price(long total_price)
    {
        this.total_price = total_price;
    }

    public long getShare_price()
    {
        return share_price;
    }

    public void setShare_price(long share_price)
    {
        this.share_price = share_price;
    }

    public int getPlayer_ownership()
    {
        return player_ownership;
    }

    /**
     * Overwrites the stored ownership directly; no other field is recalculated from it.
     */
    public void setPlayer_ownership(int player_ownership)
    {
        this.player_ownership = player_ownership;
    }

    public String getExpected_yield()
    {
        return expected_yield;
    }

    public void setExpected_yield(String expected_yield)
    {
        this.expected_yield = expected_yield;
    }

    public int getYield_trend()
    {
        return yield_trend;
    }

    public void setYield_trend(int yield_trend)
    {
        this.yield_trend = yield_trend;
    }

    public int getPrice_trend()
    {
        return price_trend;
    }

    public void setPrice_trend(int price_trend)
    {
        this.price_trend = price_trend;
    }
}
