/*
 * Holds one int constant, google_play_services_version, equal to 0x7f0b0000.
 */
package com.welvotec.welvotec;

public final class R$integer {
    public static final int google_play_services_version = 0x7f0b0000;
}
