/*
 * Drives one chat room end to end against the server the base class runs. A second phone sends 25
 * messages that arrive as pushes. The room opens from the chat list showing the newest 20, and
 * tapping the top row loads the other 5. The test then checks a sending message that shares a
 * stored message's code, blank input, sends and replies while the room is on screen, failed sends
 * with the server stopped, the retry loop, and the block, unblock and leave menu items. The static
 * helpers failedLast, menu, openFromChatList, send and sent are also used by ChatRoomListTest.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A room opened from the chat list; messages sent, received by push, failed and sent again, older ones loaded. */
public class ChatNormalActivityTest extends ChatTestBase {

    @Test
    public void chatWithAFriend() throws Exception {
        final Phone bob = new Phone("bob@welvotec.example", "bob");
        MainActivity main = signUpToMain("me@welvotec.example", "me");
        // The second phone follows the new user, and the user follows back through the app's API
        // client, blocking until the answer, so both are friends before any message.
        bob.follow(me().getUserMngCd());
        me().getApiClient().putFriendsRelation(bob.code, Const.Follow.Follow).toBlocking().first();
        // i runs from 0 to 24: 25 messages, "old 0" to "old 24", which is why 25 pushes are
        // expected below.
        for (int i = 0; i <= 24; i++) {
            bob.say(me().getUserMngCd(), "old " + i);
        }
        // MainActivity is reported on top while the pushes are delivered, so they are handled as
        // for the app in front but not in this room.
        onTop(MainActivity.class);
        assertEquals(25, deliverPushes());

        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen, as on a phone
        final ChatNormalActivity chat = openFromChatList(main);
        final ListView list = (ListView) chat.findViewById(R.id.list_chat_messages);
        // The room loads the newest 20 of the 25 messages, so the first row is "old 5" (25 - 20)
        // and the last row is "old 24".
        waitUntil("the latest 20 messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE && texts(list).size() == 20;
            }
        });
        assertEquals("old 5", texts(list).get(0));
        assertEquals("old 24", texts(list).get(19));
        // the room opens at the newest message
        idle();
        // The last visible position equals count - 1, so the list is scrolled to the bottom.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());

        // the top row loads older messages
        list.performItemClick(null, 0, 0);
        waitUntil("the older messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).size() == 25 && texts(list).get(0).equals("old 0");
            }
        });

        // a message on its way out can hold a stored message's code for a moment (insertChat gives it the room's
        // code first): it is added, and the stored message stays
        ChatMessage sending = new ChatMessage(1, me().getUserMngCd(), "on its way", WelvoTecDateTime.getCurrentTimeDouble(), "", "");
        // Copies the code of the stored "old 0" message into the outgoing one, so two messages
        // share a code. The asserts below check that the stored row stays first and the new text
        // is still added.
        for (ChatMessage stored : chat.chatMessages) {
            if ("old 0".equals(stored.getMessage())) {
                sending.setChatMessageCode(stored.getChatMessageCode());
            }
        }
        sending.setSendStatus(0);
        // Publishing on the user's normal-chat subject is how the message reaches the open room;
        // idle runs the list update on the main looper.
        me().getChats().getPublishSubjectChatMessageNormal().onNext(sending);
        idle();
        assertEquals("old 0", texts(list).get(0));
        assertTrue(texts(list).contains("on its way"));

        // a blank message is refused
        type(chat, R.id.edit_text_input_chat, "   ");
        // Three spaces leave the send button disabled.
        assertFalse(chat.findViewById(R.id.btn_send_chat).isEnabled());

        send(chat, "hello bob");
        send(chat, "how are you?");
        // Polled until the last two rows are the two texts in send order and both rows show as
        // sent, not pending or failed.
        waitUntil("both sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = texts(list);
                return texts.subList(texts.size() - 2, texts.size()).equals(Arrays.asList("hello bob", "how are you?"))
                        && sent(list, list.getAdapter().getCount() - 1) && sent(list, list.getAdapter().getCount() - 2);
            }
        });

        // bob answers while the room is on screen: the pushes reach the screen, no notification
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications from the earlier pushes are cleared, so the zero checked below counts only
        // the two replies.
        notifications.cancelAll();
        onTop(ChatNormalActivity.class);
        bob.say(me().getUserMngCd(), "fine");
        bob.say(me().getUserMngCd(), "and you?");
        // With the chat room on top, the two pushes are delivered and must reach the list without
        // any notification being posted.
        assertEquals(2, deliverPushes());
        waitUntil("bob's answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = texts(list);
                return texts.subList(texts.size() - 2, texts.size()).equals(Arrays.asList("fine", "and you?"));
            }
        });
        assertEquals(0, shadowOf(notifications).size());

        // offline: one failed send is deleted from its row, another is sent again from its row
        server.stop();
        // With the server stopped the send fails; the test waits until the last row shows its fail
        // buttons.
        send(chat, "lost");
        waitUntil("the failed row", failedLast(list));
        // getView with a null convertView builds a fresh row for the last message, so its delete
        // button acts on that message.
        View lost = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(lost.findViewById(R.id.btn_delete_message).performClick());
        // The adapter is told about the change before the rows are read again, so texts sees the
        // list without the deleted message.
        chat.messageAdapter.notifyDataSetChanged();
        assertFalse(texts(list).contains("lost"));
        send(chat, "again");
        waitUntil("the failed row", failedLast(list));
        // The server is started before send-again is tapped, so the second try can succeed.
        server.start();
        View again = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(again.findViewById(R.id.btn_send_again).performClick());
        waitUntil("the message sent again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = texts(list);
                return texts.get(texts.size() - 1).equals("again") && sent(list, list.getAdapter().getCount() - 1);
            }
        });
        assertFalse(texts(list).contains("lost"));

        // the retry loop goes on after an offline try fails, and sends the message once the server is back
        server.stop();
        send(chat, "later");
        waitUntil("the failed row", failedLast(list));
        // The server stays down for 5.5 seconds after the failure, so the retry loop's tries in
        // that time fail before the server comes back.
        Thread.sleep(5500);
        server.start();
        waitUntil("the message sent by the retry loop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = texts(list);
                return texts.get(texts.size() - 1).equals("later") && sent(list, list.getAdapter().getCount() - 1);
            }
        });

        // block and unblock from the menu, then leave the room
        menu(chat, R.id.block_user_set);
        // The menu helper confirms the dialog; blocking disables the input field and unblocking
        // enables it again.
        assertFalse(chat.findViewById(R.id.edit_text_input_chat).isEnabled());
        menu(chat, R.id.block_user_unset);
        assertTrue(chat.findViewById(R.id.edit_text_input_chat).isEnabled());
        // Leaving finishes the activity at once, while the room disappears from the user's room
        // list only later, hence the wait below.
        menu(chat, R.id.chat_room_out);
        assertTrue(chat.isFinishing());
        waitUntil("the room left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me().getChats().getMyChatRoom().isEmpty();
            }
        });
    }

    /**
     * Returns a condition for waitUntil that is true once the last row's fail-button part is
     * visible. Each call builds the row again from the adapter, so it sees the current send state.
     */
    static Callable<Boolean> failedLast(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
                return row.findViewById(R.id.part_send_fail_buttons).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** Picks the item of the chat's menu and confirms the dialog it asks. */
    static void menu(ChatNormalActivity chat, int item) {
        // The popup is taken as the latest one shown, and its listener is called with the item
        // just as a tap would.
        click(chat, R.id.btn_show_additional_menu_chat_normal);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
        // Each item asks for confirmation; the positive button is pressed. The idle calls let both
        // steps run on the main looper before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Switches MainActivity to the chat list and waits until it shows exactly one room, so it
     * fails with more or fewer. Clicking row 0 makes MainActivity start the room, which follow
     * builds and returns as a ChatNormalActivity.
     */
    static ChatNormalActivity openFromChatList(MainActivity main) throws Exception {
        main.changeToChatListMenu();
        idle();
        final ListView rooms = (ListView) main.findViewById(R.id.list_chat_rooms);
        waitUntil("a chat room", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rooms.getAdapter().getCount() == 1;
            }
        });
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        ChatNormalActivity chat = (ChatNormalActivity) follow(main);
        return chat;
    }

    static void send(ChatNormalActivity chat, String text) {
        // The text is typed first so the send button is enabled when it is clicked.
        type(chat, R.id.edit_text_input_chat, text);
        click(chat, R.id.btn_send_chat);
    }

    /** The own row at this position shows its time (sent), not the spinner or the fail buttons. */
    static boolean sent(ListView list, int position) {
        // A null convertView builds the row from the current message state rather than reusing a
        // view.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.text_my_time).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.part_send_fail_buttons).getVisibility() == View.GONE;
    }
}
