/*
 * Covers the two ways the app starts. Without an account, LaunchActivity hands over to
 * MainActivity, which sends the user on to LoginActivity's intro pager. Reaching the pager's last
 * page clears the application-wide preview flag, so a later login screen opens straight on the
 * login page. With an account, a fresh application onCreate restores the saved user as a new User
 * object with the same code. The launch path then lands on MainActivity, which stays open with its
 * map fragment added.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.fragment.IntroPageFragment;
import com.welvotec.welvotec.ui.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The app's start, without an account (preview, login page) and with a saved session. */
public class LaunchActivityTest extends AppTestBase {

    @Test
    public void firstStartShowsThePreviewOnceThenTheLoginPage() throws Exception {
        Activity launch = launch(LaunchActivity.class, new Intent());
        // the main thread is busy for a moment, as with a device's first frames; the tile timers go on
        Thread.sleep(150);
        // follow returns the activity that launch started; it must be MainActivity, and launch
        // must be finishing.
        Activity main = follow(launch);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(launch.isFinishing());
        // the launch screen's world map lit up its tiles meanwhile
        final int[] lit = {0};
        // A Canvas subclass counts drawCircle calls that have a positive radius and a
        // non-transparent paint, so lit[0] ends as the number of tiles that are lit.
        launch.findViewById(R.id.pixel_map).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                lit[0] += radius > 0 && paint.getAlpha() > 0 ? 1 : 0;
            }
        });
        assertTrue(lit[0] > 100);
        LoginActivity login = (LoginActivity) follow(main);
        assertTrue(main.isFinishing());

        ViewPager pager = (ViewPager) login.findViewById(R.id.view_pager_intro);
        assertEquals(0, pager.getCurrentItem());
        // Page 0 is an intro page and its dot is visible; the preview flag is still set while the
        // user has not reached the end.
        assertTrue(login.introPagerAdapter.getItem(0) instanceof IntroPageFragment);
        assertEquals(View.VISIBLE, login.findViewById(R.id.dot_1).getVisibility());
        assertTrue(MyApplication.needToShowAppPreview());

        // Page 4 is the login page; idle lets the pager attach its fragment before the tag lookup.
        pager.setCurrentItem(4);
        idle();
        // The tag follows the support FragmentPagerAdapter pattern "android:switcher:<pager
        // id>:<position>", here position 4.
        assertTrue(login.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_intro + ":4") instanceof LoginFragment);
        assertTrue(login.findViewById(R.id.edit_login_email).isShown());
        assertEquals(View.GONE, login.findViewById(R.id.dot_1).getVisibility());
        // Showing the login page hides the dots and clears the preview flag for good.
        assertFalse(MyApplication.needToShowAppPreview());

        LoginActivity later = launch(LoginActivity.class, new Intent());
        // Because the flag is now cleared, a new LoginActivity opens directly on page 4.
        assertEquals(4, ((ViewPager) later.findViewById(R.id.view_pager_intro)).getCurrentItem());
        assertTrue(later.findViewById(R.id.edit_login_email).isShown());
    }

    @Test
    public void restartRestoresTheSessionAndGoesStraightToTheMap() throws Exception {
        SignUpTest.signUp("carol@welvotec.example", "carol", "secret123");
        waitUntil("carol is current", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getCurrentUser().isPresent();
            }
        });
        User before = MyApplication.getCurrentUser().get();

        // a new process: the host creates the application again, which restores the saved user
        RuntimeEnvironment.getApplication().onCreate();
        final User after = MyApplication.getCurrentUser().get();
        // assertNotSame proves onCreate built a new User, while the email and user code show it
        // was restored from the saved session.
        assertNotSame(before, after);
        assertEquals("carol@welvotec.example", after.getEmail());
        assertEquals(before.getUserMngCd(), after.getUserMngCd());
        waitUntil("the profile is loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition holds once the restored user's profile behavior has a value, so
                // the launch below starts with a loaded profile.
                return after.getMyProfileBehavior().toBlocking().latest().iterator().hasNext();
            }
        });

        Activity main = follow(launch(LaunchActivity.class, new Intent()));
        assertEquals(MainActivity.class, main.getClass());
        assertFalse(main.isFinishing());
        // No activity after MainActivity means the saved session skips the login page entirely.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getFragmentManager().findFragmentByTag("mapFragment").isAdded());
    }
}
