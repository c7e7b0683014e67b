/*
 * Checks the friends screens reached from the drawer: the followings, followers and blocked tabs,
 * the search filter on them, and finding and following a user by name. Other users are created
 * through REST clients, as another phone would create them. Relations are set both by those users
 * and by the logged-in user's friends object, so each tab holds exactly one known name. Results
 * are checked on the adapters and list rows, and the follow is confirmed by reading the followings
 * back from the server.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.FindFriendsActivity;
import com.welvotec.welvotec.ui.activity.LoginActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.adapter.FollowingListAdapter;
import com.welvotec.welvotec.util.AvatarImageFactory2;

import org.junit.Test;

import java.util.List;

/** The friend lists and finding friends by name, from the left drawer's friends entry. */
public class FriendsTest extends UserScreensTestBase {

    @Test
    public void theThreeTabsListFollowingsFollowersAndBlockedUsers() throws Exception {
        int ann = account("ann@welvotec.example", "ann");
        // Bob, through a client acting as his user code, follows Ann, which puts him in her
        // followers tab.
        new RetrofitClient(Optional.of(account("bob@welvotec.example", "bob"))).putFriendsRelation(ann, Const.Follow.Follow).toBlocking().first();
        account("carol@welvotec.example", "carol");
        MainActivity main = logIn("ann@welvotec.example");
        User user = MyApplication.getCurrentUser().get();
        // Ann follows bob and blocks carol before the screen opens, so followings holds only bob
        // and blocked holds only carol.
        user.getFriends().putFriendsRelation(found(user, "bob"), Const.Follow.Follow, null);
        user.getFriends().putFriendsRelation(found(user, "carol"), Const.Follow.Block, null);

        drawerEntry(main, R.id.btn_menu_following);
        FollowingFragment friends = (FollowingFragment) main.getFragmentManager().findFragmentById(R.id.full_part_main);
        assertNames("followings", friends.followingPagerAdapter.followingFollowingFragment.friendListAdapter, "bob");
        // a filter with no hit: the row shows the message only
        type(main, R.id.edit_search_following, "zzz");
        click(main, R.id.button_search_following);
        // With no match, the list still has one row; it shows the no-result message and hides the
        // avatar, the name and the action button.
        List<View> shown = rows((ListView) main.findViewById(R.id.list_following));
        assertEquals(1, shown.size());
        assertEquals(main.getString(R.string.following_no_search_user), ((TextView) shown.get(0).findViewById(R.id.following_textview_msg)).getText().toString());
        for (int id : new int[] {R.id.following_image_avatar, R.id.following_textview_friend_name, R.id.following_button_action}) {
            assertFalse(shown.get(0).findViewById(id).isShown());
        }
        closeCoachMarks(main);
        // The coach marks are closed first so the tap reaches the row. Earlier started activities
        // are cleared, so the null check below sees only what tapping the message row starts.
        shadowOf(main).clearNextStartedActivities();
        tap(shown.get(0)); // the row that showed bob
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.tab_followers);
        assertNames("followers", friends.followingPagerAdapter.followingFollowersFragment.friendListAdapter, "bob");
        click(main, R.id.tab_blocked);
        // Tab index 2 is the blocked page of the pager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager_following)).getCurrentItem());
        assertNames("blocked", friends.followingPagerAdapter.followingBlockedFragment.friendListAdapter, "carol");
    }

    @Test
    public void aUserFoundByNameIsFollowedFromTheResults() throws Exception {
        account("bob@welvotec.example", "bob");
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        drawerEntry(main, R.id.btn_menu_following);
        click(main, R.id.btn_add_friend_or_chat);
        Activity find = follow(main);
        assertEquals(FindFriendsActivity.class, find.getClass());

        type(find, R.id.edit_friend_name_find_friend, "nobody");
        click(find, R.id.btn_search_friend_by_name);
        ListView results = (ListView) find.findViewById(R.id.list_result_find_friend);
        // A search with no hit still yields one row, with the error message visible and the result
        // part gone.
        waitFor("the no-result row", () -> rows(results).size() == 1
                && rows(results).get(0).findViewById(R.id.text_error_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows(results).get(0).findViewById(R.id.part_result).getVisibility());

        type(find, R.id.edit_friend_name_find_friend, "bob");
        click(find, R.id.btn_search_friend_by_name);
        waitFor("bob in the results", () -> rows(results).size() == 1
                && "bob".equals(((TextView) rows(results).get(0).findViewById(R.id.text_nickname)).getText().toString()));
        rows(results).get(0).findViewById(R.id.add_friend).performClick();
        // The add button turning disabled marks the follow as done; the server's followings list
        // must then start with bob.
        waitFor("bob followed", () -> !rows(results).get(0).findViewById(R.id.add_friend).isEnabled());
        List<Friend> followings = MyApplication.getCurrentUser().get().getApiClient()
                .getFriends(Optional.of(Const.Relationship.Following)).toBlocking().first();
        assertEquals("bob", followings.get(0).getName());
    }

    /** An account signed up through the app's REST client, as another phone would; returns its user code. */
    private static int account(String email, String nickname) {
        // A client with no credentials signs up a fresh account, and the returned user code is
        // unwrapped with get.
        return new RetrofitClient(Optional.absent())
                .postCitizen("gcm-" + nickname, email, nickname, "secret123", AvatarImageFactory2.getRandomAvatarCode().substring(1))
                .toBlocking().first().getUserMngCd().get();
    }

    /** Logs in on the login page, which the main screen opens when nobody is logged in. */
    private static MainActivity logIn(String email) throws Exception {
        // With nobody logged in, the main screen starts the login screen, which follow returns.
        LoginActivity login = (LoginActivity) follow(launch(MainActivity.class, new Intent()));
        ((ViewPager) login.findViewById(R.id.view_pager_intro)).setCurrentItem(4);
        idle();
        type(login, R.id.edit_login_email, email);
        type(login, R.id.edit_login_password, "secret123");
        click(login, R.id.btn_login);
        MainActivity main = (MainActivity) follow(login);
        // The current user becomes present only after the login is answered, and main is returned
        // only once it is.
        waitFor("the user", () -> MyApplication.getCurrentUser().isPresent());
        return main;
    }

    private static Friend found(User user, String name) {
        // Takes the first hit of the name search, so the name must find the wanted user first.
        return user.getApiClient().getCitizensByName(name).toBlocking().first().get(0);
    }

    private static void assertNames(String tab, FollowingListAdapter list, String only) throws Exception {
        // Waits until the first row holds the expected name, then requires it to be the only row.
        waitFor("the " + tab, () -> list.getItem(0) != null && only.equals(((Friend) list.getItem(0)).getName()));
        assertEquals(1, list.getCount());
    }
}
