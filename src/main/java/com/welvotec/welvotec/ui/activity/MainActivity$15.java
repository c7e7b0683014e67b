package com.welvotec.welvotec.ui.activity;

import android.animation.ValueAnimator;

class MainActivity$15
  implements ValueAnimator.AnimatorUpdateListener
{
  final MainActivity activity;
  
  MainActivity$15(MainActivity activity)
  {
    this.activity = activity;
  }
  
  // Progress 0..100: the avatar icon slides into place and grows to full size, the burble icon slides aside and shrinks
  public void onAnimationUpdate(ValueAnimator animator)
  {
    float progress = ((Float)animator.getAnimatedValue()).floatValue();
    float remaining = 100.0F - progress;
    // This is the mirror of the burble animation, using the same offset and smallScale, so the two
    // animations can end in each other's start pose.
    float offset = this.activity.getResources().getDimension(2131361840);
    this.activity.img_burble_theme.setTranslationX(progress * offset / 100.0F);
    this.activity.img_avatar_theme.setTranslationX(remaining * offset / 100.0F);
    // At progress 100 the burble icon sits at the full offset and smallScale, while the avatar
    // icon sits at zero offset and full scale.
    this.activity.img_burble_theme.setScaleX(((1.0F - this.activity.smallScale) * remaining / 100.0F + this.activity.smallScale));
    this.activity.img_burble_theme.setScaleY(((1.0F - this.activity.smallScale) * remaining / 100.0F + this.activity.smallScale));
    this.activity.img_avatar_theme.setScaleX((progress * (1.0F - this.activity.smallScale) / 100.0F + this.activity.smallScale));
    this.activity.img_avatar_theme.setScaleY((progress * (1.0F - this.activity.smallScale) / 100.0F + this.activity.smallScale));
  }
}
