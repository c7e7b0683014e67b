/*
 * Stand-in for the app's backend server (not reachable here): its state and rules. Accounts,
 * sessions, burbles, comments, likes, reports, visits, friends and blocks, chat rooms and
 * messages, favourite places, uploaded photos, queued GCM pushes and sent mails, all in memory;
 * every answer of the REST API (paths as in the app's RetrofitClient) comes from this state.
 * Callers (BackendServer) hold one lock around every call.
 */
package com.welvotec.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Backend {

    static final double FOREVER = 2000000000d;
    private static final int PAGE = 20;
    private static final String INITIAL_AVATAR = "a000000000000000";
    /** Name tags in texts: \u000b\u000c id , status , name \u000c\u000b (see the app's NameTagHelper). */
    private static final Pattern NAME_TAG = Pattern.compile("\u000b\u000c([0-9]+),[01],.*?\u000c\u000b");

    /** A refused call: HTTP status and the app's error code (0: none). */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code) {
            super(status + " " + code);
            this.status = status;
            this.code = code;
        }
    }

    private static ApiError refused(int code) {
        return new ApiError(400, code);
    }

    enum State { ACTIVE, PENDING, LEFT }

    static final class Citizen {
        final int code;
        String email, passwd, nicknm, word = "", gender = "N", avtr, gcmKey, crt, social;
        State state = State.ACTIVE;
        Double lat, lng, locDt;
        int tileX, tileY;

        Citizen(int code) {
            this.code = code;
        }
    }

    static final class Event {
        final int code;
        int owner, grp, prnt, views;
        String cntnt, emotion, countryCode;
        boolean anony, deleted, poppedNotified, poppedRemoved;
        double addDate, modDate, lifetime;
        float level, lat, lng;
        List<String> photos = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> reporters = new HashSet<>();

        Event(int code) {
            this.code = code;
        }
    }

    static final class Reply {
        final int code;
        int event, owner;
        String cntnt, photo;
        boolean anony, deleted;
        double datetime;
        final Set<Integer> reporters = new HashSet<>();

        Reply(int code) {
            this.code = code;
        }
    }

    static final class Room {
        final int code, a, b;
        final Map<Integer, Integer> inout = new HashMap<>();
        final Map<Integer, Integer> unread = new HashMap<>();
        /** Messages before this time are not shown to the member (they left since). */
        final Map<Integer, Double> since = new HashMap<>();

        Room(int code, int a, int b) {
            this.code = code;
            this.a = a;
            this.b = b;
        }

        int partnerOf(int user) {
            return user == a ? b : a;
        }
    }

    static final class Message {
        int code, room, user, type, tileX, tileY;
        String msg;
        double datetime;
        /** The recipient who blocks the sender does not see it. */
        Integer hiddenFor;
    }

    static final class Place {
        long id;
        int owner;
        String name, address;
        double lat, lng;
    }

    static final class Photo {
        final byte[] bytes;
        final String type;

        Photo(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** A login of one device: the keys handshake gives it its token. */
    static final class Session {
        final int user;
        final String device;

        Session(int user, String device) {
            this.user = user;
            this.device = device;
        }
    }

    private final JsonObject data;
    private final Map<Integer, Citizen> citizens = new LinkedHashMap<>();
    private final Map<Integer, Event> events = new LinkedHashMap<>();
    private final Map<Integer, Reply> replies = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Long, Place> places = new LinkedHashMap<>();
    private final Map<String, Photo> photos = new HashMap<>();
    /** follower -> followed -> since; blocker -> blocked -> since; user -> burble -> last visit. */
    private final Map<Integer, Map<Integer, Double>> follows = new HashMap<>();
    private final Map<Integer, Map<Integer, Double>> blocks = new HashMap<>();
    private final Map<Integer, Map<Integer, Double>> visits = new HashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    /** Device id -> user that just logged in or signed up there and may fetch keys. */
    private final Map<String, Integer> keysPending = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final List<Map<String, String>> mails = new ArrayList<>();
    /** Facebook's sign-in stand-in, whose tokens the social login reads. */
    final FacebookSignIn facebook = new FacebookSignIn();
    private int nextUser = 1001, nextEvent = 1, nextReply = 1, nextRoom = 1, nextMessage = 1, nextPhoto = 1;
    private long nextPlace = 1, nextPush = 1;
    private double clockOffset;
    /** The latest app version the server announces (places.json, or one published since). */
    private String version;
    /** Photo uploads still to be refused (503), as by a busy image host. */
    int photosToRefuse;

    Backend(JsonObject data) {
        this.data = data;
        this.version = data.get("version").getAsString();
    }

    void publishVersion(String version) {
        this.version = version;
    }

    private double now() {
        return System.currentTimeMillis() / 1000.0 + clockOffset;
    }

    void advanceClock(double seconds) {
        clockOffset += seconds;
    }

    // region routing

    JsonElement call(BackendServer.Request r, String apiPath) {
        sweepPopped();
        List<Long> ids = new ArrayList<>();
        StringBuilder shape = new StringBuilder();
        for (String segment : apiPath.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.matches("-?[0-9]+")) {
                ids.add(Long.parseLong(segment));
                shape.append("/#");
            } else {
                shape.append('/').append(segment);
            }
        }
        String route = r.method + " " + shape;
        switch (route) {
            case "POST /citizen/login": return login(r);
            case "POST /citizen/keys": return keys(r);
            case "GET /citizen/email": return findEmail(r);
            case "GET /citizen/passwd": return passwordMail(r);
            case "GET /citizen/email/validate": return validateEmail(r);
            case "POST /citizen": return signUp(r);
            case "POST /citizen/certification-mail": return certificationMail(r);
            case "GET /app/version": return new JsonPrimitive(version);
            default: break;
        }
        Citizen me = authenticate(r);
        int id = ids.isEmpty() ? 0 : ids.get(0).intValue();
        switch (route) {
            case "GET /citizen/initial": return initialInformation(me);
            case "GET /citizen": return profileMyself(me);
            case "PUT /citizen/details": return putDetails(me, r);
            case "PUT /citizen/passwd": return putPasswd(me, r);
            case "PUT /citizen/location/time": return touchLocation(me);
            case "PUT /citizen/location": return putLocation(me, r);
            case "DELETE /citizen/login": return logout(me, r);
            case "DELETE /citizen": return deactivate(me);
            case "GET /profile/#": return profile(me, id);

            case "GET /events": return wrap(viewportEvents(me, r));
            case "GET /people/avatars": return wrap(viewportAvatars(me, r));
            case "POST /events": return postEvent(me, r.json());
            case "PUT /events/#": return putEvent(me, id, r.json());
            case "GET /events/#": return burbleJson(shown(id), me);
            case "GET /events/#/all": return eventAll(me, id);
            case "DELETE /events/#": return deleteEvent(me, id);
            case "DELETE /events/popped/#": return deletePopped(me, id);
            case "POST /events/#/likes": return like(me, id, true);
            case "DELETE /events/#/likes": return like(me, id, false);
            case "POST /events/#/reports": return reportEvent(me, id);
            case "GET /events/#/links": return linked(me, id);
            case "GET /events/#/replies": return replyPage(me, id, r.integer("rply_mng_cd"), r.integer("start"));
            case "POST /events/#/replies": return postReply(me, id, r);
            case "DELETE /events/#/replies/#": return deleteReply(me, id, ids.get(1).intValue());
            case "POST /events/#/replies/#/reports": return reportReply(me, id, ids.get(1).intValue());
            case "GET /events/friends": return friendsFeed(me, r);
            case "GET /events/friends/#": return userEvents(me, id, r);
            case "GET /events/visited": return visited(me, r);
            case "GET /events/popped": return popped(me, r);
            case "POST /events/#/share": return share(me, id, r);
            case "POST /photos": return uploadPhoto(r);

            case "POST /favorite-places": return addPlace(me, r);
            case "PUT /favorite-places/#": ownPlace(me, ids.get(0)).name = r.str("name", ""); return null;
            case "DELETE /favorite-places/#": places.remove(ownPlace(me, ids.get(0)).id); return null;
            case "GET /favorite-places": return listPlaces(me, r);

            case "GET /chatrooms/normal": return roomList(me);
            case "POST /chatrooms/normal": return openRoom(me, r.integer("user_mng_cd"));
            case "POST /chatrooms/normal/#/chats": return postChat(me, id, r.json());
            case "GET /chatrooms/normal/#/chats": return chatsBefore(me, id, r.num("before", now()), r.integer("count"));
            case "POST /chatrooms/normal/#/reenter": return reenter(me, id);
            case "DELETE /chatrooms/normal/#": return leaveRoom(me, id);
            case "PUT /chatrooms/normal/#/block": return blockRoom(me, id);

            case "PUT /friends/#": return relation(me, id, r.str("action", ""));
            case "GET /friends": return friends(me, r.str("relation"));
            case "GET /citizens": return citizensByName(me, r.str("nicknm", ""));

            case "GET /notices": return notices();
            case "GET /notices/#": return noticeContent(id);
            default: throw new ApiError(404, 0);
        }
    }

    private static JsonObject wrap(JsonElement result) {
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    // endregion

    // region accounts and sessions

    private Citizen authenticate(BackendServer.Request r) {
        String token = r.header("X-Access-Token");
        String user = r.header("X-User-Mng-Cd");
        Session session = token == null ? null : tokens.get(token);
        if (session == null || user == null || !user.trim().equals(String.valueOf(session.user))) {
            throw new ApiError(401, 0);
        }
        Citizen me = citizens.get(session.user);
        if (me.state == State.LEFT) {
            throw new ApiError(505, 5501);
        }
        return me;
    }

    private String device(BackendServer.Request r) {
        String device = r.header("X-Device-Id");
        if (device == null || device.isEmpty()) {
            throw refused(4000);
        }
        return device;
    }

    private Citizen byEmail(String email, State state) {
        for (Citizen c : citizens.values()) {
            if (c.state == state && c.email != null && c.email.equalsIgnoreCase(email.trim())) {
                return c;
            }
        }
        return null;
    }

    private JsonElement login(BackendServer.Request r) {
        String device = device(r);
        Citizen c;
        if (Boolean.parseBoolean(r.str("is_social", "false"))) {
            FacebookSignIn.Person person = facebook.person(r.str("access_token", ""));
            if (person == null) {
                throw refused(4000);
            }
            c = null;
            for (Citizen each : citizens.values()) {
                if (person.id.equals(each.social) && each.state == State.ACTIVE) {
                    c = each;
                }
            }
            if (c == null) {
                c = new Citizen(nextUser++);
                c.social = person.id;
                c.email = person.email;
                c.nicknm = person.name;
                c.avtr = avatarFromSignUp(r.str("avatar", ""));
                citizens.put(c.code, c);
            }
        } else {
            String email = r.str("email", "");
            c = byEmail(email, State.ACTIVE);
            if (c == null) {
                if (byEmail(email, State.PENDING) != null) {
                    throw refused(4417); // not certified yet
                }
                throw refused(4401);
            }
            if (!c.passwd.equals(r.str("passwd", ""))) {
                throw refused(4416);
            }
        }
        c.gcmKey = r.str("gcm_key");
        keysPending.put(device, c.code);
        JsonObject o = new JsonObject();
        o.addProperty("email", c.email);
        o.addProperty("user_mng_cd", c.code);
        return o;
    }

    private JsonElement keys(BackendServer.Request r) {
        String device = device(r);
        int user = r.integer("user_mng_cd");
        Integer pending = keysPending.get(device);
        if (pending == null || pending != user) {
            throw new ApiError(401, 0);
        }
        keysPending.remove(device);
        for (Map.Entry<String, Session> each : new ArrayList<>(tokens.entrySet())) {
            if (each.getValue().device.equals(device)) {
                tokens.remove(each.getKey());
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Session(user, device));
        JsonObject o = new JsonObject();
        o.addProperty("public_key", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("access_token", token);
        o.addProperty("expires", (long) now() + 30L * 24 * 3600);
        return o;
    }

    /** Accounts by nickname (no call records a phone number, so that one cannot narrow it). */
    private JsonElement findEmail(BackendServer.Request r) {
        String name = r.str("name", "").trim();
        JsonArray emails = new JsonArray();
        for (Citizen c : citizens.values()) {
            if (c.state == State.ACTIVE && c.social == null && c.nicknm.equals(name)) {
                emails.add(new JsonPrimitive(c.email));
            }
        }
        if (emails.size() == 0) {
            throw refused(4401);
        }
        JsonObject o = new JsonObject();
        o.add("email", emails);
        return o;
    }

    private JsonElement passwordMail(BackendServer.Request r) {
        Citizen c = byEmail(r.str("email", ""), State.ACTIVE);
        if (c == null) {
            throw refused(4401);
        }
        mail("password", c.email, r.str("lang", ""), null);
        return null;
    }

    /** 1 new, 2 known but free again (left or waiting for certification), 3 in use. */
    private JsonElement validateEmail(BackendServer.Request r) {
        String email = r.str("email", "");
        if (byEmail(email, State.ACTIVE) != null) {
            return new JsonPrimitive(3);
        }
        boolean known = byEmail(email, State.PENDING) != null || byEmail(email, State.LEFT) != null;
        return new JsonPrimitive(known ? 2 : 1);
    }

    /**
     * code 0: new account, logged in at once; 1: the e-mail belonged to a left account, the new
     * one waits for the certification mail (crt); 2: e-mail and password of an existing
     * account; 3: e-mail used by someone else.
     */
    private JsonElement signUp(BackendServer.Request r) {
        String device = device(r);
        String email = r.str("email", "").trim();
        String passwd = r.str("passwd", "");
        if (email.isEmpty() || passwd.isEmpty()) {
            throw refused(4000);
        }
        JsonObject o = new JsonObject();
        Citizen existing = byEmail(email, State.ACTIVE);
        if (existing != null) {
            o.addProperty("code", existing.passwd.equals(passwd) ? 2 : 3);
            return o;
        }
        Citizen c = byEmail(email, State.PENDING);
        if (c == null) {
            c = new Citizen(nextUser++);
            citizens.put(c.code, c);
        }
        c.email = email;
        c.passwd = passwd;
        c.nicknm = r.str("nicknm", "").trim();
        c.avtr = avatarFromSignUp(r.str("avatar", ""));
        c.gcmKey = r.str("gcm_key");
        o.addProperty("user_mng_cd", c.code);
        if (byEmail(email, State.LEFT) != null) {
            c.state = State.PENDING;
            if (c.crt == null) {
                c.crt = UUID.randomUUID().toString().replace("-", "");
            }
            o.addProperty("code", 1);
            o.addProperty("crt", c.crt);
        } else {
            keysPending.put(device, c.code);
            o.addProperty("code", 0);
        }
        return o;
    }

    /** The app sends the avatar code without its emotion letter (15 chars). */
    private static String avatarFromSignUp(String avatar) {
        return avatar.length() == 15 ? "a" + avatar : INITIAL_AVATAR;
    }

    private JsonElement certificationMail(BackendServer.Request r) {
        String crt = r.str("crt", "");
        for (Citizen c : citizens.values()) {
            if (c.state == State.PENDING && crt.equals(c.crt)) {
                mail("certification", r.str("email", c.email), r.str("lang", ""), crt);
                return null;
            }
        }
        throw refused(4401);
    }

    boolean confirmMail(String crt) {
        for (Citizen c : citizens.values()) {
            if (c.state == State.PENDING && crt != null && crt.equals(c.crt)) {
                c.state = State.ACTIVE;
                c.crt = null;
                return true;
            }
        }
        return false;
    }

    private void mail(String kind, String email, String lang, String crt) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("email", email);
        m.put("lang", lang);
        if (crt != null) {
            m.put("crt", crt);
        }
        mails.add(m);
    }

    List<Map<String, String>> sentMails() {
        return new ArrayList<>(mails);
    }

    private JsonElement logout(Citizen me, BackendServer.Request r) {
        tokens.remove(r.header("X-Access-Token"));
        me.gcmKey = null;
        return null;
    }

    /** The account's sessions stay: their later calls get 505 5501 (user deleted). */
    private JsonElement deactivate(Citizen me) {
        me.state = State.LEFT;
        me.gcmKey = null;
        return null;
    }

    // endregion

    // region profiles

    private JsonElement initialInformation(Citizen me) {
        JsonObject o = new JsonObject();
        o.add("profile", profileMyself(me));
        o.add("friends", friends(me, null));
        o.add("chatrooms", roomList(me));
        o.addProperty("version", version);
        return o;
    }

    private JsonObject profileMyself(Citizen me) {
        JsonObject o = new JsonObject();
        o.addProperty("nicknm", me.nicknm);
        o.addProperty("email", me.email);
        o.addProperty("word", me.word);
        o.addProperty("avtr_cd", me.avtr);
        o.addProperty("gender", me.gender);
        o.addProperty("likes", likesOf(me.code));
        o.addProperty("reports", reportsOf(me.code));
        return o;
    }

    private int likesOf(int user) {
        int likes = 0;
        for (Event e : events.values()) {
            if (e.owner == user && !e.deleted) {
                likes += e.likes.size();
            }
        }
        return likes;
    }

    private int reportsOf(int user) {
        int reports = 0;
        for (Event e : events.values()) {
            if (e.owner == user) {
                reports += e.reporters.size();
            }
        }
        for (Reply c : replies.values()) {
            if (c.owner == user) {
                reports += c.reporters.size();
            }
        }
        return reports;
    }

    private JsonElement putDetails(Citizen me, BackendServer.Request r) {
        String field = r.str("field", "");
        String value = r.str("value", "");
        switch (field) {
            case "Name":
                String name = value.trim();
                if (name.isEmpty() || name.length() > 30) {
                    throw refused(4002);
                }
                for (Citizen c : citizens.values()) {
                    if (c != me && c.state != State.LEFT && name.equalsIgnoreCase(c.nicknm)) {
                        throw refused(4002);
                    }
                }
                me.nicknm = name;
                return null;
            case "Word":
                me.word = value;
                return null;
            case "Gender":
                if (!value.matches("[MFN]")) {
                    throw refused(4002);
                }
                me.gender = value;
                return null;
            case "AvatarCode":
                if (value.length() != 16) {
                    throw refused(4002);
                }
                me.avtr = value;
                return null;
            case "Emotion":
                if (!value.matches("[abcd]")) {
                    throw refused(4002);
                }
                me.avtr = value + me.avtr.substring(1);
                return null;
            default:
                throw refused(4000);
        }
    }

    private JsonElement putPasswd(Citizen me, BackendServer.Request r) {
        if (!me.passwd.equals(r.str("passwd", ""))) {
            throw refused(4416);
        }
        String next = r.str("new_passwd", "");
        if (next.isEmpty()) {
            throw refused(4000);
        }
        me.passwd = next;
        return null;
    }

    private JsonElement putLocation(Citizen me, BackendServer.Request r) {
        me.tileX = r.integer("coor_x");
        me.tileY = r.integer("coor_y");
        me.lat = r.num("latitude");
        me.lng = r.num("longitude");
        me.locDt = now();
        return null;
    }

    /** Same place as the last upload: only its time. */
    private JsonElement touchLocation(Citizen me) {
        if (me.lat != null) {
            me.locDt = now();
        }
        return null;
    }

    private Citizen other(int code) {
        Citizen c = citizens.get(code);
        if (c == null || c.state != State.ACTIVE) {
            throw refused(4419);
        }
        return c;
    }

    private JsonElement profile(Citizen me, int user) {
        Citizen c = other(user);
        JsonObject p = new JsonObject();
        p.addProperty("nicknm", c.nicknm);
        p.addProperty("avtr_cd", c.avtr);
        p.addProperty("emt_cd", c.avtr.substring(0, 1));
        p.addProperty("word", c.word);
        p.addProperty("gender", c.gender);
        p.addProperty("likes", likesOf(c.code));
        p.addProperty("reports", reportsOf(c.code));
        p.addProperty("is_following", has(follows, me.code, c.code) ? 1 : 0);
        p.addProperty("is_blocked", has(blocks, me.code, c.code) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("profile", p);
        o.add("events", page(me, ownEvents(me, c.code), now(), 10, ADD_DATE));
        return o;
    }

    // endregion

    // region burbles

    private boolean burst(Event e) {
        return e.lifetime <= now();
    }

    /** On the map, in feeds and lists: not deleted and not burst. */
    private boolean alive(Event e) {
        return !e.deleted && !e.poppedRemoved && !burst(e);
    }

    /** A burble that can be opened: not deleted (burst ones still open). */
    private Event shown(int code) {
        Event e = events.get(code);
        if (e == null || e.deleted || e.poppedRemoved) {
            throw refused(4401);
        }
        return e;
    }

    /** A burble that can be acted on (liked, commented, reported, shared). */
    private Event actable(int code) {
        Event e = events.get(code);
        if (e == null || !alive(e)) {
            throw refused(4481);
        }
        return e;
    }

    private boolean hidden(Citizen viewer, int owner) {
        return has(blocks, viewer.code, owner);
    }

    private static String emotionOf(String avatar) {
        return avatar == null || avatar.isEmpty() ? "a" : avatar.substring(0, 1);
    }

    private String avatarOf(int user, String emotion, boolean anony) {
        Citizen c = citizens.get(user);
        if (c.state == State.LEFT) {
            return "#";
        }
        return anony ? emotion + "#" : emotion + c.avtr.substring(1);
    }

    private JsonObject burbleJson(Event e, Citizen viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("evnt_mng_cd", e.code);
        o.addProperty("cntnt", e.deleted ? "" : e.cntnt);
        o.addProperty("add_date", e.addDate);
        o.addProperty("mod_date", e.modDate);
        o.addProperty("likes", e.likes.size());
        int count = 0;
        for (Reply c : replies.values()) {
            if (c.event == e.code && !c.deleted) {
                count++;
            }
        }
        o.addProperty("replies", count);
        o.addProperty("lifetime", e.lifetime);
        o.addProperty("is_deleted", e.deleted ? 1 : burst(e) ? 2 : 0);
        o.addProperty("is_liked", e.likes.contains(viewer.code) ? 1 : 0);
        o.addProperty("views", e.views);
        o.addProperty("level", e.level);
        o.addProperty("latitude", e.lat);
        o.addProperty("longitude", e.lng);
        o.addProperty("user_mng_cd", e.owner);
        o.addProperty("nicknm", e.anony ? "" : citizens.get(e.owner).nicknm);
        o.addProperty("avtr_cd", avatarOf(e.owner, e.emotion, e.anony));
        o.addProperty("mainphoto", e.photos.isEmpty() ? "" : e.photos.get(0));
        JsonArray list = new JsonArray();
        for (String photo : e.photos) {
            list.add(new JsonPrimitive(photo));
        }
        o.add("photos", list);
        o.addProperty("grp_cd", e.grp);
        o.addProperty("prnt_cd", e.prnt);
        int children = 0;
        for (Event child : events.values()) {
            if (child.prnt == e.code && child.code != e.code && !child.deleted) {
                children++;
            }
        }
        o.addProperty("children", children);
        o.addProperty("reports", e.reporters.size());
        Double visited = get(visits, viewer.code, e.code);
        if (visited != null) {
            o.addProperty("part_date", visited);
        }
        return o;
    }

    private List<String> checkedPhotos(JsonElement names) {
        List<String> list = new ArrayList<>();
        if (names != null && names.isJsonArray()) {
            for (JsonElement name : names.getAsJsonArray()) {
                if (name.isJsonNull()) {
                    continue;
                }
                if (!photos.containsKey(name.getAsString())) {
                    throw refused(5026);
                }
                list.add(name.getAsString());
            }
        }
        return list;
    }

    private static String text(JsonObject o, String key, String absent) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : absent;
    }

    private static String emotion(JsonObject o) {
        String emotion = text(o, "emotion", "a");
        return emotion.matches("[abcd]") ? emotion : "a";
    }

    private JsonElement postEvent(Citizen me, JsonObject body) {
        Event e = new Event(nextEvent);
        e.owner = me.code;
        e.cntnt = text(body, "cntnt", "");
        e.emotion = emotion(body);
        e.anony = Boolean.parseBoolean(text(body, "anony", "false"));
        e.countryCode = text(body, "countryCode", "");
        e.lat = Float.parseFloat(text(body, "latitude", "0"));
        e.lng = Float.parseFloat(text(body, "longitude", "0"));
        e.level = Float.parseFloat(text(body, "level", "0"));
        e.photos = checkedPhotos(body.get("photos"));
        e.addDate = e.modDate = now();
        int prnt = (int) Double.parseDouble(text(body, "prnt_cd", "-1"));
        double span = Double.parseDouble(text(body, "span", String.valueOf(FOREVER)));
        Event parent = null;
        if (prnt > 0) {
            parent = actable(prnt);
            e.prnt = parent.code;
            e.grp = parent.grp;
        } else {
            e.prnt = e.code;
            e.grp = e.code;
        }
        if (span < 0) {
            e.lifetime = parent != null ? parent.lifetime : FOREVER;
        } else {
            e.lifetime = span >= FOREVER ? FOREVER : e.addDate + span;
        }
        nextEvent++;
        events.put(e.code, e);

        Map<Integer, Integer> notified = new HashMap<>();
        if (parent != null && parent.owner != me.code) {
            notified.put(parent.owner, 2);
        }
        for (int tagged : tagged(e.cntnt)) {
            if (!notified.containsKey(tagged) && tagged != me.code) {
                notified.put(tagged, 4);
            }
        }
        if (Boolean.parseBoolean(text(body, "isNotifying", "false")) && body.has("notify_nw") && body.has("notify_se")) {
            JsonObject nw = body.getAsJsonObject("notify_nw");
            JsonObject se = body.getAsJsonObject("notify_se");
            int x0 = Math.min(nw.get("x").getAsInt(), se.get("x").getAsInt());
            int x1 = Math.max(nw.get("x").getAsInt(), se.get("x").getAsInt());
            int y0 = Math.min(nw.get("y").getAsInt(), se.get("y").getAsInt());
            int y1 = Math.max(nw.get("y").getAsInt(), se.get("y").getAsInt());
            for (Citizen c : citizens.values()) {
                if (c != me && c.lat != null && c.tileX >= x0 && c.tileX <= x1 && c.tileY >= y0 && c.tileY <= y1
                        && !notified.containsKey(c.code)) {
                    notified.put(c.code, 5);
                }
            }
        }
        for (Map.Entry<Integer, Integer> each : notified.entrySet()) {
            notice(each.getKey(), me, e.anony ? e.emotion + "#" : null, each.getValue(), e.code, e.prnt);
        }
        return burbleJson(e, me);
    }

    private List<Integer> tagged(String text) {
        List<Integer> users = new ArrayList<>();
        Matcher m = NAME_TAG.matcher(text == null ? "" : text);
        while (m.find()) {
            int user = Integer.parseInt(m.group(1));
            if (citizens.containsKey(user) && !users.contains(user)) {
                users.add(user);
            }
        }
        return users;
    }

    private JsonElement putEvent(Citizen me, int code, JsonObject body) {
        Event e = shown(code);
        if (e.owner != me.code) {
            throw refused(4481);
        }
        List<String> kept = new ArrayList<>();
        if (body.has("photosOld") && body.get("photosOld").isJsonArray()) {
            for (JsonElement name : body.getAsJsonArray("photosOld")) {
                if (!name.isJsonNull() && e.photos.contains(name.getAsString())) {
                    kept.add(name.getAsString());
                }
            }
        }
        kept.addAll(checkedPhotos(body.get("photos")));
        e.photos = kept;
        e.cntnt = text(body, "cntnt", e.cntnt);
        e.emotion = emotion(body);
        e.anony = Boolean.parseBoolean(text(body, "anony", String.valueOf(e.anony)));
        e.countryCode = text(body, "countryCode", e.countryCode);
        e.lat = Float.parseFloat(text(body, "latitude", String.valueOf(e.lat)));
        e.lng = Float.parseFloat(text(body, "longitude", String.valueOf(e.lng)));
        e.level = Float.parseFloat(text(body, "level", String.valueOf(e.level)));
        String lifetime = text(body, "lifetime", null);
        if (lifetime != null) {
            e.lifetime = Double.parseDouble(lifetime);
            e.poppedNotified = burst(e);
        }
        e.modDate = now();
        return null;
    }

    /** The burble (a visit when it is someone else's), its parent and children, the latest comments. */
    private JsonElement eventAll(Citizen me, int code) {
        Event e = shown(code);
        if (e.owner != me.code) {
            put(visits, me.code, e.code, now());
        }
        e.views++;
        JsonArray link = new JsonArray();
        Event parent = events.get(e.prnt);
        if (parent != null && parent != e && !parent.poppedRemoved) {
            link.add(burbleJson(parent, me));
        }
        for (Event child : events.values()) {
            if (child.prnt == e.code && child != e && !child.deleted && !child.poppedRemoved && !hidden(me, child.owner)) {
                link.add(burbleJson(child, me));
            }
        }
        List<Reply> list = repliesOf(me, e.code);
        JsonObject o = new JsonObject();
        o.add("event", burbleJson(e, me));
        o.add("link", link);
        o.add("reply", replyArray(list.subList(Math.max(0, list.size() - PAGE), list.size())));
        return o;
    }

    private JsonElement deleteEvent(Citizen me, int code) {
        Event e = shown(code);
        if (e.owner != me.code) {
            throw refused(4499);
        }
        e.deleted = true;
        return null;
    }

    private JsonElement deletePopped(Citizen me, int code) {
        Event e = shown(code);
        if (e.owner != me.code || !burst(e)) {
            throw refused(4481);
        }
        e.poppedRemoved = true;
        return null;
    }

    /** Likes: not on one's own burble, not twice, only an existing like can be taken back (4483). */
    private JsonElement like(Citizen me, int code, boolean add) {
        Event e = actable(code);
        if (add) {
            if (e.owner == me.code || !e.likes.add(me.code)) {
                throw refused(4483);
            }
        } else if (!e.likes.remove(me.code)) {
            throw refused(4483);
        }
        return null;
    }

    private JsonElement reportEvent(Citizen me, int code) {
        Event e = actable(code);
        if (!e.reporters.add(me.code)) {
            throw refused(4482);
        }
        return null;
    }

    /** Every burble of the chain (group) of the burble. */
    private JsonElement linked(Citizen me, int code) {
        Event e = events.get(code);
        if (e == null) {
            throw refused(4401);
        }
        JsonArray list = new JsonArray();
        for (Event each : events.values()) {
            if (each.grp == e.grp && !each.poppedRemoved && (!each.deleted || each == e) && !hidden(me, each.owner)) {
                list.add(burbleJson(each, me));
            }
        }
        return list;
    }

    private static final Comparator<Event> ADD_DATE = new Comparator<Event>() {
        @Override
        public int compare(Event a, Event b) {
            return Double.compare(b.addDate, a.addDate);
        }
    };

    /** Page of a newest-first list: items older than start (strictly), at most size; 4401 when none. */
    private JsonArray page(Citizen me, List<Event> list, double start, int size, Comparator<Event> order) {
        Collections.sort(list, order);
        JsonArray out = new JsonArray();
        for (Event e : list) {
            if (out.size() < size && key(me, e, order) < start) {
                out.add(burbleJson(e, me));
            }
        }
        return out;
    }

    private double key(Citizen me, Event e, Comparator<Event> order) {
        if (order == ADD_DATE) {
            return e.addDate;
        }
        if (order == LIFETIME) {
            return e.lifetime;
        }
        return get(visits, me.code, e.code);
    }

    private static JsonArray nonEmpty(JsonArray page) {
        if (page.size() == 0) {
            throw refused(4401);
        }
        return page;
    }

    private List<Event> ownEvents(Citizen me, int owner) {
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.owner == owner && alive(e) && (owner == me.code || !e.anony)) {
                list.add(e);
            }
        }
        return list;
    }

    private JsonElement friendsFeed(Citizen me, BackendServer.Request r) {
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (has(follows, me.code, e.owner) && !hidden(me, e.owner) && alive(e) && !e.anony) {
                list.add(e);
            }
        }
        return nonEmpty(page(me, list, r.num("date_start", now()), r.integer("size"), ADD_DATE));
    }

    private JsonElement userEvents(Citizen me, int user, BackendServer.Request r) {
        if (user != me.code) {
            other(user);
        }
        return nonEmpty(page(me, ownEvents(me, user), r.num("date_start", now()), r.integer("size"), ADD_DATE));
    }

    private JsonElement visited(Citizen me, BackendServer.Request r) {
        List<Event> list = new ArrayList<>();
        Map<Integer, Double> mine = visits.get(me.code);
        if (mine != null) {
            for (int code : mine.keySet()) {
                Event e = events.get(code);
                if (!e.deleted && !e.poppedRemoved) {
                    list.add(e);
                }
            }
        }
        final Map<Integer, Double> times = mine;
        Comparator<Event> visitDate = new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return Double.compare(times.get(b.code), times.get(a.code));
            }
        };
        return nonEmpty(page(me, list, r.num("date_start", now()), r.integer("size"), visitDate));
    }

    private static final Comparator<Event> LIFETIME = new Comparator<Event>() {
        @Override
        public int compare(Event a, Event b) {
            return Double.compare(b.lifetime, a.lifetime);
        }
    };

    private JsonElement popped(Citizen me, BackendServer.Request r) {
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.owner == me.code && !e.deleted && !e.poppedRemoved && burst(e)) {
                list.add(e);
            }
        }
        double start = r.num("date_start", -1);
        return nonEmpty(page(me, list, start < 0 ? Double.MAX_VALUE : start, r.integer("size"), LIFETIME));
    }

    /** Burst burbles: their owners get one "popped" notice (type 3, from the system). */
    private void sweepPopped() {
        for (Event e : events.values()) {
            if (!e.poppedNotified && !e.deleted && burst(e)) {
                e.poppedNotified = true;
                notice(e.owner, null, null, 3, e.code, e.prnt);
            }
        }
    }

    private static boolean inside(double lat, double lng, BackendServer.Request r) {
        double swLng = r.num("sw_lng");
        double neLng = r.num("ne_lng");
        boolean lngInside = swLng <= neLng ? lng >= swLng && lng <= neLng : lng >= swLng || lng <= neLng;
        return lat >= r.num("sw_lat") && lat <= r.num("ne_lat") && lngInside;
    }

    /** Alive burbles in the viewport matching the query (text or author name); sort 1 likes, 2 newest. */
    private JsonElement viewportEvents(Citizen me, BackendServer.Request r) {
        String query = r.str("query", "").trim().toLowerCase(Locale.ROOT);
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (alive(e) && !hidden(me, e.owner) && inside(e.lat, e.lng, r)
                    && (query.isEmpty() || e.cntnt.toLowerCase(Locale.ROOT).contains(query)
                    || !e.anony && citizens.get(e.owner).nicknm.toLowerCase(Locale.ROOT).contains(query))) {
                list.add(e);
            }
        }
        Collections.sort(list, ADD_DATE);
        if (r.integer("sort") == 1) {
            Collections.sort(list, new Comparator<Event>() {
                @Override
                public int compare(Event a, Event b) {
                    return b.likes.size() - a.likes.size();
                }
            });
        }
        JsonArray out = new JsonArray();
        for (Event e : list) {
            out.add(burbleJson(e, me));
        }
        return out;
    }

    /** Users whose last uploaded location is in the viewport; sort 1 likes, 2 latest location. */
    private JsonElement viewportAvatars(Citizen me, BackendServer.Request r) {
        List<Citizen> list = new ArrayList<>();
        for (Citizen c : citizens.values()) {
            if (c.state == State.ACTIVE && c.locDt != null && !hidden(me, c.code) && !has(blocks, c.code, me.code)
                    && inside(c.lat, c.lng, r)) {
                list.add(c);
            }
        }
        final boolean hottest = r.integer("sort") == 1;
        Collections.sort(list, new Comparator<Citizen>() {
            @Override
            public int compare(Citizen a, Citizen b) {
                return hottest ? likesOf(b.code) - likesOf(a.code) : Double.compare(b.locDt, a.locDt);
            }
        });
        JsonArray out = new JsonArray();
        for (Citizen c : list) {
            JsonObject o = avatarJson(c);
            o.addProperty("word", c.word);
            o.addProperty("latitude", c.lat);
            o.addProperty("longitude", c.lng);
            o.addProperty("loc_dt", c.locDt);
            o.addProperty("likes", likesOf(c.code));
            o.addProperty("gender", c.gender);
            out.add(o);
        }
        return out;
    }

    private JsonObject avatarJson(Citizen c) {
        JsonObject o = new JsonObject();
        o.addProperty("user_mng_cd", c.code);
        o.addProperty("nicknm", c.nicknm);
        o.addProperty("avtr_cd", c.state == State.LEFT ? "#" : c.avtr);
        return o;
    }

    private JsonElement uploadPhoto(BackendServer.Request r) {
        BackendServer.Part part = r.part("photo");
        if (photosToRefuse > 0) {
            photosToRefuse--;
            throw new ApiError(503, 0);
        }
        if (part == null || part.bytes.length == 0) {
            throw refused(5026);
        }
        String type = part.type.isEmpty() ? "image/jpeg" : part.type;
        String ext = type.endsWith("png") ? "png" : type.endsWith("gif") ? "gif" : "jpg";
        String name = "photo" + (nextPhoto++) + "_" + UUID.randomUUID().toString().substring(0, 8) + "." + ext;
        photos.put(name, new Photo(part.bytes, type));
        return new JsonPrimitive(name);
    }

    /** An uploaded photo by name; "<base>_thumb.<ext>" gives the photo itself. */
    Photo photo(String name) {
        Photo photo = photos.get(name);
        if (photo == null) {
            photo = photos.get(name.replaceFirst("_thumb\\.", "."));
        }
        if (photo == null) {
            throw new ApiError(404, 0);
        }
        return photo;
    }

    // endregion

    // region comments

    private List<Reply> repliesOf(Citizen me, int event) {
        List<Reply> list = new ArrayList<>();
        for (Reply c : replies.values()) {
            if (c.event == event && !c.deleted && !hidden(me, c.owner)) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonArray replyArray(List<Reply> list) {
        JsonArray out = new JsonArray();
        for (Reply c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("rply_mng_cd", c.code);
            o.addProperty("evnt_mng_cd", c.event);
            o.addProperty("cntnt", c.cntnt);
            o.addProperty("datetime", c.datetime);
            o.addProperty("user_mng_cd", c.owner);
            o.addProperty("nicknm", c.anony ? "" : citizens.get(c.owner).nicknm);
            o.addProperty("avtr_cd", avatarOf(c.owner, emotionOf(citizens.get(c.owner).avtr), c.anony));
            o.addProperty("reports", c.reporters.size());
            if (!c.photo.isEmpty()) {
                o.addProperty("photo", c.photo);
            }
            out.add(o);
        }
        return out;
    }

    /**
     * A page of comments (oldest first): start 0 = the newest page (the app appends those after
     * the last comment it holds), otherwise (start = how many the app holds) the page before the
     * anchor comment, the oldest one held (the app puts those in front); anchor 0 = from the
     * newest end. 4401 when there are none.
     */
    private JsonElement replyPage(Citizen me, int event, int anchor, int start) {
        shown(event);
        List<Reply> older = new ArrayList<>();
        for (Reply c : repliesOf(me, event)) {
            if (start == 0 || anchor == 0 || c.code < anchor) {
                older.add(c);
            }
        }
        List<Reply> page = older.subList(Math.max(0, older.size() - PAGE), older.size());
        if (page.isEmpty()) {
            throw refused(4401);
        }
        return replyArray(page);
    }

    private JsonElement postReply(Citizen me, int event, BackendServer.Request r) {
        Event e = actable(event);
        String photo = r.str("photo", "");
        if (!photo.isEmpty() && !photos.containsKey(photo)) {
            throw refused(5026);
        }
        String cntnt = r.str("cntnt", "");
        if (cntnt.trim().isEmpty() && photo.isEmpty()) {
            throw refused(4481);
        }
        Reply c = new Reply(nextReply++);
        c.event = e.code;
        c.owner = me.code;
        c.cntnt = cntnt;
        c.photo = photo;
        c.anony = "1".equals(r.str("anony", "0"));
        c.datetime = now();
        replies.put(c.code, c);
        String anonymous = c.anony ? emotionOf(me.avtr) + "#" : null;
        if (e.owner != me.code && !has(blocks, e.owner, me.code)) {
            notice(e.owner, me, anonymous, 1, e.code, e.prnt);
        }
        for (int tagged : tagged(cntnt)) {
            if (tagged != me.code && tagged != e.owner) {
                notice(tagged, me, anonymous, 4, e.code, e.prnt);
            }
        }
        return replyArray(Collections.singletonList(c)).get(0);
    }

    private Reply reply(int event, int code) {
        Reply c = replies.get(code);
        if (c == null || c.event != event || c.deleted) {
            throw refused(4401);
        }
        return c;
    }

    private JsonElement deleteReply(Citizen me, int event, int code) {
        Reply c = reply(event, code);
        if (c.owner != me.code && events.get(event).owner != me.code) {
            throw refused(4481);
        }
        c.deleted = true;
        return null;
    }

    private JsonElement reportReply(Citizen me, int event, int code) {
        Reply c = replies.get(code);
        if (c == null || c.event != event || c.deleted) {
            throw refused(4481);
        }
        if (!c.reporters.add(me.code)) {
            throw refused(4482);
        }
        return null;
    }

    // endregion

    // region friends

    private static boolean has(Map<Integer, Map<Integer, Double>> relation, int from, int to) {
        return get(relation, from, to) != null;
    }

    private static Double get(Map<Integer, Map<Integer, Double>> relation, int from, int to) {
        Map<Integer, Double> row = relation.get(from);
        return row == null ? null : row.get(to);
    }

    private static void put(Map<Integer, Map<Integer, Double>> relation, int from, int to, double time) {
        Map<Integer, Double> row = relation.get(from);
        if (row == null) {
            row = new LinkedHashMap<>();
            relation.put(from, row);
        }
        row.put(to, time);
    }

    private static void remove(Map<Integer, Map<Integer, Double>> relation, int from, int to) {
        Map<Integer, Double> row = relation.get(from);
        if (row != null) {
            row.remove(to);
        }
    }

    private JsonElement relation(Citizen me, int user, String action) {
        Citizen c = other(user);
        if (c == me) {
            throw refused(4000);
        }
        switch (action) {
            case "Follow":
                if (!has(follows, me.code, c.code)) {
                    put(follows, me.code, c.code, now());
                }
                break;
            case "UnFollow":
                remove(follows, me.code, c.code);
                break;
            case "Block":
                remove(follows, me.code, c.code);
                put(blocks, me.code, c.code, now());
                break;
            case "UnBlock":
                remove(blocks, me.code, c.code);
                break;
            case "UnBlockAndFollow":
                remove(blocks, me.code, c.code);
                put(follows, me.code, c.code, now());
                break;
            default:
                throw refused(4000);
        }
        return null;
    }

    /** relation Following / Follower / Block, or null for all of them. */
    private JsonArray friends(Citizen me, String relation) {
        Set<Integer> users = new LinkedHashSet<>();
        if (relation == null || relation.equals("Following")) {
            addKeys(users, follows.get(me.code));
        }
        if (relation == null || relation.equals("Follower")) {
            for (Map.Entry<Integer, Map<Integer, Double>> row : follows.entrySet()) {
                if (row.getValue().containsKey(me.code)) {
                    users.add(row.getKey());
                }
            }
        }
        if (relation == null || relation.equals("Block")) {
            addKeys(users, blocks.get(me.code));
        }
        return friendsJson(me, users);
    }

    /** Active users other than me whose nickname holds the name, as friends rows. */
    private JsonArray citizensByName(Citizen me, String name) {
        Set<Integer> users = new LinkedHashSet<>();
        for (Citizen c : citizens.values()) {
            if (c.code != me.code && c.nicknm != null && c.nicknm.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                users.add(c.code);
            }
        }
        return friendsJson(me, users);
    }

    private JsonArray friendsJson(Citizen me, Set<Integer> users) {
        JsonArray out = new JsonArray();
        for (int user : users) {
            Citizen c = citizens.get(user);
            if (c.state != State.ACTIVE) {
                continue;
            }
            Double following = get(follows, me.code, user);
            Double follower = get(follows, user, me.code);
            Double blocked = get(blocks, me.code, user);
            JsonObject o = avatarJson(c);
            o.addProperty("likes", likesOf(user));
            o.addProperty("is_following", following != null ? 1 : 0);
            o.addProperty("is_follower", follower != null ? 1 : 0);
            o.addProperty("is_blocked", blocked != null ? 1 : 0);
            if (following != null) {
                o.addProperty("following_date", seconds(following));
            }
            if (follower != null) {
                o.addProperty("follower_date", seconds(follower));
            }
            double added = Math.min(following != null ? following : Double.MAX_VALUE,
                    Math.min(follower != null ? follower : Double.MAX_VALUE, blocked != null ? blocked : Double.MAX_VALUE));
            o.addProperty("add_date", seconds(added));
            out.add(o);
        }
        return out;
    }

    private static void addKeys(Set<Integer> users, Map<Integer, Double> row) {
        if (row != null) {
            users.addAll(row.keySet());
        }
    }

    private static String seconds(double time) {
        return String.format(Locale.ROOT, "%.3f", time);
    }

    // endregion

    // region chat

    private Room room(Citizen me, int code) {
        Room room = rooms.get(code);
        if (room == null || (room.a != me.code && room.b != me.code)) {
            throw refused(4401);
        }
        return room;
    }

    private Room roomWith(Citizen me, Citizen partner) {
        for (Room room : rooms.values()) {
            if ((room.a == me.code && room.b == partner.code) || (room.a == partner.code && room.b == me.code)) {
                return room;
            }
        }
        Room room = new Room(nextRoom++, me.code, partner.code);
        for (int user : new int[]{me.code, partner.code}) {
            room.inout.put(user, 1);
            room.unread.put(user, 0);
            room.since.put(user, now());
        }
        rooms.put(room.code, room);
        return room;
    }

    private void enter(Room room, int user) {
        if (room.inout.get(user) != 1) {
            room.inout.put(user, 1);
            room.since.put(user, now());
        }
    }

    private JsonObject roomJson(Room room, Citizen me) {
        Citizen partner = citizens.get(room.partnerOf(me.code));
        JsonObject o = avatarJson(partner);
        o.addProperty("room_mng_cd", room.code);
        o.addProperty("word", partner.word);
        if (partner.locDt != null) {
            o.addProperty("loc_dt", partner.locDt);
        }
        o.addProperty("active_cd", 0);
        o.addProperty("unreadcount", room.unread.get(me.code));
        o.addProperty("login_cd", partner.state == State.LEFT ? 2 : 1);
        o.addProperty("inout_cd", room.inout.get(me.code));
        Message last = null;
        for (Message m : visibleMessages(room, me)) {
            last = m;
        }
        if (last != null) {
            o.addProperty("last_message", last.datetime);
            o.addProperty("last_message_time", last.datetime);
            o.addProperty("last_message_data", last.msg);
            o.addProperty("last_message_type", last.type);
        }
        return o;
    }

    private List<Message> visibleMessages(Room room, Citizen me) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.room == room.code && m.datetime >= room.since.get(me.code) && (m.hiddenFor == null || m.hiddenFor != me.code)) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonElement roomList(Citizen me) {
        JsonArray out = new JsonArray();
        for (Room room : rooms.values()) {
            if ((room.a == me.code || room.b == me.code) && room.inout.get(me.code) == 1) {
                out.add(roomJson(room, me));
            }
        }
        return out;
    }

    private JsonElement openRoom(Citizen me, int user) {
        Citizen partner = citizens.get(user);
        if (partner == null || partner == me || partner.state == State.PENDING) {
            throw refused(4403);
        }
        if (partner.state == State.LEFT) {
            throw refused(4419);
        }
        Room room = roomWith(me, partner);
        enter(room, me.code);
        return roomJson(room, me);
    }

    /** Stores a message of me in the room and pushes it to the partner (unless the partner blocks me). */
    private Message send(Room room, Citizen me, int type, String text) {
        Citizen partner = citizens.get(room.partnerOf(me.code));
        enter(room, me.code);
        Message m = new Message();
        m.code = nextMessage++;
        m.room = room.code;
        m.user = me.code;
        m.type = type;
        m.msg = text;
        m.datetime = now();
        m.tileX = me.tileX;
        m.tileY = me.tileY;
        messages.add(m);
        if (has(blocks, partner.code, me.code)) {
            m.hiddenFor = partner.code;
        } else if (type != 4 || room.inout.get(partner.code) == 1) {
            if (type != 4) {
                enter(room, partner.code);
                room.unread.put(partner.code, room.unread.get(partner.code) + 1);
            }
            JsonObject chat = new JsonObject();
            chat.addProperty("idx", nextPush++);
            chat.addProperty("datetime", m.datetime);
            chat.addProperty("msg_type", type);
            chat.addProperty("room_kind", "normal");
            chat.addProperty("room_mng_cd", room.code);
            chat.addProperty("chat_msg_cd", m.code);
            chat.addProperty("msg", encode(text));
            chat.addProperty("coor_x", m.tileX);
            chat.addProperty("coor_y", m.tileY);
            push(partner, "chat", me, null, chat);
        }
        return m;
    }

    private JsonElement postChat(Citizen me, int code, JsonObject body) {
        Room room = room(me, code);
        if (citizens.get(room.partnerOf(me.code)).state != State.ACTIVE) {
            throw refused(4419);
        }
        int type = body.has("msg_type") ? body.get("msg_type").getAsInt() : 1;
        Message m = send(room, me, type == 0 ? 1 : type, text(body, "msg", ""));
        JsonObject o = new JsonObject();
        o.addProperty("chat_msg_cd", m.code);
        o.addProperty("datetime", m.datetime);
        return o;
    }

    /** Up to count messages older than before, oldest first, with every sender in "citizen". */
    private JsonElement chatsBefore(Citizen me, int code, double before, int count) {
        Room room = room(me, code);
        List<Message> older = new ArrayList<>();
        for (Message m : visibleMessages(room, me)) {
            if (m.datetime < before) {
                older.add(m);
            }
        }
        List<Message> page = older.subList(Math.max(0, older.size() - count), older.size());
        room.unread.put(me.code, 0);
        JsonArray chat = new JsonArray();
        Set<Integer> senders = new LinkedHashSet<>();
        for (Message m : page) {
            JsonObject o = new JsonObject();
            o.addProperty("msg_type", m.type);
            o.addProperty("room_mng_cd", m.room);
            o.addProperty("coor_x", m.tileX);
            o.addProperty("coor_y", m.tileY);
            o.addProperty("chat_msg_cd", m.code);
            o.addProperty("msg", m.msg);
            o.addProperty("datetime", m.datetime);
            o.addProperty("user_mng_cd", m.user);
            chat.add(o);
            senders.add(m.user);
        }
        JsonArray citizen = new JsonArray();
        for (int sender : senders) {
            citizen.add(avatarJson(citizens.get(sender)));
        }
        JsonObject o = new JsonObject();
        o.add("chat", chat);
        o.add("citizen", citizen);
        return o;
    }

    private JsonElement reenter(Citizen me, int code) {
        Room room = room(me, code);
        if (citizens.get(room.partnerOf(me.code)).state == State.LEFT) {
            throw refused(4419);
        }
        enter(room, me.code);
        return null;
    }

    /** Leaving: a type 4 message tells the partner. */
    private JsonElement leaveRoom(Citizen me, int code) {
        Room room = room(me, code);
        send(room, me, 4, "");
        room.inout.put(me.code, 0);
        room.unread.put(me.code, 0);
        return null;
    }

    private JsonElement blockRoom(Citizen me, int code) {
        Room room = room(me, code);
        return relation(me, room.partnerOf(me.code), "Block");
    }

    /** Shares a burble into the chat with each receiver: a type 7 message "evnt,prnt,text". */
    private JsonElement share(Citizen me, int code, BackendServer.Request r) {
        Event e = actable(code);
        String text = r.str("text", "");
        JsonArray out = new JsonArray();
        for (String receiver : r.all("receivers")) {
            Citizen partner = citizens.get((int) Double.parseDouble(receiver));
            if (partner == null || partner == me || partner.state != State.ACTIVE) {
                continue;
            }
            Room room = roomWith(me, partner);
            Message m = send(room, me, 7, String.format(Locale.ROOT, "%d,%d,%s", e.code, e.prnt, text));
            JsonObject o = new JsonObject();
            o.addProperty("user_mng_cd", partner.code);
            o.addProperty("room_mng_cd", room.code);
            o.addProperty("chat_msg_cd", m.code);
            o.addProperty("datetime", m.datetime);
            out.add(o);
        }
        return wrap(out);
    }

    // endregion

    // region pushes

    /**
     * Queues a notice for the user's device: msg_type 1 comment on their burble, 2 link to it,
     * 3 it burst (system, no sender), 4 mention, 5 new burble nearby; mng_cd/ext_cd = burble and
     * its parent. anonymousAvatar replaces the sender's avatar when the sender is anonymous.
     */
    private void notice(int to, Citizen sender, String anonymousAvatar, int type, int code, int parent) {
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_type", type);
        notice.addProperty("mng_cd", code);
        notice.addProperty("ext_cd", parent);
        notice.addProperty("idx", nextPush++);
        push(citizens.get(to), "notice", sender, anonymousAvatar, notice);
    }

    private void push(Citizen to, String type, Citizen sender, String anonymousAvatar, JsonObject payload) {
        if (to == null || to.state != State.ACTIVE || to.gcmKey == null || to.gcmKey.isEmpty()) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("rcpt", to.code);
        if (sender != null) {
            JsonObject from = new JsonObject();
            from.addProperty("user_mng_cd", sender.code);
            from.addProperty("nicknm", encode(anonymousAvatar != null ? "" : sender.nicknm));
            from.addProperty("avtr_cd", anonymousAvatar != null ? anonymousAvatar : sender.avtr);
            from.addProperty("avtr_url", "");
            message.add("sender", from);
        }
        message.add("data", payload);
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("message_type", "gcm");
        extras.put("data", message.toString());
        List<Map<String, String>> queue = pushes.get(to.gcmKey);
        if (queue == null) {
            queue = new ArrayList<>();
            pushes.put(to.gcmKey, queue);
        }
        queue.add(extras);
    }

    List<Map<String, String>> takePushes(String token) {
        List<Map<String, String>> queue = pushes.remove(token);
        return queue == null ? new ArrayList<Map<String, String>>() : queue;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region favourite places, notices

    private JsonElement addPlace(Citizen me, BackendServer.Request r) {
        Place p = new Place();
        p.id = nextPlace++;
        p.owner = me.code;
        p.name = r.str("name", "");
        p.lat = r.num("latitude");
        p.lng = r.num("longitude");
        JsonObject near = nearestPlace(p.lat, p.lng);
        p.address = near == null ? "" : near.get("formatted_address").getAsString();
        places.put(p.id, p);
        return new JsonPrimitive(p.id);
    }

    private Place ownPlace(Citizen me, long id) {
        Place p = places.get(id);
        if (p == null || p.owner != me.code) {
            throw refused(4401);
        }
        return p;
    }

    private JsonElement listPlaces(Citizen me, BackendServer.Request r) {
        String only = r.str("place_id");
        JsonArray out = new JsonArray();
        for (Place p : places.values()) {
            if (p.owner == me.code && (only == null || Long.parseLong(only) == p.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("placeId", p.id);
                o.addProperty("placeName", p.name);
                o.addProperty("placeAddress", p.address);
                o.addProperty("placeLatitude", p.lat);
                o.addProperty("placeLongitude", p.lng);
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement notices() {
        JsonArray out = new JsonArray();
        for (JsonElement each : data.getAsJsonArray("notices")) {
            JsonObject n = each.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("noti_num", n.get("noti_num"));
            o.add("title", n.get("title"));
            o.add("datetime", n.get("datetime"));
            out.add(o);
        }
        return out;
    }

    private JsonElement noticeContent(int id) {
        for (JsonElement each : data.getAsJsonArray("notices")) {
            JsonObject n = each.getAsJsonObject();
            if (n.get("noti_num").getAsInt() == id) {
                JsonObject o = new JsonObject();
                o.add("cntnt", n.get("cntnt"));
                return o;
            }
        }
        throw refused(4401);
    }

    /** A legal page (ko/terms, en/privacy, osl, ...) from places.json, as a UTF-8 HTML document. */
    String page(String name) {
        JsonElement body = data.getAsJsonObject("pages").get(name);
        if (body == null) {
            throw new ApiError(404, 0);
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body.getAsString() + "</body></html>";
    }

    // endregion

    // region Google web APIs (from places.json)

    /** place/textsearch/json (query, location bias) and geocode/json (latlng or address). */
    JsonObject google(String path, BackendServer.Request r) {
        JsonArray results = new JsonArray();
        if (path.equals("/place/textsearch/json")) {
            String[] words = r.str("query", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement each : data.getAsJsonArray("places")) {
                JsonObject place = each.getAsJsonObject();
                String haystack = (place.get("name").getAsString() + " " + place.get("formatted_address").getAsString()).toLowerCase(Locale.ROOT);
                boolean all = words.length > 0 && !words[0].isEmpty();
                for (String word : words) {
                    all &= haystack.contains(word);
                }
                if (all) {
                    found.add(place);
                }
            }
            String location = r.str("location");
            if (location != null && location.contains(",")) {
                final double lat = Double.parseDouble(location.split(",")[0]);
                final double lng = Double.parseDouble(location.split(",")[1]);
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(distanceKm(a, lat, lng), distanceKm(b, lat, lng));
                    }
                });
            }
            for (JsonObject place : found) {
                results.add(place);
            }
        } else if (path.equals("/geocode/json")) {
            String latlng = r.str("latlng");
            if (latlng != null) {
                JsonObject near = nearestPlace(Double.parseDouble(latlng.split(",")[0].trim()), Double.parseDouble(latlng.split(",")[1].trim()));
                if (near != null) {
                    results.add(geocodeResult(near));
                }
            } else {
                String address = r.str("address", "").toLowerCase(Locale.ROOT).trim();
                for (JsonElement each : data.getAsJsonArray("places")) {
                    JsonObject place = each.getAsJsonObject();
                    if (!address.isEmpty() && (place.get("formatted_address").getAsString().toLowerCase(Locale.ROOT).contains(address)
                            || place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(address))) {
                        results.add(geocodeResult(place));
                    }
                }
            }
        } else {
            throw new ApiError(404, 0);
        }
        JsonObject o = new JsonObject();
        o.add("html_attributions", new JsonArray());
        o.add("results", results);
        o.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return o;
    }

    private static JsonObject geocodeResult(JsonObject place) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> field : place.entrySet()) {
            if (!field.getKey().equals("name")) {
                o.add(field.getKey(), field.getValue());
            }
        }
        return o;
    }

    /** The known place nearest to a point, within 200 km. */
    private JsonObject nearestPlace(double lat, double lng) {
        JsonObject best = null;
        for (JsonElement each : data.getAsJsonArray("places")) {
            JsonObject place = each.getAsJsonObject();
            if (distanceKm(place, lat, lng) <= 200 && (best == null || distanceKm(place, lat, lng) < distanceKm(best, lat, lng))) {
                best = place;
            }
        }
        return best;
    }

    private static double distanceKm(JsonObject place, double lat, double lng) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(location.get("lat").getAsDouble());
        double dLng = Math.toRadians(location.get("lng").getAsDouble() - lng);
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    // endregion
}
