/*
 * On click, closes the drawer and the notification, then toggles burble search: it closes the
 * search if isBurbleSearch is set and starts it otherwise.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final MainActivity activity;

    SearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeDrawer();
        activity.closeNotification();

        if (activity.isBurbleSearch) {
            activity.closeSearchBurble();
        } else {
            activity.startSearchBurble();
        }
    }
}
