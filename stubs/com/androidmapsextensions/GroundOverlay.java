// Stand-in for android-maps-extensions' GroundOverlay: an image laid over bounds, kept in the map's memory.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;

public class GroundOverlay {
    private final GoogleMap map;
    final BitmapDescriptor image;
    final LatLngBounds bounds;

    GroundOverlay(GoogleMap map, GroundOverlayOptions options) {
        if (options.image == null || options.bounds == null) {
            throw new IllegalArgumentException("GroundOverlayOptions need an image and a position");
        }
        this.map = map;
        this.image = options.image;
        this.bounds = options.bounds;
    }

    public void remove() {
        map.removeGroundOverlay(this);
    }
}
