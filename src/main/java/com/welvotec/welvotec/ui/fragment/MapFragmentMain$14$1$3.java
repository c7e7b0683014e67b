package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rx.functions.Func1;

/**
 * Works out which currently drawn items are absent from the new list.
 */
class MapFragmentMain$14$1$3
  implements Func1<List<MapItem>, Sets.SetView<MapItem>>
{
  final MapFragmentMain$14$1 this$2;

  MapFragmentMain$14$1$3(MapFragmentMain$14$1 parent)
  {
    this.this$2 = parent;
  }

  public Sets.SetView<MapItem> call(List<MapItem> items)
  {
    // This set is a live view of the marker map keys, and the difference below is a view as well.
    Set oldItems = this.this$2.this$1.this$0.mapItemMarkers.keySet();
    // The TreeSet drops duplicates, so new items must be Comparable and are matched by compareTo.
    Set newItems = new TreeSet<>(items);
    ErrorHandler.logVervose(this.this$2.this$1.this$0.TAG, "Remove non-existings: old item size: " + oldItems.size());
    ErrorHandler.logVervose(this.this$2.this$1.this$0.TAG, "Remove non-existings: new item size: " + newItems.size());

    // Items that still have a marker but are no longer part of the new result
    return Sets.difference(oldItems, newItems);
  }
}
