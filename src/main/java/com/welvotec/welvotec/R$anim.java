/*
 * Holds five int constants, 0x7f040000 through 0x7f040004, one per name, each one above the name
 * listed before it.
 */
package com.welvotec.welvotec;

public final class R$anim {
    public static final int close_notification = 0x7f040000;
    public static final int open_notification = 0x7f040001;
    public static final int rotate_refresh = 0x7f040002;
    public static final int rotate_to_plus = 0x7f040003;
    public static final int rotate_to_x = 0x7f040004;
}
