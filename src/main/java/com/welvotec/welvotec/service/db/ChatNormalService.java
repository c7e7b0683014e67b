/*
 * Reads and writes one-to-one chat messages in the local database through the shared DBAdapter.
 * Push chats are stored only for types 1 and 7, unread messages and link events become
 * Notification objects, and server sync or send results are written with the server's message code
 * and time. The message readers map rows to ChatMessage by the same column positions and walk
 * their cursors backwards. Failed sends are kept as error chats and reloaded with a retry count.
 */
package com.welvotec.welvotec.service.db;

import android.database.Cursor;

import com.welvotec.welvotec.model.apiResponse.NormalChatMessageSendResult;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Notification;
import com.welvotec.welvotec.model.gcm.GCMChatMessage;
import com.welvotec.welvotec.service.persist.DBAdapter;
import com.welvotec.welvotec.util.Bcrypt;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class ChatNormalService extends CommonService {
    protected final String TAG = getClass().getSimpleName();

    public ChatNormalService(DBAdapter dbAdapter, int userCode) {
        super(dbAdapter, userCode);
    }

    // 알람 대상인 메시지 타입(1, 7)만 true
    private boolean isChatAlarmPossibility(Integer messageType) {
        // Switching on the Integer unboxes it, so a null message type throws here rather than
        // returning false.
        switch (messageType){
            case 1:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * For any other message type this method stores nothing.
     */
    public void insertChat(GCMChatMessage chatMessage) {
        if(isChatAlarmPossibility(chatMessage.getData().getMessageType())){
            dbAdapter.insert_chat(chatMessage);
        };
    }

    /**
     * Message notifications come first, then link-event notifications; each helper closes its own
     * cursor.
     */
    public ArrayList<Notification> selectUnreadChatNormal(){
        ArrayList<Notification> result = new ArrayList<Notification>();
        result.addAll(selectUnreadChatNormalMessage());
        result.addAll(selectUnreadChatNormalLink());
        return result;
    }

    private ArrayList<Notification> selectUnreadChatNormalMessage() {
        Cursor cursor = dbAdapter.select_chat_unread_message_list_groupby();
        ArrayList<Notification> result = new ArrayList<Notification>();
        while(cursor.moveToNext()){
            // Columns are read by position from the grouped unread-message query; the trailing 0
            // fills the amount slot, which only link events set.
            result.add(Notification.createChatNormalNotification(
                    cursor.getInt(2),
                    cursor.getString(4),
                    cursor.getString(3),
                    cursor.getInt(0),
                    cursor.getDouble(6),
                    cursor.getInt(5),
                    cursor.getInt(1),
                    0));
        }
        cursor.close();
        return result;
    }


    private ArrayList<Notification> selectUnreadChatNormalLink() {
        Cursor cursor = dbAdapter.select_chat_unread_linkevent_list_groupby();
        ArrayList<Notification> result = new ArrayList<Notification>();
        while(cursor.moveToNext()){
            // The try sits inside the loop, so a row whose amount fails to decrypt or parse is
            // logged and skipped while the other rows still produce notifications.
            try {
                String amount_bcrypt = cursor.getString(7);
                // The stored amount is decrypted using the user's code, turned into text, as the
                // key.
                String amount = Bcrypt.decrypt("" + userCode, amount_bcrypt);
                // Only the text before the first comma is kept when that comma is not the first
                // character: "1500,xyz" gives 1500, while ",1500" stays whole, fails parseInt and
                // drops the row.
                int xIndex = amount.indexOf(",");
                if(xIndex>0){
                    amount = amount.substring(0,xIndex);
                }
                result.add(Notification.createChatNormalNotification(
                        cursor.getInt(2),
                        cursor.getString(4),
                        cursor.getString(3),
                        cursor.getInt(0),
                        cursor.getDouble(6),
                        cursor.getInt(5),
                        cursor.getInt(1),
                        Integer.parseInt(amount)));
            }catch(Exception e){
                ErrorHandler.logDebug(getClass().getName(), "------------- error");
                e.printStackTrace();
                ErrorHandler.logDebug(getClass().getName(), "------------- error");
            }
        }
        cursor.close();
        return result;
    }


    /**
     * 서버에서 받은 채팅 정보를 디비에 입력.
     * lastChatMessage 가 null 인 경우 목록의 마지막 chatmessage 로 room 을 업데이트한다.
     * @param chatRoom
     * @param chatMessages
     */
    public void insertChatByServer(ChatRoomNormal chatRoom, ArrayList<ChatMessage> chatMessages, ChatMessage lastChatMessage) {
        // Every message insert and the room update run between the adapter's beginTransaction and
        // endTransaction.
        dbAdapter.beginTransaction();
        for (ChatMessage chatMessage: chatMessages) {
                dbAdapter.insert_normal_chat_by_server(chatRoom, chatMessage);
        }

        // lastchatMessage 가 전송되지 않고 null 인 경우만 업데이트
        if(chatMessages.size() > 0 && lastChatMessage == null)
        {
            // The list's final element supplies the room's last message; with an empty list
            // nothing is updated.
            ChatMessage oldestOne = chatMessages.get(chatMessages.size() - 1);
            // Its creation time fills both time arguments, its type is passed as text, and the
            // last argument is 0.
            dbAdapter.update_chatroom_last_msg(
                    chatRoom.getRoomCode(),
                    oldestOne.getMessageBcrypt(),
                    oldestOne.getMessageType() + "",
                    oldestOne.getCreatedTime(),
                    oldestOne.getCreatedTime(),
                    0
            );
        }

        dbAdapter.endTransaction();
    }

    //채팅룸의 마지막 메시지 가져오기
    public ChatMessage selectLastChat(ChatRoomNormal chatRoom) {
        // Only the first row is read, using the same column positions as selectChatMessage; an
        // empty cursor returns null.
        final Cursor cursor  = dbAdapter.last_chat(chatRoom);
        ChatMessage chatMessage = null;
        if(cursor.moveToNext())
        {
            chatMessage = new ChatMessage();
            chatMessage.setUserCode       (cursor.getInt      (2));
            chatMessage.setSenderName     (cursor.getString   (3));
            chatMessage.setMessageType    (cursor.getInt      (4));
            chatMessage.setMessageBcrypt  (cursor.getString   (8));
            chatMessage.setCreatedTime    (cursor.getDouble   (11));
            chatMessage.setChatMessageCode(cursor.getInt      (12));
            chatMessage.setAvatarCode(cursor.getString(13));
        }
        cursor.close();

        return chatMessage;
    }

    /**
     * 에러 채팅을 지우고, 서버에서 받은 채팅 메시지 번호 및 시간을 ChatMessage 에 넣어 디비에 입력.
     */
    public ChatMessage insertChat(NormalChatMessageSendResult response, ChatRoomNormal chatRoom, ChatMessage chatMessage) {

        chatMessage.setChatMessageCode(chatRoom.getRoomCode());

        // The deletion runs before the server's code and time are set on the message, and both
        // database calls share one adapter transaction.
        dbAdapter.beginTransaction();

        // 1. 에러난 채팅을 삭제한다
        dbAdapter.delete_chat_error(chatRoom, chatMessage);

        // 2. 서버 응답의 메시지 번호와 시간으로 성공 상태의 채팅을 입력한다
        int messageCode = response.getChat_msg_cd();
        double updateTime = response.getDatetime();

        // The same ChatMessage the caller passed is modified and returned, with send status 1.
        chatMessage.setChatMessageCode(messageCode);
        chatMessage.setCreatedTime(updateTime);
        chatMessage.setSendStatus(1);
        dbAdapter.insert_normal_chat(chatRoom, chatMessage);

        dbAdapter.endTransaction();

        return chatMessage;
    }

    /**
     * 서버에서 받은 채팅 메시지 번호 및 시간을 ChatMessage 에 넣고, 링크 구분자를 제거해 디비에 입력.
     */
    public ChatMessage insertBurbleShare(NormalChatMessageSendResult response, ChatRoomNormal chatRoom, ChatMessage chatMessage) {

        // Unlike insertChat, there is no transaction and no error-row deletion here, only the
        // single insert.
        int messageCode = response.getChat_msg_cd();
        double updateTime = response.getDatetime();

        // 채팅 메시지에 서버 응답 정보 반영
        chatMessage.setChatMessageCode(messageCode);
        chatMessage.setCreatedTime(updateTime);
        chatMessage.setSendStatus(1);
        String message = chatMessage.getMessage();
        // For example "hello===Link@@##==" is stored as "hello"; only exact occurrences of the
        // marker are removed.
        message = message.replace("===Link@@##==","");
        chatMessage.setMessage(message);
        dbAdapter.insert_normal_chat(chatRoom, chatMessage);


        return chatMessage;
    }

    /**
     * 타입 1, 7 의 채팅 메시지를 오래된 순서로 가져온다.
     * @param chatRoom
     * @return
     */
    public ArrayList<ChatMessage> selectChatMessage(ChatRoomNormal chatRoom, int limit_count) {

        // select_chat receives limit_count; the rows are then read from last to first, so the list
        // is in reverse cursor order.
        final Cursor cursor = dbAdapter.select_chat(chatRoom, limit_count);
        cursor.moveToLast();

        ArrayList <ChatMessage> chatMessages = new ArrayList<> ();

        try {
            if(cursor.getCount() > 0){

                do{
                    // Rows of other types are passed over but still use up a step of the backwards
                    // walk, so fewer messages than rows may be returned.
                    if(cursor.getInt(4) == 1
                            ||cursor.getInt(4) == 7 ){
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setUserCode       (cursor.getInt      (2));
                        chatMessage.setSenderName     (cursor.getString   (3));
                        chatMessage.setMessageType    (cursor.getInt      (4));
                        chatMessage.setMessageBcrypt  (cursor.getString   (8));
                        chatMessage.setCreatedTime    (cursor.getDouble   (11));
                        chatMessage.setChatMessageCode(cursor.getInt      (12));
                        chatMessage.setAvatarCode(cursor.getString(13));

                        chatMessages.add(chatMessage);
                    }

                } while (cursor.moveToPrevious());


            }
        }catch (Exception e){
            // Any read error is printed and the messages gathered so far are returned; the finally
            // block closes the cursor either way.
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return chatMessages;
    }

    /**
     *
     * @param chatRoomCode
     * @param userCode
     */
    public void deleteChatRoomShareBurbleAlram(int chatRoomCode,int userCode) {

        // The userCode parameter, not the service's own userCode field, is what reaches the
        // adapter.
        dbAdapter.clearChatRoomShareBurbleAlram(chatRoomCode, userCode);

    }

    /**
     * 해당 채팅방의 미확인 메시지 알림 초기화
     * @param chatRoomCode
     */
    public void clearChatRoomMessageAlram(int chatRoomCode) {


        dbAdapter.clearChatRoomMessageAlram(chatRoomCode);
    }

    /**
     * 채팅방 메시지 삭제.
     * @param chatRoom
     */
    public void deleteChatMessages(ChatRoomNormal chatRoom) {
        dbAdapter.deleteChatMessages(chatRoom);
    }

    /**
     * This overload stores the message as given, without the server-result or link-marker handling
     * of the other insertBurbleShare.
     */
    public void insertBurbleShare(ChatRoomNormal chatRoom, ChatMessage chatMessage) {
        dbAdapter.insert_normal_chat(chatRoom, chatMessage);

    }

    /**
     * Error chats are stored from the message alone, while deleteErrorChat needs both room and
     * message.
     */
    public void insertErrorChat(ChatMessage chatMessage) {
        dbAdapter.insert_normal_errorChat(chatMessage);
    }

    /**
     * 채팅 에러 메시지 삭제
     * @param chatRoom
     * @param chatMessage
     */
    public void deleteErrorChat(ChatRoomNormal chatRoom, ChatMessage chatMessage) {

        dbAdapter.delete_chat_error(chatRoom, chatMessage);
    }


    public List<ChatMessage> selectErrorChats (ChatRoomNormal room) {


        // Walks the room's error chats backwards like selectChatMessage, keeping only types 1 and
        // 7.
        final Cursor cursor = dbAdapter.select_error_chat(room);
        cursor.moveToLast();

        ArrayList <ChatMessage> chatMessages = new ArrayList<> ();

        try {
            if(cursor.getCount() > 0){

                do{
                    if(cursor.getInt(4) == 1
                            ||cursor.getInt(4) == 7 ){
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setUserCode       (cursor.getInt      (2));
                        chatMessage.setSenderName     (cursor.getString   (3));
                        chatMessage.setMessageType    (cursor.getInt      (4));
                        chatMessage.setMessageBcrypt  (cursor.getString   (8));
                        // The created time is reset to now, and the stored time from column 11
                        // moves to errorTime.
                        chatMessage.setCreatedTime    (WelvoTecDateTime.getCurrentTimeDouble());
                        chatMessage.setErrorTime      (cursor.getDouble   (11));
                        chatMessage.setChatMessageCode(cursor.getInt      (12));
                        chatMessage.setAvatarCode(cursor.getString(13));
                        // Send status -1, against the 1 used for a stored success, is set together
                        // with the maximum retry count.
                        chatMessage.setSendStatus(-1);
                        chatMessage.setMaxRetryCount();

                        ErrorHandler.logDebug(getClass().getName() + ":getChatMessage()", chatMessage.toString());
                        chatMessages.add(chatMessage);
                    }

                } while (cursor.moveToPrevious());


            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return chatMessages;
    }
}
