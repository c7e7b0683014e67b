/*
 * Wraps Android's Geocoder in cold RxJava observables for address-to-point and point-to-address
 * lookups. It also resolves a country code for a point through a chain of sources: the native
 * reverse geocoder first, then the Google web geocoding endpoint through GoogleGeocodingClient,
 * then the last code seen. All three paths end in verifyCountryCode, which reads and updates the
 * static lastCountryCode shared by every caller. getCountryCode blocks the calling thread until a
 * lookup finishes or fails.
 */
package com.welvotec.welvotec.service.location;

import static com.welvotec.welvotec.util.ErrorHandler.logDebug;
import static com.welvotec.welvotec.util.ErrorHandler.logError;

import android.location.Address;
import android.location.Geocoder;

import com.welvotec.welvotec.actor.MyApplication;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.List;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Subscriber;

public class Geocoding {
	private static final String TAG = "Geocoding";
	/**
	 * Holds "NN" until the first non-empty code arrives; after that it holds the most recent
	 * non-empty code from any lookup.
	 */
	private static String lastCountryCode = "NN";




	/**
	 * The Geocoder query runs again on each subscription, on the subscribing thread. It emits
	 * exactly one LatLng and completes, or errors with NoSuchElementException when there is no
	 * match, or with whatever the Geocoder threw.
	 */
	public static Observable<LatLng> geocoding(final String address) {
		return Observable.create(
			new Observable.OnSubscribe<LatLng>() {
				@Override
				public void call(Subscriber<? super LatLng> subscriber) {
					// Does no lookup at all if the subscriber is already gone.
					if (!subscriber.isUnsubscribed()) {
						Geocoder g = new Geocoder(MyApplication.getAppContext());
						try {
							// A limit of 1 means only the geocoder's best match is ever
							// considered.
							List<Address> addresses = g.getFromLocationName(address, 1);
							if (addresses.size() > 0) {
								Address a = addresses.get(0);
								Double lat = a.getLatitude();
								Double lng = a.getLongitude();
								subscriber.onNext(new LatLng(lat, lng));
								subscriber.onCompleted();
							} else {
								subscriber.onError(new NoSuchElementException("해당 주소의 위치를 찾을 수 없습니다."));
							}
						} catch (Exception e) {
							subscriber.onError(e);
						}
					}
				}
			}
		);
	}

	/**
	 * Uses the same pattern as geocoding: one Address and then completion, or a
	 * NoSuchElementException when nothing is found at the point.
	 */
	public static Observable<Address> reverseGeocoding(final LatLng latLng) {
		return Observable.create(
			new Observable.OnSubscribe<Address>() {
				@Override
				public void call(Subscriber<? super Address> subscriber) {
					if (!subscriber.isUnsubscribed()) {
						Geocoder g = new Geocoder(MyApplication.getAppContext());
						try {
							List<Address> addresses = g.getFromLocation(latLng.latitude, latLng.longitude, 1);
							if (addresses.size() > 0) {
								subscriber.onNext(addresses.get(0));
								subscriber.onCompleted();
							} else {
								subscriber.onError(new NoSuchElementException("해당 위치의 주소를 찾을 수 없습니다."));
							}
						} catch (Exception e) {
							subscriber.onError(e);
						}
					}
				}
			}
		);
	}

	/**
	 * When no server key is configured, fails at once with the same error type as an empty result,
	 * so getCountryCode handles both cases alike.
	 */
	private static Observable<GoogleGeocodingResult> reverseGeocodingWithWebAPI(final LatLng latLng) {
		Optional<String> googleSESSKey = MyApplication.getGoogleAPIKeyForServer();

		if (googleSESSKey.isPresent()) {
			GoogleGeocodingClient geocodingClient = new GoogleGeocodingClient();
			// For example, latitude 37.5 and longitude 127.0 give "37.5,127.0". It is sent through
			// an encoded query so the comma is passed as is.
			String latlng = latLng.latitude + "," + latLng.longitude;
			return geocodingClient.call.reverseGeocoding(latlng, googleSESSKey.get());
		} else {
			return Observable.error(new NoSuchElementException("해당 위치의 주소를 찾을 수 없습니다."));
		}
	}
	public static String getCountryCode(final LatLng latLng) {

		if (Geocoder.isPresent()) { // Is native GeoCoder present?
			try {
				// take(1).toBlocking().first() waits for the single emission; an onError is
				// rethrown here and caught below, so control falls through to the web lookup.
				Address address = reverseGeocoding(latLng).take(1).toBlocking().first();
				String code = address.getCountryCode();
				logDebug(TAG, "getCountryCode from native geocoder: " + code);
				return verifyCountryCode(code);
			} catch (Exception e) {
				logError("Geocoding.getCountryCode", e);
			}
		}
		try {
			// Any failure on this path, including a missing key or an empty response, ends in the
			// cached code.
			GoogleGeocodingResult result = reverseGeocodingWithWebAPI(latLng).take(1).toBlocking().first();
			Optional<String> code = result.getFirstCountryCode();
			if (code.isPresent()) {
				logDebug(TAG, "getCountryCode from web geocoder: " + code.get());
				return verifyCountryCode(code.get());
			} else {
				return verifyCountryCode(null);
			}
		} catch (Exception e) {
			logError("Geocoding.getCountryCode", e);
			return verifyCountryCode(null);
		}

	}


	/**
	 * Example: after a lookup returns "KR", a later lookup that yields null or "" also returns
	 * "KR".
	 */
	private static String verifyCountryCode(String code) {
		// 예전 값을 쓰도록 하자. Country code가 NULL이거나 빈 스트링인 경우에
		if (code == null || code.isEmpty()) {
			logDebug(TAG, "final country code from cache: " + lastCountryCode);
			code = lastCountryCode;
		} else {
			logDebug(TAG, "final country code: " + code);
			lastCountryCode = code;
		}
		return code;
	}

	public static String getAddressText(Address address) {

		String addressString ="";
		int maxIndex = address.getMaxAddressLineIndex();
		for(int i=0; i<maxIndex+1;i++) {
			addressString += address.getAddressLine(i);
		}
		return addressString;
	}
}
