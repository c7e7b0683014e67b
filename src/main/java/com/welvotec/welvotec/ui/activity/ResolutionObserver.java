/*
 * Handles Google Play services connection results. A result that has a resolution launches that
 * resolution. Otherwise its error code is passed to the activity's showErrorDialog. Stream errors
 * are only logged.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.IntentSender;

import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.common.ConnectionResult;

import rx.Observer;

class ResolutionObserver implements Observer<ConnectionResult> {

    final MainActivity activity;

    ResolutionObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(activity.TAG, e);
    }

    @Override
    public void onNext(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // The outcome comes back to the activity's onActivityResult with request code
                // 9000.
                connectionResult.startResolutionForResult(activity, 9000);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the stack trace is printed and no
                // dialog is shown.
                e.printStackTrace();
            }
        } else {
            activity.showErrorDialog(connectionResult.getErrorCode());
        }
    }
}
