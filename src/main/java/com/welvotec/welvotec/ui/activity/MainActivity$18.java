package com.welvotec.welvotec.ui.activity;

import android.os.Handler;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class MainActivity$18
  extends Subscriber<MapModel.MapState>
{
  final MainActivity activity;
  
  MainActivity$18(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable e)
  {
    ErrorHandler.logError(this.activity.TAG, e);
  }
  
  /**
   * Syncs the theme button with a map state that changed elsewhere, without animation, then closes
   * the left drawer after 200 ms.
   */
  public void onNext(MapModel.MapState state)
  {
    switch (state)
    {
    default: 
      return;
    case Burble: 
      this.activity.changeToBurbleThemeButton(false);
      new Handler().postDelayed(new MainActivity$18$1(this), 200L);
      return;
    case Avatar: 
      this.activity.changeToAvatarThemeButton(false);
      new Handler().postDelayed(new MainActivity$18$2(this), 200L);
      return;
    }
  }
}
