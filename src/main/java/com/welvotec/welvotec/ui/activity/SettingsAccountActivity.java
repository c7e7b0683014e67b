/*
 * Lets a signed-in user log out or deactivate the account, each behind a yes/no dialog. onCreate
 * wires only the back button. The two action buttons get their listeners in onLogin, once a User
 * exists, and each listener captures that user. Both actions show the loading view, run the server
 * call, and on success pass the chosen action back to the caller through finishWith. On failure
 * they hide the loading view and show a toast, so the screen stays open for another try.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Account settings (settings item 4, started for a result): log out or delete the account, each
 * after a confirmation. On success it returns RESULT_OK with the extra "nextAction" = "logout" or
 * "deactivate", and SettingsActivity closes too.
 */
public class SettingsAccountActivity extends AuthenticatedActivity {
    /**
     * The runtime class name, used as the log tag when an error is logged.
     */
    String TAG = getClass().getName();

    View btn_account_back, btn_logout, btn_deactivate;
    LoadingView loading_view_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);

        btn_account_back = findViewById(R.id.btn_account_back);
        btn_logout = findViewById(R.id.btn_logout);
        btn_deactivate = findViewById(R.id.btn_deactivate);
        loading_view_account = (LoadingView) findViewById(R.id.loading_view_account);

        // Back finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED and no "nextAction" extra.
        btn_account_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLogin(final User user) {
        // The dialogs' negative buttons have a null listener, so "no" only dismisses the dialog
        // and nothing is sent to the server.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SettingsAccountActivity.this)
                        .setMessage(getString(R.string.dialog_content_logout))
                        .setPositiveButton(getString(R.string.answer_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout(user);
                            }
                        })
                        .setNegativeButton(getString(R.string.answer_no), null)
                        .show();
            }
        });

        btn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SettingsAccountActivity.this)
                        .setMessage(getString(R.string.dialog_content_deactivate))
                        .setPositiveButton(getString(R.string.answer_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deactivate(user);
                            }
                        })
                        .setNegativeButton(getString(R.string.answer_no), null)
                        .show();
            }
        });
    }

    /**
     * User.logout clears the session only when the server call completes; a failure keeps the
     * user signed in and shows a toast.
     */
    final void logout(User user) {
        // The loading view is shown before the request starts and hidden in both onCompleted and
        // onError, so it never stays up after the call ends.
        loading_view_account.showLoading(true);
        user.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Success is signalled by completion alone; any String emitted through
                        // onNext is ignored.
                        loading_view_account.hideView();
                        finishWith("logout");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        loading_view_account.hideView();
                        ErrorHandler.showToast(getString(R.string.message_logout_fail));
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * User.deactivate blocks until the server answers, so it runs off the main thread; it returns
     * 1 on success and 0 on failure.
     */
    final void deactivate(final User user) {
        loading_view_account.showLoading(true);
        // defer postpones the user.deactivate() call until subscription, so it runs on the new
        // thread from subscribeOn. Without defer, Observable.just(user.deactivate()) would call
        // the blocking method on the main thread right away.
        Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                return Observable.just(user.deactivate());
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    // Nothing to do here: onNext already handles both the success and the failure
                    // result.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        loading_view_account.hideView();
                        ErrorHandler.showToast(getString(R.string.message_error_please_retry));
                    }

                    @Override
                    public void onNext(Integer result) {
                        loading_view_account.hideView();
                        // Only 1 counts as success. Any other value, such as 0, shows the retry
                        // toast and leaves the activity open.
                        if (result == 1) {
                            finishWith("deactivate");
                        } else {
                            ErrorHandler.showToast(getString(R.string.message_error_please_retry));
                        }
                    }
                });
    }

    /**
     * SettingsActivity reads "nextAction" from the result.
     */
    final void finishWith(String nextAction) {
        // RESULT_OK and the extra are set only through this method, which runs only after a
        // successful server call.
        Intent data = new Intent();
        data.putExtra("nextAction", nextAction);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
