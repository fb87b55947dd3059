// Stand-in for Vungle's privacy settings (com.vungle:vungle-ads), which no registry serves here:
// the mediation privacy call. It keeps the GDPR status given.
package com.vungle.ads;

public class VunglePrivacySettings {
    private static boolean gdprOptIn;
    private static String gdprMessageVersion;

    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        gdprOptIn = optIn;
        gdprMessageVersion = messageVersion;
    }
}
