// Stand-in for AdMob's own mediation adapter class (com.google.android.gms:play-services-ads),
// which no registry serves. The app names it only as the key of an extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
