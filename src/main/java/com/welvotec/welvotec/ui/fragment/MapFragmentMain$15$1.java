package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.m;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

/**
 * Applies item adjustments on the main thread and shows the focused marker again at the end.
 */
class MapFragmentMain$15$1 extends Subscriber<MapItem> {
  final MapFragmentMain$15 this$1;

  MapFragmentMain$15$1(MapFragmentMain$15 parent) {
    this.this$1 = parent;
  }

  public void onCompleted() {
    if (this.this$1.this$0.focusedMarker.isPresent())
      ((m) this.this$1.this$0.focusedMarker.get()).g();
  }

  public void onError(Throwable throwable) {
    ErrorHandler.logError(this.this$1.this$0.TAG, throwable);
  }

  public void onNext(MapItem item) {
    this.this$1.this$0.adjustItem(item);
  }
}
