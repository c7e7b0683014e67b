// Stand-in for android-maps-extensions' GoogleMap.OnMarkerClickListener (obfuscated as com.androidmapsextensions.i in the app's code); true means the click was consumed.
package com.androidmapsextensions;

public interface i {
    boolean onMarkerClick(m marker);
}
