// Stands in for Google Analytics v3's com.google.analytics.tracking.android.Tracker: takes hits for
// one tracking id and sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Nothing is recorded or sent. */
    public void send(Map<String, String> params) {
    }

    @Override
    public String toString() {
        return "Tracker(" + trackingId + ")";
    }
}
