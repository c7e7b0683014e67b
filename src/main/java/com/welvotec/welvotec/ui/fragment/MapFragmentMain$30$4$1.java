package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

import com.welvotec.welvotec.actor.BurbleManager;

class MapFragmentMain$30$4$1 implements DialogInterface.OnClickListener {
    final MapFragmentMain$30$4 this$2;

    MapFragmentMain$30$4$1(MapFragmentMain$30$4 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the negative button of the share choice and hands the burble to other apps.
        BurbleManager.shareBurbleToOtherApps(this.this$2.this$1.fragment.mainActivity, this.this$2.val$burble);
    }
}
