// Stands in for Play services' com.google.android.gms.location.FusedLocationProviderApi: "fuses"
// Android's LocationManager providers (last known fix, updates from every enabled provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, Registration> registrations = new HashMap<LocationListener, Registration>();

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of all providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        return newestLastKnown(locationManager(client));
    }

    /**
     * Delivers fixes from every enabled provider (not the passive one) to the listener on this
     * thread's looper (or the main looper), until removed, the request's number of fixes is reached,
     * or the client disconnects. A fix already known is delivered first, as a device with a fresh fix
     * does.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        checkConnected(client);
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Registration registration = new Registration(client, manager, listener, request.numUpdates);
        synchronized (registrations) {
            registrations.put(listener, registration);
        }
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                // Asks for every fix at once, with no minimum time or distance, whatever interval
                // or priority the LocationRequest set; only its number of updates is kept, while
                // the library paces fixes by the request's interval.
                manager.requestLocationUpdates(provider, 0L, 0f, registration, looper);
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not usable here: the others still deliver
            }
        }
        final Location known = newestLastKnown(manager);
        if (known != null) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    registration.onLocationChanged(known);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration old;
        synchronized (registrations) {
            old = registrations.get(listener);
        }
        if (old != null) {
            old.end();
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location newestLastKnown(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** One request: an Android listener that hands fixes on to the app's listener. */
    private final class Registration implements android.location.LocationListener {
        private final GoogleApiClient client;
        private final LocationManager manager;
        private final LocationListener listener;
        private int remaining;
        private boolean ended;

        Registration(GoogleApiClient client, LocationManager manager, LocationListener listener, int numUpdates) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
            this.remaining = numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (ended) {
                return;
            }
            // A disconnect is noticed only here, at the next fix, and the providers stay
            // registered until then; the library drops the request as soon as the client
            // disconnects.
            if (!client.isConnected()) {
                end();
                return;
            }
            if (remaining != Integer.MAX_VALUE && --remaining <= 0) {
                end();
            }
            listener.onLocationChanged(location);
        }

        void end() {
            ended = true;
            manager.removeUpdates(this);
            synchronized (registrations) {
                if (registrations.get(listener) == this) {
                    registrations.remove(listener);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
