package com.welvotec.welvotec.ui.activity;

import android.view.View;

class MainActivity$12
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MainActivity$12(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Click handler that only closes the info card tutorial overlay.
   */
  public void onClick(View view)
  {
    this.activity.closeTutorialInfoCard();
  }
}
