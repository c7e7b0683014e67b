/*
 * Shows friend search results as list rows, or a single error row when there are no results but an
 * error message has been set. The activity fills the adapter through addResult, clearResult and
 * setErrorMessage. Both getCount and getView branch on whether the result list is empty, so the
 * error row appears exactly when there are no results and a message exists. Each result row shows
 * an avatar, a name and a follow button whose state follows the friend's relationship. Tapping the
 * button sends a relation change for the current user, and its callback marks the friend as
 * following and redraws the list.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.activity.FindFriendsActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.google.common.base.Optional;

import java.util.ArrayList;

import rx.functions.Func0;

public class FindFriendResultListAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    /**
     * Created at construction and only changed in place, so it is never null.
     */
    ArrayList<Friend> friendArrayList = new ArrayList<>();

    FindFriendsActivity context;

    /**
     * Reassigned on every getView call for the row being bound; setAddFriendEnable reads
     * add_friend from here.
     */
    View part_result;
    AvatarImageView img_avatar;
    TextView text_nickname;
    TextView text_additional_message;
    ImageButton add_friend;
    /**
     * Stays set through clearResult and addResult, but is shown only while the result list is
     * empty.
     */
    String error_message;
    TextView text_error_message;


    /**
     * The context is cast to FindFriendsActivity, so passing any other Context type throws
     * ClassCastException here.
     */
    public FindFriendResultListAdapter(Context context) {
        this.context = (FindFriendsActivity)context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearResult(){
        friendArrayList.clear();
        notifyDataSetChanged();
    }

    public void setErrorMessage(String errorMsg){
        this.error_message = errorMsg;
        notifyDataSetChanged();
    }

    /**
     * Unlike clearResult and setErrorMessage, this does not notify, so adding a result does not by
     * itself refresh the list.
     */
    public void addResult(Friend f){
        friendArrayList.add(f);
    }

    @Override
    public int getCount() {
        // With no results, a set message gives one error row and a null message gives zero rows;
        // with 4 results the count is 4 whether or not a message is set.
        return friendArrayList.size() == 0 && error_message != null ? 1 : friendArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the error row, since no Friend stands behind it.
        return friendArrayList.size() == 0 ? null : friendArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_find_friend, parent, false);
        }
        part_result = convertView.findViewById(R.id.part_result);
        img_avatar = (AvatarImageView)convertView.findViewById(R.id.img_avatar);
        text_nickname = (TextView)convertView.findViewById(R.id.text_nickname);
        text_additional_message = (TextView)convertView.findViewById(R.id.text_additional_message);
        add_friend = (ImageButton)convertView.findViewById(R.id.add_friend);
        text_error_message = (TextView)convertView.findViewById(R.id.text_error_message);

        // The error branch hides the result section, so a recycled result row shows none of its
        // old content.
        if(friendArrayList.size() == 0){
            part_result.setVisibility(View.GONE);
            text_error_message.setVisibility(View.VISIBLE);
            text_error_message.setText(error_message);
        } else{
            part_result.setVisibility(View.VISIBLE);
            text_error_message.setVisibility(View.GONE);

            final Friend friend = friendArrayList.get(position);

            friend.setAvatarImageAsync(img_avatar, 50);

            // Opens the profile of the friend captured for this row, replacing any listener left
            // on a recycled view.
            img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.goUserProfileForResultFromFindFriends(friend.getUserCode());
                }
            });

            text_nickname.setText(friend.getName());

            // Following is checked before blocked, so a friend who is both gets the friend label
            // and a greyed, disabled button; no click listener is set in this branch.
            if (friend.isFollowing()) {
                text_additional_message.setVisibility(View.VISIBLE);
                text_additional_message.setText(R.string.status_friend);
                setAddFriendEnable(false);
            } else if (friend.isBlocked()) {
                text_additional_message.setVisibility(View.VISIBLE);
                text_additional_message.setText(R.string.block_list);
                setAddFriendEnable(true);

                // A blocked friend gets an unblock-and-follow request; the callback sets the
                // relationship to Following and calls notifyDataSetChanged, so the row is bound
                // again with the new relationship.
                add_friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Optional<User> optUser = MyApplication.getCurrentUser();
                                if (optUser.isPresent()) {
                                    optUser.get().getFriends().putFriendsRelation(friend, Const.Follow.UnBlockAndFollow,
                                            new Func0<Object>() {
                                                @Override
                                                public Object call() {
                                                    friend.setRelationship(Const.Relationship.Following);
                                                    notifyDataSetChanged();
                                                    return null;
                                                }
                                            });
                                }
                            }
                        }
                );
            } else {
                // Neither following nor blocked: no label is shown, and the button sends a plain
                // follow request with the same callback as the blocked case.
                text_additional_message.setVisibility(View.GONE);
                setAddFriendEnable(true);
                add_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Optional<User> optUser = MyApplication.getCurrentUser();
                        if (optUser.isPresent()) {
                            optUser.get().getFriends().putFriendsRelation(friend, Const.Follow.Follow,
                                    new Func0<Object>() {
                                        @Override
                                        public Object call() {
                                            friend.setRelationship(Const.Relationship.Following);
                                            notifyDataSetChanged();
                                            return null;
                                        }
                                    });
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Changes the button image along with its enabled state, so a grey button is also one that
     * takes no clicks; it reads the add_friend field, so it must run after getView has looked that
     * view up.
     */
    private void setAddFriendEnable(boolean isEnable){
        if(isEnable)
            add_friend.setImageResource(R.drawable.radius_button_sky);
        else
            add_friend.setImageResource(R.drawable.radius_button_grey);
        add_friend.setEnabled(isEnable);
    }

}
