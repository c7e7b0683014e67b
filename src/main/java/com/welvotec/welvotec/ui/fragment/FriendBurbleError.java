/*
 * Turns every friends' feed load failure, whether a server response code or a network error, into
 * commonError. After the base handling, commonError puts the list into its retry state on the main
 * thread.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;

import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.ErrorExecutor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class FriendBurbleError extends ErrorExecutor {
    final @NonNull
    BurbleNewsFeedFragment fragment;

    FriendBurbleError(@NonNull BurbleNewsFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void processError(User user, int responseCode) {
        commonError(user);
    }

    @Override
    protected void networkError(User user) {
        commonError(user);
    }

    @Override
    protected void commonError(User user) {
        super.commonError(user);
        // observeOn moves the adapter update onto the Android main thread, whatever thread
        // reported the error. The single emitted value only triggers the subscriber.
        Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( new FriendBurbleRetrySubscriber(this, user) );
    }
}
