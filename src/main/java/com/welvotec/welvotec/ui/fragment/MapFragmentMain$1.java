package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.i;
import com.androidmapsextensions.m;
import com.welvotec.welvotec.model.domain.MapItem;

/**
 * Marker click handler for the map. It only acts while markerInteractionLock is off, and only for
 * markers whose payload is a clickable MapItem.
 */
class MapFragmentMain$1 implements i {
  final MapFragmentMain this$0;

  MapFragmentMain$1(MapFragmentMain fragment) {
    this.this$0 = fragment;
  }

  public boolean onMarkerClick(m marker) {
    if (!this.this$0.markerInteractionLock) {
      // The instanceof check guards the cast below, since a marker's payload may be some other
      // object, such as an avatar.
      if ((marker.e()) && ((marker.a() instanceof MapItem)) && (((MapItem) marker.a()).isClickable())) {
        // Cards are reordered before the camera moves, so the card for this item is in place when
        // focus lands on its marker.
        this.this$0.reorderCardsFrom((MapItem) marker.a());
        this.this$0.focusOnMarkerAndGoto(marker);
      }
    }
    // The click is always consumed here
    return true;
  }
}
