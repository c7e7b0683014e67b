package com.welvotec.welvotec.ui.activity;

import android.view.View;

import com.welvotec.welvotec.actor.MapModel;
import com.welvotec.welvotec.service.location.MyLocation;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.functions.Func1;

class MainActivity$17
  implements Func1<View, View>
{
  final MainActivity activity;
  
  MainActivity$17(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Runs before the subscriber: it stops location updates and flips themeButtonState, so each
   * click toggles between Burble and Avatar.
   */
  public View call(View view)
  {
    MyLocation.cancelUpdateMyLocation();
    ErrorHandler.logDebug("RxHelper.clicksFrom(btn_change_main_theme", "themeButtonState: " + this.activity.themeButtonState);
    switch (this.activity.themeButtonState)
    {
    default: 
      return view;
    case Burble: 
      this.activity.themeButtonState = MapModel.MapState.Avatar;
      // Passing true animates the button; a state change coming from the map model passes false
      // instead.
      this.activity.changeToAvatarThemeButton(true);
      return view;
    case Avatar: 
      this.activity.themeButtonState = MapModel.MapState.Burble;
      this.activity.changeToBurbleThemeButton(true);
      return view;
    }
  }
}
