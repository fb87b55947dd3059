/*
 * A lazily created singleton that builds a fixed list of 14 units once, from remote config and app
 * resources. getAvailableUnit offers the first unit in list order for a channel that the player's
 * level reaches and that is not yet enabled in shared preferences. getAllUnlockedUnits gathers
 * every unit of a channel that is both level-reached and enabled. The order of the adds in init
 * therefore decides which unit is offered next.
 */
package com.michael.tycoon_company_manager.classes;

import com.michael.tycoon_company_manager.R;

import java.util.ArrayList;

public class UnitForRVManager {

    /**
     * Assigned by init from the constructor, so it is non-null once the instance exists.
     */
    ArrayList<UnitForRV> unitForRVS;
    private static UnitForRVManager instance = null;
    /**
     * Not synchronized. The first call builds the list, which reads RemoteConfigManager and the
     * application context, so both must be usable by then.
     */
    public static UnitForRVManager getInstance() {
        if(instance == null ){
            instance = new UnitForRVManager();
        }
        return instance;
    }

    private UnitForRVManager(){
        init();
    }

    private void init(){
        // The null check plus clear let init refill the list without duplicating entries.
        if (unitForRVS == null){
            unitForRVS = new ArrayList<>();
        }
        unitForRVS.clear();
        // Each unit's required count comes from parsing the same remote config string, so every
        // unit shares one value. A missing or non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which aborts construction.
        unitForRVS.add(new UnitForRV("VIP Limousines","",Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")),"Limousines_rv_wa",R.drawable.transport_limousine,"is_bought_limousines",3,UnitForRV.CHANNEL_TRANSPORT,MyApplication.getAppContext().getResources().getString(R.string.vip_limosines),""));
        unitForRVS.add(new UnitForRV("Tram Transport", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "Tram_Transport_rv_wa", R.drawable.tram_140_70, "is_bought_tram_transport", 4, UnitForRV.CHANNEL_TRANSPORT, MyApplication.getAppContext().getResources().getString(R.string.tram_transport),""));
        unitForRVS.add(new UnitForRV("Traveling Helicopter", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "Traveling_Helicopter_rv_wa", R.drawable.helicpter_140_70, "is_bought_traveling_helicopter", 5, UnitForRV.CHANNEL_TRANSPORT,MyApplication.getAppContext().getResources().getString(R.string.travelling_helicopter),""));
        unitForRVS.add(new UnitForRV("Yacht", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "Yacht_rv_wa", R.drawable.yacht_140_70, "is_bought_yacht", 6, UnitForRV.CHANNEL_TRANSPORT,MyApplication.getAppContext().getResources().getString(R.string.yacht),""));
        unitForRVS.add(new UnitForRV("Bowling Alley", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "Bowling_rv_wa", R.drawable.business_bowling, "is_bought_bowling_alley", 4, UnitForRV.CHANNEL_BUSINESS,MyApplication.getAppContext().getResources().getString(R.string.bowling_alley),""));
        unitForRVS.add(new UnitForRV("Electronics Shop", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "Electronics_Shop_rv_wa", R.drawable.electronics_shop_140_70, "is_bought_electronics_shop", 5, UnitForRV.CHANNEL_BUSINESS, MyApplication.getAppContext().getResources().getString(R.string.electronics_shop),""));
        unitForRVS.add(new UnitForRV("Sports Shop", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "Sports_Shop_rv_wa", R.drawable.sport_shop_140_70, "is_bought_sports_shop", 6, UnitForRV.CHANNEL_BUSINESS,MyApplication.getAppContext().getResources().getString(R.string.sports_shop),""));
        unitForRVS.add(new UnitForRV("SkyScraper", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "SkyScraper_rv_wa", R.drawable.skyscraper_140_70, "is_bought_skyscraper", 7, UnitForRV.CHANNEL_BUSINESS,MyApplication.getAppContext().getResources().getString(R.string.skyscrapper),""));
        // The country-investment, mega-project and army units pass empty localized name and
        // description.
        unitForRVS.add(new UnitForRV("Cryptocurrency industry", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "crypto_rv_wa",R.drawable.crypto_industry_280_140, "is_bought_crypto", 12, UnitForRV.CHANNEL_COUNTRY_INVESTEMENT,"",""));
        unitForRVS.add(new UnitForRV("Nuclear industry", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "nuclear_rv_wa", R.drawable.nuclear_industry_280_140, "is_bought_nuclear",12 , UnitForRV.CHANNEL_COUNTRY_INVESTEMENT,"",""));
        // Unlock levels here are derived from ProductionManager.LEVEL_FOR_MEGA_PROJECTS, one and
        // two above it, so they move with that constant.
        unitForRVS.add(new UnitForRV("Amusement Park", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "amu_par_rv_wa", R.drawable.megproject_amusement_park, "is_bought_amu_par", ProductionManager.LEVEL_FOR_MEGA_PROJECTS+1,UnitForRV.CHANNEL_MEGA_PROJECTS,"",""));
        unitForRVS.add(new UnitForRV("Aircraft Carrier", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "air_ca_rv_wa",  R.drawable.megaproject_aircraft_carrier, "is_bought_air_ca", ProductionManager.LEVEL_FOR_MEGA_PROJECTS+2,UnitForRV.CHANNEL_MEGA_PROJECTS,"",""));
        unitForRVS.add(new UnitForRV("Sabotage Squad", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "sab_squ_rv_wa",  R.drawable.attack_units_sabotage_suqad, "is_bought_sabo_sq", 10,UnitForRV.CHANNEL_ARMY,"",""));
        unitForRVS.add(new UnitForRV("Radar", "", Integer.parseInt(RemoteConfigManager.getInstance().getString("unit_for_rv_rv_num")), "rada_rv_wa",  R.drawable.attack_units_army_radar, "is_bought_rada", 11,UnitForRV.CHANNEL_ARMY,"",""));

    }

    /**
     * Returns the first match in list order. For the transport channel at level 4: with limousines
     * not enabled it returns VIP Limousines; with limousines enabled it returns Tram Transport,
     * which needs level 4. At level 3 with limousines enabled it returns null, because every other
     * transport unit needs level 4 or more.
     */
    public UnitForRV getAvailableUnit(int channel){ //used for showibg unit of specific channel
        // When the global flag is off, no unit is offered on any channel.
        if (!MyApplication.show_unit_for_rv){
            return null;
        }
        if (this.unitForRVS !=null) {
            for (UnitForRV unitForRV : this.unitForRVS) {

                // All three conditions must hold: the channel matches, the level is reached, and
                // the enabled preference is false, defaulting to false when unset.
                if (unitForRV.channel==channel) {
                    //if user level is higher then unit level
                    if (AppResources.level>=unitForRV.level_available) {
                        //if unit is not enabled yet
                        if (!AppResources.getSharedPrefs().getBoolean(unitForRV.unit_enabled_key,false)) {
                            return unitForRV;
                        }
                    }
                }
            }
        }
        // Null also means every level-reached unit of this channel is already enabled.
        return null;
    }

    //this is when we need a list of all bought units for channel
    public ArrayList<UnitForRV> getAllUnlockedUnits(int channel){
        // Unlike getAvailableUnit, this ignores MyApplication.show_unit_for_rv. A unit that is
        // enabled but above the current level is still left out.
        ArrayList<UnitForRV> bought_units_for_channel= new ArrayList<>();
        if (this.unitForRVS !=null){
            for (UnitForRV unitForRV: this.unitForRVS){
                if (unitForRV.channel==channel){
                    //if user level is higher then unit level
                    if (AppResources.level>=unitForRV.level_available){
                        //if unit is enabled add
                        if (AppResources.getSharedPrefs().getBoolean(unitForRV.unit_enabled_key,false)){
                            bought_units_for_channel.add(unitForRV);
                        }
                    }
                }
            }
            // An empty list means nothing is unlocked for the channel. The null return below is
            // reached only if the list is missing, which the constructor prevents.
            return bought_units_for_channel;
        }
        return null;
    }

}
