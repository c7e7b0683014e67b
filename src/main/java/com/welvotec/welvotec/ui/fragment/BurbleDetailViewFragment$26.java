package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives one like or unlike request per emitted item and subscribes to each on its own new
 * thread.
 */
class BurbleDetailViewFragment$26 implements Observer<Observable<Void>> {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$26(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onCompleted() {
    }

    /**
     * An error here ends the outer stream, so later clicks mapped through it are no longer
     * delivered.
     */
    public void onError(Throwable e) {
        ErrorHandler.logError(this.this$0.TAG, e);
    }

    public void onNext(Observable<Void> voidObservable) {
        voidObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BurbleDetailViewFragment$26$1(this));
    }
}
