package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapReference;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import rx.Observer;

class MapFragmentMain$27 implements Observer<Long> {
    final MapFragmentMain fragment;
    final LatLng val$center;
    final float val$zoom;
    final LatLngBounds val$viewport;

    /**
     * Captures the viewport, center and zoom at scheduling time, so the refresh uses the camera as
     * it was then, not where it is when the timer fires.
     */
    MapFragmentMain$27(MapFragmentMain this$0, LatLngBounds latLngBounds, LatLng latLng, float f) {
        this.fragment = this$0;
        this.val$viewport = latLngBounds;
        this.val$center = latLng;
        this.val$zoom = f;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError("autorefresh", "autoRefresher", e);
        e.printStackTrace();
    }

    @Override
    public void onNext(Long aLong) {
        ErrorHandler.logVervose("autorefresh", "autoRefresh onNext");
        ErrorHandler.logVervose(this.fragment.TAG, "updateItemsDelayed acted");
        // Blocks until the search observable gives one string; if it has none yet, this timer
        // thread waits. The final false marks the request as automatic, unlike the refresh
        // button's true.
        this.fragment.mapModel.changeMapReference(new MapModel.MapReference(this.val$viewport, this.val$center, this.val$zoom, (String) this.fragment.mainActivity.getSearchButtonClickObservable().take(1).toBlocking().first(), false));
    }
}
