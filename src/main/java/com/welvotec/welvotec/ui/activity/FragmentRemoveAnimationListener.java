/*
 * When an animation ends, removes whatever fragment sits in the part_notification container. Start
 * and repeat do nothing.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Fragment;
import android.view.animation.Animation;

import com.welvotec.welvotec.R;

class FragmentRemoveAnimationListener implements Animation.AnimationListener {

    FragmentRemoveAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    final MainActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.part_notification);
        // There may be nothing to remove if the fragment is already gone. commitAllowingStateLoss
        // lets the removal go through even after the activity has saved its state, where commit
        // would throw.
        if (fragment != null) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
