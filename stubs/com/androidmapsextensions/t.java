// Stand-in for android-maps-extensions' PolylineOptions (obfuscated as com.androidmapsextensions.t):
// a(int)=color, a(float)=width, b(float)=zIndex, a(LatLng...)=add, a(Object)=data.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class t {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10f;
    float zIndex;
    Object data;

    public t a(int color) {
        this.color = color;
        return this;
    }

    public t a(float width) {
        this.width = width;
        return this;
    }

    public t b(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public t a(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public t a(Object data) {
        this.data = data;
        return this;
    }
}
