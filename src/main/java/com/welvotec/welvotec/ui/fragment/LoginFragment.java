/*
 * Runs the login page. An e-mail and password login and a Facebook login both end in login(),
 * which runs the account request on a new thread and handles its answer on the main thread. On
 * success the host LoginActivity records the account, checks the registration and moves to the
 * main screen. On failure the loading overlay is hidden and a toast tells the user what went
 * wrong. The fragment must live in LoginActivity, whose callback manager and account methods it
 * uses.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.apiResponse.AccountInfo;
import com.welvotec.welvotec.ui.activity.FindPasswordActivity;
import com.welvotec.welvotec.ui.activity.JoinActivity1;
import com.welvotec.welvotec.ui.activity.LoginActivity;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The last page of LoginActivity's pager: log in with e-mail and password or with Facebook, or go
 * to sign-up or to the password reset.
 */
public class LoginFragment extends Fragment {
    /**
     * Log tag: the runtime class name.
     */
    final String TAG = getClass().getName();

    EditText edit_login_email, edit_login_password;
    LoadingView loading_view_login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        edit_login_email = (EditText) rootView.findViewById(R.id.edit_login_email);
        edit_login_password = (EditText) rootView.findViewById(R.id.edit_login_password);
        loading_view_login = (LoadingView) rootView.findViewById(R.id.loading_view_login);

        rootView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed but the password is used as typed. Passing a non-null
                // password also marks this as an e-mail login for the error handling in login().
                login(User.login(edit_login_email.getText().toString().trim(), edit_login_password.getText().toString()), edit_login_password.getText().toString());
            }
        });
        // Facebook sign-in: the SDK's login screen answers LoginActivity, which hands the result to its
        // callback manager; the access token then logs in through User.loginSocial.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // The callback is registered on the shared LoginManager each time this view is created.
        LoginManager.getInstance().registerCallback(((LoginActivity) getActivity()).facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A Facebook login passes null as the password, which is how login() tells it
                // apart from an e-mail login.
                login(User.loginSocial(loginResult.getAccessToken().getToken()), null);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                ErrorHandler.logError(TAG, e);
                ErrorHandler.showToast(R.string.message_login_fail_try_again);
            }
        });
        rootView.findViewById(R.id.btn_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the public profile and the e-mail; the answer comes back through the
                // callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
            }
        });
        rootView.findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity closes itself when the sign-up chain returns OK for this request code.
                getActivity().startActivityForResult(new Intent(getActivity(), JoinActivity1.class), 9000001);
            }
        });
        rootView.findViewById(R.id.btn_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password reset is a plain start, with no result expected.
                startActivity(new Intent(getActivity(), FindPasswordActivity.class));
            }
        });
        return rootView;
    }

    /**
     * Shows the loading overlay, then subscribes to the request. The request runs on a new thread
     * and its result is delivered on the main thread, where the views are touched. password is the
     * typed password, or null for a social login.
     */
    final void login(Observable<AccountInfo> accountInfoObservable, final String password) {
        loading_view_login.showLoading(true);
        accountInfoObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccountInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        // The overlay is hidden in every failure case before the toast.
                        loading_view_login.hideView();
                        // A code from the server means the e-mail and password do not match (a social login
                        // has none); no code means the request did not get through.
                        if (password != null && ErrorHandler.getErrorCode(e) > 0) {
                            ErrorHandler.showToast(R.string.message_email_or_pass_not_coincide);
                        } else {
                            ErrorHandler.showToast(R.string.message_login_fail_try_again);
                        }
                    }

                    @Override
                    public void onNext(AccountInfo accountInfo) {
                        // The fragment can be detached by the time the answer arrives; getActivity
                        // then returns null and the result is dropped.
                        LoginActivity loginActivity = (LoginActivity) getActivity();
                        if (loginActivity == null) {
                            return;
                        }
                        // The account is recorded before the registration check, which is made for
                        // the same e-mail.
                        Intent intent = loginActivity.createIntentUpdatingAccount(accountInfo.email, "temp_auth_key", accountInfo.userMngCd);
                        loginActivity.updateAccountManager(intent, password);
                        // Only a confirmed registration leads on to the main screen; otherwise the
                        // overlay goes and the user can try again.
                        if (loginActivity.verifyRegistrationAndSetCurrentUser(accountInfo.email)) {
                            loginActivity.goToMain();
                        } else {
                            loading_view_login.hideView();
                            ErrorHandler.showToast(R.string.message_login_fail_try_again);
                        }
                    }
                });
    }
}
