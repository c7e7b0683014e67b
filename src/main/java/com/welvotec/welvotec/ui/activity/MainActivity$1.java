package com.welvotec.welvotec.ui.activity;

import android.content.DialogInterface;

class MainActivity$1
  implements DialogInterface.OnCancelListener
{
  final MainActivity activity;
  
  MainActivity$1(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Cancelling the dialog reports result -1, which equals Activity.RESULT_OK, and then closes the
   * activity.
   */
  public void onCancel(DialogInterface dialog) {
    this.activity.setResult(-1);
    this.activity.finish();
  }
}
