package com.welvotec.welvotec.ui.activity;

import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.google.common.base.Optional;

class MainActivity$1messageTaskThread$1$1
  implements Runnable
{
  final MainActivity$1messageTaskThread$1 parent;
  
  MainActivity$1messageTaskThread$1$1(MainActivity$1messageTaskThread$1 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Switches to the chat list menu, then opens the room; an unknown room is first created on the
   * server and the chat starts only if a room was obtained.
   */
  public void run()
  {
    this.parent.thread.activity.changeToChatListMenu();
    if (this.parent.data.getData() != null)
    {
      ChatRoomNormal requestedRoom = (ChatRoomNormal)this.parent.data.getData();
      ChatRoomNormal roomInfo = this.parent.thread.user.getChats().getNormalChatRoomInfo(requestedRoom);
      if (roomInfo == null)
      {
        // Room not known yet: create it
        Optional<ChatRoomNormal> createdRoom = this.parent.thread.user.getChats().postChatRoomsNormal(requestedRoom);
        if (createdRoom.isPresent()) {
          roomInfo = createdRoom.get();
        }
      }
      if (roomInfo != null) {
        try
        {
          // Any failure while starting the chat is dropped, and the user stays on the chat list.
          this.parent.thread.activity.startChat(roomInfo.getAvatar());
          return;
        }
        catch (Exception ignored) {}
      }
    }
  }
}
