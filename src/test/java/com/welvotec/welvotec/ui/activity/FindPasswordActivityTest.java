/*
 * Drives FindPasswordActivity through its views against the test server held by AppTestBase and
 * checks both outcomes of a password-mail request. A registered address gets a success dialog, and
 * the server records exactly one mail. An unknown address gets a toast, and the server records no
 * mail. The first test creates its account with SignUpTest.signUp and follows the screen that
 * sign-up starts before opening the activity.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Asking for a password mail on FindPasswordActivity. */
public class FindPasswordActivityTest extends AppTestBase {

    @Test
    public void registeredEmailGetsPasswordMail() throws Exception {
        // The account must exist on the server before the request, so the sign-up runs first and
        // its next screen is followed so that it settles.
        follow(SignUpTest.signUp("forgetful@welvotec.example", "forgetful", "secret123"));

        final Activity find = launch(FindPasswordActivity.class, new Intent());
        // OK waits for input
        assertFalse(find.findViewById(R.id.button_ok_find_password).isEnabled());
        // The spaces around the address show that the input is trimmed: the mail checked below is
        // recorded for the bare address.
        type(find, R.id.registered_email, " forgetful@welvotec.example ");
        click(find, R.id.button_ok_find_password);

        // The answer arrives asynchronously, so the dialog is polled rather than looked for right
        // after the click.
        waitUntil("the success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(find.getString(R.string.mail_is_sent), shadowOf(dialog).getMessage().toString());
        // Only one mail is expected, of kind "password", so a second send or the wrong kind fails
        // here.
        List<Map<String, String>> mails = server.sentMails();
        assertEquals(1, mails.size());
        assertEquals("password", mails.get(0).get("kind"));
        assertEquals("forgetful@welvotec.example", mails.get(0).get("email"));
    }

    @Test
    public void unknownEmailIsToldSo() throws Exception {
        final Activity find = launch(FindPasswordActivity.class, new Intent());
        type(find, R.id.registered_email, "nobody@welvotec.example");
        click(find, R.id.button_ok_find_password);

        waitUntil("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastToast() != null;
            }
        });
        assertEquals(find.getString(R.string.not_exitst_client_value), lastToast());
        // An unknown address must leave the server's mail log empty, not just show the toast.
        assertTrue(server.sentMails().isEmpty());
    }
}
