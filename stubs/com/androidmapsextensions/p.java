// Stand-in for android-maps-extensions' MarkerOptions (obfuscated as com.androidmapsextensions.p):
// a(LatLng)=position, a(Object)=data, a(BitmapDescriptor)=icon, a(String)=snippet, b(String)=title, a(float,float)=anchor, a(boolean)=visible.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class p {
    LatLng position;
    Object data;
    BitmapDescriptor icon;
    String snippet;
    String title;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    boolean visible = true;

    public p a(LatLng position) {
        this.position = position;
        return this;
    }

    public p a(Object data) {
        this.data = data;
        return this;
    }

    public p a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public p a(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public p b(String title) {
        this.title = title;
        return this;
    }

    public p a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public p a(boolean visible) {
        this.visible = visible;
        return this;
    }
}
