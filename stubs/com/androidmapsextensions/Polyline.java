// Stand-in for android-maps-extensions' Polyline: kept in the map's memory.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final GoogleMap map;
    final List<LatLng> points;
    final int color;
    final float width;
    final float zIndex;
    final Object data;

    Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.data = options.data;
    }

    public void remove() {
        map.removePolyline(this);
    }
}
