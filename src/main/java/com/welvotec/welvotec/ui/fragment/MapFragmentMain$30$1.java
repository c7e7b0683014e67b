package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

class MapFragmentMain$30$1 implements DialogInterface.OnCancelListener {
    final MapFragmentMain$30 this$1;

    MapFragmentMain$30$1(MapFragmentMain$30 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Cancelling the failure dialog does nothing; the failed burble is already dropped.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
