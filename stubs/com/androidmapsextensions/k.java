// Stand-in for android-maps-extensions' GroundOverlay (obfuscated as com.androidmapsextensions.k): an image
// laid over bounds, kept in the map's memory; a()=remove.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;

public class k {
    private final c_2 map;
    final BitmapDescriptor image;
    final LatLngBounds bounds;

    k(c_2 map, l options) {
        if (options.image == null || options.bounds == null) {
            throw new IllegalArgumentException("GroundOverlayOptions need an image and a position");
        }
        this.map = map;
        this.image = options.image;
        this.bounds = options.bounds;
    }

    /** remove() */
    public void a() {
        map.removeGroundOverlay(this);
    }
}
