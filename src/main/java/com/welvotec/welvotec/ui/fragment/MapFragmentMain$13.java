package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.MarkableActor;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.MapItem.SortingCriteria;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

/**
 * Re-sorts the actor's items whenever the sorting criteria change.
 */
class MapFragmentMain$13 extends Subscriber<MapItem.SortingCriteria>
{
  final MapFragmentMain this$0;
  final MarkableActor val$markableActor;

  MapFragmentMain$13(MapFragmentMain fragment, MarkableActor markableActor)
  {
    this.this$0 = fragment;
    this.val$markableActor = markableActor;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable throwable)
  {
    ErrorHandler.logError(this.this$0.TAG, "getSortingCriteriaSubscription onError: ", throwable);
  }

  public void onNext(MapItem.SortingCriteria sortingCriteria)
  {
    this.this$0.showLoading();
    // The sort uses the model's current reference, not one captured earlier.
    this.val$markableActor.sortItem(this.this$0.mapModel.getCurrentMapReference(), sortingCriteria);
  }
}
