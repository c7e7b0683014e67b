package com.welvotec.welvotec.ui.activity;

class MainActivity$18$2
  implements Runnable
{
  final MainActivity$18 parent;
  
  MainActivity$18$2(MainActivity$18 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // Runs 200 ms after the switch to the avatar theme.
    this.parent.activity.closeLeftDrawer();
  }
}
