/*
 * Hides the activity's temporary warning frame by setting it to GONE on each tick of a Long
 * stream, so a timer can dismiss the warning.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class WarningHideObserver implements Observer<Long> {

    final MainActivity activity;

    WarningHideObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        // Errors are only logged; the warning frame is left as it is.
        ErrorHandler.logError(activity.TAG, e);
    }

    @Override
    public void onNext(Long tick) {
        activity.frame_temporary_warning_message.setVisibility(View.GONE);
    }
}
