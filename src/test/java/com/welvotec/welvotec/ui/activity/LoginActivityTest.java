/*
 * Logs in through LoginActivity's page 4 after two accounts are set up. Bob is created and logged
 * out, and alice follows him and opens a chat room with him before logging out. A wrong password
 * keeps the screen open with a toast and no current user. The right one moves to MainActivity,
 * stores alice's user code in the AccountManager, and creates a new User that loads alice's
 * profile, her one following and her one chat room from the server.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Friend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** Logging in with e-mail and password on LoginActivity's login page. */
public class LoginActivityTest extends AppTestBase {

    /** Signs up through the join screens and logs out again as the app does; returns the account's user code. */
    static int signUpAndLogOut(String email, String nickname, String password) throws Exception {
        // signUp leaves the new user current only after some delay, hence the poll that follows.
        SignUpTest.signUp(email, nickname, password);
        waitUntil("the new user is current", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getCurrentUser().isPresent();
            }
        });
        User user = MyApplication.getCurrentUser().get();
        // Subscribing starts the log-out; its effect is observed through getCurrentUser rather
        // than through the result.
        user.logout().subscribe();
        waitUntil("the user is logged out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MyApplication.getCurrentUser().isPresent();
            }
        });
        // The code is read from the User object kept from before the log-out, which still holds
        // it.
        return user.getUserMngCd();
    }

    @Test
    public void wrongPasswordThenRightOneLogsInAndLoadsTheAccount() throws Exception {
        final int bob = signUpAndLogOut("bob@welvotec.example", "bob", "bobsecret");
        SignUpTest.signUp("alice@welvotec.example", "alice", "secret123");
        waitUntil("alice is current", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getCurrentUser().isPresent();
            }
        });
        User alice = MyApplication.getCurrentUser().get();
        // toBlocking().first() waits for the server's answer, so the follow exists before alice's
        // room and the log-out.
        alice.getApiClient().putFriendsRelation(bob, Const.Follow.Follow).toBlocking().first();
        // The room created here is the one the later login must load again.
        assertTrue(alice.getChats().createChatRoom(bob).isPresent());
        alice.logout().subscribe();
        waitUntil("alice is logged out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MyApplication.getCurrentUser().isPresent();
            }
        });

        // without a user the main screen sends the user to the login page
        Activity main = launch(MainActivity.class, new Intent());
        // With no current user, MainActivity starts LoginActivity at once; follow returns that
        // screen.
        final LoginActivity login = (LoginActivity) follow(main);
        ViewPager pager = (ViewPager) login.findViewById(R.id.view_pager_intro);
        pager.setCurrentItem(4);
        idle();

        type(login, R.id.edit_login_email, "alice@welvotec.example");
        type(login, R.id.edit_login_password, "wrong-one");
        click(login, R.id.btn_login);
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll waits for this exact toast, because the refusal comes back
                // asynchronously.
                return login.getString(R.string.message_email_or_pass_not_coincide).equals(lastToast());
            }
        });
        assertFalse(login.isFinishing());
        // A refused login keeps the pager on page 4 and leaves no user current.
        assertEquals(4, pager.getCurrentItem());
        assertFalse(MyApplication.getCurrentUser().isPresent());

        type(login, R.id.edit_login_password, "secret123");
        click(login, R.id.btn_login);
        // Only a successful login starts the next screen, MainActivity.
        Activity next = follow(login);
        assertEquals(MainActivity.class, next.getClass());
        assertTrue(login.isFinishing());

        AccountManager accounts = AccountManager.get(login);
        Account account = null;
        // Accounts of type "welvotec_user" are named by email; if alice's account is missing,
        // account stays null and the user data check below fails.
        for (Account each : accounts.getAccountsByType("welvotec_user")) {
            if (each.name.equals("alice@welvotec.example")) {
                account = each;
            }
        }
        // The stored user data is the user code as a decimal string.
        assertEquals(String.valueOf(alice.getUserMngCd()), accounts.getUserData(account, "UserMngCd"));
        final User user = MyApplication.getCurrentUser().get();
        // The login builds a new User object; only its email and code match the old one.
        assertNotSame(alice, user);
        assertEquals("alice@welvotec.example", user.getEmail());
        assertEquals(alice.getUserMngCd(), user.getUserMngCd());

        waitUntil("the profile, friends and chat rooms are loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<ChatRoomNormal> rooms = user.getChats().getCurrentChatRoom().toBlocking().first();
                List<Friend> followings = user.getFriendFollowings().getCurrentFriends().toBlocking().first();
                // All three loads must finish: a profile value, exactly one following (bob) and
                // exactly one chat room.
                return user.getMyProfileBehavior().toBlocking().latest().iterator().hasNext()
                        && followings.size() == 1 && rooms.size() == 1;
            }
        });
        assertEquals("alice", user.getMyProfileBehavior().toBlocking().first().getName());
        assertEquals(bob, user.getFriendFollowings().getCurrentFriends().toBlocking().first().get(0).getUserCode());
    }
}
