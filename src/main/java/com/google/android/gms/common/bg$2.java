/*
 * Second subclass of be, built and overriding b in the same way as bg$1.
 */
package com.google.android.gms.common;

final class bg$2 extends be {

    bg$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a("");
    }
}
