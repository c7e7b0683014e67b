/*
 * Runs one MessageData from a MessageTaskThread's queue by matching its message name against fixed
 * strings and acting on thread.activity and thread.user. Most branches post their work through a
 * new Handler with a 100 ms delay, so the work runs later on the thread that called run. The
 * goLinkByNotificationNormal and goPoppedBurbleListByNotification branches do not navigate
 * themselves; they queue a new message through MainActivity.addMessage, and a later runnable
 * handles it. The payload type depends on the name: a ChatRoomNormal, a Pair of two Integers, a
 * MapItem, or nothing.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Handler;
import android.util.Pair;

import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

class MessageDispatchRunnable
  implements Runnable
{
  /**
   * Gives access to the activity, the logged-in user and the log tag.
   */
  final MessageTaskThread thread;
  /**
   * Holds the message name and its payload; it is only read.
   */
  final MessageData data;
  
  MessageDispatchRunnable(MessageTaskThread thread, MessageData data)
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
    // The message name must be non-null, or every comparison throws NullPointerException.
    if (this.data.getMessage().equals("createNormalRoom")) {
      // Handlers posted with a 100 ms delay run on the looper of the thread that calls run; this
      // requires that thread to have a looper.
      new Handler().postDelayed(new Runnable()
      {
        /**
         * Switches to the chat list menu, then opens the room; an unknown room is first created on the
         * server and the chat starts only if a room was obtained.
         */
        public void run()
        {
          thread.activity.changeToChatListMenu();
          // A null payload only switches to the chat list menu.
          if (data.getData() != null)
          {
            ChatRoomNormal requestedRoom = (ChatRoomNormal)data.getData();
            // A null result means no info for this room is held yet.
            ChatRoomNormal roomInfo = thread.user.getChats().getNormalChatRoomInfo(requestedRoom);
            if (roomInfo == null)
            {
              // Room not known yet: create it
              Optional<ChatRoomNormal> createdRoom = thread.user.getChats().postChatRoomsNormal(requestedRoom);
              // An empty Optional leaves roomInfo null, so no chat is started.
              if (createdRoom.isPresent()) {
                roomInfo = createdRoom.get();
              }
            }
            if (roomInfo != null) {
              try
              {
                // Any failure while starting the chat is dropped, and the user stays on the chat list.
                thread.activity.startChat(roomInfo.getAvatar());
                return;
              }
              catch (Exception ignored) {}
            }
          }
        }
      }, 100L);
    }
    if (this.data.getMessage().equals("goEventByNotification")) {
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          // The data is a Pair of two Integers, and the same two ids are passed in the same order to
          // every call below.
          Pair pair = (Pair)data.getData();
          // The cached burble is dropped before the detail view opens, so the view loads fresh data.
          thread.user.getBurbleDetailActor().deleteBurbleAndParentCache(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue());
          // The detail view opens with a burble built only from the two ids, with
          // MainActivity.mContext as the context.
          BurbleManager.goBurbleDetailView(MainActivity.mContext, Burble.createEmpty(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue()));
          // Both the mention and the nearby notices for the burble are cleared, and the model is updated
          // only after both deletions.
          thread.user.getNotificationModel().deleteNoticeMentionAtMe((Integer)pair.first, (Integer)pair.second);
          thread.user.getNotificationModel().deleteNoticeBurbleNearby((Integer)pair.first, (Integer)pair.second);
          thread.user.getNotificationModel().update();
        }
      }, 100L);
    }
    if (this.data.getMessage().equals("goLinkByNotificationNormal")) {
      // A notification link is not handled here directly: it is passed back into the queue as a
      // room creation message.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          // Sends the payload back through the queue as createNormalRoom, which opens the chat.
          MainActivity.addMessage(new MessageData("createNormalRoom", data.getData()));
        }
      }, 100L);
    }
    if (this.data.getMessage().equals("goThisAvatar"))
    {
      // Debug log only; it is written when the message is handled.
      ErrorHandler.logDebug(this.thread.TAG, "Message - GoToPositionOfAvatar");
      // The data is cast to MapItem, so it must be a MapItem or this throws.
      this.thread.activity.focusTo((MapItem)this.data.getData());
    }
    if (this.data.getMessage().equals("goThisEvent")) {
      // The payload is cast to MapItem, as in the goThisAvatar branch.
      this.thread.activity.focusTo((MapItem)this.data.getData());
    }
    if (this.data.getMessage().equals("goPoppedBurbleList")) {
      // The payload is not read.
      this.thread.activity.changeToMyBurblesMenu(true);
    }
    if (this.data.getMessage().equals("goPoppedBurbleListByNotification"))
    {
      // These two calls run at once on the calling thread; only the requeue below waits 100 ms.
      this.thread.user.getNotificationModel().deleteNoticePoppedBurble();
      this.thread.user.getNotificationModel().update();
      // Popped burble notices are cleared and the model updated before the popped list message is
      // queued.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          // Sends the payload back through the queue as goPoppedBurbleList, which opens my burbles.
          MainActivity.addMessage(new MessageData("goPoppedBurbleList", data.getData()));
        }
      }, 100L);
    }
    if (this.data.getMessage().equals("goMentionAtMe")) {
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          // Same as the notification event handler, except that only the mention notice is cleared.
          Pair pair = (Pair)data.getData();
          thread.user.getBurbleDetailActor().deleteBurbleAndParentCache(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue());
          BurbleManager.goBurbleDetailView(MainActivity.mContext, Burble.createEmpty(((Integer)pair.first).intValue(), ((Integer)pair.second).intValue()));
          thread.user.getNotificationModel().deleteNoticeMentionAtMe((Integer)pair.first, (Integer)pair.second);
          thread.user.getNotificationModel().update();
        }
      }, 100L);
    }
  }
}
