/*
 * Acts only on errors from a String stream; values and completion are ignored.
 */
package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class FinishOnErrorSubscriber extends Subscriber<String> {

    final MainActivity activity;

    FinishOnErrorSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        ErrorHandler.showToast(activity.getString(R.string.text_manual_finish_lat_lng));
        activity.finish();
    }

    @Override
    public void onNext(String s) {}
}
