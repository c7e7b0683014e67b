package com.welvotec.welvotec.ui.activity;

import android.os.Handler;

import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;

class MainActivity$1messageTaskThread$1
  implements Runnable
{
  final MainActivity$1messageTaskThread thread;
  final MessageData data;
  
  MainActivity$1messageTaskThread$1(MainActivity$1messageTaskThread thread, MessageData data)
  {
    this.thread = thread;
    this.data = data;
  }
  
  /**
   * Handles one queued message; each name is checked in turn, so exactly the matching branches
   * run.
   */
  public void run()
  {
    if (this.data.getMessage().equals("createNormalRoom")) {
      // Handlers posted with a 100 ms delay run on the looper of the thread that calls run; this
      // requires that thread to have a looper.
      new Handler().postDelayed(new MainActivity$1messageTaskThread$1$1(this), 100L);
    }
    if (this.data.getMessage().equals("goEventByNotification")) {
      new Handler().postDelayed(new MainActivity$1messageTaskThread$1$2(this), 100L);
    }
    if (this.data.getMessage().equals("goLinkByNotificationNormal")) {
      // A notification link is not handled here directly: it is passed back into the queue as a
      // room creation message.
      new Handler().postDelayed(new MainActivity$1messageTaskThread$1$3(this), 100L);
    }
    if (this.data.getMessage().equals("goThisAvatar"))
    {
      ErrorHandler.logDebug(this.thread.TAG, "Message - GoToPositionOfAvatar");
      // The data is cast to MapItem, so it must be a MapItem or this throws.
      this.thread.activity.focusTo((MapItem)this.data.getData());
    }
    if (this.data.getMessage().equals("goThisEvent")) {
      this.thread.activity.focusTo((MapItem)this.data.getData());
    }
    if (this.data.getMessage().equals("goPoppedBurbleList")) {
      this.thread.activity.changeToMyBurblesMenu(true);
    }
    if (this.data.getMessage().equals("goPoppedBurbleListByNotification"))
    {
      this.thread.user.getNotificationModel().deleteNoticePoppedBurble();
      this.thread.user.getNotificationModel().update();
      // Popped burble notices are cleared and the model updated before the popped list message is
      // queued.
      new Handler().postDelayed(new MainActivity$1messageTaskThread$1$4(this), 100L);
    }
    if (this.data.getMessage().equals("goMentionAtMe")) {
      new Handler().postDelayed(new MainActivity$1messageTaskThread$1$5(this), 100L);
    }
  }
}
