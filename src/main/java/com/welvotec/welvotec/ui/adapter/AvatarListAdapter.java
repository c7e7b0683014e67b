/*
 * Lists nearby avatars as rows showing image, name, optional status, last update time, gender and
 * likes. Rows are recycled through a view holder kept in each row's tag. Every bind attaches new
 * listeners: one sends a go-to-avatar message to MainActivity and the other opens the user's
 * profile. Each data method changes or replaces the list and then notifies observers.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import java.util.ArrayList;
import java.util.List;

public class AvatarListAdapter extends BaseAdapter {
	ArrayList<Avatar> nearbyAvatars = new ArrayList<Avatar>();
	LayoutInflater mInflater;
	MainActivity mainActivity;

	public AvatarListAdapter(Activity activity) {
		mInflater = (LayoutInflater) activity.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);

		// The activity must be a MainActivity or this cast throws; the row listeners reach it
		// through this field.
		this.mainActivity = (MainActivity) activity;
	}

	public int getCount() {
		return nearbyAvatars.size();
	}

	/**
	 * Returns the same value as getCount.
	 */
	public int getAvatarCount() {
		return nearbyAvatars.size();
	}

	public Object getItem(int position) {
		return nearbyAvatars.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addAll(List<Avatar> addedAvatars) {
		nearbyAvatars.addAll(addedAvatars);
		notifyDataSetChanged();
	}

	public void add(Avatar addedAvatar) {
		nearbyAvatars.add(addedAvatar);
		notifyDataSetChanged();
	}

	public void clear() {
		nearbyAvatars.clear();
		notifyDataSetChanged();
	}

	public void setData(ArrayList<Avatar> avatars) {
		// Keeps the caller's list itself, not a copy, so later changes the caller makes to it
		// reach this adapter.
		nearbyAvatars = avatars;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyAvatarViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (NearbyAvatarViewHolder) convertView.getTag();
		} else { 
			convertView = mInflater.inflate(R.layout.cell_nearby_avatar, parent, false);

			holder = new NearbyAvatarViewHolder(this);
			holder.image_avatar = (AvatarImageView) convertView.findViewById(R.id.image_avatar);
			holder.text_nickname = (TextView) convertView.findViewById(R.id.text_nickname);
			holder.part_i_am_and_status = convertView.findViewById(R.id.part_i_am_and_status);
			holder.text_i_am_emotion = (TextView) convertView.findViewById(R.id.text_i_am_emotion);
			holder.text_status = (TextView) convertView.findViewById(R.id.text_status);
			holder.text_gender_avatar = (TextView) convertView.findViewById(R.id.text_gender_avatar);
			holder.text_score_avatar = (TextView) convertView.findViewById(R.id.text_score_avatar);
			holder.text_refresh_timestamp = (TextView) convertView.findViewById(R.id.text_refresh_timestamp);
			holder.btn_go_to_position = convertView.findViewById(R.id.btn_go_to_position);

			convertView.setTag(holder);
		}

		Avatar nearbyAvatar = nearbyAvatars.get(position);

		nearbyAvatar.setAvatarImageAsync(holder.image_avatar, 50);
		holder.text_nickname.setText(nearbyAvatar.getName());

		// A null or empty introduction hides the whole status section. Otherwise the emotion label
		// takes the emotion's color and the status shows the introduction.
		if (nearbyAvatar.getIntroduction() == null || nearbyAvatar.getIntroduction().equals("")) {
			holder.part_i_am_and_status.setVisibility(View.GONE);
		} else {
			holder.part_i_am_and_status.setVisibility(View.VISIBLE);
			holder.text_i_am_emotion.setTextColor(nearbyAvatar.getEmotion().getEmotionColor());
			holder.text_status.setText(nearbyAvatar.getIntroduction());
		}

		// A last-updated value of 0 or less shows the fixed initial date-time string instead of a
		// formatted time.
		if (nearbyAvatar.getLastUpdated() > 0)
			holder.text_refresh_timestamp.setText(WelvoTecDateTime.getTimeNewVersionWithTime(nearbyAvatar.getLastUpdated()));
		else
			holder.text_refresh_timestamp.setText(mainActivity.getString(R.string.utc_init_datetime));

		// Any gender other than the three listed leaves the text as it was, which may be text from
		// a recycled row.
		switch (nearbyAvatar.getGender()) {
		case Male:
			holder.text_gender_avatar.setText(mainActivity.getString(R.string.gender_male));
			break;
		case Female:
			holder.text_gender_avatar.setText(mainActivity.getString(R.string.gender_female));
			break;
		case Neutral:
			holder.text_gender_avatar.setText(mainActivity.getString(R.string.gender_neutral));
			break;
		default:
			break;
		}

		// Joining with an empty string turns the like count into text.
		holder.text_score_avatar.setText("" + nearbyAvatar.getLikes());

		// New listeners are made on every bind, so a recycled row always acts on the avatar it
		// currently shows.
		holder.btn_go_to_position.setOnClickListener(new GoToPositionClickListener(this, nearbyAvatar));
		
		convertView.setOnClickListener(new ProfileClickListener(this, nearbyAvatar));

		return convertView;
	}
	
	
}
