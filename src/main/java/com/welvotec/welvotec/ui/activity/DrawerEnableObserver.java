/*
 * Applies each emitted DrawerEnableStatus through the activity's setDrawerEnableTotally.
 * Completion does nothing.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.Intent;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class DrawerEnableObserver implements Observer<MainActivity.DrawerEnableStatus> {

    final MainActivity activity;

    DrawerEnableObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(activity.TAG, e);

        Intent intent = new Intent(activity.getApplicationContext(), LaunchActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onNext(MainActivity.DrawerEnableStatus drawerEnableStatus) {
        activity.setDrawerEnableTotally(drawerEnableStatus);
    }
}
