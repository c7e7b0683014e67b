/*
 * Fills all three My burbles tabs in one test. The other account posts a burble, and the user
 * posts one lasting a day and a brief one lasting 60. She then opens the other's burble through
 * the API, where any error is swallowed, and the clock moves by 120 so the brief one pops. My
 * burbles is opened from the drawer twice, going home in between, and each visit checks that each
 * tab shows exactly its one expected burble.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager.BurbleListStatus;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.adapter.BurbleItemListAdapter;

import org.junit.Test;

import rx.Observable;

import java.util.ArrayList;

/** My burbles: the user's pinned burbles, the ones passed by (opened) and the popped ones, in three tabs. */
public class MyBurblesTest extends UserScreensTestBase {

    @Test
    public void theThreeTabsShowTheirListsOnEveryVisit() throws Exception {
        RetrofitClient bob = otherAccount("bob@welvotec.example", "bob", SEOUL);
        Burble bobs = bob.postEvents(burble("Bob lunch", SEOUL), new ArrayList<String>()).toBlocking().first();
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        post("Ann pin", SEOUL);
        BurbleCreating brief = burble("Ann brief", SEOUL);
        // 60 is shorter than the 120 the clock moves below, so this burble pops while "Ann pin",
        // at 86400, stays pinned.
        brief.setTimeLimitInSecond(60);
        brief.uploadToServer(MyApplication.getCurrentUser().get()).toBlocking().first();
        // Ann opens Bob's burble, so she has passed by it (the server counts the visit; BurbleDetailTest reads the detail)
        MyApplication.getCurrentUser().get().getApiClient().getEventsAll(bobs.getEventCode(), bobs.getParentCode())
                .onErrorResumeNext(Observable.<BurbleDetail>empty()).toBlocking().lastOrDefault(null);
        server.advanceClock(120); // her brief burble pops

        // The second visit checks that the tabs load their lists again after the user leaves and
        // comes back.
        for (int visit = 1; visit <= 2; visit++) {
            drawerEntry(main, R.id.btn_menu_my_burbles);
            // The fragment is looked up afresh on each visit from the main container, since
            // leaving may replace it.
            MyBurblesFragment mine = (MyBurblesFragment) main.getFragmentManager().findFragmentById(R.id.full_part_main);
            assertList("pinned", mine.myBurblePagerAdapter.myBurblePinnedMyFragment.burbleItemListAdapter, "Ann pin");
            click(main, R.id.btn_tab_interest_passed);
            assertList("passed", mine.myBurblePagerAdapter.myBurblePassedFragment.burbleItemListAdapter, "Bob lunch");
            click(main, R.id.btn_tab_interest_deleted);
            assertList("popped", mine.myBurblePagerAdapter.myBurbleDeletedFragment.burbleItemListAdapter, "Ann brief");
            drawerEntry(main, R.id.btn_menu_home);
        }
    }

    private static void assertList(String tab, final BurbleItemListAdapter list, String only) throws Exception {
        // The count is only read once loading is done; the list must then hold exactly one burble
        // with the expected content.
        waitFor("the " + tab + " list", () -> list.getCurrentListStatus() == BurbleListStatus.LOADING_DONE);
        assertEquals(1, list.getBurbleCount());
        assertEquals(only, ((Burble) list.getItem(0)).getContent());
    }
}
