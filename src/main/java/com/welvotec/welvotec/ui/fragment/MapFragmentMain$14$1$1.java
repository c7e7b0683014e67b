package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.m;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

/**
 * Removes the marker and info card of one item that has left the result.
 */
class MapFragmentMain$14$1$1 extends Subscriber<MapItem>
{
  final MapFragmentMain$14$1 this$2;

  MapFragmentMain$14$1$1(MapFragmentMain$14$1 parent)
  {
    this.this$2 = parent;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable throwable)
  {
    ErrorHandler.logError(this.this$2.this$1.this$0.TAG, throwable);
  }

  public void onNext(MapItem item)
  {
    ErrorHandler.logVervose(this.this$2.this$1.this$0.TAG, "remove item from map: " + item.getIdentity());
    m marker = (m)this.this$2.this$1.this$0.mapItemMarkers.get(item);
    // Items without a marker are skipped, so a repeated removal does nothing.
    if (marker != null) {
      // Focus is cleared before the marker is removed, so the focus state never points at a
      // removed marker.
      if (this.this$2.this$1.this$0.isCurrentFocused(marker)) {
        this.this$2.this$1.this$0.unFocusAll();
      }
      marker.f();
      this.this$2.this$1.this$0.mapItemMarkers.remove(item);
      this.this$2.this$1.this$0.removeInfoCardOf(item);
    }
  }
}
