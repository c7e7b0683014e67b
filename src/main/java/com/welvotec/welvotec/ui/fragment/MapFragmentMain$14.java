package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Receives a fresh item stream for each load and shows loading until that stream ends.
 */
class MapFragmentMain$14 extends Subscriber<Observable<MapItem>>
{
  final MapFragmentMain this$0;

  MapFragmentMain$14(MapFragmentMain fragment)
  {
    this.this$0 = fragment;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable throwable)
  {
    ErrorHandler.logError(this.this$0.TAG, throwable);
  }

  public void onNext(Observable<MapItem> itemObservable)
  {
    this.this$0.showLoading();

    // Each stream gets its own subscriber, and earlier loads are not cancelled here.
    itemObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new MapFragmentMain$14$1(this, itemObservable));
  }
}
