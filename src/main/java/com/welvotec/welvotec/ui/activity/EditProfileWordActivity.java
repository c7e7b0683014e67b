/*
 * Lets the signed-in user edit their profile introduction and save it. Once login supplies a User,
 * onLogin reads the current profile once and puts the existing introduction in the field. Only
 * after that does it attach a text watcher, which checks each edit and switches the OK button and
 * the message line between valid and invalid states. Pressing OK sends the text through
 * modifyProfile under the Word field and shows a loading view until the call ends. On success the
 * screen returns RESULT_OK and closes; the profile read is kept in a field so onDestroy can cancel
 * it.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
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

public class EditProfileWordActivity extends AuthenticatedActivity {
    EditText edit_input_text;
    /**
     * oldValue holds the introduction loaded from the profile and is what the watcher compares
     * each edit against; newValue is the text captured when OK is pressed.
     */
    String oldValue,newValue;
    ImageButton button_ok;
    LinearLayout button_back;
    TextView profile_edit_message_word;
    LoadingView loading_view_edit_word;
    /**
     * Starts as an empty subscription, so onDestroy can call unsubscribe even if onLogin never
     * ran.
     */
    private Subscription myProfileSubscription = Subscriptions.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_word);
        loading_view_edit_word = (LoadingView) findViewById(R.id.loading_view_edit_word);
        button_back = (LinearLayout) findViewById(R.id.button_back);
        button_ok = (ImageButton) findViewById(R.id.button_ok);
        profile_edit_message_word = (TextView) findViewById(R.id.profile_edit_message_word);
        edit_input_text = (EditText) findViewById(R.id.edit_input_text);

    }

    @Override
    public void onLogin(final User user) {
        // take(1) ends the profile stream after its first value, which is what makes onCompleted
        // run and attach the watcher; if the stream did not end, the watcher would never be added.
        myProfileSubscription = user
                .getMyProfileBehavior()
                .take(1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProfileMyself>() {
                    @Override
                    public void onCompleted() {
                        // The watcher is added only after onNext has put the old text in the
                        // field, so that setText call does not trigger a check and the OK button
                        // stays disabled at first.
                        edit_input_text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                             }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The checks run in order and the first match wins. For example,
                                // with oldValue "hi", typing "hi" back disables OK and shows the
                                // unchanged message, while "hi!" reaches the last branch and
                                // enables it.
                                if(edit_input_text.getText().toString().equals(oldValue)){
                                    button_ok.setEnabled(false);
                                    button_ok.setImageResource(R.drawable.but_disabled);
                                    profile_edit_message_word.setTextColor(getResources().getColor(R.color.text_invalid));
                                    profile_edit_message_word.setText(getString(R.string.invalid_edit_word));
                                }else if(edit_input_text.getText().toString().trim().isEmpty()){
                                    button_ok.setEnabled(true);
                                    button_ok.setImageResource(R.drawable.but_enabled);
                                    profile_edit_message_word.setTextColor(getResources().getColor(R.color.text_invalid));
                                    profile_edit_message_word.setText(getString(R.string.input_null_word));
                                }else if (edit_input_text.getText().toString().length()>200){
                                    button_ok.setEnabled(false);
                                    button_ok.setImageResource(R.drawable.but_disabled);
                                    profile_edit_message_word.setTextColor(getResources().getColor(R.color.text_invalid));
                                    // The limit number is put in front of the localized limit
                                    // message.
                                    profile_edit_message_word.setText("200"+getString(R.string.input_limit_word));
                                }else {
                                    button_ok.setEnabled(true);
                                    button_ok.setImageResource(R.drawable.but_enabled);
                                    profile_edit_message_word.setTextColor(getResources().getColor(R.color.text_valid));
                                    profile_edit_message_word.setText(getString(R.string.valid_edit_word));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                             }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(getClass().getName(), e);
                    }

                    @Override
                    public void onNext(ProfileMyself profileMyself) {
                        oldValue = profileMyself.getIntroduction();
                        // With no existing introduction the field stays empty and shows a
                        // placeholder hint. Otherwise the old text is both the content and the
                        // hint, so it shows again as a hint if the user clears the field.
                        if (oldValue.isEmpty()) {
                            edit_input_text.setHint(getResources().getString(R.string.noInformation));
                        } else {
                            edit_input_text.setText(oldValue);
                            edit_input_text.setHint(oldValue);
                        }
                        Editable etext = edit_input_text.getText();;
                        // Moves the cursor to the end of the loaded text, so typing adds to it
                        // instead of starting at the front.
                        Selection.setSelection(etext, etext.length());
                    }
                });
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // OK starts disabled and can only become enabled through the watcher after the user edits
        // the text.
        button_ok.setEnabled(false);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading_view_edit_word.showLoading(true);
                // The untrimmed text is what gets saved.
                newValue = edit_input_text.getText().toString();
            user.modifyProfile(Const.CitizenProfileFields.Word,newValue)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Void>() { @Override
                    public void onCompleted() {
                        loading_view_edit_word.hideView();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                        @Override
                        public void onError(Throwable e) {
                            loading_view_edit_word.hideView();
                            e.printStackTrace();
                            // Errors that are neither network failures nor code 4002 only hide the
                            // loading view and leave the message line as it was.
                            if(e instanceof RetrofitError && ((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK){
                                // network errors show no message here
                            }else if(ErrorHandler.getErrorCode(e)==4002){
                                // Code 4002 replaces the validation message with the
                                // sensitive-word message, shown in the invalid color.
                                profile_edit_message_word.setTextColor(getResources().getColor(R.color.text_invalid));
                                profile_edit_message_word.setText(getString(R.string.invalid_edit_sensitive_word));
                            }
                        }

                        @Override
                        public void onNext(Void nothing) {
                        }
                    });
            }
        });
    }

    public void hideKeyBoard() {
        // Uses the input field's window token, so the keyboard is closed for the window that holds
        // the field.
        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_input_text.getWindowToken(), 0);
    }
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the profile read if it is still pending, so its callbacks do not touch views
        // after the activity is destroyed.
        myProfileSubscription.unsubscribe();

    }

}
