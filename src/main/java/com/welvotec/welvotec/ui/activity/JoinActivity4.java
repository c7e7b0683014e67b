/*
 * Final sign-up screen: it checks that the retyped password equals the one kept on the shared
 * JoinActor, and only then enables the next button. Tapping it routes on the stored
 * email-validation code: it retries validation, sends the user back to JoinActivity1, shows a
 * toast, or calls join(). join() posts the email, nickname and password, then reacts to the
 * server's result code with a certification-mail dialog, a duplicate dialog, or account creation.
 * On success, createIntentUpdatingAccount builds the extras that updateAccountManager turns into
 * an Android account, and verifyRegistration then picks MainActivity or LoginActivity. All input
 * and the validation code are read from, and partly written back to, the JoinActor returned by
 * MyApplication.
 */
package com.welvotec.welvotec.ui.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.welvotec.welvotec.actor.JoinActor;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.apiResponse.SignUpResult;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extending AccountAuthenticatorActivity lets setAccountAuthenticatorResult hand the new account's
 * extras back to the AccountManager response that started this activity when it finishes.
 */
public class JoinActivity4 extends AccountAuthenticatorActivity {

    /**
     * Shared holder of the sign-up input (inputEmail, inputNickname, inputPassword) and of
     * returnValueFromEmailValidate, which this screen reads, updates and finally clears.
     */
    JoinActor joinActor = MyApplication.getJoinActor();
    String TAG = getClass().getName();

    LoadingView loading_view_join;
    private LinearLayout btn_back;
    TextView join_message_password_confirm2;
    EditText edit_confirm_password;
    ImageButton btn_next_password_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ErrorHandler.logDebug("\ub784\ub784", "JoinActivity4 - onCreate");
         super.onCreate(savedInstanceState);

        this.setContentView(R.layout.signup_password_confirm);

        loading_view_join = (LoadingView) this.findViewById(R.id.loading_view_join);
        btn_back = (LinearLayout) this.findViewById(R.id.btn_back_signup);
        join_message_password_confirm2 = (TextView) this.findViewById(R.id.join_message_password_confirm2);
        edit_confirm_password = (EditText) this.findViewById(R.id.edit_confirm_password);
        btn_next_password_confirm = (ImageButton) this.findViewById(R.id.btn_next_password_confirm);

        // Going back only closes this screen; the JoinActor input is left as it is.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Set font
        edit_confirm_password.setTypeface(Typeface.DEFAULT);

        //Set transformation
        edit_confirm_password.setTransformationMethod(new PasswordTransformationMethod());

        //Check password
        edit_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit and compares the whole current text with inputPassword
                // exactly, so case and trailing spaces count; for example "abc" against "abcd"
                // disables the button and shows the red no-match text until the fourth character
                // is typed. If inputPassword is null the comparison is always false.
                if (!edit_confirm_password.getText().toString().equals(joinActor.inputPassword)) {
                    btn_next_password_confirm.setImageResource(R.drawable.common_btn_next_small_off);
                    btn_next_password_confirm.setEnabled(false);
                    join_message_password_confirm2.setTextColor(getResources().getColor(R.color.red));
                    join_message_password_confirm2.setText(R.string.join_message_password_no_matching);

                } else {
                    btn_next_password_confirm.setImageResource(R.drawable.common_btn_next_small_on);
                    btn_next_password_confirm.setEnabled(true);
                    join_message_password_confirm2.setTextColor(getResources().getColor(R.color.blue));
                    join_message_password_confirm2.setText(R.string.join_message_password_yes_matching);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Submit to join
        btn_next_password_confirm.setEnabled(false);

        btn_next_password_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // For 9999 the user is told to try again, and validation is only re-run when
                // isEmailValidationRunningFailed() says so. Its result is stored in
                // returnValueFromEmailValidate, so the next tap takes the switch below instead.
                if (joinActor.returnValueFromEmailValidate == 9999) {
                    ErrorHandler.showToast(getString(R.string.message_fail_validate_join_again));
                    if(joinActor.isEmailValidationRunningFailed()) joinActor.emailValidate(joinActor.inputEmail).subscribeOn(Schedulers.newThread())
                            .subscribe(new Observer<Integer>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only non-network Retrofit errors replace the stored code; a
                                    // network failure leaves 9999 in place, so the next tap
                                    // retries validation again.
                                    if (e instanceof RetrofitError
                                            && ((RetrofitError) e).getKind() != RetrofitError.Kind.NETWORK) {
                                        int errorCode = ErrorHandler.getErrorCode(e);
                                        joinActor.returnValueFromEmailValidate = errorCode;
                                    }
                                }

                                @Override
                                public void onNext(Integer integer) {
                                    joinActor.returnValueFromEmailValidate = integer;
                                }
                            });
                } else {
                    // Codes 1 and 2 submit the sign-up; 3, 4412, 4414 and 4417 return to the first
                    // sign-up screen; any other value only shows a toast.
                    switch (joinActor.returnValueFromEmailValidate) {
                        case 1:
                        case 2:
                            join();
                            break;
                        case 3:
                        case 4417:
                        case 4414:
                        case 4412:
                            // With CLEAR_TOP and SINGLE_TOP, if JoinActivity1 is already in the
                            // task, the activities above it, including this one, are finished and
                            // the existing instance gets the intent in onNewIntent instead of
                            // being recreated.
                            Intent intent = new Intent(getApplicationContext(), JoinActivity1.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            break;
                        default:
                            ErrorHandler.showToast(getString(R.string.message_reset_for_join));
                            break;
                    }

                }
            }
        });
    }

    /**
     * Also used as the retry action of the loading view's fail state, so every attempt hides the
     * keyboard, shows the spinner and resubmits the same three JoinActor values. Callbacks are
     * delivered on the main thread because they touch views.
     */
    final void join() {

        hideKeyBoard();

        loading_view_join.showLoading(true);

        joinActor.join(joinActor.inputEmail, joinActor.inputNickname, joinActor.inputPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpResult>() {
                    @Override
                    public void onCompleted() {

                        // The input is cleared only here. RxJava calls onNext before onCompleted,
                        // so onNext can still read inputEmail. After an error nothing is cleared,
                        // which lets the retry resubmit.
                        joinActor.inputEmail = null;
                        joinActor.inputNickname = null;
                        joinActor.inputPassword = null;
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();

                        ErrorHandler.logDebug(TAG, e.toString());

                        // The fail view's click runs join() again. The button is re-enabled and
                        // the message turns red so the user can also resubmit from the form.
                        loading_view_join.showFail(true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                join();
                            }
                        });
                        btn_next_password_confirm.setEnabled(true);
                        join_message_password_confirm2.setTextColor(getResources().getColor(R.color.red));
                        join_message_password_confirm2.setText(getResources().getString(R.string.sign_up_fail));
                    }

                    @Override
                    public void onNext(SignUpResult signUpCode) {

                        SignUpResult.ResultCode resultCode = signUpCode.getCode();
                        Optional<Integer> optionalUserMngCd = signUpCode.getUserMngCd();
                        Optional<String> optionalAuthkeyForCertificationMail = signUpCode.getAuthkeyForCertificationMail();
                        ErrorHandler.logDebug(TAG, "resultCode" + resultCode);

                        // Result codes not listed here take no action in this observer.
                        switch (resultCode) {
                            case TempUserNeedToCertificate:
                                // The dialog gets inputEmail as a parameter. Its buttons run after
                                // onCompleted has set joinActor.inputEmail to null, so reading the
                                // field there would give null.
                                if (optionalAuthkeyForCertificationMail.isPresent()){
                                    dialogEmailAuth(joinActor.inputEmail, optionalAuthkeyForCertificationMail.get());
                                }
                                break;

                            case DuplicatedEmailAndPassword:
                            case AlreadyCertificatedEmailByOtherPerson:
                                dialogJoinDupli();
                                break;

                            case Success:
                                // optionalUserMngCd.get() assumes the server sent a management
                                // code with Success; createIntentUpdatingAccount also needs it to
                                // be non-null for toString().
                                final Intent res = createIntentUpdatingAccount(joinActor.inputEmail, "temp_auth_key", optionalUserMngCd.get());
                                updateAccountManager(res, joinActor.inputEmail);
                                // verifyRegistration both checks and logs in. When it is true,
                                // MainActivity is started with request code 9000001, which
                                // onActivityResult matches later.
                                if(verifyRegistration(joinActor.inputEmail)){
                                    Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivityForResult(intentMain, 9000001);

                                    setResult(Activity.RESULT_OK);
                                    finish();

                                    //이메일 저장
                                    SharedPreferences.Editor editor = getSharedPreferences("login_preference", Context.MODE_PRIVATE).edit();
                                    editor.putString("LoginEmail", joinActor.inputEmail);
                                    editor.apply();
                                }else {
                                    Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
                                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentLogin);
                                }

                                break;
                        }
                    }
                });
    }


    /**
     * 가입 실패 dialog 호출
     */
    final void dialogJoinDupli() {
        // Both the OK button and cancelling the dialog go to LoginActivity with CLEAR_TOP. This
        // activity is only removed when a LoginActivity instance already sits below it in the
        // task.
        ErrorHandler.logDebug(TAG, "dialogJoinDupli()");
        new AlertDialog.Builder(JoinActivity4.this)         // AlertDialog를 생성함.
                .setTitle(R.string.fail)
                .setMessage(getString(R.string.sign_up_fail_message2))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {     // dialog의 긍정버튼을 누를시 동작.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {     // dialog 취소 시 동작.
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * inputEmail and authKey are final parameters so the listeners below keep the values captured
     * when the dialog was built.
     */
    final void dialogEmailAuth(final String inputEmail, final String authKey) {
        ErrorHandler.logDebug(TAG, "dialogEmailAuth(final String src)");
        new AlertDialog.Builder(JoinActivity4.this)         // AlertDialog를 생성함.
                .setTitle(R.string.sign_up_exist)
                .setMessage(getString(R.string.sign_up_fail_message1))
                .setPositiveButton(getString(R.string.email_auth_send), new DialogInterface.OnClickListener() {     // dialog의 긍정버튼을 누를시 동작.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The screen only moves on in onNext. If the call errors, or completes
                        // without emitting, the dialog has already closed and the user stays on
                        // this screen.
                        JoinActor.sendCertificationMail(inputEmail, authKey)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Void>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Void aVoid) {
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        ErrorHandler.showToast(getString(R.string.email_auth_need_complete));

                                        //이메일 저장
                                        SharedPreferences.Editor editor = getSharedPreferences("login_preference", Context.MODE_PRIVATE).edit();
                                        editor.putString("LoginEmail", inputEmail);
                                        editor.apply();
                                    }
                                });
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining skips the mail and goes straight to LoginActivity; the email is not
                // saved.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {     // dialog 취소 시 동작.
            @Override
            public void onCancel(DialogInterface dialog) {

                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ErrorHandler.logDebug("\ub784\ub784","JoinActivity4 - onActivityResult");

        // Only the MainActivity launch from join() uses 9000001. When it returns RESULT_OK, that
        // result is passed on and this screen closes.
        if (requestCode == 9000001 && resultCode == RESULT_OK) {
            ErrorHandler.logDebug("회원가입 후 종료", "j4");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Packs the account name, type "welvotec_user", token and management code into Intent extras
     * for updateAccountManager. The code is stored as a String because AccountManager user data
     * takes strings; a null userMngCd throws a NullPointerException at toString().
     */
    final Intent createIntentUpdatingAccount(String userEmail, String userAuthToken, Integer userMngCd) {
        // 계정 등록
        final Intent res = new Intent();
        res.putExtra(AccountManager.KEY_ACCOUNT_NAME, userEmail);
        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "welvotec_user");
        res.putExtra(AccountManager.KEY_AUTHTOKEN, userAuthToken);
        res.putExtra("UserMngCd", userMngCd.toString());
        return res;
    }

    /**
     * Reads the extras back from the intent built by createIntentUpdatingAccount, so the keys used
     * there and here must match. The userEmail parameter is not read.
     */
    final void updateAccountManager(Intent res, String userEmail) {
        final String accountName = res.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        final String accountType = res.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
        final Account account = new Account(accountName, accountType);
        final AccountManager am = AccountManager.get(getBaseContext());
        final String authToken = res.getStringExtra(AccountManager.KEY_AUTHTOKEN);
        final String userMngCd = res.getStringExtra("UserMngCd");
        // The account is added with no password and no user data. If it already exists,
        // addAccountExplicitly returns false, and that value is ignored; the token and user data
        // are still set on it.
        am.addAccountExplicitly(account, null, null);
        // The token is stored under the token type "welvotec_user", the same string used as the
        // account type.
        am.setAuthToken(account, "welvotec_user", authToken);
        am.setUserData(account, "UserMngCd", userMngCd);
        // Hands the extras to the authenticator response, which the base class delivers when the
        // activity finishes, and sets the same extras as the activity result.
        this.setAccountAuthenticatorResult(res.getExtras());
        this.setResult(RESULT_OK, res);
    }

    // hide keyboard
    public void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the password field's window token, so the keyboard is hidden for this screen's
        // window whichever view has focus.
        imm.hideSoftInputFromWindow(edit_confirm_password.getWindowToken(), 0);
    }

    /**
     * Returns true only when MyApplication knows a registered user for the email. In that case it
     * also makes that user current and runs loginProcess() before returning; otherwise it has no
     * side effects.
     */
    final boolean verifyRegistration(String email) {
        User user = MyApplication.getRegisteredUser(email);
        boolean isRegistered = false;
        if (user == null) {
        } else {
            isRegistered = true;
            MyApplication.setCurrentUser(Optional.of(user));
            user.loginProcess();
        }

        return isRegistered;
    }

}
