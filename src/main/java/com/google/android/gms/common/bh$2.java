/*
 * Same shape as bh$1: bytes go to super, and b is overridden.
 */
package com.google.android.gms.common;

final class bh$2 extends be {

    bh$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a("");
    }

}
