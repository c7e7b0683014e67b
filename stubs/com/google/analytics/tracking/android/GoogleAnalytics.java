// Stands in for Google Analytics v3's com.google.analytics.tracking.android.GoogleAnalytics: hands
// out trackers (one per tracking id; the first is the default) and a logger; records nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    private Tracker defaultTracker;
    /**
     * setLogLevel is ignored here; the SDK's logger changes how much it writes to the log.
     */
    private final Logger logger = new Logger() {
        @Override
        public void setLogLevel(LogLevel level) {
        }
    };

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
            if (defaultTracker == null) {
                defaultTracker = tracker;
            }
        }
        return tracker;
    }

    /** The first tracker handed out, or null before any. */
    public synchronized Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
