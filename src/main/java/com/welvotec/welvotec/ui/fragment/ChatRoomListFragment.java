/*
 * Shows the logged-in user's chat rooms in a list and opens a chat when a row is tapped.
 * onCreateView builds the list, the adapter and the empty view. onLogin subscribes to the user's
 * chat room stream and swaps each emitted list into that adapter. onResume asks the chats actor to
 * reload, and onDestroyView ends the subscription. The subscriber and the click listener both use
 * the adapter and mainActivity set in onCreateView, so that method has to run before room data
 * arrives.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.adapter.ChatListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Chat room list of the main screen (ThemeStatus.CHAT_LIST): the joined rooms that Chats
 * publishes, newest first; a row opens the chat with that room's partner.
 */
public class ChatRoomListFragment extends AuthenticatedFragment {
    /**
     * The full class name, used as the log tag when the room stream reports an error.
     */
    final String TAG = getClass().getName();

    ListView list_chat_rooms;
    View text_no_chat_room;
    ChatListAdapter chatListAdapter;
    MainActivity mainActivity;

    /**
     * Starts as an empty subscription, so onDestroyView can unsubscribe even if onLogin never ran.
     */
    private Subscription chatRoomSubscription = Subscriptions.empty();

    public ChatRoomListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_room_list, container, false);

        mainActivity = (MainActivity) getActivity();

        list_chat_rooms = (ListView) rootView.findViewById(R.id.list_chat_rooms);
        text_no_chat_room = rootView.findViewById(R.id.text_no_chat_room);

        chatListAdapter = new ChatListAdapter(mainActivity);
        list_chat_rooms.setAdapter(chatListAdapter);
        // While the adapter holds no rooms, the list hides itself and shows the no-chat-room text
        // instead.
        list_chat_rooms.setEmptyView(text_no_chat_room);

        list_chat_rooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatRoomNormal room = chatListAdapter.getChatRoom(position);
                // getChatRoom may return null for a position; then the tap does nothing.
                if (room != null) {
                    mainActivity.startChat(room.getAvatar());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onLogin(User user) {
        // Chats publishes from worker threads; the list is replaced on the main thread.
        chatRoomSubscription = user.getChats().getCurrentChatRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ChatRoomNormal>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under Rx rules an error ends the stream, so the list keeps its last data
                        // and gets no further updates through this subscription.
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(ArrayList<ChatRoomNormal> chatRooms) {
                        // Each emission is the whole room list and replaces the adapter's contents
                        // instead of merging with them. notifyDataSetChanged then redraws the rows
                        // and the empty view.
                        chatListAdapter.setData(chatRooms);
                        chatListAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread counts and last messages change while a chat is open, so the list is read again
        // each time the screen comes back.
        Optional<User> userOptional = MyApplication.getCurrentUser();
        // With no logged-in user, nothing is requested.
        if (userOptional.isPresent()) {
            userOptional.get().getChats().updateChatRoomList();
        }
    }

    public void scrollToFirst() {
        // The list exists only after onCreateView, so a call before that is ignored.
        if (list_chat_rooms != null) {
            list_chat_rooms.setSelection(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates from reaching an adapter whose views are gone.
        chatRoomSubscription.unsubscribe();
    }
}
