// Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which needs the
// Google Play services app and its map renderer to do anything. A point: latitude kept within [-90,
// 90], longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (-180.0 <= longitude && longitude < 180.0) this.longitude = longitude;
        else this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
