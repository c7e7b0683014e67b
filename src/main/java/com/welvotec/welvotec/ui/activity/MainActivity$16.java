package com.welvotec.welvotec.ui.activity;

import android.view.View;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class MainActivity$16
  extends Subscriber<View>
{
  final MainActivity activity;
  final MapModel mapModel;
  
  MainActivity$16(MainActivity activity, MapModel mapModel)
  {
    this.activity = activity;
    this.mapModel = mapModel;
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable e)
  {
    ErrorHandler.logError(this.activity.TAG, e);
  }
  
  /**
   * Pushes the already toggled button state to the map model; states other than Burble and Avatar
   * are ignored.
   */
  public void onNext(View view)
  {
    // This reads themeButtonState after the map function has flipped it, so the map receives the
    // new state.
    switch (this.activity.themeButtonState)
    {
    default: 
      return;
    case Burble: 
      this.mapModel.changeMapState(MapModel.MapState.Burble);
      return;
    case Avatar: 
      this.mapModel.changeMapState(MapModel.MapState.Avatar);
      return;
    }
  }
}
