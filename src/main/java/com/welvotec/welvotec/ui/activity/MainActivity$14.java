package com.welvotec.welvotec.ui.activity;

import android.animation.ValueAnimator;

class MainActivity$14
  implements ValueAnimator.AnimatorUpdateListener
{
  final MainActivity activity;
  
  MainActivity$14(MainActivity activity)
  {
    this.activity = activity;
  }
  
  // Progress 0..100: the burble icon slides into place and grows to full size, the avatar icon slides aside and shrinks
  public void onAnimationUpdate(ValueAnimator animator)
  {
    float progress = ((Float)animator.getAnimatedValue()).floatValue();
    float remaining = 100.0F - progress;
    // Example: with smallScale 0.5 at progress 50, both icons scale to 0.75 and each is shifted by
    // half the offset.
    float offset = this.activity.getResources().getDimension(2131361840);
    this.activity.img_burble_theme.setTranslationX(remaining * offset / 100.0F);
    this.activity.img_avatar_theme.setTranslationX(offset * progress / 100.0F);
    // Scale runs from smallScale at progress 0 to 1.0 at progress 100; the avatar icon runs the
    // same range in reverse.
    this.activity.img_burble_theme.setScaleX((progress * (1.0F - this.activity.smallScale) / 100.0F + this.activity.smallScale));
    this.activity.img_burble_theme.setScaleY((progress * (1.0F - this.activity.smallScale) / 100.0F + this.activity.smallScale));
    this.activity.img_avatar_theme.setScaleX(((1.0F - this.activity.smallScale) * remaining / 100.0F + this.activity.smallScale));
    this.activity.img_avatar_theme.setScaleY(((1.0F - this.activity.smallScale) * remaining / 100.0F + this.activity.smallScale));
  }
}
