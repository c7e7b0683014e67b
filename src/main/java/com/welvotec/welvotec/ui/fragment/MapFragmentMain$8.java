package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class MapFragmentMain$8 implements Observer<String> {
    final MapFragmentMain fragment;
    final User val$user;

    MapFragmentMain$8(MapFragmentMain this$0, User user) {
        this.fragment = this$0;
        this.val$user = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(this.fragment.TAG, "getSearchButtonCLickObservable onError: ", e);
    }

    @Override
    public void onNext(String s) {
        this.fragment.unFocusAll();
        // Clearing nearby burbles before the refresh click means the new search does not mix with
        // old results.
        this.val$user.getNearbyBurbles().clear();
        // Reuses the refresh button's click path instead of building a second refresh request
        // here.
        this.fragment.button_refresh.performClick();
    }
}
