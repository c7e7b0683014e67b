package com.welvotec.welvotec.ui.activity;

class MainActivity$18$1
  implements Runnable
{
  final MainActivity$18 parent;
  
  MainActivity$18$1(MainActivity$18 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // Runs 200 ms after the switch to the burble theme.
    this.parent.activity.closeLeftDrawer();
  }
}
