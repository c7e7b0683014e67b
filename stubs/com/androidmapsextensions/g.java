// Stand-in for android-maps-extensions' GoogleMap.OnMapClickListener (obfuscated as com.androidmapsextensions.g in the app's code).
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public interface g {
    void onMapClick(LatLng point);
}
