/*
 * Receives the result of loading one burble's detail and drives the owning detail fragment's UI.
 * On success it hides the loading view and passes the burble to the pager activity's map. It then
 * fills the detail data, the comments and linked burbles, and checks the read alarm, in that
 * order. On failure it logs the error and shows either a fixed message or a retry prompt that
 * reloads the same burble.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class BurbleDetailSubscriber extends Subscriber<BurbleDetail> {
    final @NonNull BurbleDetailViewFragment fragment;
    /**
     * The event/parent pair this load was made for, kept so a retry requests exactly the same
     * burble again.
     */
    final @NonNull Pair eventMngCdParentPair;

    BurbleDetailSubscriber( @NonNull BurbleDetailViewFragment fragment, @NonNull Pair eventMngCdParentPair ){
        this.fragment = fragment;
        this.eventMngCdParentPair = eventMngCdParentPair;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(fragment.TAG,e);
        // Code 4401 shows a message with no retry. Any other code clears isBurbleLoaded and offers
        // a retry through RetryClickListener, which reuses this subscriber's pair.
        switch ( ErrorHandler.getErrorCode(e) ){
            case 4401:
                fragment.loadingView.showErrorMessage( false, fragment.getString(R.string.error_303) );
                break;
            default:
                fragment.isBurbleLoaded = false;
                fragment.loadingView.showFail( false, new RetryClickListener(this));
                break;
        }
    }

    @Override
    public void onNext(BurbleDetail burbleDetail) {

        fragment.loadingView.hideView();

        fragment.burbleDetailViewPagerActivity.setMap( burbleDetail.getBurble() );

        fragment.setDetailedBurbleData(burbleDetail);
        fragment.setCommentsAndLinkedBurbles();
        fragment.checkReadAlarm();
    }
}
