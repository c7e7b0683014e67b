package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.g;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;

class MapFragmentMain$3 implements g {
    final MapFragmentMain fragment;

    MapFragmentMain$3(MapFragmentMain this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        ErrorHandler.logVervose(this.fragment.TAG, "on map click");
        // A tap on empty map ground clears any focused item, the same as the other buttons do.
        this.fragment.unFocusAll();
    }
}
