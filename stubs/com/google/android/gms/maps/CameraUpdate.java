// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): a camera move made by
// CameraUpdateFactory; the map turns it into the new CameraPosition with resolve(...).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;       // null: keep the current target
    private final float zoom;          // NaN: keep the current zoom
    private final LatLngBounds bounds; // non-null: fit these bounds
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, for a map view of the given pixel size and density. */
    public CameraPosition resolve(CameraPosition current, int widthPx, int heightPx, float density) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            double north = Projection.mercY(bounds.northeast.latitude);
            double south = Projection.mercY(bounds.southwest.latitude);
            double lngSpan = ((bounds.northeast.longitude - bounds.southwest.longitude) % 360.0 + 360.0) % 360.0;
            double w = Math.max(1, widthPx - 2 * padding);
            double h = Math.max(1, heightPx - 2 * padding);
            double zx = lngSpan > 0 ? log2(w / (lngSpan / 360.0 * 256.0 * density)) : Projection.MAX_ZOOM;
            double zy = south > north ? log2(h / ((south - north) * 256.0 * density)) : Projection.MAX_ZOOM;
            newZoom = (float) Math.min(zx, zy);
            newTarget = new LatLng(Projection.latOf((north + south) / 2.0), bounds.getCenter().longitude);
        }
        newZoom = Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, newZoom));
        double lat = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, newTarget.latitude));
        if (lat != newTarget.latitude) {
            newTarget = new LatLng(lat, newTarget.longitude);
        }
        return new CameraPosition(newTarget, newZoom);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }
}
