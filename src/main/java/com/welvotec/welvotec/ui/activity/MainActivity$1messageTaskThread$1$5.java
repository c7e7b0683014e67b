package com.welvotec.welvotec.ui.activity;

import android.util.Pair;

import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.model.domain.Burble;

class MainActivity$1messageTaskThread$1$5
  implements Runnable
{
  final MainActivity$1messageTaskThread$1 parent;
  
  MainActivity$1messageTaskThread$1$5(MainActivity$1messageTaskThread$1 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // Same as the notification event handler, except that only the mention notice is cleared.
    Pair pair = (Pair)this.parent.data.getData();
    this.parent.thread.user.getBurbleDetailActor().deleteBurbleAndParentCache(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue());
    BurbleManager.goBurbleDetailView(MainActivity.mContext, Burble.createEmpty(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue()));
    this.parent.thread.user.getNotificationModel().deleteNoticeMentionAtMe((Integer)pair.first, (Integer)pair.second);
    this.parent.thread.user.getNotificationModel().update();
  }
}
