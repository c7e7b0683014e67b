package com.welvotec.welvotec.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.androidmapsextensions.m;
import com.google.android.gms.maps.model.LatLng;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.LinkedBurbleActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J17: the map of a burble's chain, opened from the detail's linked-burbles button. */
public class LinkedBurbleTest extends MapTestBase {

    @Test
    public void linkedBurblesMapShowsTheChainOpenedFromTheDetail() throws Exception {
        MainActivity main = signUpToMap("ann@welvotec.example", "ann");
        Burble walk = post("New dog walk", SEOUL);
        BurbleCreating reply = burble("Dog walk, part two", new LatLng(37.5700, 126.9820));
        BurbleCreating linked = BurbleCreating.createNewLinked(walk.getGroupCode(), walk.getEventCode());
        linked.setTitle(reply.getTitle());
        linked.setContent(reply.getContent());
        linked.setLatitude(reply.getLatitude());
        linked.setLongitude(reply.getLongitude());
        linked.setZoom(15f);
        linked.setTimeLimitInSecond(24 * 3600);
        linked.uploadToServer(MyApplication.getCurrentUser().get()).toBlocking().first();
        lookAt(main, SEOUL);
        waitFor("the walk on the map", () -> markers(main, Burble.class).contains("New dog walk"));

        BurbleDetailViewPagerActivity detail = BurbleDetailTest.openFromMarker(main, "New dog walk");
        View page = BurbleDetailTest.page(detail, "New dog walk");
        BurbleDetailTest.tap(page, R.id.btn_show_linked_burble);
        LinkedBurbleActivity chain = (LinkedBurbleActivity) follow(detail);
        MapFragmentLinkedBurble map = (MapFragmentLinkedBurble) chain.getFragmentManager().findFragmentByTag("linkedBurbleMapFragment");
        waitFor("both burbles of the chain", () -> contents(map).size() == 2);
        List<String> shown = contents(map);
        Collections.sort(shown);
        assertEquals(java.util.Arrays.asList("Dog walk, part two", "New dog walk"), shown);
    }

    private static List<String> contents(MapFragmentLinkedBurble map) {
        List<String> result = new ArrayList<>();
        for (m marker : map.getExtendedMap().d()) {
            if (marker.a() instanceof Burble) {
                result.add(((Burble) marker.a()).getContent());
            }
        }
        return result;
    }
}
