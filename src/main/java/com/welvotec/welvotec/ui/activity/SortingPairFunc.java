/*
 * A two-argument Func2 that packs a MapState and a SortingCriteria into one Pair, with the state
 * as first and the criteria as second. SortingSubscriber consumes this exact Pair type and reads
 * its second element.
 */
package com.welvotec.welvotec.ui.activity;

import android.util.Pair;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapState;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.MapItem.SortingCriteria;

import rx.functions.Func2;

class SortingPairFunc implements Func2<MapModel.MapState, MapItem.SortingCriteria, Pair<MapModel.MapState, MapItem.SortingCriteria>> {

    final MainActivity activity;

    SortingPairFunc(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Pair<MapModel.MapState, MapItem.SortingCriteria> call(MapModel.MapState mapState, MapItem.SortingCriteria sortingCriteria) {
        return Pair.create(mapState, sortingCriteria);
    }
}
