/*
 * Handles the go-to-position button of a nearby-avatar row by posting a message to MainActivity.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;

import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.ui.activity.MainActivity;

class GoToPositionClickListener implements View.OnClickListener {
	final AvatarListAdapter adapter;
	final Avatar nearbyAvatar;
	
	GoToPositionClickListener(AvatarListAdapter adapter, Avatar nearbyAvatar) {
		this.adapter = adapter;
		this.nearbyAvatar = nearbyAvatar;	
	}
	@Override
	public void onClick(View v) {
		// The message carries the tag "goThisAvatar" and the avatar bound to this row when it was
		// last drawn.
		MainActivity.addMessage(new MessageData("goThisAvatar", nearbyAvatar));
	}
}
