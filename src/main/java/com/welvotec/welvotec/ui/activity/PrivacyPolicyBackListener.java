/*
 * Closes the privacy policy screen when its back button is clicked, by finishing the activity
 * passed in.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class PrivacyPolicyBackListener implements View.OnClickListener{
	final SettingsPrivacyPolicyActivity activity;

	PrivacyPolicyBackListener(SettingsPrivacyPolicyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();		
	}
}
