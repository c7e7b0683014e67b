// Stand-in for android-maps-extensions' Polygon (obfuscated as com.androidmapsextensions.q): kept in the
// map's memory; a()=remove.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class q {
    private final c_2 map;
    final List<LatLng> points;

    q(c_2 map, r options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
    }

    /** remove() */
    public void a() {
        map.removePolygon(this);
    }
}
