/*
 * Holds the views of one nearby-avatar row. They are looked up once at inflation and stored as the
 * row's tag, so recycled rows skip the findViewById calls.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.welvotec.welvotec.ui.view.AvatarImageView;

class NearbyAvatarViewHolder {
	final AvatarListAdapter adapter;
	AvatarImageView image_avatar;
	TextView text_nickname;
	View part_i_am_and_status;
	TextView text_i_am_emotion;
	TextView text_status;
	TextView text_gender_avatar;
	TextView text_score_avatar;
	TextView text_refresh_timestamp;
	View btn_go_to_position;
		
    NearbyAvatarViewHolder(AvatarListAdapter adapter){
		this.adapter = adapter;
	}
}
