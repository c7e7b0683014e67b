/*
 * Static holder for the fused-location GoogleApiClient. It issues one-shot location requests and
 * pushes each fix into locationPublisher. The first connect() also subscribes a throttled uploader
 * that sends at most one fix per 60 seconds to the server for the signed-in user. A request made
 * before the client is connected is deferred through requestBeforeConntected, and onConnected
 * replays it. bestGueseOfMyLastLocation picks a point from the user's state, the live fix or
 * stored settings. When both location providers are off, the alarm path posts a notification that
 * opens the system location settings.
 */
package com.welvotec.welvotec.service.location;

import static com.welvotec.welvotec.util.ErrorHandler.getErrorCode;
import static com.welvotec.welvotec.util.ErrorHandler.logDebug;
import static com.welvotec.welvotec.util.ErrorHandler.logError;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.androidmapsextensions.geo.LatLngUtils;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.PrisonGuard;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MyLocation {
	private static final String TAG = "MyLocation";
	/**
	 * 999.0 lies outside any valid latitude or longitude range.
	 */
	public static final Double falseLatLon = 999.0;
	public static final Integer falseTileIndex = -1;

	public static final Integer basibTileZoomForLocationManagement = 19;
	private static GoogleApiClient googleApiClient;
	private static long updateInterval =10000;
	private static long fastestInterval = 5000;


	/**
	 * Publishes updated locations
	 */
	static PublishSubject<Location> locationPublisher = PublishSubject.create();
	/**
	 * Receives each failed connection result. It is a PublishSubject, so only current subscribers
	 * see an event and nothing is replayed.
	 */
	static PublishSubject<ConnectionResult> connectionResultPublisher = PublishSubject.create();


	private static LocationManager locationManager;
	private static MyLocationListener locationListener;
	/**
	 * Set once by the first connect() and never cleared here, so later connect() calls do not add
	 * a second uploader.
	 */
	private static Subscription uploadingMyLocation = null;


	/**
	 * Set when a request finds the client missing or not connected; onConnected consumes it and
	 * replays the request.
	 */
	static boolean requestBeforeConntected = false;
	private static boolean isLocationRequesting = false;


	static {
		// Runs when the class is first touched, so the application context must already be
		// available at that point.
		locationManager = (LocationManager) MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);


		locationListener = new MyLocationListener();


	}

	/**
	 * Safe to call repeatedly: it builds the client only once, connects only when not connected,
	 * and subscribes the uploader only once.
	 */
	public static void connect() {
		logDebug(TAG, "MyLocation connect");

		if (googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(MyApplication.getAppContext())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(locationListener)
				.addOnConnectionFailedListener(locationListener)
				.build();

		}
		if ( !googleApiClient.isConnected() ) {
			googleApiClient.connect();
		}

		if (uploadingMyLocation == null) {
			// throttleFirst uploads the first fix in each 60 s window and drops the rest. For
			// example, fixes at 0 s, 20 s and 70 s upload at 0 s and 70 s.
			uploadingMyLocation = locationPublisher.throttleFirst(60, TimeUnit.SECONDS).subscribe(new Subscriber<Location>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					logError(TAG, e);
				}

				@Override
				public void onNext(Location location) {
					logDebug(TAG, "locationPublisher onNext");

					// only upload for active user
					if (MyApplication.getCurrentUser().isPresent()) {
						uploadMyLocationToServer(location, MyApplication.getCurrentUser().get());
					}
				}
			});
		}
	}
	/**
	 * googleApiClient is only created by connect(), so connect() must have run before this is
	 * called.
	 */
	public static void disconnect() {
		logDebug(TAG, "MyLocation disconnect");
		googleApiClient.disconnect();
	}
	static void uploadMyLocationToServer(final Location location, final User user) {
		logDebug(TAG, "uploadMyLocationToServer called");
		// Rounds to 5 decimal places. For example, 127.0276543 × 100000 = 12702765.43, which
		// rounds to 12702765 and gives 127.02765.
		final Double lng = Math.round(location.getLongitude() * 100000) / 100000d;
		final Double lat = Math.round(location.getLatitude() * 100000) / 100000d;
		// Holds epoch milliseconds, captured before the request, so the stored time is when the
		// upload started.
		final long nowSeconds = System.currentTimeMillis();
		// upload new location
		user.updateMyLocationToServer(lat, lng)
			.subscribeOn(Schedulers.newThread())
			.subscribe(new Observer<Void>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					logError(TAG, e);
					// For the two codes 5501 and 5502 the user's settings are flagged to stop the
					// location service; any other error is only logged.
					int code = getErrorCode(e);
					switch (code) {
						case 5501:
						case 5502:
							user.getSettings().setStopLocationService(true);
							break;
						default:
							break;
					}
				}

				@Override
				public void onNext(Void aVoid) {

					// Local settings are written only after the server accepts the upload, so the
					// stored point never runs ahead of the server.
					logDebug(TAG, "updating my location to server is done");
					// update location to local database when succeed
					user.getSettings().updateLocationInfo(lng, lat, nowSeconds);

					logDebug(TAG, "updating my location to db is done!");

				}
			});

	}


	/**
	 * asObservable hides the subject, so callers can subscribe but cannot push locations.
	 */
	public static Observable<Location> getMyLocationPublisher() {
		return locationPublisher.asObservable();
	}
	public static Observable<ConnectionResult> getConnectionResultPublisher() {
		return connectionResultPublisher.asObservable();

	}


	/**
	 * Absent when the client is missing or not connected, or when the fused provider has no fix
	 * yet.
	 */
	private static Optional<Location> getMyLastLocation() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			return Optional.<Location>fromNullable(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));
		} else {
			return Optional.absent();
		}
	}

	/**
	 * Priority order for a signed-in user: a jailed user gets a random prison position and the
	 * real fix is ignored; otherwise the live last fix; otherwise the stored APP_LAT and APP_LON,
	 * used only when both are present. Without a user only the live fix counts.
	 */
	public static Optional<LatLng> bestGueseOfMyLastLocation() {
		Optional<User> user = MyApplication.getCurrentUser();
		Optional<Location> myLastLocation = MyLocation.getMyLastLocation();
		if (user.isPresent()) {

			if (user.get().isJailed()) {
				return Optional.of(PrisonGuard.getRandomPositionInPrision());
			} else if ( myLastLocation.isPresent() ) {
				return Optional.of(LatLngUtils.fromLocation(myLastLocation.get()));
			} else if ( user.get().getSettings().getAPP_LAT().isPresent() && user.get().getSettings().getAPP_LON().isPresent() ){
				return Optional.of(new LatLng(user.get().getSettings().getAPP_LAT().get(), user.get().getSettings().getAPP_LON().get()));
			} else {
				return Optional.absent();
			}
		} else {
			if ( myLastLocation.isPresent() ) {
				return Optional.of(LatLngUtils.fromLocation(myLastLocation.get()));
			} else {
				return Optional.absent();
			}
		}
	}

	/**
	 * Estimates a longitude at 15 degrees per hour of raw UTC offset, clamped to ±180, with
	 * latitude 0. For example, +9 h is 32400000 ms, which is 32400 s, then 9 h, giving 135.0.
	 * getRawOffset excludes daylight saving.
	 */
	public static LatLng getInitialPositionOfCurrentTimeZone() {
		TimeZone timeZone = Calendar.getInstance().getTimeZone();
		double timeZoneRowOffsetSeconds = timeZone.getRawOffset() / 1000.0; //millisec
		double offsetHours = timeZoneRowOffsetSeconds / 60.0 / 60.0; // to hours
		double lng = offsetHours >= 0 ? Math.min(180.0, offsetHours*15) : Math.max(-180.0, offsetHours*15);
		return new LatLng(0, lng);
	}
	/**
	 * Makes the same provider check as updateMyLocation, but when both providers are off it also
	 * posts a silent notification before disconnecting.
	 */
	public static void updateMyLocationWithAlarmWhenFailed() {
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		logDebug(TAG, "gpsEnabled: " + gpsEnabled);
		logDebug(TAG, "networkEnabled: " + networkEnabled);

		if (gpsEnabled || networkEnabled) {
			requestUpdateMyLocation();
		} else {
			alarmLocationServiceDisconnected(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.unable_to_detect_location), false, false);
			disconnect();
		}
	}

	public static void updateMyLocation() {
		logDebug(TAG, "request update my location");
		// Getting GPS status
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		logDebug(TAG, "gpsEnabled: " + gpsEnabled);
		logDebug(TAG, "networkEnabled: " + networkEnabled);

		if (gpsEnabled || networkEnabled) {
			requestUpdateMyLocation();
		}
		else {
			disconnect();
		}

	}

	/**
	 * When the client is missing or not connected, this connects and sets the deferral flag. When
	 * it is connected, it asks for a balanced-power fix that arrives in onLocationChanged.
	 */
	private static void requestUpdateMyLocation() {
		if (googleApiClient == null) {
			connect();
			requestBeforeConntected = true;
		} else {
			if ( googleApiClient.isConnected() ) {
				LocationRequest request = LocationRequest.create();
				request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
				// With one update per request, each call yields at most one location and then the
				// request ends.
				request.setNumUpdates(1);
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, locationListener);
			} else {
				connect();
				requestBeforeConntected = true;
			}
		}
	}
	/**
	 * Does nothing when not connected; like disconnect, it expects connect() to have created the
	 * client.
	 */
	public static void cancelUpdateMyLocation() {
		logDebug(TAG, "cancel update my location");
		if ( googleApiClient.isConnected() )
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
	}

	private static void alarmLocationServiceDisconnected(Context ctx, String whatHappen, boolean vibrate, boolean sound) {

		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		String title = ctx.getString(R.string.location_service_is_disconnected);

		NotificationManager mNM = (NotificationManager) MyApplication.getAppContext().getSystemService(ctx.NOTIFICATION_SERVICE);

		// The request code is drawn from 0–99. FLAG_UPDATE_CURRENT makes a matching existing
		// PendingIntent take the new intent's extras.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		builder.setSmallIcon(R.drawable.icon_default_profile_img);
		builder.setTicker(title);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(whatHappen);

		// Defaults are set only when asked for; with both flags false, as in the shown caller,
		// none are applied.
		if ( sound && vibrate )
			builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
		else if (sound)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		else if (vibrate)
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setContentIntent(pIntent);

		builder.setAutoCancel(true);
		// A fixed id of 333 means a new alert replaces one still on screen instead of stacking.
		mNM.notify(333, builder.build());
	}


	/**
	 * One shared instance handles connection callbacks, connection failures and location updates.
	 */
	static class MyLocationListener implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener {


		@Override
		public void onConnected(Bundle connectionHint) {
			logDebug(TAG, "location client onConnected");

			// Replaying through updateMyLocation repeats the provider check, so no request is made
			// if both providers were turned off meanwhile.
			if ( requestBeforeConntected ) {
				updateMyLocation();
				requestBeforeConntected = false;
			}

		}

		@Override
		public void onConnectionSuspended(int i) {

		}

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			logDebug(TAG, "location client onConnectionFailed");
			// Failures are only forwarded to subscribers; nothing here retries the connection.
			connectionResultPublisher.onNext(connectionResult);
		}

		@Override
		public void onLocationChanged(Location location) {
			logDebug(TAG, "location client onLocationChanged: " + location.toString());
			// Each fix goes out to every current subscriber, including the throttled uploader set
			// up in connect().
			locationPublisher.onNext(location);
		}
	}
}
