package com.michael.tycoon_company_manager.classes;

import java.util.ArrayList;

/**
 * The natural resources: the amounts the player holds and the market prices. Amounts are stored as
 * ints under AppResources.getKeyByResourceName. Prices and their change in percent are stored by
 * RestHttpClientUsage.getResources under "resource_<name>_price" and "resource_<name>_price_change";
 * before the first fetch the base prices apply.
 */
public class ResourcesManager {

    private static ResourcesManager instance;

    /**
     * Market order, with the base price each server price change is measured from.
     */
    private static final String[] RESOURCES_NAMES = {"Salt", "Iron", "Aluminum", "Copper", "Silver", "Oil", "Gold", "Diamonds", "Gems"};
    private static final int[] RESOURCES_BASE_PRICES = {25, 40, 55, 70, 100, 150, 200, 300, 500};

    ArrayList<ResourceItem> resources;

    public static ResourcesManager getInstance() {
        if (instance == null) {
            instance = new ResourcesManager();
        }
        return instance;
    }

    private ResourcesManager() {
    }

    public int getAmountByResourceName(String name) {
        return AppResources.getSharedPrefs().getInt(AppResources.getKeyByResourceName(name), 0);
    }

    /**
     * The current market price of one unit. An unknown name costs 0.
     */
    public int getPriceByResourceName(String name) {
        for (int i = 0; i < RESOURCES_NAMES.length; i++) {
            if (RESOURCES_NAMES[i].equals(name)) {
                return AppResources.getSharedPrefs().getInt("resource_" + name.toLowerCase() + "_price", RESOURCES_BASE_PRICES[i]);
            }
        }
        return 0;
    }

    private int getPriceChangeByResourceName(String name) {
        return AppResources.getSharedPrefs().getInt("resource_" + name.toLowerCase() + "_price_change", 0);
    }

    /**
     * Rebuilds the market list from the stored prices on each call.
     */
    public ArrayList<ResourceItem> getResources() {
        if (resources == null) {
            resources = new ArrayList<>();
        }
        resources.clear();
        for (String name : RESOURCES_NAMES) {
            ResourceItem item = new ResourceItem();
            item.Name = name;
            item.price = getPriceByResourceName(name);
            item.change = getPriceChangeByResourceName(name);
            resources.add(item);
        }
        return resources;
    }

    /**
     * Takes units times each requirement's amount from the held resources. Callers check first
     * that enough is held.
     */
    public void deductResources(ArrayList<ProductionReq> requirements, int units) {
        if (requirements == null) {
            return;
        }
        for (ProductionReq req : requirements) {
            int left = getAmountByResourceName(req.name) - req.amount * units;
            AppResources.setValueToShredPrefrences(AppResources.getKeyByResourceName(req.name), left);
        }
    }

    public void deductResources(ArrayList<ProductionReq> requirements) {
        deductResources(requirements, 1);
    }
}
