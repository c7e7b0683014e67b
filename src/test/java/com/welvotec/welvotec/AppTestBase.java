/*
 * Base for screen tests. Before each test the shared BackendServer is started and reset and
 * MyLocation's statics are reset; after it, pending looper work runs and the Rx schedulers are
 * restarted. Subclasses launch a screen, drive it with click, tap, drag and type, and move on with
 * follow or followLater. waitUntil and waitFor poll a condition for up to 10 s of real time.
 */
package com.welvotec.welvotec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvotec.stub.backend.BackendServer;
import com.welvotec.welvotec.service.location.MyLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.schedulers.Schedulers;

/** Runs a test against the backend stand-in, driving the app's real screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /**
     * Static, so the same server object serves every test and subclass in the JVM; startServer
     * calls start and then reset on it before each test.
     */
    protected static final BackendServer server = new BackendServer();

    /** The screens this test has started. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        screens.clear();
        server.start();
        server.reset();
        startLocationStateAfresh();
    }

    /**
     * MyLocation keeps its location client, location manager and upload throttle in statics, one
     * set per process; this JVM runs many tests as one process (an earlier test's client can be
     * left connected to that test's location manager), so the state of a fresh process is set here.
     */
    private static void startLocationStateAfresh() throws Exception {
        setStatic("googleApiClient", null);
        setStatic("locationManager", RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Field names must match MyLocation's private statics exactly; a rename makes
        // getDeclaredField throw NoSuchFieldException and fails every test's setup.
        Field upload = MyLocation.class.getDeclaredField("uploadingMyLocation");
        upload.setAccessible(true);
        // An upload left from an earlier test is unsubscribed before the field is cleared, so it
        // is stopped rather than just dropped.
        if (upload.get(null) != null) {
            ((Subscription) upload.get(null)).unsubscribe();
        }
        upload.set(null, null);
        // Runs last, once the client is null and the location manager is this test's application
        // service, so it connects against the fresh state.
        MyLocation.connect(); // as MyApplication.onCreate does
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = MyLocation.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void idleAfter() {
        idle();
        // the app's timers and background work end with the test, as with its process: left running, a
        // later refresh of this test's user would meet the next test's reset backend (401) and sign that one out
        Schedulers.shutdown();
        Schedulers.start();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background Rx work runs on real threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time; the 20 ms sleeps give background threads room to post
        // before the next idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts the activity afresh; starts still queued from earlier screens are dropped, so follow() sees this one's. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // setup() takes the activity through create, start and resume and makes it visible; the
        // controller is kept so follow can later destroy it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    /** Like waitUntil, but also moves the main looper's clock (timers and delayed posts on the main thread). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper's clock by 50 ms, so the 10 s deadline allows at most
            // about 500 rounds, roughly 25 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Launches the activity that the given one started last. */
    protected static Activity follow(final Activity from) throws Exception {
        return follow(from, false);
    }

    /** Like follow, but also moves the main looper's clock meanwhile. */
    protected static Activity followLater(final Activity from) throws Exception {
        return follow(from, true);
    }

    private static Activity follow(final Activity from, boolean later) throws Exception {
        final Intent[] next = new Intent[1];
        Callable<Boolean> started = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        };
        String what = "an activity started by " + from.getClass().getSimpleName();
        if (later) {
            waitFor(what, started);
        } else {
            waitUntil(what, started);
        }
        // Loads the target class by name so any activity type can be followed; the intent is
        // passed on so its extras reach the new screen.
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = launch(type, next[0]);
        // as the host does, a screen that finished as it opened the next is destroyed once that one shows,
        // so it no longer answers the app's events (a late sign-out would send it to the login page)
        for (ActivityController<?> screen : screens) {
            // Only the controller built for from is torn down, and only if it called finish and is
            // not yet destroyed; a from that stays open keeps running beneath the new screen.
            if (screen.get() == from && from.isFinishing() && !from.isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        return shown;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when an OnClickListener ran, so a view without one fails
        // the test.
        assertNotNull(view);
        assertTrue(view.performClick());
        idle();
    }

    /** A finger tap at the view's centre, given to its window as the screen gives it: what lies on top there takes it. */
    protected static void tap(View view) {
        idle();
        assertTrue("shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // No distance and no steps: only DOWN and, 50 ms later, UP at the same point.
        drag(view, 0, 0);
    }

    /** A finger put down at the view's centre, moved dy pixels down (negative: up) in the given steps, and lifted. */
    protected static void drag(View view, int dy, int steps) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Events go to the root view in window coordinates, so whichever view is on top at that
        // point receives them, not necessarily this one.
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            // Example: dy = -100 in 3 steps moves to y - 33, y - 66 and y - 100, since integer
            // division truncates toward zero. With 0 steps no move is sent and no division
            // happens.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * steps + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
