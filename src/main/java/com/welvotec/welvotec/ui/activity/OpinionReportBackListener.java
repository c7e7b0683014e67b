/*
 * Closes the opinion report screen when its back button is clicked, by finishing the activity
 * passed in.
 */
package com.welvotec.welvotec.ui.activity;

import android.view.View;

class OpinionReportBackListener implements View.OnClickListener{
	final SettingsOpinionReportActivity activity;

	OpinionReportBackListener(SettingsOpinionReportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();		
	}
}
