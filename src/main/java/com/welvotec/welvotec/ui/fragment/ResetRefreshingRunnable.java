/*
 * Stops the news feed's swipe-refresh spinner. RefreshListener posts it with a delay.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;

class ResetRefreshingRunnable implements Runnable {

    final
    @NonNull
    RefreshListener listener;

    ResetRefreshingRunnable(@NonNull RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.swipe_refresh.setRefreshing(false);
    }
}
