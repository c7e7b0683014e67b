package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class MapFragmentMain$26 implements Observer<Long> {
    final MapFragmentMain fragment;

    MapFragmentMain$26(MapFragmentMain this$0) {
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
    public void onNext(Long aLong) {
        // Only a visible refresh icon has its animation cleared; a null or hidden icon is skipped,
        // so a late tick after teardown does nothing.
        if (this.fragment.icon_refresh != null && this.fragment.icon_refresh.getVisibility() == 0) {
            this.fragment.icon_refresh.clearAnimation();
            ErrorHandler.logVervose(this.fragment.TAG + "loading", "refreshAni stopped really!!");
        }
    }
}
