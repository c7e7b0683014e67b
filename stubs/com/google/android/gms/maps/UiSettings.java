// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps): keeps the switches the app sets.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean compassEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean allGesturesEnabled = true;

    /**
     * Google Maps' version also switches scroll, zoom and tilt gestures; this stub records only
     * rotate and the flag.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
