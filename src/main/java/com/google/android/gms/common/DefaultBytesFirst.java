/*
 * LazyBytes subclass that passes its array to the superclass; computeBytes returns a
 * BytesUtil.stringToBytes conversion.
 */
package com.google.android.gms.common;

final class DefaultBytesFirst extends LazyBytes {

    DefaultBytesFirst(byte[] defaultBytes) {
        super(defaultBytes);
    }

    @Override
    protected byte[] computeBytes() {
        return BytesUtil.stringToBytes("");
    }

}
