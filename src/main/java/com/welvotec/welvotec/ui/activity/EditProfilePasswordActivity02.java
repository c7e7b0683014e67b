/*
 * Second step of a password change: takes a new password twice, checks length and match locally,
 * and submits it with the current password carried over from step 1. Two text watchers share
 * flag_new_password and flag_new_password_confirm, and OK is enabled only when both are true. The
 * submit handler is set in onLogin because it needs the User. Success closes the screen, and error
 * 4416 restarts step 1 with that code. Both the header back button and the system Back key
 * relaunch step 1 rather than returning normally, since step 1 finished itself.
 */
package com.welvotec.welvotec.ui.activity;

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
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class EditProfilePasswordActivity02 extends AuthenticatedActivity {
	private LinearLayout button_back;
	LoadingView loading_view_edit_pass_2;
	ImageButton button_ok;
	TextView profile_edit_message_new_password;
	EditText edit_input_new_password;
	EditText edit_input_new_password_confirm;
	/**
	 * True when the first field is 6 to 29 characters long; set only by the first watcher and read
	 * by the confirm watcher to choose its branch.
	 */
	boolean flag_new_password;
	/**
	 * True when the confirm text equals the first field; both watchers update it.
	 */
	boolean flag_new_password_confirm;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_password_02_layout);
		loading_view_edit_pass_2 = (LoadingView) findViewById(R.id.loading_view_edit_pass_2);
		
		button_back = (LinearLayout)findViewById(R.id.profile_btn_back);
		button_ok = (ImageButton) findViewById(R.id.profile_btn_ok);
		profile_edit_message_new_password = (TextView) findViewById(R.id.edit_profile_message_new_password);
		edit_input_new_password = (EditText) findViewById(R.id.edit_input_new_password);
		edit_input_new_password_confirm = (EditText) findViewById(R.id.edit_input_confirm_password);
		
		
		edit_input_new_password.setTypeface(Typeface.DEFAULT);
		edit_input_new_password.setTransformationMethod(new PasswordTransformationMethod());
		edit_input_new_password_confirm.setTypeface(Typeface.DEFAULT);
		edit_input_new_password_confirm.setTransformationMethod(new PasswordTransformationMethod());
		
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Step 1 is no longer on the stack, so going back means starting it again without
				// extras; the current password must be entered anew.
				Intent intent = new Intent(getApplicationContext(), EditProfilePasswordActivity01.class);
				startActivity(intent);
				finish();
			}
		});
		
		edit_input_new_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Under 6 and over 29 characters each get their own warning. A length of 6 to 29
				// sets flag_new_password and then compares again with the confirm field, because
				// the confirm field may have been typed first. For example, typing "secret1" into
				// the confirm field and then into this one enables OK on the last keystroke here.
				if (edit_input_new_password.getText().toString().length() < 6) {
					flag_new_password = false;
					button_ok.setEnabled(false);
					button_ok.setImageResource(R.drawable.btn_top_ok_dim);
					profile_edit_message_new_password.setText(getString(R.string.pw_update_donot_string_more_than_six));
					profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color702));
				} else if (edit_input_new_password.getText().toString().length() > 29) {
					flag_new_password = false;
					button_ok.setEnabled(false);
					button_ok.setImageResource(R.drawable.btn_top_ok_dim);
					profile_edit_message_new_password.setText(getString(R.string.pw_update_donot_string_less_than_thirty));
					profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color702));
				} else {
					flag_new_password = true;
					// 확인 칸과 다시 비교
					flag_new_password_confirm = edit_input_new_password_confirm.getText().toString().equals(edit_input_new_password.getText().toString());
					if (flag_new_password_confirm) {
						button_ok.setEnabled(true);
						button_ok.setImageResource(R.drawable.btn_top_ok);
						profile_edit_message_new_password.setText(getString(R.string.pw_update_confirm));						
						profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color329));
					} else {
						button_ok.setEnabled(false);
						button_ok.setImageResource(R.drawable.btn_top_ok_dim);
						profile_edit_message_new_password.setText(getString(R.string.pw_update_donot_match));
						profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color702));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		

		
		edit_input_new_password_confirm.setTypeface(Typeface.DEFAULT);
		edit_input_new_password_confirm.setTransformationMethod(new PasswordTransformationMethod());
		edit_input_new_password_confirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With a valid first field, OK follows whether the two fields are equal. Otherwise
				// only the length warning is refreshed and OK stays disabled; the first watcher
				// checks the match again once its length becomes valid.
				if (flag_new_password) { // 첫번째 칸이 적합한지?
					if (edit_input_new_password_confirm.getText().toString().equals(edit_input_new_password.getText().toString())) {
						flag_new_password_confirm = true;
						button_ok.setEnabled(true);
						button_ok.setImageResource(R.drawable.btn_top_ok);
						profile_edit_message_new_password.setText(getString(R.string.pw_update_confirm));
						profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color329));
					} else {
						flag_new_password_confirm = false;
						button_ok.setEnabled(false);
						button_ok.setImageResource(R.drawable.btn_top_ok_dim);
						profile_edit_message_new_password.setText(getString(R.string.pw_update_donot_match));
						profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color702));
					}
				} else { // 첫번째 칸이 부적합할 때
					if (edit_input_new_password.getText().toString().length() < 6) {
						button_ok.setEnabled(false);
						button_ok.setImageResource(R.drawable.btn_top_ok_dim);
						profile_edit_message_new_password.setText(getString(R.string.pw_update_donot_string_more_than_six));
						profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color702));
					} else if (edit_input_new_password.getText().toString().length() > 29) {
						button_ok.setEnabled(false);
						button_ok.setImageResource(R.drawable.btn_top_ok_dim);
						profile_edit_message_new_password.setText(getString(R.string.pw_update_donot_string_less_than_thirty));
						profile_edit_message_new_password.setTextColor(getResources().getColor(R.color.gcm_color702));
					}					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	
	@Override
	public void onLogin(final User user) {
		// Stays disabled until the watchers see a valid, matching pair.
		button_ok.setEnabled(false);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_view_edit_pass_2.showLoading(true);
				
				// getStringExtra yields null if this screen was opened without the "currentPwd"
				// extra.
				String oldPwd = getIntent().getStringExtra("currentPwd");
				// Only the first field is sent, since the watchers already require the confirm
				// field to match it.
				String newPwd = edit_input_new_password.getText().toString();
				
				// Observed on the main thread because both callbacks touch views; success arrives
				// through onCompleted because onNext has no value.
				user.putCitizenPasswd(oldPwd, newPwd)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Void>() {
					@Override
					public void onCompleted() {
						loading_view_edit_pass_2.hideView();
						// Closes without setting a result.
						finish();
					}
					
					@Override
					public void onError(Throwable e) {
						loading_view_edit_pass_2.hideView();
						e.printStackTrace();
						// Network-kind Retrofit errors end here with only the stack trace printed,
						// leaving the screen open.
						if (e instanceof RetrofitError
								&& ((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK) {
							return;
						}
						
						int errorCode = ErrorHandler.getErrorCode(e);
						
						// Step 1 turns the same code into pw_update_password_did_not_match; any
						// other code leaves this screen unchanged.
						if(errorCode == 4416) {
							Intent intent = new Intent(getApplicationContext(), EditProfilePasswordActivity01.class);
							intent.putExtra("errorCode", errorCode); // 4416
							startActivity(intent);
							finish();
						}						
					}
					
					@Override
					public void onNext(Void aVoid) {
					}
				});
				
			}   
			
		});
	}
	
	@Override
	public void onBackPressed() {
		// Same as the header back button: start step 1 again instead of the default Back
		// behaviour.
		Intent intent = new Intent(getApplicationContext(), EditProfilePasswordActivity01.class);
		startActivity(intent);
		finish();
    }
	
	public void hideKeyBoard() {
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(edit_input_new_password.getWindowToken(), 0);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Hides the keyboard on every pause, including when Back or error 4416 opens step 1.
	    hideKeyBoard();
	}
	
	
}
