package com.welvotec.welvotec.ui.activity;

import android.util.Pair;

import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.model.domain.Burble;

class MainActivity$1messageTaskThread$1$2
  implements Runnable
{
  final MainActivity$1messageTaskThread$1 parent;
  
  MainActivity$1messageTaskThread$1$2(MainActivity$1messageTaskThread$1 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // The data is a Pair of two Integers, and the same two ids are passed in the same order to
    // every call below.
    Pair pair = (Pair)this.parent.data.getData();
    // The cached burble is dropped before the detail view opens, so the view loads fresh data.
    this.parent.thread.user.getBurbleDetailActor().deleteBurbleAndParentCache(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue());
    BurbleManager.goBurbleDetailView(MainActivity.mContext, Burble.createEmpty(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue()));
    // Both the mention and the nearby notices for the burble are cleared, and the model is updated
    // only after both deletions.
    this.parent.thread.user.getNotificationModel().deleteNoticeMentionAtMe((Integer)pair.first, (Integer)pair.second);
    this.parent.thread.user.getNotificationModel().deleteNoticeBurbleNearby((Integer)pair.first, (Integer)pair.second);
    this.parent.thread.user.getNotificationModel().update();
  }
}
