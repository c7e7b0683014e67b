// Stands in for the byte-string helper the in-tree DefaultBytes/DefaultBytesFirst/DefaultBytesSecond
// files call (Play services basement); their strings are emptied.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

final class BytesUtil {

    private BytesUtil() {
    }

    /** Turns a string written one char per byte back into its bytes. */
    static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
