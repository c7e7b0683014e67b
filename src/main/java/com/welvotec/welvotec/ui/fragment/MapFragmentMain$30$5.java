package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.model.domain.Burble;

class MapFragmentMain$30$5 implements DialogInterface.OnClickListener {
    final MapFragmentMain$30 this$1;
    final Burble val$burble;

    MapFragmentMain$30$5(MapFragmentMain$30 this$1, Burble burble) {
        this.this$1 = this$1;
        this.val$burble = burble;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the detail view of the burble the server returned.
        BurbleManager.goBurbleDetailView(this.this$1.fragment.mainActivity, this.val$burble);
    }
}
