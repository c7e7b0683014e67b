/*
 * A be subclass that passes its bytes to super and overrides b.
 */
package com.google.android.gms.common;

final class bh$1 extends be {

    bh$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a("");
    }

}
