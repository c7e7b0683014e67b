/*
 * Updates the activity's notification count each time the unread-notices stream emits, and logs
 * each event under the tag "obUnreadNotices main".
 */
package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;

class UnreadNoticesObserver implements Observer<Integer> {

    final MainActivity activity;
    final User user;

    UnreadNoticesObserver(MainActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onCompleted() {
        ErrorHandler.logDebug("obUnreadNotices main", "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError("obUnreadNotices main", e);
    }

    @Override
    public void onNext(Integer integer) {
        ErrorHandler.logDebug("obUnreadNotices main", "onNext");

        // The emitted Integer is not used. The count is read fresh from the user's notification
        // model, so the value shown follows that model rather than the stream value.
        activity.notificationCount = user.getNotificationModel().getCount();
        activity.setNotificationCount();
    }
}
