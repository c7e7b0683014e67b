/*
 * Closes only the start-side drawer of the activity's drawer layout, as a postable Runnable, and
 * leaves the end drawer alone.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.Gravity;

class CloseLeftDrawerRunnable implements Runnable {

    final MainActivity activity;

    CloseLeftDrawerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A partly slid drawer also counts as visible, so it is closed too.
        if (activity.mDrawerLayout.isDrawerVisible(Gravity.START)) {
            activity.mDrawerLayout.closeDrawer(Gravity.START);
        }
    }
}
