/*
 * Shows the terms of service in a web view, choosing a Korean or English page under the policy
 * base URL from the device language. A back button finishes the activity.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;

public class SettingsTermsOfServiceActivity extends Activity {
	String TAG = this.getClass().getName();
	
	private LinearLayout btn_back;
	private WebView tv_terms_of_service_content;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_settings_terms_of_service);
		this.btn_back = (LinearLayout) findViewById(R.id.btn_back_terms_of_service);
		this.btn_back.setOnClickListener(new TermsOfServiceBackListener(this));
		this.tv_terms_of_service_content = (WebView) findViewById(R.id.tv_terms_of_service_content);
		// Pages that do not declare their own charset are decoded as UTF-8.
		this.tv_terms_of_service_content.getSettings().setDefaultTextEncodingName("utf-8");
		
		// Only the exact code "ko" selects the Korean page; any other language, such as "en" or
		// "ja", gets the English path.
		if(MyApplication.getDeviceLanguage().equals("ko")) {
			tv_terms_of_service_content.loadUrl(getString(R.string.policy_base_url) + "/ko/terms");	
		} else {
			tv_terms_of_service_content.loadUrl(getString(R.string.policy_base_url) + "/en/terms");	
		}
		
	}
}
