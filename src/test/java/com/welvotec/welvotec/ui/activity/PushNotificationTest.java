package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.welvotec.welvotec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** J33: a chat push while the app is in the background raises a notification whose tap opens the chat. */
public class PushNotificationTest extends ChatTestBase {

    @Test
    public void chatPushInTheBackgroundRaisesANotificationThatOpensTheChat() throws Exception {
        Phone bob = new Phone("bob@welvotec.example", "bob");
        signUpToMain("me@welvotec.example", "me");
        onTop(null);
        bob.comment(post("my first burble").getEventCode(), "nice");
        assertEquals(1, deliverPushes());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("bob commented on your burble.", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        bob.say(me().getUserMngCd(), "are you there?");
        assertEquals(1, deliverPushes());

        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        Activity relay = launch(NotificationActivity.class, tap);
        MainActivity main = (MainActivity) follow(relay);
        final ChatNormalActivity chat = (ChatNormalActivity) followLater(main);
        assertEquals("bob", chat.chatTarget.getName());
        final ListView list = (ListView) chat.findViewById(R.id.list_chat_messages);
        waitUntil("bob's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("are you there?");
            }
        });
    }
}
