package com.welvotec.welvotec.ui.fragment;

import android.view.View;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.actor.MapModel.MapReference;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class MapFragmentMain$5 extends Subscriber<View> {
    final MapFragmentMain fragment;

    MapFragmentMain$5(MapFragmentMain this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(this.fragment.TAG, e);
    }

    @Override
    public void onNext(View view) {
        ErrorHandler.logVervose(this.fragment.TAG, "refresh button clicked");
        // The pending delayed refresh is cancelled so it cannot run twice. The final true marks
        // this request as user-triggered.
        this.fragment.cancelRefreshDelayed();
        this.fragment.showLoading();
        this.fragment.mapModel.changeMapReference(new MapModel.MapReference(this.fragment.getCurrentViewport(), this.fragment.getCurrentMapCenter(), this.fragment.getCurrentZoom(), (String) this.fragment.mainActivity.getSearchButtonClickObservable().take(1).toBlocking().first(), true));
    }
}
