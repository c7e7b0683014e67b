/*
 * Retry action for a failed friends' feed load. It requests the feed again for the user captured
 * when the error occurred, with the first-load flag false, as paging does.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;
import android.view.View;

class RetryRefreshListener implements View.OnClickListener {
    final @NonNull FriendBurbleRetrySubscriber subscriber;

    RetryRefreshListener(@NonNull FriendBurbleRetrySubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(View view) {
        subscriber.error.fragment.loadFriendsBurbles(subscriber.user, false);
    }
}
