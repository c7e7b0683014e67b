/*
 * Binds a list of notifications to rows of list_item_notification for the main activity's
 * notification panel. getView copies the item's type, codes, avatar code, name and unread count
 * into shared fields, then calls setLinkNotice or setEventNotice by GCM type to set the label and
 * row click listener, and finally wires the avatar and delete buttons. Those helpers read the
 * shared fields, so they must run after getView fills them. Clicks close the drawer and panel,
 * navigate or post a message to MainActivity, and delete the matching notice through the user's
 * models. A null or empty list is shown as one placeholder row that closes the panel.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Notification;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

public class NotificationAdapter  extends BaseAdapter {

    String TAG = getClass().getName();

    final User user;
    Context thisContext;

    LayoutInflater mInflater;

    MainActivity mainActivity;

    /**
     * Views of the row currently being bound; getView reassigns them on every call, so they only
     * point at the right row until the next row is bound.
     */
    View part_notification_item;
    AvatarImageView img_avatar;
    TextView btn_action;
    ImageView btn_delete;
    TextView text_date;

    View text_no_notification;


    /**
     * The constructor stores the caller's list itself rather than a copy, so changes the caller
     * makes to it appear on the next bind.
     */
    ArrayList<Notification> notifications = new ArrayList<Notification>();

    // param
    int notice_type;
    /**
     * Per-row values copied out of the current notification in getView and read by the set*
     * helpers. Every row overwrites them, so click listeners copy any they need into final locals.
     */
    int mng_cd;
    int user_mng_cd;
    String avtrCode;
    int gcm_type;
    long idx;
    int nCount;
    String nicknm;

    public NotificationAdapter(Context context, ArrayList<Notification> notification_list, User user){

        this.thisContext = context;

        this.user = user;

        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException.
        this.mainActivity = (MainActivity) context;

        mInflater = (LayoutInflater)this.thisContext.getSystemService(this.thisContext.LAYOUT_INFLATER_SERVICE);

        this.notifications = notification_list;
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as one row so the list still shows the placeholder that
        // getView builds. An empty list gives 1 and a list of 3 gives 3.
        if(notifications==null){
            return 1;
        }
        else{
            if(notifications.size()==0){
                return 1;
            }
            else {
                return notifications.size();
            }
        }

    }

    @Override
    public Notification getItem(int i) {
        if(notifications==null){
            return null;
        }
        else{
            return notifications.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are, so visibility, text and listeners may still hold
        // an earlier item's state unless the code below overwrites them.
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_notification,parent,false);
        }

        part_notification_item = view.findViewById(R.id.part_notification_item);
        img_avatar = (AvatarImageView) view.findViewById(R.id.img_avatar_notice);
        btn_action = (TextView)view.findViewById(R.id.btn_action);
        text_date = (TextView)view.findViewById(R.id.text_date);
        btn_delete = (ImageView)view.findViewById(R.id.btn_delete);
        text_no_notification = view.findViewById(R.id.text_no_notification);


        // 리스트가 비지 않았다면 인젹스 접근해서 아이템 정보 받아와서 화면에 뿌린다
        if(notifications!=null&&notifications.size()!=0) {

            // Both visibilities are set each time because a recycled row may have been the
            // placeholder before.
            part_notification_item.setVisibility(View.VISIBLE);
            text_no_notification.setVisibility(View.GONE);

            // 노티피케이션 아이템 정보

            // 공통 정보
            notice_type = notifications.get(position).getNotificationType();
            // These fields must be filled before the switch and setAvatarBtn below, which read
            // them instead of taking parameters.
            mng_cd = notifications.get(position).getNotificationCode(); // burble or room
            user_mng_cd = notifications.get(position).getUserCode();
            avtrCode = notifications.get(position).getAvatarCode();
            gcm_type = notifications.get(position).getGCMType();
            nCount = notifications.get(position).getUnreadCount();
            nicknm = notifications.get(position).getName();
            // The created time goes through Double.valueOf before it is formatted, with its clock
            // time, for the date label.
            text_date.setText(WelvoTecDateTime.getTimeNewVersionWithTime(Double.valueOf(notifications.get(position).getCreatedTime())));


            // 타입에 따라 아이템 동작 변경
            switch (notifications.get(position).getGCMType()) {
                // GCM type 0 goes to setLinkNotice, whose cases open a chat room, and type 2 goes
                // to setEventNotice. Any other type sets neither the label nor the row click
                // listener here.
                case 0:
                    setLinkNotice(position);
                    break;

                case 2:
                    setEventNotice(position);
                    break;
            }

            ErrorHandler.logDebug(getClass().getName(), notifications.get(position).toString());
            // Runs for every row type, after the avatar code and user code it reads have been set.
            setAvatarBtn();
            setDeleteBtn(position);
        }
        else // 노티피케이션 리스트가 비었을때는 빈 목록 뷰만 보여준다
        {
            part_notification_item.setVisibility(View.GONE);
            text_no_notification.setVisibility(View.VISIBLE);
            // Tapping the placeholder only closes the notification panel.
            text_no_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.closeNotification();
                }
            });
        }

        return view;
    }

    /**
     * Chooses the label and click action by notice_type, which getView must set first; types
     * outside 1 to 5 leave the row untouched. Most labels are the sender name, a string resource
     * and an unread suffix. An unread count of 3 gives "(+3)", and 1 or 0 gives an empty suffix.
     */
    private void setEventNotice(final int position){
        if(notice_type==1){ // 버블 리플 노티스
            // Copied into a final local because the listener runs later, after other rows have
            // overwritten the field.
            final int mng_cd = this.mng_cd;
            final int parent_code = notifications.get(position).getExtensionCode();
            String countDisplay = "";

            if(notifications.get(position).getUnreadCount()>1){
                countDisplay = "(+"+ notifications.get(position).getUnreadCount()+")";
            }
            btn_action.setText(nicknm + thisContext.getString(R.string.str_notice_1) +countDisplay);
            part_notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeLeftDrawer();
                    mainActivity.closeNotification();
                    // The cached burble and its parent are dropped before opening, so the detail
                    // view starts from an empty burble that holds only the two codes. This click
                    // deletes no notice.
                    user.getBurbleDetailActor().deleteBurbleAndParentCache(mng_cd, parent_code);
                    BurbleManager.goBurbleDetailView(mainActivity, Burble.createEmpty(mng_cd, parent_code));

                }
            });
        }
        else if(notice_type==2) { // 링크 리플 노티스
            final int mng_cd = this.mng_cd;

            String countDisplay = "";
            if (notifications.get(position).getUnreadCount() > 1) {
                countDisplay = "(+" + notifications.get(position).getUnreadCount() + ")";
            }
            btn_action.setText(nicknm + thisContext.getString(R.string.str_notice_4) + countDisplay);
            part_notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeLeftDrawer();
                    mainActivity.closeNotification();

                    // This listener looks up the notification by position at click time instead of
                    // using values captured at bind time.
                    Burble burble = new Burble();
                    burble.setBurbleCode(notifications.get(position).getNotificationCode());
                    burble.setParentCode(notifications.get(position).getExtensionCode());
                    // Navigation is posted to MainActivity as a message, with the burble's event
                    // code and parent code as a pair.
                    MainActivity.addMessage(new MessageData("goEventByNotification",
                            Pair.create(burble.getEventCode(),burble.getParentCode())));

                    user.getNotificationModel().deleteNoticeLink(notifications.get(position).getNotificationCode(),
                            notifications.get(position).getExtensionCode(),
                            notifications.get(position).getUserCode());
                    // Each notice delete in this adapter is followed by update so the notification
                    // model refreshes.
                    user.getNotificationModel().update();
                }
            });

        }
        else if(notice_type==3) { // 팝드 버블 노티스
            String countDisplay = "";
            if (notifications.get(position).getUnreadCount() > 1) {
                countDisplay = "(+" + notifications.get(position).getUnreadCount() + ")";
            }
            // This label has no sender name in front of it.
            btn_action.setText(thisContext.getString(R.string.str_notice_3) +countDisplay);

            part_notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeLeftDrawer();
                    mainActivity.closeNotification();
                    // The popped-burble list is opened by a message with no payload. The delete
                    // call that follows takes no codes.
                    MainActivity.addMessage(new MessageData("goPoppedBurbleList",null));
                    user.getNotificationModel().deleteNoticePoppedBurble();
                    user.getNotificationModel().update();
                }
            });
        }
        else if(notice_type==4) { // 멘션 노티스
            final int mng_cd = this.mng_cd;
            final int parent_code = notifications.get(position).getExtensionCode();
            String countDisplay = "";
            if (notifications.get(position).getUnreadCount() > 1) {
                countDisplay = "(+" + notifications.get(position).getUnreadCount() + ")";
            }
            btn_action.setText(nicknm + thisContext.getString(R.string.str_notice_5) +countDisplay);
            part_notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeLeftDrawer();
                    mainActivity.closeNotification();
                    // Opens the burble the same way as the reply case, then deletes the mention
                    // notice for these two codes.
                    user.getBurbleDetailActor().deleteBurbleAndParentCache(mng_cd, parent_code);
                    BurbleManager.goBurbleDetailView(mainActivity, Burble.createEmpty(mng_cd, parent_code));
                    user.getNotificationModel().deleteNoticeMentionAtMe(mng_cd,parent_code);
                    user.getNotificationModel().update();
                }
            });
        }
        else if(notice_type==5) { // 버블 근처 노티스
            final int mng_cd = this.mng_cd;
            final int parent_code = notifications.get(position).getExtensionCode();
            String countDisplay = "";
            if (notifications.get(position).getUnreadCount() > 1) {
                countDisplay = "(+" + notifications.get(position).getUnreadCount() + ")";
            }
            btn_action.setText(nicknm + thisContext.getString(R.string.str_notice_6) +countDisplay);
            part_notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeLeftDrawer();
                    mainActivity.closeNotification();
                    user.getBurbleDetailActor().deleteBurbleAndParentCache(mng_cd, parent_code);
                    BurbleManager.goBurbleDetailView(mainActivity, Burble.createEmpty(mng_cd, parent_code));
                    // Deletes the nearby notice for the same burble and parent codes that were
                    // just opened.
                    user.getNotificationModel().deleteNoticeBurbleNearby(mng_cd, parent_code);
                    user.getNotificationModel().update();
                }
            });
        }
    }

    /**
     * Handles GCM type 0. Notice types 1 and 7 both open the chat room named by the notification
     * code and differ only in label text; other types leave the row untouched.
     */
    private void setLinkNotice(final int position){
        // Captured at bind time, as the codes in setEventNotice are.
        final String nicknm = this.nicknm;
        // 채팅 메시지 노티스
        if(notice_type==1){
            String countDisplay = "";
            if (notifications.get(position).getUnreadCount() > 1) {
                countDisplay = "(+" + notifications.get(position).getUnreadCount() + ")";
            }
            btn_action.setText(nicknm + thisContext.getString(R.string.struck_chat_notice) +countDisplay);
            part_notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeLeftDrawer();
                    mainActivity.closeNotification();

                    // The room is built from the notification code and the sender name, then
                    // handed to MainActivity in a createNormalRoom message. This click deletes no
                    // notice.
                    ChatRoomNormal chatRoomNormal = new ChatRoomNormal();
                    chatRoomNormal.setRoomCode(notifications.get(position).getNotificationCode());
                    chatRoomNormal.setName(nicknm);
                    MainActivity.addMessage(new MessageData("createNormalRoom",chatRoomNormal));
                }
            });
        }
        else if(notice_type==7){ // 챗방 block (속마음) 알람
            String countDisplay = "";
            if (notifications.get(position).getUnreadCount() > 1) {
                countDisplay = "(+" + notifications.get(position).getUnreadCount() + ")";
            }
            btn_action.setText(nicknm + thisContext.getString(R.string.str_notice_7) +countDisplay);
            part_notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeLeftDrawer();
                    mainActivity.closeNotification();

                    ChatRoomNormal chatRoomNormal = new ChatRoomNormal();
                    chatRoomNormal.setRoomCode(notifications.get(position).getNotificationCode());
                    chatRoomNormal.setName(nicknm);
                    MainActivity.addMessage(new MessageData("createNormalRoom",chatRoomNormal));

                }
            });
        }
    }

    /**
     * Only sets up the avatar, which reads avtrCode and user_mng_cd from the shared fields.
     */
    private void setFriendsNotice(){
        setAvatarBtn();
    }



    /**
     * Collapses the avatar by setting its layout width to zero, sets a fixed label and makes a row
     * tap only close the left drawer.
     */
    private void setSettingsNotice()
    {
        // 이미지 숨기기
        img_avatar.getLayoutParams().width = 0;
        btn_action.setText("Notification");
        part_notification_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.closeLeftDrawer();
            }
        });

    }

    private void setAvatarBtn(){
        // Starts an asynchronous avatar load for avtrCode into the current row's image view.
        AvatarImageFactory2.setAvatarImageAsync(img_avatar, avtrCode, 50);

        // Copied so the listener keeps this row's user code after the field moves on to other
        // rows.
        final int target_user_mng_cd = user_mng_cd;
        // A user code of -1 means there is no profile to open. In that case the listener that a
        // recycled row kept is dropped.
        if(user_mng_cd!=-1){
            img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.closeNotification();
                    // Closes the panel first, then opens the profile with the Normal citizen type.
                    user.goUserProfile(mainActivity, target_user_mng_cd, AvatarImageFactory2.CitizenType.Normal);
                }
            });
        }else{
            img_avatar.setOnClickListener(null);
        }
    }

    /**
     * The listener reads the notification at click time and routes by GCM type, then by
     * notification type. Type 0 deletes through the user's chats and type 2 through the
     * notification model. For example, GCM 2 with notification type 4 calls
     * deleteNoticeMentionAtMe with the notification and extension codes.
     */
    private void setDeleteBtn(final int position){
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErrorHandler.logDebug(TAG, notifications.get(position).toString());
                if( notifications.get(position).getGCMType() == 0) // 채팅에 대한 업데이트
                {
                    if(notifications.get(position).getNotificationType() == 1) // 채팅 메시지
                    {
                        user.getChats().deleteChatMessageAlram(notifications.get(position).getNotificationCode());
                    }
                    else if(notifications.get(position).getNotificationType() == 7) // 속마음
                    {
                        ErrorHandler.logDebug(TAG, notifications.toString());
                        // This chat case needs both the notification code and the extension code.
                        user.getChats().deleteChatRoomShareBurble(notifications.get(position).getNotificationCode(), notifications.get(position).getExtensionCode());
                    }
                }
                else if( notifications.get(position).getGCMType() == 2) // 버블, 링크에 대한 업데이트
                {
                    if(notifications.get(position).getNotificationType() == 1) // 답글 업데이트
                    {
                        // The reply delete takes the notification code and user code, not the
                        // extension code.
                        user.getNotificationModel().deleteNoticeReply(notifications.get(position).getNotificationCode(), notifications.get(position).getUserCode());
                    }
                    else if(notifications.get(position).getNotificationType() == 2) // 링크 업데이트
                    {
                        user.getNotificationModel().deleteNoticeLink(notifications.get(position).getNotificationCode(), notifications.get(position).getExtensionCode(), notifications.get(position).getUserCode());
                    }
                    else if(notifications.get(position).getNotificationType() == 3)  // 팝잉 버블 업데이트
                    {
                        user.getNotificationModel().deleteNoticePoppedBurble();
                    }
                    else if(notifications.get(position).getNotificationType() == 4) // 멘션 업데이트
                    {
                        user.getNotificationModel().deleteNoticeMentionAtMe(notifications.get(position).getNotificationCode(), notifications.get(position).getExtensionCode());
                    }
                    else if(notifications.get(position).getNotificationType() == 5) // 버블 근처 업데이트
                    {
                        user.getNotificationModel().deleteNoticeBurbleNearby(notifications.get(position).getNotificationCode(), notifications.get(position).getExtensionCode());
                    }
                }
                // The refresh runs on every delete tap, including type combinations that matched
                // no branch.
                user.getNotificationModel().update();
            }
        });
    }

}
