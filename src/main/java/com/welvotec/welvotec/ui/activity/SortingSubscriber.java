/*
 * Reorders the activity's burbles to match each emitted pair of map state and sorting criteria.
 * Errors are only logged under the activity's TAG, and completion does nothing.
 */
package com.welvotec.welvotec.ui.activity;

import android.util.Pair;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapState;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.MapItem.SortingCriteria;
import com.welvotec.welvotec.ui.fragment.MapItemListFragment;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class SortingSubscriber extends Subscriber<Pair<MapModel.MapState, MapItem.SortingCriteria>> {

    final MainActivity activity;

    SortingSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(activity.TAG, e);
    }

    @Override
    public void onNext(Pair<MapModel.MapState, MapItem.SortingCriteria> mapStateSortingCriteriaPair) {
        // Only the criteria, the pair's second element, decides the order; the map state in first
        // is not read.
        MapItem.SortingCriteria sortingCriteria = mapStateSortingCriteriaPair.second;
        MapItemListFragment mapItemListFragment = (MapItemListFragment)activity.getFragmentManager().findFragmentByTag("mapItemListFragment");
        // Hottest selects the hot order. Every other value, including Latest, falls through to the
        // recent order.
        if (sortingCriteria == MapItem.SortingCriteria.Hottest) {
            activity.changeOrderHotBurble();
        } else {
            activity.changeOrderRecentBurble();
        }
    }
}
