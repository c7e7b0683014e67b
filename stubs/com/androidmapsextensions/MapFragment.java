// Stand-in for android-maps-extensions' MapFragment (com.androidmapsextensions): hands over its one
// in-memory GoogleMap at once through getExtendedMap().
package com.androidmapsextensions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends com.google.android.gms.maps.MapFragment {
    private GoogleMap map;

    /**
     * Never null here, even before the view exists; the library's version returns null until then.
     */
    public GoogleMap getExtendedMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getExtendedMap().setView(view);
        return view;
    }
}
