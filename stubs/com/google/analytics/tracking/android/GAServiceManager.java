// Stands in for Google Analytics v3's com.google.analytics.tracking.android.GAServiceManager: the
// hit dispatcher, which has nothing to dispatch here.
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private GAServiceManager() {
    }

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }
}
