/*
 * LazyBytes subclass that passes its array to the superclass; computeBytes calls
 * BytesUtil.stringToBytes for its result.
 */
package com.google.android.gms.common;

final class DefaultBytesSecond extends LazyBytes {

    DefaultBytesSecond(byte[] defaultBytes) {
        super(defaultBytes);
    }

    @Override
    protected byte[] computeBytes() {
        return BytesUtil.stringToBytes("");
    }

}
