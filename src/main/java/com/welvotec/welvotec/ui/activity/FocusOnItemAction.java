/*
 * Holds one MapItem and asks the activity's map to focus on it each time it is called with a tick,
 * whatever the tick's value.
 */
package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.model.domain.MapItem;

import rx.functions.Action1;

class FocusOnItemAction implements Action1<Long> {

    final MainActivity activity;
    final MapItem mapItem;

    FocusOnItemAction(MainActivity activity, MapItem mapItem) {
        this.activity = activity;
        this.mapItem = mapItem;
    }

    @Override
    public void call(Long tick) {
        activity.getMap().focusOnItem(mapItem);
    }
}
