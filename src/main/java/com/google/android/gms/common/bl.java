/*
 * Holds one static array of two anonymous be subclasses, each overriding b to call c.a.
 */
package com.google.android.gms.common;

final class bl {
    static final c[] a = {new be(c.a("")) {
        @Override
        protected byte[] b() {
            // Calls c.a again on every invocation; the result is not cached.
            return c.a("");
        }
    }, new be(c.a("")) {
        @Override
        protected byte[] b() {
            return c.a("");
        }
    }};
}
