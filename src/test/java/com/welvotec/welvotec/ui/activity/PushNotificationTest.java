/*
 * Drives a two-user chat through the push path. Bob's phone sends a message while no screen of the
 * app is in front, and the delivered push must become exactly one system notification. The
 * notification's content intent is launched by hand and followed through NotificationActivity into
 * MainActivity and ChatNormalActivity. The test then checks that reading the room clears the
 * badge, the notification and the panel, and that a comment push carries its own text.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A chat push while the app is in the background raises a notification whose tap opens the chat; reading it there clears it. */
public class PushNotificationTest extends ChatTestBase {

    @Test
    public void chatPushInTheBackgroundRaisesANotificationThatOpensTheChat() throws Exception {
        Phone bob = new Phone("bob@welvotec.example", "bob");
        signUpToMain("me@welvotec.example", "me");
        // onTop(null) leaves no screen of the app in front, which is the background state this
        // test needs.
        onTop(null);
        bob.say(me().getUserMngCd(), "are you there?");
        // deliverPushes returns how many pushes it handed over, and bob's single message must give
        // exactly one.
        assertEquals(1, deliverPushes());

        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification's PendingIntent is unwrapped to the Intent it would start, so its
        // target can be checked and it can be relaunched by hand.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        // the relay brings the main screen up, and the running main screen's message consumer opens the room:
        // the two starts come in either order
        final Activity relay = launch(NotificationActivity.class, tap);
        // Starts are keyed by class name, so their arrival order does not matter; a second start
        // of the same class would replace the first.
        final Map<String, Intent> started = new HashMap<>();
        waitFor("the main screen and the room", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll drains the relay's whole queue of started intents, since the second
                // start may come after an earlier poll.
                for (Intent next = shadowOf(relay).getNextStartedActivity(); next != null; next = shadowOf(relay).getNextStartedActivity()) {
                    started.put(next.getComponent().getClassName(), next);
                }
                return started.size() == 2;
            }
        });
        // Both screens are launched from their captured intents, because Robolectric only records
        // started activities and does not run them.
        final MainActivity main = launch(MainActivity.class, started.get(MainActivity.class.getName()));
        final ChatNormalActivity chat = launch(ChatNormalActivity.class, started.get(ChatNormalActivity.class.getName()));
        assertEquals("bob", chat.chatTarget.getName());
        final ListView list = (ListView) chat.findViewById(R.id.list_chat_messages);
        waitUntil("bob's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("are you there?");
            }
        });

        // the room is read: the chat leaves the badge, the system notification and the panel
        waitUntil("the chat read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold at once: the unread badge hidden and no notification left in the
                // manager.
                return main.findViewById(R.id.text_notification_count).getVisibility() == View.INVISIBLE && shadowOf(manager).size() == 0;
            }
        });
        click(main, R.id.btn_notification);
        ListView panel = (ListView) main.findViewById(R.id.list_notifications);
        // Row 0 of an empty panel is the placeholder row that carries text_no_notification.
        View only = panel.getAdapter().getView(0, null, panel);
        assertEquals(View.VISIBLE, only.findViewById(R.id.text_no_notification).getVisibility());
        assertEquals(main.getString(R.string.message_no_notification), ((TextView) only.findViewById(R.id.text_no_notification)).getText().toString());

        // a comment push says what it announces
        onTop(null);
        // The comment targets the event code of a burble that post creates, so the expected text
        // speaks of "your burble".
        bob.comment(post("my first burble").getEventCode(), "nice");
        assertEquals(1, deliverPushes());
        assertEquals("bob commented on your burble.", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }
}
