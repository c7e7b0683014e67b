/*
 * Shows a single help page. It reads the title and content URL from the extras of the intent that
 * started it, puts the title in the header and loads the URL into a WebView. A back button
 * finishes the activity.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;

public class SettingsHelpContentActivity extends Activity {
    String TAG = getClass().getName();

    private LinearLayout btn_back_help_content;
    private TextView title_help_content;
    private WebView web_view_help_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_help_content);

        btn_back_help_content = (LinearLayout)findViewById(R.id.btn_back_help_content);
        title_help_content = (TextView)findViewById(R.id.title_help_content);
        web_view_help_content = (WebView)findViewById(R.id.web_view_help_content);


        Intent intent = getIntent();
        // getExtras() must be non-null, so this screen must be started with extras, as
        // SettingsHelpActivity does; a missing key yields a null title or URL.
        String title = intent.getExtras().getString("title");
        String contentURL = intent.getExtras().getString("contentURL");


        btn_back_help_content.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });

        title_help_content.setText(title);

        // UTF-8 is set as the default text encoding for pages that do not declare a charset of
        // their own. It is set before loadUrl so that it applies to this load.
        web_view_help_content.getSettings().setDefaultTextEncodingName("utf-8");
        web_view_help_content.loadUrl(contentURL);


    }







}
