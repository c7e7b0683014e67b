/*
 * Exercises a newly signed-up user's own profile screen and the edit screens it opens. The @Before
 * step signs ann up, opens her profile from the left drawer and waits until her nickname has
 * loaded, so every test starts from a filled profile held in the profile field. Each test opens an
 * edit screen through edit, acts on it, and waits until that screen is finishing and the profile
 * shows the change. Where it matters, it then reads the account back from the server through the
 * current user's API client, so a change that is only displayed would still fail.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.AvatarChangeActivity;
import com.welvotec.welvotec.ui.activity.EditProfileGenderActivity;
import com.welvotec.welvotec.ui.activity.EditProfileNameActivity;
import com.welvotec.welvotec.ui.activity.EditProfilePasswordActivity01;
import com.welvotec.welvotec.ui.activity.EditProfilePasswordActivity02;
import com.welvotec.welvotec.ui.activity.EditProfileWordActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.ProfileMyselfActivity;

import org.junit.Before;
import org.junit.Test;

/** My profile and its edit screens: name, status word, gender, password and avatar. */
public class ProfileMyselfTest extends UserScreensTestBase {
    /**
     * Set anew before each test; edit always starts from it, and the edit screens' results are
     * read back on it.
     */
    private Activity profile;

    @Before
    public void annOpensHerProfile() throws Exception {
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        drawerEntry(main, R.id.btn_menu_my_profile);
        profile = follow(main);
        assertEquals(ProfileMyselfActivity.class, profile.getClass());
        // The nickname reads "ann" only once the profile data has arrived, so checking it right
        // after follow could see an empty or stale field.
        waitFor("the profile", () -> "ann".equals(text(profile, R.id.text_nickname_my_profile)));
    }

    @Test
    public void profileShowsTheAccount() {
        assertEquals("ann@welvotec.example", text(profile, R.id.text_email_my_profile));
        // The gender the account gets from signUpToMap must show as Neutral.
        assertEquals("Neutral", text(profile, R.id.text_gender_my_profile));
    }

    @Test
    public void nameWordAndGenderAreChangedThroughTheirScreens() throws Exception {
        Activity name = edit(R.id.btn_edit_name_my_profile, EditProfileNameActivity.class);
        waitFor("the old name", () -> "ann".equals(text(name, R.id.edit_input_text)));
        // The text has 38 characters, over the limit of 30, so OK turns off and the message is
        // "30" followed by the max-length text.
        type(name, R.id.edit_input_text, "a name much longer than thirty letters");
        assertFalse(name.findViewById(R.id.profile_btn_ok).isEnabled());
        assertEquals("30" + name.getString(R.string.sign_up_chars_max_error), text(name, R.id.edit_profile_message_name));
        // The warning colour, compared as an ARGB int; the wrong-password message must have the
        // same one.
        assertEquals(0xFFC82A2A, ((TextView) name.findViewById(R.id.edit_profile_message_name)).getCurrentTextColor());
        // A name of only spaces counts as no name: OK stays off and the message changes from the
        // length error to the name warning.
        type(name, R.id.edit_input_text, "   ");
        assertFalse(name.findViewById(R.id.profile_btn_ok).isEnabled());
        assertEquals(name.getString(R.string.name_update_warning), text(name, R.id.edit_profile_message_name));
        type(name, R.id.edit_input_text, "annie");
        click(name, R.id.profile_btn_ok);
        // Both must hold: the edit screen closes, and the profile it returns to shows the new
        // name.
        waitFor("the new name", () -> name.isFinishing() && "annie".equals(text(profile, R.id.text_nickname_my_profile)));

        Activity word = edit(R.id.btn_edit_word_my_profile, EditProfileWordActivity.class);
        type(word, R.id.edit_input_text, "Out walking");
        click(word, R.id.button_ok);
        waitFor("the new word", () -> word.isFinishing() && "Out walking".equals(text(profile, R.id.text_word_my_profile)));

        Activity gender = edit(R.id.btn_edit_gender_my_profile, EditProfileGenderActivity.class);
        ListView genders = (ListView) gender.findViewById(R.id.list_gender);
        // The gender list stays hidden until the select button is tapped, and it hides again once
        // a row is picked.
        assertEquals(View.GONE, genders.getVisibility());
        click(gender, R.id.button_select_gender);
        assertEquals(View.VISIBLE, genders.getVisibility());
        // Row 1 of the visible rows is the one the profile then shows as Female and the server
        // stores as F.
        rows(genders).get(1).performClick();
        assertEquals(View.GONE, genders.getVisibility());
        click(gender, R.id.btn_ok);
        waitFor("the new gender", () -> gender.isFinishing() && "Female".equals(text(profile, R.id.text_gender_my_profile)));

        // toBlocking().first() waits for the server's answer, so these checks see what was saved,
        // not what the screens display.
        ProfileMyself stored = MyApplication.getCurrentUser().get().getApiClient().getCitizenAll().toBlocking().first();
        assertEquals("annie", stored.getName());
        assertEquals("Out walking", stored.getIntroduction());
        assertEquals("F", stored.getGender());
    }

    @Test
    public void passwordChangeRefusesAWrongCurrentPassword() throws Exception {
        Activity leave = edit(R.id.btn_edit_password_my_profile, EditProfilePasswordActivity01.class);
        // Two frames lay the screen out first; before layout the back button has no size or
        // position, and tapOn would touch the wrong place.
        frames(leave, 2);
        // tapOn, unlike click, sends a real touch at the button's middle, so it also proves that
        // nothing covers the button.
        tapOn(leave.findViewById(R.id.profile_btn_back));
        assertTrue(leave.isFinishing());

        Activity step1 = edit(R.id.btn_edit_password_my_profile, EditProfilePasswordActivity01.class);
        // With a wrong current password, step 1 still leads to step 2; the refusal comes only
        // after sending, and the screen that follows step 2 is step 1 again, showing the error.
        Activity step2 = newPassword(step1, "not-mine", "newsecret1");
        step1 = follow(step2);
        assertEquals(EditProfilePasswordActivity01.class, step1.getClass());
        assertEquals(step1.getString(R.string.pw_update_password_did_not_match), text(step1, R.id.edit_profile_message_current_password));
        assertEquals(0xFFC82A2A, ((TextView) step1.findViewById(R.id.edit_profile_message_current_password)).getCurrentTextColor());

        // secret123 must be the password ann's account was made with; only then does the change go
        // through and step 2 finish.
        Activity done = newPassword(step1, "secret123", "newsecret1");
        waitFor("the change", done::isFinishing);
        // A fresh client with no signed-in user logs in with the new password; if the server
        // refuses, the blocking call throws and the test fails.
        new RetrofitClient(Optional.absent()).postLogin("gcm-ann", "ann@welvotec.example", false, "", "newsecret1", "").toBlocking().first();
    }

    @Test
    public void avatarEditorShowsAllItsControlsAndSavesAChange() throws Exception {
        String before = MyApplication.getCurrentUser().get().getApiClient().getCitizenAll().toBlocking().first().getAvatarCode();
        Activity avatar = edit(R.id.btn_edit_avatar_my_profile, AvatarChangeActivity.class);
        // Lays the screen out so the controls have sizes and positions before their visibility is
        // measured.
        frames(avatar, 2);
        View decor = avatar.getWindow().getDecorView();
        for (int id : new int[] {R.id.btn_back, R.id.btn_ok, R.id.btn_avatar_component_left, R.id.btn_avatar_component_right,
                R.id.btn_avatar_component_up, R.id.btn_avatar_component_down, R.id.avatar_preview_face, R.id.btn_avatar_face,
                R.id.btn_avatar_hair, R.id.btn_avatar_eye, R.id.btn_avatar_lip, R.id.btn_avatar_acc, R.id.btn_avatar_acc2,
                R.id.avatar_component, R.id.avatar_component_color, R.id.btn_reset_avatar_change, R.id.btn_random_avatar_change,
                R.id.btn_temp_save}) {
            View control = avatar.findViewById(id);
            Rect shown = new Rect();
            // A control passes only if some of it is on screen, its visible part is as tall as the
            // whole view (nothing clipped above or below) and its bottom lies within the window;
            // the failure message is the control's resource entry name.
            assertTrue(avatar.getResources().getResourceEntryName(id), control.getGlobalVisibleRect(shown)
                    && shown.height() == control.getHeight() && shown.bottom <= decor.getHeight());
        }
        // OK stays off until the avatar has been changed.
        assertFalse(avatar.findViewById(R.id.btn_ok).isEnabled());
        // each part: its button, then the arrow to its next shape
        int[] parts = {R.id.btn_avatar_face, R.id.btn_avatar_hair, R.id.btn_avatar_eye, R.id.btn_avatar_lip, R.id.btn_avatar_acc, R.id.btn_avatar_acc2};
        for (int part : parts) {
            click(avatar, part);
            click(avatar, R.id.btn_avatar_component_right);
        }
        click(avatar, R.id.btn_ok);
        waitFor("the change", avatar::isFinishing);
        String after = MyApplication.getCurrentUser().get().getApiClient().getCitizenAll().toBlocking().first().getAvatarCode();
        // The slicing below reads up to character 16, so the saved code must be exactly that long.
        assertEquals(16, after.length());
        int[] ends = {1, 3, 6, 8, 10, 13, 16}; // where each part's letters end in the code
        // Part i's letters run from ends[i] up to but not including ends[i + 1], so face is
        // characters 1 and 2, hair is 3 to 5 and acc2 is 13 to 15; character 0 belongs to no part
        // and is never compared.
        for (int i = 0; i < parts.length; i++) {
            assertNotEquals(avatar.getResources().getResourceEntryName(parts[i]), before.substring(ends[i], ends[i + 1]), after.substring(ends[i], ends[i + 1]));
        }
    }

    /** Taps an edit button of my profile and returns the screen it opens. */
    private Activity edit(int button, Class<? extends Activity> screen) throws Exception {
        // follow gives the screen the click opened; asserting its class catches a button that
        // leads to the wrong screen.
        click(profile, button);
        Activity edit = follow(profile);
        assertEquals(screen, edit.getClass());
        return edit;
    }

    /** Gives the current password on step 1 and a new one twice on step 2, and sends it. */
    private static Activity newPassword(Activity step1, String current, String next) throws Exception {
        // Returns step 2 right after sending, without waiting: the caller decides whether the
        // result is step 2 finishing or step 1 coming back with an error.
        type(step1, R.id.edit_input_current_password, current);
        click(step1, R.id.profile_btn_ok);
        Activity step2 = follow(step1);
        assertEquals(EditProfilePasswordActivity02.class, step2.getClass());
        type(step2, R.id.edit_input_new_password, next);
        type(step2, R.id.edit_input_confirm_password, next);
        click(step2, R.id.profile_btn_ok);
        return step2;
    }

    /**
     * Throws if the view is missing, unlike the null-tolerant text in ProfileOthersTest; every id
     * looked up here is expected to exist.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
