// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry serves; ad services are not rebuilt. The reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
