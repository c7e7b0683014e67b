// Stands in for Play services basement's obfuscated certificate-bytes holder `c`, which the in-tree
// DefaultEntries, LazyBytes and bg/bh/bi/bl/bz files extend and call. Their byte strings are emptied.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

abstract class c {

    c(byte[] bytes) {
        // The certificate bytes are emptied in this build; nothing reads them.
    }

    /** Turns a string written one char per byte back into its bytes. */
    static byte[] a(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The bytes this entry holds. */
    abstract byte[] a();
}
