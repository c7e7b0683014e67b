/*
 * Before each test, builds a shared map: a second account posts an older burble near Seoul, and
 * the clock moves a minute on. A new user then signs up, posts a newer burble nearby, likes the
 * older one, and looks at Seoul until exactly two burble markers show. The tests check the markers
 * after an edit, a move to Busan and back, and a switch to the avatar theme. They also check the
 * right drawer's latest and hottest orders, keyword hits and the no-results warning, the info card
 * that a marker tap opens, and the drawer's rows under each theme. Two helpers read the drawer's
 * row texts and sort a list in place.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleEditing;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.adapter.InfoCardPagerAdapterInfinite;
import com.welvotec.welvotec.ui.adapter.InfiniteViewPager;
import com.welvotec.welvotec.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The main map of a new user: Bob (another account) stands in Seoul with an older burble that Ann liked;
 * Ann posts a newer one in Seoul and looks at Seoul.
 */
public class MapFragmentMainTest extends MapTestBase {
    /**
     * Far enough from Seoul that a view centred here shows none of the Seoul burbles, which the
     * single-item check below relies on.
     */
    private static final LatLng BUSAN = new LatLng(35.1796, 129.0756);
    private MainActivity main;
    private Burble walk;

    @Before
    public void annLooksAtSeoul() throws Exception {
        RetrofitClient bob = otherAccount("bob@welvotec.example", "bob", new LatLng(37.567, 126.979));
        Burble old = bob.postEvents(burble("Old cat nap", new LatLng(37.5668, 126.9785)), new ArrayList<String>()).toBlocking().first();
        // The minute between the two posts makes bob's burble the older one, which the latest
        // order expects to come second.
        server.advanceClock(60);
        main = signUpToMap("ann@welvotec.example", "ann");
        walk = post("New dog walk", new LatLng(37.5662, 126.9775));
        // This like is what puts the older burble first once the hottest order is chosen.
        MyApplication.getCurrentUser().get().getApiClient().addLikesToBurble(old.getEventCode()).toBlocking().first();
        lookAt(main, SEOUL);
        waitFor("the Seoul burbles on the map", () -> markers(main, Burble.class).size() == 2);
    }

    @Test
    public void mapShowsTheBurblesInViewAndThePeopleInTheAvatarTheme() throws Exception {
        // sorted sorts the list that markers returned in place; the map's own order is not
        // checked.
        assertEquals(Arrays.asList("New dog walk", "Old cat nap"), sorted(markers(main, Burble.class)));
        // a burble edited meanwhile shows its new text after the next refresh
        BurbleEditing edit = BurbleEditing.startEdit(walk);
        edit.setContent("New dog walk, in the rain");
        MyApplication.getCurrentUser().get().getApiClient().putEvents(edit, new ArrayList<String>()).toBlocking().first();
        // Looking at Seoul again triggers the refresh that is expected to bring the new text.
        lookAt(main, SEOUL);
        waitFor("the edited burble", () -> sorted(markers(main, Burble.class)).equals(Arrays.asList("New dog walk, in the rain", "Old cat nap")));

        post("Far fish market", BUSAN);
        lookAt(main, BUSAN);
        // equals, not contains, so the two Seoul burbles must be gone from this view.
        waitFor("the Busan burble", () -> markers(main, Burble.class).equals(Collections.singletonList("Far fish market")));
        lookAt(main, SEOUL);

        click(main, R.id.btn_change_main_theme);
        waitFor("bob's avatar", () -> markers(main, Avatar.class).contains("bob"));
        // In the avatar theme no burble markers remain, only people such as bob.
        assertTrue(markers(main, Burble.class).isEmpty());

        click(main, R.id.btn_change_main_theme);
        waitFor("the burbles again", () -> markers(main, Burble.class).size() == 2);
    }

    @Test
    public void hottestPutsTheLikedBurbleFirst() throws Exception {
        click(main, R.id.btn_list);
        waitFor("latest order", () -> listRows().equals(Arrays.asList("New dog walk", "Old cat nap")));

        click(main, R.id.btn_select_order_main);
        // The order choices live in a popup, so it is taken from the application's latest popup
        // window rather than from the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(R.id.btn_select_hottest_burble).performClick());
        waitFor("hottest order", () -> listRows().equals(Arrays.asList("Old cat nap", "New dog walk")));
        assertEquals(MapItem.SortingCriteria.Hottest, main.getMapModel().getCurrentSortingCriteria());
    }

    @Test
    public void keywordSearchFindsABurbleByAWordOrWarns() throws Exception {
        click(main, R.id.btn_search_burble);
        type(main, R.id.edit_keyword, "cat");
        click(main, R.id.btn_start_search_burble);
        waitFor("only the cat burble", () -> markers(main, Burble.class).equals(Collections.singletonList("Old cat nap")));

        Thread.sleep(1000); // a search presses the refresh button, which takes one click a second
        type(main, R.id.edit_keyword, "zebra");
        click(main, R.id.btn_start_search_burble);
        // No burble contains this word, so the warning frame must show and the markers must be
        // cleared.
        waitFor("the no-results warning", () -> main.findViewById(R.id.frame_temporary_warning_message).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.warning_message_there_is_no_search_result_in_current_viewport),
                ((TextView) main.findViewById(R.id.text_temporary_warning_message)).getText().toString());
        assertTrue(markers(main, Burble.class).isEmpty());
    }

    @Test
    public void markerTapOpensTheInfoCardOfItsBurble() throws Exception {
        Marker dog = null;
        // The loop keeps the last marker with this text; if none matches, dog stays null.
        for (Marker marker : main.getMap().getExtendedMap().getMarkers()) {
            if (marker.getData() instanceof Burble && ((Burble) marker.getData()).getContent().equals("New dog walk")) {
                dog = marker;
            }
        }
        assertTrue(main.getMap().getExtendedMap().performMarkerClick(dog));
        waitFor("the info card", () -> main.getMap().isInfoCardVisible());

        InfiniteViewPager pager = (InfiniteViewPager) main.findViewById(R.id.pager_info_card_burble);
        // The adapter's current indicator names the item the pager shows, which must be the tapped
        // burble.
        MapItem shown = ((InfoCardPagerAdapterInfinite) pager.getAdapter()).getCurrentIndicator().get();
        assertEquals("New dog walk", ((Burble) shown).getContent());
        List<String> cards = new ArrayList<>();
        // The pager can hold several page views, so every child's text is gathered and put in the
        // failure message.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.text_event_content);
            if (text != null) {
                cards.add(text.getText().toString());
            }
        }
        assertTrue(cards.toString(), cards.contains("New dog walk"));
    }

    @Test
    public void rightDrawerListsTheBurblesAndThenThePeopleOnTheMap() throws Exception {
        click(main, R.id.btn_list);
        waitFor("the burbles in the list", () -> sorted(listRows()).equals(Arrays.asList("New dog walk", "Old cat nap")));

        click(main, R.id.btn_change_main_theme);
        waitFor("bob in the list", () -> listRows().contains("bob"));
    }

    /** Texts of the right drawer's rows as the list draws them (burble text, or nickname). */
    private List<String> listRows() {
        ListView list = (ListView) main.findViewById(R.id.list_item);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter yields an empty list, so a waitFor keeps polling instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.text_event_content);
            // Burble rows carry text_event_content and people rows carry text_nickname; a row with
            // neither, or one not VISIBLE, is left out.
            if (text == null) {
                text = (TextView) row.findViewById(R.id.text_nickname);
            }
            if (text != null && row.getVisibility() == View.VISIBLE) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    /**
     * Sorts the given list in place and returns it, so the caller's list changes too.
     */
    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }
}
