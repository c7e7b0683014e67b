/*
 * Closes the terms of service screen when its back button is clicked, by finishing the activity
 * passed in.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class TermsOfServiceBackListener implements View.OnClickListener{
	final SettingsTermsOfServiceActivity activity;

	TermsOfServiceBackListener(SettingsTermsOfServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();		
	}
}
