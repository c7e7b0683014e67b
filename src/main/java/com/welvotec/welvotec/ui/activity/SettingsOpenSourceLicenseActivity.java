/*
 * Shows the open source license page in a web view, loaded from the policy base URL string
 * resource plus "/osl", with a back button that finishes the activity.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welvotec.welvotec.R;

public class SettingsOpenSourceLicenseActivity extends Activity {
	String TAG = this.getClass().getName();
	
	private LinearLayout btn_back;
	private WebView tv_open_source_license_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_settings_open_source_license);
		this.btn_back = (LinearLayout) findViewById(R.id.btn_back_open_source_license);
		this.btn_back.setOnClickListener(new OpenSourceLicenseBackListener(this));
		this.tv_open_source_license_content = (WebView) findViewById(R.id.tv_open_source_license_content);
		// Pages that do not declare their own charset are decoded as UTF-8.
		this.tv_open_source_license_content.getSettings().setDefaultTextEncodingName("utf-8");
		// No language prefix is added here, so every device language loads the same page.
		tv_open_source_license_content.loadUrl(getString(R.string.policy_base_url) + "/osl");
	}
}
