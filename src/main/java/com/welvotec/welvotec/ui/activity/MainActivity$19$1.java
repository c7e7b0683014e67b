package com.welvotec.welvotec.ui.activity;

class MainActivity$19$1
  implements Runnable
{
  final MainActivity$19 parent;
  
  MainActivity$19$1(MainActivity$19 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // Runs 200 ms after returning to the home screen.
    this.parent.activity.closeRightDrawer();
  }
}
