/*
 * Shows share targets in a list view, one row per element of the list given to the constructor,
 * each with an avatar, a name and a checkbox. Rows are reused when the list view supplies one, and
 * the avatar, name and checkbox are set again on each bind.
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
import com.welvotec.welvotec.model.domain.BurbleShareTarget;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.Set;

public class BurbleShareAdapter extends BaseAdapter {

	ArrayList<BurbleShareTarget>	friendArrayList;
	Set<Integer>									selectFriend;
	LayoutInflater								mInflater;
	private final Context					context;

	/**
	 * Keeps the given list and set by reference, so the row count follows the list's current size.
	 */
	public BurbleShareAdapter(Context context,
														ArrayList<BurbleShareTarget> friendArrayList,
														Set selectFriend) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.dialog_share_item, parent, false);
		}

		// The checkbox state comes from each target's own check flag, so a changed selection shows
		// only after that flag changes and the list redraws.
		BurbleShareTarget friend = friendArrayList.get(position);
		ErrorHandler.logDebug(getClass().getName(), friend.toString());
		AvatarImageView avatar = (AvatarImageView) view.findViewById(R.id.image);
		TextView name = (TextView) view.findViewById(R.id.text_name);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.image_checkbox);

		// The avatar loads asynchronously at size 90 from the target's avatar code.
		AvatarImageFactory2.setAvatarImageAsync(avatar, friend.getAvatarCode(), 90);
		name.setText(friend.getName());
		checkBox.setChecked(friend.getIsCheck());

		return view;
	}

	/**
	 * Maps null to an empty string and trims any other string.
	 */
	private String deleteNull(String str) {

		if (str == null) {
			return "";
		} else {
			return str.trim();
		}
	}
}
