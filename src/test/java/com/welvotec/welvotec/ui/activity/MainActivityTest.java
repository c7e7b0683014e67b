/*
 * Works MainActivity's left drawer the way a finger does. tap clicks a view and then draws frames
 * while advancing the main looper, so that the drawer can slide open or shut. Each full-part entry
 * must close the drawer and put its fragment into full_part_main, and home must leave that
 * container empty with the map visible. Other entries start their own activity. A session the
 * server has dropped sends the user to LoginActivity and clears the current user.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.ui.fragment.BurbleNewsFeedFragment;
import com.welvotec.welvotec.ui.fragment.ChatRoomListFragment;
import com.welvotec.welvotec.ui.fragment.FollowingFragment;
import com.welvotec.welvotec.ui.fragment.MyBurblesFragment;

import org.junit.Test;

import java.time.Duration;

/** The main screen: its left drawer's entries (each tap closes the drawer), and the forced log-out when the server refuses the session. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void eachLeftDrawerEntryOpensItsScreen() throws Exception {
        // Following the sign-up's last screen yields the MainActivity this test drives.
        MainActivity main = (MainActivity) follow(SignUpTest.signUp("dave@welvotec.example", "dave", "secret123"));
        assertFullPart(main, R.id.btn_menu_my_burbles, MyBurblesFragment.class);
        assertFullPart(main, R.id.btn_menu_news_feed, BurbleNewsFeedFragment.class);
        assertFullPart(main, R.id.btn_menu_chat_list, ChatRoomListFragment.class);
        assertFullPart(main, R.id.btn_menu_following, FollowingFragment.class);
        // the entry of the screen already shown
        assertFullPart(main, R.id.btn_menu_following, FollowingFragment.class);
        // null means home removes any full-part fragment and shows the map fragment instead.
        assertFullPart(main, R.id.btn_menu_home, null);
        assertTrue(main.getFragmentManager().findFragmentByTag("mapFragment").isVisible());

        assertStarts(main, R.id.btn_menu_my_profile, ProfileMyselfActivity.class);
        assertStarts(main, R.id.btn_menu_settings, SettingsActivity.class);
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSendsTheUserToTheLoginPage() throws Exception {
        MainActivity main = (MainActivity) follow(SignUpTest.signUp("erin@welvotec.example", "erin", "secret123"));
        // the session ends on the server, e.g. by a log-out elsewhere
        MyApplication.getCurrentUser().get().getApiClient().deleteCitizenLogin().toBlocking().first();

        openLeftDrawer(main);
        // Tapping the news feed is the first request after the server dropped the session; the
        // refusal makes the app log out and open the login page.
        tap(main, R.id.btn_menu_news_feed);
        assertEquals(LoginActivity.class, follow(main).getClass());
        assertTrue(main.isFinishing());
        assertFalse(MyApplication.getCurrentUser().isPresent());
    }

    /** Taps the view and lets the drawer slide: the host draws no frames by itself, so they are drawn here. */
    static void tap(MainActivity main, int id) {
        click(main, id);
        // A 720x1280 bitmap gives the window a surface to draw into, since no real frames exist
        // here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // 40 frames at 20 ms each advance the clock by 800 ms, enough for the drawer's slide to
        // finish either way.
        for (int frame = 0; frame < 40; frame++) {
            main.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void openLeftDrawer(MainActivity main) {
        tap(main, R.id.btn_left_menu_main);
        // Each use asserts that the drawer really opened, so a later entry tap hits a visible
        // button.
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_main)).isDrawerOpen(GravityCompat.START));
    }

    private static void assertFullPart(MainActivity main, int entry, Class<? extends Fragment> screen) {
        openLeftDrawer(main);
        tap(main, entry);
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_main)).isDrawerOpen(GravityCompat.START));
        // The full part is read by container id, so it is the fragment that currently fills
        // full_part_main.
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.full_part_main);
        if (screen == null) {
            assertNull(shown);
        } else {
            assertEquals(screen, shown.getClass());
            assertTrue(shown.isVisible());
        }
    }

    private static void assertStarts(MainActivity main, int entry, Class<? extends Activity> screen) throws Exception {
        openLeftDrawer(main);
        tap(main, entry);
        // The entry must start exactly this activity as the next screen.
        assertEquals(screen, follow(main).getClass());
    }
}
