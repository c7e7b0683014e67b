/*
 * Walks a new user through the four join steps, each of which takes one field, enables its next
 * button and starts the following step. signUp is shared with other tests and returns the last
 * step without following its result. The tests cover logging in after sign-up, an e-mail already
 * in use that sends the user back to step one, an offline check that offers a retry, the password
 * length and matching rules, and the next button's label.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Sign-up through JoinActivity1 to JoinActivity4 against the backend stand-in. */
public class SignUpTest extends AppTestBase {

    /**
     * A new user signs up through JoinActivity1..4, reached from the app's start (LaunchActivity, the
     * login page's sign-up button) while nobody is logged in; returns the last step.
     */
    public static Activity signUp(String email, String nickname, String password) throws Exception {
        Activity join1;
        // With a user already current, the first join step is launched directly; otherwise the
        // path starts at LaunchActivity and follows two starts to the login page.
        if (MyApplication.getCurrentUser().isPresent()) {
            join1 = launch(JoinActivity1.class, new Intent());
        } else {
            Activity login = follow(follow(launch(LaunchActivity.class, new Intent())));
            ((ViewPager) login.findViewById(R.id.view_pager_intro)).setCurrentItem(4);
            idle();
            click(login, R.id.btn_sign_up);
            join1 = follow(login);
        }
        // Each step is filled, its next button clicked and the started step followed. The final
        // submission is left unfollowed, so callers choose whether to go on to the main screen.
        type(join1, R.id.edit_input_email, email);
        click(join1, R.id.btn_next_email);
        Activity join2 = follow(join1);
        type(join2, R.id.edit_input_nickname, nickname);
        click(join2, R.id.btn_next_nickname);
        Activity join3 = follow(join2);
        type(join3, R.id.edit_input_password, password);
        click(join3, R.id.btn_next_password);
        Activity join4 = follow(join3);
        type(join4, R.id.edit_confirm_password, password);
        click(join4, R.id.btn_next_password_confirm);
        return join4;
    }

    @Test
    public void newUserSignsUpAndIsLoggedIn() throws Exception {
        Activity join4 = signUp("new@welvotec.example", "newbie", "secret123");
        // The last step leads to MainActivity, but the current user is set separately, so it is
        // awaited before its e-mail is checked.
        Activity main = follow(join4);
        assertEquals(MainActivity.class, main.getClass());
        waitUntil("the new user is current", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getCurrentUser().isPresent();
            }
        });
        assertEquals("new@welvotec.example", MyApplication.getCurrentUser().get().getEmail());
    }

    @Test
    public void emailAlreadyUsedSendsUserBackToFirstStep() throws Exception {
        follow(signUp("taken@welvotec.example", "first", "secret123"));

        // JoinActivity1 is built through a controller the test keeps, so the later back intent can
        // be delivered to this same instance with newIntent.
        ActivityController<JoinActivity1> join1 = Robolectric.buildActivity(JoinActivity1.class, new Intent()).setup();
        type(join1.get(), R.id.edit_input_email, "taken@welvotec.example");
        click(join1.get(), R.id.btn_next_email);
        Activity join2 = follow(join1.get());
        // the check runs in the background while the user goes on
        waitUntil("the e-mail check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The later steps go on only after the join actor's e-mail result is 3.
                return MyApplication.getJoinActor().returnValueFromEmailValidate == 3;
            }
        });
        type(join2, R.id.edit_input_nickname, "second");
        click(join2, R.id.btn_next_nickname);
        Activity join3 = follow(join2);
        type(join3, R.id.edit_input_password, "other456");
        click(join3, R.id.btn_next_password);
        Activity join4 = follow(join3);
        type(join4, R.id.edit_confirm_password, "other456");
        click(join4, R.id.btn_next_password_confirm);

        // JoinActivity4 goes back to the JoinActivity1 on the stack, which says why
        Intent back = shadowOf(join4).getNextStartedActivity();
        assertEquals(JoinActivity1.class.getName(), back.getComponent().getClassName());
        // Both flags are required: with CLEAR_TOP and SINGLE_TOP, the existing JoinActivity1
        // receives the intent through onNewIntent instead of a new instance being created.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        join1.newIntent(back);
        idle();
        assertEquals(join1.get().getString(R.string.join_message_email_duplication),
                ((TextView) join1.get().findViewById(R.id.join_message_email_input2)).getText().toString());
        // After the duplicate message, the next button stays disabled for the same e-mail.
        assertFalse(join1.get().findViewById(R.id.btn_next_email).isEnabled());

        // offline, the new e-mail's check offers a retry
        type(join1.get(), R.id.edit_input_email, "second@welvotec.example");
        // The server is stopped after the new address is typed, so the check started by the next
        // click fails and the retry view appears with the network message.
        server.stop();
        click(join1.get(), R.id.btn_next_email);
        waitUntil("the retry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return join1.get().findViewById(R.id.btn_retry_loading_view).isShown();
            }
        });
        assertEquals(join1.get().getString(R.string.join_message_email_network),
                ((TextView) join1.get().findViewById(R.id.join_message_email_input2)).getText().toString());
    }

    @Test
    public void passwordRulesKeepNextDisabled() throws Exception {
        Activity join3 = launch(JoinActivity3.class, new Intent());
        TextView hint3 = (TextView) join3.findViewById(R.id.join_message_password_input2);
        // Five characters keep next disabled, thirty keep it disabled with the limit message, and
        // six enable it.
        type(join3, R.id.edit_input_password, "12345");
        assertFalse(join3.findViewById(R.id.btn_next_password).isEnabled());
        type(join3, R.id.edit_input_password, "123456789012345678901234567890");
        assertFalse(join3.findViewById(R.id.btn_next_password).isEnabled());
        assertEquals(join3.getString(R.string.join_message_password_limit_exceed), hint3.getText().toString());
        type(join3, R.id.edit_input_password, "123456");
        assertTrue(join3.findViewById(R.id.btn_next_password).isEnabled());
        click(join3, R.id.btn_next_password);

        Activity join4 = follow(join3);
        TextView hint4 = (TextView) join4.findViewById(R.id.join_message_password_confirm2);
        // A confirmation that differs in its last digit disables next and shows the no-match
        // message; the exact password enables it again.
        type(join4, R.id.edit_confirm_password, "123457");
        assertFalse(join4.findViewById(R.id.btn_next_password_confirm).isEnabled());
        assertEquals(join4.getString(R.string.join_message_password_no_matching), hint4.getText().toString());
        type(join4, R.id.edit_confirm_password, "123456");
        assertTrue(join4.findViewById(R.id.btn_next_password_confirm).isEnabled());
    }

    @Test
    public void nextButtonShowsItsWord() throws Exception {
        Activity join1 = launch(JoinActivity1.class, new Intent());
        // The label is the second child (index 1) of the next button's parent.
        TextView word = (TextView) ((ViewGroup) join1.findViewById(R.id.btn_next_email).getParent()).getChildAt(1);
        assertEquals(join1.getString(R.string.next), word.getText().toString());
        assertTrue(word.isShown());
    }
}
