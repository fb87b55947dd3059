// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry serves; ad services are not rebuilt. Which adapter served an ad: AdMob's own.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public class ResponseInfo {

    public String getMediationAdapterClassName() {
        return AdMobAdapter.class.getName();
    }
}
