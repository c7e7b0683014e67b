package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns the set of items to remove into a stream, so each one is handled singly.
 */
class MapFragmentMain$14$1$2
  implements Func1<Sets.SetView<MapItem>, Observable<MapItem>>
{
  final MapFragmentMain$14$1 this$2;

  MapFragmentMain$14$1$2(MapFragmentMain$14$1 parent)
  {
    this.this$2 = parent;
  }

  /**
   * An empty set emits nothing, so no marker is removed.
   */
  public Observable<MapItem> call(Sets.SetView<MapItem> toRemove)
  {
    ErrorHandler.logVervose(this.this$2.this$1.this$0.TAG, "Remove non-existings: toRemoved set size: " + toRemove.size());
    return Observable.from(toRemove);
  }
}
