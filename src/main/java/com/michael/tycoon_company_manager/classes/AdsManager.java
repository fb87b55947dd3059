/*
 * Keeps one ad controller that asks for GDPR consent through the User Messaging Platform, passes
 * the stored personalized-ads choice to mediation networks, and starts Google Mobile Ads before
 * loading one interstitial and up to two rewarded videos. Each load callback stores its ad in a
 * field, clears an in-load flag and records the load time in shared preferences. Show callbacks
 * empty the field and, for the interstitial and primary rewarded slot, request a new ad. Showing
 * depends on remote config values, app entrance counts and timestamps, including a 45-second block
 * on interstitials after a rewarded video closes. Paid events from loaded ads are converted from
 * micros to currency units and logged to Firebase and AppsFlyer.
 */
package com.michael.tycoon_company_manager.classes;

import android.os.Bundle;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.HashMap;

@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
public class AdsManager {

    // Internal ad-type codes, used only to label revenue events in logIPaidEvent.
    private static final int AD_TYPE_INT = 0, AD_TYPE_RV = 1;
    // Shared-preference keys holding the epoch milliseconds of the last successful load, which
    // ReloadExpiredAds compares against ADS_EXPIRATION_INTERVAL.
    public static final String LAST_INTERSTITIAL_LOAD_TIME_KEY = "int_load_time";
    public static final String LAST_RV_LOAD_TIME_KEY = "rv_load_time";

    private static String REWARDED_ID = "ca-app-pub-0000000000000000/1111111111";


    private static String INTERSTATIAL_AD_ID = "ca-app-pub-0000000000000000/2222222222";


    // Read only by the constructor, to backdate the stored last interstitial display time.
    private long TIME_FOR_AD_SHOW_IN_SECONDS = 90;
    private long TIME_FOR_FIRST_AD_SHOW_IN_SECONDS = 40;

    // Rebuilt on every LoadInterstitial call; the show callback is attached to each newly loaded
    // interstitial.
    FullScreenContentCallback intShowCallback;
    InterstitialAdLoadCallback listener;

    // Created lazily by getInstance on its first call.
    private static AdsManager instance = null;
    // Two rewarded slots: the primary is reloaded after each dismissal, and the second starts
    // loading while a primary video is on screen, giving showRewardedVideo a fallback.
    private RewardedAd mRewardedVideoAd, secondRewardedVideoAd;
    private RewardedAdLoadCallback rewardedAdLoadCallback, secondRewardedAdLoadCallback;
    private FullScreenContentCallback rewardedAdCallback, secondRewardedAdCallback;
    private InterstitialAd interstitial;
    // Set once the Mobile Ads SDK reports that initialization is complete; until then cacheAds
    // loads nothing.
    private static boolean is_admob_init = false;
    private IRewardedListener rewardedListener;
    // Placement codes for showInterstitial; each code picks its own set of conditions.
    public static int TYPE_MY_COMPANY = 0, TYPE_ATTACKS = 1, TYPE_ROULETTE = 2, TYPE_DAILY_TRADE = 3, TYPE_DAILY_TRADE_CHALLENGE = 4, TYPE_CEO_SCREEN = 5;
    // Counts TYPE_ATTACKS calls that did not meet the ad conditions; it goes back to 0 only when
    // an interstitial is actually shown for an attack.
    private static int attack_with_no_ads = 0;
    private static long last_interstatial_display = 0L;
    public static boolean is_first_init = true;
    // Milliseconds after a rewarded video closes during which shouldShowInterstitial returns
    // false.
    private final long INTERVAL_TO_ALLOW_INT_AFTER_RV = 45000;
    // Set just before a load starts and cleared in both load callbacks, so the callers that check
    // them don't start a second load while one is pending.
    private boolean rv_is_in_load = false;
    private boolean int_is_in_load = false;
    private String LAST_RV_SHOW_TIME_KEY = "last_rv_time";
    // Milliseconds after the last rewarded close during which isRVCoolDown reports true.
    private final long RV_COOL_DOWN = 45000;
    // ReloadExpiredAds compares the stored load times against this value.
    private final long ADS_EXPIRATION_INTERVAL = 60 * 60 * 1000; //Each 60 Minuites Ads will expire


    // Refreshes consent information for the current activity and moves on to loadForm only when
    // the UMP SDK reports that a form is available; a failed update is only logged.
    public void checkConsentForm() {

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(MyApplication.getCurrentActivity());

        consentInformation.requestConsentInfoUpdate(
                MyApplication.getCurrentActivity(),
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm(consentInformation);
                    } else {
                        // No need for form
                        Log.d(AppResources.TAG, "No need for consent form");
                    }
                },
                (FormError formError) -> {
                    Log.e(AppResources.TAG, "Consent info update failed " + formError.getMessage());
                }
        );
    }

    private void onConcentDialogClosed(ConsentInformation consentInformation) {
        consentInformation.getConsentStatus();

    }

    // Loads the consent form but shows it only while the status is REQUIRED, so users who have
    // already answered are not prompted again; any dismissal, with or without an error, goes to
    // onConcentDialogClosed.
    private void loadForm(ConsentInformation consentInformation) {

        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                MyApplication.getCurrentActivity(),
                consentForm -> {

                    Log.d(AppResources.TAG, "Consent status is: " + consentInformation.getConsentStatus());

                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {

                        consentForm.show(
                                MyApplication.getCurrentActivity(),
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(final FormError formError) {
                                        onConcentDialogClosed(consentInformation);
                                    }
                                });
                    }
                },
                consentFormError -> Log.e(AppResources.TAG, "Consent form load failed" + consentFormError.getMessage()));
    }

    // The first call runs the constructor, which forwards consent and starts SDK initialization.
    public static AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();

        return instance;
    }


    // Consent goes to the mediation adapters before MobileAds.initialize, so they already have it
    // when they start. The init callback then marks the SDK ready and starts the first loads.
    private AdsManager() {
        passGDPRConsentToAdapters();
        MobileAds.initialize(MyApplication.getAppContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                is_admob_init = true;
                initAds();
            }
        });
        // Stores now minus (90 - 40) * 1000 = 50,000 ms, so the recorded last display lies 50
        // seconds in the past: the gap between the regular and first-ad delays.
        AppResources.setValueToShredPrefrences("last_interstatial_display",
                System.currentTimeMillis() - (((int) TIME_FOR_AD_SHOW_IN_SECONDS - (int) TIME_FOR_FIRST_AD_SHOW_IN_SECONDS) * 1000));
    }

    // Builds a request and fresh show and load callbacks, then starts an asynchronous load; the ad
    // can be used only after onAdLoaded stores it in interstitial.
    private void LoadInterstitial() {

        AdRequest adRequest;

        // "prefs_per_ads" defaults to true (personalized ads); when it is false, the AdMob "npa"=1
        // extra asks for non-personalized ads. All three load methods make the same choice.
        if (AppResources.getSharedPrefs().getBoolean("prefs_per_ads", true)) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // Both ways a show can end, dismissal or failure, drop the used ad and request a new one,
        // because a full-screen ad object is shown only once.
        intShowCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitial = null;
                LoadInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitial = null;
                LoadInterstitial();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                FireBaseAnalyticsManager.getInstance().logEvent("int_imp");
            }
        };

        listener = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The slot stays empty until a later cacheAds, initAds or ReloadExpiredAds call
                // starts another load.
                interstitial = null;
                int_is_in_load = false;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
                int_is_in_load = false;
                // Records the load time for the one-hour expiry check in ReloadExpiredAds.
                AppResources.getSharedPrefs().edit().putLong(LAST_INTERSTITIAL_LOAD_TIME_KEY, System.currentTimeMillis()).apply();
                interstitial.setFullScreenContentCallback(intShowCallback);
                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        try {
                            // The catch turns any failure while reading the mediation adapter name
                            // into its own analytics event, so the exception does not escape the
                            // SDK callback.
                            logIPaidEvent(adValue, AD_TYPE_INT, interstitial.getResponseInfo().getMediationAdapterClassName());
                        } catch (Exception e) {
                            FireBaseAnalyticsManager.getInstance().logEvent("exc_onPaidEvent_int");
                        }
                    }
                });
            }
        };

        int_is_in_load = true;
        InterstitialAd.load(MyApplication.getCurrentActivity(), INTERSTATIAL_AD_ID, adRequest, listener);

    }

    // Runs from the SDK init callback. It loads an interstitial when ads are on, and a rewarded
    // video for non-payers, or for payers when remote config "show_rv_for_payers" is exactly "1".
    private void initAds() {
        if (AppResources.show_adds && MyApplication.getAppContext() != null && !int_is_in_load) {
            LoadInterstitial();
        }

        if (!AppResources.payer || RemoteConfigManager.getInstance().getString("show_rv_for_payers").equals("1"))
            if (!rv_is_in_load) LoadRV();

        is_first_init = false;
    }

    // Forwards the personalized-ads preference. When it is true, Unity Ads metadata, AppLovin and
    // Vungle all get consent; when it is false, only Unity gets a denial and the AppLovin and
    // Vungle settings are not touched.
    private void passGDPRConsentToAdapters() {
        if (AppResources.getSharedPrefs().getBoolean("prefs_per_ads", true)) {
            //Unity
            MetaData metaData = new MetaData(MyApplication.getAppContext());
            metaData.set("gdpr.consent", true);
            metaData.commit();
            //Applovin
            AppLovinPrivacySettings.setHasUserConsent(true, MyApplication.getAppContext());
            VunglePrivacySettings.setGDPRStatus(true, "v1.0.0");
        } else {
            //Unity
            MetaData metaData = new MetaData(MyApplication.getAppContext());
            metaData.set("gdpr.consent", false);
            metaData.commit();
        }
    }

    // Returns early while a primary rewarded ad is held, so a ready ad is never replaced here;
    // callers that want a refresh must clear mRewardedVideoAd first.
    private void LoadRV() {

        if (mRewardedVideoAd != null) return;

        AdRequest adRequest;

        if (AppResources.getSharedPrefs().getBoolean("prefs_per_ads", true)) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mRewardedVideoAd = null;
                rv_is_in_load = false;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                AppResources.getSharedPrefs().edit().putLong(LAST_RV_LOAD_TIME_KEY, System.currentTimeMillis()).apply();
                mRewardedVideoAd = rewardedAd;
                rv_is_in_load = false;
                mRewardedVideoAd.setFullScreenContentCallback(rewardedAdCallback);
                mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        try {
                            logIPaidEvent(adValue, AD_TYPE_RV, mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName());
                        } catch (Exception e) {
                            FireBaseAnalyticsManager.getInstance().logEvent("exc_onPaidEvent_rwd");
                        }
                    }
                });
            }
        };

        // Show callbacks for the primary slot, attached to each ad in onAdLoaded.
        rewardedAdCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // While the primary video plays, the second slot starts loading so a video can be
                // ready right after this one.
                LoadSecondRV();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The dismissal time drives isRVCoolDown and, through shouldShowInterstitial(), blocks
                // interstitials for 45 seconds.
                AppResources.getSharedPrefs().edit().putLong(LAST_RV_SHOW_TIME_KEY, System.currentTimeMillis()).apply();
                // Must be cleared before LoadRV, which returns at once while this field is
                // non-null.
                mRewardedVideoAd = null;
                LoadRV();
                // The listener learns of the close after the next load has been requested; the
                // reward itself is reported separately, from showRewardedVideo.
                if (rewardedListener != null) rewardedListener.onRewardedVideoAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show only empties the slot; a new load comes from a later cacheAds
                // call.
                mRewardedVideoAd = null;
            }
        };

        rv_is_in_load = true;
        RewardedAd.load(MyApplication.getCurrentActivity(), REWARDED_ID, adRequest, rewardedAdLoadCallback);
    }

    // Works like LoadRV for the fallback slot, with its own callbacks and no in-load flag; the
    // early return prevents a new load while an ad is held.
    private void LoadSecondRV() {

        if (secondRewardedVideoAd != null) return;

        AdRequest adRequest;

        if (AppResources.getSharedPrefs().getBoolean("prefs_per_ads", true)) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        secondRewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                secondRewardedVideoAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // Uses the same LAST_RV_LOAD_TIME_KEY as the primary slot, so ReloadExpiredAds
                // sees whichever rewarded ad loaded last.
                AppResources.getSharedPrefs().edit().putLong(LAST_RV_LOAD_TIME_KEY, System.currentTimeMillis()).apply();
                secondRewardedVideoAd = rewardedAd;
                secondRewardedVideoAd.setFullScreenContentCallback(secondRewardedAdCallback);
                secondRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        try {
                            logIPaidEvent(adValue, AD_TYPE_RV, secondRewardedVideoAd.getResponseInfo().getMediationAdapterClassName());

                        } catch (Exception e) {
                            FireBaseAnalyticsManager.getInstance().logEvent("exc_onPaidEvent_rwd");
                        }
                    }
                });
            }
        };

        secondRewardedAdCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AppResources.getSharedPrefs().edit().putLong(LAST_RV_SHOW_TIME_KEY, System.currentTimeMillis()).apply();
                // The fallback slot is not reloaded here; it loads again the next time a primary
                // video starts showing.
                secondRewardedVideoAd = null;
                if (rewardedListener != null) rewardedListener.onRewardedVideoAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                secondRewardedVideoAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        };

        RewardedAd.load(MyApplication.getCurrentActivity(), REWARDED_ID, adRequest, secondRewardedAdLoadCallback);
    }

    public UnifiedNativeAd getNativeAd() {
        return null;
    }

    // Returns early when remote config turns interstitials off or a rewarded video closed less
    // than 45 s ago; after that, the block for the given type decides, and every shown ad records
    // its display time. Integer.parseInt on a remote config value that is not a number throws
    // NumberFormatException, but only once the conditions before it in the same check have passed.
    public void showInterstitial(int type) {

        if (!shouldShowInterstitial()) return;

        if (type == TYPE_MY_COMPANY) {
            if (AppResources.show_adds
                    && AppResources.app_entrance_counter >= SegmantaionManager.getInstance().getAppEntranceForAds()
                    && AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.last_interstatial_display, 0) > Integer.parseInt(RemoteConfigManager.getInstance().getString("ad_show_interval"))
                    && interstitial != null) {
                FireBaseAnalyticsManager.getInstance().logEvent("int_called");
                interstitial.show(MyApplication.getCurrentActivity());
                AppResources.setValueToShredPrefrences("last_interstatial_display", System.currentTimeMillis());
            }
        }

        if (type == TYPE_ATTACKS) {
            // Example: with "num_of_attacks_for_ad" at 3, calls one to three fail the check and
            // raise the counter to 3, so the fourth call shows an ad if one is loaded. If the
            // conditions pass but no interstitial is loaded, the counter is neither reset nor
            // raised, so the next call tries again.
            if (AppResources.show_adds && (attack_with_no_ads >= Integer.parseInt(RemoteConfigManager.getInstance().getString("num_of_attacks_for_ad")))
                    && AppResources.app_entrance_counter >= SegmantaionManager.getInstance().getAppEntranceForAds()) {
                if (interstitial != null) {
                    Bundle params = new Bundle();
                    FireBaseAnalyticsManager.getInstance().logEvent("int_called");
                    interstitial.show(MyApplication.getCurrentActivity());
                    AppResources.setValueToShredPrefrences("last_interstatial_display", System.currentTimeMillis());
                    attack_with_no_ads = 0;
                }

            } else {
                attack_with_no_ads++;
            }
        }

        // Roulette skips the time-since-last-display check; it needs only ads on, enough app
        // entrances and a loaded ad.
        if (type == TYPE_ROULETTE) {
            if (AppResources.show_adds
                    && AppResources.app_entrance_counter >= SegmantaionManager.getInstance().getAppEntranceForAds()) {
                if (interstitial != null) {
                    FireBaseAnalyticsManager.getInstance().logEvent("interstitial_roulette");
                    interstitial.show(MyApplication.getCurrentActivity());
                    AppResources.setValueToShredPrefrences("last_interstatial_display", System.currentTimeMillis());
                }
            }
        }

        // Both daily trade placements use "int_after_trade_cool_down" rather than
        // "ad_show_interval" as their minimum gap.
        if (type == TYPE_DAILY_TRADE) {
            if (AppResources.show_adds
                    && AppResources.app_entrance_counter >= SegmantaionManager.getInstance().getAppEntranceForAds()
                    && AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.last_interstatial_display, 0) > Integer.parseInt(RemoteConfigManager.getInstance().getString("int_after_trade_cool_down"))
                    && interstitial != null) {
                FireBaseAnalyticsManager.getInstance().logEvent("interstitial_daily_trade");
                interstitial.show(MyApplication.getCurrentActivity());
                AppResources.setValueToShredPrefrences("last_interstatial_display", System.currentTimeMillis());
            }
        }

        if (type == TYPE_DAILY_TRADE_CHALLENGE) {
            if (AppResources.show_adds
                    && AppResources.app_entrance_counter >= SegmantaionManager.getInstance().getAppEntranceForAds()
                    && AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.last_interstatial_display, 0) > Integer.parseInt(RemoteConfigManager.getInstance().getString("int_after_trade_cool_down"))
                    && interstitial != null) {
                FireBaseAnalyticsManager.getInstance().logEvent("interstitial_daily_trade_cha");
                interstitial.show(MyApplication.getCurrentActivity());
                AppResources.setValueToShredPrefrences("last_interstatial_display", System.currentTimeMillis());
            }
        }

        if (type == TYPE_CEO_SCREEN) {
            if (AppResources.show_adds
                    && AppResources.app_entrance_counter >= SegmantaionManager.getInstance().getAppEntranceForAds()
                    && AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.last_interstatial_display, 0) > Integer.parseInt(RemoteConfigManager.getInstance().getString("ad_show_interval"))
                    && interstitial != null) {
                FireBaseAnalyticsManager.getInstance().logEvent("interstitial_ceo_main_screen");
                interstitial.show(MyApplication.getCurrentActivity());
                AppResources.setValueToShredPrefrences("last_interstatial_display", System.currentTimeMillis());
            }
        }


    }

    // Only one listener is kept: a new call replaces the old one, and null turns the callbacks
    // off.
    public void setRewardedVideoListener(IRewardedListener l) {
        rewardedListener = l;
    }

    // True when either slot holds an ad; is_manual_click does not change the result.
    public boolean isRewardedReady(boolean is_manual_click) {

        return mRewardedVideoAd != null || secondRewardedVideoAd != null;
    }

    // Uses the primary slot first and falls back to the second, and does nothing when both are
    // empty. onRewardedWatched fires only when the SDK grants the reward, apart from the close
    // callback.
    public void showRewardedVideo(boolean is_manual_click) {

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.show(MyApplication.getCurrentActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (rewardedListener != null) rewardedListener.onRewardedWatched();
                }
            });
        } else if (secondRewardedVideoAd != null) {
            secondRewardedVideoAd.show(MyApplication.getCurrentActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (rewardedListener != null) rewardedListener.onRewardedWatched();
                }
            });
        }

    }

    // Example: a rewarded video closed 30,000 ms ago gives since = 30,000 < 45,000, so this
    // returns false; at 45,000 ms or more it returns true. With no stored time, the default 0
    // makes since the full epoch time, so it returns true.
    private boolean shouldShowInterstitial() {
        if (!RemoteConfigManager.getInstance().getString("show_interstital").equals("1")) return false;
        long last_rv_showtime = AppResources.getSharedPrefs().getLong(LAST_RV_SHOW_TIME_KEY, 0);
        long since = System.currentTimeMillis() - last_rv_showtime;
        return !(since < INTERVAL_TO_ALLOW_INT_AFTER_RV);
    }

    // The bound is inclusive: at exactly 45,000 ms this still reports cooldown while
    // shouldShowInterstitial already allows an interstitial. With no stored time it returns false.
    public boolean isRVCoolDown() {

        long last_rv_showtime = AppResources.getSharedPrefs().getLong(LAST_RV_SHOW_TIME_KEY, 0);
        long since = System.currentTimeMillis() - last_rv_showtime;

        return since <= RV_COOL_DOWN;

    }

    // Converts the SDK's micro-unit value to whole currency units, e.g. 2,500 micros / 1,000,000 =
    // 0.0025. It then logs an "i_ad" event to Firebase with currency and precision, and one to
    // AppsFlyer without currency.
    private void logIPaidEvent(AdValue adValue, int ad_type, String ad_source) {
        Bundle params = new Bundle();
        params.putString("ad_platform", "AdMob");
        params.putString("ad_source", ad_source);
        params.putString("ad_type", getNameByAdType(ad_type));
        // In both events the value holds literal double quotes around shown.
        params.putString("i_action", "\"shown\"");
        double micros = adValue.getValueMicros();
        double dollars = micros / 1000000;
        params.putDouble("ad_paid_value", dollars);
        params.putDouble("value", dollars);
        params.putString("currency", adValue.getCurrencyCode());
        params.putInt("precision", adValue.getPrecisionType());

        FireBaseAnalyticsManager.getInstance().logEventNoAdditionalParams("i_ad", params);

        HashMap<String, Object> ai_params = new HashMap<>();
        ai_params.put("ad_source", ad_source);
        ai_params.put("ad_format", getNameByAdType(ad_type));
        ai_params.put("i_action", "\"shown\"");
        ai_params.put("ad_paid_value", dollars);
        ai_params.put("precision", adValue.getPrecisionType());
        AppsflyerManager.logEvent("i_ad", ai_params);

    }

    // Loads only slots that are empty and not already loading, and only after SDK init; the
    // rewarded part follows the same payer rule as initAds and does not touch the second slot.
    public void cacheAds() {
        if (AppResources.show_adds && !int_is_in_load && interstitial == null && is_admob_init)
            LoadInterstitial();
        if (!AppResources.payer || RemoteConfigManager.getInstance().getString("show_rv_for_payers").equals("1"))
            if (!rv_is_in_load && mRewardedVideoAd == null && is_admob_init) LoadRV();
    }

    // Reloads an ad type when its last load is over an hour old, e.g. a load stored 3,700,000 ms
    // ago exceeds 3,600,000. A stored 0, meaning never loaded, is skipped. The held interstitial
    // stays in place until onAdLoaded replaces it, while the rewarded slot is cleared first
    // because LoadRV would otherwise return at once.
    public void ReloadExpiredAds() {

        long last_interstitial_view_time = AppResources.getSharedPrefs().getLong(LAST_INTERSTITIAL_LOAD_TIME_KEY, 0);
        long last_rv_view_time = AppResources.getSharedPrefs().getLong(LAST_RV_LOAD_TIME_KEY, 0);

        if (last_interstitial_view_time != 0 && System.currentTimeMillis() - last_interstitial_view_time > ADS_EXPIRATION_INTERVAL) {
            LoadInterstitial();
        }

        if (last_rv_view_time != 0 && System.currentTimeMillis() - last_rv_view_time > ADS_EXPIRATION_INTERVAL) {
            mRewardedVideoAd = null;
            LoadRV();
        }

    }


    // Any code other than AD_TYPE_INT, not only AD_TYPE_RV, maps to "rewarded".
    private String getNameByAdType(int type) {
        if (type == AD_TYPE_INT) {
            return "interstitial";
        } else {
            return "rewarded";
        }
    }


}
