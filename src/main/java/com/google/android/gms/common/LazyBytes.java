/*
 * Serves bytes through a weak cache, so computeBytes runs on first use and again after the
 * collector frees the array.
 */
package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class LazyBytes extends c {

    // Recomputes the bytes whenever the weakly held copy has been collected.
    @Override
    byte[] a() {
        // Locking the instance keeps concurrent callers from each computing and storing a separate
        // array.
        synchronized (this) {
            byte[] result = LazyBytes.this.cachedBytes.get();
            if (result == null) {
                result = LazyBytes.this.computeBytes();
                cachedBytes = new WeakReference<>(result);
            }
            return result;
        }
    }

    private WeakReference<byte[]> cachedBytes;
    private static final WeakReference<byte[]> emptyRef = new WeakReference<>(null);

    LazyBytes(byte[] bytes) {
        super(bytes);
        // Starting from the shared cleared reference makes the first a() call compute the bytes.
        this.cachedBytes = emptyRef;
    }

    protected abstract byte[] computeBytes();
}
