package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.Notification;
import com.welvotec.welvotec.ui.adapter.NotificationAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The notification panel opens from the top bar, lists the notices, and each row opens its chat or burble. */
public class NotificationPanelTest extends ChatTestBase {

    @Test
    public void panelListsNoticesAndRowsOpenThem() throws Exception {
        Phone bob = new Phone("bob@welvotec.example", "bob");
        MainActivity main = signUpToMain("me@welvotec.example", "me");
        int burble = post("my first burble").getEventCode();
        bob.comment(burble, "nice");
        bob.comment(post("my second burble").getEventCode(), "nice too");
        bob.say(me().getUserMngCd(), "hello");
        onTop(MainActivity.class);
        assertEquals(3, deliverPushes());

        tap(main.findViewById(R.id.btn_close_tutorial_main_1)); // the coach marks a new user sees first
        tap(main.findViewById(R.id.btn_close_tutorial_main_2));
        ListView list = openPanel(main, 3);
        String chat = getString(R.string.struck_chat_notice);
        String reply = getString(R.string.str_notice_1);
        List<String> rows = Arrays.asList(rowText(list, 0), rowText(list, 1), rowText(list, 2));
        assertTrue(rows.contains("bob" + chat) && rows.contains("bob" + reply));

        // a finger on a reply's Delete removes that notice, and the panel stays open
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((NotificationAdapter) list.getAdapter()).getItem(list.getFirstVisiblePosition() + i).getGCMType() == 2) {
                tap(list.getChildAt(i).findViewById(R.id.btn_delete));
                break;
            }
        }
        final ListView shown = list;
        waitUntil("the notice deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getAdapter().getCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.burbleInbox).getVisibility());

        // the chat row opens the chat with bob
        clickRow(list, 0);
        Activity chatScreen = followLater(main);
        assertEquals(ChatNormalActivity.class, chatScreen.getClass());
        assertEquals("bob", ((ChatNormalActivity) chatScreen).chatTarget.getName());

        // the chat is read there: the panel and the badge keep only the reply, whose row opens the burble
        list = openPanel(main, 1);
        assertEquals("bob" + reply, rowText(list, 0));
        clickRow(list, 1);
        Activity detail = followLater(main);
        assertEquals(BurbleDetailViewPagerActivity.class, detail.getClass());
    }

    @Test
    public void aRowBoundAgainForASystemNoticeOpensNoProfile() throws Exception {
        Phone carol = new Phone("carol@welvotec.example", "carol");
        MainActivity main = signUpToMain("me@welvotec.example", "me");
        carol.comment(post("my burble").getEventCode(), "nice");
        server.advanceClock(24 * 3600 + 60); // the burble pops: the server's next call sends a notice with no sender
        post("another burble");
        onTop(MainActivity.class);
        assertEquals(2, deliverPushes());
        tap(main.findViewById(R.id.btn_close_tutorial_main_1));
        tap(main.findViewById(R.id.btn_close_tutorial_main_2));
        ListView list = openPanel(main, 2);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        int popped = adapter.getItem(0).getUserCode() == -1 ? 0 : 1;
        int reply = 1 - popped;

        // carol's row, bound again for the popped notice, no longer opens carol's profile from its avatar
        View row = adapter.getView(reply, null, list);
        adapter.getView(popped, row, list);
        row.findViewById(R.id.img_avatar_notice).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens the panel and waits until it lists this many notices and the bell's badge counts them. */
    static ListView openPanel(final MainActivity main, final int notices) throws Exception {
        click(main, R.id.btn_notification);
        assertEquals(View.VISIBLE, main.findViewById(R.id.burbleInbox).getVisibility());
        final ListView list = (ListView) main.findViewById(R.id.list_notifications);
        waitUntil("the notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == notices
                        && ((TextView) main.findViewById(R.id.text_notification_count)).getText().toString().equals(String.valueOf(notices));
            }
        });
        return list;
    }

    /** The action text the row shows. */
    static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.btn_action)).getText().toString();
    }

    /** Clicks the chat row (kind 0) or the burble row (kind 1). */
    static void clickRow(ListView list, int kind) {
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Notification notice = adapter.getItem(i);
            if ((kind == 0) == (notice.getGCMType() == 0)) {
                View row = adapter.getView(i, null, list);
                assertTrue(row.findViewById(R.id.part_notification_item).performClick());
                idle();
                return;
            }
        }
        throw new AssertionError("no row of kind " + kind);
    }
}
