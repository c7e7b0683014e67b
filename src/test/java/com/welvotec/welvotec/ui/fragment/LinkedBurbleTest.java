/*
 * Drives one end-to-end chain flow: a new user posts a burble at SEOUL, opens its detail from the
 * map marker, and makes a linked burble through the create screen that the detail starts. It then
 * checks that the server and the detail's list hold the new burble, and that the chain map opened
 * from the detail shows both burbles' texts. It also checks that the chain map's controls sit
 * whole on the screen, that an API edit reaches a card once showLinkedBurble is called again, and
 * that the visible card's go button opens that burble's detail. Each step reuses the activities
 * and the page from the steps before it, so the order cannot change. The three helpers read burble
 * texts from markers or list items, or find a main-map marker's data by its text.
 */
package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.Marker;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleEditing;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.BurbleCreateActivity;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.LinkedBurbleActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map of a burble's chain, opened from the detail's linked-burbles button. */
public class LinkedBurbleTest extends UserScreensTestBase {

    @Test
    public void linkedBurblesMapShowsTheChainOpenedFromTheDetail() throws Exception {
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        post("New dog walk", SEOUL);
        lookAt(main, SEOUL);
        waitFor("the walk on the map", () -> markers(main, Burble.class).contains("New dog walk"));
        BurbleDetailViewPagerActivity detail = BurbleDetailTest.openFromMarker(main, "New dog walk");
        View page = BurbleDetailTest.page(detail, "New dog walk");

        // a linked burble, made in the create screen opened from the detail
        BurbleDetailTest.tap(page, R.id.btn_create_linked_burble);
        // The detail does not run the create screen itself; its start request is read back from
        // the detail and launched with the same intent, so its result can be matched to that
        // request later.
        ShadowActivity.IntentForResult open = BurbleCreateTest.started(detail);
        BurbleCreateActivity create = (BurbleCreateActivity) launch(BurbleCreateActivity.class, open.intent);
        waitFor("the create screen's map", () -> create.getFragmentManager().findFragmentByTag("simpleMapFragment") != null);
        type(create, R.id.edit_text_input_burble, "Dog walk, part two");
        click(create, R.id.btn_ok_create_burble);
        waitFor("the create screen's result", () -> create.isFinishing());
        // Feeds the create screen's result code and intent to the detail under the intent the
        // detail started with; this is the only path that carries the create screen's outcome back
        // to the detail.
        shadowOf(detail).receiveResult(open.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        RetrofitClient ann = MyApplication.getCurrentUser().get().getApiClient();
        // markerItem returns null when no marker has this text, so walk would be null and the next
        // line would throw.
        Burble walk = ((Burble) markerItem(main, "New dog walk"));
        // Polls the server until exactly one linked burble hangs under the parent's event code,
        // because the create screen may finish before the post is stored.
        waitFor("the linked burble on the server", () -> ann.getEventsAll(walk.getEventCode(), 0).toBlocking().first().getLinkedBurbles().size() == 1);
        Burble linked = ann.getEventsAll(walk.getEventCode(), 0).toBlocking().first().getLinkedBurbles().get(0);
        // The 0.0005 tolerance is degrees of latitude, about 55 m, since one degree of latitude is
        // about 111 km.
        assertEquals(SEOUL.latitude, linked.getLatitude(), 0.0005); // where the create screen's map (at the parent) was aimed

        waitFor("the linked burble in the detail's list", () -> listed(page).contains("Dog walk, part two"));
        // The create screen's start is still queued on the detail; without clearing it, the next
        // started activity read after the tap would be the create screen rather than the chain
        // screen.
        shadowOf(detail).clearNextStartedActivities(); // the create screen
        BurbleDetailTest.tap(page, R.id.btn_show_linked_burble);
        LinkedBurbleActivity chain = (LinkedBurbleActivity) follow(detail);
        MapFragmentLinkedBurble map = (MapFragmentLinkedBurble) chain.getFragmentManager().findFragmentByTag("linkedBurbleMapFragment");
        waitFor("both burbles of the chain", () -> contents(map).size() == 2);
        List<String> shown = contents(map);
        // Sorting makes the check independent of the order in which the map keeps its markers.
        Collections.sort(shown);
        assertEquals(java.util.Arrays.asList("Dog walk, part two", "New dog walk"), shown);

        // the chain map's controls and its card pager are on the screen, and a card opens its burble
        waitFor("the cards", () -> chain.findViewById(R.id.infoCardPartBurble).isShown());
        frames(chain, 5);
        assertTrue("the arrow to the next card", chain.findViewById(R.id.btn_info_card_rightBurble).isShown());
        View decor = chain.getWindow().getDecorView();
        for (int id : new int[] {R.id.button_my_location, R.id.button_extend_viewport, R.id.button_place_search, R.id.infoCardViewPagerBurble,
                R.id.btn_info_card_leftBurble, R.id.btn_info_card_rightBurble}) {
            View control = chain.findViewById(id);
            Rect on = new Rect();
            // && binds tighter than ||, so a GONE control passes outright; any other control needs
            // a height, a visible rect exactly that tall and a bottom inside the window. For
            // example, a 48 px button clipped to 30 px fails.
            assertTrue(chain.getResources().getResourceEntryName(id), control.getVisibility() == View.GONE || control.getHeight() > 0
                    && control.getGlobalVisibleRect(on) && on.height() == control.getHeight() && on.bottom <= decor.getHeight());
        }
        ViewGroup cards = (ViewGroup) chain.findViewById(R.id.infoCardViewPagerBurble);

        // the linked burble is edited elsewhere; when the chain is asked for again (a card's or a row's link button), its card shows the new text
        BurbleEditing edit = BurbleEditing.startEdit(linked);
        edit.setContent("Dog walk, part two, by the river");
        ann.putEvents(edit, new ArrayList<String>()).toBlocking().first();
        // Asks for the parent's chain again, as a card's or row's link button would, so the edited
        // text has to come from a fresh load.
        chain.showLinkedBurble(walk);
        waitFor("the edited burble on the chain map", () -> contents(map).contains("Dog walk, part two, by the river"));
        click(chain, R.id.btn_info_card_rightBurble);
        // Every child page of the pager is scanned, because the edited card can be any page the
        // pager has laid out.
        waitFor("the edited text on a card", () -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView text = (TextView) cards.getChildAt(i).findViewById(R.id.text_event_content);
                if (text != null && text.getText().toString().equals("Dog walk, part two, by the river")) return true;
            }
            return false;
        });
        View card = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView text = (TextView) cards.getChildAt(i).findViewById(R.id.text_event_content);
            // Keeps the last child whose content text is shown with a visible rect; if none
            // qualifies, card stays null and the next lines throw.
            if (text != null && text.isShown() && text.getGlobalVisibleRect(new Rect())) {
                card = cards.getChildAt(i);
            }
        }
        // The text is read from the visible card, because after the arrow click that card may hold
        // either burble of the chain.
        String onCard = ((TextView) card.findViewById(R.id.text_event_content)).getText().toString();
        tapOn(card.findViewById(R.id.button_go_event));
        BurbleDetailViewPagerActivity opened = (BurbleDetailViewPagerActivity) follow(chain);
        waitFor("the detail of " + onCard, () -> BurbleDetailTest.page(opened, onCard) != null);
    }

    /**
     * Collects the content of each chain-map marker whose data is a Burble, in the map's order;
     * markers with other data are skipped.
     */
    private static List<String> contents(MapFragmentLinkedBurble map) {
        List<String> result = new ArrayList<>();
        for (Marker marker : map.getExtendedMap().getMarkers()) {
            if (marker.getData() instanceof Burble) {
                result.add(((Burble) marker.getData()).getContent());
            }
        }
        return result;
    }

    /** The burbles the detail page's list shows. */
    private static List<String> listed(View page) {
        Adapter adapter = ((ListView) page.findViewById(R.id.parallax_list_view)).getAdapter();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items of the detail's list that are not Burble are skipped, so only burble texts are
            // returned.
            if (adapter.getItem(i) instanceof Burble) {
                result.add(((Burble) adapter.getItem(i)).getContent());
            }
        }
        return result;
    }

    /**
     * Returns the data of the first main-map marker whose Burble content equals the text, or null
     * if none matches.
     */
    private static Object markerItem(MainActivity main, String content) {
        for (Marker marker : main.getMap().getExtendedMap().getMarkers()) {
            if (marker.getData() instanceof Burble && ((Burble) marker.getData()).getContent().equals(content)) {
                return marker.getData();
            }
        }
        return null;
    }
}
