/*
 * Feeds a ListView of chat rows from a LinkedList of ChatMessage, using one row layout whose
 * sections are shown or hidden for each message. When more history can be loaded or a problem is
 * flagged, one extra row sits at position 0, and every later position maps to list index
 * position−1. getView recycles rows through ViewHolder, and setData picks a renderer by message
 * type and, for types 1 and 7, by whether the sender is the current user. The renderers attach the
 * package's click and long-click listener classes. These read the adapter's package-private
 * context, list, clipboard and resend listener to copy text, open shared items, or delete and
 * resend failed messages.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.ui.ChatResendListener;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ChatHelper;
import com.welvotec.welvotec.util.ChatHelper.BurbleShareMessage;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.LinkedList;

public class NormalChatItemListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list by reference. The delete and
     * resend listeners remove entries from it directly and then call notifyDataSetChanged.
     */
    LinkedList<ChatMessage> chatMessages = new LinkedList<ChatMessage>();
    /**
     * When true, the extra top row shows the retry button wired to retryListener; this wins over
     * haveMoreItem when both are set.
     */
    boolean haveProblem = false;
    /**
     * Starts true, so a new adapter reports one row more than the list holds and draws a load-more
     * button at position 0 until setHaveMoreItem(false) is called.
     */
    boolean haveMoreItem = true;
    LayoutInflater mInflater;
    Context context;
    private final User user;
    ChatResendListener chatResendListener;
    Bitmap avtr_image;
    String nick_name;
    View.OnClickListener retryListener;
    /**
     * Shared by the copy listeners, which put bubble text on it as plain-text clips.
     */
    final ClipboardManager clipboardManager;

    /**
     * NormalChatItemListAdapter 생성자
     * @param context 상위 actiivty 의 this 여야 함
     * @param chatMessages 초기 출력될 chatMessages
     * @param chatResendListener 전송 실패 메시지의 삭제, 재전송을 처리할 리스너
     * @param avtr_image : 자신 사진
     * @param nick_name : 닉네임
     * @param user 내 메시지인지 구분할 현재 사용자
     */
    public NormalChatItemListAdapter(Context context, LinkedList<ChatMessage> chatMessages,
                                     ChatResendListener chatResendListener, Bitmap avtr_image, String nick_name, User user) {
        // The context must be able to host an AlertDialog, because the long-click listeners build
        // their option dialogs from adapter.context.
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chatMessages = chatMessages;
        this.context = context;
        this.user = user;
        this.chatResendListener = chatResendListener;
        this.avtr_image = avtr_image;
        this.nick_name = nick_name;
        this.clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 로딩중 표시될 아이템이 있는지 설정한다. 아이템이 있으면 추가로 아이템 한개가 출력된다.
     * @param b haveMoreItem에 설정 될값
     */
    public void setHaveMoreItem(boolean b){
        this.haveMoreItem = b;
        // A redraw is needed here because getCount changes by one when this flag flips.
        this.notifyDataSetChanged();

    }


    public boolean isHaveMoreItem() {
        return haveMoreItem;
    }

    /**
     * 문제가 있는 처리가 있을때 나타나는 조건문, 문제가 있는 아이템이 있으면 추가로 아이템 한개가 출력된다.
     * @param b haveProblem에 설정 될값
     * @param listener 문제가 있을때 나타나는 retry 버튼에 들어 갈 리스너
     */
    public void setHaveProblem(boolean b, View.OnClickListener listener){
        this.haveProblem = b;
        // The listener is stored even when b is false; it is only attached when the extra row is
        // drawn with haveProblem set.
        this.retryListener = listener;
        this.notifyDataSetChanged();
    }

    public boolean isHaveProblem() {
        return haveProblem;
    }


    @Override
    public int getCount() {
        // Either flag adds exactly one row, never two; for example, 5 messages with both flags set
        // give a count of 6.
        if(haveMoreItem || haveProblem)
            return chatMessages.size()+1;
        else
            return chatMessages.size();
    }

    @Override
    public ChatMessage getItem(int i) {
        // Undoes the offset of the extra top row. With a flag set, position 0 becomes -1 and
        // yields null, and position 1 yields list index 0.
        if(haveMoreItem || haveProblem)
            i--;
        if(i == -1)
            return null;
        else
            return chatMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the id, so ids shift when messages are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled view without a ViewHolder tag is inflated fresh; otherwise the cached child
        // views are reused. Because views are reused, every renderer below hides each section it
        // does not use.
        if(view == null || view.getTag() == null){
            view = mInflater.inflate(R.layout.list_item_chat_normal, viewGroup, false);
            holder = new ViewHolder();
            holder.make(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // This is the same offset as in getItem. From here on, i is an index into chatMessages, or
        // -1 for the extra row.
        if(haveMoreItem || haveProblem)
            i--;
        if(i==-1){
            // Retry takes precedence over load-more when both flags are set.
            if(this.haveProblem) {
                holder.part_my_chat.setVisibility(View.GONE);
                holder.part_other_chat.setVisibility(View.GONE);
                holder.text_notice_content.setVisibility(View.GONE);
                holder.btn_load_more.setVisibility(View.GONE);
                holder.btn_retry_chat_item_normal.setVisibility(View.VISIBLE);
                // The listener is reattached on each bind, since a recycled row may last have
                // carried a different listener.
                holder.btn_retry_chat_item_normal.setOnClickListener(this.retryListener);
            }else {
                holder.part_my_chat.setVisibility(View.GONE);
                holder.part_other_chat.setVisibility(View.GONE);
                holder.text_notice_content.setVisibility(View.GONE);
                holder.btn_load_more.setVisibility(View.VISIBLE);
                holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
            }
        }else {
            setData(holder, i);
        }
        return view;

    }

    private void setData(ViewHolder holder, int position) {
        // Types 98 and 0 both render as a date separator. Types not listed fall to the default,
        // which shows the raw message body as a notice line.
        switch (chatMessages.get(position).getMessageType()){
            case 98:
            case 0:
                setTimeLineMessage(holder, position);
                break;
            case 99:
                setBookmarkMessage(holder, position);
                break;
            case 1:
                // Types 1 and 7 split on whether the sender's user code equals the current user's
                // management code, which chooses the own section or the other section of the
                // layout.
                if (chatMessages.get(position).getUserCode() == user.getUserMngCd()) {
                    setMyMessage(holder, position);
                } else {
                    setFriendMessage(holder, position);
                }
                break;
            case 2:
                setJoinMessage(holder, position);
                break;
            case 3:
                setInviteMessage(holder, position);
                break;
            case 4:
                setLeaveMessage(holder, position);
                break;
            // Type 7 is a shared link and uses the same own-or-other test as type 1.
            case 7:
                if (chatMessages.get(position).getUserCode() == user.getUserMngCd()) {
                    setMyLinkShareMessage(holder, position);
                } else {
                    setOtherLinkShareMessage(holder, position);
                }
                break;
            default:
                setDefaultMessage(holder, position);
                break;
        }

    }

    private void setMyLinkShareMessage(ViewHolder holder, int position) {
        // Parses the share payload from the message. Its title fills the link box, and the whole
        // object goes to the tap listener for navigation.
        BurbleShareMessage msg = ChatHelper.getBurbleShareMessage(chatMessages.get(position));
        ErrorHandler.logDebug(getClass().getName(), msg.toString());

        holder.part_my_chat.setVisibility(View.VISIBLE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.GONE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        // Own link shares always show the time and hide the spinner and failure buttons, whatever
        // the message's send status.
        holder.text_my_time.setText(WelvoTecDateTime.getChatDisplayTime(chatMessages.get(position).getCreatedTime()));
        holder.text_my_time.setVisibility(View.VISIBLE);
        holder.progress_send.setVisibility(View.GONE);
        holder.part_send_fail_buttons.setVisibility(View.GONE);
        holder.text_my_content.setTextColor(context.getResources().getColor(R.color.white));
        // The caption is a fixed string resource, not the message body.
        holder.text_my_content.setText(R.string.chat_sharebrl);
        holder.part_my_share_link.setVisibility(View.VISIBLE);
        holder.text_my_share_link.setText(msg.title);
        // New listeners are created on each bind so they capture this row's share and holder, not
        // those of the row's previous occupant.
        holder.part_my_share_link.setOnClickListener(new MyShareLinkClickListener(this, msg));
        holder.part_my_content_normal.setOnLongClickListener(new MyLinkShareLongClickListener(this, holder));
    }

    private void setOtherLinkShareMessage(ViewHolder holder, int position) {
        BurbleShareMessage msg = ChatHelper.getBurbleShareMessage(chatMessages.get(position));
        ErrorHandler.logDebug(getClass().getName(), msg.toString());

        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.VISIBLE);
        holder.text_notice_content.setVisibility(View.GONE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_other_time.setText(WelvoTecDateTime.getChatDisplayTime(chatMessages.get(position).getCreatedTime()));
        holder.text_other_content.setText(R.string.chat_sharebrl);
        holder.part_other_share_link.setVisibility(View.VISIBLE);
        holder.text_other_share_link.setText(msg.title);
        holder.part_other_share_link.setOnClickListener(new OtherShareLinkClickListener(this, msg));
        holder.part_other_content_normal.setOnLongClickListener(new OtherLinkShareLongClickListener(this, holder));
    }

    private void setDefaultMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        // Fallback for unknown types: the message body goes into the notice line.
        holder.text_notice_content.setText(chatMessages.get(position).getMessage());
    }

    private void setBookmarkMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_notice_content.setText(R.string.chat_bookmark);
    }

    private void setTimeLineMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        // Separator rows show the message's creation time in the list date format, not the
        // per-bubble time format.
        holder.text_notice_content.setText(WelvoTecDateTime.getChatListDisplayTime(chatMessages.get(position).getCreatedTime()));
    }

    private void setPublicResetMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_notice_content.setText(
                context.getResources().getString(R.string.chat_public_reset)+" > "+chatMessages.get(position).getSenderName()
        );
    }

    private void setPublicSetMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_notice_content.setText(
                context.getResources().getString(R.string.chat_public_set)+" > "+chatMessages.get(position).getSenderName()
        );
    }

    private void setLeaveMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_notice_content.setText(
                context.getResources().getString(R.string.chat_leave)+" > "+chatMessages.get(position).getSenderName()
        );
    }

    private void setInviteMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_notice_content.setText(
                context.getResources().getString(R.string.chat_invite)+" > "+chatMessages.get(position).getSenderName()
        );
    }

    private void setJoinMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.VISIBLE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        // For a type 2 message with sender name "abc", the line reads the chat_join string
        // followed by " > abc"; the invite, leave and public notices follow the same pattern.
        holder.text_notice_content.setText(
                context.getResources().getString(R.string.chat_join)+" > "+chatMessages.get(position).getSenderName()
        );
    }

    private void setFriendMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.GONE);
        holder.part_other_chat.setVisibility(View.VISIBLE);
        holder.text_notice_content.setVisibility(View.GONE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_other_time.setText(WelvoTecDateTime.getChatDisplayTime(chatMessages.get(position).getCreatedTime()));
        holder.text_other_content.setText(chatMessages.get(position).getMessage());
        // Hides the link box in case this recycled row last showed a share message.
        holder.part_other_share_link.setVisibility(View.GONE);
        holder.part_other_content_normal.setOnLongClickListener(new OtherMessageLongClickListener(this, holder));
    }

    private void setMyMessage(ViewHolder holder, int position) {
        holder.part_my_chat.setVisibility(View.VISIBLE);
        holder.part_other_chat.setVisibility(View.GONE);
        holder.text_notice_content.setVisibility(View.GONE);
        holder.btn_load_more.setVisibility(View.GONE);
        holder.btn_retry_chat_item_normal.setVisibility(View.GONE);
        holder.text_my_time.setText(WelvoTecDateTime.getChatDisplayTime(chatMessages.get(position).getCreatedTime()));


        // Each case sets the time, spinner, failure buttons and bubble background together, so a
        // recycled row never keeps the state of the previous status.
        switch(chatMessages.get(position).getSendStatus()) {
            // 기본상태
            case 1:
                holder.text_my_time.setVisibility(View.VISIBLE);
                holder.progress_send.setVisibility(View.GONE);
                holder.part_send_fail_buttons.setVisibility(View.GONE);
                holder.part_my_content_normal.setBackgroundResource(R.drawable.chat_bubble_shape);
                break;
            // 메시지 전송 중
            case 0:
                holder.text_my_time.setVisibility(View.GONE);
                holder.progress_send.setVisibility(View.VISIBLE);
                holder.part_send_fail_buttons.setVisibility(View.GONE);
                holder.part_my_content_normal.setBackgroundResource(R.drawable.chat_bubble_shape);
                break;
            // 보내기에 실패함 재전송 가능
            case -1:
                holder.text_my_time.setVisibility(View.GONE);
                holder.progress_send.setVisibility(View.GONE);
                holder.part_send_fail_buttons.setVisibility(View.VISIBLE);
                holder.part_my_content_normal.setBackgroundResource(R.drawable.chat_unshape_bubble_shape);
                // The position passed is the chatMessages index, already shifted past the extra
                // row, which is what the delete and resend listeners index into.
                holder.btn_delete_message.setOnClickListener(new DeleteMessageClickListener(this, position));
                holder.btn_send_again.setOnClickListener(new SendAgainClickListener(this, position));
                break;
        }

        holder.text_my_content.setText(chatMessages.get(position).getMessage());
        holder.part_my_share_link.setVisibility(View.GONE);
        // A long press on the bubble opens the copy dialog. The dialog reads the text back from
        // this holder, not from the message.
        holder.part_my_content_normal.setOnLongClickListener(new MyMessageLongClickListener(this, holder));

    }


    public void setAvtrImage(Bitmap avtr_image) {
        this.avtr_image = avtr_image;
    }

    public void setNickName(String nick_name) {
        this.nick_name = nick_name;
    }

    final void goBurbleItem(Context context, BurbleShareMessage msg) {
        // A burbleCode of zero or less means there is nothing to open, so the tap is ignored.
        if (msg.burbleCode > 0) {
            // Passes an object built by Burble.createEmpty from the share's burbleCode and
            // parentCode to BurbleManager's detail-view launcher.
            BurbleManager.goBurbleDetailView(context, Burble.createEmpty(msg.burbleCode, msg.parentCode));
        }
    }

    /**
     * Caches the child views of one list_item_chat_normal row, so findViewById runs once per
     * inflated row; the holder is stored as that row's tag.
     */
    static class ViewHolder {
        View part_my_chat, part_other_chat, btn_load_more, btn_retry_chat_item_normal, part_my_share_link, part_other_share_link;
        LinearLayout part_my_content_normal, part_send_fail_buttons, part_other_content_normal;
        ImageButton btn_delete_message, btn_send_again;
        TextView text_my_time, text_other_time, text_my_content, text_notice_content, text_other_content, text_my_share_link, text_other_share_link;
        ProgressBar progress_send;

        /**
         * Must be called on a view inflated from list_item_chat_normal. Plain View fields are kept
         * where only visibility or click handling is needed.
         */
        public void make(View view) {
            this.part_my_chat                 = view.findViewById(R.id.part_my_chat);
            this.part_my_content_normal       = (LinearLayout)view.findViewById(R.id.part_my_content_normal);
            this.text_my_content              = (TextView) view.findViewById(R.id.text_my_content);
            this.part_my_share_link           = view.findViewById(R.id.part_my_share_link);
            this.text_my_share_link           = (TextView) view.findViewById(R.id.text_my_share_link);
            this.text_my_time                 = (TextView) view.findViewById(R.id.text_my_time);
            this.progress_send                = (ProgressBar) view.findViewById(R.id.progress_send);
            this.part_send_fail_buttons       = (LinearLayout)view.findViewById(R.id.part_send_fail_buttons);
            this.btn_delete_message           = (ImageButton) view.findViewById(R.id.btn_delete_message);
            this.btn_send_again               = (ImageButton) view.findViewById(R.id.btn_send_again);
            this.part_other_chat              = view.findViewById(R.id.part_other_chat);
            this.text_other_time              = (TextView) view.findViewById(R.id.text_other_time);
            this.part_other_content_normal    = (LinearLayout)view.findViewById(R.id.part_other_content_normal);
            this.text_other_content           = (TextView) view.findViewById(R.id.text_other_content);
            this.part_other_share_link        = view.findViewById(R.id.part_other_share_link);
            this.text_other_share_link        = (TextView) view.findViewById(R.id.text_other_share_link);
            this.text_notice_content          = (TextView) view.findViewById(R.id.text_notice_content);
            this.btn_load_more                = view.findViewById(R.id.btn_load_more);
            this.btn_retry_chat_item_normal   = view.findViewById(R.id.btn_retry_chat_item_normal);
        }
    }
}
