package com.welvotec.welvotec.service.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// AccountAuthenticator를 Binding 해서 처리할 수 있도록 Service로 연결
public class AuthenticatorService extends Service {

    // Authenticator 생성 및 Binder 생성
    @Override
    public IBinder onBind(Intent intent) {
        // AccountAuthenticator의 Binder를 생성하고 IBinder를 리턴한다.
        // this는 context이다.
        return new AccountAuthenticator(this).getIBinder();
    }
}
