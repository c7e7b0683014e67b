/*
 * Closes the open source license screen when its back button is clicked, by finishing the activity
 * it was built with.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class OpenSourceLicenseBackListener implements View.OnClickListener{
	final SettingsOpenSourceLicenseActivity activity;

	OpenSourceLicenseBackListener(SettingsOpenSourceLicenseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();		
	}
}
