/*
 * Shared setup for the chat tests. Phone acts as a second account on its own device and talks to
 * the local server's REST API directly over HTTP, while the static helpers drive the app as the
 * signed-up user. signUpToMainScreen goes through the sign-up screens and waits for MainActivity
 * and the new current user. onTop sets which activity the ActivityManager reports in front;
 * deliverPushes then takes the pushes queued for the app's GCM token and runs each through the
 * receiver and GCMIntentService, so onTop must be called before it. texts reads the message texts
 * shown in a chat ListView.
 */
package com.welvotec.welvotec.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvotec.welvotec.AppTestBase;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.service.gcm.GCMIntentService;
import com.welvotec.welvotec.service.gcm.GCMRegistrationHelper;
import com.welvotec.welvotec.util.AvatarImageFactory2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A new user (signed up through the screens) and a second account on its own phone (its own device id). */
abstract class ChatTestBase extends AppTestBase {
    /** The second account on its own phone: its own device id, session and GCM token, calling the stand-in's REST API. */
    static class Phone {
        /**
         * "phone-" plus the nickname, sent as X-Device-Id on every call, so each Phone counts as
         * its own device.
         */
        final String device;
        /**
         * The user code from registration, sent as X-User-Mng-Cd on authenticated calls.
         */
        final int code;
        final String token;
        /**
         * 0 until the first say creates or finds the room; later calls to say reuse it.
         */
        int room;

        /**
         * Registers with a form body through POST /citizen, sending a random avatar code minus its
         * first character, then asks /citizen/keys for an access token. Both calls pass a null
         * token, so neither sends user headers.
         */
        Phone(String email, String nickname) throws Exception {
            device = "phone-" + nickname;
            JsonObject result = call("POST", "/citizen", "gcm_key=gcm-" + nickname + "&email=" + email + "&nicknm=" + nickname
                    + "&passwd=secret123&avatar=" + AvatarImageFactory2.getRandomAvatarCode().substring(1), 0, null).getAsJsonObject();
            code = result.get("user_mng_cd").getAsInt();
            token = call("POST", "/citizen/keys", "user_mng_cd=" + code, 0, null).getAsJsonObject().get("access_token").getAsString();
        }

        void follow(int user) throws Exception {
            call("PUT", "/friends/" + user, "action=Follow", code, token);
        }

        /** Comments on a burble. */
        void comment(int burble, String text) throws Exception {
            // The text goes into the form body together with anony=0 and an empty photo field.
            call("POST", "/events/" + burble + "/replies", "cntnt=" + text + "&anony=0&photo=", code, token);
        }

        /** Opens (or finds) the room with the user and sends a text there. */
        void say(int user, String text) throws Exception {
            // Only the first say asks for the room, keeping room_mng_cd from the answer; the room
            // is then fixed for this Phone, whatever user later calls pass.
            if (room == 0) {
                room = call("POST", "/chatrooms/normal", "user_mng_cd=" + user, code, token).getAsJsonObject().get("room_mng_cd").getAsInt();
            }
            // The message is built as JSON with msg_type 1; since the body starts with "{", call
            // sends it as application/json.
            JsonObject chat = new JsonObject();
            chat.addProperty("msg_type", 1);
            chat.addProperty("msg", text);
            call("POST", "/chatrooms/normal/" + room + "/chats", chat.toString(), code, token);
        }

        private JsonElement call(String method, String path, String body, int user, String token) throws Exception {
            // Every call goes to the local server on port 18080 under /api and always writes a
            // body, so doOutput is set. The user and token headers are added only when a token is
            // given.
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080/api" + path).openConnection();
            http.setRequestMethod(method);
            http.setRequestProperty("X-Device-Id", device);
            if (token != null) {
                http.setRequestProperty("X-User-Mng-Cd", String.valueOf(user));
                http.setRequestProperty("X-Access-Token", token);
            }
            http.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status code sends the request. Any status of 300 or more throws an
            // AssertionError naming method, path and code, so the test fails at the call that went
            // wrong.
            if (http.getResponseCode() >= 300) {
                throw new AssertionError(method + " " + path + ": " + http.getResponseCode());
            }
            try (InputStream in = http.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // An empty response body gives null; callers that ignore the answer, like follow
                // and say's message post, are unaffected.
                return text.isEmpty() ? null : new JsonParser().parse(text);
            }
        }
    }

    /** Signs up through JoinActivity1..4 and returns the MainActivity the app opens. */
    static MainActivity signUpToMain(final String email, String nickname) throws Exception {
        return signUpToMainScreen(email, nickname).get();
    }

    /** Signs up through JoinActivity1..4 and returns the controller of the MainActivity the app opens. */
    static ActivityController<MainActivity> signUpToMainScreen(final String email, String nickname) throws Exception {
        // the message consumer of a MainActivity of an earlier test in this JVM stops, so the new one starts its own
        if (MainActivity.bMessageTaskThread) {
            // bMessageTaskThread is static and so survives between tests in the same JVM. The exit
            // message is queued and the test waits until the flag clears.
            MainActivity.addMessage(new MessageData("exit", null));
            waitUntil("the old message consumer to stop", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !MainActivity.bMessageTaskThread;
                }
            });
        }
        final Activity join4 = SignUpTest.signUp(email, nickname, "secret123");
        // A one-element array lets the anonymous callable hand the intent it found back to this
        // method.
        final Intent[] next = new Intent[1];
        waitUntil("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the first one found is
                // kept in next[0]; polling allows for the start coming after the sign-up's
                // background work.
                next[0] = shadowOf(join4).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // setup runs the activity through create, start and resume. The wait afterwards requires
        // the current user's email to match, since another user could still be current from
        // before.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        idle();
        waitUntil("the new user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getCurrentUser().isPresent() && email.equals(MyApplication.getCurrentUser().get().getEmail());
            }
        });
        return main;
    }

    /** A burble of the current user, posted as the app does after BurbleCreateActivity. */
    static Burble post(String text) {
        // Title and content are both the text, at fixed coordinates and zoom, with a time limit of
        // 24 * 3600 = 86400 seconds. The upload blocks until its first result.
        BurbleCreating burble = BurbleCreating.createNew();
        burble.setTitle(text);
        burble.setContent(text);
        burble.setLatitude(37.5665f);
        burble.setLongitude(126.9780f);
        burble.setZoom(15f);
        burble.setTimeLimitInSecond(24 * 3600);
        return burble.uploadToServer(me()).toBlocking().first();
    }



    static User me() {
        // Get on an empty current user fails, so this is only valid after a sign-up.
        return MyApplication.getCurrentUser().get();
    }

    /** Tells the system which activity is on top, as the GCM service asks it; null: another app (the home screen). */
    static void onTop(Class<?> activity) {
        // A null class reports the launcher as top activity, so the app counts as in the
        // background.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity == null ? new android.content.ComponentName("com.android.launcher", "com.android.launcher.Launcher")
                : new android.content.ComponentName(RuntimeEnvironment.getApplication(), activity);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Hands the pushes the stand-in queued for this phone to the app's GCM receiver, which starts its service. */
    static int deliverPushes() {
        // The app's own GCM registration id selects the pushes the server queued for this device;
        // each becomes a RECEIVE broadcast carrying the push's extras.
        String token = GCMRegistrationHelper.getGCMRegistrationId().toBlocking().first();
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, String>> pushes = server.takePushes(token);
        for (Map<String, String> extras : pushes) {
            Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
            intent.addCategory(app.getPackageName());
            intent.setPackage(app.getPackageName());
            for (Map.Entry<String, String> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
            // Started services are cleared before each broadcast, so getNextStartedService returns
            // the one this push started. That service is then built and its handleIntent run on
            // the test thread.
            shadowOf(app).clearStartedServices();
            app.sendOrderedBroadcast(intent, null);
            idle();
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        }
        idle();
        // The number of pushes handled, which tests compare to the number of messages sent.
        return pushes.size();
    }

    /** Texts the chat list shows, top to bottom (own and other messages, notices). */
    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is checked for both the own and the other part, and the text of whichever
            // is visible is added. A row with neither part visible adds nothing.
            for (int id : new int[]{com.welvotec.welvotec.R.id.part_my_chat, com.welvotec.welvotec.R.id.part_other_chat}) {
                View part = row.findViewById(id);
                if (part.getVisibility() == View.VISIBLE) {
                    int text = id == com.welvotec.welvotec.R.id.part_my_chat ? com.welvotec.welvotec.R.id.text_my_content : com.welvotec.welvotec.R.id.text_other_content;
                    out.add(((TextView) row.findViewById(text)).getText().toString());
                }
            }
        }
        return out;
    }
}
