// Stand-in for android-maps-extensions' GoogleMap.OnMapLongClickListener (obfuscated as com.androidmapsextensions.h in the app's code).
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public interface h {
    void onMapLongClick(LatLng point);
}
