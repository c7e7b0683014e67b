/*
 * On swipe-to-refresh, reloads the feed's first page and schedules the spinner to stop after 2000
 * ms.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final
    @NonNull
    BurbleNewsFeedFragment fragment;

    RefreshListener(@NonNull BurbleNewsFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.firstLoad(fragment.user);

        // FeedObserver stops the spinner when a list arrives. This delayed reset also covers a
        // failed load, where no list is emitted.
        new Handler().postDelayed( new ResetRefreshingRunnable(this), 2000 );
    }
}
