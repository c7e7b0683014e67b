/*
 * Shows the logged-in user's followings and lets exactly one of them be picked, then starts
 * ChatNormalActivity with that friend's avatar and closes. onLogin subscribes to the followings
 * stream and replaces the list on each emission. Row clicks copy the picked friend's fields into
 * the single selectedFriend instance that the adapter also holds. onDestroy ends the subscription.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.adapter.ListInviteAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Started from the chat list's top-bar button: pick one of the people you follow and open the
 * chat with them (ChatNormalActivity creates the room with the first message).
 */
public class CreateChatActivity extends AuthenticatedActivity {
    final String TAG = getClass().getSimpleName();

    ListView list_create_chat_friends;
    Button btn_start_create_chat;

    ArrayList<Friend> friends = new ArrayList<>();
    /**
     * The adapter keeps this instance and checks the row whose user code matches, so a pick copies
     * the friend into it; code 0 matches nobody.
     */
    final Friend selectedFriend = new Friend();
    ListInviteAdapter listInviteAdapter;

    private Subscription friendsSubscription = Subscriptions.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat);

        // Set before the adapter is built, so the first draw has no row checked.
        selectedFriend.setUserCode(0);

        list_create_chat_friends = (ListView) findViewById(R.id.list_create_chat_friends);
        btn_start_create_chat = (Button) findViewById(R.id.btn_start_create_chat);
        list_create_chat_friends.setEmptyView(findViewById(R.id.text_no_create_chat_friend));

        listInviteAdapter = new ListInviteAdapter(this, friends, selectedFriend);
        list_create_chat_friends.setAdapter(listInviteAdapter);

        list_create_chat_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend friend = friends.get(position);
                // Because the field is final, copying into it is the only way to change the pick;
                // choosing another row overwrites all three copied fields.
                selectedFriend.setUserCode(friend.getUserCode());
                selectedFriend.setName(friend.getName());
                selectedFriend.setAvatarCode(friend.getAvatarCode());
                listInviteAdapter.notifyDataSetChanged();
                // Nothing disables the button again, because a pick can be replaced but never
                // cleared.
                btn_start_create_chat.setEnabled(true);
            }
        });

        btn_start_create_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateChatActivity.this, ChatNormalActivity.class);
                // The avatar must implement Parcelable for this extra; if it does not, the cast
                // throws ClassCastException.
                intent.putExtra(ChatNormalActivity.EXTRA_CHAT_TARGET_AVATAR, (Parcelable) selectedFriend.getAvatar());
                startActivity(intent);
                // This screen is finished so that going back from the chat skips past the picker.
                finish();
            }
        });

        findViewById(R.id.btn_back_create_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onLogin(User user) {
        // Drops the previous stream so that a repeated onLogin leaves only one subscriber writing
        // to friends.
        friendsSubscription.unsubscribe();
        // The followings actor publishes from worker threads; the list is replaced on the main thread.
        friendsSubscription = user.getFriendFollowings().getCurrentFriends()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Friend>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the list keeps its last contents and no further
                        // updates arrive.
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(ArrayList<Friend> followings) {
                        // The list is replaced wholesale while selectedFriend is kept, so a pick
                        // survives even if that friend is missing from the new list.
                        friends.clear();
                        friends.addAll(followings);
                        listInviteAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        friendsSubscription.unsubscribe();
    }
}
