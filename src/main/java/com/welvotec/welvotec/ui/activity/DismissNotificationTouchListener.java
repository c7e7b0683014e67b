/*
 * Closes the activity's notification whenever its view is touched, without consuming the touch.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class DismissNotificationTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    DismissNotificationTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.closeNotification();
        return false;
    }
}
