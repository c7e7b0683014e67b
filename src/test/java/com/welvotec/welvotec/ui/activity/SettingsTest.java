/*
 * Exercises the settings menu for a freshly signed-up user. openSettings signs up and launches
 * SettingsActivity, openItem taps a menu row and follows to the screen it starts, and each test
 * then drives one screen. Menu positions 0 to 6 open notices, location policy, notification, maps,
 * account, help and information, and the later tests rely on that order. Results of finished
 * screens are handed back to the menu with receiveResult. Saved choices are checked after
 * re-running the application's onCreate, and the legal pages and the update offer are checked
 * against the server.
 */
package com.welvotec.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.Settings;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** The settings menu and its screens, as a signed-up user opens them. */
public class SettingsTest extends AppTestBase {

    /**
     * Signs up a new user and opens the settings menu (the main screen is not started, so no map
     * calls of its own run meanwhile).
     */
    static SettingsActivity openSettings(String name) throws Exception {
        // signUp returns once the last join step is submitted, but the current user is set later,
        // so the wait below must come before settings can read it.
        SignUpTest.signUp(name + "@welvotec.example", name, "secret123");
        waitUntil("the user is current", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getCurrentUser().isPresent();
            }
        });
        return launch(SettingsActivity.class, new Intent());
    }

    /** Taps an entry of the settings menu and opens the screen it starts. */
    static Activity openItem(SettingsActivity settings, int position) throws Exception {
        ListView list = (ListView) settings.findViewById(R.id.list_settings_menu);
        // The position is passed as both the position and the row id, with no row view.
        list.performItemClick(null, position, position);
        // idle lets the click's posted work run, so the start is recorded before follow looks for
        // it.
        idle();
        return follow(settings);
    }

    @Test
    public void theMenuOpensEachSettingsScreen() throws Exception {
        SettingsActivity settings = openSettings("fay");
        Class<?>[] screens = {SettingsNoticeActivity.class, SettingsLocationPolicyActivity.class,
                SettingsNotificationActivity.class, SettingsMapsActivity.class, SettingsAccountActivity.class,
                SettingsHelpActivity.class, SettingsInformationActivity.class};
        // An added or removed menu entry fails this count before any row is tapped.
        assertEquals(screens.length, ((ListView) settings.findViewById(R.id.list_settings_menu)).getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Row i must open screens[i]; the other tests use these indices, for example 4 for the
            // account screen.
            assertEquals(screens[i], openItem(settings, i).getClass());
        }
    }

    @Test
    public void noticesListWithTheirDatesAndExpandToTheirContent() throws Exception {
        final Activity notices = openItem(openSettings("gus"), 0);
        final ExpandableListView list = (ExpandableListView) notices.findViewById(R.id.list_announce);
        waitUntil("the notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The notices arrive after the screen opens, so the test waits for both an adapter
                // and at least one drawn row.
                return list.getExpandableListAdapter() != null && list.getChildCount() > 0;
            }
        });
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        View first = list.getChildAt(0);
        assertEquals("Welcome to Welvotec", ((TextView) first.findViewById(R.id.tv_announce_title)).getText().toString());
        // The expected date is whatever WelvoTecDateTime.getMonthDay makes of the notice's value,
        // so the test does not fix a date format.
        assertEquals(WelvoTecDateTime.getMonthDay(1433127600d), ((TextView) first.findViewById(R.id.tv_announce_date)).getText().toString());
        assertTrue(first.findViewById(R.id.tv_announce_title).isShown());

        list.expandGroup(0);
        idle();
        waitUntil("the content row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Expanding group 0 adds its content row at child index 1, just under the group
                // header at index 0.
                return list.getChildCount() > 1;
            }
        });
        WebView content = (WebView) list.getChildAt(1).findViewById(R.id.web_view_announce_content);
        // The content is loaded as HTML data through loadDataWithBaseURL, so the test searches the
        // shadow's recorded data for a phrase of the first notice.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("meet people nearby"));
    }

    @Test
    public void shareIntervalIsPickedFromItsListsAndZeroStopsSharing() throws Exception {
        SettingsActivity settings = openSettings("hal");
        SettingsLocationPolicyActivity policy = (SettingsLocationPolicyActivity) openItem(settings, 1);
        TextView message = (TextView) policy.findViewById(R.id.settings_message_location_policy);
        assertEquals(policy.getString(R.string.settings_location_policy_desc), message.getText().toString());
        // Before any choice, the interval field shows 3, the hour list is hidden and OK is
        // disabled.
        assertEquals("3", ((TextView) policy.findViewById(R.id.edit_input_hour)).getText().toString());
        assertEquals(View.GONE, policy.findViewById(R.id.list_hour).getVisibility());
        assertFalse(policy.findViewById(R.id.btn_ok).isEnabled());

        click(policy, R.id.button_input_hour);
        ListView hours = (ListView) policy.findViewById(R.id.list_hour);
        assertEquals(View.VISIBLE, hours.getVisibility());
        // Row 0 of the hour list is the zero choice: the list hides, the message switches to the
        // stop-sharing text, and the kept interval later reads 0 with the location service
        // stopped.
        hours.getAdapter().getView(0, null, hours).performClick();
        assertEquals(View.GONE, hours.getVisibility());
        assertEquals(policy.getString(R.string.stop_location_share_mode_msg), message.getText().toString());
        click(policy, R.id.btn_ok);

        assertTrue(policy.isFinishing());
        // The policy screen's result is handed to the menu as RESULT_OK with no data, and the kept
        // Settings are read only after that.
        shadowOf(settings).receiveResult(policy.getIntent(), Activity.RESULT_OK, null);
        Settings kept = MyApplication.getCurrentUser().get().getSettings();
        assertEquals(0, kept.getAPP_SHARE_INTERVAL());
        assertTrue(kept.isStopLocationService());
    }

    @Test
    public void notificationAndMapChoicesAreKeptOverARestart() throws Exception {
        SettingsActivity settings = openSettings("ida");
        Activity notifications = openItem(settings, 2);
        assertTrue(notifications.findViewById(R.id.text_auto_notification_on_setting_notification).isShown());
        notifications.findViewById(R.id.check_chat_new_message).performClick();
        click(notifications, R.id.switch_auto_notification_setting_notification);
        assertFalse(notifications.findViewById(R.id.check_sound).isEnabled());
        Activity maps = openItem(settings, 3);
        // The night-map state is read before the toggle, so the expectation is its negation
        // whatever the default is.
        boolean night = maps.findViewById(R.id.text_use_night_maps_on).isShown();
        click(maps, R.id.switch_use_night_maps);

        // a new process: the application restores the saved user, whose settings come from the local DB
        RuntimeEnvironment.getApplication().onCreate();
        Settings kept = MyApplication.getCurrentUser().get().getSettings();
        // Both alarm flags must be false, matching the automatic switch and the chat check box
        // turned off above.
        assertFalse(kept.isAPP_ALARM());
        assertFalse(kept.isAPP_ALARM_CHAT());
        assertEquals(!night, kept.isAPP_MAP_DAY_NIGHT());
        // Newly launched screens must show the restored choices: automatic notification off and
        // the chat box unchecked.
        Activity again = launch(SettingsNotificationActivity.class, new Intent());
        assertTrue(again.findViewById(R.id.text_auto_notification_off_setting_notification).isShown());
        assertFalse(((android.widget.CheckBox) again.findViewById(R.id.check_chat_new_message)).isChecked());
        Activity mapsAgain = launch(SettingsMapsActivity.class, new Intent());
        assertEquals(!night, mapsAgain.findViewById(R.id.text_use_night_maps_on).isShown());
    }

    @Test
    public void logOutFromTheAccountScreen() throws Exception {
        SettingsActivity settings = openSettings("jan");
        // answerYes confirms the logout on the account screen and passes its result on, after
        // which the menu finishes.
        answerYes(settings, openItem(settings, 4), R.id.btn_logout);
        assertTrue(settings.isFinishing());
        assertFalse(MyApplication.getCurrentUser().isPresent());
    }

    @Test
    public void deleteTheAccountFromTheAccountScreen() throws Exception {
        SettingsActivity settings = openSettings("kim");
        answerYes(settings, openItem(settings, 4), R.id.btn_deactivate);
        assertTrue(settings.isFinishing());
        assertEquals(settings.getString(R.string.account_deactivate_message_1), lastToast());
        assertFalse(MyApplication.getCurrentUser().isPresent());
    }

    @Test
    @Config(qualifiers = "+ko")
    public void helpListsItsTopicsAndOpensAPageOnAKoreanDevice() throws Exception {
        Activity help = openItem(openSettings("lee"), 5);
        ListView list = (ListView) help.findViewById(R.id.list_help);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, list.getAdapter().getCount());
        // Index 3 is the fourth topic, so the page shows help_title_4 and loads
        // help_04_ko_141203.html.
        list.performItemClick(null, 3, 3);
        Activity page = follow(help);
        assertEquals(help.getString(R.string.help_title_4), ((TextView) page.findViewById(R.id.title_help_content)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.web_view_help_content)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help/help_04_ko_141203.html", url);
        InputStream asset = page.getAssets().open(url.substring("file:///android_asset/".length()));
        assertTrue(new String(readAll(asset), StandardCharsets.UTF_8).contains("</body>"));
    }

    @Test
    public void informationOffersTheUpdateOnlyWhenTheServerHasANewerVersionAndLoadsTheLegalPages() throws Exception {
        SettingsActivity settings = openSettings("max");
        Activity information = openItem(settings, 6);
        String installed = MyApplication.getCurrentVersionName();
        assertEquals(installed, ((TextView) information.findViewById(R.id.tv_current_version)).getText().toString());
        // While the server has no newer version, the new-version part stays hidden.
        assertEquals(View.GONE, information.findViewById(R.id.part_get_new_version).getVisibility());

        // buttons and pages are paired by index: each button opens a screen whose web view with
        // the matching id loads the page.
        int[] buttons = {R.id.btn_terms_of_service, R.id.button_privacy_policy, R.id.button_opensource_license};
        int[] pages = {R.id.tv_terms_of_service_content, R.id.tv_private_policy_content, R.id.tv_open_source_license_content};
        for (int i = 0; i < pages.length; i++) {
            click(information, buttons[i]);
            Activity legal = follow(information);
            String url = shadowOf((WebView) legal.findViewById(pages[i])).getLastLoadedUrl();
            // The URL is also the assertion message, so a page outside policy_base_url shows where
            // it pointed.
            assertTrue(url, url.startsWith(legal.getString(R.string.policy_base_url) + "/"));
            // The page is fetched over HTTP and must answer 200 with an <h3> in its body.
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, page.getResponseCode());
            assertTrue(new String(readAll(page.getInputStream()), StandardCharsets.UTF_8).contains("<h3>"));
        }

        server.publishVersion("9.0.0");
        // The cache is cleared before the screen is reopened, and the reopened screen must then
        // offer 9.0.0.
        MyApplication.clearCache();
        information = openItem(settings, 6);
        assertEquals("9.0.0", ((TextView) information.findViewById(R.id.tv_new_version)).getText().toString());
        assertTrue(information.findViewById(R.id.btn_get_new_version).isShown());
        click(information, R.id.btn_get_new_version);
        // The store intent is taken from the application's queue of started activities and must
        // point at this package's market details page.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + information.getPackageName(), store.getDataString());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Only the bytes actually read are copied, since a read may fill just part of the buffer:
        // a 5000-byte stream is copied as 4096 and then 904 bytes.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    /** Taps a button of the account screen, answers yes, and hands its result to the settings menu. */
    private static void answerYes(SettingsActivity settings, final Activity account, int button) throws Exception {
        click(account, button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The account screen may finish only after its work completes, so the test waits for that
        // rather than checking at once.
        waitUntil("the account screen to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.isFinishing();
            }
        });
        // The account screen's own result code and data are passed on, so the menu reacts as it
        // would to a real return; idle then runs that reaction.
        shadowOf(settings).receiveResult(account.getIntent(),
                shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        idle();
    }
}
