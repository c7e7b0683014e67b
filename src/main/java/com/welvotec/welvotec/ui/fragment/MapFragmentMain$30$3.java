package com.welvotec.welvotec.ui.fragment;

import android.content.DialogInterface;

class MapFragmentMain$30$3 implements DialogInterface.OnClickListener {
    final MapFragmentMain$30 this$1;

    MapFragmentMain$30$3(MapFragmentMain$30 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retries the upload with the same captured burble data and user.
        this$1.fragment.uploadBurbleCreating(this$1.val$burbleCreating, this$1.val$user);
    }
}
