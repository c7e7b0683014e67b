/*
 * On each animation frame, moves the comment input bar and the create-linked-burble button
 * vertically by the animator's current value, so both slide together.
 */
package com.welvotec.welvotec.ui.fragment;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final
    @NonNull
    BurbleDetailViewFragment fragment;

    TranslationUpdateListener(@NonNull BurbleDetailViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires a float-valued animator. An animator producing any other type would
        // throw a ClassCastException on the first frame.
        fragment.part_create_comment.setTranslationY((Float) valueAnimator.getAnimatedValue());
        fragment.btn_create_linked_burble.setTranslationY((Float) valueAnimator.getAnimatedValue());
    }
}
