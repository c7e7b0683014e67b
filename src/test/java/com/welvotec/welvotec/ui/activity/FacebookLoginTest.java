/*
 * Tests Facebook login from LoginActivity without a real Facebook app. The Before hook answers the
 * SDK's bind to the ad-id service, signIn taps the button and returns a FacebookActivity result
 * built the way the SDK reads it, and the server's facebookSignIn issues a token that it then
 * accepts. A successful sign-in reaches MainActivity's map, writes the Android account, loads the
 * profile, and after logout a second sign-in returns the same user code with still one account. A
 * cancel leaves the page untouched, and a refused token shows the try-again toast. loginPage
 * reaches the page by launching MainActivity with no user.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Logging in with Facebook on the login page, through the Facebook SDK and the backend's sign-in stand-in. */
public class FacebookLoginTest extends AppTestBase {

    /** The host's Play services answer the SDK's bind to the ad-id service, as a device does. */
    @Before
    public void answerTheAdIdBind() {
        // Registering the ad-id intent with a bare Binder makes the SDK's bindService succeed
        // instead of finding no service.
        Intent adId = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(adId,
                new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"), new Binder());
    }

    @Test
    public void signInRunsToTheMapAndComesBackToTheSameAccount() throws Exception {
        LoginActivity login = loginPage();
        // The token from facebookSignIn is tied to Facebook user id 1000042, and the same id is
        // passed to the AccessToken built in signIn.
        signIn(login, server.facebookSignIn("1000042", "fiona@welvotec.example", "fiona"), "1000042");
        final MainActivity main = (MainActivity) follow(login);
        // Once MainActivity has started, the login page has finished.
        assertTrue(login.isFinishing());
        waitUntil("the map", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The map fragment being visible shows the main screen finished loading.
                return main.getFragmentManager().findFragmentByTag("mapFragment").isVisible();
            }
        });
        final User fiona = MyApplication.getCurrentUser().get();
        assertEquals("fiona@welvotec.example", fiona.getEmail());
        AccountManager accounts = AccountManager.get(login);
        Account[] written = accounts.getAccountsByType("welvotec_user");
        assertEquals(1, written.length);
        assertEquals("fiona@welvotec.example", written[0].name);
        // The account's user data under UserMngCd holds the user code as a string.
        assertEquals(String.valueOf(fiona.getUserMngCd()), accounts.getUserData(written[0], "UserMngCd"));
        waitUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // hasNext on latest() becomes true once the profile has been emitted, so first()
                // below returns the loaded profile.
                return fiona.getMyProfileBehavior().toBlocking().latest().iterator().hasNext();
            }
        });
        assertEquals("fiona", fiona.getMyProfileBehavior().toBlocking().first().getName());

        // logout only runs once subscribed; its completion is seen as the current user becoming
        // empty.
        fiona.logout().subscribe();
        waitUntil("the user is logged out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MyApplication.getCurrentUser().isPresent();
            }
        });
        // The login page re-opened its caller (the first map), and that map's load still on its way when the
        // session ended may send to the login page: once that load is answered, launch() drops those starts.
        Thread.sleep(500);
        // idle after the sleep runs on the main looper what the answered load posted, so the next
        // login page sees only its own start.
        idle();
        // a later sign-in of the same person gets a new token
        LoginActivity again = loginPage();
        signIn(again, server.facebookSignIn("1000042", "fiona@welvotec.example", "fiona"), "1000042");
        assertEquals(MainActivity.class, follow(again).getClass());
        // The same user code as before, and still one account of the type: a repeated sign-in
        // reuses the account instead of adding one.
        assertEquals(fiona.getUserMngCd(), MyApplication.getCurrentUser().get().getUserMngCd());
        assertEquals(1, accounts.getAccountsByType("welvotec_user").length);
    }

    @Test
    public void aCancelledSignInLeavesTheLoginPageAsItWas() throws Exception {
        LoginActivity login = loginPage();
        // A null token makes signIn send RESULT_CANCELED.
        signIn(login, null, null);
        assertFalse(login.isFinishing());
        // The pager is still on page 4, where loginPage left it.
        assertEquals(4, ((ViewPager) login.findViewById(R.id.view_pager_intro)).getCurrentItem());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(MyApplication.getCurrentUser().isPresent());
        assertEquals(0, AccountManager.get(login).getAccountsByType("welvotec_user").length);
        // No toast for a cancel, unlike a refused token.
        assertNull(lastToast());
    }

    @Test
    public void aTokenTheServerRefusesAsksToTryAgain() throws Exception {
        LoginActivity login = loginPage();
        // This token was never issued by the server, so its sign-in is refused and the page shows
        // a toast instead of moving on.
        signIn(login, "not-a-facebook-token", "1000043");
        waitUntil("the toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastToast() != null;
            }
        });
        assertEquals(login.getString(R.string.message_login_fail_try_again), lastToast());
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getCurrentUser().isPresent());
    }

    /** Without a user the main screen sends the user to the login page, the last page of the pager. */
    private static LoginActivity loginPage() throws Exception {
        // MainActivity is launched with an empty intent and no user, and follow returns the
        // LoginActivity it started. The pager is set to page 4 and idled so that page's views are
        // ready before clicking.
        LoginActivity login = (LoginActivity) follow(launch(MainActivity.class, new Intent()));
        ((ViewPager) login.findViewById(R.id.view_pager_intro)).setCurrentItem(4);
        idle();
        return login;
    }

    /**
     * Taps the Facebook button and answers the FacebookActivity that the SDK started, as the host: a
     * sign-in result carrying the token, parcelled the way the SDK reads it back, or a cancel (no token).
     */
    private static void signIn(LoginActivity login, String token, String userId) {
        click(login, R.id.btn_login_facebook);
        // The click starts FacebookActivity for a result; the captured start is what receiveResult
        // answers below.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(login).getNextStartedActivity(); // the same start, also kept in the list that follow() reads
        if (token == null) {
            shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        } else {
            // The token carries the app id, the given user id, the permissions public_profile and
            // email, and WEB_VIEW as its source; the other arguments are null.
            AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                    Arrays.asList("public_profile", "email"), null, AccessTokenSource.WEB_VIEW, null, null);
            // Fields are written in the order the SDK's result reads them back: class name, code,
            // token, error message, error code, the request taken from the start intent, and -1
            // for no extras. Reading from position 0 uses the leading class name to build the
            // result object with FacebookActivity's class loader.
            Parcel parcel = Parcel.obtain();
            parcel.writeString("com.facebook.login.LoginClient$Result");
            parcel.writeString("SUCCESS");
            parcel.writeParcelable(accessToken, 0);
            parcel.writeString(null); // error message
            parcel.writeString(null); // error code
            parcel.writeParcelable(started.intent.getParcelableExtra("request"), 0);
            parcel.writeInt(-1); // no logging extras
            parcel.setDataPosition(0);
            Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) parcel.readParcelable(FacebookActivity.class.getClassLoader()));
            // The parcel is recycled only after readParcelable has built the result from it.
            parcel.recycle();
            // RESULT_OK with the rebuilt result hands the login to the app; idle runs what it
            // posts before the caller checks.
            shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        }
        idle();
    }
}
