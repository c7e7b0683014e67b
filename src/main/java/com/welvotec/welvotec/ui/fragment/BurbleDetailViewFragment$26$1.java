package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class BurbleDetailViewFragment$26$1 extends Subscriber<Void> {
    /**
     * Runs on the main thread because the outer observer observes on AndroidSchedulers.mainThread.
     */
    final BurbleDetailViewFragment$26 this$1;

    BurbleDetailViewFragment$26$1(BurbleDetailViewFragment$26 this$1) {
        this.this$1 = this$1;
    }

    public void onCompleted() {
    }

    /**
     * Restores the like icon and count from the burble's stored state so an optimistic toggle is
     * undone when the request fails.
     */
    public void onError(Throwable e) {
        ErrorHandler.logError(this.this$1.this$0.TAG, e);
        try {
            this.this$1.this$0.setLike(this.this$1.this$0.burbleDetail.getBurble());
        } catch (Exception ex) {
        }
        // Error codes 4481 to 4483 end silently; any other code also shows a toast.
        switch (ErrorHandler.getErrorCode(e)) {
            case 4481:
            case 4482:
            case 4483:
                return;
            default:
                ErrorHandler.showToast(this.this$1.this$0.getString(2131493197));
                return;
        }
    }

    public void onNext(Void aVoid) {
    }
}
