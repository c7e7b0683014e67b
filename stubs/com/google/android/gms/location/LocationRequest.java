// Stands in for Play services' com.google.android.gms.location.LocationRequest: what a location
// update request asks for (here: how many fixes; the priority is taken and not needed).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    /** Fixes to deliver before the request ends by itself; MAX_VALUE means until removed. */
    int numUpdates = Integer.MAX_VALUE;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The stand-in's fused provider takes fixes from every enabled provider, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        // Unlike Play services, which throws IllegalArgumentException on an unknown priority, this
        // stub accepts any value and keeps none.
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        if (numUpdates <= 0) {
            throw new IllegalArgumentException("invalid numUpdates: " + numUpdates);
        }
        this.numUpdates = numUpdates;
        return this;
    }
}
