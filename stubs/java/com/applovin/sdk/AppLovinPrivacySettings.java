// Stand-in for AppLovin's privacy settings (com.applovin:applovin-sdk), which no registry serves
// here: the mediation privacy call. It keeps the consent given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean isUserConsentSet, Context context) {
        hasUserConsent = isUserConsentSet;
    }
}
