/*
 * Static wrappers that pass events and purchase validations to the AppsFlyer SDK, plus a step that
 * sorts a first-launch install by campaign name. The segment comes from a substring match on the
 * lowercased name; it is logged to Firebase and, for ROI and CPI only, stored through
 * SegmantaionManager.
 */
package com.michael.tycoon_company_manager.classes;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsflyerManager {

    public static final String APPS_FLYER_IS_FIRST_TIME_KEY = "is_first_launch";
    public static final String APPS_FLYER_CAMPAIGN_NAME_KEY = "campaign";
    //Campaign Origin
    public static final String ROI_CAMPAIGN = "_roi_";
    public static final String CPI_CAMPAIGN = "_cpi_";

    public static void logEvent(String eventName, HashMap<String, Object> map) {
        AppsFlyerLib.getInstance().logEvent(MyApplication.getAppContext(), eventName, map);
    }

    public static void validateAndLogInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, HashMap<String, String> additionalParameters) {
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(MyApplication.getCurrentActivity(), publicKey, signature, purchaseData, price, currency, additionalParameters);
    }

    /**
     * Returns only when the first-launch flag is present and false; a missing flag counts as a
     * first launch. A missing or null campaign is logged as "null" and sets no segment. Example:
     * "Summer_CPI_us" lowercases to "summer_cpi_us", which contains "_cpi_", so it becomes CPI.
     */
    public static void segmentUserByCampaignOrigin(Map<String, Object> data) {
        //Handling only first time
        if (data.containsKey(APPS_FLYER_IS_FIRST_TIME_KEY) && !(boolean) data.get(APPS_FLYER_IS_FIRST_TIME_KEY)) return;

        if (data.get(AppsflyerManager.APPS_FLYER_CAMPAIGN_NAME_KEY) == null) {
            FireBaseAnalyticsManager.getInstance().LogSegmentByCampaign("null", "CAMPAIGN_NOT_PROVIDED", data);
            return;
        }
        String campaign_name = (String) data.get(AppsflyerManager.APPS_FLYER_CAMPAIGN_NAME_KEY);

        if (campaign_name.toLowerCase(Locale.ROOT).contains(AppsflyerManager.ROI_CAMPAIGN)) {
            FireBaseAnalyticsManager.getInstance().LogSegmentByCampaign(campaign_name, "ROI", data);
            SegmantaionManager.getInstance().setUserSegement(SegmantaionManager.SEGEMENT_ROI);

        } else if (campaign_name.toLowerCase(Locale.ROOT).contains(AppsflyerManager.CPI_CAMPAIGN)) {
            FireBaseAnalyticsManager.getInstance().LogSegmentByCampaign(campaign_name, "CPI", data);
            SegmantaionManager.getInstance().setUserSegement(SegmantaionManager.SEGEMENT_CPI);

        } else
            FireBaseAnalyticsManager.getInstance().LogSegmentByCampaign(campaign_name, "NONE", data);

    }

}
