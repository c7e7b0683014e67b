/*
 * Holds two int identifiers, 0x7f080000 and 0x7f080001, in listed order.
 */
package com.welvotec.welvotec;

public final class R$bool {
    public static final int ga_autoActivityTracking = 0x7f080000;
    public static final int ga_reportUncaughtExceptions = 0x7f080001;
}
