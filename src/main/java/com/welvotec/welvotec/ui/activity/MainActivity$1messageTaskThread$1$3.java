package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.model.MessageData;

class MainActivity$1messageTaskThread$1$3
  implements Runnable
{
  final MainActivity$1messageTaskThread$1 parent;
  
  MainActivity$1messageTaskThread$1$3(MainActivity$1messageTaskThread$1 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // Sends the payload back through the queue as createNormalRoom, which opens the chat.
    MainActivity.addMessage(new MessageData("createNormalRoom", this.parent.data.getData()));
  }
}
