/*
 * Builds one static array holding a DefaultBytesFirst and a DefaultBytesSecond, each given
 * converted bytes.
 */
package com.google.android.gms.common;

final class DefaultBytes {

    static final LazyBytes[] instances = {
        new DefaultBytesFirst(BytesUtil.stringToBytes("")),
        new DefaultBytesSecond(BytesUtil.stringToBytes(""))
    };
}
