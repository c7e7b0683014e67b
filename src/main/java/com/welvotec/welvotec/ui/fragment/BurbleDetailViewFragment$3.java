package com.welvotec.welvotec.ui.fragment;

import android.animation.ValueAnimator;

/**
 * Moves the comment bar and the linked-burble button together by the animated Y offset.
 */
class BurbleDetailViewFragment$3 implements ValueAnimator.AnimatorUpdateListener {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$3(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.this$0.part_create_comment.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
        this.this$0.btn_create_linked_burble.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
