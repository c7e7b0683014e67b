package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.h;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;

/**
 * A long press on the map asks the activity to create a burble at that point, at the current zoom.
 */
class MapFragmentMain$2
  implements h
{
  final MapFragmentMain this$0;

  MapFragmentMain$2(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onMapLongClick(LatLng position)
  {
    ErrorHandler.logVervose(this.this$0.TAG, "on map long click");

    this.this$0.mainActivity.createBurble(position, this.this$0.getCurrentZoom());
  }
}
