package com.welvotec.welvotec.ui.fragment;

import com.androidmapsextensions.m;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.customExceptions.MapExceptionClearMarker;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchResults;
import com.welvotec.welvotec.model.customExceptions.MapExceptionNoSearchableZoom;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.Iterator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Draws the items of one load. When the load finishes, it removes markers for items that are no
 * longer present.
 */
class MapFragmentMain$14$1 extends Subscriber<MapItem>
{
  final MapFragmentMain$14 this$1;
  final Observable val$itemObservable;

  MapFragmentMain$14$1(MapFragmentMain$14 parent, Observable itemObservable)
  {
    this.this$1 = parent;
    this.val$itemObservable = itemObservable;
  }

  public void onCompleted()
  {
    this.this$1.this$0.hideLoading();

    // The focused marker is shown again after drawing, so it stays visible above the redrawn
    // markers.
    if (this.this$1.this$0.focusedMarker.isPresent()) {
      ((m)this.this$1.this$0.focusedMarker.get()).g();
    }
    // Remove markers of items that are not in the finished result
    this.val$itemObservable.toList().map(new MapFragmentMain$14$1$3(this)).flatMap(new MapFragmentMain$14$1$2(this)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MapFragmentMain$14$1$1(this));
  }

  /**
   * Each expected map exception maps to its own UI response. Any exception raised while handling
   * is logged and not rethrown.
   */
  public void onError(Throwable throwable)
  {
    try
    {
      // A clear-marker signal wipes every marker and card. The loading indicator stays as it is in
      // this branch.
      if ((throwable instanceof MapExceptionClearMarker)) {
        ErrorHandler.logDebug(this.this$1.this$0.TAG, "draw all items - onError: MapExceptionClearMarker");
        Iterator iterator = this.this$1.this$0.mapItemMarkers.values().iterator();
        while (iterator.hasNext())
        {
          m marker = (m)iterator.next();
          marker.f();
        }

        // The map is cleared after the loop, not inside it, so the values iterator is not broken
        // by changes.
        this.this$1.this$0.mapItemMarkers.clear();
        this.this$1.this$0.clearInfoCards();
      } else {
        ErrorHandler.logDebug(this.this$1.this$0.TAG, "draw all items - onError: " + throwable.toString());
        this.this$1.this$0.hideLoading();
        if ((throwable instanceof MapExceptionNoSearchableZoom))
          this.this$1.this$0.mainActivity.showTemporaryWarningMessage(MyApplication.getAppContext().getResources().getString(2131493426));
        else if ((throwable instanceof MapExceptionNoSearchResults)) {
          this.this$1.this$0.mainActivity.showTemporaryWarningMessage(MyApplication.getAppContext().getResources().getString(2131493428));
          // No results also clears everything on the map, so stale items are not left showing.
          this.this$1.this$0.clearItemsAll();
        } else {
          ErrorHandler.logError(this.this$1.this$0.TAG, throwable);
        }
      }
    } catch (Exception exception) {
      ErrorHandler.logError(this.this$1.this$0.TAG, exception);
    }
  }

  public void onNext(MapItem item)
  {
    this.this$1.this$0.drawOrUpdateItem(item, true);
  }
}
