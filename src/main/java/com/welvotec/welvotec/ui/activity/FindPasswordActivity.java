/*
 * Screen where the user enters a registered email to request a password recovery mail. A text
 * watcher enables the OK button only while the field has text, and OK calls findEmail, which shows
 * a loading view and sends the trimmed address through User.findPasswd. Results are handled on the
 * main thread: an emitted item opens a dialog saying the mail was sent, and completion hides the
 * loading view. Two known error codes show a toast; any other error leaves a failure view whose
 * click retries the request.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class FindPasswordActivity extends Activity {
    EditText registered_email;
    private String email;
    private View button_back_find_password;
    ImageButton button_ok_find_password;
    LoadingView loading_view_find_password;
    /**
     * Computed from the runtime class name when each instance is created.
     */
    final String TAG = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        loading_view_find_password = (LoadingView) findViewById(R.id.loading_view_find_password);
        registered_email = (EditText) findViewById(R.id.registered_email);
        button_ok_find_password = (ImageButton) findViewById(R.id.button_ok_find_password);
        button_back_find_password = (View) findViewById(R.id.button_back_find_password);
        registered_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; any non-empty content enables OK and shows the enabled
                // image.
                if (registered_email.getText().toString().isEmpty()) {
                    button_ok_find_password.setEnabled(false);
                    button_ok_find_password.setImageResource(R.drawable.but_disabled);
                } else {
                    button_ok_find_password.setEnabled(true);
                    button_ok_find_password.setImageResource(R.drawable.but_enabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
            });
        // Starts disabled because the field begins empty and the watcher only reacts to changes.
        button_ok_find_password.setEnabled(false);
        button_ok_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findEmail();
            }
        });
        button_back_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Also called again from the failure view's retry; each call reads the current field text and
     * starts a new request.
     */
    final void findEmail(){
        loading_view_find_password.showLoading(true);
        email = registered_email.getText().toString().trim();

        User.findPasswd(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        loading_view_find_password.hideView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        int errorCode = ErrorHandler.getErrorCode(e);
                        // Codes 4401 and 4417 hide the loading view and each show their own toast.
                        // Every other code keeps the loading view up in its failure state with a
                        // retry handler.
                        if (errorCode == 4401) {
                            loading_view_find_password.hideView();
                            ErrorHandler.showToast(getString(R.string.not_exitst_client_value));
                        } else if (errorCode == 4417) {
                            loading_view_find_password.hideView();
                            ErrorHandler.showToast(getString(R.string.failed_find_pass));
                        } else {
                            // The retry click calls findEmail again, which shows the loading view
                            // anew and reads the field again.
                            loading_view_find_password.showFail(true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    findEmail(); ;
                                }
                            });
                        }

                    }
                    @Override
                    public void onNext(Void nothing) {
                        // The dialog's OK button has no listener, so it only closes the dialog and
                        // the user stays on this screen.
                        new AlertDialog.Builder(FindPasswordActivity.this)
                                .setTitle(getString(R.string.registed_email_title))
                                .setMessage(getString(R.string.mail_is_sent))
                                .setPositiveButton(getString(R.string.ok), null)
                                .show();
                    }
                });
    }


    /**
     * onStart and onStop only call through to the base class.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
