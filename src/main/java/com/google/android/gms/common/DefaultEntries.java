/*
 * Builds a static array of two LazyBytes entries, each giving one byte array to the base
 * constructor and another through computeBytes.
 */
package com.google.android.gms.common;

final class DefaultEntries {
    static final c[] defaults = {
            new LazyBytes(c.a("")) {
                @Override
                protected byte[] computeBytes() {
                    return c.a("");
                }
            },
            new LazyBytes(c.a("")) {
                @Override
                protected byte[] computeBytes() {
                    return c.a("");
                }
            }
    };
}
