/*
 * Holds the game's catalog of premium sales (concessions, army units, properties, production
 * lines, stock trading, mega projects, media campaigns, and brand or patriotism point packs) and
 * grants what a sale gives once it is paid for. The single instance builds the catalog once in its
 * constructor. getAvailableSales and isNewSpecialSaleAvailable filter that catalog through
 * isSaleElegible, which checks the player level, one-time purchase flags in shared preferences and
 * a few per-type rules. A purchase must be registered with setCurrentSale before onSalePurchased
 * runs, because every grant reads that shared current_sale field. The grant writes preference
 * flags and counts, adds army units or starts timed tasks, then posts a toast on the main thread,
 * logs an analytics event and notifies the registered listener.
 */
package com.michael.tycoon_company_manager.managers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ArmyPower;
import com.michael.tycoon_company_manager.classes.ArmyUnit;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.KeyValue;
import com.michael.tycoon_company_manager.classes.MegaProject;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.SegmantaionManager;
import com.michael.tycoon_company_manager.classes.SpecialItemSale;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenyEarned;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.IPremiumSalePurchased;
import com.michael.tycoon_company_manager.screens.StockMarketMain;

import java.util.ArrayList;

public class SpecialItmesManager
{
    /**
     * Lazily created by getInstance and never reset, so the catalog built by the constructor lives
     * as long as this class stays loaded.
     */
    private static SpecialItmesManager instance = null;
    private SpecialItmesManager()
    {
        fillSpecialItems();
    }

    /**
     * The first call creates the instance, which also runs fillSpecialItems, so the first caller
     * pays for building the whole catalog; every later call returns the same object.
     */
    public static SpecialItmesManager getInstance()
    {
        if (instance == null)
        {
            instance = new SpecialItmesManager();
        }
        return instance;
    }

    /**
     * Type codes stored in SpecialItemSale.type. isSaleElegible, getOfferImage and onSalePurchased
     * all branch on them, and isSaleElegible always rejects SALE_TYPE_SUBSIDIARIES.
     */
    public static final int SALE_TYPE_CONCESSION = 0;
    public static final int SALE_TYPE_ARMY_UNIT = 1;
    public static final int SALE_TYPE_SUBSIDIARIES = 2;
    public static final int SALE_TYPE_PRODUCTION = 3;
    public static final int SALE_TYPE_STOCK_MARKET = 4;
    public static final int SALE_TYPE_BRAND = 5;
    public static final int SALE_TYPE_PATRIOTISM = 6;
    public static final int SALE_TYPE_MEGA_PROJECT = 7;
    public static final int SALE_TYPE_MEDIA_CAMPAIGN = 8;
    public static final int SALE_TYPE_PROPERTY = 9;
    /**
     * Base level passed to concession, premium unit and premium property entries, plus an offset:
     * Culinaria is built with 4, Gambling with 4 + 2 = 6 and the Abrams Tank with 4 + 6 = 10.
     */
    public static final int LEVEL_FOR_SPECIAL_ITEMS = 4;

    /**
     * The catalog, in insertion order. Positions returned by getSaleIndex refer to this order, and
     * isSaleElegible decides which entries are offered.
     */
    ArrayList<SpecialItemSale> itemSales = null;
    /**
     * Appends each entry to the list, creating the list only when it is null, so a second call
     * would add every entry again. The constructor is the only caller.
     */
    private void fillSpecialItems()
    {
        if (itemSales == null)
        {
            itemSales = new ArrayList<SpecialItemSale>();
        }
        SpecialItemSale sp = null;



        //Culinaria - Chef Restaurants, Chocolatier Shop, Winery
        ArrayList<KeyValue> extras = new ArrayList<KeyValue>();
        // Each KeyValue pairs a display label with a count. For concessions, sp_key names the
        // preference that onSalePurchased stores that count under: 20 chef restaurants and 50
        // chocolatier shops here.
        KeyValue k1 = new KeyValue ("Chef Restaurants" , 20);
        k1.sp_key =  "business_chef_resturants";
        KeyValue k2 = new KeyValue ("Chocolatier Shop" , 50);
        k2.sp_key =  "business_chocolatier_shop";
        extras.add(k1);
        extras.add(k2);
        // On purchase, only the first two extras of a concession are written. These two counts are
        // therefore everything this entry stores beyond its bought flag.
        sp = new SpecialItemSale("Culinaria" , "Unlocks Chef Restaurants, Chocolatier Shop and Wineries" , SALE_TYPE_CONCESSION, R.drawable.culinaria, CULINARIA_CONCESSION_KEY ,
                                 extras , 10 , LEVEL_FOR_SPECIAL_ITEMS, true, 60,  "PREMIUM CONCESSION",  "premium_concession", "cul_frs_dis");
        itemSales.add(sp);

        //Health and Fitness - Spa Club
        extras = new ArrayList<KeyValue>();
        KeyValue k3 = new KeyValue ("Spa Club" , 20);
        k3.sp_key =  "business_spa_club";
       // With a single extra, the purchase stores only the spa club count; the size check skips
       // the second write.
       extras.add(k3);
        sp = new SpecialItemSale("Health And Fitness" , "Unlocks Gyms, Crossfit Studios and Spa Clubs" ,SALE_TYPE_CONCESSION,R.drawable.health_fitness, HEALTH_FITNESS_CONCESSION_KEY,
                                 extras , 10 , LEVEL_FOR_SPECIAL_ITEMS, true, 60,  "PREMIUM CONCESSION",  "premium_concession", "hel_frs_dis");

        itemSales.add(sp);

        //Entertainment - Theaters, Pool Halls,  Escape Room
        extras = new ArrayList<KeyValue>();
        KeyValue k4 = new KeyValue ("Theaters" , 20);
        k4.sp_key =  "business_theater";
        KeyValue k5 = new KeyValue ("Pool Halls" , 50);
        k5.sp_key =  "business_pool_hall";
        extras.add(k4);
        extras.add(k5);
        sp = new SpecialItemSale("Entertainment and fun" , "Unlocks Theaters, Pool halls and Escape Rooms"  ,SALE_TYPE_CONCESSION,R.drawable.sp_entertanment, ENTERTAINMENT_KEY,
                                 extras , 10 , LEVEL_FOR_SPECIAL_ITEMS + 1, true,55,  "PREMIUM CONCESSION",  "premium_entertainment", "ent_frs_dis");

        itemSales.add(sp);

        //Gambling - Casino Hotels, Lottery shops
        extras = new ArrayList<KeyValue>();
        // Gambling grants one casino hotel through its only extra.
        KeyValue k6 = new KeyValue ("Casino hotel" , 1);
        k6.sp_key =  "business_casino_hotels";
        extras.add(k6);
        sp = new SpecialItemSale("Gambling" , "Unlocks Casino Hotels and Lottery Shops" ,SALE_TYPE_CONCESSION,R.drawable.sp_gambling, GAMBLING_KEY,
                                 extras , 10 , LEVEL_FOR_SPECIAL_ITEMS + 2, true,65,  "PREMIUM CONCESSION",  "premium_gambling", "gam_frs_dis");

        itemSales.add(sp);

        // Army unit sales carry exactly one extra, and its value becomes the new unit's bonus in
        // onSalePurchased (500 here). It has no sp_key because army extras are never written to
        // preferences.
        extras = new ArrayList<KeyValue>();
        KeyValue k7 = new KeyValue ("Abrams Tank" , 500);
        extras.add(k7);

        sp = new SpecialItemSale("Abrams Tank" , "Unlocks Abrams - Premium main battle tank" ,SALE_TYPE_ARMY_UNIT,R.drawable.abrhams_tank, ABRAMS_TANK_KEY,
                extras , 10 , LEVEL_FOR_SPECIAL_ITEMS + 6, true,50,  "PREMIUM ARMY UNIT",  "premium_army_prem_unit", "abr_tan_frs_dis");

        itemSales.add(sp);

        extras = new ArrayList<KeyValue>();
        KeyValue k8 = new KeyValue ("Expert Hacker" , 1000);
        extras.add(k8);

        // The 1000 in this extra becomes the Expert Hacker unit's bonus when it is bought.
        sp = new SpecialItemSale("Expert Hacker" , "Unlocks Expert Hacker - offensive & defensive unit" ,SALE_TYPE_ARMY_UNIT,R.drawable.military_hecker, HEACKER_SQUAD_KEY,
                extras , 10 , LEVEL_FOR_SPECIAL_ITEMS + 5, true,50,  "PREMIUM ARMY UNIT",  "premium_army_prem_unit", "hack_frs_dis");

        itemSales.add(sp);

        extras = new ArrayList<KeyValue>();
        KeyValue k9 = new KeyValue ("UAV units" , 250);
        extras.add(k9);

        // The key string here is the same literal that onSalePurchased writes as the UAV purchase
        // flag, so the two must stay identical.
        sp = new SpecialItemSale("Army UAV Factory" , "Unlock Army Unmanned Aerial Vehicle Unit" ,SALE_TYPE_PROPERTY,R.drawable.premium_uav, "prem_pro_uavf_bou",
                extras , 15 , LEVEL_FOR_SPECIAL_ITEMS + 4, true,50,  "PREMIUM PROPERTY",  "premium_prop_uav", "uav_fac_frs_dis");

        // reward_value repeats the extra's 250. The property branch of onSalePurchased uses its
        // own literal 250 as the UAV unit bonus, so changing one value does not change the other.
        sp.reward_value = 250;
        itemSales.add(sp);

        extras = new ArrayList<KeyValue>();
        KeyValue k10 = new KeyValue ("Driver-Less Taxi" , 500);
        extras.add(k10);
        sp = new SpecialItemSale("Driver-less Taxi Factory" , "Unlock Autonomous Taxi transport unit" ,SALE_TYPE_PROPERTY,R.drawable.premium_driverless_taxi, "prem_pro_atf_bou",
                extras , 10 , LEVEL_FOR_SPECIAL_ITEMS + 3, true,55,  "PREMIUM PROPERTY",  "premium_prop_driverless", "drive_fac_frs_dis");

        // When the taxi is bought, extras[0].value (500) is stored under the transport preference;
        // reward_value holds the same number.
        sp.reward_value = 500;
        itemSales.add(sp);

        //Stock market
        extras = new ArrayList<KeyValue>();
        // The extra's 2 only labels the offer. On purchase, the stock market branch writes a
        // literal 2 to the extra daily trade preference.
        KeyValue k11 = new KeyValue ("Extra daily trade" , 2);
        extras.add(k11);
        // Built with one level above StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE. isSaleElegible
        // also requires SegmantaionManager to report a trader player before offering it.
        sp = new SpecialItemSale("Bitcoin trade" , "Unlock Bitcoin daily trade (super risk)" ,SALE_TYPE_STOCK_MARKET,R.drawable.bitcoin_trade, STOCK_MARKET_BITCOIN,
                extras , 7 , 1 +  StockMarketMain.LEVEL_FOR_STOCKS_MARKET_TRADE, true,50,  "BITCOIN TRADE",  "premium_prem_bitcoin_trade", "bit_frs_dis");
        itemSales.add(sp);

        //Mega Project Special Sales
        //Medical Research Lab
        extras = new ArrayList<KeyValue>();
        // Mega project extras have value 0 and serve only as labels. On purchase the project is
        // looked up by this sale's name, so the name must match a MegaProject known to
        // ProductionManager, or no timed task starts.
        KeyValue k12 = new KeyValue ("Premium brand points project" , 0);
        extras.add(k12);
        KeyValue k13 = new KeyValue ("Project start immediately" , 0);
        extras.add(k13);

        sp = new SpecialItemSale("Medical Research Lab" , "Unlock and start Medical research lab mega project (brand + country relation reward)" ,SALE_TYPE_MEGA_PROJECT,R.drawable.megaprojects_medical_lab, MP_MEDICAL_LAB_KEY,
                extras , 5, ProductionManager.LEVEL_FOR_MEGA_PROJECTS,  true,55,  "BRAND MEGA PROJECT",  "premium_7_dollar_sale", "med_lab_frs_dis");
        itemSales.add(sp);

        //Giant Telescope
        extras = new ArrayList<KeyValue>();
        KeyValue k14 = new KeyValue ("Premium brand points project" , 0);
        extras.add(k14);
        KeyValue k15 = new KeyValue ("Project start immediately" , 0);
        extras.add(k15);

        sp = new SpecialItemSale("Giant Telescope" , "Unlock and start Giant Telescope mega project (brand + country relation reward)" ,SALE_TYPE_MEGA_PROJECT,R.drawable.megaprojects_giant_telescope, MP_GIANT_TELESCOPE_KEY,
                extras , 5, ProductionManager.LEVEL_FOR_MEGA_PROJECTS + 1,  true,45,   "BRAND MEGA PROJECT",  "premium_7_dollar_sale", "gia_tel_frs_dis");
        itemSales.add(sp);

        //Military Ground Base
        extras = new ArrayList<KeyValue>();
        KeyValue k16 = new KeyValue ("Premium army units project" , 0);
        extras.add(k16);
        KeyValue k17 = new KeyValue ("Project start immediately" , 0);
        extras.add(k17);

        // The ground base shares the base mega project level with the medical lab, while the
        // telescope and the B-21 are built with that level plus one.
        sp = new SpecialItemSale("Military Ground Base" , "Unlock and start Military base mega project (army units reward)" ,SALE_TYPE_MEGA_PROJECT,R.drawable.megaprojects_military_base, MP_MILITARY_BASE_KEY,
                extras , 5, ProductionManager.LEVEL_FOR_MEGA_PROJECTS, true,55, "ARMY MEGA PROJECT", "premium_6_dollar_sale", "mili_gro_frs_dis");
        itemSales.add(sp);

        //B-21 Raider
        extras = new ArrayList<KeyValue>();
        KeyValue k18 = new KeyValue ("Premium army units project" , 0);
        extras.add(k18);
        KeyValue k19 = new KeyValue ("Project start immediately" , 0);
        extras.add(k19);

        sp = new SpecialItemSale("B-21 Raider" , "Unlock and start B-21 Raider mega project (army units reward)" ,SALE_TYPE_MEGA_PROJECT,R.drawable.mega_projects_b_21, MP_B_21_KEY,
                extras , 5, ProductionManager.LEVEL_FOR_MEGA_PROJECTS + 1, true,45,   "ARMY MEGA PROJECT", "premium_6_dollar_sale", "b_21_frs_dis");
        itemSales.add(sp);

        //Drones Production
        extras = new ArrayList<KeyValue>();
        KeyValue k20 = new KeyValue ("Drones" , 1000);
        extras.add(k20);

        // Production sales skip the segmentation checks in isSaleElegible. On purchase, the
        // extra's 1000 is stored under p_Drones as the starting quantity.
        sp = new SpecialItemSale("Drones" , "Unlock drones production (fixed profit sale price)" ,SALE_TYPE_PRODUCTION,R.drawable.production_drones, DRONES_PROD_KEY,
                extras , 4,  7, true,50,   "DRONES PRODUCTION", "premium_drones", "dron_frs_dis");

        // reward_value repeats the extra's value, but the production branch reads extras[0].value,
        // not this field.
        sp.reward_value = 1000;
        itemSales.add(sp);

        //Heavy Machinery
        extras = new ArrayList<KeyValue>();
        KeyValue k21 = new KeyValue ("Heavy Machinery" , 500);
        extras.add(k21);

        sp = new SpecialItemSale("Heavy Machinery" , "Unlock Heavy Machinery production (fixed profit sale price)" ,SALE_TYPE_PRODUCTION,R.drawable.heavy_machinery, HEAVY_MACHINERY_PROD_KEY,
                extras , 4,  8, true,55,   "HEAVY MACHINERY PRODUCTION", "premium_heavy_machinery", "hea_mac_frs_dis");

        sp.reward_value = 500;
        itemSales.add(sp);

        //PRIME TIME TARGETED CAMPAIGN
        sp = new SpecialItemSale("Prime Time National TV Campaign" , "Unlock Prime Time targeted campaign +%50 winnings (ABC media site)" ,SALE_TYPE_MEDIA_CAMPAIGN,R.drawable.prime_time_tv_campaign, PRIME_TIME_CAMPAIGN_KEY,
                null , 5,  13, true,55,   "PREMIUM MEDIA CAMPAIGN", "premium_prime_time_campaign", "pri_tv_frs_dis");

        // Media campaigns have null extras. The purchase branch identifies them only by name and
        // never reads extras for them.
        itemSales.add(sp);

        //GLOBAL CELEBRITY CAMPAIGN
        sp = new SpecialItemSale("Global Celebrity Talent Campaign" , "Unlock Global Talent campaigns +%50 brand points winning (Omnicom media site)" ,SALE_TYPE_MEDIA_CAMPAIGN,R.drawable.celebrity_talent_campaign, GLOBAL_CELEBRITY_CAMPAIGN_KEY,
                null , 6,  14, true,60,   "PREMIUM MEDIA CAMPAIGN", "premium_global_talent_campaign", "glo_tal_frs_dis");

        itemSales.add(sp);

        //Brand Points

        sp = new SpecialItemSale("1000 brand points" , "+1000 brand points" ,SALE_TYPE_BRAND,R.drawable.congress_tech_brand_power, "",
                null , 2,  9, false,40,   "BRAND CAMPAIGN BOOST", "premium_small_brand_package", "bra_frs_dis");
        // The brand branch of onSalePurchased adds reward_value to prestige_points, so 1200 stored
        // becomes 2200 with this pack.
        sp.reward_value = 1000;
        itemSales.add(sp);

        sp = new SpecialItemSale("5000 brand points" , "+5000 brand points" ,SALE_TYPE_BRAND,R.drawable.congress_tech_brand_power, "",
                null , 8,  9, false,60,   "BIG BRAND CAMPAIGN BOOST", "premium_big_brand_pack", "big_bra_frs_dis");
        sp.reward_value = 5000;
        itemSales.add(sp);

        //Wars
        sp = new SpecialItemSale("5000 patriotisam points" , "+5000 patriotism points" ,SALE_TYPE_PATRIOTISM,R.drawable.war_industry, "",
                null , 5,  10, false,50,   "BIG PATRIOTISM BOOST", "premium_5_dollar_sale", "pat_frs_dis");
        // On purchase, this 5000 is passed to WarsManager.addToPatriotsmPoints.
        sp.reward_value = 5000;
        itemSales.add(sp);
    }

    /**
     * Returns a new list of the eligible catalog entries, in catalog order. The two
     * SegmantaionManager checks run before the loop, ahead of isSaleElegible consulting
     * SegmantaionManager for the stock market sale.
     */
    public ArrayList<SpecialItemSale> getAvailableSales()
    {
        SegmantaionManager.getInstance().checkConcessionUser();
        SegmantaionManager.getInstance().checkArmyUser();
        ArrayList<SpecialItemSale> saleAvailble = new ArrayList<SpecialItemSale>();
        for (SpecialItemSale sale : itemSales)
        {
            if (sale.type == SALE_TYPE_STOCK_MARKET)
            {
                Log.d(AppResources.TAG, "de");
            }
            if (isSaleElegible(sale))
            {
                saleAvailble.add(sale);
            }
        }

        return  saleAvailble;
    }

    /**
     * Linear search by exact name. It returns the first match's position, -1 when the catalog is
     * null, and the catalog size when no name matches. With the 20 entries built here, "Gambling"
     * gives 3 and an unknown name gives 20, so callers must test against the size, not only -1.
     */
    public int getSaleIndex(String name)
    {
        if (itemSales == null)
        {
            return -1;
        }
        int i = 0;
        for (SpecialItemSale sale : itemSales)
        {
            if (sale.name.equals(name))
            {
                return i;
            }
            i++;
        }
      return i;
    }


    /**
     * Picks a drawable by type and then by exact, case-sensitive name, independently of the image
     * the catalog entry was built with. A renamed sale therefore falls through to feature_img, and
     * patriotism and Drones map to drawables other than the ones used in fillSpecialItems.
     */
    public int getOfferImage(SpecialItemSale sale)
    {
       if (sale.type == SALE_TYPE_CONCESSION)
       {
           if (sale.name.equals("Culinaria"))
           {
               return R.drawable.culinaria;
           }
           if (sale.name.equals("Health And Fitness"))
           {
               return R.drawable.health_fitness;
           }
           if (sale.name.equals("Entertainment and fun"))
           {
               return R.drawable.sp_entertanment;
           }
           if (sale.name.equals("Gambling"))
           {
               return R.drawable.sp_gambling;
           }
       }
       if (sale.type == SALE_TYPE_ARMY_UNIT)
       {
           if (sale.name.equals("Abrams Tank"))
           {
               return R.drawable.abrhams_tank;
           }
           if (sale.name.equals("Expert Hacker"))
           {
               return R.drawable.military_hecker;
           }
       }
       // Brand, patriotism and stock market sales each get one image per type, whatever their
       // name.
       if (sale.type == SALE_TYPE_BRAND)
       {
           return R.drawable.congress_tech_brand_power;
       }
        if (sale.type == SALE_TYPE_PATRIOTISM)
        {
            return R.drawable.advanced_war_200_100;
        }
        if (sale.type == SALE_TYPE_PRODUCTION)
        {
            if (sale.name.equals("Drones"))
            {
                return R.drawable.drone;
            }
            if (sale.name.equals("Heavy Machinery"))
            {
                return R.drawable.heavy_machinery;
            }
        }
        if (sale.type == SALE_TYPE_STOCK_MARKET)
        {
            return R.drawable.bitcoin_trade;
        }
        if (sale.type == SALE_TYPE_MEGA_PROJECT)
        {
            if (sale.name.equals("Medical Research Lab"))
            {
                return R.drawable.megaprojects_medical_lab;
            }
            if (sale.name.equals("Giant Telescope"))
            {
                return  R.drawable.megaprojects_giant_telescope;
            }
            if (sale.name.equals("Military Ground Base"))
            {
                return R.drawable.megaprojects_military_base;
            }
            if (sale.name.equals("B-21 Raider"))
            {
                return R.drawable.mega_projects_b_21;
            }
        }
        if (sale.type == SALE_TYPE_MEDIA_CAMPAIGN)
        {
            if (sale.name.equals("Prime Time National TV Campaign"))
            {
                return R.drawable.prime_time_tv_campaign;
            }
            if (sale.name.equals("Global Celebrity Talent Campaign"))
            {
                return R.drawable.celebrity_talent_campaign;
            }
        }

       if (sale.type == SALE_TYPE_PROPERTY)
       {
           if (sale.name.equals("Army UAV Factory"))
           {
               return R.drawable.premium_uav;
           }
           if (sale.name.equals("Driver-less Taxi Factory"))
           {
               return R.drawable.premium_driverless_taxi;
           }
       }
       // Fallback for any type or name not matched above, including SALE_TYPE_SUBSIDIARIES and
       // unknown names of known types.
       return R.drawable.feature_img;
    }


    /**
     * Returns true as soon as one eligible sale's first_display_key preference reads true. Because
     * the read defaults to true, a sale counts as new until something stores false under that key.
     * The order of eligible entries only decides which one ends the loop.
     */
    public boolean isNewSpecialSaleAvailable()
    {
        ArrayList<SpecialItemSale> saleAvailble = new ArrayList<SpecialItemSale>();
        for (SpecialItemSale sale : itemSales)
        {
            if (isSaleElegible(sale))
            {
                if (AppResources.getSharedPrefs().getBoolean(sale.first_display_key, true))
                {
                    return true;
                }
            }
        }
        return  false;
    }

    public static String CULINARIA_CONCESSION_KEY = "con_culin";
    public static String HEALTH_FITNESS_CONCESSION_KEY = "con_heal_fitn" ;
    public static String ENTERTAINMENT_KEY = "con_ent";
    public static String GAMBLING_KEY = "con_con";
    /**
     * These values are preference keys, and the tank and hacker ones are written directly as
     * purchase flags in onSalePurchased. Changing a value makes flags already stored under the old
     * key invisible, so bought items would be offered again.
     */
    public static String ABRAMS_TANK_KEY = "abr_tan_bou";
    public static String HEACKER_SQUAD_KEY = "hec_squ";
    public static String DRONES_PROD_KEY = "dro_pro";
    public static String HEAVY_MACHINERY_PROD_KEY = "heav_mac";
    public static String STOCK_MARKET_BITCOIN = "sto_bit";
    public static String MP_MEDICAL_LAB_KEY = "si_med_lab";
    public static String MP_GIANT_TELESCOPE_KEY = "si_gia_tel";
    public static String MP_MILITARY_BASE_KEY = "si_mil_bas";
    public static String MP_B_21_KEY = "si_b_21";
    public static String PRIME_TIME_CAMPAIGN_KEY = "pri_time_cam";
    public static String GLOBAL_CELEBRITY_CAMPAIGN_KEY = "glo_cel_cam";
    /**
     * The sale being granted. setCurrentSale sets it and onSalePurchased reads it without a null
     * check, so it must be set first.
     */
    SpecialItemSale current_sale = null;


    /**
     * Called at the end of onSalePurchased with the granted sale. When null, no callback is made;
     * the grant and toast still happen.
     */
    public IPremiumSalePurchased listener;

    public void setPurchaseListener(IPremiumSalePurchased purchaseListener)
    {
        listener = purchaseListener;
    }


    /**
     * Grants current_sale in two chains. The first handles concessions, army units, brand and
     * patriotism; the second handles mega projects, production, stock market, media and
     * properties. A sale has one type, so at most one branch runs, and a type in neither chain
     * still gets the toast, analytics event and callback.
     */
    public void onSalePurchased()
    {
        if (current_sale.type == SALE_TYPE_CONCESSION)
        {
            // Stores the bought flag that isSaleElegible checks for one-time sales, then stores up
            // to two extra counts under their sp_key.
            AppResources.getSharedPrefs().edit().putBoolean(current_sale.bought_str, true).apply();
            if (current_sale.extras != null && current_sale.extras.size() > 0)
            {
                AppResources.setValueToShredPrefrences(current_sale.extras.get(0).sp_key, current_sale.extras.get(0).value);
            }

            if (current_sale.extras != null && current_sale.extras.size() > 1)
            {
                AppResources.setValueToShredPrefrences(current_sale.extras.get(1).sp_key, current_sale.extras.get(1).value);
            }
        }
        else if (current_sale.type == SALE_TYPE_ARMY_UNIT)
        {
            int bouns = 0;
            // The bonus comes from the extra only when there is exactly one; with none or several
            // it stays 0.
            if (current_sale.extras != null && current_sale.extras.size() == 1)
            {
                bouns = current_sale.extras.get(0).value;
            }

            if (current_sale.name.equals("Abrams Tank"))
            {
                // Unit id 27 is added to the in-memory army list; it is only saved by the
                // Army.write call after both name checks.
                AppResources.getSharedPrefs().edit().putBoolean(SpecialItmesManager.ABRAMS_TANK_KEY, true).apply();
                ArrayList<ArmyUnit> m_units = Army.getInstance().units;
                ArmyPower ap = new ArmyPower(17,17,7,2);
                m_units.add(new ArmyUnit(27, "ABRAMS TANK" , "PREMIUM All Round", ap, 1, R.drawable.abrhams_tank, bouns, 5200 , 50000, 10 , 52 * 4 , true, true , "Abrams Tank", "PREMIUM ALL ROUND"));
            }
            if (current_sale.name.equals("Expert Hacker"))
            {
                AppResources.getSharedPrefs().edit().putBoolean(SpecialItmesManager.HEACKER_SQUAD_KEY, true).apply();
                ArrayList<ArmyUnit> m_units = Army.getInstance().units;
                ArmyPower ap = new ArmyPower(5,5,3,3);
                m_units.add(new ArmyUnit(28, "EXPERT HACKER", "PREMIUM Cyber Warfare", ap, 1, R.drawable.military_hecker, bouns, 1400  , 70000, 11 , 14 * 4 , true, true , "Expert Hacker", "Offensive & Defensive cyber warfare" ));
            }
            // Saves the army once, after whichever unit was added. An army sale with neither name
            // still writes the unchanged army.
            Army.getInstance().write();
        }
        else if (current_sale.type == SALE_TYPE_BRAND)
        {
            // Reads the stored long, adds reward_value and writes the sum back. For example, 1200
            // stored plus the 5000 pack stores 6200.
            AppResources.setValueToShredPrefrences("prestige_points", (Long)AppResources.getSharedPrefs().getLong("prestige_points", 0) + current_sale.reward_value);
        }
        else if (current_sale.type == SALE_TYPE_PATRIOTISM)
        {
            WarsManager.getInstance().addToPatriotsmPoints(current_sale.reward_value);
        }
        //MEGA PROJECT
        if (current_sale.type == SALE_TYPE_MEGA_PROJECT)
        {
            // The second chain starts here. The bought flag is set even when the project lookup
            // below finds nothing.
            AppResources.getSharedPrefs().edit().putBoolean(current_sale.bought_str, true).apply();
            MegaProject mp = ProductionManager.getInstance().getMegaProjectByName(current_sale.name);
            if (mp != null)
            {
                String ui_name = mp.name;
                // The task runs from server time to that time plus const_length. The clock is read
                // twice, so end can exceed start by slightly more than const_length.
                long start = ServerTimeManager.getInstance().getTime();
                long end = ServerTimeManager.getInstance().getTime() + mp.const_length;
                TimedCompletion tc = new TimedCompletion(ui_name, 0, start, end, 8 , "");
                tc.ui_index = 0;
                TimedCompletionManager.getInstance().addTimedTask(tc);
                tc.start();
            }
        }

        //Production
        else if (current_sale.type == SALE_TYPE_PRODUCTION)
        {
            AppResources.getSharedPrefs().edit().putBoolean(current_sale.bought_str, true).apply();
            // The production line's starting quantity comes from extras[0].value, so every
            // production sale needs at least one extra: 1000 for Drones and 500 for Heavy
            // Machinery.
            ProductionManager.getInstance().fillUnits();
            if (current_sale.name.equals("Drones"))
            {
                AppResources.getSharedPrefs().edit().putLong("p_Drones", current_sale.extras.get(0).value).apply();
            }
            if (current_sale.name.equals("Heavy Machinery"))
            {
                AppResources.getSharedPrefs().edit().putLong("p_Heavy_Machinery", current_sale.extras.get(0).value).apply();
            }
        }
        else if (current_sale.type == SALE_TYPE_STOCK_MARKET)
        {
            AppResources.getSharedPrefs().edit().putBoolean(current_sale.bought_str, true).apply();
            // The extra daily trade count is the literal 2, not a value read from the sale's
            // extra.
            AppResources.getSharedPrefs().edit().putInt("pre_ext_dai_tra", 2).apply();
        }
        else if (current_sale.type == SALE_TYPE_MEDIA_CAMPAIGN)
        {
            AppResources.getSharedPrefs().edit().putBoolean(current_sale.bought_str, true).apply();
            if (current_sale.name.equals("Global Celebrity Talent Campaign"))
            {
                long start = ServerTimeManager.getInstance().getTime();
                long now = ServerTimeManager.getInstance().getTime();
                // Both campaigns get their length from TimedCompletionManager for task type 9 and
                // end at the current server time plus that length. Each is tagged with a cost of
                // 2,000,000,000, USA targeting and ui_index 2.
                long dur = TimedCompletionManager.getInstance().getTimeForFinish(9, -1);
                long end = now + dur;


                TimedCompletion tc = new TimedCompletion("Global Celebrity Talent Campaign", 1, start, end, 9 , "Global Celebrity Talent Campaign");
                tc.media_cost = 2000000000;
                tc.media_targeting_country = "USA";
                tc.ui_index = 2;
                TimedCompletionManager.getInstance().addTimedTask(tc);
                tc.start();
            }
            if (current_sale.name.equals("Prime Time National TV Campaign"))
            {
                long start = ServerTimeManager.getInstance().getTime();
                long now = ServerTimeManager.getInstance().getTime();
                long dur = TimedCompletionManager.getInstance().getTimeForFinish(9, -1);
                long end = now + dur;
                TimedCompletion tc = new TimedCompletion("Prime Time National TV Campaign", 1, start, end, 9 , "Prime Time National TV Campaign");
                tc.media_cost = 2000000000;
                tc.media_targeting_country = "USA";
                tc.ui_index = 2;
                TimedCompletionManager.getInstance().addTimedTask(tc);
                tc.start();
            }
        }
        else if (current_sale.type == SALE_TYPE_PROPERTY)
        {
            if (current_sale.name.equals("Army UAV Factory"))
            {
                // The flag literal matches the key in the UAV catalog entry. Unit id 29 gets a
                // fixed bonus of 250, and the army is saved right away, since this branch does not
                // reach the army chain's write.
                AppResources.getSharedPrefs().edit().putBoolean("prem_pro_uavf_bou", true).apply();
                ArrayList<ArmyUnit> m_units = Army.getInstance().units;
                ArmyPower ap = new ArmyPower(0,3,5,12);
                m_units.add(new ArmyUnit(29, "UAV", "PREMIUM tactical control", ap, 1, R.drawable.premium_uav, 250, 900  , 100000, 9 , 45 , true, true , "Tactical UAV ", "tactical control" ));
                Army.getInstance().write();
            }
            if (current_sale.name.equals("Driver-less Taxi Factory"))
            {
                // The taxi count (500 from the extra) and the bought flag are stored before
                // fillTransportaion rebuilds transport data.
                AppResources.setValueToShredPrefrences("transportaion_driverless_taxi", current_sale.extras.get(0).value);
                AppResources.getSharedPrefs().edit().putBoolean("prem_pro_atf_bou", true).apply();
                AppResources.fillTransportaion();
            }
            // Properties are refilled for either property sale, after the flags above are written.
            PropertiesManager.getInstance().fillProperties();
        }
        //Show message
        Looper main = Looper.getMainLooper();
        // Posting to the main looper lets the toast show on the UI thread whichever thread grants
        // the sale. Mega projects get a second toast confirming the start.
        android.os.Handler mainHandler = new Handler(main);
        // A final copy for the runnable, so the toast names the sale granted here even if
        // setCurrentSale replaces current_sale before the runnable runs.
        final SpecialItemSale sale = current_sale;
        Runnable myRunnable = (new Runnable()
        {
            public void run() {
                Log.d(AppResources.TAG, "showing purchase message");
                AppResources.ShowToast(MyApplication.getCurrentActivity(), "Congratulations! " + sale.name + " purchased successfully", Toast.LENGTH_LONG);
                if (sale.type == SALE_TYPE_MEGA_PROJECT)
                {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),
                            String.format("%s Mega project started successfully", sale.name), Toast.LENGTH_LONG);
                }
            }
        });
        mainHandler.post(myRunnable);

        //Send firebase event
        int cost = current_sale.price;
        // The event records the sale's price and name under the direct_iap and iap labels.
        String item_id = current_sale.name;
        VirtualCurrenyEarned vce = new VirtualCurrenyEarned("direct_iap", cost, item_id , "iap");
        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencyEarned(vce);

        // The listener is called last, after every preference write, unit addition and timed task
        // above.
        if (listener != null)
        {
            listener.onPremiumSalePurchased(current_sale);
        }
    }

    /**
     * Checks in order. A level below min_level rejects; a one-time sale whose bought_str flag is
     * true rejects; media and production then accept; stock market needs a trader player;
     * subsidiaries reject; anything else accepts. For example, at level 6 Gambling (built with 4 +
     * 2) passes the level test, but the Abrams Tank (built with 4 + 6 = 10) does not.
     */
    public boolean isSaleElegible(SpecialItemSale sale)
    {
        if (AppResources.level < sale.min_level)
        {
            return false;
        }
        if (sale.is_one_time)
        {
            if (AppResources.getSharedPrefs().getBoolean(sale.bought_str, false))
            {
                return false;
            }
        }

        //In Media campaign
        if (sale.type == SALE_TYPE_MEDIA_CAMPAIGN)
        {
            return true;
        }
        //In Production
        if (sale.type == SALE_TYPE_PRODUCTION)
        {
            return true;
        }
        if (sale.type == SALE_TYPE_STOCK_MARKET && !SegmantaionManager.getInstance().isTraderPlayer())
        {
            return  false;
        }
        if (sale.type == SALE_TYPE_SUBSIDIARIES)
        {
            return false;
        }
        return true;
    }

    /**
     * Must be called before onSalePurchased. The value stays until replaced, so a later grant
     * without a new call grants the same sale again.
     */
    public void setCurrentSale(SpecialItemSale sale)
    {
        current_sale = sale;
    }
}
