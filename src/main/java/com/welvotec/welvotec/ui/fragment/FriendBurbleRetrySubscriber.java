/*
 * Runs on the main thread after a feed load fails. It marks the adapter HAVE_PROBLEM and attaches
 * a retry listener that reloads the feed for the same user. The emitted value is ignored.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;

import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.User;

import rx.Subscriber;

class FriendBurbleRetrySubscriber extends Subscriber<Integer> {

    final @NonNull FriendBurbleError error;
    final @NonNull User user;

    FriendBurbleRetrySubscriber(@NonNull FriendBurbleError error, @NonNull User user) {
        this.error = error;
        this.user = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Integer i) {
        // Leaving HAVE_MORE_BURBLES also stops FeedScrollListener from paging, because it loads
        // only in that status.
        error.fragment.burbleItemListAdapter.setCurrentListStatus(BurbleListActorInPager.BurbleListStatus.HAVE_PROBLEM);
        error.fragment.burbleItemListAdapter.setRetryListener(new RetryRefreshListener(this));
    }
}
