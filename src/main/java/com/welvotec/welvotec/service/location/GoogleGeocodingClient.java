/*
 * Builds a Retrofit REST adapter for the Google Maps geocoding endpoint, using the base URL from
 * string resources. It exposes the generated proxy through the public call field, and each client
 * instance creates its own adapter.
 */
package com.welvotec.welvotec.service.location;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;

import retrofit.RestAdapter;

import retrofit.http.EncodedQuery;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public class GoogleGeocodingClient {
	private final String serverBaseURL = MyApplication.getStringFrom(R.string.google_api_base_url);
	private final RestAdapter restAdapter;
	public final Geocoding call;


	public GoogleGeocodingClient() {

		// Request URLs carry the API key, so they are not logged
		restAdapter = new RestAdapter.Builder()
			.setEndpoint(serverBaseURL)
			.setLogLevel(RestAdapter.LogLevel.NONE)
			.build();
		call = restAdapter.create(Geocoding.class);
	}


	/**
	 * Both methods call the same JSON path. latlng is passed already encoded, while address and
	 * key are URL-encoded by Retrofit.
	 */
	public interface Geocoding {
			@GET("/maps/api/geocode/json")
			Observable<GoogleGeocodingResult> reverseGeocoding(@EncodedQuery("latlng") String latlng, @Query("key") String SESSKey);
			@GET("/maps/api/geocode/json")
			Observable<GoogleGeocodingResult> geocoding(@Query("address") String address, @Query("key") String SESSKey);
	}
}
