package com.welvotec.welvotec.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BurbleDetailViewFragment$4 extends AnimatorListenerAdapter {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$4(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Hides the tag suggestions as soon as the animation begins.
     */
    public void onAnimationStart(Animator animation) {
        this.this$0.part_at_tag.setVisibility(8);
    }

    public void onAnimationEnd(Animator animation) {
    }
}
