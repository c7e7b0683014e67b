/*
 * Base activity for screens that need a signed-in user. When it starts, it either hands the
 * current user to the subclass through onLogin or opens the login screen and finishes itself. The
 * onLoginCalled flag keeps onLogin to one call per sign-in, and it is cleared when the user is
 * missing, on an authentication error, and on destroy. An authentication-error stream subscribed
 * in onCreate also sends the user to login, and onDestroy releases that subscription.
 */
package com.welvotec.welvotec.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.activity.LoginActivity;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import static com.welvotec.welvotec.util.ErrorHandler.logDebug;
import static com.welvotec.welvotec.util.ErrorHandler.logError;

public abstract class AuthenticatedActivity extends Activity {

    String TAG = getClass().getName();

    /**
     * Holds the subscriptions tied to this activity's lifetime; onDestroy unsubscribes it and puts
     * a fresh one in place, because an unsubscribed CompositeSubscription unsubscribes anything
     * added to it later.
     */
    private CompositeSubscription baseSubscriptions = Subscriptions.from(Subscriptions.empty());
    /**
     * True once onLogin has run for the current user, so later onStart calls on the same instance
     * skip it.
     */
    boolean onLoginCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        handleAuthenticationError();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        logDebug(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // A true "login" extra calls onLogin even if it already ran, so a new sign-in reaches the
        // subclass; setting the flag afterwards stops the following onStart from repeating the
        // call.
        if (intent.getBooleanExtra("login", false)) {
            Optional<User> userOptional = MyApplication.getCurrentUser();

            if (userOptional.isPresent()) {
                onLogin(userOptional.get());
                onLoginCalled = true;
            }
        }
    }

    @Override
    protected void onStart() {
        logDebug(TAG, "onStart");
        super.onStart();

        Optional<User> userOptional = MyApplication.getCurrentUser();

        if (userOptional.isPresent()) {
            if (!onLoginCalled) {
                onLogin(userOptional.get());
                onLoginCalled = true;
            }
        } else {
            onLoginCalled = false;
            goToLoginActivity();
        }
    }

    /**
     * Puts the intent that opened this activity into the "turnBack" extra for the login screen,
     * then finishes this activity so it does not stay on the back stack behind login.
     */
    final void goToLoginActivity() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        Intent turnBack = getIntent();
        intent.putExtra("turnBack", turnBack);
        startActivity(intent);
        finish();

        logDebug(TAG, "goToLoginActivity: turnBack - " + turnBack);
    }

    private void handleAuthenticationError() {
        // take(1) reacts only to the first error this subscription sees, and observeOn delivers it
        // on the main thread, where the lifecycle callbacks that also use onLoginCalled run.
        baseSubscriptions.add(ErrorHandler.getAuthentiactionErrorPublisher()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logError(TAG, e);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Clearing the flag lets onStart call onLogin again once a user is
                        // present.
                        onLoginCalled = false;
                        goToLoginActivity();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        onLoginCalled = false;

        baseSubscriptions.unsubscribe();
        baseSubscriptions = Subscriptions.from(Subscriptions.empty());
    }


    protected abstract void onLogin(User user);
}
