/*
 * Shows a failure-report screen built from its layout, where the only behaviour wired in code is a
 * back button that finishes the activity.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvotec.welvotec.R;

public class SettingsFailureReportActivity extends Activity  {
    String TAG = getClass().getName();

    private LinearLayout btn_back;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_failure_report);

        // The cast requires btn_back in this layout to be a LinearLayout; any other view type
        // would throw on this line.
        btn_back = (LinearLayout)findViewById(R.id.btn_back);	

        btn_back.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });

    }

	






}
