package com.welvotec.welvotec.util;

/* 
 * Callback Listener to get the byte B transferred to server so far.
 */
public interface UploadCallBack {
    /**
     * byteSent is the running total of bytes sent so far.
     */
    void upload(long byteSent, long idx);
}
