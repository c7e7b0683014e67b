package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

// 게시글을 삭제된 상태로 표시한다.
class BurbleDetailViewFragment$13 extends Subscriber<Long> {
    final BurbleDetailViewFragment fragment;
    final Burble burble;


    BurbleDetailViewFragment$13(BurbleDetailViewFragment fragment, Burble burble) {
        super();
        this.fragment = fragment;
        this.burble = burble;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logError(fragment.TAG, e);
    }

    @Override
    public void onNext(Long mid) {
        // Shows a notice first, then redraws this burble in its deleted or burst state.
        ErrorHandler.showToast(fragment.getString(2131493199));

        // The emitted id is not used; the burble captured at construction is the one marked.
        fragment.setBurbleAsDeletedOrBurst(burble);
    }
}
