/*
 * Tests the news feed opened from the left drawer. One account posts eleven burbles and another
 * account one, and the new user follows both. That gives a first page of ten and a second of two
 * on scrolling. A pull to refresh returns to the first page, and a refresh with the server stopped
 * shows a retry row. Tapping retry reloads from the newest, and tapping a row starts the detail
 * with that burble. A second test checks that a user who follows no one sees the no-burble row,
 * and that the map's create button under the feed starts nothing.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager.BurbleListStatus;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The news feed: the burbles of the people the user follows, from the left drawer. */
public class NewsFeedTest extends UserScreensTestBase {

    @Test
    public void feedPagesRefreshesRetriesAfterANetworkFailureAndOpensARow() throws Exception {
        RetrofitClient bob = otherAccount("bob@welvotec.example", "bob", SEOUL);
        int bobCode = 0;
        // The short sleeps keep the posts apart in time. Newest first, the twelve burbles run
        // "Carol tea", then "Bob walk 11" down to "Bob walk 1", so position 9 is "Bob walk 3" and
        // position 11 is "Bob walk 1".
        for (int i = 1; i <= 11; i++) {
            // Every reply carries the same poster's user code, which is kept for the follow below.
            bobCode = bob.postEvents(burble("Bob walk " + i, SEOUL), new ArrayList<String>()).toBlocking().first().getUserCode();
            Thread.sleep(10);
        }
        // each account acts in turn from the one device of the run, so Carol signs up after Bob is done
        RetrofitClient carol = otherAccount("carol@welvotec.example", "carol", SEOUL);
        int carolCode = carol.postEvents(burble("Carol tea", SEOUL), new ArrayList<String>()).toBlocking().first().getUserCode();
        Thread.sleep(10);
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        RetrofitClient ann = MyApplication.getCurrentUser().get().getApiClient();
        ann.putFriendsRelation(bobCode, Const.Follow.Follow).toBlocking().first();
        ann.putFriendsRelation(carolCode, Const.Follow.Follow).toBlocking().first();

        drawerEntry(main, R.id.btn_menu_news_feed);
        final BurbleNewsFeedFragment feed = (BurbleNewsFeedFragment) main.getFragmentManager().findFragmentById(R.id.full_part_main);
        // The first page holds ten of the twelve burbles.
        waitFor("the first page", () -> feed.burbleItemListAdapter.getBurbleCount() == 10);
        assertEquals("Carol tea", contentOf(feed, 0));
        assertEquals("Bob walk 3", contentOf(feed, 9));

        // scrolling to the end asks for the next page
        feed.list_burble.setSelection(9);
        waitFor("the second page", () -> feed.burbleItemListAdapter.getBurbleCount() == 12);
        assertEquals("Bob walk 1", contentOf(feed, 11));
        assertEquals(BurbleListStatus.LOADING_DONE, feed.burbleItemListAdapter.getCurrentListStatus());

        // a pull to refresh starts again from the newest
        feed.list_burble.setSelection(0);
        frames(main, 5);
        pullToRefresh(feed.swipe_refresh);
        // A refresh drops the second page and starts again from the ten newest.
        waitFor("the refreshed first page", () -> feed.burbleItemListAdapter.getBurbleCount() == 10);
        assertEquals("Carol tea", contentOf(feed, 0));

        // a refresh without network offers a retry, which brings back the newest page
        server.stop();
        pullToRefresh(feed.swipe_refresh);
        waitFor("the retry row", () -> feed.burbleItemListAdapter.getCurrentListStatus() == BurbleListStatus.HAVE_PROBLEM);
        // The server is back before the retry, so the retry can succeed.
        server.start();
        // The retry button sits in the last row, so the list is scrolled to its end to make that
        // row a laid-out child.
        feed.list_burble.setSelection(feed.burbleItemListAdapter.getCount() - 1);
        List<View> rows = rows(feed.list_burble);
        View retry = rows.get(rows.size() - 1).findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // the retry starts from the newest again, and the list (scrolled to its end) goes on to the second page
        waitFor("the list again", () -> feed.burbleItemListAdapter.getCurrentListStatus() == BurbleListStatus.LOADING_DONE);
        assertEquals(12, feed.burbleItemListAdapter.getBurbleCount());
        assertEquals("Carol tea", contentOf(feed, 0));

        // a row opens its burble
        feed.list_burble.setSelection(0);
        closeCoachMarks(main);
        tapOn(rows(feed.list_burble).get(0));
        // Started activities are recorded by the shadow, so the tap is checked through the intent
        // it produced.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tapped row opens nothing", detail);
        assertEquals(BurbleDetailViewPagerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Carol tea", ((Burble) detail.getParcelableExtra(BurbleDetailViewPagerActivity.EXTRA_START_BURBLE)).getContent());
    }

    @Test
    public void anEmptyFeedSaysSoAndCoversTheMap() throws Exception {
        // A brand-new user follows no one, so the feed ends in HAVE_NO_BURBLE with one row
        // carrying the no-burble text.
        MainActivity main = signUpToMap("dan@welvotec.example", "dan");
        drawerEntry(main, R.id.btn_menu_news_feed);
        final BurbleNewsFeedFragment feed = (BurbleNewsFeedFragment) main.getFragmentManager().findFragmentById(R.id.full_part_main);
        waitFor("the empty feed", () -> feed.burbleItemListAdapter.getCurrentListStatus() == BurbleListStatus.HAVE_NO_BURBLE);
        TextView none = (TextView) rows(feed.list_burble).get(0).findViewById(R.id.text_no_burble);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(main.getString(R.string.message_no_burble), none.getText().toString());

        // the new-burble button of the map is shown again when the drawer closes, but lies under the feed
        closeCoachMarks(main);
        View create = main.findViewById(R.id.btn_create_burble_main);
        assertEquals(View.VISIBLE, create.getVisibility());
        tapOn(create);
        // The button shows as VISIBLE, but the tap lands on the feed above it, so no activity is
        // started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String contentOf(BurbleNewsFeedFragment feed, int position) {
        // The cast assumes the item at that position is a Burble.
        return ((Burble) feed.burbleItemListAdapter.getItem(position)).getContent();
    }
}
