/*
 * Fills a list of friend rows, each with an avatar, a name and a checkbox, where only the row
 * whose user code equals selectFriend's shows as checked.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

public class ListInviteAdapter extends BaseAdapter {

	private final Context context;
	ArrayList<Friend> friendArrayList;
	Friend selectFriend;
	LayoutInflater mInflater;

	public ListInviteAdapter(Context context, ArrayList<Friend> friendArrayList, Friend selectFriend) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.friendArrayList = friendArrayList;
		this.selectFriend = selectFriend;
	}

	@Override
	public int getCount() {
		return friendArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow list order rather than identifying a
		// friend.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row from convertView skips inflation, so every field below must be set again
		// for each position.
		if(rowView == null){
			rowView = mInflater.inflate(R.layout.friend_invite_list_row, parent, false);
		}
		Friend friend = friendArrayList.get(position);
		ErrorHandler.logDebug(getClass().getName(), friend.toString());
		
		AvatarImageView thumbnailImageView = (AvatarImageView)rowView.findViewById(R.id.bcItemThumbnail);
		TextView nameTextView = (TextView)rowView.findViewById(R.id.bcItemName);
		CheckBox chkFriend = (CheckBox)rowView.findViewById(R.id.bcCheckBox);
		
		AvatarImageFactory2.setAvatarImageAsync(thumbnailImageView, friend.getAvatarCode(), 90);
		nameTextView.setText(friend.getName());
		// Both branches set the checkbox because a recycled row may still carry the checked state
		// left by another friend.
		if(friend.getUserCode() == selectFriend.getUserCode()){
			chkFriend.setChecked(true);
		}else {
			chkFriend.setChecked(false);
		}
		return rowView;
	}

	private String deleteNull(String str) {
		 return str == null ? "" : str.trim();
	}
}
