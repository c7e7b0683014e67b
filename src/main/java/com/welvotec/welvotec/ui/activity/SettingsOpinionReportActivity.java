/*
 * Shows the opinion report layout and wires its back button to a listener that finishes this
 * activity; no content is loaded from code.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.welvotec.welvotec.R;

public class SettingsOpinionReportActivity extends Activity {
	String TAG = this.getClass().getName();
	
	private LinearLayout btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_settings_opinion_report);
		this.btn_back = (LinearLayout) findViewById(R.id.btn_back_opinion_report);
		// The listener keeps this activity so a click can call finish on it.
		this.btn_back.setOnClickListener(new OpinionReportBackListener(this));
	}
}
