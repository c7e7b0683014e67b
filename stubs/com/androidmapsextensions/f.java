// Stand-in for android-maps-extensions' GoogleMap.OnCameraChangeListener (obfuscated as com.androidmapsextensions.f in the app's code).
package com.androidmapsextensions;

import com.google.android.gms.maps.model.CameraPosition;

public interface f {
    void onCameraChange(CameraPosition position);
}
