// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry serves; ad services are not rebuilt. A native ad (the app only names the type).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
