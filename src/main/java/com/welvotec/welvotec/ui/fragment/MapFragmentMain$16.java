package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.c_2;
import com.google.android.gms.maps.CameraUpdate;

import rx.functions.Func1;

/**
 * Moves the camera without animation, then reports the new viewport to the active actor.
 */
class MapFragmentMain$16
  implements Func1<c_2, Void>
{
  final MapFragmentMain this$0;
  final CameraUpdate val$cameraUpdate;

  MapFragmentMain$16(MapFragmentMain fragment, CameraUpdate cameraUpdate)
  {
    this.this$0 = fragment;
    this.val$cameraUpdate = cameraUpdate;
  }

  public Void call(c_2 map)
  {
    map.b(this.val$cameraUpdate);
    if (this.this$0.currentMarkableActor != null) {
      // The viewport is read after the move, so it reflects the new camera position.
      this.this$0.currentMarkableActor.setCurrentViewport(this.this$0.getCurrentViewport());
    }
    return null;
  }
}
