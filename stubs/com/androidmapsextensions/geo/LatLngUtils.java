// Stand-in for android-maps-extensions' LatLngUtils: fromLocation, and distanceBetween in metres.
package com.androidmapsextensions.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngUtils {
    private LatLngUtils() {
    }

    public static LatLng fromLocation(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static float distanceBetween(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }
}
