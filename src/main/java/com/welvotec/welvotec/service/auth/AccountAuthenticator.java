package com.welvotec.welvotec.service.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvotec.welvotec.ui.activity.LoginActivity;

/*
AccountAuthenticator

Account Authenticator를 생성한다.
 */

public class AccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Account type this authenticator serves; it has to match the type the account system binds to
     * this authenticator, or it is never called for these accounts.
     */
    public static final String ACCOUNT_TYPE = "welvotec_user";

    private Context context;

    public AccountAuthenticator(Context context) {
        // context를 super에 부모클래스를 생성하는 파라미터를 넘겨준다.
        super(context);
        // local 변수에 저장해 둔다.
        this.context = context;
    }

    // 로그인 요청이 오면 로그인 화면을 띄우는 intent를 돌려줌
    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType,
                             final String authTokenType, final String[] requiredFeatures,
                             final Bundle options) {

        // Authenticating activity를 만들어서 사용자로부터 credential을 리턴
        final Intent intent = new Intent(context, LoginActivity.class);
        // AccountType을 intent에 전달
        intent.putExtra("ACCOUNT_TYPE", accountType);
        // AuthentType을 intent에 전달 (로그인 할 때 어떤 계정인지)
        intent.putExtra("AUTH_TYPE", authTokenType);
        // accountAccountAuthenticatorResponse를 지정
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // Bundle을 생성함.
        final Bundle bundle = new Bundle();
        // Bundle에 intent를 넣음
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        // 결과를 생성된 Bundle 형식으로 응답
        return bundle;
    }
    // Check authentication status
    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account,
                               final String authTokenType, final Bundle options) {

        // 계정 매니저를 리턴함
        final AccountManager am = AccountManager.get(context);
        // Assigned only on the cached-token branch; the other branch returns early, so result is
        // set whenever the final return is reached.
        final Bundle result;

        // 계정 매니저를 통하여 계정의 승인 토큰을 리턴
        final String authToken = am.peekAuthToken(account,authTokenType);

        // If we get an authToken - we return it
        if (!TextUtils.isEmpty(authToken)) {
            // Bundle을 생성한다.
            result = new Bundle();
            // Bundle에 계정 이름을 넣는다.
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            // Bundle에 계정 타입을 넣는다.
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // Bundle에 결과를 넣는다.
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            // Otherwise re-authenticate
        } else {
            // No cached token, so the caller gets the login screen to show instead of a token, and
            // the response travels with it so the activity can report the result back.
            final Intent intent = new Intent(context, LoginActivity.class);
            // AccountAuthenticator를 intent에 넣음.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            // AccountType을 intent에 넣음.
            intent.putExtra("ACCOUNT_TYPE", account.type);
            // AuthenticatorType을 intent에 넣음.
            intent.putExtra("AUTH_TYPE", authTokenType);
            // 새로운 Bundle을 생성.
            Bundle result1 = new Bundle();
            // Bundle에 intent추가.
            result1.putParcelable(AccountManager.KEY_INTENT, intent);
            // Returning the intent rather than a token tells the caller that user interaction is
            // needed first.
            return result1;
        }
        return result;
    }

    /**
     * Not supported; a null bundle means no result is delivered through this method.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) {
        return null;
    }
    // AuthToken을 label하는 함수
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Example: authTokenType "full" gives the label "full (Label)".
        return authTokenType + " (Label)";
    }

    /**
     * Not supported; credentials are only refreshed through the login screen that getAuthToken
     * returns.
     */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        return null;
    }

    // 지원 여부 체크 함수
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) {
        // Every feature query answers false, whatever features are asked for.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Not supported; there are no account properties to edit.
        return null;
    }

}
