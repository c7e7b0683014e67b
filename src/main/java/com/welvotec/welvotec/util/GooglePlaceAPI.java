/*
 * Declares a Retrofit client for the Google Places text search endpoint, built once with full
 * request logging. Callers use the static apiService, whose textSearch returns an RxJava
 * Observable of the parsed result. Each parameter is sent as a query parameter of the same name.
 */
package com.welvotec.welvotec.util;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.googlePlace.GooglePlaceSearchResult;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public class GooglePlaceAPI {

    /**
     * The resource base URL plus /maps/api, so the search resolves to
     * .../maps/api/place/textsearch/json.
     */
    private static final String BASEURL_HTTPS = MyApplication.getStringFrom(R.string.google_api_base_url) + "/maps/api";

    private static final RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(BASEURL_HTTPS).setLogLevel(RestAdapter.LogLevel.FULL).build();
    public static final ApiInterface apiService = restAdapter.create(ApiInterface.class);

    public interface ApiInterface {

        @GET("/place/textsearch/json")
        Observable<GooglePlaceSearchResult> textSearch(
                @Query("query") String query,
                @Query("sensor") boolean sensor,
                @Query("key") String key,
                @Query("location") String location,
                @Query("radius") int radius,
                @Query("language") String language);

    }
}
