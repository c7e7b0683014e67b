/*
 * Holds a static c array with one bh$1 then one bh$2, so be must be assignable to c.
 */
package com.google.android.gms.common;

final class bh {

    static final c[] a = {new bh$1(c.a("")),
            new bh$2(c.a(""))};
}
