/*
 * Closes both the start and end drawers of the activity's drawer layout, wrapped as a Runnable so
 * the close can be posted or scheduled.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.Gravity;

class CloseBothDrawersRunnable implements Runnable {

    final MainActivity activity;

    CloseBothDrawersRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A drawer that is only partly slid out counts as visible, so a half-open drawer on either
        // side makes both close.
        if (activity.mDrawerLayout.isDrawerVisible(Gravity.START) ||
                activity.mDrawerLayout.isDrawerVisible(Gravity.END)) {
            activity.mDrawerLayout.closeDrawer(Gravity.START);
            activity.mDrawerLayout.closeDrawer(Gravity.END);
        }
    }
}
