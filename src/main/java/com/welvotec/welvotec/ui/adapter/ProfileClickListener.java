/*
 * Opens the profile of the avatar's user when a list row is clicked, going through the adapter's
 * main activity and passing the current user along.
 */
package com.welvotec.welvotec.ui.adapter;

import android.view.View;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Avatar;
import com.google.common.base.Optional;

class ProfileClickListener implements View.OnClickListener {
	final AvatarListAdapter adapter;
	final Avatar nearbyAvatar;
	
	ProfileClickListener(AvatarListAdapter adapter, Avatar nearbyAvatar){
		this.adapter = adapter;
		this.nearbyAvatar = nearbyAvatar;
	}
	@Override
	public void onClick(View v) {
		Optional<User> user = MyApplication.getCurrentUser();
		// When there is no current user the click does nothing.
		if(user.isPresent()){	        
			adapter.mainActivity.openUserProfile(nearbyAvatar.getUserCode(), user.get());        	
		}
	}
}
