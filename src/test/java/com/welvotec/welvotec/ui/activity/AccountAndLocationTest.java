/*
 * Checks two results of a sign-up. First, the new user becomes an Android account whose
 * authenticator is registered and answers token and add-account requests. Second, the location
 * service that sign-up starts writes the phone's position into the user's settings. Both tests
 * first drive the sign-up screens through SignUpTest.signUp and follow, so they depend on
 * AppTestBase's helpers and its running server. The location test also checks the service's
 * polling thread: a repeated start command must not add a second thread, and destroying the
 * service must end the thread.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.Settings;
import com.welvotec.welvotec.service.auth.AccountAuthenticator;
import com.welvotec.welvotec.service.auth.AuthenticatorService;
import com.welvotec.welvotec.service.location.MyLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;


/** The Android account of a signed-up user and the upload of the phone's position. */
public class AccountAndLocationTest extends AppTestBase {

    @Test
    public void theSignedUpUserIsAnAndroidAccountWithItsToken() throws Exception {
        // follow builds the activity the last sign-up screen started, so the sign-up flow
        // completes and the account exists before it is queried below.
        follow(SignUpTest.signUp("ray@welvotec.example", "ray", "secret123"));
        Application app = RuntimeEnvironment.getApplication();

        // the system finds the authenticator of the account type through the manifest
        int xml = app.getPackageManager().getServiceInfo(new ComponentName(app, AuthenticatorService.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.accounts.AccountAuthenticator");
        // The metadata value is the resource id of the authenticator XML. The parser is stepped
        // event by event past the document start and other events whose name is null or different,
        // until it reaches the account-authenticator element.
        XmlResourceParser parser = app.getResources().getXml(xml);
        while (parser.getName() == null || !parser.getName().equals("account-authenticator")) {
            parser.next();
        }
        assertEquals(AccountAuthenticator.ACCOUNT_TYPE, parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        // Binding with the authenticator action must return a non-null binder, or the account
        // manager would have no way to reach AccountAuthenticator.
        assertNotNull(Robolectric.setupService(AuthenticatorService.class).onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));

        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountAuthenticator.ACCOUNT_TYPE);
        // Exactly one account of this type must exist, named by the signed-up email, so a sign-up
        // adds one account and no more.
        assertEquals(1, accounts.length);
        assertEquals("ray@welvotec.example", accounts[0].name);
        AccountAuthenticator authenticator = new AccountAuthenticator(app);
        // getAuthToken is called directly with a null response and null options. The fixed token
        // it returns is read from the bundle under KEY_AUTHTOKEN.
        Bundle token = authenticator.getAuthToken(null, accounts[0], AccountAuthenticator.ACCOUNT_TYPE, null);
        assertEquals("temp_auth_key", token.getString(AccountManager.KEY_AUTHTOKEN));
        // addAccount answers with a bundle holding an intent rather than an account; that intent
        // must lead to LoginActivity.
        Intent addAccount = authenticator.addAccount(null, AccountAuthenticator.ACCOUNT_TYPE, null, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), addAccount.getComponent().getClassName());
    }

    @Test
    public void theLocationServiceUploadsThePhonesPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        follow(SignUpTest.signUp("sue@welvotec.example", "sue", "secret123"));
        // The intent sign-up used to start the service is kept and passed to buildService below,
        // so the service is created with the same extras.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), started.getComponent().getClassName());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.4979);
        here.setLongitude(127.0276);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the simulated fix, so the location the service asks
        // for is already available.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);

        // The arguments are flags 0 and start id 1; the controller is kept so the test can start
        // the service again and destroy it later.
        ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1);
        final Settings settings = MyApplication.getCurrentUser().get().getSettings();
        // The upload finishes off the main thread, so the condition is polled until the latitude
        // stored in the user's settings equals the simulated one exactly; only then is the
        // longitude checked, with a delta of 0.
        waitUntil("the position is uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getAPP_LAT().isPresent() && settings.getAPP_LAT().get() == 37.4979;
            }
        });
        assertEquals(127.0276, settings.getAPP_LON().get(), 0);

        // a second start keeps the one polling thread, and the service's end stops it
        service.startCommand(0, 2);
        // Exactly one live polling thread after two start commands.
        assertEquals(1, pollingThreads().size());
        service.destroy();
        // Each join waits at most two seconds, so a thread that never ends makes the assertion
        // below fail instead of hanging the test.
        for (Thread polling : pollingThreads()) {
            polling.join(2000);
        }
        assertTrue(pollingThreads().isEmpty());
    }

    /**
     * Scans every live thread in the JVM and keeps those whose class simple name is
     * MyLocationThread. Matching is by name only, so any such thread still alive from an earlier
     * test is counted too.
     */
    private static List<Thread> pollingThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("MyLocationThread") && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
