// Stands in for Google Analytics v3's com.google.analytics.tracking.android.Logger: the SDK's log
// level setting (the stand-in logs nothing).
package com.google.analytics.tracking.android;

public interface Logger {

    enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

    void setLogLevel(LogLevel level);
}
