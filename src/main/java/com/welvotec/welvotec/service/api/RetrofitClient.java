/*
 * Wraps a Retrofit RestAdapter around the Api interface. The adapter has its own Gson for bodies,
 * a header interceptor, a common error hook, and a client that copies the X-Error-Code header into
 * the reason phrase. Most public methods pass straight through to Api. Along the way, they turn
 * bodiless Response results into a single null, flatten lists into item streams, or chain a key
 * fetch after login and sign-up. Headers are computed per request, so keys saved by fetchKeys
 * apply to the next call made with a user code. Only postEvents and putEvents choose a scheduler
 * here.
 */
package com.welvotec.welvotec.service.api;

import android.graphics.Bitmap;
import android.util.Pair;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.apiResponse.APIResponse;
import com.welvotec.welvotec.model.apiResponse.AccountInfo;
import com.welvotec.welvotec.model.apiResponse.BurbleSharingResult;
import com.welvotec.welvotec.model.apiResponse.CitizenInitInfo;
import com.welvotec.welvotec.model.apiResponse.FindEmailResult;
import com.welvotec.welvotec.model.apiResponse.Keys;
import com.welvotec.welvotec.model.apiResponse.NormalChatMessageSendResult;
import com.welvotec.welvotec.model.apiResponse.NormalChatMessages;
import com.welvotec.welvotec.model.apiResponse.ProfileAndBurbles;
import com.welvotec.welvotec.model.apiResponse.SignUpResult;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.model.domain.BurbleEditing;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Comment;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.MapTile;
import com.welvotec.welvotec.model.domain.Notice;
import com.welvotec.welvotec.model.domain.NoticeContent;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.service.persist.Preference;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The app's REST client (base address: R.string.api_base_url). Built with a user code for the
 * signed-in user, whose code and access token go with every call, or with an absent one for
 * anonymous calls. Errors arrive as RetrofitError with the app's error code as the reason phrase,
 * after ErrorHandler.handleCommonAPIError has seen them.
 */
public class RetrofitClient {

    /**
     * Request bodies: emotions go as their code, photos as their server path, Rx fields and bitmaps not at all.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Const.Emotion.class, new JsonSerializer<Const.Emotion>() {
                @Override
                public JsonElement serialize(Const.Emotion src, Type type, JsonSerializationContext context) {
                    // An emotion is serialized as its one-letter code. For example, Happy becomes
                    // "a".
                    return new JsonPrimitive(src.getCode());
                }
            })
            .registerTypeHierarchyAdapter(Photo.class, new JsonSerializer<Photo>() {
                @Override
                public JsonElement serialize(Photo src, Type type, JsonSerializationContext context) {
                    // Registered on the type hierarchy, so PhotoLocal and PhotoRemote are covered.
                    // A photo becomes its server path, or JSON null while a PhotoLocal has no
                    // remote name yet.
                    return context.serialize(src.getRemoteUrlPath().orNull());
                }
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // No field is skipped for its own sake; only the class check below removes
                    // fields.
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // Fields whose type is an Observable or a Bitmap, or a subclass of either, are
                    // left out of request bodies. For example, a BehaviorSubject field is dropped.
                    return Observable.class.isAssignableFrom(clazz) || Bitmap.class.isAssignableFrom(clazz);
                }
            })
            .create();

    /**
     * A wildcard type, so callers can pass Optional.absent() of any type. The value is only used
     * through String.valueOf.
     */
    private final Optional<?> userMngCd;
    private final Api api;

    /**
     * userMngCd: Optional.of(the user's code), or absent (of any type) for anonymous calls.
     */
    public RetrofitClient(Optional<?> userMngCd) {
        this.userMngCd = userMngCd;
        // Every instance builds its own adapter; nothing is shared between clients. The BASIC log
        // level logs the method, URL, status and timing of each call.
        api = new RestAdapter.Builder()
                .setEndpoint(MyApplication.getStringFrom(R.string.api_base_url))
                .setClient(new ErrorCodeClient())
                // Every failed call goes through the app's common handling first (network toast,
                // forced log-out on 401 or 505/5501); the caller still gets the error.
                .setErrorHandler(new retrofit.ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // The error is returned unchanged, so subscribers receive the
                        // RetrofitError itself after the common handling.
                        ErrorHandler.handleCommonAPIError(cause);
                        return cause;
                    }
                })
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // The device id and the saved keys are looked up on every request. Keys
                        // saved after this client was built are therefore used on its next call.
                        String deviceId = MyApplication.getDeviceId_2();
                        request.addHeader("X-Device-Id", deviceId);
                        if (RetrofitClient.this.userMngCd.isPresent()) {
                            // A client built with a user code sends that code on every call. The
                            // access token is added only when keys are saved for this device id,
                            // so a call made before fetchKeys has run goes out without one.
                            request.addHeader("X-User-Mng-Cd", String.valueOf(RetrofitClient.this.userMngCd.get()));
                            Optional<Keys> keys = Preference.loadKeys(deviceId);
                            if (keys.isPresent()) {
                                request.addHeader("X-Access-Token", keys.get().accessToken);
                            }
                        }
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build()
                .create(Api.class);
    }

    interface Api {
        @FormUrlEncoded @POST("/citizen/login")
        Observable<AccountInfo> postLogin(@Field("gcm_key") String gcmKey, @Field("email") String email, @Field("is_social") boolean isSocial,
                                          @Field("access_token") String accessToken, @Field("passwd") String passwd, @Field("avatar") String avatar);
        /**
         * Sent through whichever client calls fetchKeys. From the anonymous client, the request
         * carries only the device id header.
         */
        @FormUrlEncoded @POST("/citizen/keys")
        Observable<Keys> postKeys(@Field("user_mng_cd") int userMngCd);
        @GET("/citizen/email")
        Observable<FindEmailResult> getEmail(@Query("name") String name, @Query("phone") String phone);
        @GET("/citizen/passwd")
        Observable<Response> getPasswd(@Query("email") String email, @Query("lang") String lang);
        @GET("/citizen/email/validate")
        Observable<Integer> getEmailValidate(@Query("email") String email);
        @FormUrlEncoded @POST("/citizen")
        Observable<SignUpResult> postCitizen(@Field("gcm_key") String gcmKey, @Field("email") String email, @Field("nicknm") String nickname,
                                             @Field("passwd") String passwd, @Field("avatar") String avatar);
        @FormUrlEncoded @POST("/citizen/certification-mail")
        Observable<Response> sendCertificationMail(@Field("crt") String crt, @Field("email") String email, @Field("lang") String lang);
        @GET("/app/version")
        Observable<String> getLatestAppVersion();

        @GET("/citizen/initial")
        Observable<CitizenInitInfo> getCitizenInitialInformation();
        @GET("/citizen")
        Observable<ProfileMyself> getCitizenAll();
        @FormUrlEncoded @PUT("/citizen/details")
        Observable<Response> putCitizenDetails(@Field("field") String field, @Field("value") String value);
        @FormUrlEncoded @PUT("/citizen/passwd")
        Observable<Response> putCitizenPasswd(@Field("passwd") String current, @Field("new_passwd") String newPasswd);
        @PUT("/citizen/location/time")
        Observable<Response> putCitizenLocationUpdateTimeOnly();
        @FormUrlEncoded @PUT("/citizen/location")
        Observable<Response> putCitizenLocation(@Field("coor_x") int tileX, @Field("coor_y") int tileY,
                                                @Field("latitude") double lat, @Field("longitude") double lng);
        @DELETE("/citizen/login")
        Observable<Response> deleteCitizenLogin();
        @DELETE("/citizen")
        Observable<Response> deleteCitizen();
        @GET("/profile/{user_mng_cd}")
        Observable<ProfileAndBurbles> getProfile(@Path("user_mng_cd") int userMngCd);

        /**
         * The sort parameter is the criteria's getCode, and the query parameter is the keyword,
         * possibly null.
         */
        @GET("/events")
        Observable<APIResponse<List<Burble>>> getEvents(@Query("sw_lat") double swLat, @Query("sw_lng") double swLng,
                                                        @Query("ne_lat") double neLat, @Query("ne_lng") double neLng,
                                                        @Query("lat") double lat, @Query("lng") double lng, @Query("limit") int limit,
                                                        @Query("query") String query, @Query("sort") int sort);
        @GET("/people/avatars")
        Observable<APIResponse<List<Avatar>>> getPeopleAvatar(@Query("sw_lat") double swLat, @Query("sw_lng") double swLng,
                                                              @Query("ne_lat") double neLat, @Query("ne_lng") double neLng,
                                                              @Query("lat") double lat, @Query("lng") double lng, @Query("limit") int limit,
                                                              @Query("sort") int sort);
        @POST("/events")
        Observable<Burble> postEvents(@Body JsonObject burble);
        @PUT("/events/{evnt_mng_cd}")
        Observable<Response> putEvents(@Path("evnt_mng_cd") int eventCode, @Body JsonObject burble);
        @GET("/events/{evnt_mng_cd}")
        Observable<Burble> getBurble(@Path("evnt_mng_cd") int eventCode);
        @GET("/events/{evnt_mng_cd}/all")
        Observable<BurbleDetail> getEventsAll(@Path("evnt_mng_cd") int eventCode, @Query("prnt_cd") int parentCode);
        @DELETE("/events/{evnt_mng_cd}")
        Observable<Response> deleteEvents(@Path("evnt_mng_cd") int eventCode);
        @DELETE("/events/popped/{evnt_mng_cd}")
        Observable<Response> deletePoppedBurble(@Path("evnt_mng_cd") int eventCode);
        @POST("/events/{evnt_mng_cd}/likes")
        Observable<Response> addLikes(@Path("evnt_mng_cd") int eventCode);
        @DELETE("/events/{evnt_mng_cd}/likes")
        Observable<Response> deleteLikes(@Path("evnt_mng_cd") int eventCode);
        @POST("/events/{evnt_mng_cd}/reports")
        Observable<Response> postReportBurble(@Path("evnt_mng_cd") int eventCode);
        @GET("/events/{evnt_mng_cd}/links")
        Observable<List<Burble>> getLinkedEvents(@Path("evnt_mng_cd") int eventCode, @Query("prnt_cd") int parentCode);
        @GET("/events/{evnt_mng_cd}/replies")
        Observable<List<Comment>> getEventsReplies(@Path("evnt_mng_cd") int eventCode, @Query("rply_mng_cd") int commentCode, @Query("start") int start);
        @FormUrlEncoded @POST("/events/{evnt_mng_cd}/replies")
        Observable<Comment> postEventsReplies(@Path("evnt_mng_cd") int eventCode, @Field("cntnt") String content,
                                              @Field("anony") int anonymous, @Field("photo") String photo);
        @DELETE("/events/{evnt_mng_cd}/replies/{rply_mng_cd}")
        Observable<Response> deleteEventReplies(@Path("evnt_mng_cd") int eventCode, @Path("rply_mng_cd") int commentCode);
        @POST("/events/{evnt_mng_cd}/replies/{rply_mng_cd}/reports")
        Observable<Response> postReportComment(@Path("evnt_mng_cd") int eventCode, @Path("rply_mng_cd") int commentCode);
        @GET("/events/friends")
        Observable<List<Burble>> getEventsFriendsList(@Query("date_start") Double dateStart, @Query("size") int size);
        @GET("/events/friends/{user_mng_cd}")
        Observable<List<Burble>> getEventsFriendsEvents(@Path("user_mng_cd") int userMngCd, @Query("date_start") Double dateStart, @Query("size") int size);
        @GET("/events/visited")
        Observable<List<Burble>> getVisitedBurbles(@Query("date_start") Double dateStart, @Query("size") int size);
        @GET("/events/popped")
        Observable<List<Burble>> getPoppedBurbles(@Query("date_start") Double dateStart, @Query("size") int size);
        @FormUrlEncoded @POST("/events/{evnt_mng_cd}/share")
        Observable<APIResponse<List<BurbleSharingResult>>> postShareBurble(@Path("evnt_mng_cd") int eventCode, @Field("trgt_type") int targetType,
                                                                          @Field("text") String text, @Field("receivers") Integer[] receivers);

        /**
         * A multipart request with one part named "photo". The Gson converter reads the response
         * body as a String.
         */
        @Multipart @POST("/photos")
        Observable<String> postPhotos(@Part("photo") TypedOutput photo);

        @FormUrlEncoded @POST("/favorite-places")
        Observable<Long> postFavoritePlace(@Field("latitude") double lat, @Field("longitude") double lon, @Field("name") String name);
        @FormUrlEncoded @PUT("/favorite-places/{place_id}")
        Observable<Response> renameFavoritePlace(@Path("place_id") Long placeId, @Field("name") String name);
        @DELETE("/favorite-places/{place_id}")
        Observable<Response> deleteFavoritePlace(@Path("place_id") Long placeId);
        @GET("/favorite-places")
        Observable<List<FavoritePlace>> getFavoritePlaces(@Query("time") long time, @Query("place_id") Long placeId);

        @GET("/chatrooms/normal")
        Observable<List<ChatRoomNormal>> getChatroomsNormal();
        @FormUrlEncoded @POST("/chatrooms/normal")
        Observable<ChatRoomNormal> postChatroomsNormal(@Field("user_mng_cd") Integer userMngCd);
        @POST("/chatrooms/normal/{room_mng_cd}/chats")
        Observable<NormalChatMessageSendResult> postChats(@Path("room_mng_cd") Integer roomCode, @Body ChatMessage message);
        /**
         * before is a timestamp that pages backwards through the room's messages, count at a time.
         */
        @GET("/chatrooms/normal/{room_mng_cd}/chats")
        Observable<NormalChatMessages> getChatsBefore(@Path("room_mng_cd") Integer roomCode, @Query("before") Double timestamp, @Query("count") int count);
        @POST("/chatrooms/normal/{room_mng_cd}/reenter")
        Observable<Response> postChatroomsNormalReEnter(@Path("room_mng_cd") Integer roomCode);
        @DELETE("/chatrooms/normal/{room_mng_cd}")
        Observable<Response> deleteChatroomsNormal(@Path("room_mng_cd") Integer roomCode);
        @PUT("/chatrooms/normal/{room_mng_cd}/block")
        Observable<Response> putChatroomsNormalBlock(@Path("room_mng_cd") Integer roomCode);

        @FormUrlEncoded @PUT("/friends/{user_mng_cd}")
        Observable<Response> putFriendsRelation(@Path("user_mng_cd") int userMngCd, @Field("action") String action);
        @GET("/friends")
        Observable<List<Friend>> getFriends(@Query("relation") String relation);
        @GET("/citizens")
        Observable<List<Friend>> getCitizensByName(@Query("nicknm") String nickname);

        @GET("/notices")
        Observable<List<Notice>> getNoticeList(@Query("version") String version, @Query("lat") String lat, @Query("lng") String lng);
        @GET("/notices/{noti_num}")
        Observable<NoticeContent> getNoticeContent(@Path("noti_num") int id);
    }

    // region account (anonymous client)

    /**
     * A successful login also fetches this device's keys for the user.
     */
    public Observable<AccountInfo> postLogin(String gcmKey, String email, boolean isSocial, String accessToken, String passwd, String avatar) {
        // The login result's user code is used to fetch the keys. A failure of the key call fails
        // the whole login stream.
        return api.postLogin(gcmKey, email, isSocial, accessToken, passwd, avatar)
                .flatMap(new Func1<AccountInfo, Observable<AccountInfo>>() {
                    @Override
                    public Observable<AccountInfo> call(AccountInfo accountInfo) {
                        // The keys are saved before accountInfo moves downstream. Anything that
                        // reacts to the login can therefore already send the access token.
                        return fetchKeys(accountInfo.userMngCd).map(constant(accountInfo));
                    }
                });
    }

    public Observable<FindEmailResult> getEmail(String name, String phone) {
        return api.getEmail(name, phone);
    }

    public Observable<Void> getPasswd(String email, String lang) {
        return api.getPasswd(email, lang).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Integer> getEmailValidate(String email) {
        return api.getEmailValidate(email);
    }

    /**
     * A sign-up that logs the user in at once (code Success) also fetches the keys.
     */
    public Observable<SignUpResult> postCitizen(String gcmRegId, String email, String nickname, String passwd, String avatar) {
        return api.postCitizen(gcmRegId, email, nickname, passwd, avatar)
                .flatMap(new Func1<SignUpResult, Observable<SignUpResult>>() {
                    @Override
                    public Observable<SignUpResult> call(SignUpResult result) {
                        if (result.getCode() == SignUpResult.ResultCode.Success) {
                            // On Success, the result must carry a user code; if it is absent,
                            // get() throws and the stream fails.
                            return fetchKeys(result.getUserMngCd().get()).map(constant(result));
                        }
                        // Any other result code passes through unchanged, with no key call.
                        return Observable.just(result);
                    }
                });
    }

    public Observable<Void> sendCertificationMail(String crt, String email, String lang) {
        return api.sendCertificationMail(crt, email, lang).map(RetrofitClient.<Void>toNull());
    }

    public Observable<String> getLatestAppVersion() {
        return api.getLatestAppVersion();
    }

    /**
     * Runs on this client's adapter, so its headers are those of this client: only the device id
     * for an anonymous one.
     */
    private Observable<Keys> fetchKeys(int userMngCd) {
        return api.postKeys(userMngCd).doOnNext(new Action1<Keys>() {
            @Override
            public void call(Keys keys) {
                // The keys are saved under the current device id, the same id the interceptor
                // looks them up by.
                Preference.saveKeys(keys, MyApplication.getDeviceId_2());
            }
        });
    }

    // endregion

    // region citizen

    public Observable<CitizenInitInfo> getCitizenInitialInformation() {
        return api.getCitizenInitialInformation();
    }

    public Observable<ProfileMyself> getCitizenAll() {
        return api.getCitizenAll();
    }

    public Observable<Void> putCitizenDetails(Const.CitizenProfileFields field, String value) {
        // The enum's name() is sent as the field. For example, CitizenProfileFields.Emotion is
        // sent as "Emotion".
        return api.putCitizenDetails(field.name(), value).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> putCitizenPasswd(String current, String newPasswd) {
        return api.putCitizenPasswd(current, newPasswd).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> putCitizenLocationUpdateTimeOnly() {
        return api.putCitizenLocationUpdateTimeOnly().map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> putCitizenLocationAsync(int tileX, int tileY, double lat, double lng) {
        // The tile coordinates and the raw position are sent together in one form.
        return api.putCitizenLocation(tileX, tileY, lat, lng).map(RetrofitClient.<Void>toNull());
    }

    public Observable<String> deleteCitizenLogin() {
        // Typed as String, but the stream always emits a single null.
        return api.deleteCitizenLogin().map(RetrofitClient.<String>toNull());
    }

    public Observable<Void> deleteCitizen() {
        return api.deleteCitizen().map(RetrofitClient.<Void>toNull());
    }

    public Observable<ProfileAndBurbles> getProfile(int userMngCd) {
        return api.getProfile(userMngCd);
    }

    // endregion

    // region burbles

    public Observable<APIResponse<List<Burble>>> getEvnets(LatLngBounds viewport, LatLng center, int limit, String query, MapItem.SortingCriteria sort) {
        // The viewport's corners, the center and the sort code are sent as separate query
        // parameters. The viewport must not be null, which rules out references built from a
        // center alone.
        return api.getEvents(viewport.southwest.latitude, viewport.southwest.longitude, viewport.northeast.latitude, viewport.northeast.longitude,
                center.latitude, center.longitude, limit, query, sort.getCode());
    }

    public Observable<APIResponse<List<Avatar>>> getPeopleAvatar(LatLngBounds viewport, LatLng center, int limit, MapItem.SortingCriteria sort) {
        // Takes the same parameters as getEvnets, except that no keyword is sent.
        return api.getPeopleAvatar(viewport.southwest.latitude, viewport.southwest.longitude, viewport.northeast.latitude, viewport.northeast.longitude,
                center.latitude, center.longitude, limit, sort.getCode());
    }

    /**
     * The body is the draft as JSON plus the uploaded photo names and, when notifying, the zoom-19
     * tiles of the notifying box. Built off the caller's thread: the country code may geocode.
     */
    public Observable<Burble> postEvents(final BurbleCreating burble, final List<String> fileNames) {
        // defer postpones building the body until subscription, and subscribeOn(io) runs both the
        // building and the call off the subscriber's thread.
        return Observable.defer(new Func0<Observable<Burble>>() {
            @Override
            public Observable<Burble> call() {
                // The tree is built with the custom gson, so emotions and photos are already in
                // their server forms.
                JsonObject body = gson.toJsonTree(burble).getAsJsonObject();
                // The local photo objects are dropped; their uploaded names go under "photos"
                // below.
                body.remove("photoLocals");
                // The title and country code come from the getters and overwrite any fields of the
                // same name in the tree.
                body.addProperty("title", burble.getTitle());
                body.addProperty("countryCode", burble.getCountryCode());
                body.add("photos", gson.toJsonTree(fileNames));
                // isNotifying is an int flag, and only the value 1 adds the box.
                if (burble.isNotifying() == 1) {
                    Pair<MapTile, MapTile> box = burble.getNotifyingTile19NWSE();
                    // notify_nw gets the pair's first tile and notify_se its second, each
                    // serialized as a MapTile object.
                    body.add("notify_nw", gson.toJsonTree(box.first));
                    body.add("notify_se", gson.toJsonTree(box.second));
                }
                return api.postEvents(body);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same body shape as postEvents; photosOld and photosDelete go as server paths, the new uploads
     * as "photos".
     */
    public Observable<String> putEvents(final BurbleEditing burble, final List<String> fileNames) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                JsonObject body = gson.toJsonTree(burble).getAsJsonObject();
                // Dropped in the same way as photoLocals in postEvents; only the uploaded names in
                // fileNames are sent as "photos".
                body.remove("photosAdd");
                body.addProperty("title", burble.getTitle());
                body.addProperty("countryCode", burble.getCountryCode());
                body.add("photos", gson.toJsonTree(fileNames));
                // The event code goes in the path. On success, the stream emits null.
                return api.putEvents(burble.getEventCode(), body).map(RetrofitClient.<String>toNull());
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Burble> getBurble(int burbleCode) {
        return api.getBurble(burbleCode);
    }

    public Observable<BurbleDetail> getEventsAll(int eventCode, int parentCode) {
        return api.getEventsAll(eventCode, parentCode);
    }

    public Observable<Void> deleteEvents(int eventCode) {
        return api.deleteEvents(eventCode).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> deletePoppedBurble(int eventCode) {
        return api.deletePoppedBurble(eventCode).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> addLikesToBurble(int eventCode) {
        return api.addLikes(eventCode).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> deleteLikesToBurble(int eventCode) {
        return api.deleteLikes(eventCode).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> postReportBurble(Burble burble) {
        return api.postReportBurble(burble.getEventCode()).map(RetrofitClient.<Void>toNull());
    }

    public Observable<List<Burble>> getLinkedEvnets(Burble burble) {
        // Both the burble's own code and its parent code are sent.
        return api.getLinkedEvents(burble.getEventCode(), burble.getParentCode());
    }

    /**
     * The comment carries the burble code and the anchor comment of the page.
     */
    public Observable<List<Comment>> getEventsReplies(Comment comment, int start) {
        // start is the paging offset passed to the server as it is.
        return api.getEventsReplies(comment.getBurbleCode(), comment.getCommentCode(), start);
    }

    public Observable<Comment> postEventsReplies(Comment comment, String photoName) {
        // anony is 1 only for an Anonymous citizen type; every other type sends 0.
        int anonymous = comment.getCitizenType() == AvatarImageFactory2.CitizenType.Anonymous ? 1 : 0;
        return api.postEventsReplies(comment.getBurbleCode(), comment.getContent(), anonymous, photoName);
    }

    public Observable<Void> deleteEventReplies(Comment comment) {
        return api.deleteEventReplies(comment.getBurbleCode(), comment.getCommentCode()).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> postReportComment(Comment comment) {
        return api.postReportComment(comment.getBurbleCode(), comment.getCommentCode()).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Burble> getEventsFriendsListAsync(Double dateStart, int size) {
        // The list is flattened, so each burble is emitted on its own. An empty page completes
        // without emitting anything.
        return api.getEventsFriendsList(dateStart, size).flatMap(RetrofitClient.<Burble>items());
    }

    public Observable<Burble> getEventsFriendsEvents(int userMngCd, Double dateStart, int size) {
        return api.getEventsFriendsEvents(userMngCd, dateStart, size).flatMap(RetrofitClient.<Burble>items());
    }

    public Observable<List<Burble>> getVisitedBurbles(Double dateStart, int size) {
        return api.getVisitedBurbles(dateStart, size);
    }

    public Observable<List<Burble>> getPoppedBurbles(Double dateStart, int size) {
        return api.getPoppedBurbles(dateStart, size);
    }

    public Observable<APIResponse<List<BurbleSharingResult>>> postShareBurble(int eventCode, int targetType, String text, Integer[] receivers) {
        return api.postShareBurble(eventCode, targetType, text, receivers);
    }

    /**
     * Uploads one photo (multipart part "photo") and emits the file name the server stored it as.
     */
    public Observable<String> postPhotos(TypedOutput photo) {
        return api.postPhotos(photo);
    }

    // endregion

    // region favourite places

    public Observable<Long> postFavoritePlace(double lat, double lon, String name) {
        return api.postFavoritePlace(lat, lon, name);
    }

    public Observable<Void> renameFavoritePlace(Long placeId, String name) {
        return api.renameFavoritePlace(placeId, name).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> deleteFavoritePlace(Long placeId) {
        return api.deleteFavoritePlace(placeId).map(RetrofitClient.<Void>toNull());
    }

    public Observable<FavoritePlace> getFavoritePlaces(long time, Optional<Long> placeId) {
        // An absent placeId becomes null, which leaves the place_id parameter out of the URL.
        return api.getFavoritePlaces(time, placeId.orNull()).flatMap(RetrofitClient.<FavoritePlace>items());
    }

    // endregion

    // region chat

    public Observable<ChatRoomNormal> getChatroomsNormal() {
        return api.getChatroomsNormal().flatMap(RetrofitClient.<ChatRoomNormal>items());
    }

    public Observable<ChatRoomNormal> postChatroomsNormal(Integer userMngCd) {
        // Opens or fetches the normal room with the given user and emits the room the server
        // returns.
        return api.postChatroomsNormal(userMngCd);
    }

    public Observable<NormalChatMessageSendResult> postChatsNormalAsync(ChatMessage message, ChatRoomNormal room) {
        // The message is sent as the JSON body through the custom gson, with the room code in the
        // path.
        return api.postChats(room.getRoomCode(), message);
    }

    public Observable<NormalChatMessages> getChatsBefore(ChatRoomNormal room, Double timestamp, int count) {
        return api.getChatsBefore(room.getRoomCode(), timestamp, count);
    }

    public Observable<Void> postChatroomsNormalReEnter(ChatRoomNormal room) {
        return api.postChatroomsNormalReEnter(room.getRoomCode()).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> deleteChatroomsNormal(ChatRoomNormal room) {
        return api.deleteChatroomsNormal(room.getRoomCode()).map(RetrofitClient.<Void>toNull());
    }

    public Observable<Void> putChatroomsNormalBlock(ChatRoomNormal room) {
        return api.putChatroomsNormalBlock(room.getRoomCode()).map(RetrofitClient.<Void>toNull());
    }

    // endregion

    // region friends and notices

    public Observable<Void> putFriendsRelation(int userMngCd, Const.Follow follow) {
        return api.putFriendsRelation(userMngCd, follow.name()).map(RetrofitClient.<Void>toNull());
    }

    /**
     * Absent relationship: every friend of the user.
     */
    public Observable<List<Friend>> getFriends(Optional<Const.Relationship> relationship) {
        // A null value leaves the relation parameter out of the URL.
        return api.getFriends(relationship.isPresent() ? relationship.get().name() : null);
    }

    // Users whose nickname holds the given name, with their relation to the user.
    public Observable<List<Friend>> getCitizensByName(String nickname) {
        return api.getCitizensByName(nickname);
    }

    public Observable<Notice> getNoticeList(String version, String lat, String lng) {
        // The notices are flattened into single items, in list order.
        return api.getNoticeList(version, lat, lng).flatMap(RetrofitClient.<Notice>items());
    }

    public Observable<NoticeContent> getNoticeContent(int id) {
        return api.getNoticeContent(id);
    }

    // endregion

    /**
     * "Void" calls emit one null and complete.
     */
    private static <T> Func1<Response, T> toNull() {
        // The Response is ignored, and its body is never read.
        return new Func1<Response, T>() {
            @Override
            public T call(Response response) {
                return null;
            }
        };
    }

    private static <T> Func1<List<T>, Observable<T>> items() {
        return new Func1<List<T>, Observable<T>>() {
            @Override
            public Observable<T> call(List<T> list) {
                // Observable.from emits the items in list order and then completes.
                return Observable.from(list);
            }
        };
    }

    private static <T, R> Func1<T, R> constant(final R value) {
        return new Func1<T, R>() {
            @Override
            public R call(T ignored) {
                // The input is ignored and the captured value returned. This keeps the earlier
                // result after a chained call such as fetchKeys.
                return value;
            }
        };
    }

    /**
     * A server that cannot set the reason phrase (e.g. com.sun.net.httpserver) sends the app's
     * error code in the X-Error-Code header; it is copied into the reason, where ErrorHandler
     * reads it.
     */
    private static class ErrorCodeClient implements Client {
        /**
         * Wraps the standard HttpURLConnection-based client that Retrofit provides.
         */
        private final Client client = new UrlConnectionClient();

        @Override
        public Response execute(Request request) throws IOException {
            Response response = client.execute(request);
            // The header name is compared without regard to case, and the first matching header
            // wins.
            for (Header header : response.getHeaders()) {
                if ("X-Error-Code".equalsIgnoreCase(header.getName())) {
                    // Only the reason phrase is replaced; the URL, status, headers and body pass
                    // through. This applies to successful responses as well as failed ones.
                    return new Response(response.getUrl(), response.getStatus(), header.getValue(), response.getHeaders(), response.getBody());
                }
            }
            // When no X-Error-Code header is present, the response is returned unchanged.
            return response;
        }
    }
}
