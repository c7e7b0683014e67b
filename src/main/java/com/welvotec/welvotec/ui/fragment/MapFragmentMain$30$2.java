package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

class MapFragmentMain$30$2 implements DialogInterface.OnClickListener {
    final MapFragmentMain$30 this$1;

    MapFragmentMain$30$2(MapFragmentMain$30 this$1) {
        this.this$1 = this$1;
    }

    /**
     * The negative button only closes the dialog, with no retry.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
