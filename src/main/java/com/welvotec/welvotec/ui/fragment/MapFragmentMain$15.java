package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Handles adjustment streams. Only the newest stream keeps updating markers.
 */
class MapFragmentMain$15 extends Subscriber<Observable<MapItem>>
{
  final MapFragmentMain this$0;

  MapFragmentMain$15(MapFragmentMain fragment)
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
    // The previous adjustment is unsubscribed before a new one starts, so two streams never adjust
    // markers at once.
    this.this$0.adjustingMarkers.unsubscribe();
    this.this$0.adjustingMarkers = itemObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new MapFragmentMain$15$1(this));
    // The cards come from a separate subscription to the whole list, and it is not cancelled by
    // later streams.
    itemObservable.toList().subscribe(new MapFragmentMain$15$2(this));
  }
}
