package com.welvotec.welvotec.ui.activity;

import android.view.View;

class MainActivity$13
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MainActivity$13(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Click handler that only closes the my burbles tutorial overlay.
   */
  public void onClick(View view)
  {
    this.activity.closeTutorialMyBurbles();
  }
}
