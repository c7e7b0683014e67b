/*
 * Requests the next page of the friends' feed when the list is scrolled to its end, but only while
 * more burbles remain and no load is already running.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;
import android.widget.AbsListView;

import com.welvotec.welvotec.actor.BurbleListActorInPager;

class FeedScrollListener implements AbsListView.OnScrollListener {
    final @NonNull
    FeedObserver observer;

    FeedScrollListener(@NonNull FeedObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last visible row reaches the end. For example, first 15 plus 5 visible
        // gives 20 >= 20 total. It is also true for an empty list, where 0 + 0 >= 0.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        if (loadMore) {
            if (observer.fragment.burbleItemListAdapter.getCurrentListStatus() == BurbleListActorInPager.BurbleListStatus.HAVE_MORE_BURBLES ) {
                // onScroll fires repeatedly while the list sits at the bottom. The bUpdate check
                // keeps this to one request until FeedObserver clears it.
                if( ! observer.fragment.bUpdate )
                    observer.fragment.loadFriendsBurbles( observer.user, false);
            }
        }
    }
}
