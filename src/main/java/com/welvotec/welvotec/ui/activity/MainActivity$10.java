package com.welvotec.welvotec.ui.activity;

import android.view.View;

class MainActivity$10
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MainActivity$10(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Click handler that only closes the main tutorial overlay.
   */
  public void onClick(View view)
  {
    this.activity.closeTutorialMain2();
  }
}
