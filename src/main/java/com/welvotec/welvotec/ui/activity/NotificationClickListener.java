/*
 * On click, closes the drawer and then opens or closes the notification, depending on
 * isNotificationOpen.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class NotificationClickListener implements View.OnClickListener {

    final MainActivity activity;

    NotificationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeDrawer();

        if (activity.isNotificationOpen) {
            activity.closeNotification();
        } else {
            activity.openNotification();
        }
    }
}
