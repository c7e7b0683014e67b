/*
 * Error executor that reacts only to code 5501. It shows a deletion toast, triggers the shared
 * authentication-error handling, and then finishes the activity; network errors are ignored.
 */
package com.welvotec.welvotec.ui;

import android.app.Activity;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.ErrorHandler;

/**
 * Signs the user out when the server reports that the user has been deleted (5501), the same way
 * ErrorHandler does for it, and closes the activity.
 */
public class LogoutErrorExecutor extends ErrorExecutor {
    private final Activity activity;

    public LogoutErrorExecutor(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void processError(User user, int errorCode) {
        // Every other code falls through without any effect, leaving the activity open.
        if (errorCode == 5501) {
            ErrorHandler.showToast(R.string.user_has_been_deleted);
            ErrorHandler.throwAuthenticationError();
            activity.finish();
        }
    }

    @Override
    protected void networkError(User user) {
    }
}
