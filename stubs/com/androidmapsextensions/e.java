// Stand-in for android-maps-extensions' GoogleMap.InfoWindowAdapter (obfuscated as com.androidmapsextensions.e in the app's code): gives the view of a marker's info window.
package com.androidmapsextensions;

import android.view.View;

public interface e {
    View getInfoWindow(m marker);

    View getInfoContents(m marker);
}
