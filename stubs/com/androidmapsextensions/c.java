// Stand-in for android-maps-extensions' GoogleMap (obfuscated as com.androidmapsextensions.c), used only as
// the outer type of its listeners: d_2 = OnMarkerClickListener, e_2 = OnCameraChangeListener, f_2 = OnInfoWindowClickListener.
package com.androidmapsextensions;

public final class c {
    private c() {
    }

    public interface d_2 extends i {
    }

    public interface e_2 extends f {
    }

    public interface f_2 {
        void onInfoWindowClick(m marker);
    }
}
