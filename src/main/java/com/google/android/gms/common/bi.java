/*
 * Builds a static array of two entries, each passing a c.a result to its constructor and returning
 * another from b.
 */
package com.google.android.gms.common;

final class bi {
    final static c[] a = new c[]{

            new be(c.a("")) {
                @Override
                protected byte[] b() {
                    // Calls c.a on every invocation instead of keeping the result.
                    return c.a("");
                }
            },

            new be(c.a("")) {
                @Override
                protected byte[] b() {
                    return c.a("");
                }
            }

    };
}
