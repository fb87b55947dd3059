/*
 * Keeps the game's manufacturing and mega-project state behind one lazily created instance, backed
 * by the shared preferences from AppResources. Product types are int ids 0–18 that tie together a
 * resource recipe (getProductionReqs), a stored stock amount under KEY_PREFIX keys, a base price
 * and a per-site market price taken from a server-supplied list or a local default book.
 * fillUnits, fillGeneralResearchUnits, getWorldProductsItems and getMegaProjects rebuild their
 * lists in place from preferences and player level on every call. A finished mega project flows
 * through onMegaProjectFinish, getProposalsByName, the finish dialog, the proposal dialog and
 * takeMegaProject, which pays out the chosen reward.
 */
package com.michael.tycoon_company_manager.classes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;
import com.michael.tycoon_company_manager.screens.MegaProjectsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Obtained through getInstance. The list fields are cleared and refilled by their fill or get
 * methods, so a caller holding one of these lists keeps the same ArrayList object, but after the
 * next rebuild it holds new element objects.
 */
public class ProductionManager {

    /**
     * Product type ids. They are instance finals, yet usable as switch labels because each is
     * initialised with a constant. getPriceById and getBasePriceById switch on the bare numbers
     * 0–18 instead, so renumbering one of these also means changing those literals, the 17/18
     * literals in fillUnits and getPremiumProductionItemPrice, and the ids stored on each
     * ProductionUnit.
     */
    public final int SPA_PRODUCTS_TYPE = 0;
    public final int SILVERWARE_TYPE = 1;
    public final int REMOTE_CONTROL_CARS_TYPE = 2;
    public final int GOLD_PLATTED_WATCH_TYPE = 3;
    public final int FURNITURE_TYPE = 4;
    public final int CAMERA_TYPE = 5;
    public final int DIAMONDS_JEWLERY_TYPE = 6;
    public final int GEMSTONES_TYPE = 7;
    public final int COMPUTERS_TYPE = 8;
    public final int SMARTHPHONE_TYPE = 9;
    public final int GAMING_CONSOLS_TYPE = 10;
    public final int FAMILY_CARS_TYPE = 11;
    public final int SPORT_CARS_TYPE = 12;
    public final int ARMORED_CARS_TYPE = 13;
    public final int ADVANCED_WEAPONS_TYPE = 14;
    public final int PLANES_TYPE = 15;
    public final int LUXURY_JEWELEY = 16;
    public final int DRONES = 17;
    public final int HEAVY_MACHINERY = 18;
    /**
     * Base production cap before research and CEO bonuses. It is static and non-final, so
     * assigning it changes the cap for every later getMaxProductionUnits call, including the 5%
     * per-level bonus derived from it.
     */
    public static int max_production_units = 5000;

    /**
     * Current unit list. fillUnits clears and refills this same ArrayList, so ProductionUnit
     * objects fetched before a refill keep their old amount while the list holds fresh objects
     * read from preferences.
     */
    public ArrayList<ProductionUnit> production_units;
    /**
     * Singleton slot filled on the first getInstance call. Construction reads preferences and app
     * resources, so that first call must come after AppResources and MyApplication can supply
     * them.
     */
    private static ProductionManager productionMan;
    /**
     * Per-site price books from setSitesPrices. While this is null, price lookups fall back to the
     * local default book with site id 99.
     */
    ArrayList<SiteProductsPrices> prices;
    private boolean is_init = false;
    /**
     * Becomes true once setSitesPrices has run, after which fetchSitesProductsPrices returns
     * without sending another request.
     */
    private boolean isSitesPricesFetched = false;

    /**
     * Local base prices per product type. getBasePriceById returns them directly and
     * getDefualtSitesPrices packs them into the fallback book, so they also serve as market prices
     * while no server list has arrived.
     */
    public int spa_products_base_price = 3025;
    public int silverware_base_price = 6490;
    public int remote_control_cars_price = 7150;
    public int gold_platted_watch_price = 9185;
    public int furniture_base_price = 8992;
    public int camera_price = 10835;
    public int diamonds_jewlery_base_price = 20240;
    public int gemstones_base_price = 29150;
    public int lxury_jewlery_base_price = 44000;
    public int computers_base_price = 28875;
    public int smarthphone_base_price = 24420;
    public int gaming_consols_base_price = 25575;
    public int family_cars_base_price = 40425;
    public int sport_cars_base_price = 49280;
    public int armored_cars_base_price = 66550;
    public int advanced_weapons_base_price = 67100;
    public int planes_base_price = 94600;

    /**
     * Preference key for the production tech level; readers treat a missing value as level 1.
     */
    public static final String PROD_TECH_LEVEL_KEY = "prod_tech_level_key";
    public static final int LEVEL_FOR_PRODUCTION = 6;
    /**
     * Prefix for stored stock amounts, e.g. "p_" + "Cameras" gives "p_Cameras".
     * updateResourceAmountByID derives the same keys from unit names, so the names and the keys in
     * fillUnits and getAmountById must stay in step.
     */
    public static final String KEY_PREFIX = "p_";
    public static int LEVEL_FOR_MEGA_PROJECTS = 11;
    private final String PREMIUM_ID_RES_KEY = "prem_";
    /**
     * Prefix for general research levels and premium unlock flags, e.g. "g_p_larger_factories".
     * fillUnits passes, for four units, the same prefixed keys that fillGeneralResearchUnits reads
     * as unlock flags.
     */
    public final String G_R_PREFIX = "g_p_";

    /**
     * Preference key holding the absolute server time in ms at which the running tech research
     * ends; startResearch writes it and getResrachEndTime reads it.
     */
    private final String PROD_TECH_END_TIME_KEY = "prod_tech_end_time_key";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, added to the server time in startResearch and returned by
     * getResearchTime.
     */
    public final int TECH_UPGRADE_TIME = 60 * 60 * 1000; //60 minutes
    /**
     * Starting point and floor for getProdcutionTime: the value it returns is at least 30,000 ms.
     */
    public final int PRODUCTION_BASE_TIME = 30000; //30 seconds
    /**
     * Preference flag that startResearch sets to true to mark a running tech upgrade.
     */
    public final String IS_IN_UPGRADE_KEY = "is_in_upgrade_key";
    public final int MAX_RESEARCH_LEVEL = 38;
    private final int BASE_TECH_RESEARCH_PRICE = 250000;

    /**
     * 3,600,000 ms. The int product 1000 * 60 * 60 fits in int before widening to long, and the
     * mega-project durations below and in getMegaProjects are multiples of it.
     */
    public static long ONE_HOUR_MILLIS = 1000 * 60 * 60;
    private static String MEGA_PROJECTS_COMPLETED_KEY = "mega_proj_completed_num";
    /**
     * Three hours (10,800,000 ms) and, on the next line, twelve hours (43,200,000 ms), both
     * derived from ONE_HOUR_MILLIS.
     */
    public static long MEGA_PROJECT_RV_TIME_DEDUCTION = ONE_HOUR_MILLIS * 3;
    public static long MEGA_PROJECT_FINISH_NOW_MIN_TIME = ONE_HOUR_MILLIS * 12;
    /**
     * An under-construction flag key is this prefix followed directly by a project key, with no
     * separator; onMegaProjectFinish writes false to it when a project ends.
     */
    private static String MEGA_PROJECT_IS_UNDER_CONST_PREFIX = "m_p_u_c";
    private static String MEGA_PROJECT_FINISh_TIME_PREFIX = "m_p_f_t";
    public static String MEGA_PROJ_TIME_REDUCE_RV_KEY = "mega_proj_time_reduce_rv";

    /**
     * Per-session counters kept on the singleton, so they reset only when a new instance is built.
     */
    public int session_num_of_rv = 0;
    public int media_ession_num_of_rv = 0;
    /**
     * A finished-project flag key is this prefix plus the project's display name, not its key;
     * checkIfMegaProjectFinished reads it and takeMegaProject writes false to it once a reward is
     * taken.
     */
    public static String MEGA_PROJ_FINISHED_PREFIX_KEY = "m_p_fin_";
    /**
     * Reads the per-session count from remote config as a string. Integer.parseInt throws
     * NumberFormatException if that value is empty or not a number, and nothing here catches it.
     */
    public int getMegaProjectsRVPerSession() {
        return Integer.parseInt(RemoteConfigManager.getInstance().getString("mega_proj_rv_session"));
    }

    //Research
    public ArrayList<MegaProject> megaProjects;
    /**
     * Rebuilt in place on each getGeneralResearch or fillGeneralResearchUnits call.
     */
    public ArrayList<ResearchItem> research;
    /**
     * Rebuilt in place on each getWorldProductsItems call.
     */
    public ArrayList<WorldSiteItem> world_products;

    /**
     * Builds the unit list from stored amounts, then asks the server for site prices. The fetch
     * passes a null callback and logs any exception, so construction still completes when the
     * request cannot be started.
     */
    public ProductionManager() {
        if (production_units == null) production_units = new ArrayList<>();

        // fillUnits needs MyApplication's context for the localized unit names, so the application
        // context must exist before the first getInstance.
        fillUnits();
        fetchSitesProductsPrices();

    }

    /**
     * Lazy singleton accessor: the first call runs the constructor and later calls return the same
     * object.
     */
    public static ProductionManager getInstance() {
        if (productionMan == null) {
            productionMan = new ProductionManager();
        }

        return productionMan;
    }

    /**
     * Tech level stored under PROD_TECH_LEVEL_KEY, 1 when never set; getResearchPriceByLevel
     * multiplies it by 250,000.
     */
    public int getTechPower() {
        return AppResources.getSharedPrefs().getInt(PROD_TECH_LEVEL_KEY, 1);
    }

    /**
     * Cap = base + base/20 per Larger Factories level + a CEO percentage of base. Example: base
     * 5000 and level 3 give 5000/20 = 250, times 3 = 750, so 5750 before any CEO bonus. Dividing
     * before multiplying keeps the per-level step at exactly 250.
     */
    public int getMaxProductionUnits() {
        int larger_factories = AppResources.getSharedPrefs().getInt(G_R_PREFIX + "larger_factories", 0);
        int extra_units = max_production_units / 20 * larger_factories;
        //CEO improvement applies from level 8
        if (AppResources.level >= CEOManager.LEVEL_FOR_CEO) {
            // Study field 4 supplies a percentage that Utills.calculatePercentInUnits turns into
            // units of the base cap, so the CEO bonus does not compound with the factories bonus.
            extra_units += Utills.calculatePercentInUnits(CEOManager.getInstance()
                    .getImprovementPercentByStudyField(4, false), max_production_units);
        }
        return max_production_units + extra_units;
    }

    /**
     * Reads the stored level, writes level + 1 and returns the new value, e.g. stored 3 returns 4.
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate getTechPower already sees the new level.
     */
    public int incrementTechPower() {
        int tech_level = AppResources.getSharedPrefs().getInt(PROD_TECH_LEVEL_KEY, 1);
        AppResources.getSharedPrefs().edit().putInt(PROD_TECH_LEVEL_KEY, (tech_level + 1)).apply();
        return ++tech_level;
    }


    /**
     * Builds a new list of four resource requirements for a mega project, matched by exact,
     * case-sensitive display name; an unknown name yields an empty list. The local variable names
     * do not decide the resource: only the name, amount and image set on each ProductionReq count,
     * and the name must match what ResourcesManager.getPriceByResourceName looks up when
     * getProposalsByName prices the project.
     */
    private ArrayList<ProductionReq> getMegaProjectsProductionReqs(String name) {
        ArrayList<ProductionReq> reqs = new ArrayList<>();
        // Each name tested here must equal the string getMegaProjects passes in, e.g. "Nuclear
        // power plant" with a lower-case p, or the project gets no requirements and no resource
        // cost.
        if (name.equals("Geothermal Power Plant")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq aluminium = new ProductionReq();
            ProductionReq copper = new ProductionReq();
            ProductionReq oil = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 500000;
            iron.image = R.drawable.resources_iron;

            aluminium.name = "Aluminum";
            aluminium.amount = 1000000;
            aluminium.image = R.drawable.resources_aluminium;

            copper.name = "Copper";
            copper.amount = 500000;
            copper.image = R.drawable.resources_copper;

            oil.name = "Oil";
            oil.amount = 500000;
            oil.image = R.drawable.resources_oil;


            reqs.add(iron);
            reqs.add(aluminium);
            reqs.add(copper);
            reqs.add(oil);

        } else if (name.equals("Satellite Spaceship")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 650000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 250000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Silver";
            healthcare.amount = 650000;
            healthcare.image = R.drawable.resources_silver;

            entertainment.name = "Oil";
            entertainment.amount = 600000;
            entertainment.image = R.drawable.resources_oil;


            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);

        } else if (name.equals("Nuclear Submarine")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 250000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 250000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Silver";
            healthcare.amount = 500000;
            healthcare.image = R.drawable.resources_silver;

            entertainment.name = "Oil";
            entertainment.amount = 750000;
            entertainment.image = R.drawable.resources_oil;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        } else if (name.equals("Underwater Hotel")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 100000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 400000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Gold";
            healthcare.amount = 150000;
            healthcare.image = R.drawable.resources_gold;

            entertainment.name = "Oil";
            entertainment.amount = 250000;
            entertainment.image = R.drawable.resources_oil;


            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);

        } else if (name.equals("Nuclear power plant")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 350000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 350000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Silver";
            healthcare.amount = 500000;
            healthcare.image = R.drawable.resources_silver;

            entertainment.name = "Oil";
            entertainment.amount = 500000;
            entertainment.image = R.drawable.resources_oil;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        } else if (name.equals("Space Travelling Shuttle")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 250000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 250000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Silver";
            healthcare.amount = 500000;
            healthcare.image = R.drawable.resources_silver;

            entertainment.name = "Diamonds";
            entertainment.amount = 25000;
            entertainment.image = R.drawable.resources_diamonds;


            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        } else if (name.equals("Space Elevator")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 250000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Oil";
            tech.amount = 1500000;
            tech.image = R.drawable.resources_oil;

            healthcare.name = "Copper";
            healthcare.amount = 250000;
            healthcare.image = R.drawable.resources_copper;

            entertainment.name = "Diamonds";
            entertainment.amount = 50000;
            entertainment.image = R.drawable.resources_diamonds;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        } else if (name.equals("Amusement Park")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 5000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 100000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Copper";
            healthcare.amount = 50000;
            healthcare.image = R.drawable.resources_copper;

            entertainment.name = "Oil";
            entertainment.amount = 100000;
            entertainment.image = R.drawable.resources_oil;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        } else if (name.equals("Aircraft Carrier")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 350000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Oil";
            tech.amount = 1000000;
            tech.image = R.drawable.resources_oil;

            healthcare.name = "Silver";
            healthcare.amount = 500000;
            healthcare.image = R.drawable.resources_silver;

            entertainment.name = "Gold";
            entertainment.amount = 50000;
            entertainment.image = R.drawable.resources_gold;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        } else if (name.equals("Medical Research Lab")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 100000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 400000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Copper";
            healthcare.amount = 100000;
            healthcare.image = R.drawable.resources_copper;

            entertainment.name = "Oil";
            entertainment.amount = 250000;
            entertainment.image = R.drawable.resources_oil;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);

        } else if (name.equals("Giant Telescope")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 1000000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 4000000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Copper";
            healthcare.amount = 10000;
            healthcare.image = R.drawable.resources_copper;

            entertainment.name = "Diamonds";
            entertainment.amount = 250000;
            entertainment.image = R.drawable.resources_diamonds;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        }

        else if (name.equals("Military Ground Base")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 10000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Aluminum";
            tech.amount = 400000;
            tech.image = R.drawable.resources_aluminium;

            healthcare.name = "Copper";
            healthcare.amount = 100000;
            healthcare.image = R.drawable.resources_copper;

            entertainment.name = "Oil";
            entertainment.amount = 250000;
            entertainment.image = R.drawable.resources_oil;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        }

        else if (name.equals("B-21 Raider")) {
            ProductionReq iron = new ProductionReq();
            ProductionReq tech = new ProductionReq();
            ProductionReq healthcare = new ProductionReq();
            ProductionReq entertainment = new ProductionReq();

            iron.name = "Iron";
            iron.amount = 100000;
            iron.image = R.drawable.resources_iron;

            tech.name = "Oil";
            tech.amount = 400000;
            tech.image = R.drawable.resources_oil;

            healthcare.name = "Gold";
            healthcare.amount = 10000;
            healthcare.image = R.drawable.resources_gold;

            entertainment.name = "Diamonds";
            entertainment.amount = 20000;
            entertainment.image = R.drawable.resources_diamonds;

            reqs.add(iron);
            reqs.add(tech);
            reqs.add(healthcare);
            reqs.add(entertainment);
        }


        // Each call returns a fresh list, so changing its elements does not affect later calls or
        // other projects.
        return reqs;
    }

    /**
     * Returns a new list of per-unit resource requirements for one product type, or an empty list
     * for an id with no case. Locals declared in an earlier case stay in scope for the whole
     * switch block, which is why later cases assign iron, oil, gold and others without declaring
     * them; a new declaration reusing one of those names would not compile.
     */
    private ArrayList<ProductionReq> getProductionReqs(int type_id) {
        ArrayList<ProductionReq> reqs = new ArrayList<>();
        switch (type_id) {
            case SPA_PRODUCTS_TYPE:
                ProductionReq salt = new ProductionReq();
                ProductionReq oil = new ProductionReq();

                salt.name = "Salt";
                salt.amount = 50;
                salt.image = R.drawable.resources_salt;

                oil.name = "Oil";
                oil.amount = 10;
                oil.image = R.drawable.resources_oil;

                reqs.add(salt);
                reqs.add(oil);

                break;

            case SILVERWARE_TYPE:
                ProductionReq iron = new ProductionReq();
                ProductionReq aluminium = new ProductionReq();
                ProductionReq silver = new ProductionReq();

                iron.name = "Iron";
                iron.amount = 20;
                iron.image = R.drawable.resources_iron;

                aluminium.name = "Aluminum";
                aluminium.amount = 20;
                aluminium.image = R.drawable.resources_aluminium;

                silver.name = "Silver";
                silver.amount = 40;
                silver.image = R.drawable.resources_silver;

                reqs.add(iron);
                reqs.add(aluminium);
                reqs.add(silver);

                break;

            case REMOTE_CONTROL_CARS_TYPE:
                ProductionReq iron2 = new ProductionReq();
                ProductionReq aluminium2 = new ProductionReq();
                ProductionReq copper = new ProductionReq();
                ProductionReq oil2 = new ProductionReq();

                iron2.name = "Iron";
                iron2.amount = 20;
                iron2.image = R.drawable.resources_iron;

                aluminium2.name = "Aluminum";
                aluminium2.amount = 10;
                aluminium2.image = R.drawable.resources_aluminium;

                copper.name = "Copper";
                copper.amount = 20;
                copper.image = R.drawable.resources_copper;

                oil2.name = "Oil";
                oil2.amount = 25;
                oil2.image = R.drawable.resources_oil;

                reqs.add(iron2);
                reqs.add(aluminium2);
                reqs.add(copper);
                reqs.add(oil2);

                break;

            case GOLD_PLATTED_WATCH_TYPE:
                ProductionReq copper2 = new ProductionReq();
                ProductionReq silver2 = new ProductionReq();
                ProductionReq gold = new ProductionReq();
                ProductionReq gems = new ProductionReq();

                copper2.name = "Copper";
                copper2.amount = 5;
                copper2.image = R.drawable.resources_copper;

                silver2.name = "Silver";
                silver2.amount = 5;
                silver2.image = R.drawable.resources_silver;

                gold.name = "Gold";
                gold.amount = 25;
                gold.image = R.drawable.resources_gold;

                gems.name = "Gems";
                gems.amount = 5;
                gems.image = R.drawable.resources_gems;

                reqs.add(copper2);
                reqs.add(silver2);
                reqs.add(gold);
                reqs.add(gems);

                break;

            case FURNITURE_TYPE:
                ProductionReq iron3 = new ProductionReq();
                ProductionReq alumi2 = new ProductionReq();
                ProductionReq oil3 = new ProductionReq();

                iron3.name = "Iron";
                iron3.amount = 20;
                iron3.image = R.drawable.resources_iron;

                alumi2.name = "Aluminum";
                alumi2.amount = 25;
                alumi2.image = R.drawable.resources_aluminium;

                oil3.name = "Oil";
                oil3.amount = 40;
                oil3.image = R.drawable.resources_oil;

                reqs.add(iron3);
                reqs.add(alumi2);
                reqs.add(oil3);

                break;

            case CAMERA_TYPE:
                ProductionReq iron4 = new ProductionReq();
                ProductionReq alu3 = new ProductionReq();
                ProductionReq silver3 = new ProductionReq();
                ProductionReq oil4 = new ProductionReq();

                iron4.name = "Iron";
                iron4.amount = 30;
                iron4.image = R.drawable.resources_iron;

                alu3.name = "Aluminum";
                alu3.amount = 35;
                alu3.image = R.drawable.resources_aluminium;

                silver3.name = "Silver";
                silver3.amount = 10;
                silver3.image = R.drawable.resources_silver;

                oil4.name = "Oil";
                oil4.amount = 40;
                oil4.image = R.drawable.resources_oil;

                reqs.add(iron4);
                reqs.add(alu3);
                reqs.add(silver3);
                reqs.add(oil4);

                break;

            case DIAMONDS_JEWLERY_TYPE:
                ProductionReq iron5 = new ProductionReq();
                ProductionReq silver4 = new ProductionReq();
                ProductionReq gold2 = new ProductionReq();
                ProductionReq diamond2 = new ProductionReq();

                iron5.name = "Iron";
                iron5.amount = 10;
                iron5.image = R.drawable.resources_iron;

                silver4.name = "Silver";
                silver4.amount = 20;
                silver4.image = R.drawable.resources_silver;

                gold2.name = "Gold";
                gold2.amount = 20;
                gold2.image = R.drawable.resources_gold;

                diamond2.name = "Diamonds";
                diamond2.amount = 40;
                diamond2.image = R.drawable.resources_diamonds;

                reqs.add(iron5);
                reqs.add(silver4);
                reqs.add(gold2);
                reqs.add(diamond2);

                break;

            case GEMSTONES_TYPE:
                ProductionReq gold3 = new ProductionReq();
                ProductionReq gems2 = new ProductionReq();
                ProductionReq diams3 = new ProductionReq();

                gold3.name = "Gold";
                gold3.amount = 10;
                gold3.image = R.drawable.resources_gold;

                gems2.name = "Gems";
                gems2.amount = 40;
                gems2.image = R.drawable.resources_gems;

                diams3.name = "Diamonds";
                diams3.amount = 15;
                diams3.image = R.drawable.resources_diamonds;

                reqs.add(gold3);
                reqs.add(gems2);
                reqs.add(diams3);


                break;

            case COMPUTERS_TYPE:
                ProductionReq aluminium3 = new ProductionReq();
                ProductionReq copper3 = new ProductionReq();
                ProductionReq silver5 = new ProductionReq();
                ProductionReq oil5 = new ProductionReq();

                aluminium3.name = "Aluminum";
                aluminium3.amount = 50;
                aluminium3.image = R.drawable.resources_aluminium;

                copper3.name = "Copper";
                copper3.amount = 50;
                copper3.image = R.drawable.resources_copper;

                silver5.name = "Silver";
                silver5.amount = 50;
                silver5.image = R.drawable.resources_silver;

                oil5.name = "Oil";
                oil5.amount = 100;
                oil5.image = R.drawable.resources_oil;

                reqs.add(aluminium3);
                reqs.add(copper3);
                reqs.add(silver5);
                reqs.add(oil5);

                break;

            case SMARTHPHONE_TYPE:
                ProductionReq aluminium4 = new ProductionReq();
                ProductionReq silver6 = new ProductionReq();
                ProductionReq oil6 = new ProductionReq();

                aluminium4.name = "Aluminum";
                aluminium4.amount = 40;
                aluminium4.image = R.drawable.resources_aluminium;

                silver6.name = "Silver";
                silver6.amount = 50;
                silver6.image = R.drawable.resources_silver;

                oil6.name = "Oil";
                oil6.amount = 100;
                oil6.image = R.drawable.resources_oil;

                reqs.add(aluminium4);
                reqs.add(silver6);
                reqs.add(oil6);

                break;

            case GAMING_CONSOLS_TYPE:
                ProductionReq iron6 = new ProductionReq();
                ProductionReq alum5 = new ProductionReq();
                ProductionReq copr5 = new ProductionReq();
                ProductionReq oil7 = new ProductionReq();

                iron6.name = "Iron";
                iron6.amount = 100;
                iron6.image = R.drawable.resources_iron;

                alum5.name = "Aluminum";
                alum5.amount = 50;
                alum5.image = R.drawable.resources_aluminium;

                copr5.name = "Copper";
                copr5.amount = 100;
                copr5.image = R.drawable.resources_copper;

                oil7.name = "Oil";
                oil7.amount = 75;
                oil7.image = R.drawable.resources_oil;

                reqs.add(iron6);
                reqs.add(alum5);
                reqs.add(copr5);
                reqs.add(oil7);

                break;

            case FAMILY_CARS_TYPE:
                ProductionReq iron7 = new ProductionReq();
                ProductionReq alumi5 = new ProductionReq();
                ProductionReq oil8 = new ProductionReq();

                iron7.name = "Iron";
                iron7.amount = 100;
                iron7.image = R.drawable.resources_iron;

                alumi5.name = "Aluminum";
                alumi5.amount = 50;
                alumi5.image = R.drawable.resources_aluminium;

                oil8.name = "Oil";
                oil8.amount = 200;
                oil8.image = R.drawable.resources_oil;

                reqs.add(iron7);
                reqs.add(alumi5);
                reqs.add(oil8);

                break;

            // Reuses locals declared in the spa, silverware and remote-car cases; each gets a
            // fresh ProductionReq here, since the assignments in those earlier cases do not run
            // when this case is taken.
            case PLANES_TYPE:
                iron = new ProductionReq();
                aluminium = new ProductionReq();
                copper = new ProductionReq();
                oil = new ProductionReq();

                iron.name = "Iron";
                iron.amount = 150;
                iron.image = R.drawable.resources_iron;

                aluminium.name = "Aluminum";
                aluminium.amount = 100;
                aluminium.image = R.drawable.resources_aluminium;

                copper.name = "Copper";
                copper.amount = 100;
                copper.image = R.drawable.resources_copper;

                oil.name = "Oil";
                oil.amount = 250;
                oil.image = R.drawable.resources_oil;

                reqs.add(iron);
                reqs.add(aluminium);
                reqs.add(copper);
                reqs.add(oil);

                break;

            case SPORT_CARS_TYPE:
                iron = new ProductionReq();
                aluminium = new ProductionReq();
                oil = new ProductionReq();

                iron.name = "Iron";
                iron.amount = 100;
                iron.image = R.drawable.resources_iron;

                aluminium.name = "Aluminum";
                aluminium.amount = 100;
                aluminium.image = R.drawable.resources_aluminium;

                oil.name = "Oil";
                oil.amount = 230;
                oil.image = R.drawable.resources_oil;

                reqs.add(iron);
                reqs.add(aluminium);
                reqs.add(oil);

                break;

            case ADVANCED_WEAPONS_TYPE:
                iron = new ProductionReq();
                aluminium = new ProductionReq();
                silver = new ProductionReq();
                oil = new ProductionReq();

                iron.name = "Iron";
                iron.amount = 200;
                iron.image = R.drawable.resources_iron;

                aluminium.name = "Aluminum";
                aluminium.amount = 100;
                aluminium.image = R.drawable.resources_aluminium;

                silver.name = "Silver";
                silver.amount = 100;
                silver.image = R.drawable.resources_silver;

                oil.name = "Oil";
                oil.amount = 250;
                oil.image = R.drawable.resources_oil;

                reqs.add(iron);
                reqs.add(aluminium);
                reqs.add(silver);
                reqs.add(oil);

                break;

            case ARMORED_CARS_TYPE:
                iron = new ProductionReq();
                aluminium = new ProductionReq();
                oil = new ProductionReq();

                iron.name = "Iron";
                iron.amount = 250;
                iron.image = R.drawable.resources_iron;

                aluminium.name = "Aluminum";
                aluminium.amount = 100;
                aluminium.image = R.drawable.resources_aluminium;

                oil.name = "Oil";
                oil.amount = 300;
                oil.image = R.drawable.resources_oil;

                reqs.add(iron);
                reqs.add(aluminium);
                reqs.add(oil);

                break;

            case LUXURY_JEWELEY:
                gold = new ProductionReq();
                gems = new ProductionReq();
                diamond2 = new ProductionReq();


                gold.name = "Gold";
                gold.amount = 40;
                gold.image = R.drawable.resources_gold;

                gems.name = "Gems";
                gems.amount = 40;
                gems.image = R.drawable.resources_gems;

                diamond2.name = "Diamonds";
                diamond2.amount = 40;
                diamond2.image = R.drawable.resources_diamonds;

                reqs.add(gold);
                reqs.add(gems);
                reqs.add(diamond2);

                break;


            case DRONES:
                iron = new ProductionReq();
                aluminium = new ProductionReq();
                copper = new ProductionReq();
                oil = new ProductionReq();

                iron.name = "Iron";
                iron.amount = 25;
                iron.image = R.drawable.resources_iron;

                aluminium.name = "Aluminum";
                aluminium.amount = 30;
                aluminium.image = R.drawable.resources_aluminium;

                copper.name = "Copper";
                copper.amount = 25;
                copper.image = R.drawable.resources_copper;

                oil.name = "Oil";
                oil.amount = 25;
                oil.image = R.drawable.resources_oil;

                reqs.add(iron);
                reqs.add(aluminium);
                reqs.add(copper);
                reqs.add(oil);

                break;

            // Resources come from the name fields, so this recipe lists Iron 50, Silver 80, Gold
            // 50, Aluminum 70 in that order; getPremiumProductionItemPrice prices it from these
            // names and amounts.
            case HEAVY_MACHINERY:
                iron = new ProductionReq();
                aluminium = new ProductionReq();
                copper = new ProductionReq();
                silver = new ProductionReq();

                iron.name = "Iron";
                iron.amount = 50;
                iron.image = R.drawable.resources_iron;

                aluminium.name = "Silver";
                aluminium.amount = 80;
                aluminium.image = R.drawable.resources_silver;

                copper.name = "Gold";
                copper.amount = 50;
                copper.image = R.drawable.resources_gold;

                silver.name = "Aluminum";
                silver.amount = 70;
                silver.image = R.drawable.resources_aluminium;

                reqs.add(iron);
                reqs.add(aluminium);
                reqs.add(copper);
                reqs.add(silver);

                break;
            // Unknown ids leave the list empty.
            default:
                break;


        }

        return reqs;

    }

    /**
     * Rebuilds the unit list in place from preferences: the two premium units first, only when
     * their special-item flags are set, then the sixteen regular units in a fixed order. Each
     * stock key here must equal KEY_PREFIX plus the unit name with spaces turned into underscores,
     * except furniture ("furn") and luxury jewelry ("lux_jew"), because updateResourceAmountByID
     * writes under that derived key.
     */
    public void fillUnits() {
        if (production_units == null)
            production_units = new ArrayList<>();
        else
            production_units.clear();


        // Premium units appear only while their special-item flag is stored as true.
        if (AppResources.getSharedPrefs().getBoolean(SpecialItmesManager.DRONES_PROD_KEY, false)) {
            // The literals 17 and 18 equal DRONES and HEAVY_MACHINERY, and the display names
            // "Drones" and "Heavy Machinery" derive the keys "p_Drones" and "p_Heavy_Machinery"
            // read here.
            production_units.add(new ProductionUnit("Drones", 17, 1, getProductionReqs(17),
                    AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Drones", 0), R.drawable.production_drones, 7, "", ""));
        }

        if (AppResources.getSharedPrefs().getBoolean(SpecialItmesManager.HEAVY_MACHINERY_PROD_KEY, false)) {
            production_units.add(new ProductionUnit("Heavy Machinery", 18, 1, getProductionReqs(18),
                    AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Heavy_Machinery", 0), R.drawable.heavy_machinery, 8, "", ""));
        }

        //Add general items
        production_units.add(new ProductionUnit("Spa Products", SPA_PRODUCTS_TYPE, 1, getProductionReqs(SPA_PRODUCTS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Spa_Products", 0), R.drawable.production_sea_products, 6, "", MyApplication.getAppContext().getResources().getString(R.string.spa_products)));

        production_units.add(new ProductionUnit("Silverware", SILVERWARE_TYPE, 3, getProductionReqs(SILVERWARE_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Silverware", 0), R.drawable.production_silverware, 6, "", MyApplication.getAppContext().getResources().getString(R.string.silverware)));

        production_units.add(new ProductionUnit("Remote Control Cars", REMOTE_CONTROL_CARS_TYPE, 5, getProductionReqs(REMOTE_CONTROL_CARS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Remote_Control_Cars", 0), R.drawable.production_rc_cars, 6, "", MyApplication.getAppContext().getResources().getString(R.string.remote_control_cars)));

        production_units.add(new ProductionUnit("Gold Platted Watch", GOLD_PLATTED_WATCH_TYPE, 7, getProductionReqs(GOLD_PLATTED_WATCH_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Gold_Platted_Watch", 0), R.drawable.production_gold_plated_watch, 6, "", MyApplication.getAppContext().getResources().getString(R.string.gold_platted_watch)));

        production_units.add(new ProductionUnit("Iron Furniture's", FURNITURE_TYPE, 9, getProductionReqs(FURNITURE_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "furn", 0), R.drawable.production_iron_furniture, 6, "", MyApplication.getAppContext().getResources().getString(R.string.iron_furniture)));

        production_units.add(new ProductionUnit("Cameras", CAMERA_TYPE, 11, getProductionReqs(CAMERA_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Cameras", 0), R.drawable.production_cameras, 6, "", MyApplication.getAppContext().getResources().getString(R.string.cameras)));

        production_units.add(new ProductionUnit("Diamonds Jewelery", DIAMONDS_JEWLERY_TYPE, 13, getProductionReqs(DIAMONDS_JEWLERY_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Diamonds_Jewelery", 0), R.drawable.production_diamonds_jewlery, 7, "", MyApplication.getAppContext().getResources().getString(R.string.diamond_jewelery)));

        production_units.add(new ProductionUnit("Gemstones", GEMSTONES_TYPE, 15, getProductionReqs(GEMSTONES_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Gemstones", 0), R.drawable.production_gem_stones, 7, "", MyApplication.getAppContext().getResources().getString(R.string.gamestones)));

        // The four units carrying a G_R_PREFIX key (luxury jewelry, smart-phones, sports cars,
        // armored vehicles) use the same key strings that fillGeneralResearchUnits reads as their
        // premium unlock flags; the other units pass an empty string.
        production_units.add(new ProductionUnit("luxury-jewelry", LUXURY_JEWELEY, 16, getProductionReqs(LUXURY_JEWELEY),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "lux_jew", 0), R.drawable.production_luxury_jewlery, 7, G_R_PREFIX + "luxury_jewelry", MyApplication.getAppContext().getResources().getString(R.string.luxury_jewelry)));

        production_units.add(new ProductionUnit("Computers", COMPUTERS_TYPE, 17, getProductionReqs(COMPUTERS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Computers", 0), R.drawable.production_computers, 7, "", MyApplication.getAppContext().getResources().getString(R.string.computers)));

        production_units.add(new ProductionUnit("Smart-phones", SMARTHPHONE_TYPE, 19, getProductionReqs(SMARTHPHONE_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Smart-phones", 0), R.drawable.production_smart_phones, 7, G_R_PREFIX + "Smart-Phones", MyApplication.getAppContext().getResources().getString(R.string.smart_phones)));

        production_units.add(new ProductionUnit("Gaming Consoles", GAMING_CONSOLS_TYPE, 21, getProductionReqs(GAMING_CONSOLS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Gaming_Consoles", 0), R.drawable.production_gaming_consoles, 7, "", MyApplication.getAppContext().getResources().getString(R.string.gaming_consoles)));

        production_units.add(new ProductionUnit("Family Cars", FAMILY_CARS_TYPE, 23, getProductionReqs(FAMILY_CARS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Family_Cars", 0), R.drawable.production_family_cars, 8, "", MyApplication.getAppContext().getResources().getString(R.string.family_cars)));

        production_units.add(new ProductionUnit("Sports Cars", SPORT_CARS_TYPE, 25, getProductionReqs(SPORT_CARS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Sports_Cars", 0), R.drawable.production_sports_car, 8, G_R_PREFIX + "Sports_Cars", MyApplication.getAppContext().getResources().getString(R.string.sports_car)));

        production_units.add(new ProductionUnit("Advanced Tactical Weapons", ADVANCED_WEAPONS_TYPE, 27, getProductionReqs(ADVANCED_WEAPONS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Advanced_Tactical_Weapons", 0), R.drawable.production_advanced_weapons, 8, "", MyApplication.getAppContext().getResources().getString(R.string.advanced_tactical_weapons)));

        production_units.add(new ProductionUnit("Armored Vehicles", ARMORED_CARS_TYPE, 29, getProductionReqs(ARMORED_CARS_TYPE),
                AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Armored_Vehicles", 0), R.drawable.production_armoured_vehicles, 8, G_R_PREFIX + "armored_vehicles", MyApplication.getAppContext().getResources().getString(R.string.armored_veicles)));

    }

    /**
     * Only sets is_init on the first call; later calls change nothing.
     */
    public void init() {
        if (!is_init) {
            is_init = true;
        }

    }

    /**
     * Reads a type's stock straight from preferences rather than from production_units, so it also
     * answers for types not in the current list, such as premium units whose flag is off. Unknown
     * ids return 0, as does a key never written.
     */
    public long getAmountById(int production_type) {
        switch (production_type) {
            case SPA_PRODUCTS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Spa_Products", 0);
            }

            case SILVERWARE_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Silverware", 0);
            }

            case REMOTE_CONTROL_CARS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Remote_Control_Cars", 0);
            }

            case GOLD_PLATTED_WATCH_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Gold_Platted_Watch", 0);
            }

            case FURNITURE_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "furn", 0);
            }


            case CAMERA_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Cameras", 0);
            }

            case DIAMONDS_JEWLERY_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Diamonds_Jewelery", 0);
            }

            case GEMSTONES_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Gemstones", 0);
            }

            case COMPUTERS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Computers", 0);
            }

            case SMARTHPHONE_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Smart-phones", 0);
            }

            case GAMING_CONSOLS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Gaming_Consoles", 0);
            }

            case FAMILY_CARS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Family_Cars", 0);
            }

            case SPORT_CARS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Sports_Cars", 0);
            }

            case ARMORED_CARS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Armored_Vehicles", 0);
            }

            case ADVANCED_WEAPONS_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Advanced_Tactical_Weapons", 0);
            }

            case PLANES_TYPE: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Planes", 0);
            }

            case LUXURY_JEWELEY: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "lux_jew", 0);
            }

            case DRONES: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Drones", 0);
            }

            case HEAVY_MACHINERY: {
                return AppResources.getSharedPrefs().getLong(KEY_PREFIX + "Heavy_Machinery", 0);
            }

            default:

                return 0;
        }
    }

    /**
     * Market price of product itemId at the site whose id is productId. Before a server list
     * arrives every site uses the default book; afterwards a site id absent from the list yields
     * 0. Example: with no list, getMarketPriceById(5, 33) returns camera_price, 10835.
     */
    public int getMarketPriceById(int itemId, int productId) {

        if (prices == null) {
            return getPriceById(itemId, getSitePrices(99));
        }

        for (SiteProductsPrices priceItem : prices) {
            if (priceItem.site_id == productId) {
                // getSitePrices repeats the same search and returns this same entry.
                return getPriceById(itemId, getSitePrices(priceItem.site_id));
            }
        }

        // A site id missing from the server list gives a price of 0.
        return 0;
    }

    /**
     * Maps a type id to the matching field of a price book; the bare case numbers equal the type
     * constants. Ids 17 and 18 ignore the book and are priced from current resource prices, and
     * any other id returns 0.
     */
    private int getPriceById(int amountId, SiteProductsPrices book) {
        switch (amountId) {
            case 0: {
                return book.spa_products_price;
            }

            case 1: {
                return book.silverware_price;
            }

            case 2: {
                return book.remote_control_price;
            }

            case 3: {
                return book.gold_platted_watch_price;
            }

            case 4: {
                return book.furniture_price;
            }

            case 5: {
                return book.camera_price;
            }

            case 6: {
                return book.diamonds_jewlery_price;
            }

            case 7: {
                return book.gemstones_price;
            }

            case 8: {
                return book.computers_price;
            }

            case 9: {
                return book.smarthphone_price;
            }

            case 10: {
                return book.gaming_consols_price;
            }

            case 11: {
                return book.family_cars_price;
            }

            case 12: {
                return book.sport_cars_price;
            }

            case 13: {
                return book.armored_cars_price;
            }

            case 14: {
                return book.advanced_weapons_price;
            }

            case 15: {
                return book.planes_price;
            }
            case 16: {
                return book.lxury_jewlery_price;
            }

            case 17: {
                return getPremiumProductionItemPrice(17);
            }

            case 18: {
                return getPremiumProductionItemPrice(18);
            }

        }

        return 0;

    }

    /**
     * Prices a premium product as the resource cost of its recipe plus 10%; any id other than 17
     * uses the heavy-machinery recipe. Example for drones: amounts 25+30+25+25 = 105; at 100 per
     * resource unit that is 10,500, and price *= 1.1 gives 11,550 once the compound assignment
     * truncates the double back to int.
     */
    public int getPremiumProductionItemPrice(int prod_id) {
        ArrayList<ProductionReq> reqs = prod_id == 17 ? getProductionReqs(17) : getProductionReqs(18);

        int price = 0;
        for (ProductionReq req : reqs) {
            int unit_price = ResourcesManager.getInstance().getPriceByResourceName(req.name);
            price += req.amount * unit_price;
        }

        price *= 1.1;

        return price;
    }

    /**
     * Like getPriceById but from the local base fields only, ignoring server site prices; 17 and
     * 18 still follow live resource prices, and unknown ids give 0.
     */
    public int getBasePriceById(int amountId) {
        switch (amountId) {
            case 0: {
                return this.spa_products_base_price;
            }

            case 1: {
                return silverware_base_price;
            }

            case 2: {
                return remote_control_cars_price;
            }

            case 3: {
                return gold_platted_watch_price;
            }

            case 4: {
                return furniture_base_price;
            }

            case 5: {
                return camera_price;
            }

            case 6: {
                return diamonds_jewlery_base_price;
            }

            case 7: {
                return gemstones_base_price;
            }

            case 8: {
                return computers_base_price;
            }

            case 9: {
                return smarthphone_base_price;
            }

            case 10: {
                return gaming_consols_base_price;
            }

            case 11: {
                return family_cars_base_price;
            }

            case 12: {
                return sport_cars_base_price;
            }

            case 13: {
                return armored_cars_base_price;
            }

            case 14: {
                return advanced_weapons_base_price;
            }

            case 15: {
                return planes_base_price;
            }
            case 16: {
                return lxury_jewlery_base_price;
            }

            case 17: {
                return getPremiumProductionItemPrice(17);
            }
            case 18: {
                return getPremiumProductionItemPrice(18);
            }

        }


        return 0;
    }

    /**
     * Adds amount to a unit's stored stock and mirrors the total on the ProductionUnit object.
     * Only units in the current production_units list are updated; an id not in it, such as a
     * premium unit whose flag is off, changes nothing. Example: stored 120 and amount 30 store
     * 150; a negative amount lowers the total by that much.
     */
    public void updateResourceAmountByID(int id, int amount) {
        ProductionUnit unit = getProductionUnitByID(id);
        if (unit != null) {
            String unit_key = "";
            // Two units use short keys that do not follow the name rule; every other key is the
            // name with spaces replaced by underscores, matching fillUnits.
            if (unit.id == FURNITURE_TYPE)
                unit_key = KEY_PREFIX + "furn";
            else if(unit.id == LUXURY_JEWELEY)
                unit_key = KEY_PREFIX + "lux_jew";
            else
                unit_key = KEY_PREFIX + unit.name.replace(" ", "_");

            long old_amount = AppResources.getSharedPrefs().getLong(unit_key, 0);
            // The preference holds the stored value; unit.amount is only a cached copy, which
            // fillUnits overwrites from the same key.
            AppResources.getSharedPrefs().edit().putLong(unit_key, old_amount + amount).apply();
            unit.amount = old_amount + amount;
        }

    }

    /**
     * Linear search of the last-built unit list; returns the first unit with the id, or null when
     * the list is null or holds no such unit.
     */
    public ProductionUnit getProductionUnitByID(int id) {
        if (production_units != null) {
            for (ProductionUnit unit : production_units) {
                if (unit.id == id) {
                    return unit;
                }
            }
        }
        return null;
    }

    /**
     * Production time = base 30,000 ms + time addition, cut by 5% of that sum per Manufacturing
     * Managers level, and never below the base. Example: an addition of 10,000 gives 40,000; two
     * levels remove 2 × 40,000/20 = 4,000, leaving 36,000. With 20 levels the cut reaches 40,000,
     * so the result clamps to 30,000.
     */
    public long getProdcutionTime(long time) {
        // The long from TimedCompletionManager is narrowed to int here, so the addition must stay
        // within int range to be used as is.
        int time_addition = (int) TimedCompletionManager.getInstance().getTimeAddition(time);
        long production_time = time_addition + PRODUCTION_BASE_TIME;

        // One level's cut is a twentieth of the uncapped time, computed in double and truncated to
        // int only after multiplying by the level count.
        double with_managers_multiplay = (time_addition + (double) PRODUCTION_BASE_TIME) / 20D;

        int managers_time = AppResources.getSharedPrefs().getInt(getInstance().G_R_PREFIX + "manufacturing_managers", 0);
        production_time -= (int) (with_managers_multiplay * ((double) managers_time));

        if (production_time < PRODUCTION_BASE_TIME)
            return PRODUCTION_BASE_TIME;
        else
            return production_time;

    }

    /**
     * Returns 0 when research has never been started.
     */
    public long getResrachEndTime() {
        return AppResources.getSharedPrefs().getLong(getInstance().PROD_TECH_END_TIME_KEY, 0);
    }

    /**
     * Marks research as running and stores its end as server time plus one hour, using two
     * separate apply() calls; the tech level itself is left unchanged here.
     */
    public void startResearch() {
        AppResources.getSharedPrefs().edit().putBoolean(getInstance().IS_IN_UPGRADE_KEY, true).apply();
        AppResources.getSharedPrefs().edit().putLong(getInstance().PROD_TECH_END_TIME_KEY,
                ServerTimeManager.getInstance().getTime() + getInstance().TECH_UPGRADE_TIME).apply();

    }

    /**
     * Rebuilds the research list first, so each call reflects the current player level and stored
     * levels.
     */
    public List<ResearchItem> getGeneralResearch() {
        fillGeneralResearchUnits();
        return research;
    }

    /**
     * Fills the research list in place: two production-line items whose levels come from
     * preferences, premium items from player level 7 and more from level 8, each premium item's
     * unlocked state taken from its stored G_R_PREFIX flag. Any exception is printed and whatever
     * was added so far is returned.
     */
    public List<ResearchItem> fillGeneralResearchUnits() {
        if (research == null)
            research = new ArrayList<>();

        try {


            if (research != null) {
                research.clear();

                //Add general items
                research.add(new ResearchItem("Larger Factories", 0L, "Enable larger production capacity",
                        15, AppResources.getSharedPrefs().getInt(G_R_PREFIX + "larger_factories", 0), "Production lines",
                        60, false, 1, MyApplication.getAppContext().getResources().getString(R.string.larger_factories),
                        MyApplication.getAppContext().getResources().getString(R.string.larger_factories_desc)));

                // This item's stored level is the manufacturing_managers count that
                // getProdcutionTime reads, just as the Larger Factories level is the
                // larger_factories count read by getMaxProductionUnits.
                research.add(new ResearchItem("Manufacturing Managers", 0L, "Faster Production", 15,
                        AppResources.getSharedPrefs().getInt(G_R_PREFIX + "manufacturing_managers", 0), "Production lines",
                        61, false, 1, MyApplication.getAppContext().getResources().getString(R.string.manufacturing_managers),
                        MyApplication.getAppContext().getResources().getString(R.string.manufacturing_managers_desc)));

                // Level-7 premium items; their flag keys match the ones fillUnits passes for
                // luxury jewelry and smart-phones.
                if (AppResources.level >= 7) { //add premium techs
                    research.add(new ResearchItem("Luxury Jewelry Production", 0L, "Enable production of luxury jewelry", 15,
                            0, "Premium Tech", 62, AppResources.getSharedPrefs().getBoolean(G_R_PREFIX + "luxury_jewelry", false), 0, MyApplication.getAppContext().getResources().getString(R.string.luxury_jewlery_production),
                            MyApplication.getAppContext().getResources().getString(R.string.luxury_jewlery_production_desc)));
                    research.add(new ResearchItem("Smart-Phones Production", 0L, "Enable production of smart-phones", 15, 0,
                            "Premium Tech", 63, AppResources.getSharedPrefs().getBoolean(G_R_PREFIX + "Smart-Phones", false), 0, MyApplication.getAppContext().getResources().getString(R.string.smart_phones_production),
                            MyApplication.getAppContext().getResources().getString(R.string.smart_phones_production_desc)));
                }
                // At level 8 both conditions hold, so sports cars and armored vehicles are added
                // after the level-7 items.
                if (AppResources.level >= 8) { //add premium techs
                    research.add(new ResearchItem("Sports Cars Production", 0L, "Enable production of sports cars", 15,
                            0, "Premium Tech", 64, AppResources.getSharedPrefs().getBoolean(G_R_PREFIX + "Sports_Cars", false), 0, MyApplication.getAppContext().getResources().getString(R.string.sports_car_production),
                            MyApplication.getAppContext().getResources().getString(R.string.sports_car_production_desc)));
                    research.add(new ResearchItem("Armored Vehicles Production", 0L, "Enable production of armored vehicles", 15,
                            0, "Premium Tech", 65, AppResources.getSharedPrefs().getBoolean(G_R_PREFIX + "armored_vehicles", false), 0, MyApplication.getAppContext().getResources().getString(R.string.armored_vehicles_production),
                            MyApplication.getAppContext().getResources().getString(R.string.armored_vehicles_production_desc)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return research;
    }

    /**
     * Rebuilds before returning, so amounts reflect preferences; the result is the shared field
     * itself, not a copy.
     */
    public ArrayList<ProductionUnit> getProductionUnits() {
        fillUnits();
        return this.production_units;
    }

    /**
     * Rebuilds the six product selling sites with coordinates, ids 32–37 and localized names.
     * getSelledItemsByName compares bare site names, without the " (products)" suffix carried by
     * the English names here.
     */
    public ArrayList<WorldSiteItem> getWorldProductsItems() {
        if (world_products == null)
            world_products = new ArrayList<>();

        world_products.clear();

        world_products.add(new WorldSiteItem(30.626539, 122.064958, "Shanghai dock (products)",
                32, 1, 50000, 0,
                true, "sell products at Shanghai dock", 9,
                MyApplication.getAppContext().getResources().getString(R.string.shangai_dock), MyApplication.getAppContext().getResources().getString(R.string.shangai_dock_desc)));

        world_products.add(new WorldSiteItem(26.1243, -80.1289, "AutoNation Cars Dealership (products)",
                33, 1, 50000, 0,
                true, "sell cars at AutoNation dealership", 9,
                MyApplication.getAppContext().getResources().getString(R.string.autonations_delearhip), MyApplication.getAppContext().getResources().getString(R.string.autonations_delearhip_desc)));

        world_products.add(new WorldSiteItem(-37.885834, 145.082504, "Chadstone shopping mall (products)",
                34, 1, 50000, 0,
                true, "sell products at Chadstone mall", 9,
                MyApplication.getAppContext().getResources().getString(R.string.chadstone_mall), MyApplication.getAppContext().getResources().getString(R.string.chadstone_mall_desc)));

        world_products.add(new WorldSiteItem(45.7595556, 4.8338192, "Jewelery boutique shop (products)",
                35, 1, 50000, 0,
                true, "sell jewellery at boutique jewelery shop", 9,
                MyApplication.getAppContext().getResources().getString(R.string.jewelery_boutique_shop), MyApplication.getAppContext().getResources().getString(R.string.jewelery_boutique_shop_desc)));

        world_products.add(new WorldSiteItem(48.147778, 11.560556, "Luitpoldblock mall (products)",
                37, 1, 50000, 0,
                true, "sell products at Luitpoldblock mall", 9,
                MyApplication.getAppContext().getResources().getString(R.string.ludipolblock_mall), MyApplication.getAppContext().getResources().getString(R.string.ludipolblock_mall_desc)));

        world_products.add(new WorldSiteItem(44.8549, -93.2422, "Mall Of America (products)",
                36, 1, 50000, 0,
                true, "sell products at Mall Of America", 9,
                MyApplication.getAppContext().getResources().getString(R.string.mall_of_america), MyApplication.getAppContext().getResources().getString(R.string.mall_of_america_desc)));


        return world_products;
    }

    /**
     * Filters the last-built unit list down to the products a site buys, matched by exact site
     * name; an unknown name returns an empty list. It does not call fillUnits, so it sees units
     * and amounts as of the last rebuild.
     */
    public ArrayList<ProductionUnit> getSelledItemsByName(String site_name) {
        ArrayList<ProductionUnit> units = new ArrayList<>();

        if (site_name.equals("Shanghai dock")) {
            for (ProductionUnit unit : production_units) {
                if (unit.id == FURNITURE_TYPE || unit.id == ADVANCED_WEAPONS_TYPE || unit.id == SPA_PRODUCTS_TYPE || unit.id == ARMORED_CARS_TYPE)
                    units.add(unit);
            }

        } else if (site_name.equals("AutoNation Cars Dealership")) {
            for (ProductionUnit unit : production_units) {
                if (unit.id == FAMILY_CARS_TYPE || unit.id == SPORT_CARS_TYPE)
                    units.add(unit);
            }
        } else if (site_name.equals("Chadstone shopping mall") || site_name.equals("Luitpoldblock mall") ||
                site_name.equals("Mall Of America")) {
            // The three mall sites share one product list.
            for (ProductionUnit unit : production_units) {
                if (unit.id == SPA_PRODUCTS_TYPE || unit.id == SILVERWARE_TYPE || unit.id == REMOTE_CONTROL_CARS_TYPE ||
                        unit.id == CAMERA_TYPE || unit.id == COMPUTERS_TYPE || unit.id == SMARTHPHONE_TYPE ||
                        unit.id == GAMING_CONSOLS_TYPE)
                    units.add(unit);
            }
        } else if (site_name.equals("Jewelery boutique shop")) {
            for (ProductionUnit unit : production_units) {
                if (unit.id == GOLD_PLATTED_WATCH_TYPE || unit.id == DIAMONDS_JEWLERY_TYPE || unit.id == LUXURY_JEWELEY ||
                        unit.id == GEMSTONES_TYPE)
                    units.add(unit);
            }

        }

        return units;

    }

    /**
     * Stores the server price books and stops further fetches; passing null sets the flag yet
     * leaves lookups on the default book.
     */
    public void setSitesPrices(ArrayList<SiteProductsPrices> prices) {
        isSitesPricesFetched = true;
        this.prices = prices;
    }

    /**
     * Returns the book for a site id: the default book while no list is set, otherwise the
     * matching entry, or null when the id is absent, so callers reading a field from the result
     * must handle null once a list exists.
     */
    public SiteProductsPrices getSitePrices(int site_id) {

        if (prices == null) {
            return getDefualtSitesPrices();
        }

        for (SiteProductsPrices pricesItem : prices) {
            if (site_id == pricesItem.site_id) {
                return pricesItem;
            }
        }

        return null;
    }

    /**
     * Requests site prices unless setSitesPrices has already run; an exception while starting the
     * request is logged under AppResources.TAG and swallowed.
     */
    public void fetchSitesProductsPrices() {
        if (isSitesPricesFetched) return;
        try {
            RestHttpClientUsage.fetcProductsSitesPrices(null);
        } catch (Exception e) { Log.e(AppResources.TAG, "fetchSitesProductsPrices exception: " + e.getMessage()); }
    }

    /**
     * Research cost = tech level × 250,000, e.g. level 4 costs 1,000,000.
     */
    public int getResearchPriceByLevel() {
        return getTechPower() * 250000;
    }

    /**
     * Fallback book under site id 99, built from the base price fields. The argument order has to
     * follow the SiteProductsPrices constructor; here luxury jewelry comes right after gemstones
     * and before computers.
     */
    private SiteProductsPrices getDefualtSitesPrices() {
        SiteProductsPrices prices = new SiteProductsPrices(99, spa_products_base_price,
                silverware_base_price, remote_control_cars_price, gold_platted_watch_price, furniture_base_price,
                camera_price, diamonds_jewlery_base_price, gemstones_base_price, lxury_jewlery_base_price, computers_base_price, smarthphone_base_price,
                gaming_consols_base_price, family_cars_base_price, sport_cars_base_price,
                armored_cars_base_price, advanced_weapons_base_price, planes_base_price);

        return prices;
    }

    /**
     * Rebuilds the mega-project list in place on every call: Geothermal Power Plant first, then
     * projects unlocked through UnitForRVManager, then four special-item projects gated by
     * preference flags, then six more fixed projects. Because of the rebuild, MegaProject objects
     * from an earlier call are not the ones now in the field. Any exception is printed and the
     * partly built list is returned.
     */
    public ArrayList<MegaProject> getMegaProjects() {

        if (megaProjects == null)
            megaProjects = new ArrayList<>();

        try{
            if (megaProjects != null) {
                megaProjects.clear();

                megaProjects.add(new MegaProject("Geothermal Power Plant", "Build a Geothermal Power Plant", R.drawable.megaprojects_geothermal_power_plant,
                        ONE_HOUR_MILLIS * 48, getMegaProjectsProductionReqs("Geothermal Power Plant"), 7, 5, 30, "geothermal_power_plant", 500000000L, 0,
                        MyApplication.getAppContext().getResources().getString(R.string.geothrmal_power_plant), MyApplication.getAppContext().getResources().getString(R.string.geothrmal_power_plant_desc), false, false));

                // An RV-unlocked unit adds its project only when the player level reaches
                // unit.level_available and the unit's enabled flag is stored as true; units with
                // other names add nothing.
                ArrayList<UnitForRV> units = UnitForRVManager.getInstance().getAllUnlockedUnits(UnitForRV.CHANNEL_MEGA_PROJECTS);
                if (units != null) {
                    for (UnitForRV unit : units) {
                        if (AppResources.level >= unit.level_available) {
                            if (AppResources.getSharedPrefs().getBoolean(unit.unit_enabled_key, false)) {
                                if (unit.name.equals("Amusement Park"))
                                    megaProjects.add(new MegaProject("Amusement Park", "Build an Amusement Park", R.drawable.megproject_amusement_park,
                                            ONE_HOUR_MILLIS * 24, getMegaProjectsProductionReqs("Amusement Park"), LEVEL_FOR_MEGA_PROJECTS + 1, 5, 30, "amusement_park", 500000000L, 0, "", "", false, false));

                                if (unit.name.equals("Aircraft Carrier"))
                                    megaProjects.add(new MegaProject("Aircraft Carrier", "Build an Aircraft Carrier", R.drawable.megaproject_aircraft_carrier,
                                            ONE_HOUR_MILLIS * 72, getMegaProjectsProductionReqs("Aircraft Carrier"), LEVEL_FOR_MEGA_PROJECTS + 2, 5, 32, "aircraft_carrier", 2500000000L, 0, "", "", false, false));
                            }
                        }
                    }
                }


                // Each special-item project appears only while its SpecialItmesManager flag is
                // true.
                if (AppResources.getSharedPrefs().getBoolean(SpecialItmesManager.MP_MEDICAL_LAB_KEY, false)) {
                    megaProjects.add(new MegaProject("Medical Research Lab", "Build a Medical Research Lab", R.drawable.megaprojects_medical_lab,
                            ONE_HOUR_MILLIS * 48, getMegaProjectsProductionReqs("Medical Research Lab"), LEVEL_FOR_MEGA_PROJECTS, 5, -1, "medical_research_lab", 2000000000L, 0, "", "", true, false));
                }
                if (AppResources.getSharedPrefs().getBoolean(SpecialItmesManager.MP_GIANT_TELESCOPE_KEY, false)) {
                    megaProjects.add(new MegaProject("Giant Telescope", "Build a Giant Telescope", R.drawable.megaprojects_giant_telescope,
                            ONE_HOUR_MILLIS * 48, getMegaProjectsProductionReqs("Giant Telescope"), LEVEL_FOR_MEGA_PROJECTS + 1, 5, -1, "giant_telescope", 2000000000L, 0, "", "", true, false));
                }

                if (AppResources.getSharedPrefs().getBoolean(SpecialItmesManager.MP_MILITARY_BASE_KEY, false)) {
                    megaProjects.add(new MegaProject("Military Ground Base", "Build a Military Ground Base", R.drawable.megaprojects_military_base,
                            ONE_HOUR_MILLIS * 48, getMegaProjectsProductionReqs("Military Ground Base"), LEVEL_FOR_MEGA_PROJECTS, 5, -1, "Military_ground_base", 3000000000L, 0, "", "", false, true));
                }

                if (AppResources.getSharedPrefs().getBoolean(SpecialItmesManager.MP_B_21_KEY, false)) {
                    megaProjects.add(new MegaProject("B-21 Raider", "Build a B-21 Raider bomber plane", R.drawable.mega_projects_b_21,
                            ONE_HOUR_MILLIS * 72, getMegaProjectsProductionReqs("B-21 Raider"), LEVEL_FOR_MEGA_PROJECTS + 1, 5, -1, "b_21_raider", 5000000000L, 0, "", "", false, true));
                }

                // These six are added on every rebuild, whatever the flags and level.
                megaProjects.add(new MegaProject("Satellite Spaceship", "Build a Satellite Spaceship", R.drawable.megaprojects_satelite_spacehip,
                        ONE_HOUR_MILLIS * 72, getMegaProjectsProductionReqs("Satellite Spaceship"), 7, 2, 32, "sattellits", 5000000000L, 0, MyApplication.getAppContext().getResources().getString(R.string.satellite_spaceship), MyApplication.getAppContext().getResources().getString(R.string.satellite_spaceship_desc), false, false));

                megaProjects.add(new MegaProject("Nuclear Submarine", "Build a Nuclear Submarine", R.drawable.megaprojects_space_nuclear_submarine,
                        ONE_HOUR_MILLIS * 72, getMegaProjectsProductionReqs("Nuclear Submarine"), 8, 5, 32, "nuclear_submarine", 2500000000L, 0, MyApplication.getAppContext().getResources().getString(R.string.nuclear_submarine), MyApplication.getAppContext().getResources().getString(R.string.nuclear_submarine_desc), false, false));

                megaProjects.add(new MegaProject("Underwater Hotel", "Build a Underwater Hotel", R.drawable.megaprojects_underwater_hotel,
                        ONE_HOUR_MILLIS * 96, getMegaProjectsProductionReqs("Underwater Hotel"), 8, 5, 34, "underwater_hotel", 2000000000L, 0, MyApplication.getAppContext().getResources().getString(R.string.underwater_hotel), MyApplication.getAppContext().getResources().getString(R.string.underwater_hotel_desc), false, false));

                megaProjects.add(new MegaProject("Nuclear power plant", "Build a nuclear power plant", R.drawable.megaprojects_nuclear_power_plant,
                        ONE_HOUR_MILLIS * 72, getMegaProjectsProductionReqs("Nuclear power plant"), 7, 5, 32, "nuclear_plant", 2500000000L, 0, MyApplication.getAppContext().getResources().getString(R.string.nuclear_power_plant), MyApplication.getAppContext().getResources().getString(R.string.nuclear_power_plant_desc), false, false));

                megaProjects.add(new MegaProject("Space Travelling Shuttle", "Build a Space Travelling Shuttle", R.drawable.megaprojects_space_traveling_shuttle, ONE_HOUR_MILLIS * 120,
                        getMegaProjectsProductionReqs("Space Travelling Shuttle"), 9, 5, 34, "travelling_shuttle", 5000000000L, 0, MyApplication.getAppContext().getResources().getString(R.string.space_travelling_shuttle), MyApplication.getAppContext().getResources().getString(R.string.space_travelling_shuttle_desc), false, false));

                megaProjects.add(new MegaProject("Space Elevator", "Build a Space Elevator", R.drawable.megaprojects_space_elevator, ONE_HOUR_MILLIS * 144,
                        getMegaProjectsProductionReqs("Space Elevator"), 10, 1, 38, "space_elevator", 100000000000L, 0, MyApplication.getAppContext().getResources().getString(R.string.space_elevator), MyApplication.getAppContext().getResources().getString(R.string.space_elevator_desc), false, false));

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this.megaProjects;
    }

    /**
     * Handles completion of the named project: builds its reward proposals, clears its
     * under-construction flag, records that a project was completed, bumps the counter (e.g. 2
     * becomes 3) and shows the finish dialog with no screen to refresh. getProposalsByName runs
     * first and rebuilds megaProjects, so the loop below searches a current list.
     */
    public void onMegaProjectFinish(String name) {
        ArrayList<MegaProjectProposal> proposals = getProposalsByName(name);

        //Mark the project as no longer under construction
        if (megaProjects != null) {
            for (MegaProject project : megaProjects) {
                if (project.name.equals(name)) {
                    // The flag key uses the project's key, not its display name.
                    AppResources.getSharedPrefs().edit().putBoolean(MEGA_PROJECT_IS_UNDER_CONST_PREFIX + project.key,
                            false).apply();
                    break;
                }
            }
        }
        //Set shared prefs
        AppResources.getSharedPrefs().edit().putBoolean("mega_proj_completed", true).apply();
        int num = AppResources.getSharedPrefs().getInt(MEGA_PROJECTS_COMPLETED_KEY, 0);
        AppResources.getSharedPrefs().edit().putInt(MEGA_PROJECTS_COMPLETED_KEY, ++num).apply();

        showProjectFinishDialog(name, proposals, null);
    }

    /**
     * Shows a non-cancelable dialog for a finished project: after a one-second delay the image
     * fades in with a sound, and when that fade ends the button row fades in. Proceed dismisses it
     * and opens the proposal dialog with the same proposals and screen. Any exception while
     * building the dialog is swallowed, and then nothing is shown.
     */
    public void showProjectFinishDialog(String project_name, ArrayList<MegaProjectProposal> proposals, MegaProjectsScreen screen) {

        try {
            // The dialog is attached to the activity that MyApplication reports as current.
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.mega_project_finish_dialog);
            final LinearLayout buttonsLL = dialog.findViewById(R.id.buttonsLL);
            final ImageView img = dialog.findViewById(R.id.img);
            final TextView subject_name = dialog.findViewById(R.id.label);
            final TextView name = dialog.findViewById(R.id.name);
            final Button share_bt = dialog.findViewById(R.id.share_bt);
            final Button proceed = dialog.findViewById(R.id.proceed);


            img.setImageResource(getMegaProjectImageByName(project_name));
            name.setText(project_name);
            final Animation animFadeIn = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.anim_fade_in);

            // The button row is made visible only here, when the image fade-in ends.
            animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Take any action after completing the animation
                    Animation animFadeIn_ = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.anim_fade_in);
                    buttonsLL.setVisibility(View.VISIBLE);
                    buttonsLL.startAnimation(animFadeIn_);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one, such as the main thread; otherwise the constructor
            // throws and the catch below drops the dialog before show().
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AppResources.playSound(MyApplication.getAppContext(), "screen_slide");
                    img.setVisibility(View.VISIBLE);
                    img.startAnimation(animFadeIn);
                }
            }, 1000);

            share_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        // Shares a plain-text message naming the project through the system
                        // chooser and logs an analytics event; any failure is ignored.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        String message = "I just finished " + project_name + " MEGA project on Tycoon Business Game! https://play.google.com/store/apps/details?id=com.example.game";

                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MEGA project finished!");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);

                        MyApplication.getCurrentActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));
                        FireBaseAnalyticsManager.getInstance().logEvent("game_share_mega_proj");
                    } catch (Exception e) {
                    }
                }
            });


            // Hands on the same proposal list, so the offers shown next are exactly those computed
            // before this dialog opened.
            proceed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ProductionManager.this.showMegaProjectProposalDialog(proposals, project_name, screen);
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the project list and returns the image of the first project with that name, or the
     * nuclear power plant image when none matches, for example when the project's unlock flag is
     * no longer set.
     */
    private int getMegaProjectImageByName(String name) {
        if (getMegaProjects() != null) {
            for (MegaProject p : megaProjects) {
                if (p.name.equals(name)) {
                    return p.image_id;
                }
            }
        }
        return R.drawable.megaprojects_nuclear_power_plant;
    }

    /**
     * Builds the reward offers for a finished project. Cost is the project's money cost plus the
     * market value of its resources, and the reward base is 2.2 times that. Brand projects get
     * brand offers (with relation points from level 12), military projects get army-unit offers,
     * and the rest get three mixed offers. Each offer goes to a different random country from
     * getCountriesForMegaProjectProposals, and any exception yields an empty list.
     */
    public ArrayList<MegaProjectProposal> getProposalsByName(String name) {

        // Calc total money cost
        try{
            ArrayList<MegaProjectProposal> proposals = new ArrayList<>();
            long total_cost = 0;
            MegaProjectProposal proposal = new MegaProjectProposal();
            MegaProjectProposal proposal_second_tier = new MegaProjectProposal();
            MegaProjectProposal proposal_third_tier = new MegaProjectProposal();
            boolean is_brand_proj = false;
            boolean is_military_proj = false;




            // Every project with this exact name adds to the cost; an unknown name leaves
            // total_cost at 0.
            if (getMegaProjects() != null) {
                for (MegaProject project : megaProjects) {
                    if (project.name.equals(name)) {
                        is_brand_proj = project.is_brand_proj;
                        is_military_proj = project.is_military_proj;
                        total_cost += project.money_cost;
                        if (project.requiremenets != null) {
                            for (ProductionReq req : project.requiremenets) {
                                // Casting to long before multiplying keeps large amount × price
                                // products from overflowing int.
                                total_cost += ((long) ResourcesManager.getInstance().getPriceByResourceName(req.name) * req.amount);
                            }
                        }
                    }
                }
            }

            // total_cost + 1.2 × total_cost = 2.2 × cost. Example: a money cost of 500,000,000
            // plus 200,000,000 of resources is 700,000,000, giving rewards of 1,540,000,000.
            long total_rewards = (long) (total_cost + 1.2 * total_cost);


            //Init country name
            ArrayList<String> countries = getCountriesForMegaProjectProposals(AppResources.getCountry());

            // Picks the first offer's country and removes it so later picks land on other
            // countries.
            String proposal_country = countries.get(new Random().nextInt(countries.size()));
            countries.remove(proposal_country);


            if (is_brand_proj) { //Brand proposal
                //Random multiplier between 1.15 and 1.5
                float multiplier = -0.05f * ((float) new Random().nextInt(8));

                // nextInt(8) gives 0–7, so the multiplier runs from 0 to -0.35 and the offer money
                // is rewards × (2.5 + multiplier), between 2.15 and 2.5 times rewards. Example: 3
                // gives -0.15, and rewards of 1,540,000,000 become 3,619,000,000.
                long new_proposal_money = (long) (total_rewards + ((multiplier + 1.5f) * total_rewards));

                // Below level 12 the single offer divides by 50,000,000 instead of 25,000,000,
                // giving about half the brand points of the level-12 second offer.
                if (AppResources.level >= 12) {
                    double cash_weight = 0.85;
                    //From level twelve there are two proposals: brand with relation points, and brand only
                    long brand_one_amount = (long) (new_proposal_money * cash_weight) / 25000000 + 50 + new Random().nextInt(50);
                    // The first offer splits the money 85% brand and 15% relation points. Example:
                    // 3,850,000,000 gives 3,272,500,000 / 25,000,000 = 130 brand, plus 50 and a
                    // random 0–49; relation points are 577,500,000 divided by the country's step
                    // size. The (int) cast saturates at Integer.MAX_VALUE if that 15% exceeds it.
                    int relation_points_one_amount = (int) (new_proposal_money * 0.15) / CountriesManager.getInstance().getStepSizeByCountry(proposal_country, 0);
                    proposal.brand = brand_one_amount;
                    // The proposal dialog shows patriotism only for values above 0, so -1 keeps
                    // that row hidden.
                    proposal.patriotisam = -1; //If doesnt show, show it as minus
                    proposal.relation_points = relation_points_one_amount;
                    proposal.country = proposal_country;

                    countries.remove(proposal_country);

                    // Second offer: all the money becomes brand points, e.g. 3,850,000,000 /
                    // 25,000,000 = 154, plus 50 and 0–49, with no relation points; its country is
                    // drawn after the first one was removed.
                    proposal_country = countries.get(new Random().nextInt(countries.size()));
                    proposal_second_tier.brand = new_proposal_money / 25000000 + 50 + new Random().nextInt(50);
                    proposal_second_tier.patriotisam = -1;
                    proposal_second_tier.relation_points = 0;
                    proposal_second_tier.country = proposal_country;
                    proposals.add(proposal);
                    proposals.add(proposal_second_tier);
                } else {
                    //Only brand
                    long brand_amount = new_proposal_money / 50000000 + 50 + new Random().nextInt(50);
                    // Example: 3,850,000,000 / 50,000,000 = 77, so the brand reward lands between
                    // 127 and 176.
                    proposal.brand = brand_amount;
                    proposal.patriotisam = 0; //If doesnt show, show it as plus
                    proposal.relation_points = 0;
                    proposal.country = proposal_country;
                    proposals.add(proposal);
                }
            } else if (is_military_proj) { //Patriotism / military proposal
                // Military offers: with no eligible unit type the single offer is the plain reward
                // money; otherwise up to two offers paid in units.
                ArrayList<Integer> available_units = getRelevantArmyUnitId();
                proposal.country = proposal_country;

                if(available_units.size() == 0) {
                    //Only the money
                    proposal.money = total_rewards;
                    proposals.add(proposal);
                } else {
                    // Half the reward funds each of the first offer's two unit lots, while the
                    // second offer gets the full reward in one unit type. Example: rewards of
                    // 2,200,000,000 and a unit cost of 1,000,000 give 1,100 units per lot in the
                    // first offer and 2,200 in the second.
                    long army_proposal_money = total_rewards / 2;
                    int i = 0;
                    // The loop runs at most twice; i is raised before use, so its branches see 1
                    // and then 2, and each pass removes the ids it used so the second offer draws
                    // a different type.
                    while (available_units.size() > 0 && i < 2) {
                        i++;
                        int random = new Random().nextInt(available_units.size());
                        int unit_id_one = available_units.get(random).intValue(); //one
                        long unit_amount = 0;
                        if (i == 1) { //first proposal gets two army units, each worth half of the rewards
                            unit_amount = army_proposal_money / Army.getInstance().getUnitCostById(unit_id_one);
                            proposal.army_unit_id_one = unit_id_one;
                            proposal.army_unit_amount_one = (int) unit_amount;
                            available_units.remove(random);

                            // A second type is drawn from the ids left after removing the first;
                            // the remove at the end of the pass then drops this one too.
                            random = new Random().nextInt(available_units.size());
                            unit_id_one = available_units.get(random).intValue();

                            int unit_id_two = unit_id_one;//two
                            unit_amount = army_proposal_money / Army.getInstance().getUnitCostById(unit_id_one);
                            proposal.army_unit_id_two = unit_id_two;
                            proposal.army_unit_amount_two = (int) unit_amount;

                            proposals.add(proposal);
                            countries.remove(proposal_country);
                            // The second offer's country is drawn after the first one's was
                            // removed.
                            proposal_country = countries.get(new Random().nextInt(countries.size())); //change country name
                        } else if (i == 2 || i == 3){ //Second or third  - Only one army
                            // Units = the whole reward divided by the unit's cost, truncated to
                            // int when stored.
                            unit_amount = total_rewards / Army.getInstance().getUnitCostById(unit_id_one);
                            proposal_second_tier.army_unit_id_one = unit_id_one;
                            proposal_second_tier.army_unit_amount_one = (int) unit_amount;
                            proposal_second_tier.country = proposal_country;
                            proposals.add(proposal_second_tier);
                        }

                        available_units.remove(random);
                    }
                }
            } else if (!is_brand_proj && !is_military_proj) { //Brand, patriotism and final stage proposals
                //First proposal: brand, patriotism and money
                //Second proposal: money only
                //Third proposal: army units and money

                double brand_weight = 0.6;
                // The main offer takes 60% of the reward as brand points (per 50,000,000) and 20%
                // as patriotism points (per minimum war donation, plus 400, minus a random 0–100),
                // and pays that same 20% again as cash.
                double patriotism_weight = 0.2;

                // Example: rewards of 1,540,000,000 give 924,000,000 / 50,000,000 = 18 brand, plus
                // 50 and 0–49, alongside 308,000,000 cash.
                long brand_reward_main_tier = (long) (total_rewards * brand_weight) / 50000000 + 50 + new Random().nextInt(50); //Random
                long patriot_reward_main_tier = (long) (total_rewards * patriotism_weight) / WarDonation.min_money_donation + 400;
                int patriot_reward_deduction = new Random().nextInt(101);

                //Set reward , item one - main tier, with all items
                proposal.brand = brand_reward_main_tier;
                proposal.patriotisam = (patriot_reward_main_tier - patriot_reward_deduction);
                proposal.money = (long) (total_rewards * patriotism_weight);
                proposal.country = proposal_country;

                //Proposal second tier one, only money
                proposal_second_tier.country = countries.get(new Random().nextInt(countries.size()));
                // The cash-only offer adds between 1,750,000,001 and 2,000,000,000 on top of the
                // reward; the int subtraction stays within int range before widening to long.
                proposal_second_tier.money = total_rewards + (2000000000 - new Random().nextInt(250000000));


                // Removing the second offer's country keeps the third offer from reusing it.
                countries.remove(proposal_second_tier.country);
                //Proposal third tier, only units
                proposal_third_tier.country = countries.get(new Random().nextInt(countries.size()));

                ArrayList<Integer> available_units = getRelevantArmyUnitId();

                // With no eligible unit type the third offer pays 110% of the reward plus the main
                // offer's cash, i.e. 1.1 + 0.2 = 1.3 times the reward.
                if(available_units == null || available_units.size() <= 0){
                    long third_tier_cash = (long) (total_rewards * 1.1);
                    proposal_third_tier.money = third_tier_cash + proposal.money;
                } else {
                    // Otherwise 70% cash plus two unit lots worth 15% each; if only one type
                    // remains, the second 15% goes to cash. A unit cost of 0 is replaced by 300 so
                    // the division cannot be by zero. Example: rewards of 1,540,000,000 give
                    // 1,078,000,000 cash and 231,000,000 / cost units per lot.
                    long third_tier_cash = (long) (total_rewards * 0.7); //70%
                    //Insert two units, take first unit
                    int random = new Random().nextInt(available_units.size());
                    int unit_id_one = available_units.get(random).intValue(); //one
                    long unit_amount = 0;
                    long unit_cost_one = Army.getInstance().getUnitCostById(unit_id_one);
                    unit_amount = (long) (total_rewards * 0.15) / (unit_cost_one == 0 ? 300 : unit_cost_one);
                    proposal_third_tier.army_unit_id_one = unit_id_one;
                    proposal_third_tier.army_unit_amount_one = (int) unit_amount;
                    available_units.remove(random);
                    if(available_units.size() > 0){
                        int random_2 = new Random().nextInt(available_units.size());
                        int unit_id_two = available_units.get(random_2).intValue();
                        long unit_cost_two = Army.getInstance().getUnitCostById(unit_id_two);
                        long unit_amount_two = (long) (total_rewards * 0.15) / (unit_cost_two != 0 ? unit_cost_two : 300);
                        proposal_third_tier.army_unit_id_two = unit_id_two;
                        proposal_third_tier.army_unit_amount_two = (int) unit_amount_two;
                    } else
                        third_tier_cash += (long) (total_rewards * 0.15);
                    //The rest cash
                    proposal_third_tier.money = third_tier_cash;
                }

                // Order matters: the proposal dialog binds list entries 0, 1 and 2 to its three
                // panels in that order.
                proposals.add(proposal);

                proposals.add(proposal_second_tier);
                proposals.add(proposal_third_tier);

            }


            return proposals;
        }
        catch (Exception e) {
            // With an empty list, showMegaProjectProposalDialog binds no offer and attaches no
            // take listeners.
            return new ArrayList<>();
        }

    }

    /**
     * Candidate unit ids for army offers, in fixed order. A type is left out once the player holds
     * Integer.MAX_VALUE of it, the ceiling takeMegaProject clamps to, so offers do not target a
     * full type.
     */
    private ArrayList<Integer> getRelevantArmyUnitId() {
        //Military base military proposal
        ArrayList<Integer> available_units = new ArrayList<>();

        if (Army.getInstance().getUnitAmountById(10) < Integer.MAX_VALUE)
            available_units.add(10);

        if (Army.getInstance().getUnitAmountById(7) < Integer.MAX_VALUE)
            available_units.add(7);

        if (Army.getInstance().getUnitAmountById(4) < Integer.MAX_VALUE)
            available_units.add(4);

        if (Army.getInstance().getUnitAmountById(5) < Integer.MAX_VALUE)
            available_units.add(5);

        if (Army.getInstance().getUnitAmountById(11) < Integer.MAX_VALUE)
            available_units.add(11);

        if (Army.getInstance().getUnitAmountById(14) < Integer.MAX_VALUE)
            available_units.add(14);

        if (Army.getInstance().getUnitAmountById(15) < Integer.MAX_VALUE)
            available_units.add(15);


        return available_units;
    }

    /**
     * Nineteen candidate countries minus the player's own. remove(Object) drops only an exact,
     * case-sensitive match, so a country not spelled as in this list leaves all nineteen; offer
     * building removes at most three more.
     */
    private ArrayList<String> getCountriesForMegaProjectProposals(String current_country) {
        ArrayList<String> countries = new ArrayList<>();
        countries.add("USA");
        countries.add("UNITED KINGDOM");
        countries.add("AUSTRALIA");
        countries.add("ARGENTINA");
        countries.add("BRAZIL");
        countries.add("CHINA");
        countries.add("CANADA");
        countries.add("GERMANY");
        countries.add("INDIA");
        countries.add("INDONESIA");
        countries.add("ITALY");
        countries.add("JAPAN");
        countries.add("KOREA");
        countries.add("MEXICO");
        countries.add("RUSSIA");
        countries.add("SAUDI ARABIA");
        countries.add("SOUTH AFRICA");
        countries.add("TURKEY");
        countries.add("FRANCE");

        countries.remove(current_country);

        return countries;
    }

    /**
     * Shows up to three offer panels for the given proposals, hiding panels 2 and 3 when the list
     * is shorter. Inside a panel a reward row is shown only when its value is above 0, and an army
     * row also needs a non-zero id that Army can resolve. Each take button applies its offer
     * through takeMegaProject and dismisses the dialog, which cannot be closed any other way.
     */
    public void showMegaProjectProposalDialog(ArrayList<MegaProjectProposal> proposals, String proj_name, MegaProjectsScreen screen) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mega_project_proposal_dialog);

        TextView name = dialog.findViewById(R.id.name);
        ImageView img = dialog.findViewById(R.id.image);
        TextView country_1_name = dialog.findViewById(R.id.country_1_name);
        TextView country_2_name = dialog.findViewById(R.id.country_2_name);
        TextView country_3_name = dialog.findViewById(R.id.country_3_name);
        ImageView country_1_img = dialog.findViewById(R.id.country_1_iv);
        ImageView country_2_img = dialog.findViewById(R.id.country_2_iv);
        ImageView country_3_img = dialog.findViewById(R.id.country_3_iv);
        TextView rv_1_1 = dialog.findViewById(R.id.rv_1_1);
        TextView rv_1_2 = dialog.findViewById(R.id.rv_1_2);
        TextView rv_1_3 = dialog.findViewById(R.id.rv_1_3);
        TextView rv_2_1 = dialog.findViewById(R.id.rv_2_1);
        TextView rv_3_1 = dialog.findViewById(R.id.rv_3_1);
        TextView rv_3_2 = dialog.findViewById(R.id.rv_3_2);
        TextView rv_3_3 = dialog.findViewById(R.id.rv_3_3);

        Button take_1 = dialog.findViewById(R.id.take_1);
        Button take_2 = dialog.findViewById(R.id.take_2);
        Button take_3 = dialog.findViewById(R.id.take_3);

        LinearLayout cash_ll_1 = dialog.findViewById(R.id.cash_reward_1_ll);
        LinearLayout brand_ll_1 = dialog.findViewById(R.id.brand_reward_1_ll);
        LinearLayout patriot_ll_1 = dialog.findViewById(R.id.patriotism_reward_1_ll);
        LinearLayout relation_ll_1 = dialog.findViewById(R.id.relation_reward_1_ll);
        LinearLayout relation_ll_2 = dialog.findViewById(R.id.relation_reward_2_ll);
        LinearLayout brand_ll_2 = dialog.findViewById(R.id.brand_reward_2_ll);
        LinearLayout army_ll_1_1 = dialog.findViewById(R.id.army_reward_1_1_ll);
        LinearLayout army_ll_1_2 = dialog.findViewById(R.id.army_reward_1_2_ll);
        LinearLayout army_ll_2_1 = dialog.findViewById(R.id.army_reward_2_1_ll);
        LinearLayout army_ll_2_2 = dialog.findViewById(R.id.army_reward_2_2_ll);
        LinearLayout army_ll_3_1 = dialog.findViewById(R.id.army_reward_3_1_ll);
        LinearLayout army_ll_3_2 = dialog.findViewById(R.id.army_reward_3_2_ll);

        RelativeLayout proposal_2 = dialog.findViewById(R.id.proposal_2_rl);
        RelativeLayout proposal_3 = dialog.findViewById(R.id.proposal_3_rl);
        LinearLayout cash_ll_2 = dialog.findViewById(R.id.cash_reward_2_ll);

        TextView rv_1_4 = dialog.findViewById(R.id.rv_1_4);
        TextView rv_2_4 = dialog.findViewById(R.id.rv_2_4);
        TextView rv_2_2 = dialog.findViewById(R.id.rv_2_2);
        TextView rv_1_5 = dialog.findViewById(R.id.rv_1_5);
        TextView rv_1_6 = dialog.findViewById(R.id.rv_1_6);
        TextView rv_2_5 = dialog.findViewById(R.id.rv_2_5);
        TextView rv_2_6 = dialog.findViewById(R.id.rv_2_6);


        name.setText(proj_name);
        // Same image lookup as the finish dialog, with its nuclear power plant fallback.
        img.setImageResource(getInstance().getMegaProjectImageByName(proj_name));

        if (proposals != null && proposals.size() > 0) {
            final MegaProjectProposal first = proposals.get(0);

            country_1_name.setText(first.country);
            setFlag(country_1_img, first.country);

            // Rows with zero or negative values are hidden, which is how the -1 patriotism in
            // brand offers stays invisible.
            if (first.money > 0) {
                rv_1_1.setText("$" + AppResources.formatAsMoney(first.money) + " " +
                        MyApplication.getAppContext().getResources().getString(R.string.dollars));
            } else
                cash_ll_1.setVisibility(View.GONE);

            if (first.brand > 0) {
                rv_1_2.setText(first.brand + "");
            } else
                brand_ll_1.setVisibility(View.GONE);

            if (first.patriotisam > 0) {
                rv_1_3.setText(first.patriotisam + "");
            } else
                patriot_ll_1.setVisibility(View.GONE);

            if(first.relation_points > 0) {
                rv_1_4.setText(first.relation_points + "");
            } else
                relation_ll_1.setVisibility(View.GONE);

            // An army row is hidden when Army has no unit for the id or the amount is 0; the shown
            // name comes from Army's unit record.
            if(Army.getInstance().getArmyUnitByType(first.army_unit_id_one) != null) {
                if (first.army_unit_id_one != 0 && first.army_unit_amount_one > 0) {
                    rv_1_5.setText(
                            AppResources.formatAsMoney(first.army_unit_amount_one) + " " +
                                    Army.getInstance().getArmyUnitByType(first.army_unit_id_one).name);
                } else
                    army_ll_1_1.setVisibility(View.GONE);
            }else
                army_ll_1_1.setVisibility(View.GONE);

            if(Army.getInstance().getArmyUnitByType(first.army_unit_id_two) != null) {
                if (first.army_unit_id_two != 0 && first.army_unit_amount_two > 0) {
                    rv_1_6.setText(
                            AppResources.formatAsMoney(first.army_unit_amount_two) + " " +
                                    Army.getInstance().getArmyUnitByType(first.army_unit_id_two).name);
                } else
                    army_ll_1_2.setVisibility(View.GONE);

            } else
                army_ll_1_2.setVisibility(View.GONE);

            // takeMegaProject runs before dismiss, so its toast and screen refresh happen while
            // this dialog is still up.
            take_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Take it, proceed
                    ProductionManager.this.takeMegaProject(first, proj_name, screen);
                    dialog.dismiss();
                }
            });


            if (proposals.size() < 2) {
                proposal_2.setVisibility(View.GONE);
                proposal_3.setVisibility(View.GONE);
            } else {
                final MegaProjectProposal second = proposals.get(1);
                country_2_name.setText(second.country);
                setFlag(country_2_img, second.country);

                if (second.money > 0) {
                    rv_2_1.setText("$" + AppResources.formatAsMoney(second.money) + " " +
                            MyApplication.getAppContext().getResources().getString(R.string.dollars));
                } else
                    cash_ll_2.setVisibility(View.GONE);

                if (second.brand > 0) {
                    rv_2_2.setText(second.brand + "");
                } else
                    brand_ll_2.setVisibility(View.GONE);

                if(second.relation_points > 0) {
                    rv_2_4.setText(second.relation_points + "");
                } else
                    relation_ll_2.setVisibility(View.GONE);

                if(Army.getInstance().getArmyUnitByType(second.army_unit_id_one) != null) {
                    if (second.army_unit_id_one != 0 && second.army_unit_amount_one > 0) {
                        rv_2_5.setText(
                                AppResources.formatAsMoney(second.army_unit_amount_one) + " " +
                                        Army.getInstance().getArmyUnitByType(second.army_unit_id_one).name);
                    } else
                        army_ll_2_1.setVisibility(View.GONE);
                }else
                    army_ll_2_1.setVisibility(View.GONE);

                if(Army.getInstance().getArmyUnitByType(second.army_unit_id_two) != null) {
                    if (second.army_unit_id_two != 0 && second.army_unit_amount_two > 0) {
                        rv_2_6.setText(
                                AppResources.formatAsMoney(second.army_unit_amount_two) + " " +
                                        Army.getInstance().getArmyUnitByType(second.army_unit_id_two).name);
                    } else
                        army_ll_2_2.setVisibility(View.GONE);

                } else
                    army_ll_2_2.setVisibility(View.GONE);

                take_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Take it, proceed
                        ProductionManager.this.takeMegaProject(second, proj_name, screen);
                        dialog.dismiss();
                    }
                });


                if (proposals.size() > 2) {
                    final MegaProjectProposal third = proposals.get(2);
                    country_3_name.setText(third.country);
                    setFlag(country_3_img, third.country);
                    // The third panel shows its cash line with no > 0 check; getProposalsByName
                    // gives a third offer at least 70% of the rewards as cash, which is positive
                    // whenever rewards are.
                    rv_3_1.setText("$" + AppResources.formatAsMoney(third.money) + " " +
                            MyApplication.getAppContext().getResources().getString(R.string.dollars));
                    if(Army.getInstance().getArmyUnitByType(third.army_unit_id_one) != null) {
                        if (third.army_unit_id_one != 0 && third.army_unit_amount_one > 0) {
                            rv_3_2.setText(
                                    AppResources.formatAsMoney(third.army_unit_amount_one) + " " +
                                            Army.getInstance().getArmyUnitByType(third.army_unit_id_one).name);
                        } else
                            army_ll_3_1.setVisibility(View.GONE);
                    } else
                        army_ll_3_1.setVisibility(View.GONE);
                    if(Army.getInstance().getArmyUnitByType(third.army_unit_id_two) != null) {
                        if (third.army_unit_id_two != 0 && third.army_unit_amount_two > 0) {
                            rv_3_3.setText(
                                    AppResources.formatAsMoney(third.army_unit_amount_two) + " " +
                                            Army.getInstance().getArmyUnitByType(third.army_unit_id_two).name);
                        } else
                            army_ll_3_2.setVisibility(View.GONE);
                    } else
                        army_ll_3_2.setVisibility(View.GONE);

                    take_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Take it, proceed
                            ProductionManager.this.takeMegaProject(third, proj_name, screen);
                            dialog.dismiss();
                        }
                    });
                } else {
                    proposal_3.setVisibility(View.GONE);
                }
            }

        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Grants every reward set on the chosen offer, then writes false to the project's finished
     * flag, confirms with a toast, lets the screen refresh and reports score 103 to
     * AllianceBattleManager.
     */
    private void takeMegaProject(MegaProjectProposal proposal, String proj_name, MegaProjectsScreen screen) {
        //Proposal can be cash, brand, patriotism, army units and relation points
        if (proposal.money > 0) {
            AppResources.addToUser(proposal.money, false);
        }

        if(proposal.brand > 0) {
            // Brand points accumulate in the "prestige_points" preference, e.g. 400 stored plus
            // 130 offered gives 530.
            long total_brand_prev = AppResources.getSharedPrefs().getLong("prestige_points", 0);
            AppResources.setValueToShredPrefrences("prestige_points", total_brand_prev + proposal.brand);
        }

        // Patriotism is totalled in its own preference and also passed to WarsManager, narrowed to
        // int.
        if (proposal.patriotisam > 0) {
            long total_patripoints = AppResources.getSharedPrefs().getLong("patriotisam_points_mega_proj", 0);
            AppResources.getSharedPrefs().edit().putLong("patriotisam_points_mega_proj", total_patripoints + proposal.patriotisam).apply();
            WarsManager.getInstance().addToPatriotsmPoints((int) proposal.patriotisam);
        }

        //Add units
        if(proposal.army_unit_id_one != 0 && proposal.army_unit_amount_one > 0) {
            // Sums in long and clamps to Integer.MAX_VALUE before narrowing, so a large grant
            // cannot wrap negative. Example: 2,147,000,000 held plus 1,000,000 clamps to
            // 2,147,483,647. Army.write() persists after each unit type.
            long army_units_amount = Army.getInstance().getUnitAmountById(proposal.army_unit_id_one);
            long units_to_add = army_units_amount + proposal.army_unit_amount_one;
            if(units_to_add >= Integer.MAX_VALUE)
                units_to_add = Integer.MAX_VALUE;
            Army.getInstance().setUnitAmountById(proposal.army_unit_id_one, (int)units_to_add);
            Army.getInstance().write();
        }

        if(proposal.army_unit_id_two != 0 && proposal.army_unit_amount_two > 0) {
            long army_units_amount = Army.getInstance().getUnitAmountById(proposal.army_unit_id_two);
            long units_to_add = army_units_amount + proposal.army_unit_amount_two;
            if(units_to_add >= Integer.MAX_VALUE)
                units_to_add = Integer.MAX_VALUE;
            Army.getInstance().setUnitAmountById(proposal.army_unit_id_two, (int)units_to_add);
            Army.getInstance().write();
        }

        // Relation points go to the offer's own country, which is why every offer carries a
        // country.
        if(proposal.relation_points > 0) {
            CountriesManager.getInstance().updateRelationProgress(proposal.country, proposal.relation_points);

        }

        //Save
        AppResources.getSharedPrefs().edit().putBoolean(MEGA_PROJ_FINISHED_PREFIX_KEY + proj_name, false).apply();

        AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.mega_project_sold_successfully) + "!", Toast.LENGTH_LONG);

        // screen is null when the flow started from onMegaProjectFinish, and then no screen is
        // refreshed.
        if (screen != null) {
            screen.onAssetPurchased();
        }

        //Report progress
        AllianceBattleManager.getInstance().onBattleScoreAchieved(103);
    }

    /**
     * Looks up a flag drawable named after the lower-cased country code from CountryCodes;
     * getIdentifier returns 0 when no such drawable exists, which falls back to the general flag.
     */
    private void setFlag(ImageView country_flag_iv, String country_) {
        CountryCodes country = new CountryCodes();
        String country_code = country.getCode(country_).toLowerCase();
        int resource = MyApplication.getAppContext().getResources().getIdentifier(country_code, "drawable", MyApplication.getAppContext().getPackageName());
        if(resource == 0)
            country_flag_iv.setImageResource(R.drawable.general_flag);
        else
            country_flag_iv.setImageResource(resource);
    }

    /**
     * True only when the flag under prefix + display name is stored as true; a missing key reads
     * as false.
     */
    public boolean checkIfMegaProjectFinished(String name) {
        return AppResources.getSharedPrefs().getBoolean( MEGA_PROJ_FINISHED_PREFIX_KEY + name, false);
    }

    /**
     * Count incremented by onMegaProjectFinish; 0 until the first completion.
     */
    public int getCompletedMegaProjectNum() {
        return AppResources.getSharedPrefs().getInt(MEGA_PROJECTS_COMPLETED_KEY, 0);
    }

    /**
     * Returns the first project with that exact name, or null. getMegaProjects runs twice here,
     * once for the null check and once for the loop, so the list is rebuilt twice per call.
     */
    public MegaProject getMegaProjectByName(String name) {
        if (getMegaProjects() != null) {
            for (MegaProject proj : getMegaProjects()) {
                if (name.equals(proj.name))
                    return proj;
            }
        }
        return null;
    }

    /**
     * Returns the fixed one-hour TECH_UPGRADE_TIME in ms, the same span startResearch adds to the
     * server time.
     */
    public int getResearchTime() {
        return TECH_UPGRADE_TIME;
    }
}
