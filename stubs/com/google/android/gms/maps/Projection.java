// Stand-in for Google Maps' Projection (com.google.android.gms.maps): screen <-> LatLng by web-mercator
// maths from a camera (target, zoom), a view size in pixels and the screen density (256 dp tiles).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    static final double MAX_LATITUDE = 85.05112877980659;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldPx;

    /**
     * Google Maps gives Projection no public constructor. Here it is built from the camera, the
     * view size and the density, with no bearing or tilt.
     */
    public Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        this.camera = camera;
        this.width = widthPx;
        this.height = heightPx;
        this.worldPx = worldSize(camera.zoom, density);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercX(location.longitude) - mercX(camera.target.longitude);
        dx -= Math.floor(dx + 0.5); // nearest copy of the world
        double dy = mercY(location.latitude) - mercY(camera.target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx * worldPx),
                (int) Math.round(height / 2.0 + dy * worldPx));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        LatLng farRight = fromScreen(width, 0);
        double west = nearLeft.longitude;
        double east = farRight.longitude;
        if (width >= worldPx) { // the whole world is across the view
            west = -180.0;
            east = Math.nextDown(180.0);
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west),
                new LatLng(farRight.latitude, east));
        return new VisibleRegion(nearLeft, nearRight, bounds);
    }

    private LatLng fromScreen(double x, double y) {
        double mx = mercX(camera.target.longitude) + (x - width / 2.0) / worldPx;
        double my = mercY(camera.target.latitude) + (y - height / 2.0) / worldPx;
        my = Math.max(0.0, Math.min(1.0, my));
        return new LatLng(latOf(my), mx * 360.0 - 180.0);
    }

    /** World width in pixels at a zoom: 256 dp times 2^zoom. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude as a fraction of the world width, 0 at -180. */
    static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world height, 0 at the north edge. */
    static double mercY(double lat) {
        double lat1 = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        double sin = Math.sin(Math.toRadians(lat1));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latOf(double mercY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
