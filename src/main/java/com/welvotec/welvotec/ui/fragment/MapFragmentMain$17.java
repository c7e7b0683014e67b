package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.d;

/**
 * Wraps a camera callback so that the actor gets the final viewport whether the animation finishes
 * or is cancelled.
 */
class MapFragmentMain$17
  implements d
{
  final MapFragmentMain this$0;
  final d val$callback;

  MapFragmentMain$17(MapFragmentMain fragment, d callback)
  {
    this.this$0 = fragment;
    this.val$callback = callback;
  }

  public void onCancel()
  {
    // A null caller callback is allowed. The viewport update still runs.
    if (this.val$callback != null) {
      this.val$callback.onCancel();
    }
    if (this.this$0.currentMarkableActor != null)
      this.this$0.currentMarkableActor.setCurrentViewport(this.this$0.getCurrentViewport());
  }

  public void onFinish()
  {
    if (this.val$callback != null) {
      this.val$callback.onFinish();
    }
    if (this.this$0.currentMarkableActor != null)
      this.this$0.currentMarkableActor.setCurrentViewport(this.this$0.getCurrentViewport());
  }
}
