/*
 * Checks the chat list and the new-chat picker. A push from a second phone puts a room on the list
 * with its name, last message and time label. Following a third account makes it the only entry in
 * the picker, and a message sent from the chat that opens puts its room on the list once the main
 * screen resumes. The test then checks the layout: the list's part fills the space under the top
 * bar and both rows fit, and going home collapses that part to zero height. rowText reads one
 * TextView of a freshly built row.
 */
package com.welvotec.welvotec.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.Friend;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The chat list shows each room with its last message and time; a new chat is started from the picker. */
public class ChatRoomListTest extends ChatTestBase {

    @Test
    public void roomsShowTheirLastMessageAndANewChatStartsFromThePicker() throws Exception {
        Phone bob = new Phone("bob@welvotec.example", "bob");
        Phone carol = new Phone("carol@welvotec.example", "carol");
        // The controller is kept so the main screen can be paused and resumed later, which is when
        // the list picks up the new room.
        ActivityController<MainActivity> mainScreen = signUpToMainScreen("me@welvotec.example", "me");
        final MainActivity main = mainScreen.get();
        bob.say(me().getUserMngCd(), "hello from bob");
        onTop(MainActivity.class);
        // One message sent, one push delivered.
        assertEquals(1, deliverPushes());

        main.changeToChatListMenu();
        idle();
        final ListView rooms = (ListView) main.findViewById(R.id.list_chat_rooms);
        waitUntil("bob's room", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rooms.getAdapter().getCount() == 1;
            }
        });
        assertEquals("bob", rowText(rooms, 0, R.id.chat_room_name));
        assertEquals("hello from bob", rowText(rooms, 0, R.id.latest_message));
        // The time text begins with the Last_Message string, so only its prefix is checked.
        assertTrue(rowText(rooms, 0, R.id.time_chat_list_item).startsWith(main.getString(R.string.Last_Message)));

        // I follow carol, then pick her in the new-chat picker
        final Friend friend = me().getApiClient().getCitizensByName("carol").toBlocking().first().get(0);
        me().getFriends().putFriendsRelation(friend, Const.Follow.Follow, null);
        waitUntil("carol followed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Friend known = me().getFriends().getFriend(friend.getUserCode());
                return known != null && known.isFollowing();
            }
        });
        click(main, R.id.btn_add_friend_or_chat);
        CreateChatActivity picker = (CreateChatActivity) follow(main);
        final ListView friends = (ListView) picker.findViewById(R.id.list_create_chat_friends);
        waitUntil("the people I follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker lists the people the user follows, and exactly one entry is expected:
                // the account just followed.
                return friends.getAdapter().getCount() == 1;
            }
        });
        // Selecting the row and then pressing start opens ChatNormalActivity with that account as
        // chatTarget, checked below.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        click(picker, R.id.btn_start_create_chat);
        ChatNormalActivity chat = (ChatNormalActivity) follow(picker);
        assertEquals("carol", chat.chatTarget.getName());
        ChatNormalActivityTest.send(chat, "hi carol");
        final ListView messages = (ListView) chat.findViewById(R.id.list_chat_messages);
        waitUntil("the message sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(messages).contains("hi carol") && ChatNormalActivityTest.sent(messages, messages.getAdapter().getCount() - 1);
            }
        });
        // back to the chat list
        click(chat, R.id.btn_back_chat);
        assertTrue(chat.isFinishing());
        // Pausing and resuming the main screen stands for returning to it after the chat finished.
        // The list must then hold both rooms as "name: last message".
        mainScreen.pause().resume();

        waitUntil("carol's room on the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
                    names.add(rowText(rooms, i, R.id.chat_room_name) + ": " + rowText(rooms, i, R.id.latest_message));
                }
                return names.contains("carol: hi carol") && names.contains("bob: hello from bob");
            }
        });
        // both rooms show in full, in the part that fills the screen below the top bar
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View part = main.findViewById(R.id.full_part_main);
        // The expected height is the content view's height minus the top bar's, the space the part
        // has to fill.
        int below = main.findViewById(android.R.id.content).getHeight() - main.findViewById(R.id.part_top_bar_main).getHeight();
        assertEquals(below, part.getHeight());
        assertEquals(2, rooms.getChildCount());
        // The second row's bottom lies within the list's height, so both rows are fully on screen.
        assertTrue(rooms.getChildAt(1).getBottom() <= rooms.getHeight());
        // back home, the empty part leaves the map to show
        main.changeToHomeMenu(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // After changing to home the same part measures 0 high.
        assertEquals(0, part.getHeight());
    }

    static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter build a new row from its current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
