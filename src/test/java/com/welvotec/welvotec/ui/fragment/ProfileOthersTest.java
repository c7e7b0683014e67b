/*
 * Checks how ann sees another user's profile. bobsProfileSeenByAnn creates Bob's account directly
 * through a RetrofitClient and posts two burbles from it. It then signs ann up and opens Bob's
 * profile by the user code the server returned. The follow and block tests tap a button, wait
 * until its label shows the new state, and then ask the server for ann's friends of that
 * relationship, so the label and the stored state are checked together.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.ProfileOthersActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Another user's profile and its follow and block buttons. */
public class ProfileOthersTest extends UserScreensTestBase {

    @Test
    public void profileShowsTheUserAndHisBurbles() throws Exception {
        Activity profile = bobsProfileSeenByAnn();
        assertEquals("bob", text(profile, R.id.text_name));
        ListView burbles = (ListView) profile.findViewById(R.id.list_event_list);
        // The adapter counts header rows too, so two burbles means a count two more than the
        // headers.
        waitFor("Bob's burbles", () -> burbles.getAdapter().getCount() == 2 + burbles.getHeaderViewsCount());
        // The first burble row comes right after the headers; it holds Bob bakes, the burble
        // posted last.
        assertEquals("Bob bakes", ((Burble) burbles.getAdapter().getItem(burbles.getHeaderViewsCount())).getContent());
    }

    @Test
    public void followUnfollowBlockAndUnblockShowTheirStateOnTheButtons() throws Exception {
        Activity profile = bobsProfileSeenByAnn();
        TextView follow = (TextView) profile.findViewById(R.id.text_add_delete_friend);
        TextView block = (TextView) profile.findViewById(R.id.text_block_unblock);
        // The labels sit directly inside their buttons; assertReadable depends on this, because it
        // takes the button as the label's parent.
        assertSame(profile.findViewById(R.id.btn_add_delete_friend), follow.getParent());
        assertSame(profile.findViewById(R.id.btn_block_unblock), block.getParent());
        assertEquals(profile.getString(R.string.common_follow), follow.getText().toString());

        tap(profile, R.id.btn_add_delete_friend, follow, R.string.delete_follow);
        assertEquals(1, friends(Const.Relationship.Following).size());
        assertReadable(follow);
        tap(profile, R.id.btn_add_delete_friend, follow, R.string.common_follow);
        assertEquals(0, friends(Const.Relationship.Following).size());
        tap(profile, R.id.btn_block_unblock, block, R.string.common_un_block);
        // Bob is the only blocked user, so he is the first entry.
        assertEquals("bob", friends(Const.Relationship.Block).get(0).getName());
        assertReadable(block);
        tap(profile, R.id.btn_block_unblock, block, R.string.common_block);
        assertEquals(0, friends(Const.Relationship.Block).size());
    }

    private static Activity bobsProfileSeenByAnn() throws Exception {
        RetrofitClient bob = otherAccount("bob@welvotec.example", "bob", SEOUL);
        bob.postEvents(burble("Bob jogs", SEOUL), new ArrayList<String>()).toBlocking().first();
        // The posted burble carries Bob's user code, and that code is what the profile is opened
        // with.
        int bobCode = bob.postEvents(burble("Bob bakes", SEOUL), new ArrayList<String>()).toBlocking().first().getUserCode();
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        MyApplication.getCurrentUser().get().goUserProfile(main, bobCode, AvatarImageFactory2.CitizenType.Normal);
        Activity profile = follow(main);
        assertEquals(ProfileOthersActivity.class, profile.getClass());
        // text gives null until the view exists, so this keeps waiting instead of throwing.
        waitFor("Bob's profile", () -> "bob".equals(text(profile, R.id.text_name)));
        return profile;
    }

    private static void tap(Activity profile, int button, TextView label, int state) throws Exception {
        click(profile, button);
        String expected = profile.getString(state);
        // The expected text is fetched once, and the wait ends only when the label shows it.
        waitFor("the button to say " + expected, () -> expected.equals(label.getText().toString()));
    }

    /** The label's colour differs from its button's. */
    private static void assertReadable(TextView label) {
        // Takes the button as the label's parent and reads the default-state colour of its shape
        // background; the cast assumes that background is a GradientDrawable.
        GradientDrawable button = (GradientDrawable) ((android.view.View) label.getParent()).getBackground();
        assertNotEquals(button.getColor().getDefaultColor(), label.getCurrentTextColor());
    }

    private static List<Friend> friends(Const.Relationship relationship) {
        // Optional.of limits the list to one relationship; the call blocks until the server
        // answers.
        return MyApplication.getCurrentUser().get().getApiClient().getFriends(Optional.of(relationship)).toBlocking().first();
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Returning null for a missing view lets waitFor keep polling while the profile is still
        // being built.
        return view == null ? null : view.getText().toString();
    }
}
