// Stand-in for android-maps-extensions' GroundOverlayOptions (obfuscated as com.androidmapsextensions.l):
// a(BitmapDescriptor)=image, a(LatLngBounds)=positionFromBounds.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;

public class l {
    BitmapDescriptor image;
    LatLngBounds bounds;

    public l a(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public l a(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }
}
