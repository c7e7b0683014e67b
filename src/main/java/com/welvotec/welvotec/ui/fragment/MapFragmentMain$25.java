package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

/**
 * Restarts the refresh animation on every tick. The tick value itself is ignored.
 */
class MapFragmentMain$25 implements Observer<Integer>
{
  final MapFragmentMain this$0;

  MapFragmentMain$25(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable throwable)
  {
    // Errors are logged and printed, and the animation stops because this stream has ended.
    ErrorHandler.logError(this.this$0.TAG, "startRefreshAni: ", throwable);
    throwable.printStackTrace();
  }

  public void onNext(Integer tick) {
    this.this$0.startRefreshAni();
  }
}
