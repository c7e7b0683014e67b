package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapReference;
import com.welvotec.welvotec.actor.MarkableActor;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

/**
 * Reacts to each new map reference by starting a fresh item load for the given actor.
 */
class MapFragmentMain$12 implements Observer<MapModel.MapReference>
{
  final MapFragmentMain this$0;
  final MarkableActor val$markableActor;

  MapFragmentMain$12(MapFragmentMain fragment, MarkableActor markableActor)
  {
    this.this$0 = fragment;
    this.val$markableActor = markableActor;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable throwable)
  {
    ErrorHandler.logError(this.this$0.TAG, throwable);
  }

  public void onNext(MapModel.MapReference mapReference)
  {
    ErrorHandler.logVervose(this.this$0.TAG, "mapReference onNext: " + mapReference);
    // A pending delayed refresh is cancelled first, so it cannot start a second load for an older
    // reference.
    this.this$0.cancelRefreshDelayed();
    // The reference is stored before the update is requested, so later code can read the reference
    // that is now loading.
    this.this$0.lastMapReference = mapReference;
    this.this$0.showLoading();
    this.val$markableActor.updateItemFrom(mapReference, this.this$0.mapModel.getCurrentSortingCriteria());
  }
}
