/*
 * Fragment counterpart of the activity's login hook: on each start it passes the current user to
 * onLogin once and clears the flag when no user is present, so onLogin runs again after the next
 * sign-in; unlike the activity it never opens the login screen.
 */
package com.welvotec.welvotec.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

public abstract class AuthenticatedFragment extends Fragment{

    private String TAG = this.getClass().getName();
    /**
     * Stays true across stop and start while a user remains present; this class never resets it on
     * stop or destroy.
     */
    private boolean onLoginCalled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Optional<User> userOptional = MyApplication.getCurrentUser();
        if (userOptional.isPresent()) {
            if(!onLoginCalled){
                onLogin(userOptional.get());
                onLoginCalled = true;
            }
        } else {
            onLoginCalled = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        ErrorHandler.logDebug("로그아웃", "BaseActivity un-subscribe");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    protected abstract void onLogin(User user);
}
