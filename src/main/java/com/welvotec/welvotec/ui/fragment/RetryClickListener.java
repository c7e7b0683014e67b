/*
 * Retry action for a failed burble detail load. It requests the same event/parent pair from the
 * server again, then has the pager activity close all tutorials and reset.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final @NonNull BurbleDetailSubscriber subscriber;

    RetryClickListener(@NonNull BurbleDetailSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(View view) {
        subscriber.fragment.loadBurbleFromServer(subscriber.eventMngCdParentPair);
        subscriber.fragment.burbleDetailViewPagerActivity.closeAllTutorialAndReset();
    }
}
