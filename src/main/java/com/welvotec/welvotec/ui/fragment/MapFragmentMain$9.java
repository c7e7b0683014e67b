package com.welvotec.welvotec.ui.fragment;

import android.location.Location;

import com.androidmapsextensions.geo.a_2;
import com.google.android.gms.maps.model.LatLng;

import rx.functions.Func1;

class MapFragmentMain$9 implements Func1<Location, LatLng> {
    final MapFragmentMain fragment;

    MapFragmentMain$9(MapFragmentMain this$0) {
        this.fragment = this$0;
    }

    @Override
    public LatLng call(Location location) {
        // Turns each location into a LatLng for the map.
        return a_2.a(location);
    }
}
