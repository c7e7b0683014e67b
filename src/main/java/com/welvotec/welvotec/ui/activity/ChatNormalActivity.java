/*
 * Shows a one-to-one chat with the avatar passed in the intent, keeps its messages in a list, and
 * sends, resends and pages through them. onCreate reads the target; onLogin, which uses it, sets
 * up the views, the subscriptions and a background retry loop. Sent and received messages both
 * arrive through the user's normal-chat publish subject, and one subscriber merges them into
 * chatMessages on the main thread. Older pages come from prependData through oldChatMessages and
 * are put at the front. Failed sends wait in retryMessages until the loop or a one-off drain
 * thread sends them again through sendRetry; onDestroy sets bExit and unsubscribes.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.BackToMainErrorExecutor;
import com.welvotec.welvotec.ui.ChatResendListener;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.ui.ErrorResponse;
import com.welvotec.welvotec.ui.LogoutErrorExecutor;
import com.welvotec.welvotec.ui.adapter.NormalChatItemListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ChatNormalActivity extends AuthenticatedActivity implements ChatResendListener {

    /**
     * Key for the target Avatar parcelable, read from the launching intent and written to and read
     * from saved instance state.
     */
    public static final String EXTRA_CHAT_TARGET_AVATAR = "chatTargetAvatar";

    final String TAG = this.getClass().getSimpleName();

    Avatar chatTarget;

    NormalChatItemListAdapter messageAdapter;
    /**
     * Rows the adapter draws; the adapter gets this same list, so every edit needs
     * notifyDataSetChanged. Besides real messages it can hold date notices (type 98) and divider
     * lines (type 0) added at the front.
     */
    LinkedList<ChatMessage> chatMessages = new LinkedList<ChatMessage>();

    /**
     * Messages waiting to be sent again, in send order. It is read and written from the UI thread,
     * the retry loop thread and the drain thread, and its add, remove, getFirst and contains calls
     * run inside synchronized (retryMessages).
     */
    private LinkedList<ChatMessage> retryMessages = new LinkedList<ChatMessage>();
    /**
     * Held by sendRetry for the whole blocking send, so the retry loop and the drain thread cannot
     * send the same head message at the same time.
     */
    private final Object retrySendLock = new Object();

    /**
     * Raw scroll-state changes from the list listener, throttled in onLogin before they can
     * trigger a page load.
     */
    PublishSubject<Integer> scrolling = PublishSubject.create();
    /**
     * Tells the main thread that the first page is ready. A present value reveals and scrolls the
     * list. An absent value only reveals it and shows a toast when nothing was loaded. The only
     * value this class publishes is Optional.of(true).
     */
    PublishSubject<Optional<Boolean>> moreChatMessages = PublishSubject.create();
    public Observable<Optional<Boolean>> getMoreChatMessages() {return moreChatMessages;}

    /**
     * Batches of older messages from prependData; a server batch is emitted on a background
     * thread, so the subscriber moves to the main thread before touching chatMessages.
     */
    PublishSubject<ArrayList<ChatMessage>> oldChatMessages = PublishSubject.create();
    private Observable<ArrayList<ChatMessage>> getOldChatMessages() {return oldChatMessages.asObservable();}

    private Subscription chatMessageSubscription;
    private Subscription chatMessageOldSubscription;
    private Subscription chatMessageMoreSubscription;

    /**
     * True when the last older-page request went to the server or enterFirstTime found more to
     * fetch. The scroll handler loads more only while it is true, so after a local page only a tap
     * on the top row loads the next.
     */
    boolean isServerDownload = false;
    /**
     * Set by chatError after a failed load, so the retry loop publishes the -1 redraw marker. The
     * main subscriber and startChatting clear it.
     */
    boolean isReload = false;

    /**
     * Set only in onDestroy; it ends the retry loop at its next check and makes the first-page
     * subscriber ignore late signals.
     */
    boolean bExit = false;
    /**
     * True while a drain thread started by sendMessage is running, so only one is started at a
     * time.
     */
    boolean bPreProcess = false;
    boolean bRetryProcess = false;

    boolean isBlockedUser = false;

    ListView list_chat_messages;
    LoadingView loading_view_normal_chat;
    EditText edit_text_input_chat;
    private Button btn_send_chat;

    private LinearLayout btn_back_chat;

    private ImageButton btn_show_additional_menu_chat_normal;

    private AvatarImageView img_avatar_chat_normal;
    private AvatarImageView btn_my_avatar;

    private TextView text_nickname;

    private TextView text_status_chat_normal;
    TextView text_message;

    ChatRoomNormal thisLink;
    private Bitmap avtr_image;
    private String nickName;

    final Comparator<ChatMessage> chatMessageComparator = new Comparator<ChatMessage>() {
        @Override
        public int compare(ChatMessage lhs, ChatMessage rhs) {
            if (lhs == null || rhs == null) return 0;
            return (int) (lhs.getCreatedTime() - rhs.getCreatedTime());
        }
    };

    /**
     * Error hook for older-message loads and the ErrorResponse built in onStart. Any throwable
     * scrolls to the bottom, asks the retry loop for a redraw and is logged. The coded and network
     * callbacks do nothing.
     */
    final ErrorExecutor chatError = new ErrorExecutor() {
        @Override
        public void throwError(User user, Throwable e) {
            ChatNormalActivity.this.startChatting();
            isReload = true;
            ErrorHandler.logDebug(TAG, e.getMessage());
        }

        @Override
        protected void processError(User user, int errorCode) {
        }

        @Override
        protected void networkError(User user) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_normal);
        setUI();
        // Saved state comes first, so a recreated activity keeps its target even if the intent
        // extra is gone.
        if (savedInstanceState != null) {
            chatTarget = savedInstanceState.getParcelable(EXTRA_CHAT_TARGET_AVATAR);
        }
        else {
            chatTarget = getIntent().getParcelableExtra(EXTRA_CHAT_TARGET_AVATAR);
        }
        // With no target there is nothing to show, so the activity finishes.
        if (chatTarget == null) {
            goBackToMain();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_CHAT_TARGET_AVATAR, chatTarget);
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up all views; the list starts hidden behind the loading view until the first-page
     * subscriber in onLogin reveals it.
     */
    private void setUI() {
        btn_back_chat = (LinearLayout)findViewById(R.id.btn_back_chat);
        text_nickname = (TextView)findViewById(R.id.text_nickname);
        btn_show_additional_menu_chat_normal = (ImageButton)findViewById(R.id.btn_show_additional_menu_chat_normal);
        list_chat_messages = (ListView) findViewById(R.id.list_chat_messages);
        list_chat_messages.setVisibility(View.GONE);
        loading_view_normal_chat = (LoadingView) findViewById(R.id.loading_view_normal_chat);
        loading_view_normal_chat.showLoading(true);
        text_message = (TextView)findViewById(R.id.text_message);
        text_message.setVisibility(View.VISIBLE);
        text_status_chat_normal = (TextView)findViewById(R.id.text_status_chat_normal);
        img_avatar_chat_normal = (AvatarImageView)findViewById(R.id.img_avatar_chat_normal);
        btn_my_avatar = (AvatarImageView) this.findViewById(R.id.btn_my_avatar);
        edit_text_input_chat = (EditText)findViewById(R.id.edit_text_input_chat);
        btn_send_chat = (Button)findViewById(R.id.btn_send_chat);
    }

    /**
     * Fills the header from the target and keeps its bitmap and name for the adapter, which
     * onLogin builds right after this call.
     */
    private void setUIData(final User user, final Avatar avatar) {
        text_nickname.setText(avatar.getName());
        if (avatar.getIntroduction()!=null && !avatar.getIntroduction().equals(""))
            text_status_chat_normal.setText(avatar.getIntroduction());
        else
            text_status_chat_normal.setText("");
        AvatarImageFactory2.setAvatarImageAsync(img_avatar_chat_normal, avatar.getAvatarCode(), 250);
        img_avatar_chat_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user.goUserProfile(ChatNormalActivity.this, avatar.getUserCode(), AvatarImageFactory2.CitizenType.Normal);
            }
        });
        // Loaded synchronously because the adapter constructor in onLogin needs the bitmap at
        // once.
        avtr_image = AvatarImageFactory2.getAvatarImageSync(avatar.getAvatarCode(), 90);

        nickName = avatar.getName();

        // own avatar image on the input bar
        String myAvatarCode = user.getMyProfileBehavior().toBlocking().first().getAvatarCode();
        AvatarImageFactory2.setAvatarImageAsync(btn_my_avatar, myAvatarCode, 90);

        // The send button stays disabled until the text watcher sees non-blank input.
        setBtnSendEnable(false);
    }

    final void goBackToMain() {
        finish();
    }

    /**
     * Order matters here. setUIData must run before the adapter is built, because the adapter
     * takes avtr_image and nickName. thisLink must be set before changeBlockButton and the
     * subscriptions read it. enterFirstTime comes last, because a PublishSubject does not replay
     * and its signal would be lost without a subscriber.
     */
    @Override
    protected void onLogin(final User user) {
        setUIData(user, chatTarget);
        setUIEvents(user);

        // Null when the user has no room with this target yet; sendMessage then creates one on the
        // first send.
        thisLink = user.getChats().getNormalChatRoomInfo(chatTarget);
        if (thisLink != null) {
            user.getChats().setCurrentChatRoomNormal(thisLink);
        }

        messageAdapter = new NormalChatItemListAdapter(this, chatMessages, this, avtr_image, nickName, user);
        list_chat_messages.setAdapter(messageAdapter);
        changeBlockButton(user);

        list_chat_messages.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrolling.onNext(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // the top row ("load more") takes older messages
        list_chat_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is the adapter's non-message row; tapping it loads older messages
                // whatever isServerDownload holds.
                if (messageAdapter.getItem(position) == null) {
                    prependData(user, chatError);
                }
            }
        });

        // throttleLast passes on only the latest state in each one-second window. A burst of
        // scroll events therefore starts at most one prepend per second. It fires only on
        // touch-scroll or fling while the first row is visible and isServerDownload is true; idle
        // is ignored.
        scrolling.throttleLast(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Integer>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ErrorHandler.reportError(e);
                }

                @Override
                public void onNext(Integer arg) {
                    if (arg == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        if (list_chat_messages.getFirstVisiblePosition() == 0) {
                            if (isServerDownload == true)
                                prependData(user, chatError);
                        }
                    } else if (arg == OnScrollListener.SCROLL_STATE_FLING) {
                        if (list_chat_messages.getFirstVisiblePosition() == 0) {
                            if (isServerDownload == true)
                                prependData(user, chatError);
                        }
                    }
                }
            });

        // Receives every message published on the user's normal-chat subject, including this
        // activity's own pending and sent copies and the -1 markers. It buffers under backpressure
        // and handles each on the main thread, where chatMessages may be changed.
        chatMessageSubscription = user.getChats().chatMessageNormalObservable()
                .subscribeOn(Schedulers.newThread())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatMessage>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ChatMessage message) {
                        // The -1 marker that runRetryTask publishes only redraws the rows.
                        if (message.getChatMessageCode() != -1) {
                            boolean modify = false;

                            // The same message published again (sent, or sent again), or a message
                            // with the same server code, takes on the incoming state; code 0 or
                            // less is no server code yet. A message still being sent (status 0)
                            // can hold the room's code while it is stored (ChatNormalService.insertChat),
                            // so it matches only itself.
                            for (ChatMessage item : chatMessages) {
                                if (item == message || (message.getSendStatus() != 0 && message.getChatMessageCode() > 0 && item.getChatMessageCode() == message.getChatMessageCode())) {
                                    item.set(message);
                                    modify = true;
                                    break;
                                }
                            }

                            // A message not yet in the list goes last. It is dropped when it comes
                            // from another member and this room is in the room-out set.
                            if (modify == false) {
                                if (!message.getRoomMemberNo().equals(user.getUserMngCd())
                                        && user.getChats().chatRoomOutCheck().contains(thisLink.getRoomCode().intValue())) {
                                    ErrorHandler.logError(TAG, "?????????????????? ???????????????.");
                                    return;
                                }
                                // A new row is appended, redrawn and scrolled into view, and the
                                // method returns early because it has already notified the
                                // adapter.
                                chatMessages.addLast(message);
                                messageAdapter.notifyDataSetChanged();
                                startChatting();
                                return;
                            }
                        }

                        // Reached for markers and merged updates; clearing isReload here keeps the
                        // retry loop from publishing the marker again.
                        messageAdapter.notifyDataSetChanged();
                        isReload = false;
                    }
                });

        // Started after the message subscription exists, so the loop's first markers already have
        // a subscriber.
        runRetryTask(user);

        // Puts each older batch at the front of the list. Any list element equal (by
        // ChatMessage.equals) to a divider in the batch is removed first. After the batch goes in,
        // addFirstDateLine adds a new type-0 row ahead of it.
        chatMessageOldSubscription = getOldChatMessages()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ChatMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.reportError(e);
                    }

                    @Override
                    public void onNext(ArrayList<ChatMessage> chatMsgList) {
                        for (ChatMessage chat : chatMsgList) {
                            if (chat.getMessageType() == ChatMessage.TypeDivider)
                                chatMessages.remove(chat);
                        }
                        chatMessages.addAll(0, chatMsgList);
                        addFirstDateLine();
                        messageAdapter.notifyDataSetChanged();
                    }
                });

        chatMessageMoreSubscription = getMoreChatMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Optional<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Optional<Boolean> isSuccess) {
                        if (ChatNormalActivity.this.bExit)
                            return;
                        if (isSuccess.isPresent()) {
                            messageAdapter.notifyDataSetChanged();
                            // Selects the second-to-last row; with 12 rows this is index 10.
                            list_chat_messages.setSelection(list_chat_messages.getCount()-2);
                            if (loading_view_normal_chat.getVisibility() == View.VISIBLE)
                                loading_view_normal_chat.hideView();
                            list_chat_messages.setVisibility(View.VISIBLE);
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        }
                        else {
                            list_chat_messages.setVisibility(View.VISIBLE);
                            if (loading_view_normal_chat.getVisibility() == View.VISIBLE)
                                loading_view_normal_chat.hideView();

                            // The toast shows only when no message at all was loaded.
                            if (chatMessages.size() == 0){
                                ErrorHandler.showToast(ChatNormalActivity.this.getString(R.string.chat_talk_not_identification));
                            }
                        }
                    }
                });

        enterFirstTime(thisLink, user);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start builds a fresh ErrorResponse with chatError added first, then the logout and
        // back-to-main executors, and hands it to MyApplication.processForUser.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.addErrorProc(chatError);
                errorResponse.addErrorProc(new LogoutErrorExecutor(ChatNormalActivity.this));
                errorResponse.addErrorProc(new BackToMainErrorExecutor(ChatNormalActivity.this));
                MyApplication.processForUser(errorResponse);
            }
        });
    }

    /**
     * Runs on the UI thread. When getMessagesGreater returns false, it hides the loader and
     * scrolls to the last row. In both cases it publishes Optional.of(true), so the first-page
     * subscriber reveals the list.
     */
    final void enterFirstTime(final ChatRoomNormal chatRoomNormal, final User user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!user.getChats().getMessagesGreater(chatRoomNormal, 0)) {
                    if (loading_view_normal_chat.getVisibility() == View.VISIBLE)
                        loading_view_normal_chat.hideView();
                    list_chat_messages.setSelection(list_chat_messages.getCount() - 1);
                } else {
                    // the first page comes from the server, so scrolling to the top loads the next
                    isServerDownload = true;
                }
                moreChatMessages.onNext(Optional.of(true));

            }
        });
    }

    private void setUIEvents(final User user) {

        btn_back_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMain();
            }
        });

        btn_show_additional_menu_chat_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ChatNormalActivity.this, btn_show_additional_menu_chat_normal);
                popup.getMenuInflater().inflate(R.menu.menu_normal_chat_dropdown, popup.getMenu());
                MenuItem chatRoomOutMenuItem = popup.getMenu().findItem(R.id.chat_room_out);
                // Login code 2 disables leaving the room; changeBlockButton also disables input
                // for the same code.
                if (thisLink != null && thisLink.getLoginCode().intValue() == 2) {
                    chatRoomOutMenuItem.setEnabled(false);
                }

                // Only the room-out item reports the click as handled (true); the others act and
                // return false.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.profile:
                                user.goUserProfile(ChatNormalActivity.this, chatTarget.getUserCode(), AvatarImageFactory2.CitizenType.Normal);
                                break;
                            case R.id.chat_room_out:
                                exitChatRoom(user);
                                return true;
                            case R.id.block_user_set:
                                blockUser(user);
                                break;
                            case R.id.block_user_unset:
                                unblockUser(user);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        edit_text_input_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only text disables sending. Over 100 characters, counted without
                // trimming, the toast shows on every further change and sending stays disabled; at
                // exactly 100 sending is allowed.
                if(edit_text_input_chat.getText().toString().trim().isEmpty()) {
                    setBtnSendEnable(false);
                }else if(edit_text_input_chat.getText().toString().length() > 100) {
                    ErrorHandler.showToast(100+getResources().getString(R.string.chat_talk_length_toast));
                    setBtnSendEnable(false);
                }else {
                    setBtnSendEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_send_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The untrimmed text is sent, so leading and trailing spaces go with it.
                String message = edit_text_input_chat.getText().toString();
                sendMessage(message, user);
            }
        });
    }

    /**
     * Asks for confirmation before leaving; cancel only closes the dialog. On OK, leaveChatMessage
     * runs only when leaveChatRoom returns true, and the room list is refreshed whenever a room
     * exists. The activity finishes even when thisLink is null.
     */
    final void exitChatRoom(final User user) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.burble_chat_roomnormal_outroom))
                .setPositiveButton(getString(R.string.welvotec_string_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ErrorHandler.logDebug("\ub300\ud654 \ub098\uac00\uae30","1");
                        if (thisLink != null) {
                            if (user.getChats().leaveChatRoom(thisLink)) {
                                user.getChats().leaveChatMessage(thisLink);
                            }
                            ErrorHandler.logDebug("\ub300\ud654 \ub098\uac00\uae30","2");
                            user.getChats().updateChatRoomList();
                        }
                        ErrorHandler.logDebug("\ub300\ud654 \ub098\uac00\uae30","3");
                        goBackToMain();
                    }
                })
                .setNegativeButton(getString(R.string.welvotec_string_cancel), null)
                .show();
    }

    /**
     * After confirmation it posts a Block relation for the target and empties and disables input
     * with the block hint. Unlike unblockUser, it does not refresh the room list.
     */
    final void blockUser(final User user) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.burble_chat_roomnormal_block))
                .setPositiveButton(getString(R.string.welvotec_string_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Friend friend = Friend.create(chatTarget);
                        user.getFriends().putFriendsRelation(friend, Const.Follow.Block, null);
                        isBlockedUser = true;
                        edit_text_input_chat.setText("");
                        edit_text_input_chat.setEnabled(false);
                        edit_text_input_chat.setHint(getString(R.string.chat_talk_block_hint));
                    }
                })
                .setNegativeButton(getString(R.string.welvotec_string_cancel), null).show();
    }

    /**
     * After confirmation it posts an UnBlock relation, refreshes the room list, and re-enables
     * input with the normal hint.
     */
    final void unblockUser(final User user) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.burble_chat_roomnormal_unblock))
                .setPositiveButton(getString(R.string.welvotec_string_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Friend friend = Friend.create(chatTarget);
                        user.getFriends().putFriendsRelation(friend, Const.Follow.UnBlock, null);
                        user.getChats().updateChatRoomList();
                        isBlockedUser = false;
                        edit_text_input_chat.setText("");
                        edit_text_input_chat.setEnabled(true);
                        edit_text_input_chat.setHint(getString(R.string.chat_talk_hint));
                    }
                })
                .setNegativeButton(getString(R.string.welvotec_string_cancel), null).show();
    }

    /**
     * Besides the enabled state, it switches the text colour so a disabled button looks grey.
     */
    final void setBtnSendEnable(boolean isEnable) {
        if(isEnable) {
            btn_send_chat.setEnabled(true);
            btn_send_chat.setTextColor(getResources().getColor(R.color.burble_basic_background_color));
        }else {
            btn_send_chat.setEnabled(false);
            btn_send_chat.setTextColor(getResources().getColor(R.color.burble_light_gray_color));
        }
    }

    /**
     * synchronized on the activity, so overlapping calls do not both read the same first message
     * code. The first real message code (-1 when none) anchors a local lookup. A non-empty local
     * page is pushed at once and clears isServerDownload. Otherwise ten older messages are
     * requested from the server on a new thread.
     */
    public synchronized void prependData(final User user, final ErrorExecutor errorCheck) {
        int msgCode = getFirstMessageCd();
        ArrayList<ChatMessage> add = user.getChats().getChatMessage(thisLink, msgCode);
        if (add.size() == 0) {
            // The server anchor is the time of the chats object's last message, not this list's
            // first; when none exists, the current time is used.
            Double msgTime = WelvoTecDateTime.getCurrentTimeDouble();

            ChatMessage message = user.getChats().getLastChatMessage();
            if (message != null) {
                msgTime = message.getCreatedTime();
            }

            // nothing stored locally, load older messages from the server
            user.getChats().getMessagesBefore(thisLink, msgTime, 10)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<ArrayList<ChatMessage>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures go to the passed executor, which for the shown callers is
                            // chatError.
                            errorCheck.throwError(user, e);
                        }

                        @Override
                        public void onNext(ArrayList<ChatMessage> chatMessages) {
                            oldChatMessages.onNext(chatMessages);
                            isServerDownload = true;
                        }
                    });
        } else {
            oldChatMessages.onNext(add);
            isServerDownload = false;
        }
    }

    /**
     * Returns the code of the first element that is neither a date notice (98) nor a divider (0),
     * or -1 for an empty list or one with only such rows. For example, [divider, notice, message
     * 57, message 58] gives 57.
     */
    public int getFirstMessageCd() {
        int nRtnValue = -1;
        for (ChatMessage item : chatMessages) {
            // skip date notices (98) and divider lines (0)
            if (item.getMessageType() == 98) continue;
            if (item.getMessageType() == 0) continue;
            nRtnValue = item.getChatMessageCode();
            break;
        }
        return nRtnValue;
    }

    final void addFirstItem(ChatMessage message) {
        if (chatMessages.size() > 0) {
            String itemDate = WelvoTecDateTime.getDate(chatMessages.getFirst().getCreatedTime());
            String messageDate = WelvoTecDateTime.getDate(message.getCreatedTime());
            if (!itemDate.equals(messageDate)) {
                ChatMessage dateNotice = new ChatMessage();
                dateNotice.setMessageType(98);
                dateNotice.setCreatedTime(chatMessages.getFirst().getCreatedTime());
                chatMessages.addFirst(dateNotice);
            }

        }
        chatMessages.addFirst(message);
    }

    /**
     * Adds a type-0 row at the front, timed like the current first element; on an empty list
     * nothing is added.
     */
    final void addFirstDateLine() {
        ChatMessage dateLine = new ChatMessage();
        dateLine.setMessageType(0);
        if (chatMessages.size() > 0) {
            dateLine.setCreatedTime(chatMessages.getFirst().getCreatedTime());
            chatMessages.addFirst(dateLine);
        }
    }

    /**
     * Text over 100 characters raises a toast and keeps the input. Otherwise the input is cleared
     * before anything is sent. With no room yet, one is created, filled from the target, joined
     * and made current. If creation returns absent, thisLink stays null and nothing is sent.
     */
    public void sendMessage(String message, final User user) {
        if (message.length() > 100) {
            ErrorHandler.showToast(100+this.getString(R.string.chat_talk_length_toast));
            return;
        }
        else {
            edit_text_input_chat.setText("");
        }

        if (thisLink == null) {
            Optional<ChatRoomNormal> rs2 = user.getChats().createChatRoom(chatTarget.getUserCode());
            if (rs2.isPresent()) {
                thisLink = rs2.get();
                thisLink.setUserCode(chatTarget.getUserCode());
                thisLink.setName(chatTarget.getName());
                thisLink.setAvatarCode(chatTarget.getAvatarCode());
                user.getChats().joinChatRoom(thisLink);
                user.getChats().setCurrentChatRoomNormal(thisLink);
            }
        }

        if (thisLink != null) {
            // rooms with in/out code -1 or 0 are posted before sending
            switch (thisLink.getInOutCode()) {
                case -1:
                case 0:
                    // The room is replaced only when the post returns one; otherwise the message
                    // goes out with the current room.
                    Optional<ChatRoomNormal> rs = user.getChats().postChatRoomsNormal(thisLink);
                    if (rs.isPresent()) {
                        thisLink = rs.get();
                    }
                    break;
                default:
                    break;
            }
            // The sender is the user's management code and the timestamp is the current time.
            ChatMessage msg = new ChatMessage(thisLink.getRoomCode(),
                    user.getUserMngCd(), message, WelvoTecDateTime.getCurrentTimeDouble(), "", "");

            sendMessage(msg, user);
        }
    }

    /**
     * Publishes the message with status 0, so the subscriber adds it as a pending row or, on a
     * resend, merges it into itself. While earlier messages are queued, it joins the queue end and
     * the error store to keep send order. Otherwise it is sent at once.
     */
    private void sendMessage(final ChatMessage msg, final User user) {

        startChatting();

        try {
            msg.setSendStatus(0);
            // Exceptions from publishing are reported and not rethrown, so the send below still
            // runs.
            user.getChats().getPublishSubjectChatMessageNormal().onNext(msg);
        } catch (Exception ex) {
            ErrorHandler.reportError(ex);
        }

        // while earlier messages are still waiting, queue this one behind them
        if (getRetryMessage().size() > 0) {
            synchronized (retryMessages) {
                getRetryMessage().addLast(msg);
            }
            user.getChats().insertErrorChatMessage(msg);
            if (bPreProcess == false) {
                bPreProcess = true;
                // The drain thread sends the queue head until sendRetry returns false. Once the
                // queue is empty, getFirst throws NoSuchElementException; the catch ends the loop
                // and bPreProcess is reset for the next drain.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while(true) {
                                ChatMessage nRty;
                                synchronized (retryMessages) {
                                    nRty = getRetryMessage().getFirst();
                                }
                                if (sendRetry(nRty, user) == false) {
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                        }
                        bPreProcess = false;
                    }
                }).start();
            }
        }
        else {

            user.getChats().sendNomalMessageAndDo(thisLink, msg)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ChatMessage>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            synchronized (retryMessages) {
                                getRetryMessage().addLast(msg);
                            }

                            // The temporary code marks the row as failed; the retry loop looks for
                            // this code when deciding whether to redraw.
                            msg.setChatMessageCode(Const.chatTempCode);
                            msg.setMessageType(ChatMessage.TypeError);

                            msg.setSendStatus(ChatMessage.Error);
                            user.getChats().insertErrorChatMessage(msg);

                            messageAdapter.notifyDataSetChanged();
                            startChatting();
                        }

                        @Override
                        public void onNext(ChatMessage chatMessage) {
                            try {
                                // The same object is republished with status NotRead, so the
                                // subscriber matches it by reference and redraws the updated row.
                                msg.setSendStatus(ChatMessage.NotRead);
                                user.getChats().getPublishSubjectChatMessageNormal().onNext(msg);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Posts to the UI thread, so any thread may call it; it scrolls to the last row and clears
     * isReload.
     */
    final void startChatting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list_chat_messages.setSelection(list_chat_messages.getCount() - 1);
                isReload = false;
            }
        });
    }

    /**
     * Background loop that refreshes the list and resends failed messages.
     */
    private void runRetryTask(final User user) {
        // Every five seconds until bExit is set or the thread is interrupted, it redraws when
        // needed and tries the queue head once. A redraw is either a pending isReload marker or a
        // UI-thread scan for temp-code or NotRead rows. The first pass runs at once because the
        // sleep comes last; exceptions from the resend are ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    if (bExit) break;

                    if (isReload == true) {
                        user.getChats().getPublishSubjectChatMessageNormal().onNext(new ChatMessage(-1));
                        isReload = false;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean bProcess = false;
                                for (ChatMessage item : chatMessages) {
                                    if (item.getChatMessageCode() == Const.chatTempCode) {
                                        bProcess = true;
                                        break;
                                    }
                                    if (item.getSendStatus() == ChatMessage.NotRead) {
                                        bProcess = true;
                                        break;
                                    }
                                }
                                if (bProcess)
                                    user.getChats().getPublishSubjectChatMessageNormal().onNext(new ChatMessage(-1));
                            }
                        });
                    }

                    if (getRetryMessage().size() > 0) {
                        try {
                            ChatMessage nFirst;
                            synchronized (retryMessages) {
                                nFirst = getRetryMessage().getFirst();
                            }
                            sendRetry(nFirst, user);
                        } catch (Exception ex) {
                        }
                    }

                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }).start();

    }

    /**
     * Sends the message and blocks on single(). It returns true on success, after removing the
     * message from the queue and the error store, and when the message has already left the queue.
     * A null message, an error or a non-single result returns false.
     */
    final boolean sendRetry(ChatMessage msg, final User user) {
        if (msg == null) return false;

        // The lock stays held across the blocking send below, so a second caller waits and then
        // finds the message gone.
        synchronized (retrySendLock) {
            synchronized (retryMessages) {
                // A message already taken off the queue counts as success, so a drain loop moves
                // on to the next head.
                if (!getRetryMessage().contains(msg)) return true;
            }
            try {
                user.getChats().sendNomalMessageAndDo(thisLink, msg)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        })
                        .toBlocking()
                        .single();

                synchronized (retryMessages) {
                    getRetryMessage().remove(msg);
                }
                user.getChats().deleteErrorChatMessage(thisLink, msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startChatting();
                    }
                });

                return true;
            } catch (Exception e2) {

            }
            return false;
        }
    }

    /**
     * Login code 2 takes precedence: input is disabled with the blocked hint and isBlockedUser is
     * left unchanged. Otherwise the friends block list decides between the block hint and normal
     * input.
     */
    public void changeBlockButton(final User user) {
        if (thisLink != null && thisLink.getLoginCode().intValue() == 2) {
            edit_text_input_chat.setEnabled(false);
            edit_text_input_chat.setHint(getString(R.string.chat_talk_blocked_hint));
        }
        else if (user.getFriends().isBlock(chatTarget.getUserCode())) {
            edit_text_input_chat.setEnabled(false);
            edit_text_input_chat.setHint(getString(R.string.chat_talk_block_hint));
            isBlockedUser = true;
        } else {
            edit_text_input_chat.setEnabled(true);
            edit_text_input_chat.setHint(getString(R.string.chat_talk_hint));
            isBlockedUser = false;
        }
    }

    /**
     * Returns the live queue, not a copy; callers wrap their changes in synchronized
     * (retryMessages).
     */
    final LinkedList<ChatMessage> getRetryMessage() {
        return retryMessages;
    }

    @Override
    public void retrySend(ChatMessage messages) {

        Optional<User> userRs = MyApplication.getCurrentUser();

        if (userRs.isPresent()) {
            final User user = userRs.get();
            synchronized (retryMessages) {
                getRetryMessage().remove(messages);
            }
            sendMessage(messages, user);
        }
    }

    @Override
    public void remove(ChatMessage messages) {
        Optional<User> userRs = MyApplication.getCurrentUser();

        if (userRs.isPresent()) {
            final User user = userRs.get();
            synchronized (retryMessages) {
                getRetryMessage().remove(messages);
            }
            user.getChats().deleteErrorChatMessage(thisLink, messages);
        }
    }

    /**
     * Clears the current room and sets bExit, which ends the retry loop within one five-second
     * sleep. The sleep itself is not interrupted. The subscriptions are null-checked because
     * onLogin may never have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ChatMessage lastTalk = new ChatMessage();
        lastTalk.setChatMessageCode(-1);

        Optional<User> userRs = MyApplication.getCurrentUser();
        if (userRs.isPresent()) {
            final User user = userRs.get();
            user.getChats().clearCurrentChatRoomNormal();
        }
        bExit = true;
        if (chatMessageOldSubscription != null)
            chatMessageOldSubscription.unsubscribe();
        if (chatMessageSubscription != null)
            chatMessageSubscription.unsubscribe();
        if (chatMessageMoreSubscription != null)
            chatMessageMoreSubscription.unsubscribe();
        hideKeyBoard();
    }

    /**
     * Closes the soft keyboard opened for the input field, using that field's window token.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_text_input_chat.getWindowToken(), 0);
    }
}
