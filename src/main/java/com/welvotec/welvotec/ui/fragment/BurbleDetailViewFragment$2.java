package com.welvotec.welvotec.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class BurbleDetailViewFragment$2 extends AnimatorListenerAdapter {
    final BurbleDetailViewFragment fragment;


    BurbleDetailViewFragment$2(BurbleDetailViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The tag area becomes visible only after the animation ends, not when it starts.
        fragment.part_at_tag.setVisibility(View.VISIBLE);
    }
}
