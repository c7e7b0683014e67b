// Stand-in for android-maps-extensions' LatLngUtils (obfuscated as com.androidmapsextensions.geo.a_2):
// a(Location)=fromLocation, a(LatLng,LatLng)=distanceBetween in metres.
package com.androidmapsextensions.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public final class a_2 {
    private a_2() {
    }

    public static LatLng a(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static float a(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }
}
