// Stand-in for Google Maps' VisibleRegion (com.google.android.gms.maps.model): the bottom corners and
// the bounds of what the camera shows.
package com.google.android.gms.maps.model;

/**
 * Lacks the real class's farLeft and farRight corners.
 */
public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.latLngBounds = latLngBounds;
    }
}
