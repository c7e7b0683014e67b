/*
 * Holds one fixed latitude/longitude rectangle, tells whether a point lies inside it and picks
 * random points within it.
 */
package com.welvotec.welvotec.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Random;

public class PrisonGuard {
    private static final LatLng southWest = new LatLng(-76.329589, -175.039424);
    private static final LatLng northEast = new LatLng(-73.884093, -165.503291);
    /**
     * Built once from the two corners and shared by every caller.
     */
    private static final LatLngBounds boundary = LatLngBounds.builder().include(southWest).include(northEast).build();
    
    public static LatLngBounds getPrisonBoundary() {
        return boundary;
    }
    
    public static boolean isInPrison(LatLng point) {
        return boundary.contains(point);
    }
    
    /**
     * get a random location in the region
     */
    public static LatLng getRandomPositionInPrision() {
        Random random = new Random();
        double percentage1 = random.nextDouble();//random number [0, 1)
        double percentage2 = random.nextDouble();//random number [0, 1)
        // Each coordinate is drawn on its own, uniformly between its corners, so the result always
        // lies in the rectangle; both ranges are positive because the northeast corner is larger
        // on each axis.
        double rangeOfLatitude = northEast.latitude - southWest.latitude;
        double rangeOfLongitude = northEast.longitude - southWest.longitude;
        double randomLatitude = percentage1 * rangeOfLatitude + southWest.latitude;
        double randomLongitude = percentage2 * rangeOfLongitude + southWest.longitude;
        return new LatLng(randomLatitude, randomLongitude);
    }
}
