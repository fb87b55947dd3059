package com.michael.tycoon_company_manager.classes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;

import org.json.JSONException;

/**
 * The application: holds the app context and the current activity, the session's tutorial flags,
 * the blink and shake helpers, and the in-app purchase flow. A purchase is granted only when the
 * store answers it as paid.
 */
public class MyApplication extends Application {

    private static Context context;
    private static Activity currentActivity;
    private static BillingClient billingClient;
    // The source of the purchase in flight, one of the IAPPurchaseData.SOURCE_ constants.
    private static int purchase_source;

    public static final int MAX_SALES_PER_LEVEL = 3;
    public static IAPPurchaseData lastIAPPurchaseData;
    public static boolean isAfterIAP = false;
    public static boolean is_server_time_obtained = false;

    // Session flags: a screen sets one to hand the next tutorial step to another screen, which
    // clears it when it shows that step.
    public static boolean is_in_tut = false;
    public static boolean in_onngoing_tut = false;
    public static boolean is_updates_opened_in_sess = false;
    public static boolean show_unit_for_rv = true;
    public static boolean show_free_offers = false;
    public static boolean show_premium_offers = false;
    public static boolean show_world_banks = false;
    public static boolean show_nyse_site = false;
    public static boolean show_properties_tut = false;
    public static boolean showEiffelTower = false;
    public static boolean showGoodLuck = false;
    public static boolean showFinance = false;
    public static boolean showMarketPlace = false;
    public static boolean showMegaProjects = false;
    public static boolean showMegaProjectsTut = false;
    public static boolean showStockMarket = false;
    public static boolean showSubsidiariesTut = false;
    public static boolean showContractsTut = false;
    public static boolean showConcessionsTut = false;
    public static boolean showProductionTut = false;
    public static boolean showResearchTutorial = false;
    public static boolean showResourcesTut = false;
    public static boolean showSpaceTut = false;
    public static boolean showArmyTut = false;
    public static boolean showArmyTutorial = false;
    public static boolean showAlliancesTut = false;
    public static boolean showCommTut = false;
    public static boolean showCEOTutorial = false;
    public static boolean showStartUpsTut = false;
    public static boolean showCountryTut = false;
    public static boolean showCountryRelationsTut = false;
    public static boolean shoCountriesTut = false;
    public static boolean dontShowCountryTut = false;
    public static boolean startInvestementsTut = false;
    public static boolean business_blink = false;
    public static boolean nyse_first_time = false;
    public static boolean wbc_first_time = false;
    public static boolean afterArmyIntro = false;
    public static boolean afterCommTut = false;
    public static boolean afterCountryTutorial = false;
    public static boolean afterMarketPlacesTut = false;
    public static boolean afterPropertiesTut = false;
    public static boolean afterResearchTut = false;
    public static boolean afterSpaceTut = false;
    public static boolean afterStocksTut = false;
    public static boolean afterwbc = false;
    public static boolean after_congress_intro = false;
    public static boolean after_media = false;
    public static boolean after_mega_projects_tut = false;
    public static boolean after_mining_tut = false;
    public static boolean after_nyse_tut = false;
    public static boolean isAfterAllianceTut = false;
    public static boolean isAfterMarketPlaceTut = false;
    public static boolean isAfterProductionTutorial = false;
    public static boolean resources_tut_finished = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // The client reads RestHttpClient.server_ip and server_port, so whoever points the game at
        // another server sets them before the application is created.
        new RestHttpClient();

        new AppResources(this);

        billingClient = new BillingClient(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, String sku) {
                onPurchaseAnswered(responseCode, sku);
            }
        });

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ForegroundLifecycleObserver());

        Army.getInstance().init();
    }

    public static Context getAppContext() {
        return context;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Blinks the view until its animation is cleared, starting after start_offset ms. A null view
     * (e.g. a grid cell not laid out yet) is skipped.
     */
    public static void startBlinkAnimation(View v, long start_offset) {
        if (v == null) {
            return;
        }
        Animation animation = new AlphaAnimation(0.f, 1.f);
        animation.setDuration(400);
        animation.setStartOffset(start_offset);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        v.startAnimation(animation);
    }

    /**
     * Blinks the view repeat_count + 1 times, each pass lasting duration ms. With delete_at_end the
     * view is hidden after the last pass.
     */
    public static void startBlinkAnimationWithCount(final View v, long duration, int start_offset, int repeat_count, final boolean delete_at_end) {
        if (v == null) {
            return;
        }
        Animation animation = new AlphaAnimation(0.f, 1.f);
        animation.setDuration(duration);
        animation.setStartOffset(start_offset);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeat_count);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (delete_at_end)
                    v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(animation);
    }

    /**
     * Shakes the view after delay ms; repeat is the shake's repeat count, so it plays repeat + 1
     * times.
     */
    public static void startShakeAnimation(final View v, long delay, final int repeat) {
        if (v == null) {
            return;
        }
        v.clearAnimation();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                shake.setRepeatCount(repeat);
                v.startAnimation(shake);
            }
        }, delay);
    }

    public static String getAppStoreURL() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** The device's id, sent with every server request as user_id. */
    public static String getUserId_2() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Purchase flow

    /**
     * The SKU of a TCoins package (Package types), a CEO cash package (types 20 to 22) or a gold
     * coins pack of the store (types 30 to 33).
     */
    public static String getSKUByType(int type) {
        if (type == Package.STARTING_CEO) return "starting_ceo";
        if (type == Package.PROMISING_CEO) return "promising_ceo";
        if (type == Package.GROWTH_CEO) return "growth_ceo";
        if (type == Package.EXPERT_CEO) return "expert_ceo";
        if (type == Package.SUPER_CEO) return "super_ceo";
        if (type == 20) return "starting_ceo_cash";
        if (type == 21) return "promising_ceo_cash";
        if (type == 22) return "growth_ceo_cash";
        if (type == 30) return "gold_coins_50";
        if (type == 31) return "gold_coins_150";
        if (type == 32) return "gold_coins_400";
        if (type == 33) return "gold_coins_1000";
        return "";
    }

    /** The store's display price of sku, or "" when the store does not sell it. */
    public static String getLocalizedPriceBySKU(String sku) {
        String price = billingClient.getFormattedPrice(sku);
        return price == null ? "" : price;
    }

    /**
     * The sale offered at the current level: its SKU is per level, and its coins and money grow
     * with the level.
     */
    public static Sale getCurrentSale() {
        Sale sale = new Sale();
        sale.sku = "level_sale_" + AppResources.level;
        sale.coins = 10 * AppResources.level;
        sale.money = 50000L * AppResources.level;
        sale.discountAmound = "50";
        sale.isPremiumSale = false;
        sale.localized_price = getLocalizedPriceBySKU(sale.sku);
        return sale;
    }

    /** Asks the store to buy sku; the grant waits for the store's answer. */
    public static void startInAppPurchaseFlow(String sku, int source) {
        purchase_source = source;
        billingClient.launchBillingFlow(sku);
    }

    private static void onPurchaseAnswered(int responseCode, String sku) {
        // Only a paid answer grants anything.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            return;
        }

        Sale sale = getCurrentSale();
        if (sku.equals(sale.sku)) {
            AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + sale.coins);
            AppResources.addToUser(sale.money, false);
            String sales_key = "l" + AppResources.level + "_sale";
            AppResources.getSharedPrefs().edit().putInt(sales_key, AppResources.getSharedPrefs().getInt(sales_key, 0) + 1).apply();
            lastIAPPurchaseData = new IAPPurchaseData(sale.coins, sale.money, purchase_source);
        } else if (getGoldCoinsPackCoins(sku) > 0) {
            AppResources.setValueToShredPrefrences("gold_coins", AppResources.getGoldCoinsAmount() + getGoldCoinsPackCoins(sku));
        } else if (getCEOPackageTCoins(sku) > 0 || getCEOPackageCash(sku) > 0) {
            CEOManager.getInstance().addCEOResource(getCEOPackageCash(sku), getCEOPackageTCoins(sku));
            CEOManager.getInstance().writeCEO();
            CEOManager.is_after_iap = true;
        } else {
            for (SpecialItemSale special_sale : SpecialItmesManager.getInstance().getAvailableSales()) {
                if (sku.equals(special_sale.sku)) {
                    SpecialItmesManager.getInstance().setCurrentSale(special_sale);
                    SpecialItmesManager.getInstance().onSalePurchased();
                    break;
                }
            }
        }

        AppResources.setValueToShredPrefrences("payer", true);
        isAfterIAP = true;

        // The purchase is recorded in the server's payments table, under its package type where it
        // has one (0 for the sales).
        int package_num = 0;
        for (int type = Package.STARTING_CEO; type <= 33; type++) {
            if (sku.equals(getSKUByType(type))) {
                package_num = type;
            }
        }
        try {
            RestHttpClientUsage.UpdatePaymentsTable(new Payment(AppResources.company_id, "", package_num, AppResources.level,
                    AppResources.app_entrance_counter, Utills.getTimeDate(System.currentTimeMillis(), "date_time")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // The gold coins of each gold coins pack of the store.
    private static int getGoldCoinsPackCoins(String sku) {
        if (sku.equals(getSKUByType(30))) return 50;
        if (sku.equals(getSKUByType(31))) return 150;
        if (sku.equals(getSKUByType(32))) return 400;
        if (sku.equals(getSKUByType(33))) return 1000;
        return 0;
    }

    // The TCoins of each TCoins package, as the CEO shop lists them.
    private static long getCEOPackageTCoins(String sku) {
        if (sku.equals(getSKUByType(Package.STARTING_CEO))) return 5;
        if (sku.equals(getSKUByType(Package.PROMISING_CEO))) return 30;
        if (sku.equals(getSKUByType(Package.GROWTH_CEO))) return 70;
        if (sku.equals(getSKUByType(Package.EXPERT_CEO))) return 420;
        if (sku.equals(getSKUByType(Package.SUPER_CEO))) return 1000;
        return 0;
    }

    // The CEO cash of each CEO cash package, as the CEO cash shop lists them.
    private static long getCEOPackageCash(String sku) {
        if (sku.equals(getSKUByType(20))) return 10000;
        if (sku.equals(getSKUByType(21))) return 30000;
        if (sku.equals(getSKUByType(22))) return 100000;
        return 0;
    }
}
