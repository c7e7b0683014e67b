// Stand-in for android-maps-extensions' Marker: a marker kept in the map's memory.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {
    private final GoogleMap map;
    private LatLng position;
    private Object data;
    private BitmapDescriptor icon;
    private String snippet;
    private final String title;
    private float anchorU;
    private float anchorV;
    private final boolean visible;

    Marker(GoogleMap map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.map = map;
        this.position = options.position;
        this.data = options.data;
        this.icon = options.icon;
        this.snippet = options.snippet;
        this.title = options.title;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = options.visible;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    /**
     * Fixed at what the options gave, since this stub has no setVisible, unlike the library's
     * Marker.
     */
    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.removeMarker(this);
    }

    /** Asks the map's info window adapter for the window's view. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", data=" + data + "}";
    }
}
