/*
 * Subclass of be that hands its bytes to the be constructor and overrides b to return a c.a
 * result.
 */
package com.google.android.gms.common;

final class bg$1 extends be {

    bg$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a("");
    }
}
