/*
 * Error executor that finishes the given activity on any server error code, whatever its value,
 * and does nothing on network errors.
 */
package com.welvotec.welvotec.ui;

import android.app.Activity;

import com.welvotec.welvotec.actor.User;

/**
 * On a server error, closes the activity so the user is back on the main screen. Network errors
 * are left to the other executors.
 */
public class BackToMainErrorExecutor extends ErrorExecutor {
    private final Activity activity;

    public BackToMainErrorExecutor(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void processError(User user, int errorCode) {
        activity.finish();
    }

    /**
     * Left empty so that a network failure keeps the activity open.
     */
    @Override
    protected void networkError(User user) {
    }
}
