/*
 * Handles pager page notifications for one detail fragment. Every emission scrolls the fragment to
 * its initial position. Only when the emitted page equals this fragment's page does it load its
 * initial burble, keyed by event code and parent code.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class InitialPageObserver implements Observer<Integer> {

    final @NonNull BurbleDetailViewFragment fragment;

    InitialPageObserver(@NonNull BurbleDetailViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(fragment.TAG, e);
    }

    @Override
    public void onNext(Integer orderedPage) {
        Log.d("디테일", "orderedPage : " + orderedPage + ", page : " + fragment.page);
        fragment.scrollToInitialPosition();
        // intValue compares the page numbers by value rather than by Integer identity.
        if (orderedPage.intValue() == fragment.page)
            fragment.loadBurbleFromServer(Pair.create(fragment.initialBurble.getEventCode(), fragment.initialBurble.getParentCode()));
    }
}
