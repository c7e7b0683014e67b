/*
 * On click, closes any open notification and then toggles the activity's left drawer.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class LeftDrawerClickListener implements View.OnClickListener {

    final MainActivity activity;

    LeftDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeNotification();
        activity.toggleLeftDrawer();
    }
}
