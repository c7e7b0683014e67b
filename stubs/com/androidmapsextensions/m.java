// Stand-in for android-maps-extensions' Marker (obfuscated as com.androidmapsextensions.m): a marker kept
// in the map's memory. a()=getData, b()=getPosition, c()=getSnippet, d()=hideInfoWindow, e()=isVisible, f()=remove, g()=showInfoWindow.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class m {
    private final c_2 map;
    private LatLng position;
    private Object data;
    private BitmapDescriptor icon;
    private String snippet;
    private final String title;
    private float anchorU;
    private float anchorV;
    private final boolean visible;

    m(c_2 map, p options) {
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

    /** getData() */
    @SuppressWarnings("unchecked")
    public <T> T a() {
        return (T) data;
    }

    /** setData(Object) */
    public void a(Object data) {
        this.data = data;
    }

    /** setIcon(BitmapDescriptor) */
    public void a(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** setPosition(LatLng) */
    public void a(LatLng position) {
        this.position = position;
    }

    /** setSnippet(String) */
    public void a(String snippet) {
        this.snippet = snippet;
    }

    /** setAnchor(u, v) */
    public void a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    /** getPosition() */
    public LatLng b() {
        return position;
    }

    /** getSnippet() */
    public String c() {
        return snippet;
    }

    /** hideInfoWindow() */
    public void d() {
        map.hideInfoWindow(this);
    }

    /** isVisible() */
    public boolean e() {
        return visible;
    }

    /** remove() */
    public void f() {
        map.removeMarker(this);
    }

    /** showInfoWindow(): asks the map's info window adapter for the window's view. */
    public void g() {
        map.showInfoWindow(this);
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", data=" + data + "}";
    }
}
