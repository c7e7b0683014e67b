/*
 * On click, closes any open notification and then toggles the activity's right drawer.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class RightDrawerClickListener implements View.OnClickListener {

    final MainActivity activity;

    RightDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeNotification();
        activity.toggleRightDrawer();
    }
}
