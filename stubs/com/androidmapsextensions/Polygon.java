// Stand-in for android-maps-extensions' Polygon: kept in the map's memory.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final GoogleMap map;
    final List<LatLng> points;

    Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
    }

    public void remove() {
        map.removePolygon(this);
    }
}
