/*
 * First step of a password change: collects the current password, masked, and accepts it only when
 * it is 6 to 29 characters long. OK hands the text to EditProfilePasswordActivity02 as the
 * "currentPwd" extra and finishes this screen, so step 2 relaunches this activity itself when
 * going back. An optional "errorCode" extra picks the starting message, which is how step 2
 * reports code 4416.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;

public class EditProfilePasswordActivity01 extends Activity {
	private LinearLayout button_back;
	ImageButton button_ok;
	TextView profile_edit_message_current_password;
	EditText edit_input_current_password;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_password_01_layout);

		button_back = (LinearLayout)findViewById(R.id.profile_btn_back);
		button_ok = (ImageButton) findViewById(R.id.profile_btn_ok);
		profile_edit_message_current_password = (TextView) findViewById(R.id.edit_profile_message_current_password);
		edit_input_current_password = (EditText) findViewById(R.id.edit_input_current_password);
		
		// A missing extra reads as 0 and shows the normal prompt, 4416 shows
		// pw_update_password_did_not_match, and any other value leaves the layout's default text.
		int errorCode = getIntent().getIntExtra("errorCode", 0);
		
		if (errorCode == 0) {
			profile_edit_message_current_password.setTextColor(getResources().getColor(R.color.gcm_color329));
			profile_edit_message_current_password.setText(getString(R.string.pw_update_confirm));						
		} else if (errorCode == 4416) {
			profile_edit_message_current_password.setTextColor(getResources().getColor(R.color.gcm_color702));
			profile_edit_message_current_password.setText(getString(R.string.pw_update_password_did_not_match));
		}
		
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Disabled until the watcher sees an acceptable length.
		button_ok.setEnabled(false);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 다음 페이지로 넘어가야함(인텐트 데이터 보내서)
				CharSequence currentPassword = edit_input_current_password.getText();
				// 인텐트로 보내기
				Intent intent = new Intent(getApplicationContext(), EditProfilePasswordActivity02.class);
				// Stored under the key step 2 reads; finish() removes this step from the back
				// stack.
				intent.putExtra("currentPwd", currentPassword.toString());
				startActivity(intent);
				finish();
			}   
		});
		
		
		// 기본 폰트로 비밀번호 입력 형식 지정
		edit_input_current_password.setTypeface(Typeface.DEFAULT);
		edit_input_current_password.setTransformationMethod(new PasswordTransformationMethod());
		
		edit_input_current_password.addTextChangedListener(new TextWatcher() {
			// Re-checks the whole text on every change: lengths 6 through 29 inclusive enable OK
			// with the confirm message, anything else disables it. For example, 5 characters fail,
			// 6 pass and 30 fail. Only the length is checked here; the value itself is judged when
			// step 2 submits it.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 6글자 이상, 29글자 이하
				if (edit_input_current_password.getText().toString().length() >= 6 
						&& edit_input_current_password.getText().toString().length() <= 29) {					
					button_ok.setEnabled(true);
					button_ok.setImageResource(R.drawable.btn_top_ok);
					profile_edit_message_current_password.setTextColor(getResources().getColor(R.color.gcm_color329));
					profile_edit_message_current_password.setText(getString(R.string.pw_update_confirm));
				}
				else {
					button_ok.setEnabled(false);
					button_ok.setImageResource(R.drawable.btn_top_ok_dim);
					profile_edit_message_current_password.setText(getString(R.string.pw_update_warning));
					profile_edit_message_current_password.setTextColor(getResources().getColor(R.color.gcm_color702));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	public void hideKeyBoard() {
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Dismisses the soft keyboard through the password field's window token.
	    imm.hideSoftInputFromWindow(edit_input_current_password.getWindowToken(), 0);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Runs on every pause, including when OK moves on to step 2.
	    hideKeyBoard();
	}
}
