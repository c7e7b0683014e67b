/*
 * Input helpers for screens reached from the main screen, running on Robolectric, where nothing
 * draws or advances time by itself. frames is the core: it draws the window's views into an
 * off-screen bitmap and moves the main looper's clock on by 20 ms per frame, so layouts, drawer
 * slides and posted work progress. The drawer, tap, list and refresh helpers each send their input
 * and then call frames, so the next check sees the result.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens a signed-up user reaches from the left drawer: helpers to open them and use their lists. */
abstract class UserScreensTestBase extends MapTestBase {

    /** Lets the screen draw a few frames: the host draws none by itself (drawer slides, list layout, animations). */
    static void frames(Activity activity, int count) {
        // The bitmap only receives the drawing; its size does not change the views' layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < count; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            // At 20 ms per frame, 40 frames move the clock on 800 ms and 10 frames 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Opens the left drawer and taps one of its entries. */
    static void drawerEntry(MainActivity main, int entry) {
        click(main, R.id.btn_left_menu_main);
        // 40 frames let the drawer's slide run before the drawer is checked as open and before its
        // entry is tapped.
        frames(main, 40);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_main)).isDrawerOpen(GravityCompat.START));
        click(main, entry);
        frames(main, 40);
    }

    /** Closes the coach marks the main screen shows a new user; they lie over everything and take its touches. */
    static void closeCoachMarks(MainActivity main) {
        for (int close : new int[] {R.id.btn_close_tutorial_main_1, R.id.btn_close_tutorial_main_2, R.id.btn_close_tutorial_left_drawer,
                R.id.btn_close_tutorial_my_burbles}) {
            // Only marks that are shown get closed; a hidden close button is skipped.
            if (main.findViewById(close).isShown()) {
                click(main, close);
            }
        }
    }

    /** Taps the screen with a finger at the middle of the view: the touch goes to whatever lies on top there. */
    static void tapOn(View view) {
        Activity activity = (Activity) view.getContext();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The location is in window coordinates, which is what the decor view, as the window's
        // root, expects.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after it lands, so the touch counts as a tap and not a long
        // press.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(activity, 10);
    }

    /** The rows the list shows now, in order. */
    static List<View> rows(ListView list) {
        // Lays the list out first; its children are only the rows on screen, including headers
        // when visible, in top-to-bottom order.
        frames((Activity) list.getContext(), 2);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Drags the list's refresh layout down from its top with a finger. The spinner takes the pull; the host runs no
     * view animations, so what the end of the spinner's move does (calling the layout's refresh listener) is done here.
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Activity activity = (Activity) swipe.getContext();
        long down = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 20; step++) {
            // Twenty moves of 40 px each, starting at y 10, reach 810, a pull of 800 px.
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, 10 + step * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, 810, 0));
        assertTrue(swipe.isRefreshing());
        // Reads the layout's private listener field by name; if the support library renamed it,
        // getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Five frames let the refresh's results reach the list.
        frames(activity, 5);
    }
}
