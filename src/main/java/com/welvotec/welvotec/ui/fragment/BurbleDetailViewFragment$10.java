package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;
import rx.functions.Func0;

/**
 * Runs the supplied job once per emitted tick; errors are only logged, never shown to the user.
 */
class BurbleDetailViewFragment$10 extends Subscriber<Long> {
    final BurbleDetailViewFragment fragment;
    final Func0 job;


    BurbleDetailViewFragment$10(BurbleDetailViewFragment fragment, Func0 job) {
        super();
        this.fragment = fragment;
        this.job = job;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(fragment.TAG, e);
    }

    @Override
    public void onNext(Long aLong) {
        // The Long value itself is ignored, only the arrival of a tick matters.
        job.call();
    }
}
