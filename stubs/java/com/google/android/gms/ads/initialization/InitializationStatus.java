// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry serves; ad services are not rebuilt. The SDK's state after initialization.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
