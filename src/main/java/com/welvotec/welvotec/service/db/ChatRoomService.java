/*
 * Stores and reads chat rooms through the shared DBAdapter, mapping cursor rows to ChatRoomNormal
 * by fixed column positions. Bulk inserts run inside one adapter transaction, while single
 * inserts, updates, leaving and deleting call the adapter directly. The sorted room list reads the
 * last-message, time and unread columns. The single-room lookups by room code, user code or avatar
 * share one layout in which the status codes sit two positions later. Chat partners can also be
 * listed as share targets.
 */
package com.welvotec.welvotec.service.db;

import android.database.Cursor;

import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.BurbleShareTarget;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.service.persist.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomService extends CommonService {
    public ChatRoomService(DBAdapter dbAdapter, int userCode) {
        super(dbAdapter, userCode);
    }

    public void insertChatRooms(List<ChatRoomNormal> chatRooms) {
        // Every room insert sits between beginTransaction and endTransaction; an empty list still
        // opens and ends a transaction.
        dbAdapter.beginTransaction();
        for (ChatRoomNormal chatRoom : chatRooms) {
            dbAdapter.insert_chatroom(chatRoom);
        }
        dbAdapter.endTransaction();
    }

    public ArrayList<ChatRoomNormal> selectChatRooms() {
        final ArrayList<ChatRoomNormal> result = new ArrayList<>();
        // Rows come in the order getSortChatRoom returns them, and the list keeps that order.
        final Cursor                 cursor = dbAdapter.getSortChatRoom();
        while(cursor.moveToNext())
        {
            final ChatRoomNormal chatRoom = new ChatRoomNormal();
            chatRoom.setRoomCode      (cursor.getInt   (0));
            chatRoom.setUserCode       (cursor.getInt   (1));
            chatRoom.setName  (cursor.getString(2));
            chatRoom.setAvatarCode   (cursor.getString(3));
            chatRoom.setIntroduction(cursor.getString(4));
            // In this query the active, login and in-out codes are columns 7 to 9, not the 9 to 11
            // used by the single-room lookups.
            chatRoom.setActiveCode(cursor.getInt(7));
            chatRoom.setLoginCode  (cursor.getInt   (8));
            chatRoom.setInOutCode  (cursor.getInt   (9));

            // Column 12 feeds setLastMessage as a double and column 14 the last message time; the
            // type and encrypted data come from 10 and 11, and the unread count from 13.
            chatRoom.setLastMessage  (cursor.getDouble   (12));
            chatRoom.setLastMessageType  (cursor.getInt   (10));
            chatRoom.setLastMessageDataBcrypt  (cursor.getString(11));
            chatRoom.setLastMessageTime(cursor.getDouble(14));
            chatRoom.setUnreadCount(cursor.getInt(13));
            result.add(chatRoom);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * Inserts one room without a transaction, unlike insertChatRooms.
     */
    public void insertChatRoom(ChatRoomNormal chatRoom) {
        dbAdapter.insert_chatroom(chatRoom);
    }

    public void leaveChatRoom(ChatRoomNormal chatRoom) {
        // The room row is updated first, then its last-message fields are cleared by room code;
        // the two calls are not wrapped in a transaction.
        dbAdapter.update_chatroom(chatRoom);
        dbAdapter.update_chatroom_last_msg_clear(chatRoom.getRoomCode());
    }

    public void updateChatRoom(ChatRoomNormal chatRoom) {
        dbAdapter.update_chatroom(chatRoom);
    }

    public void deleteChatRoom(ChatRoomNormal chatRoom) {
        // Deletes by room code alone; no other field of the given room is read.
        dbAdapter.delete_chatroom(chatRoom.getRoomCode());
    }

    public ChatRoomNormal selectChatRoom(ChatRoomNormal chatRoom) {
        // Only the first matching row is read; null is returned when the room code matches
        // nothing.
        Cursor cursor = dbAdapter.select_chatroomByRoomMngCd(chatRoom.getRoomCode());
        ChatRoomNormal chatRoomResult = null;

        if (cursor.moveToFirst()) {
            chatRoomResult = new ChatRoomNormal();
            chatRoomResult.setRoomCode(cursor.getInt(0));
            chatRoomResult.setUserCode(cursor.getInt(1));
            chatRoomResult.setName(cursor.getString(2));
            chatRoomResult.setAvatarCode(cursor.getString(3));
            chatRoomResult.setIntroduction(cursor.getString(4));
            chatRoomResult.setActiveCode(cursor.getInt(9));
            chatRoomResult.setLoginCode(cursor.getInt(10));
            chatRoomResult.setInOutCode(cursor.getInt(11));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return chatRoomResult;
    }

    public ChatRoomNormal selectChatRoom(int userCode) {
        // Looks the room up by the partner's user code; the parameter shadows the service's
        // userCode field.
        Cursor cursor = dbAdapter.select_chatroomByUserMngCd(userCode);
        ChatRoomNormal chatRoomResult = null;

        if (cursor.moveToFirst()) {
            chatRoomResult = new ChatRoomNormal();
            chatRoomResult.setRoomCode(cursor.getInt(0));
            chatRoomResult.setUserCode(cursor.getInt(1));
            chatRoomResult.setName(cursor.getString(2));
            chatRoomResult.setAvatarCode(cursor.getString(3));
            chatRoomResult.setIntroduction(cursor.getString(4));
            chatRoomResult.setActiveCode(cursor.getInt(9));
            chatRoomResult.setLoginCode(cursor.getInt(10));
            chatRoomResult.setInOutCode(cursor.getInt(11));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return chatRoomResult;
    }


    public ChatRoomNormal selectChatRoom(Avatar avatar) {
        // Same query as the int overload, keyed by the avatar's user code.
        Cursor cursor = dbAdapter.select_chatroomByUserMngCd(avatar.getUserCode());
        ChatRoomNormal chatRoomResult = null;

        if (cursor.moveToFirst()) {
            chatRoomResult = new ChatRoomNormal();
            chatRoomResult.setRoomCode(cursor.getInt(0));
            chatRoomResult.setUserCode(cursor.getInt(1));
            chatRoomResult.setName(cursor.getString(2));
            chatRoomResult.setAvatarCode(cursor.getString(3));
            chatRoomResult.setIntroduction(cursor.getString(4));
            chatRoomResult.setActiveCode(cursor.getInt(9));
            chatRoomResult.setLoginCode(cursor.getInt(10));
            chatRoomResult.setInOutCode(cursor.getInt(11));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return chatRoomResult;
    }


    public ArrayList<BurbleShareTarget> getChatFriends() {
        // Columns 0 to 2 give the user code, name and avatar code for each share target.
        final Cursor cursor = dbAdapter.getChatFriends();
        final ArrayList<BurbleShareTarget> result = new ArrayList<BurbleShareTarget>();
        while(cursor.moveToNext()){
            BurbleShareTarget friend = new BurbleShareTarget();
            friend.setUserCode(cursor.getInt(0));
            friend.setName(cursor.getString(1));
            friend.setAvatarCode(cursor.getString(2));
            result.add(friend);

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }


}
