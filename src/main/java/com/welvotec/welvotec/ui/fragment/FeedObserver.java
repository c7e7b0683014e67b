/*
 * Applies each list emitted by the friends' feed actor to the news feed fragment. It replaces the
 * adapter's data and status, installs a scroll listener only while more burbles remain, then ends
 * the in-flight and refreshing states. Errors are only logged, which leaves bUpdate and the
 * spinner unchanged.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

import rx.Observer;

class FeedObserver implements Observer<Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus>> {

    final
    @NonNull
    BurbleNewsFeedFragment fragment;
    /**
     * Kept so the scroll listener can load later pages for the same user.
     */
    final @NonNull User user;

    FeedObserver(@NonNull BurbleNewsFeedFragment fragment, @NonNull User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(fragment.TAG,e);
    }

    @Override
    public void onNext(Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus> integerArrayPair) {

        ArrayList<Burble> burbleArray = integerArrayPair.first;
        BurbleListActorInPager.BurbleListStatus burbleListStatus = integerArrayPair.second;
        fragment.burbleItemListAdapter.setData(burbleArray);
        fragment.burbleItemListAdapter.setCurrentListStatus(burbleListStatus );

        // HAVE_MORE_BURBLES installs a fresh FeedScrollListener for paging. Any other status
        // removes the listener, so reaching the end of the list requests nothing more.
        if(burbleListStatus== BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES )
            fragment.list_burble.setOnScrollListener(new FeedScrollListener(this));
        else fragment.list_burble.setOnScrollListener(null);

        // Clearing this re-enables paging in FeedScrollListener.
        fragment.bUpdate = false;

        fragment.swipe_refresh.setRefreshing(false);
    }
}
