/*
 * Holds a static two-element c array, one bg$1 and one bg$2, each built from a c.a result.
 */
package com.google.android.gms.common;

final class bg {
    static final c[] a = new c[] {
            new bg$1(c.a("")),
            new bg$2(c.a("")) };
}
