package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.List;

import rx.Subscriber;

/**
 * Replaces the info cards with the complete adjusted list.
 */
class MapFragmentMain$15$2 extends Subscriber<List<MapItem>>
{
  final MapFragmentMain$15 this$1;

  MapFragmentMain$15$2(MapFragmentMain$15 parent)
  {
    this.this$1 = parent;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable throwable)
  {
    ErrorHandler.logError(this.this$1.this$0.TAG, throwable);
  }

  public void onNext(List<MapItem> items)
  {
    this.this$1.this$0.replaceInfoCards(items);
  }
}
