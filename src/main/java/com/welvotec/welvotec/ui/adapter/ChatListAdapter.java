/*
 * Feeds a list view with chat room rows built from the list handed in through setData. For each
 * row, getView inflates or reuses the item layout and stores its child views in shared fields. It
 * then fills in the avatar, name, unread badge, time label and a preview of the last message.
 * setNewMsgCount reads the badge field, so it works only when called after getView has assigned
 * that field. Tapping the avatar opens that room's user profile through the owning MainActivity,
 * and only while a current user is present.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ChatHelper;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter  {

    LayoutInflater mInflater;
    Context thisContext;
    MainActivity mainActivity;
    /**
     * Replaced wholesale by setData; it starts empty, so getCount returns 0 until data arrives.
     */
    private ArrayList<ChatRoomNormal> thisChatRoomNormals;
    /**
     * These view fields are reassigned on every getView call and point only at the row bound most
     * recently, so any helper that uses them must run inside getView after the lookups.
     */
    AvatarImageView btn_avatar;
    TextView text_chat_room_name;
    TextView text_new_msg_count;
    TextView text_latest_message;
    TextView text_time_chat_list_item;

    AlertDialog changeLocationShareDialog;

    /**
     * One MainActivity serves both as the Context for inflation and string lookups and as the
     * target that opens user profiles.
     */
    public ChatListAdapter(MainActivity thisContext) {
        thisChatRoomNormals = new ArrayList<>();
        this.thisContext = thisContext;
        mInflater = (LayoutInflater) this.thisContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mainActivity = thisContext;
    }

    /**
     * Keeps the given list by reference, without copying it and without calling
     * notifyDataSetChanged, so the view refreshes only when something else notifies it.
     */
    public void setData(ArrayList<ChatRoomNormal> chatRoomNormals) {
        thisChatRoomNormals = chatRoomNormals;
    }

    /**
     * An index at or past the end yields null instead of throwing, unlike getItem; with three
     * rooms, getChatRoom(3) returns null.
     */
    public ChatRoomNormal getChatRoom(int i){
        return i < thisChatRoomNormals.size() ? thisChatRoomNormals.get(i) : null;
    }

    @Override
    public int getCount() {
        return thisChatRoomNormals.size();
    }

    @Override
    public ChatRoomNormal getItem(int position) {
        return thisChatRoomNormals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chat_list, parent, false);
        }

        final ChatRoomNormal chat = thisChatRoomNormals.get(position);

        btn_avatar = (AvatarImageView)convertView.findViewById(R.id.img_avatar);
        text_chat_room_name = (TextView)convertView.findViewById(R.id.chat_room_name);
        text_new_msg_count = (TextView)convertView.findViewById(R.id.new_msg_count);
        text_latest_message = (TextView)convertView.findViewById(R.id.latest_message);
        text_time_chat_list_item = (TextView)convertView.findViewById(R.id.time_chat_list_item);

        // The avatar is loaded asynchronously, with 50 passed through to the factory unchanged.
        AvatarImageFactory2.setAvatarImageAsync(btn_avatar,chat.getAvatarCode(), 50);

        // The listener captures this row's chat and replaces any listener left on a recycled view,
        // so a tap opens the profile of the room now shown.
        btn_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Optional<User> optUser = MyApplication.getCurrentUser();
                if(optUser.isPresent()) {
                    mainActivity.openUserProfile(chat.getUserCode(), optUser.get());
                }
            }
        });

        text_chat_room_name.setText(chat.getName());

        // A failure while setting the badge is printed and swallowed, so the rest of the row still
        // binds.
        try{
            setNewMsgCount(chat.getUnreadCount());
        }catch (Exception ex){
            ex.printStackTrace();
        }

        String chatTime = WelvoTecDateTime.getTimeNewVersionWithTime(chat.getLastMessageTime());

        // When the date helper returns the pending label, that label is shown alone; otherwise the
        // result is wrapped, so "3 min" becomes the Last_Message string, "3 min" and the ago
        // string, joined by single spaces.
        if (chatTime.equals(thisContext.getString(R.string.pendding_status))) {
            text_time_chat_list_item.setText(chatTime);
        }
        else {
            String str = String.format("%s %s %s", thisContext.getString(R.string.Last_Message), chatTime, thisContext.getString(R.string.ago));
            text_time_chat_list_item.setText(str);
        }

        // Only types 1 and 7 produce preview text: type 1 shows the stored data as is, and type 7
        // shows the share title in parentheses after the send_burble_target label; any other type
        // leaves the preview empty.
        String msg_str = "";
        switch (chat.getLastMessageType()){
            case 1:
                msg_str = chat.getLastMessageData();
                break;

            case 7:
                String str_title = ChatHelper.getBurbleShareMessage(chat.getLastMessageData()).title;
                String str_build = String.format("(%s: %s)", thisContext.getString(R.string.send_burble_target), str_title);
                msg_str = str_build;
                break;
        }

        text_latest_message.setText(msg_str);

        // An empty or whitespace-only preview replaces the time label with the pending label; if
        // this check throws, the pending label is set anyway.
        try {
            if (msg_str.trim().length() == 0 && !chatTime.equals(thisContext.getString(R.string.pendding_status))) {
                text_time_chat_list_item.setText(R.string.pendding_status);
            }
        } catch (Exception e) {
            text_time_chat_list_item.setText(R.string.pendding_status);
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Zero hides the badge entirely, and any other count, negative included, is shown as its
     * decimal text, so 12 shows "12".
     */
    private void setNewMsgCount(int count){
        if(count == 0){
            text_new_msg_count.setVisibility(View.GONE);
        } else{
            text_new_msg_count.setVisibility(View.VISIBLE);
            text_new_msg_count.setText(Integer.toString(count));
        }
    }

    /**
     * Picks a toast from the error code taken from the throwable. Code 4419 also passes the room's
     * user code to the current user's handleLeavesUser when a user is present, and any other
     * unlisted code gets the network error message.
     */
    private void showErrorToast(ChatRoomNormal thisChatRoomNormal, Throwable e) {
        int errorCode = ErrorHandler.getErrorCode(e);
        if(errorCode == 4403){
            ErrorHandler.showToast(R.string.user_not_registered);
        } else if(errorCode == 4419){
            ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.Your_friend_leave_now));
            Optional<User> optUser = MyApplication.getCurrentUser();
            if(optUser.isPresent()){
                User user = optUser.get();
                user.handleLeavesUser(thisChatRoomNormal.getUserCode());
            }
        } else{
            ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.error_in_network));
        }

    }

    /**
     * Returns true and shows the friend-left toast only when the room's login code equals 2.
     */
    private boolean isLeaveUser(ChatRoomNormal thisChatRoomNormal) {
        if (thisChatRoomNormal.getLoginCode().intValue() == 2) {
            ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.Your_friend_leave_now));
            return true;
        } else {
            return false;
        }
    }

}
