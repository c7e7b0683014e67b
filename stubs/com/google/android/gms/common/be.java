// Stands in for Play services basement's obfuscated `be`: a `c` whose bytes come from the subclass's
// b(), as the in-tree bg$1, bg$2, bh$1, bh$2, bi, bl and bz entries override it.
package com.google.android.gms.common;

abstract class be extends c {

    be(byte[] bytes) {
        super(bytes);
    }

    protected abstract byte[] b();

    @Override
    byte[] a() {
        return b();
    }
}
