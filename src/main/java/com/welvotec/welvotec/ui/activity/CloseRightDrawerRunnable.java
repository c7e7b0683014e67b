/*
 * Closes only the end-side drawer of the activity's drawer layout, as a postable Runnable, and
 * leaves the start drawer alone.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.Gravity;

class CloseRightDrawerRunnable implements Runnable {

    final MainActivity activity;

    CloseRightDrawerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A partly slid drawer also counts as visible, so it is closed too.
        if (activity.mDrawerLayout.isDrawerVisible(Gravity.END)) {
            activity.mDrawerLayout.closeDrawer(Gravity.END);
        }
    }
}
