package com.welvotec.welvotec.ui.fragment;

import rx.functions.Func0;

/**
 * Deferred job that fills the fragment from the burble it was opened with; always returns null.
 */
class BurbleDetailViewFragment$1 implements Func0<Void> {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$1(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        fragment.setInitialBurbleData(fragment.initialBurble);
        return null;
    }
}
