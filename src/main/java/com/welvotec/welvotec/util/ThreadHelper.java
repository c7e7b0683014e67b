/*
 * Tells whether the caller runs on the main thread's looper.
 */
package com.welvotec.welvotec.util;

import android.os.Looper;

public class ThreadHelper {
    public static boolean isMainThread () {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
