package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.c_2;
import com.androidmapsextensions.d;
import com.google.android.gms.maps.CameraUpdate;

import rx.functions.Func1;

/**
 * Instant camera move that still calls onFinish, so callers get the same callback as they would
 * from an animated move.
 */
class MapFragmentMain$18
  implements Func1<c_2, Void>
{
  final MapFragmentMain this$0;
  final CameraUpdate val$cameraUpdate;
  final d val$callback;

  MapFragmentMain$18(MapFragmentMain fragment, CameraUpdate cameraUpdate, d callback)
  {
    this.this$0 = fragment;
    this.val$cameraUpdate = cameraUpdate;
    this.val$callback = callback;
  }

  public Void call(c_2 map)
  {
    map.b(this.val$cameraUpdate);
    if (this.val$callback != null) {
      this.val$callback.onFinish();
    }
    if (this.this$0.currentMarkableActor != null) {
      this.this$0.currentMarkableActor.setCurrentViewport(this.this$0.getCurrentViewport());
    }
    return null;
  }
}
