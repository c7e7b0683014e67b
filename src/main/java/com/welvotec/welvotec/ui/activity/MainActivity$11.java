package com.welvotec.welvotec.ui.activity;

import android.view.View;

class MainActivity$11
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MainActivity$11(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Click handler that only closes the left drawer tutorial overlay.
   */
  public void onClick(View view)
  {
    this.activity.closeTutorialLeftDrawer();
  }
}
