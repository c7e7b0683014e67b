/*
 * Checks three parts of MainActivity after a sign-up. Each coach mark has a checkbox; a mark
 * closed with the box checked stays hidden on later starts, and one closed without it shows again.
 * The left drawer's coach mark and info card are siblings drawn after the drawer layout, so they
 * appear above the open drawer. The opinion entry shows a toast when no mail app resolves and
 * otherwise starts a mail chooser to the company address, and invite starts a share chooser. A
 * server version of 2.0.0 makes the next start show an update dialog whose positive button opens
 * the store page.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** The main screen's coach marks, the drawer's opinion and invite entries, and the update check on start. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void coachMarksShowAboveTheDrawersUntilTheUserAsksNotAgain() throws Exception {
        MainActivity main = (MainActivity) follow(SignUpTest.signUp("nia@welvotec.example", "nia", "secret123"));
        // A new user sees the first coach mark right away.
        assertTrue(main.findViewById(R.id.part_tutorial_main_1).isShown());
        ((CheckBox) main.findViewById(R.id.check_box_tutorial_main_1)).setChecked(true);
        // Closing mark 1 with its box checked turns it off for good, and mark 2 takes its place.
        click(main, R.id.btn_close_tutorial_main_1);
        assertFalse(main.findViewById(R.id.part_tutorial_main_1).isShown());
        assertTrue(main.findViewById(R.id.part_tutorial_main_2).isShown());
        // Mark 2 is closed without its box checked, so it must come back on the next start.
        click(main, R.id.btn_close_tutorial_main_2);

        // MainActivityTest.tap draws frames so that the drawer actually slides open before the
        // checks below.
        MainActivityTest.tap(main, R.id.btn_left_menu_main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_main)).isDrawerOpen(GravityCompat.START));
        assertTrue(main.findViewById(R.id.part_tutorial_left_drawer).isShown());
        // drawn after (over) the drawer layout and its open drawer, not inside its content
        View overlay = main.findViewById(R.id.part_tutorial_left_drawer);
        ViewGroup root = (ViewGroup) overlay.getParent();
        // A higher child index means the view is drawn later, and so above the drawer.
        assertTrue(root.indexOfChild(overlay) > root.indexOfChild(main.findViewById(R.id.drawer_main)));
        assertTrue(root.indexOfChild(main.findViewById(R.id.part_tutorial_info_card)) > root.indexOfChild(main.findViewById(R.id.drawer_main)));
        ((CheckBox) main.findViewById(R.id.check_box_tutorial_left_drawer)).setChecked(true);
        click(main, R.id.btn_close_tutorial_left_drawer);
        assertFalse(overlay.isShown());

        // the next start shows only the coach mark the user did not turn off
        MainActivity again = launch(MainActivity.class, new Intent());
        assertFalse(again.findViewById(R.id.part_tutorial_main_1).isShown());
        assertTrue(again.findViewById(R.id.part_tutorial_main_2).isShown());
        assertFalse(MyApplication.getCurrentUser().get().needToShowTutorialLeftDrawer());
    }

    @Test
    public void opinionWritesToTheCompanyAndInviteSharesAnInvitation() throws Exception {
        MainActivity main = (MainActivity) follow(SignUpTest.signUp("oli@welvotec.example", "oli", "secret123"));
        MainActivityTest.tap(main, R.id.btn_left_menu_main);
        // The package manager has no app for the mail intent yet, so the entry shows a toast and
        // starts nothing.
        MainActivityTest.tap(main, R.id.main_menu_opinion_left_drawer);
        assertEquals(main.getString(R.string.send_opinion_error_not_found_email_client), lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // with a mail app on the device the mail goes to the company
        Uri company = Uri.fromParts("mailto", MyApplication.companyEmail, null);
        // The resolve info names a mail app, so a SENDTO to the company address resolves, and the
        // entry then starts a chooser.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.name = "com.example.mail.Compose";
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.applicationInfo = new ApplicationInfo();
        mailApp.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, company), mailApp);
        MainActivityTest.tap(main, R.id.btn_left_menu_main);
        MainActivityTest.tap(main, R.id.main_menu_opinion_left_drawer);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.send_opinion_dialog_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real mail intent, which must address the company and carry the
        // opinion subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(company, mail.getData());
        assertEquals(main.getString(R.string.send_opinion_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        MainActivityTest.tap(main, R.id.btn_left_menu_main);
        MainActivityTest.tap(main, R.id.main_menu_invite_friends_left_drawer);
        chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.app_chooser_title_invite_people_to_welvotec), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The invite is a plain ACTION_SEND with the invitation text, wrapped in its own chooser.
        Intent invitation = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invitation.getAction());
        assertEquals(main.getString(R.string.message_invite_people_to_welvotec), invitation.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNewerMajorVersionOnTheServerAsksForTheUpdateOnStart() throws Exception {
        MainActivity main = (MainActivity) follow(SignUpTest.signUp("pia@welvotec.example", "pia", "secret123"));
        // The version the server reports at first triggers no update dialog.
        assertFalse(isUpdateDialog(ShadowAlertDialog.getLatestAlertDialog(), main));

        server.publishVersion("2.0.0");
        // the next process start asks the server again
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity next = launch(MainActivity.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(isUpdateDialog(dialog, next));
        // The positive button opens the store page for this package, and the main screen finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + next.getPackageName(), shadowOf(next).getNextStartedActivity().getDataString());
        assertTrue(next.isFinishing());
    }

    /**
     * A dialog counts as the update dialog only when it is showing and has the update notice as
     * its title.
     */
    private static boolean isUpdateDialog(AlertDialog dialog, MainActivity main) {
        return dialog != null && dialog.isShowing()
                && main.getString(R.string.notice_to_update_app).equals(shadowOf(dialog).getTitle().toString());
    }
}
