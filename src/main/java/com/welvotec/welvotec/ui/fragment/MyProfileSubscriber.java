/*
 * Loads the signed-in user's own profile for the detail fragment. It stores the avatar code in
 * avatarCode_comment and loads that avatar into btn_avatar asynchronously at size 90. A failure
 * only logs a debug message and leaves both unchanged.
 */
package com.welvotec.welvotec.ui.fragment;

import android.support.annotation.NonNull;

import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;

import rx.Subscriber;

class MyProfileSubscriber extends Subscriber<ProfileMyself> {

    final
    @NonNull
    BurbleDetailViewFragment fragment;

    MyProfileSubscriber(@NonNull BurbleDetailViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.logDebug(fragment.TAG, "내 프로필 불러오기 실패!");
    }

    @Override
    public void onNext(ProfileMyself user) {
        fragment.avatarCode_comment = user.getAvatarCode();

        AvatarImageFactory2.setAvatarImageAsync(fragment.btn_avatar, fragment.avatarCode_comment, 90 );
    }
}
