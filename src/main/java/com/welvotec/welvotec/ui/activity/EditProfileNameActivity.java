/*
 * Lets a logged-in user change their display name. When login delivers a User, the first profile
 * it emits fills the input with the current name. Only after that stream completes is a text
 * watcher attached, which checks each edit and toggles the OK button and message line. OK sends
 * the new name through the User's profile update: success returns RESULT_OK and closes the screen,
 * while a failure keeps it open. The profile subscription is kept in a field so onDestroy can
 * cancel it.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;

import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class EditProfileNameActivity extends AuthenticatedActivity {
	LoadingView loading_view_edit_name;
	LinearLayout button_back;
	ImageButton button_ok;
	TextView profile_edit_message_name;
	EditText edit_input_text;

	/**
	 * oldValue is the loaded name and the baseline for the same-name check; newValue is the text
	 * captured when OK is pressed.
	 */
	String oldValue;
	String newValue;

	/**
	 * Starts as an empty subscription so onDestroy can unsubscribe even if onLogin never ran.
	 */
	private Subscription myProfileSubscription = Subscriptions.empty();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_name_layout);

		loading_view_edit_name = (LoadingView) findViewById(R.id.loading_view_edit_name);
		button_back = (LinearLayout)findViewById(R.id.profile_btn_back);
		button_ok = (ImageButton) findViewById(R.id.profile_btn_ok);
		profile_edit_message_name = (TextView) findViewById(R.id.edit_profile_message_name);
		edit_input_text = (EditText) findViewById(R.id.edit_input_text);
	
	}

	@Override
	public void onLogin(final User user) {
		// take(1) keeps only the first profile emission, so onCompleted follows right after
		// onNext; delivery is moved to the main thread because every callback touches views.
		myProfileSubscription = user.getMyProfileBehavior()
		.take(1)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<ProfileMyself>() {
			@Override
			public void onCompleted() {
				// Attached only after onNext has filled the field, so that setText does not fire
				// it; OK therefore stays disabled until the user actually edits.
				edit_input_text.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// The first match wins: same as the loaded name, blank after trimming,
						// longer than 30 characters (surrounding spaces counted), else valid. With
						// oldValue "Kim": "Kim" hits the first branch, "   " the second, a
						// 31-character name the third, and "Lee" enables OK.
						if (edit_input_text.getText().toString().equals(oldValue)) { // 이전과 같은 닉네임
							button_ok.setEnabled(false);
							button_ok.setImageResource(R.drawable.btn_top_ok_dim);
							profile_edit_message_name.setTextColor(getResources().getColor(R.color.gcm_color702));
							profile_edit_message_name.setText(getString(R.string.profile_name_warning_same));
						} else if (edit_input_text.getText().toString().trim().isEmpty()) { // 빈칸
							button_ok.setEnabled(false);
							button_ok.setImageResource(R.drawable.btn_top_ok_dim);
							profile_edit_message_name.setTextColor(getResources().getColor(R.color.gcm_color702));
							profile_edit_message_name.setText(getString(R.string.name_update_warning));
						} else if (edit_input_text.getText().toString().length() > 30) { // 길이 제한
							button_ok.setEnabled(false);
							button_ok.setImageResource(R.drawable.btn_top_ok_dim);
							profile_edit_message_name.setTextColor(getResources().getColor(R.color.gcm_color702));
							profile_edit_message_name.setText("30"+getString(R.string.sign_up_chars_max_error));
						} else {
							button_ok.setEnabled(true);
							button_ok.setImageResource(R.drawable.btn_top_ok);
							profile_edit_message_name.setTextColor(getResources().getColor(R.color.gcm_color329));
							profile_edit_message_name.setText(getString(R.string.name_update_confirm));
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
			
			@Override
			public void onError(Throwable e) {
				// A failed load is only logged; onCompleted never runs, so no watcher is attached
				// and OK stays disabled.
				ErrorHandler.logError(getClass().getName(), e);
			}
			
			@Override
			public void onNext(ProfileMyself profileMyself) {
				oldValue = profileMyself.getName();
				// With no stored name only a hint is shown; otherwise the name is both text and
				// hint, so clearing the field still shows it.
				if (oldValue.isEmpty()) { // 이름 미설정 시 안내 힌트
					edit_input_text.setHint(getResources().getString(R.string.label_input_name_hint));
				} else {
					edit_input_text.setText(oldValue);
					edit_input_text.setHint(oldValue);					
				}
				// Puts the cursor after the filled-in name so typing appends to it.
				Editable nametxt = edit_input_text.getText();
				Selection.setSelection(nametxt,nametxt.length());
			}
		});
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_ok.setEnabled(false);
		button_ok.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				loading_view_edit_name.showLoading(true);
				newValue = edit_input_text.getText().toString();
				
				// onNext carries no value, so success is handled in onCompleted.
				user.modifyProfile(Const.CitizenProfileFields.Name, newValue)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Void>() {
					@Override
					public void onCompleted() {
						loading_view_edit_name.hideView();
						setResult(RESULT_OK);
						finish();				
					}

					@Override
					public void onError(Throwable e) {
						loading_view_edit_name.hideView();
						e.printStackTrace();
						// Network-kind Retrofit errors stop here with only the stack trace
						// printed, leaving the screen open for another try.
						if (e instanceof RetrofitError
								&& ((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK) {
							return;
						}
						
						int errorCode = ErrorHandler.getErrorCode(e);
						// Only code 4002 gets a message (profile_name_warning_exist); any other
						// code leaves the message line unchanged.
						if(errorCode == 4002) {
							profile_edit_message_name.setTextColor(getResources().getColor(R.color.gcm_color702));
							profile_edit_message_name.setText(getString(R.string.profile_name_warning_exist));							
						}						
					}

					@Override
					public void onNext(Void aVoid) {
					}
				});
				
			}   
			
		});
	}

	public void hideKeyBoard() {
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(edit_input_text.getWindowToken(), 0);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Hides the keyboard whenever the screen leaves the foreground.
	    hideKeyBoard();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops profile delivery so callbacks do not touch the views of a destroyed activity.
		myProfileSubscription.unsubscribe();
	}
}
