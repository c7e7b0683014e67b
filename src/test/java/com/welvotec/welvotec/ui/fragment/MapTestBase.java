/*
 * Helpers shared by the map tests. They sign up through the real sign-up screens, make other
 * accounts and burbles directly through the REST client, aim the camera and refresh, and read the
 * texts of markers in view. post works on MyApplication's current user, so signUpToMap must come
 * first. otherAccount needs no signed-in user and is called before the user of the screens signs
 * up.
 */
package com.welvotec.welvotec.ui.fragment;


import android.app.Activity;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;
import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.service.api.RetrofitClient;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.SignUpTest;
import com.welvotec.welvotec.util.AvatarImageFactory2;

import java.util.ArrayList;
import java.util.List;

/** A new user on the main map (MainActivity, MapFragmentMain), with burbles and people made through the app. */
abstract class MapTestBase extends AppTestBase {
    static final LatLng SEOUL = new LatLng(37.5665, 126.9780);

    /** Signs up from the app's start through JoinActivity1..4 and returns the MainActivity the app opens. */
    static MainActivity signUpToMap(String email, String nickname) throws Exception {
        // signUp ends on the last join screen, and follow gives the MainActivity that screen
        // started.
        Activity join4 = SignUpTest.signUp(email, nickname, "secret123");
        MainActivity main = (MainActivity) follow(join4);
        // The wait checks the email too, so an earlier signed-in account cannot satisfy it.
        waitFor("the new user", () -> MyApplication.getCurrentUser().isPresent() && email.equals(MyApplication.getCurrentUser().get().getEmail()));
        return main;
    }

    /** Another account, signed up and placed through the app's REST client (before the user of the screens signs up). */
    static RetrofitClient otherAccount(String email, String nickname, LatLng at) {
        // A client built with no user code creates the citizen, and the code from the reply builds
        // the client that acts as that account. The first character of the random avatar code is
        // dropped before it is sent.
        int code = new RetrofitClient(Optional.absent())
                .postCitizen("gcm-" + nickname, email, nickname, "secret123", AvatarImageFactory2.getRandomAvatarCode().substring(1))
                .toBlocking().first().getUserMngCd().get();
        RetrofitClient client = new RetrofitClient(Optional.of(code));
        // The location places the account on the map at the given point, where it later shows as
        // an avatar.
        client.putCitizenLocationAsync(0, 0, at.latitude, at.longitude).toBlocking().first();
        return client;
    }

    /**
     * Title and content are both the given text, and tests match burbles by content. The float
     * casts keep about 4e-6 degrees of precision near latitude 37, since a float's step there is
     * 2^-18. The time limit is 24 * 3600 = 86400.
     */
    static BurbleCreating burble(String text, LatLng at) {
        BurbleCreating burble = BurbleCreating.createNew();
        burble.setTitle(text);
        burble.setContent(text);
        burble.setLatitude((float) at.latitude);
        burble.setLongitude((float) at.longitude);
        burble.setZoom(15f);
        burble.setTimeLimitInSecond(24 * 3600);
        return burble;
    }

    /** Posts a burble of the current user as the app does after BurbleCreateActivity. */
    static Burble post(String text, LatLng at) {
        User user = MyApplication.getCurrentUser().get();
        // Blocks until the server replies and returns the burble it made.
        return burble(text, at).uploadToServer(user).toBlocking().first();
    }

    /** Moves the camera to the place and presses the map's refresh button. */
    static void lookAt(MainActivity main, LatLng at) throws Exception {
        // idle lets the camera move settle before the refresh, so the refresh loads the new area.
        main.getMap().moveTo(at, 15f);
        idle();
        click(main, R.id.button_refresh);
        Thread.sleep(1000); // the refresh button (also pressed by a search) takes one click a second
    }

    /** Texts of the burble markers, or nicknames of the avatar markers, in the camera's view. */
    static List<String> markers(MainActivity main, Class<?> type) {
        List<String> result = new ArrayList<>();
        for (Marker marker : main.getMap().getExtendedMap().getMarkers()) {
            Object item = marker.getData();
            // Only markers of the given type inside the current viewport count; the text is the
            // burble content or, otherwise, the avatar name, so any type besides Burble and Avatar
            // would fail the cast.
            if (type.isInstance(item) && main.getMap().getCurrentViewport().contains(marker.getPosition())) {
                result.add(item instanceof Burble ? ((Burble) item).getContent() : ((Avatar) item).getName());
            }
        }
        return result;
    }

}
