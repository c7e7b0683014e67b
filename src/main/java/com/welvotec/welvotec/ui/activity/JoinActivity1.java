/*
 * Collects the sign-up email, checks its format locally, asks JoinActor to validate it on a
 * background thread, and then moves on to JoinActivity2. The validation result travels through
 * joinActor.returnValueFromEmailValidate: the Observer callbacks write it, and the main-thread
 * onCompleted in emailValidate reads it to choose the screen state. The text watcher, the next
 * button handlers and onNewIntent all write to the same message label and next button, so
 * whichever runs last decides what the user sees. When the next screen returns RESULT_OK for
 * request 9000001, this activity passes RESULT_OK up and closes.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.JoinActor;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JoinActivity1 extends Activity {

    private LinearLayout btn_back;
    TextView join_message_email_input2;
    EditText edit_input_email;
    ImageButton btn_next_email;
    /**
     * Sign-up state taken from MyApplication.getJoinActor(), the same getter the other join
     * screens use; inputEmail and returnValueFromEmailValidate are written here.
     */
    JoinActor joinActor = MyApplication.getJoinActor();
    LoadingView loading_view_email_validate;
    private String TAG = this.getClass().getName();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ErrorHandler.logDebug(TAG, "onNewIntent");
        join_message_email_input2.setTextColor(getResources().getColor(R.color.red));
        join_message_email_input2.setText(R.string.join_message_email_duplication);
        btn_next_email.setEnabled(false);
        btn_next_email.setImageResource(R.drawable.btn_next_disabled);

        btn_next_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailValidate();
            }
        });
    }

    /**
     * Shows the loading view and delivers the callbacks on the main thread so they can touch
     * views. onNext only records the Integer, and the decision is made in onCompleted.
     */
    final void emailValidate() {
        // 이메일 검증 결과가 1 또는 2이면 JoinActivity2로 이동, 3이면 다음 버튼 비활성
        loading_view_email_validate.showLoading(true);
        joinActor.inputEmail = edit_input_email.getText().toString();
        MyApplication.getJoinActor().emailValidate(joinActor.inputEmail)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        loading_view_email_validate.hideView();
                        // Any value other than 1, 2 or 3 only hides the loading view and leaves
                        // the message and the button as they were.
                        switch (joinActor.returnValueFromEmailValidate) {
                            case 3:
                                join_message_email_input2.setTextColor(getResources().getColor(R.color.red));
                                join_message_email_input2.setText(R.string.join_message_email_duplication);
                                btn_next_email.setEnabled(false);
                                btn_next_email.setImageResource(R.drawable.btn_next_disabled);
                                break;
                            case 1:
                            case 2:
                                // Uses plain startActivity rather than startActivityForResult, so
                                // a RESULT_OK from JoinActivity2 opened on this path does not
                                // reach onActivityResult here.
                                Intent intent = new Intent(getApplicationContext(), JoinActivity2.class);
                                startActivity(intent);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that are not RetrofitError, and network-kind RetrofitErrors, get
                        // the same retry button as other server errors.
                        if (e instanceof RetrofitError) {
                            RetrofitError retrofitError = (RetrofitError) e;
                            if (retrofitError.getKind() != RetrofitError.Kind.NETWORK) {
                                // The server error code replaces the stored result. Codes 4412,
                                // 4414 and 4417 get the same red duplicate state as result 3, and
                                // every other code gets the retry state.
                                joinActor.returnValueFromEmailValidate = ErrorHandler.getErrorCode(e);
                                switch (joinActor.returnValueFromEmailValidate) {
                                    case 4412:
                                    case 4414:
                                    case 4417:
                                        loading_view_email_validate.hideView();
                                        join_message_email_input2.setTextColor(getResources().getColor(R.color.red));
                                        join_message_email_input2.setText(R.string.join_message_email_duplication);
                                        btn_next_email.setEnabled(false);
                                        btn_next_email.setImageResource(R.drawable.btn_next_disabled);
                                        break;
                                    default:
                                        showEmailValidateFail();
                                        break;
                                }
                            } else {
                                showEmailValidateFail();
                            }
                        } else {
                            showEmailValidateFail();
                        }
                    }

                    @Override
                    public void onNext(Integer result) {
                        joinActor.returnValueFromEmailValidate = result;
                    }
                });
    }

    /**
     * Puts the loading view into its fail state with a retry action that reruns emailValidate,
     * shows the network message in red, and re-enables next with its active image so the user can
     * tap again.
     */
    private void showEmailValidateFail() {
        loading_view_email_validate.showFail(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailValidate();
            }
        });
        join_message_email_input2.setTextColor(getResources().getColor(R.color.red));
        join_message_email_input2.setText(getString(R.string.join_message_email_network));
        btn_next_email.setEnabled(true);
        btn_next_email.setImageResource(R.drawable.btn_next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_join1);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        join_message_email_input2 = (TextView) findViewById(R.id.join_message_email_input2);
        edit_input_email = (EditText) findViewById(R.id.edit_input_email);
        btn_next_email = (ImageButton) findViewById(R.id.btn_next_email);
        loading_view_email_validate = (LoadingView) findViewById(R.id.loading_view_email_validate);

        //유효한 이메일 확인 메세지
        edit_input_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit resets the screen to the neutral state: next enabled and the gray
                // prompt. This clears any red duplicate or network message left by an earlier
                // check.
                btn_next_email.setEnabled(true);
                btn_next_email.setImageResource(R.drawable.btn_next);
                join_message_email_input2.setTextColor(getResources().getColor(R.color.gray));
                join_message_email_input2.setText(R.string.join_message_email_input);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_next_email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isValidEmail(edit_input_email.getText().toString())) { // 사용자 입력한 email의 유효성 확인
                    joinActor.inputEmail = edit_input_email.getText().toString();
                    // The server check is subscribed without observeOn, so its callbacks run on
                    // the background thread and only store the result or the error code. A
                    // network-kind error leaves the stored value unchanged, and nothing here waits
                    // for any of these callbacks.
                    joinActor.emailValidate(joinActor.inputEmail)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe((new Observer<Integer>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e instanceof RetrofitError) {
                                        RetrofitError retrofitError = (RetrofitError) e;
                                        if (retrofitError.getKind() != RetrofitError.Kind.NETWORK) {
                                            int result = ErrorHandler.getErrorCode(e);
                                            joinActor.returnValueFromEmailValidate = result;
                                        }
                                    }
                                }

                                @Override
                                public void onNext(Integer result) {
                                    joinActor.returnValueFromEmailValidate = result;
                                }
                            }));
                    // JoinActivity2 opens right away with request code 9000001, whatever the
                    // server later returns; its RESULT_OK comes back through onActivityResult.
                    Intent intent = new Intent(getApplicationContext(), JoinActivity2.class);
                    startActivityForResult(intent, 9000001);
                } else {
                    // A format failure reuses the duplicate-email string in red and leaves next
                    // enabled, so the user can correct the text and tap again.
                    join_message_email_input2.setTextColor(getResources().getColor(R.color.red));
                    join_message_email_input2.setText(R.string.join_message_email_duplication);
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static boolean isValidEmail(String s) {
        String emailRegex = "^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";
        Pattern pattern = Pattern.compile(emailRegex);
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * Request 9000001 is the code this screen uses to open JoinActivity2. On RESULT_OK it reports
     * RESULT_OK to its own caller and finishes, so a completed sign-up closes each join screen in
     * turn.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9000001 && resultCode == RESULT_OK) {
            ErrorHandler.logDebug("회원가입 후 종료", "j1");
            setResult(RESULT_OK);
            finish();
        }
    }
}
