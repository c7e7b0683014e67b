package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class BurbleDetailViewFragment$15$1$1$1 extends Subscriber<Void> {
    final BurbleDetailViewFragment$15$1$1 outer;


    BurbleDetailViewFragment$15$1$1$1(BurbleDetailViewFragment$15$1$1 self) {
        super();
        this.outer = self;
    }

    @Override
    public void onCompleted() {
        // Completion means the report was accepted.
        ErrorHandler.showToast(2131493169);
    }

    @Override
    public void onError(Throwable e) {
        // 4481 and 4482 get their own messages; any other code falls back to a general failure
        // message.
        int code = ErrorHandler.getErrorCode(e);

        switch (code) {
            case 4481:
                ErrorHandler.showToast(2131493199);
                break;
            case 4482:
                ErrorHandler.showToast(2131493167);
                break;
            default:
                ErrorHandler.showToast(2131493168);
                break;
        }
    }

    @Override
    public void onNext(Void aVoid) {
    }
}
