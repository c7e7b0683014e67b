package com.welvotec.welvotec.ui.fragment;

import rx.functions.Func0;

class BurbleDetailViewFragment$19 implements Func0<Void> {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$19(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        // Recomputes the footer height when invoked; always returns null.
        fragment.setFooterViewHeight();
        return null;
    }
}
