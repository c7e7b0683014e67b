// Stands in for Play services' com.google.android.gms.common.api.GoogleApiClient: a client to the
// device services; connect() succeeds and reports onConnected on the calling thread's looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called in this stub; the library calls it when its connection to the services is
         * lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private volatile int state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
    }

    /** The context the client was built with (the location stand-in reaches LocationManager through it). */
    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    /**
     * Connects; as with the real client the result comes later, on this thread's looper (or the
     * main looper), never from inside connect().
     */
    public void connect() {
        synchronized (this) {
            if (state != DISCONNECTED) {
                return;
            }
            state = CONNECTING;
        }
        // The library calls back on the builder's looper, the main one unless setHandler chose
        // another; here it is the looper of whichever thread calls connect().
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    if (state != CONNECTING) {
                        return; // disconnected meanwhile
                    }
                    state = CONNECTED;
                }
                for (ConnectionCallbacks cb : new ArrayList<ConnectionCallbacks>(callbacks)) {
                    cb.onConnected(null);
                }
            }
        });
    }

    /** Disconnects; location requests made through this client stop (see FusedLocationProviderApi). */
    public void disconnect() {
        synchronized (this) {
            state = DISCONNECTED;
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Every service the stand-in knows is always there, so the API only needs naming. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Connecting to the stand-in services cannot fail, so this listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
