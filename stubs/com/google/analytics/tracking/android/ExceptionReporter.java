// Stands in for Google Analytics v3's com.google.analytics.tracking.android.ExceptionReporter: an
// uncaught-exception handler that reports nothing and hands the exception on to the previous handler.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
                             Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Reports nothing through the tracker, unlike the SDK's reporter, and only passes the
        // exception on.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
