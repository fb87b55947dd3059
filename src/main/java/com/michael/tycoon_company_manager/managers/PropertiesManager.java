package com.michael.tycoon_company_manager.managers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.LatLan;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.PropertiesMarketShare;
import com.michael.tycoon_company_manager.classes.Property;
import com.michael.tycoon_company_manager.interfaces.IPropertiesCyclePassed;
import com.michael.tycoon_company_manager.screens.PropertiesMain;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The world properties. The player buys shares of a property, one share being 1% of it. Every
 * CYCLES_FOR_REVENUE earning cycles each property pays its expected yield, in percent of the value
 * of the player's shares, into the pending revenues, which the player claims on the properties
 * screen. Owning at least OWNERSHIP_FOR_MARKET_SHARE percent of a property counts it to the market
 * share, which adds a bonus to every claim. Prices and trends come from the server; the values
 * here hold until they arrive. Map titles start with "(prp)", which the map's marker clicks look
 * for.
 */
public class PropertiesManager {

    private static PropertiesManager instance;

    public static final int CYCLES_FOR_REVENUE = 5;
    public static final int OWNERSHIP_FOR_MARKET_SHARE = 51;
    public static final String PROPERTY_TITLE_PREFIX = "(prp) ";

    public boolean is_fetched_from_server = false;
    public boolean is_fetching = false;

    ArrayList<Property> properties;
    IPropertiesCyclePassed listener;

    /**
     * Market share levels from the lowest: the number of properties needed, the description and the
     * revenues bonus in percent.
     */
    private static final int[] MARKET_SHARE_PROPERTIES = {0, 1, 3, 5, 8};
    private static final String[] MARKET_SHARE_DESC = {"negligible market share", "small market share", "Medium market share", "large market share", "dominant market share"};
    private static final int[] MARKET_SHARE_BONUS = {0, 5, 10, 20, 30};

    public static PropertiesManager getInstance() {
        if (instance == null) {
            instance = new PropertiesManager();
        }
        return instance;
    }

    private PropertiesManager() {
    }

    private Property newProperty(String name, double lat, double lon, String type, int level_req, long total_price, String expected_yield, String key, boolean premium) {
        return new Property(PROPERTY_TITLE_PREFIX + name, new LatLan(lat, lon), type, level_req, total_price, total_price / 100, 0, expected_yield, 0, 0, 0,
                premium ? key : "prp_own_" + key, "prp_revs_" + key, "prp_cyc_" + key, "prp_lyv_" + key, premium);
    }

    /**
     * Builds the list the first time and afterwards reads each ownership again. A premium property
     * is owned whole once its store item is bought. The server's prices are asked for once.
     */
    public void fillProperties() {
        if (properties == null) {
            properties = new ArrayList<>();
            properties.add(newProperty("Manhattan Apartments", 40.7831, -73.9712, "Residential", 7, 20000000, "2", "manh", false));
            properties.add(newProperty("London Riverside Flats", 51.5072, -0.1276, "Residential", 7, 25000000, "2", "lond", false));
            properties.add(newProperty("Sydney Harbour Residences", -33.8688, 151.2093, "Residential", 8, 30000000, "2.5", "sydn", false));
            properties.add(newProperty("Dubai Marina Towers", 25.0805, 55.1403, "Residential", 9, 45000000, "2.5", "duba", false));
            properties.add(newProperty("Tokyo Office Center", 35.6812, 139.7671, "Commercial", 8, 50000000, "3", "toky", false));
            properties.add(newProperty("Paris Shopping Gallery", 48.8566, 2.3522, "Commercial", 9, 60000000, "3", "pari", false));
            properties.add(newProperty("Singapore Business Park", 1.2966, 103.7764, "Commercial", 10, 80000000, "3.5", "sing", false));
            properties.add(newProperty("Chicago Trade Tower", 41.8781, -87.6298, "Commercial", 10, 90000000, "3.5", "chic", false));
            properties.add(newProperty("Rotterdam Harbour Warehouses", 51.9244, 4.4777, "Industrial", 11, 100000000, "4", "rott", false));
            properties.add(newProperty("Shenzhen Factory Zone", 22.5431, 114.0579, "Industrial", 12, 150000000, "4", "shen", false));
            properties.add(newProperty("Houston Refinery", 29.7604, -95.3698, "Industrial", 13, 200000000, "4.5", "hous", false));
            // The premium factories are the store's premium property items, owned through their
            // bought flags.
            properties.add(newProperty("Army UAV Factory", 33.4484, -112.0740, "Industrial", 8, 0, "0", "prem_pro_uavf_bou", true));
            properties.add(newProperty("Driver-less Taxi Factory", 37.3875, -122.0575, "Industrial", 7, 0, "0", "prem_pro_atf_bou", true));
        }
        for (Property property : properties) {
            if (property.isPremium()) {
                property.setPlayer_ownership(AppResources.getSharedPrefs().getBoolean(property.getOwnership_key(), false) ? 100 : 0);
            } else {
                property.setPlayer_ownership(AppResources.getSharedPrefs().getInt(property.getOwnership_key(), 0));
            }
        }
        if (!is_fetched_from_server && !is_fetching) {
            is_fetching = true;
            try {
                RestHttpClientUsage.getPropertiesMeta();
            } catch (JSONException e) {
                is_fetching = false;
            }
        }
    }

    public ArrayList<Property> getProperties() {
        if (properties == null) {
            fillProperties();
        }
        return properties;
    }

    public int getPropertiesNum() {
        return getProperties().size();
    }

    /**
     * The property with that map title. The server names properties without the "(prp) " prefix,
     * so from_server matches those names.
     */
    public Property getPropertyByName(String name, boolean from_server) {
        String title = from_server ? PROPERTY_TITLE_PREFIX + name : name;
        for (Property property : getProperties()) {
            if (property.getName().equals(title)) {
                return property;
            }
        }
        return null;
    }

    /**
     * The list position of the property, 0 when it is unknown.
     */
    public int getIndexByName(String name) {
        for (int i = 0; i < getProperties().size(); i++) {
            if (properties.get(i).getName().equals(name) || properties.get(i).getName().equals(PROPERTY_TITLE_PREFIX + name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Adds shares bought (or, with a negative amount, takes shares sold) and stores the ownership.
     */
    public void addOwnershipAmount(Property property, int amount) {
        if (property == null) {
            return;
        }
        property.setPlayer_ownership(property.getPlayer_ownership() + amount);
        AppResources.getSharedPrefs().edit().putInt(property.getOwnership_key(), property.getPlayer_ownership()).apply();
    }

    /**
     * The value of one property's shares held by the player.
     */
    public long getOwnedValue(Property property) {
        return property.getTotal_price() / 100 * property.getPlayer_ownership();
    }

    /**
     * The value of all the shares the player holds.
     */
    public long getPropertiesValue() {
        long value = 0;
        for (Property property : getProperties()) {
            value += getOwnedValue(property);
        }
        return value;
    }

    /**
     * One yield: the property's expected yield in percent of the player's shares.
     */
    public long getYieldValue(Property property) {
        double yield;
        try {
            yield = Double.parseDouble(property.getExpected_yield());
        } catch (Exception e) {
            yield = 0;
        }
        return (long) (getOwnedValue(property) * yield / 100);
    }

    public long getPendingRevs(Property property) {
        return AppResources.getSharedPrefs().getLong(property.getRevs_key(), 0);
    }

    public long getTotalPendingRevs() {
        long total = 0;
        for (Property property : getProperties()) {
            total += getPendingRevs(property);
        }
        return total;
    }

    /**
     * Empties one property's pending revenues, once they are paid.
     */
    public synchronized void onPropertyRevenueClaimed(Property property) {
        AppResources.getSharedPrefs().edit().putLong(property.getRevs_key(), 0).apply();
    }

    public void onPropertiesRevenueClaimed() {
        for (Property property : getProperties()) {
            onPropertyRevenueClaimed(property);
        }
    }

    /**
     * Counts the earning cycles for each owned property. Every CYCLES_FOR_REVENUE cycles add one
     * yield to its pending revenues; the cycles left over carry on. The listener hears of it on the
     * main thread, because offline cycles are counted on another.
     */
    public synchronized void OnCyclesPassed(int cycles) {
        fillProperties();
        for (Property property : properties) {
            if (property.getPlayer_ownership() <= 0) {
                continue;
            }
            int passed = AppResources.getSharedPrefs().getInt(property.getPassed_cycles_key(), 0) + cycles;
            int yields = passed / CYCLES_FOR_REVENUE;
            AppResources.getSharedPrefs().edit().putInt(property.getPassed_cycles_key(), passed % CYCLES_FOR_REVENUE).apply();
            if (yields > 0) {
                long yield = getYieldValue(property);
                AppResources.getSharedPrefs().edit().putLong(property.getLast_yield_val_key(), yield).apply();
                AppResources.getSharedPrefs().edit().putLong(property.getRevs_key(), getPendingRevs(property) + yield * yields).apply();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCyclePassed();
                }
            }
        });
    }

    private int getMarketShareLevel(int properties_num) {
        int level = 0;
        for (int i = 0; i < MARKET_SHARE_PROPERTIES.length; i++) {
            if (properties_num >= MARKET_SHARE_PROPERTIES[i]) {
                level = i;
            }
        }
        return level;
    }

    /**
     * The properties the player owns at least OWNERSHIP_FOR_MARKET_SHARE percent of, and the
     * market share level they reach.
     */
    public PropertiesMarketShare getMarketShareDesc() {
        int properties_num = 0;
        for (Property property : getProperties()) {
            if (property.getPlayer_ownership() >= OWNERSHIP_FOR_MARKET_SHARE) {
                properties_num++;
            }
        }
        int level = getMarketShareLevel(properties_num);
        return new PropertiesMarketShare(properties_num, MARKET_SHARE_DESC[level], MARKET_SHARE_BONUS[level]);
    }

    public long getMarketShareBonus(long pending_revs) {
        return pending_revs * getMarketShareDesc().getRevenues_bonus() / 100;
    }

    public String getMarketShareLevelsAndRewardsString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < MARKET_SHARE_PROPERTIES.length; i++) {
            text.append(MARKET_SHARE_PROPERTIES[i]).append(" properties: ").append(MARKET_SHARE_DESC[i])
                    .append(", +").append(MARKET_SHARE_BONUS[i]).append("% revenues\n");
        }
        return text.toString();
    }

    public void setListener(IPropertiesCyclePassed listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public int getMapIconByType(String type) {
        return R.drawable.properties_icon;
    }

    /**
     * The map dialog of a property marker: its type, price, yield and the player's shares, with a
     * button to the properties screen scrolled to it.
     */
    public void showPropertyDialogWorldSite(Marker marker) {
        final Property property = getPropertyByName(marker.getTitle(), false);
        if (property == null || MyApplication.getCurrentActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.property_site_dialog);

        TextView name = (TextView) dialog.findViewById(R.id.property_site_name);
        TextView type = (TextView) dialog.findViewById(R.id.property_site_type);
        TextView price = (TextView) dialog.findViewById(R.id.property_site_price);
        TextView yield = (TextView) dialog.findViewById(R.id.property_site_yield);
        TextView ownership = (TextView) dialog.findViewById(R.id.property_site_ownership);
        Button enter = (Button) dialog.findViewById(R.id.property_site_enter);
        ImageView close = (ImageView) dialog.findViewById(R.id.property_site_close);

        name.setText(property.getName().replace(PROPERTY_TITLE_PREFIX, ""));
        type.setText(property.getType());
        price.setText(property.isPremium() ? "PREMIUM" : "$" + AppResources.formatAsMoney(property.getTotal_price()));
        yield.setText(property.getExpected_yield() + "%");
        ownership.setText(property.getPlayer_ownership() + "%");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.getCurrentActivity(), PropertiesMain.class);
                intent.putExtra("prop", property.getName());
                MyApplication.getCurrentActivity().startActivity(intent);
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
