// Stand-in for android-maps-extensions' PolygonOptions (obfuscated as com.androidmapsextensions.r): a(LatLng)=add.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class r {
    final List<LatLng> points = new ArrayList<>();

    public r a(LatLng point) {
        points.add(point);
        return this;
    }
}
