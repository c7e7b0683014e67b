package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapState;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class MapFragmentMain$7 implements Observer<MapModel.MapState> {
    final MapFragmentMain fragment;
    final User val$user;

    MapFragmentMain$7(MapFragmentMain this$0, User user) {
        this.fragment = this$0;
        this.val$user = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(this.fragment.TAG, e);
    }

    @Override
    public void onNext(MapModel.MapState mapState) {
        ErrorHandler.logVervose(this.fragment.TAG, "mapState onNext: " + mapState);
        // The old pending refresh and marker drawing are stopped before subscribing to the new
        // state's actor, so stale markers are not drawn over the new ones.
        this.fragment.cancelRefreshDelayed();
        this.fragment.startToAdjustMarkers.unsubscribe();
        this.fragment.drawingMarkers.unsubscribe();
        this.fragment.showLoading();
        this.fragment.subscribeToMarkableActor(mapState, this.val$user);
    }
}
