package com.welvotec.welvotec.ui.activity;

/**
 * Whether an upload is in progress.
 */
public enum MainActivity$UploadingState {
    Ready,
    Uploading
}
