package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.model.MessageData;

class MainActivity$1messageTaskThread$1$4
  implements Runnable
{
  final MainActivity$1messageTaskThread$1 parent;
  
  MainActivity$1messageTaskThread$1$4(MainActivity$1messageTaskThread$1 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // Sends the payload back through the queue as goPoppedBurbleList, which opens my burbles.
    MainActivity.addMessage(new MessageData("goPoppedBurbleList", this.parent.data.getData()));
  }
}
