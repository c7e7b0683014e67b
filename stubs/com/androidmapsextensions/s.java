// Stand-in for android-maps-extensions' Polyline (obfuscated as com.androidmapsextensions.s): kept in the
// map's memory; a()=remove.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class s {
    private final c_2 map;
    final List<LatLng> points;
    final int color;
    final float width;
    final float zIndex;
    final Object data;

    s(c_2 map, t options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.data = options.data;
    }

    /** remove() */
    public void a() {
        map.removePolyline(this);
    }
}
