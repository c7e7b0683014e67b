/*
 * Keeps the user's one-to-one chat rooms and messages in step between the server, reached through
 * the user's RetrofitClient, and the local room and chat services. Room calls to the server
 * (create, re-enter, leave, block) block the caller and report back as an Optional or a boolean.
 * Message calls return Observables whose map step writes the server reply to the local store
 * before passing it on. After a room change, updateChatRoomList re-reads the stored rooms into the
 * currentChatRoomList subject, and fetched messages for an open chat go out through the message
 * subject. The current-room field and outChatRooms are state that these calls share.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.apiResponse.APIResponse;
import com.welvotec.welvotec.model.apiResponse.BurbleSharingResult;
import com.welvotec.welvotec.model.apiResponse.NormalChatMessageSendResult;
import com.welvotec.welvotec.model.apiResponse.NormalChatMessages;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.BurbleShareTarget;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.model.domain.Notification;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class Chats {
    User user;
    private RetrofitClient apiClient;

    protected Chats(User user) {
        this.user = user;
        this.apiClient = user.getApiClient();
    }

    private boolean isUpdating = false;
    /**
     * toList gathers every room the server emits into one list, which onNext writes to the local
     * store. Only onCompleted then records the sync time and publishes the list read back from the
     * store, not the server's list. On error the failure is only logged: the sync time stays as it
     * was and nothing is published.
     */
    private synchronized void updateMyChatRoomFromServer() {
        ErrorHandler.logDebug(getClass().getName(), "------------------------------ updateMyChatRooms");

        apiClient.getChatroomsNormal()
                .toList()
                .subscribe(new Observer<List<ChatRoomNormal>>() {
                    @Override
                    public void onCompleted() {
                        long currentTime = WelvoTecDateTime.getCurrentTimeLong();
                        user.getSettings().updateChatRoomsSyncTime(currentTime);
                        currentChatRoomList.onNext(getMyChatRoom());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(getClass().getName(), e);
                    }

                    @Override
                    public void onNext(List<ChatRoomNormal> chatRoomNormals) {
                        user.getChatRoomService().insertChatRooms(chatRoomNormals);
                    }
                });
    }

    /**
     * BehaviorSubject seeded with an empty list, so a new subscriber gets the empty list or the
     * latest published rooms at once, then every later publish.
     */
    BehaviorSubject<ArrayList<ChatRoomNormal>> currentChatRoomList = BehaviorSubject.create(new ArrayList<>());
    public Observable<ArrayList<ChatRoomNormal>> getCurrentChatRoom() {
        return currentChatRoomList.asObservable();
    }

    public void updateChatRoomList() {
        // With server updates enabled, the list is published only after the server fetch
        // completes; otherwise the stored rooms are published at once.
        if(user.getSettings().getUpdateChatEnable()) {
            ErrorHandler.logDebug("대화 나가기", "2-1");
            user.getChats().updateMyChatRoomFromServer();
        }
        else {
            ErrorHandler.logDebug("대화 나가기", "2-2");
            currentChatRoomList.onNext(getMyChatRoom());
        }
    }

    public ArrayList<ChatRoomNormal> getMyChatRoom() {
        return user.getChatRoomService().selectChatRooms();
    }

    /**
     * PublishSubject: a subscriber only gets messages emitted after it subscribes. Both getters
     * hand out this same subject; chatMessageNormalObservable types it as a plain Observable.
     */
    private PublishSubject<ChatMessage> publishSubjectChatMessageNormal = PublishSubject.create();

    public PublishSubject<ChatMessage> getPublishSubjectChatMessageNormal() {
        return publishSubjectChatMessageNormal;
    }

    public Observable<ChatMessage> chatMessageNormalObservable() {
        return publishSubjectChatMessageNormal;
    }

    /**
     * The room the chat screen has open; getLastChatMessage reads from it, and it is null until
     * set and after clearCurrentChatRoomNormal.
     */
    private ChatRoomNormal CURRENT_ROOM_NORMAL;

    public void setCurrentChatRoomNormal(ChatRoomNormal room) {
        CURRENT_ROOM_NORMAL = room;
    }

    public ChatRoomNormal getCurrentChatRoomNormal() {
        return CURRENT_ROOM_NORMAL;
    }

    public void clearCurrentChatRoomNormal() {
        CURRENT_ROOM_NORMAL = null;
    }

    public Optional<ChatRoomNormal> createChatRoom(Integer userMngCd) {
        Optional<ChatRoomNormal> rslt;
        try {
            // toBlocking().first() holds the calling thread until the server answers and returns
            // the room it sends back.
            ChatRoomNormal room = apiClient.postChatroomsNormal(userMngCd)
                    .toBlocking()
                    .first();
            rslt = Optional.of(room);

        } catch (RetrofitError err) {
            // Only a non-network error that carries a response is checked for a reason code. 4403
            // shows a toast. 4419 also shows a toast and hands the user code to handleLeavesUser.
            // Every failure, including other exceptions, yields Optional.absent().
            if (err.getKind() != RetrofitError.Kind.NETWORK && err.getResponse() != null) {
                if(err.getResponse().getReason().equals("4403")) {
                    ErrorHandler.showToast(R.string.error4403);
                }
                else if(err.getResponse().getReason().equals("4419")) {
                    ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.error4419));
                    user.handleLeavesUser(userMngCd);
                }
            }
            rslt = Optional.absent();

        } catch(Exception err) {
            rslt = Optional.absent();
        }
        return rslt;
    }

    public Observable<ChatMessage> sendNomalMessageAndDo(final ChatRoomNormal room, ChatMessage message) {
        // The store write happens inside map, so the ChatMessage that subscribers receive is the
        // value returned by insertChat, built from the send result, the room and the message.
        return apiClient.postChatsNormalAsync(message, room).map(new Func1<NormalChatMessageSendResult, ChatMessage>() {
            @Override
            public ChatMessage call(NormalChatMessageSendResult chatResult) {
                return user.getChatNormalService().insertChat(chatResult, room, message);
            }
        });
    }

    public Observable<ChatMessage> sendBurbleShareAndDo(final ChatRoomNormal room, ChatMessage message) {
        return apiClient.postChatsNormalAsync(message, room).map(new Func1<NormalChatMessageSendResult, ChatMessage>() {
            @Override
            public ChatMessage call(NormalChatMessageSendResult chatResult) {
                return user.getChatNormalService().insertBurbleShare(chatResult, room, message);
            }
        });
    }

    public Observable<ArrayList<ChatMessage>> getMessagesBefore(final ChatRoomNormal chatRoom, Double timestamp, int cnt) {
        return apiClient.getChatsBefore(chatRoom, timestamp, cnt).map(new Func1<NormalChatMessages, ArrayList<ChatMessage>>() {
            @Override
            public ArrayList<ChatMessage> call(NormalChatMessages normalChatMessages) {
                ArrayList<ChatMessage> chatMessages =  normalChatMessages.getFullChatMessages();
         		// The last stored chat is read before the page is inserted, so a null lastMsg
         		// means the room held no messages beforehand. If such a room receives a non-empty
         		// page, the room list is refreshed; swapping these two steps would make that check
         		// miss.
         		ChatMessage lastMsg = user.getChatNormalService().selectLastChat(chatRoom);
                user.getChatNormalService().insertChatByServer(chatRoom, chatMessages, lastMsg);
                if(chatMessages.size() > 0 && lastMsg == null) {
                    updateChatRoomList();
                }
                return chatMessages;
            }
        });
    }
    
    /**
     * Loads the room's latest page from the server (stored locally by getMessagesBefore), marks the
     * room read and publishes the messages whose code is above chatCode to the open chat. Returns false when
     * there is no room to load from yet.
     */
    public boolean getMessagesGreater(final ChatRoomNormal chatRoom, final int chatCode) {
        if (chatRoom == null || chatRoom.getRoomCode() == null) return false;
        // The current time with a count of 20 asks for the newest 20 messages. The fetch runs on a
        // new thread, so true is returned before any message arrives.
        getMessagesBefore(chatRoom, WelvoTecDateTime.getCurrentTimeDouble(), 20)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<ArrayList<ChatMessage>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(getClass().getName(), e);
                    }

                    @Override
                    public void onNext(ArrayList<ChatMessage> chatMessages) {
                        // the room is read: its unread rows are marked read, then the notices follow
                        getChatMessage(chatRoom, 0);
                        user.getNotificationModel().update();
                        for (ChatMessage message : chatMessages) {
                            // Example: with chatCode 105 and a page holding codes 96 to 115, only
                            // 106 to 115 are published, so messages already shown are not sent
                            // again.
                            if (message.getChatMessageCode() > chatCode) {
                                publishSubjectChatMessageNormal.onNext(message);
                            }
                        }
                    }
                });
        return true;
    }

    public ChatMessage getLastChatMessage() {
        ChatRoomNormal room = getCurrentChatRoomNormal();
        return user.getChatNormalService().selectLastChat(room);
    }

    public ArrayList<ChatMessage> getChatMessage(ChatRoomNormal room, int cnt) {
        return user.getChatNormalService().selectChatMessage(room, cnt);
    }

    public Optional<ChatRoomNormal> postChatRoomsNormal(final ChatRoomNormal chatRoom) {
        Optional<ChatRoomNormal> rslt;
        try {
            // The re-enter request must succeed before the room is joined locally. On any failure
            // the room is stored through errorChatRoom with inOutCode -1 instead.
            apiClient.postChatroomsNormalReEnter(chatRoom)
                    .toBlocking()
                    .first();

            rslt = Optional.of(joinChatRoom(chatRoom));

        } catch (Exception err) {
            errorChatRoom(chatRoom);
            ErrorHandler.logError(getClass().getName(), err);
            rslt = Optional.absent();
        }
        return rslt;
    }

    public ArrayList<Notification> getUnreadChatNormalMessage() {
        return user.getChatNormalService().selectUnreadChatNormal();
    }

    public void deleteChatRoomShareBurble(int roomMngCd, int chatMsgCd) {
        user.getChatNormalService().deleteChatRoomShareBurbleAlram(roomMngCd, chatMsgCd);
    }

    // 안읽은 메세지 갯수를 초기화한다.
    public void deleteChatMessageAlram(int roomMngCd) {
        user.getChatNormalService().clearChatRoomMessageAlram(roomMngCd);
    }

    /**
     * Removing the code from outChatRooms lets the other member's messages show again. inOutCode 1
     * is the joined state; leave and block set 0 and errorChatRoom sets -1. The room list is
     * published again afterwards.
     */
    public ChatRoomNormal joinChatRoom(ChatRoomNormal room) {
        outChatRooms.remove(room.getRoomCode());
        room.setInOutCode(1);
        room.setActiveCode(0);
        user.getChatRoomService().insertChatRoom(room);
        updateChatRoomList();
        return room;
    }

    /**
     * Codes of the rooms left or blocked since the app started; messages of the other member of
     * such a room are not shown in the chat.
     */
    private final Set<Integer> outChatRooms = Collections.synchronizedSet(new HashSet<Integer>());

    public Set<Integer> chatRoomOutCheck() {
        return outChatRooms;
    }

    public ChatRoomNormal errorChatRoom(ChatRoomNormal room) {
        // A null room is passed through untouched and returned as null.
        if(room != null) {
            room.setInOutCode(-1);
            room.setActiveCode(0);
            user.getChatRoomService().insertChatRoom(room);
        }
        return room;
    }

    public boolean leaveChatRoom(ChatRoomNormal chatRoomNormal) {
        boolean rslt;
        try {
            ErrorHandler.logDebug("대화 나가기", "1-1");
            // The server delete comes first; the room is marked left locally and added to
            // outChatRooms only when it succeeds, and any failure returns false with nothing
            // changed locally.
            apiClient.deleteChatroomsNormal(chatRoomNormal)
                    .toBlocking()
                    .first();

            chatRoomNormal.setInOutCode(0);
            chatRoomNormal.setActiveCode(0);
            user.getChatRoomService().leaveChatRoom(chatRoomNormal);
            outChatRooms.add(chatRoomNormal.getRoomCode());

            rslt = true;

        } catch (Exception err) {
            ErrorHandler.logDebug("대화 나가기", "1-2");
            ErrorHandler.logError(getClass().getName(), err);
            rslt = false;
        }
        return rslt;
    }

    public boolean blockChatRoom(ChatRoomNormal chatRoomNormal) {
        boolean rslt;
        try {
            // Unlike leaveChatRoom, the stored row is changed through updateChatRoom rather than
            // leaveChatRoom.
            apiClient.putChatroomsNormalBlock(chatRoomNormal)
                    .toBlocking()
                    .first();

            chatRoomNormal.setInOutCode(0);
            chatRoomNormal.setActiveCode(0);
            user.getChatRoomService().updateChatRoom(chatRoomNormal);
            outChatRooms.add(chatRoomNormal.getRoomCode());

            rslt = true;

        } catch (RetrofitError err) {
            // For reason 4419, the room's other user is handled as having left and the room list
            // is refreshed; any other failure just returns false.
            if(err.getResponse() != null && err.getResponse().getReason().equals("4419")) {
                ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.error4419));
                user.handleLeavesUser(chatRoomNormal.getUserCode());
                updateChatRoomList();
            }
            rslt = false;

        } catch (Exception err) {
            ErrorHandler.logError(getClass().getName(), err);
            rslt = false;

        }
        return rslt;
    }

    public void leaveChatRoomUser(ChatRoomNormal chatRoomNormal) {
        user.getChatRoomService().updateChatRoom(chatRoomNormal);
    }

    public void deleteChatRoom(ChatRoomNormal chatRoomNormal) {
        user.getChatRoomService().deleteChatRoom(chatRoomNormal);
    }

    public ChatRoomNormal getNormalChatRoomInfo(ChatRoomNormal chatRoom) {
        return user.getChatRoomService().selectChatRoom(chatRoom);
    }

    public ChatRoomNormal getNormalChatRoomInfo(int userMngCd) {
        return user.getChatRoomService().selectChatRoom(userMngCd);
    }

    public ChatRoomNormal getNormalChatRoomInfo(Avatar avatar) {
        return user.getChatRoomService().selectChatRoom(avatar);
    }

    public void leaveChatMessage(ChatRoomNormal chatRoomNoraml) {
        // A null room is ignored; otherwise all stored messages of the room are deleted.
        if(chatRoomNoraml != null) {
            user.getChatNormalService().deleteChatMessages(chatRoomNoraml);
        }
    }

    public void burbleShareChatInsert(BurbleSharingResult rslt, int bbmgCd, int rsyCd, String userTxtCn) {
        ChatRoomNormal chatRoom = new ChatRoomNormal();
        chatRoom.setUserCode(rslt.getUserMngCd());
        chatRoom.setRoomCode(rslt.getRoomMngCd());
        // Name and avatar are copied only when the receiver is a known friend; otherwise the room
        // is stored without them.
        Friend friend = user.getFriends().getFriend(rslt.getUserMngCd());
        if(friend != null) {
            chatRoom.setName(friend.getName());
            chatRoom.setAvatarCode(friend.getAvatarCode());
        }

        // 대화방이 없는 경우 & 나갔다 들어왔을 경우 => 처리
        ChatRoomNormal insert = getNormalChatRoomInfo(chatRoom);
        // The room is joined when nothing is stored for it or the stored one is not in state 1.
        // joinChatRoom stores the room built here, not the stored one.
        if(insert == null) {
            joinChatRoom(chatRoom);
        }
        else {
            if(insert.getInOutCode().intValue() != 1) {
                joinChatRoom(chatRoom);
            }
        }

        ChatMessage chatMessage = new ChatMessage();
        // Type 7 carries a shared item; the text packs the three values with commas, for example
        // 12, 3 and "hi" give "12,3,hi".
        chatMessage.setMessageType(7);
        chatMessage.setUserCode(user.getUserMngCd());
        chatMessage.setChatMessageCode(rslt.getChatMsgCd());
        chatMessage.setRoomCode(rslt.getRoomMngCd());
        chatMessage.setCreatedTime(rslt.getDatetime());
        chatMessage.setMessage(String.format("%d,%d,%s", bbmgCd, rsyCd, userTxtCn));
        user.getChatNormalService().insertBurbleShare(chatRoom, chatMessage);
    }

    public Observable<List<BurbleSharingResult>> burbleShareChat(int bbmgCd, int trgtType, String userTxtCn, Integer[] receiverList) {
        return apiClient.postShareBurble(bbmgCd, trgtType, userTxtCn, receiverList)
                .map(new Func1<APIResponse<List<BurbleSharingResult>>, List<BurbleSharingResult>>() {
                    @Override
                    public List<BurbleSharingResult> call(APIResponse<List<BurbleSharingResult>> response) {
                        // Only the result field of the API envelope is passed on, one entry per
                        // receiver the server reports.
                        return response.result;
                    }
                });
    }

    public void insertErrorChatMessage(ChatMessage message) {
        user.getChatNormalService().insertErrorChat(message);
    }

    public void deleteErrorChatMessage(ChatRoomNormal room, ChatMessage message) {
        user.getChatNormalService().deleteErrorChat(room, message);
    }

    public List<ChatMessage> getErrorChat(ChatRoomNormal room) {
        return user.getChatNormalService().selectErrorChats(room);
    }

    public void chatUserLeave(int userCode) {
        // The room with this user gets loginCode 2; if no room exists for the user, nothing
        // changes.
        ChatRoomNormal chatRoomNormal = getNormalChatRoomInfo(userCode);
        ErrorHandler.logDebug("탈퇴한 유령", "Chat.chatUserLeave - getNormalChatRoomInfo");
        if(chatRoomNormal != null) {
            chatRoomNormal.setLoginCode(2);
            ErrorHandler.logDebug("탈퇴한 유령", "Chat.chatUserLeave - setLoginCode");
            user.getChatRoomService().updateChatRoom(chatRoomNormal);
            ErrorHandler.logDebug("탈퇴한 유령", "Chat.chatUserLeave - update_chatroom");
        }
    }

    public ArrayList<Friend> getChatFriends() {
        return user.getFriendService().selectChatFriends();
    }

    public ArrayList<BurbleShareTarget> getBurbleShareTarget() {
        // Share targets come from the chat room store, while getChatFriends reads the friend
        // store.
        return user.getChatRoomService().getChatFriends();
    }

    public void setUpdate() {
        // isUpdating is a plain flag: these three methods set, clear and read it.
        isUpdating = true;
    }

    public void clearUpdate() {
        isUpdating = false;
    }

    public boolean isUpdate() {
        return isUpdating;
    }

}
